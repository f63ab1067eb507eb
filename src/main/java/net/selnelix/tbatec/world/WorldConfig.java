/*
 * Declares the "world" section of the config spec and exposes each setting through a static
 * getter. define(builder) has to run before any getter, because the getters dereference the value
 * fields it assigns. Until the shared ManaProgressionConfig spec reports it is loaded, each getter
 * returns the setting's declared default, so early reads still get a usable value. Core refinement
 * is kept per beast class in an EnumMap. The Epheotus minimum core is stored as a string,
 * validated on load and parsed into a mana core colour when read.
 */
package net.selnelix.tbatec.world;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.selnelix.tbatec.beast.BeastClass;
import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Dicathen tuning: where the wandering biome borders sit, how mana beasts class
 * and behave, and the gateway to Epheotus.
 */
public final class WorldConfig {
    private static ModConfigSpec.IntValue gladesStartX;
    private static ModConfigSpec.IntValue heartDepth;

    private static ModConfigSpec.IntValue classSpan;
    private static ModConfigSpec.BooleanValue manaBeasts;

    private static ModConfigSpec.BooleanValue beastHostility;
    /**
     * Filled by define() with one entry per BeastClass. coreRefinement() falls back to 0.1 for any
     * class without an entry.
     */
    private static final Map<BeastClass, ModConfigSpec.DoubleValue> CORE_REFINEMENT = new EnumMap<>(BeastClass.class);

    private static ModConfigSpec.BooleanValue gladesSpawner;
    private static ModConfigSpec.IntValue gladesCap;
    private static ModConfigSpec.IntValue gladesInterval;
    private static ModConfigSpec.DoubleValue beastSpawnWeight;

    private static ModConfigSpec.BooleanValue elshireMist;

    private static ModConfigSpec.IntValue elshireBorderZ;

    private static ModConfigSpec.IntValue darvBorderZ;

    private static ModConfigSpec.ConfigValue<String> epheotusCore;

    private static ModConfigSpec.IntValue rebirthCooldown;

    static {
        // loads the shared config class first
        ModConfigSpec spec = ManaProgressionConfig.SPEC;
    }

    /**
     * Opens a "world" section and, inside it, a "coreRefinement" subsection. Each push is matched
     * by a pop, so whatever the caller defines next on the same builder lands back at the outer
     * level.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment("Dicathen and Epheotus. Biome placement is decided when chunks generate, so changes only affect new terrain.").push("world");
        gladesStartX = b.comment("X coordinate (give or take a few hundred blocks of wandering border) where the Beast Glades begin.",
                        "Everything east of it that would have been forest, jungle, plains, taiga or savanna becomes the Glades.")
                .defineInRange("beastGladesStartX", 700, -29000000, 29000000);
        heartDepth = b.comment("How far past the border the deep Glades begin (darker, denser, home to A and S class beasts).")
                .defineInRange("beastGladesHeartDepth", 1200, 200, 1000000);

        classSpan = b.comment("Blocks of depth into the Glades per mana beast class (E, D, C, B, A; S only in the deep Glades).")
                .defineInRange("manaBeastClassSpan", 500, 50, 100000);
        manaBeasts = b.comment("Mobs that spawn in the Beast Glades become classed mana beasts: tougher the deeper you go.")
                .define("manaBeasts", true);
        beastHostility = b.comment("Neutral mana beasts (wolves, bears, bees...) of class C and above hunt players.")
                .define("manaBeastHostility", true);

        b.comment("Fraction of the current core stage's refinement a beast core of each class grants when absorbed.").push("coreRefinement");
        // Indexed by BeastClass ordinal: the first declared class defaults to 0.04 and the ninth
        // to 2.0, so each class in declaration order needs a slot here.
        double[] defaults = {0.04, 0.07, 0.12, 0.20, 0.32, 0.50, 0.80, 1.25, 2.0};
        for (BeastClass bc : BeastClass.values()) {
            // Each class's key is its id(), and its value is limited to the range 0.0 to 5.0.
            CORE_REFINEMENT.put(bc, b.defineInRange(bc.id(), defaults[bc.ordinal()], 0.0, 5.0));
        }
        b.pop();

        gladesSpawner = b.comment("Extra mana beast spawning around players in the Beast Glades, on top of normal biome spawns.")
                .define("gladesBeastSpawner", true);
        gladesCap = b.comment("Most mana beasts the Glades spawner keeps within 64 blocks of each player.")
                .defineInRange("gladesBeastCap", 14, 0, 128);
        gladesInterval = b.comment("Ticks between Glades spawner attempts per player.")
                .defineInRange("gladesSpawnInterval", 80, 10, 6000);
        beastSpawnWeight = b.comment("Chance (0-1) that a mana beast spawn attempt outside the Glades goes ahead (0 keeps them in the Glades).")
                .defineInRange("beastSpawnChance", 1.0, 0.0, 1.0);
        elshireBorderZ = b.comment("Z coordinate (give or take ~200 blocks of wandering border) north of which lies Elenoir, the Forest of Elshire.",
                        "Nearly all temperate land there (plains, forests, taiga, meadows) becomes the Elshire forest.")
                .defineInRange("elshireBorderZ", -700, -29000000, 29000000);
        darvBorderZ = b.comment("Z coordinate south of which lies Darv, the dwarven kingdom: deserts, badlands, savanna and open plains become the",
                        "Darv wastes. Between the two borders lies Sapin, the human kingdom.")
                .defineInRange("darvBorderZ", 900, -29000000, 29000000);

        elshireMist = b.comment("The Forest of Elshire is wrapped in a thick mist for everyone but elves.")
                .define("elshireMist", true);

        // The validator accepts only strings that color() can parse. Case and surrounding
        // whitespace are ignored, so " Black " passes, while an unknown colour name is rejected by
        // the spec.
        epheotusCore = b.comment("Lowest mana core colour that may use an Asura Sigil to enter Epheotus (black = anyone).")
                .define("epheotusMinimumCore", "black", o -> o instanceof String s && color(s) != null);
        rebirthCooldown = b.comment("Seconds after a rebirth before a Crystal of Rebirth can be used again (0 = no cooldown).")
                .defineInRange("rebirthCrystalCooldownSeconds", 5, 0, 86400);
        b.pop();
    }

    /**
     * Checks the shared spec rather than calling get() directly, so reads made before config
     * loading return the declared default instead of a loaded value.
     */
    private static <T> T value(ModConfigSpec.ConfigValue<T> value) {
        return ManaProgressionConfig.SPEC.isLoaded()
                ? value.get() : value.getDefault();
    }

    public static int gladesStartX() { return value(gladesStartX); }
    public static int heartDepth() { return value(heartDepth); }
    public static int classSpan() { return value(classSpan); }
    public static boolean manaBeasts() { return value(manaBeasts); }
    public static boolean beastHostility() { return value(beastHostility); }
    /**
     * A class missing from CORE_REFINEMENT, for example when define() has not run, yields 0.1
     * instead of failing.
     */
    public static double coreRefinement(BeastClass bc) { ModConfigSpec.DoubleValue v = CORE_REFINEMENT.get(bc); return v == null ? 0.1 : value(v); }
    public static boolean gladesSpawner() { return value(gladesSpawner); }
    public static int gladesCap() { return value(gladesCap); }
    public static int gladesInterval() { return value(gladesInterval); }
    public static double beastSpawnWeight() { return value(beastSpawnWeight); }
    public static int elshireBorderZ() { return value(elshireBorderZ); }
    public static int darvBorderZ() { return value(darvBorderZ); }
    public static boolean elshireMist() { return value(elshireMist); }
    /**
     * Converts seconds to game ticks at 20 per second: the default 5 gives 100 ticks, and the
     * maximum 86400 gives 1,728,000, well inside int range.
     */
    public static int rebirthCooldownTicks() { return value(rebirthCooldown) * 20; }

    public static ManaCoreData.ManaCoreColor epheotusMinimumCore() {
        // Falls back to BLACK when the stored string does not parse, as a second guard alongside
        // the validator in define().
        var c = color(value(epheotusCore));
        return c == null ? ManaCoreData.ManaCoreColor.BLACK : c;
    }

    /**
     * Returns null instead of throwing for an unknown name, so both the validator and
     * epheotusMinimumCore() can test the result. The name is trimmed and upper-cased in the root
     * locale, so "black" matches BLACK regardless of the default locale.
     */
    private static ManaCoreData.ManaCoreColor color(String s) {
        try {
            return ManaCoreData.ManaCoreColor.valueOf(s.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private WorldConfig() {
    }
}
