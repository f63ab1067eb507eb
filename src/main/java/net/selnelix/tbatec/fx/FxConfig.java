/*
 * Builds two NeoForge config specs in one static block: a client spec with an "effects" section of
 * rendering limits and toggles plus a "wraith" section holding the Super Jump flag, and a server
 * spec holding a per-tick cap on effect events. The public getters read through get, which returns
 * a value's declared default until its spec is loaded, so they can be called before the config
 * file has been read. Super Jump works differently: a plain field stands in for it before loading.
 * Setting the flag writes and saves the config value only if the client spec is already loaded at
 * that moment.
 */
package net.selnelix.tbatec.fx;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * What the effects layer costs on this machine.
 *
 * <p>Split by where each value lives: the client spec tunes rendering,
 * the server spec bounds how many effect packets the world emits per tick.
 */
public final class FxConfig {
    public static final ModConfigSpec CLIENT_SPEC;
    public static final ModConfigSpec SERVER_SPEC;

    private static final ModConfigSpec.DoubleValue DENSITY;
    private static final ModConfigSpec.IntValue MAX_PARTICLES;
    private static final ModConfigSpec.IntValue MAX_EFFECTS;
    private static final ModConfigSpec.BooleanValue POST_EFFECTS;
    private static final ModConfigSpec.DoubleValue POST_STRENGTH;
    private static final ModConfigSpec.BooleanValue SCREEN_SHAKE;
    private static final ModConfigSpec.BooleanValue LIGHT_POOLS;
    private static final ModConfigSpec.BooleanValue ADAPTIVE;
    private static final ModConfigSpec.BooleanValue SUPER_JUMP;
    private static final ModConfigSpec.IntValue SERVER_EVENTS;

    static {
        ModConfigSpec.Builder client = new ModConfigSpec.Builder();
        // Every define until the matching pop lands inside this section, so the keys become
        // effects.particleDensity, effects.maxParticles and so on.
        client.comment("How much spell and beast visual effects draw on this machine.").push("effects");
        DENSITY = client.comment("Particle density: 1.0 is the designed amount; lower it for busy multiplayer fights, raise it for screenshots.")
                .defineInRange("particleDensity", 1.0, 0.0, 2.0);
        MAX_PARTICLES = client.comment("Most TBATEC particles alive at once; the oldest are dropped beyond it.")
                .defineInRange("maxParticles", 2400, 0, 20000);
        MAX_EFFECTS = client.comment("Most live effects (rings, cones, trails, beams) drawn at once; the farthest are skipped beyond it.")
                .defineInRange("maxEffects", 160, 0, 2000);
        ADAPTIVE = client.comment("Thin out particles automatically while the frame rate drops below 40.")
                .define("adaptiveDensity", true);
        POST_EFFECTS = client.comment("Full-screen shader effects: spatial distortion, frost vignette, heat haze, chromatic aberration.",
                "They switch themselves off while an Iris/Oculus shader pack is active.")
                .define("postEffects", true);
        POST_STRENGTH = client.comment("Strength of the full-screen effects (0 to 1.5).")
                .defineInRange("postEffectStrength", 1.0, 0.0, 1.5);
        SCREEN_SHAKE = client.comment("Camera kick from heavy impacts and slams.")
                .define("screenShake", true);
        LIGHT_POOLS = client.comment("Soft pools of light under glowing spells and beasts.")
                .define("lightPools", true);
        // The pop closes "effects" before "wraith" opens; without it, wraith would be nested
        // inside effects.
        client.pop().comment("Wraith abilities on this client.").push("wraith");
        SUPER_JUMP = client.comment("Super Jump: while on, holding sneak on the ground charges the wraith's next jump (toggled in game with its key).")
                .define("superJump", true);
        // This pop balances the last push, so the builder is back at the top level before build is
        // called.
        client.pop();
        CLIENT_SPEC = client.build();

        ModConfigSpec.Builder server = new ModConfigSpec.Builder();
        server.comment("Visual effect traffic (each event is ~46 bytes, sent only to players within 64 blocks).").push("effects");
        // Fx.spend counts events per game tick and allows a send only while the count stays within
        // this value. At 96, the 97th send in the same tick is dropped, and at 0 every event is
        // dropped.
        SERVER_EVENTS = server.comment("Most effect events one world sends per tick; extra events that tick are dropped (they are cosmetic).")
                .defineInRange("eventsPerTick", 96, 0, 4096);
        server.pop();
        SERVER_SPEC = server.build();
    }

    /** Reads a value, falling back to its default while the spec is not loaded yet. */
    private static <T> T get(ModConfigSpec spec, ModConfigSpec.ConfigValue<T> value) {
        // Before loading, this returns the declared default; for example, density() gives 1.0 and
        // serverEventsPerTick() gives 96.
        return spec.isLoaded() ? value.get() : value.getDefault();
    }

    public static double density() {
        return get(CLIENT_SPEC, DENSITY);
    }

    public static int maxParticles() {
        return get(CLIENT_SPEC, MAX_PARTICLES);
    }

    public static int maxEffects() {
        return get(CLIENT_SPEC, MAX_EFFECTS);
    }

    public static boolean adaptive() {
        return get(CLIENT_SPEC, ADAPTIVE);
    }
    public static boolean postEffects() {
        return get(CLIENT_SPEC, POST_EFFECTS);
    }
    public static double postStrength() {
        return get(CLIENT_SPEC, POST_STRENGTH);
    }

    public static boolean screenShake() {
        return get(CLIENT_SPEC, SCREEN_SHAKE);
    }

    public static boolean lightPools() {
        return get(CLIENT_SPEC, LIGHT_POOLS);
    }

    /** The wraith's Super Jump flag; the remembered toggle is used while the client spec is not loaded. */
    public static boolean wraithSuperJump() {
        // Once the spec loads, the stored config value wins, even if a toggle made before loading
        // set the field differently.
        return CLIENT_SPEC.isLoaded() ? SUPER_JUMP.get() : superJumpEarly;
    }

    /** Remembers the toggle even before the client spec has loaded, and persists it once it has. */
    private static boolean superJumpEarly = true;

    public static void setWraithSuperJump(boolean value) {
        // The field is updated first, so reads made before loading see the new value.
        superJumpEarly = value;
        if (CLIENT_SPEC.isLoaded()) {
            SUPER_JUMP.set(value);
            // save writes the changed value to the client config file.
            SUPER_JUMP.save();
        }
    }

    public static int serverEventsPerTick() {
        // Fx.spend calls this on every send, so a changed limit applies from the next event.
        return get(SERVER_SPEC, SERVER_EVENTS);
    }

    private FxConfig() {
    }

}
