/*
 * Builds one NeoForge configuration spec for mana-core progression, spell tuning, visuals,
 * environment effects, core trials, asuran multipliers and per-tick workload, and exposes the
 * values through static fields and helper methods. The static block defines every value in nested
 * sections on a single builder, lets OriginConfig, WorldConfig and LoreSpells add their own
 * entries to the same builder, and builds SPEC last. The helpers read the live value once SPEC is
 * loaded and the declared default before that, so callers can use them at any time. Per-colour
 * stat caps are blended across the three phases of each core colour by capMultiplier.
 */
package net.selnelix.tbatec.config;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.origin.OriginConfig;
import net.selnelix.tbatec.spell.LoreSpells;
import net.selnelix.tbatec.spell.SpellData;
import net.selnelix.tbatec.world.WorldConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Every field is assigned exactly once in the static block at the bottom, so the first use of any
 * member runs that block and builds SPEC.
 */
public final class ManaProgressionConfig {
    /**
     * Assigned only after every section has been defined; its isLoaded() result decides whether
     * the helpers return live values or defaults.
     */
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue BASE_REFINEMENT;
    public static final ModConfigSpec.DoubleValue STAGE_GROWTH;
    public static final ModConfigSpec.DoubleValue REFINEMENT_PER_MANA;
    public static final ModConfigSpec.DoubleValue TOGGLE_UPKEEP_REFINEMENT;
    /**
     * Holds only the shapes passed to defineDamage, either listed in the static block or supplied
     * by LoreSpells; damage() returns 0 for any other shape.
     */
    private static final Map<SpellData.Shape, ModConfigSpec.DoubleValue> DAMAGE = new EnumMap<>(SpellData.Shape.class);
    /**
     * Filled for every colour in the manaRecoveryPerSecond section, so manaRecovery always finds
     * an entry.
     */
    private static final Map<ManaCoreData.ManaCoreColor, ModConfigSpec.DoubleValue> REGEN = new EnumMap<>(ManaCoreData.ManaCoreColor.class);
    public static final ModConfigSpec.DoubleValue VISUAL_POWER_CAP;
    public static final ModConfigSpec.DoubleValue MAX_WALL_WIDTH;
    public static final ModConfigSpec.DoubleValue MAX_WALL_HEIGHT;
    public static final ModConfigSpec.DoubleValue MAX_VOLLEY_RADIUS;
    public static final ModConfigSpec.IntValue MAX_IMPACT_PARTICLES;
    public static final ModConfigSpec.IntValue MAX_VOLLEY_BOLTS;
    // Particle/packet budgets and the active-shape cap
    public static final ModConfigSpec.IntValue CASTER_PARTICLES_PER_TICK;
    public static final ModConfigSpec.IntValue WORLD_PARTICLES_PER_TICK;
    public static final ModConfigSpec.IntValue CASTER_PACKETS_PER_TICK;
    public static final ModConfigSpec.IntValue WORLD_PACKETS_PER_TICK;
    public static final ModConfigSpec.IntValue MAX_ACTIVE_SHAPES;
    // Asuran multipliers
    public static final ModConfigSpec.DoubleValue ASURAN_MAX_MANA;
    public static final ModConfigSpec.DoubleValue ASURAN_DAMAGE;
    public static final ModConfigSpec.DoubleValue ASURAN_POWER_CAP;
    // Damage per point of power a Dome / Wall can absorb
    public static final ModConfigSpec.DoubleValue DOME_CAPACITY;
    public static final ModConfigSpec.DoubleValue WALL_CAPACITY;
    // Spell-driven block changes
    public static final ModConfigSpec.BooleanValue ENVIRONMENT_ENABLED;
    public static final ModConfigSpec.BooleanValue ENVIRONMENT_FIRE;
    public static final ModConfigSpec.BooleanValue ENVIRONMENT_GLASS;
    public static final ModConfigSpec.IntValue ENVIRONMENT_BUDGET;
    /**
     * Only colours with a default in trialDefaults get an entry; coreTrials returns an empty list
     * for the rest.
     */
    public static final Map<ManaCoreData.ManaCoreColor, ModConfigSpec.ConfigValue<List<? extends String>>> CORE_TRIALS = new EnumMap<>(ManaCoreData.ManaCoreColor.class);
    public static final ModConfigSpec.DoubleValue MAX_ELEMENT_SECONDS;
    public static final ModConfigSpec.DoubleValue MAX_WIND_PUSH;
    public static final ModConfigSpec.DoubleValue CHANNEL_MANA_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue MIN_CHANNEL_COOLDOWN;
    public static final ModConfigSpec.DoubleValue TOGGLE_MANA_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue MASTERY_PER_MANA;
    public static final ModConfigSpec.DoubleValue MASTERY_DECAY;
    public static final ModConfigSpec.DoubleValue MASTERY_POWER_BONUS;
    public static final ModConfigSpec.DoubleValue MASTERY_MANA_DISCOUNT;
    public static final ModConfigSpec.DoubleValue TOGGLE_MASTERY_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue FLIGHT_MANA_PER_SECOND;
    public static final ModConfigSpec.DoubleValue FLIGHT_MAX_SPEED;
    public static final ModConfigSpec.DoubleValue FLIGHT_THRUST;
    // Modifier tuning
    public static final ModConfigSpec.DoubleValue BURST_DAMAGE_FRACTION;
    public static final ModConfigSpec.DoubleValue HOMING_TURN_RATE;
    // Dash distance cap
    public static final ModConfigSpec.DoubleValue MAX_DASH_DISTANCE;
    public static final ModConfigSpec.IntValue CONE_PULSE_TICKS;
    public static final ModConfigSpec.IntValue CHANNEL_LEASE_TICKS;
    /**
     * Maps each stat name ("power", "range", "speed", "duration") to one value per core colour,
     * indexed by colour ordinal, as filled by defineCaps.
     */
    private static final Map<String, ModConfigSpec.DoubleValue[]> STAT_CAPS = new HashMap<>();

    /**
     * Taking the running maximum from the first colour up to this one keeps caps from dropping at
     * a higher colour, even if a server sets a later colour lower than an earlier one. The highest
     * colour returns that maximum directly; every other colour moves toward the next colour's
     * value in thirds. For example, with the power defaults at ordinal 1 (1.0), the next value is
     * 2.0, and at phase 2 the result is 1.0 + 1.0 * 2 / 3 ≈ 1.667.
     */
    public static float capMultiplier(String stat, ManaCoreData.ManaCoreColor color, ManaCoreData.ManaCoreStage stage) {
        var values = STAT_CAPS.get(stat);
        int colorIndex = color.ordinal();
        double multiplier = 0.0;
        for (int i = 0; i <= colorIndex; i++) {
            multiplier = Math.max(multiplier, configured(values[i]));
        }
        if (colorIndex == values.length - 1) {
            return (float) multiplier;
        }
        double next = Math.max(multiplier, configured(values[colorIndex + 1]));
        // For a non-negative progression index this gives 0, 1 or 2, the stage's position inside
        // its colour band.
        int phase = ManaCoreData.progressionIndex(color, stage) % 3;
        return (float) (multiplier + (next - multiplier) * phase / 3.0);
    }

    /**
     * A negative input damage is treated as 0 before scaling. For example, a METEOR at the default
     * 0.9 with configuredDamage 10 yields 9.0, and a shape with no entry yields 0 whatever the
     * input.
     */
    public static float damage(SpellData.Shape shape, float configuredDamage) {
        ModConfigSpec.DoubleValue multiplier = DAMAGE.get(shape);
        return multiplier == null ? 0.0F : (float) (Math.max(0.0F, configuredDamage) * configured(multiplier));
    }

    /**
     * The colour's base rate gains 15% per phase. For example, the ordinal-1 default of 3.0 at
     * phase 2 gives 3.0 * 1.3 = 3.9 per second.
     */
    public static float manaRecovery(ManaCoreData.ManaCoreColor color, ManaCoreData.ManaCoreStage stage) {
        int phase = ManaCoreData.progressionIndex(color, stage) % 3;
        return (float) (configured(REGEN.get(color)) * (1.0 + phase * 0.15));
    }

    /**
     * Keeps rendered power between 0 and the configured cap, which defaults to 12.
     */
    public static float visualPower(float power) {
        return Math.clamp(power, 0.0F, (float) configured(VISUAL_POWER_CAP));
    }
    /**
     * Spawns ten particles per point of power, with a floor of 10 and the configured maximum as
     * the ceiling. For example, power 3.4 gives 34, power 0.5 rounds to 5 and is raised to 10, and
     * power 20 gives 200, which is cut to the default 80. The cap's range minimum of 10 keeps the
     * bounds ordered.
     */
    public static int impactParticles(float power) { return Math.clamp(Math.round(Math.max(0.0F, power) * 10.0F), 10, configured(MAX_IMPACT_PARTICLES)); }
    public static int volleyLimit() { return configured(MAX_VOLLEY_BOLTS); }
    /**
     * Before SPEC is loaded these three flags report true, matching their defaults; get() is only
     * reached once loading is done.
     */
    public static boolean environmentEnabled() { return !SPEC.isLoaded() || ENVIRONMENT_ENABLED.get(); }
    public static boolean environmentFire() { return !SPEC.isLoaded() || ENVIRONMENT_FIRE.get(); }
    public static boolean environmentGlass() { return !SPEC.isLoaded() || ENVIRONMENT_GLASS.get(); }
    /**
     * Returns an empty list for colours that have no trial entry, and the default list until the
     * spec is loaded.
     */
    public static List<? extends String> coreTrials(ManaCoreData.ManaCoreColor color) {
        var value = CORE_TRIALS.get(color);
        return value == null ? List.of() : SPEC.isLoaded() ? value.get() : value.getDefault();
    }

    /**
     * Falls back to the declared default until the spec is loaded, so values can be read during
     * startup; the int overload below works the same way.
     */
    public static double configured(ModConfigSpec.DoubleValue value) {
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }

    public static int configured(ModConfigSpec.IntValue value) {
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }

    /**
     * Each colour gets a lowercase key inside a subsection named after the stat, with a range from
     * 0.1 up to maximum. defaults is read by colour ordinal, so it needs at least one entry per
     * colour. The resulting array is what capMultiplier indexes.
     */
    private static void defineCaps(ModConfigSpec.Builder builder, String stat, double[] defaults, double maximum) {
        var colors = ManaCoreData.ManaCoreColor.values();
        ModConfigSpec.DoubleValue[] values = new ModConfigSpec.DoubleValue[colors.length];
        builder.push(stat);
        for (int i = 0; i < colors.length; i++) {
            values[i] = builder.defineInRange(colors[i].name().toLowerCase(Locale.ROOT), defaults[i], 0.1, maximum);
        }
        builder.pop();
        STAT_CAPS.put(stat, values);
    }

    /**
     * Shape multipliers may range from 0 to 10; a later call for the same shape replaces its map
     * entry.
     */
    private static void defineDamage(ModConfigSpec.Builder builder, SpellData.Shape shape, double multiplier) {
        DAMAGE.put(shape, builder.defineInRange(shape.name().toLowerCase(Locale.ROOT), multiplier, 0.0, 10.0));
    }

    static {
        // push and pop calls must stay balanced in this block, so each value lands in the intended
        // section and the builder is back at the top level when build() is called.
        var builder = new ModConfigSpec.Builder();
        builder.push("refinement");
        BASE_REFINEMENT = builder.comment("Mana-use refinement required for the first core stage.")
            .defineInRange("baseRefinement", 2_500.0, 1.0, Math.pow(1_000.0, 3.0));
        STAGE_GROWTH = builder.comment("Threshold multiplier for each successive core stage.")
            .defineInRange("stageGrowth", 1.4, 1.0, 4.0);
        REFINEMENT_PER_MANA = builder.comment("Refinement per mana actually spent on a successful survival cast. Zero disables progression.")
            .defineInRange("refinementPerMana", 1.0, 0.0, 100.0);
        // The same key appears again under "mastery"; the two don't clash because they sit in
        // different sections.
        TOGGLE_UPKEEP_REFINEMENT = builder.defineInRange("toggleUpkeepMultiplier", 0.25, 0.0, 1.0);
        builder.pop();
        // Element mastery: per-element affinity and decay of the other elements.
        builder.push("mastery");
        MASTERY_PER_MANA = builder.defineInRange("masteryPerMana", 0.004, 0.0, 1.0);
        MASTERY_DECAY = builder.defineInRange("otherElementDecay", 0.05, 0.0, 0.25);
        MASTERY_POWER_BONUS = builder.defineInRange("maximumPowerBonus", 0.25, 0.0, 1.0);
        MASTERY_MANA_DISCOUNT = builder.defineInRange("maximumManaDiscount", 0.25, 0.0, 0.9);
        TOGGLE_MASTERY_MULTIPLIER = builder.defineInRange("toggleUpkeepMultiplier", 0.25, 0.0, 1.0);
        builder.pop();
        builder.push("spellCaps");
        // Defaults rise with core colour, and the last argument is the upper bound allowed for
        // every colour of that stat.
        defineCaps(builder, "power", new double[] { 0.6, 1.0, 2.0, 4.0, 8.0, 12.0 }, 50.0);
        defineCaps(builder, "range", new double[] { 0.7, 1.0, 1.5, 2.0, 3.0, 4.0 }, 10.0);
        defineCaps(builder, "speed", new double[] { 0.8, 1.0, 1.2, 1.4, 1.7, 2.0 }, 4.0);
        defineCaps(builder, "duration", new double[] { 0.6, 1.0, 2.0, 3.0, 5.0, 8.0 }, 20.0);
        builder.pop();
        builder.push("combat");
        // This subsection sits inside "combat". The pop after the lore table closes it, so the
        // capacity, element and wind values below live directly in "combat" until the next pop.
        builder.push("damagePerPower");   // damage multiplier per shape
        defineDamage(builder, SpellData.Shape.BOLT, 0.6);
        defineDamage(builder, SpellData.Shape.ARROW, 0.6);
        defineDamage(builder, SpellData.Shape.BEAM, 0.6);
        defineDamage(builder, SpellData.Shape.CONE, 0.6);
        defineDamage(builder, SpellData.Shape.CIRCLE, 0.6);
        defineDamage(builder, SpellData.Shape.WALL, 0.4);
        defineDamage(builder, SpellData.Shape.TRAP, 0.75);
        defineDamage(builder, SpellData.Shape.METEOR, 0.9);
        defineDamage(builder, SpellData.Shape.ERUPTION, 0.7);
        defineDamage(builder, SpellData.Shape.VORTEX, 0.25);
        defineDamage(builder, SpellData.Shape.DASH, 0.6);
        defineDamage(builder, SpellData.Shape.LANCE, 0.55);
        defineDamage(builder, SpellData.Shape.FROST_NOVA, 0.7);
        defineDamage(builder, SpellData.Shape.THUNDERCLAP, 1.0);
        defineDamage(builder, SpellData.Shape.GRAVITY_WELL, 0.3);
        defineDamage(builder, SpellData.Shape.BLADE_STORM, 0.45);
        defineDamage(builder, SpellData.Shape.MAGMA_POOL, 0.35);
        defineDamage(builder, SpellData.Shape.ENTANGLE, 0.3);
        defineDamage(builder, SpellData.Shape.SONIC_BOOM, 0.75);
        defineDamage(builder, SpellData.Shape.MENDING, 0.6);
        defineDamage(builder, SpellData.Shape.PRISON, 0.25);
        defineDamage(builder, SpellData.Shape.ORBIT, 0.4);
        defineDamage(builder, SpellData.Shape.ABSOLUTE_ZERO, 0.6);
        defineDamage(builder, SpellData.Shape.GRAVITY_CRUSH, 0.8);
        defineDamage(builder, SpellData.Shape.STEEL_SPIRES, 0.7);
        defineDamage(builder, SpellData.Shape.VOLCANIC_RAIN, 0.6);
        defineDamage(builder, SpellData.Shape.THORN_LASH, 0.5);
        defineDamage(builder, SpellData.Shape.SANCTUARY, 0.15);
        defineDamage(builder, SpellData.Shape.FATE_SEAL, 1.0);
        defineDamage(builder, SpellData.Shape.CHAIN, 0.55);
        defineDamage(builder, SpellData.Shape.FISSURE, 0.7);
        defineDamage(builder, SpellData.Shape.TETHER, 0.4);
        defineDamage(builder, SpellData.Shape.MIRROR_WARD, 0.5);
        defineDamage(builder, SpellData.Shape.MARK, 1.1);
        defineDamage(builder, SpellData.Shape.TEMPEST, 0.55);
        defineDamage(builder, SpellData.Shape.AETHERIC_BREATH, 1.1);
        defineDamage(builder, SpellData.Shape.AEVUM_STASIS, 0.3);
        defineDamage(builder, SpellData.Shape.SOULFIRE, 0.5);
        defineDamage(builder, SpellData.Shape.WITHERING_ROT, 0.25);
        defineDamage(builder, SpellData.Shape.CRUSHING_FORCE, 1.0);
        defineDamage(builder, SpellData.Shape.PANOPTIC_GAZE, 0.0);
        defineDamage(builder, SpellData.Shape.SUNFIRE_NOVA, 0.9);
        defineDamage(builder, SpellData.Shape.PHOENIX_DIVE, 1.0);
        defineDamage(builder, SpellData.Shape.TITANS_FIST, 1.1);
        defineDamage(builder, SpellData.Shape.VERDANT_GROVE, 0.2);
        defineDamage(builder, SpellData.Shape.IRONWOOD_SPEARS, 0.8);
        defineDamage(builder, SpellData.Shape.TIDAL_WAVE, 0.8);
        defineDamage(builder, SpellData.Shape.ABYSSAL_PRISON, 0.35);
        defineDamage(builder, SpellData.Shape.SKYWARD_GALE, 0.5);
        defineDamage(builder, SpellData.Shape.CYCLONE, 0.3);
        defineDamage(builder, SpellData.Shape.BLADE_SHROUD, 0.35);
        defineDamage(builder, SpellData.Shape.SHOCKWAVE_SLAM, 0.9);
        defineDamage(builder, SpellData.Shape.FLASH_STRIKE, 0.6);
        defineDamage(builder, SpellData.Shape.SPEAR, 0.65);
        defineDamage(builder, SpellData.Shape.FIELD, 0.3);
        // Lore shapes are added after the fixed list with their own multipliers from LoreSpells.
        LoreSpells.damageTable().forEach((shape, d) -> defineDamage(builder, shape, d));
        builder.pop();
        DOME_CAPACITY = builder.comment("Damage a Dome can take per point of power before it is overpowered and breaks (earth domes hold 1.5x).")
            .defineInRange("domeCapacityPerPower", 3.0, 0.1, 20.0);
        WALL_CAPACITY = builder.comment("Damage a Wall can take per point of power before it is overpowered and breaks (earth 1.5x, wind 0.67x).")
            .defineInRange("wallCapacityPerPower", 6.0, 0.1, 40.0);
        MAX_ELEMENT_SECONDS = builder.defineInRange("maxElementSeconds", 8.0, 1.0, 30.0);
        MAX_WIND_PUSH = builder.defineInRange("maxWindPush", 1.5, 0.1, 4.0);
        builder.pop();
        builder.push("manaRecoveryPerSecond");
        // Read by colour ordinal, so the order here follows the colour enum.
        double[] baseRegen = { 1.5, 3.0, 5.0, 10.0, 25.0, 75.0 };
        for (var color : ManaCoreData.ManaCoreColor.values())
            REGEN.put(color, builder.defineInRange(color.name().toLowerCase(Locale.ROOT), baseRegen[color.ordinal()], 0.0, 1_000.0));
        builder.pop();
        builder.push("channeling");
        CHANNEL_MANA_MULTIPLIER = builder.defineInRange("manaRateMultiplier", 1.0, 0.1, 10.0);
        MIN_CHANNEL_COOLDOWN = builder.defineInRange("minimumCooldownFraction", 0.25, 0.1, 1.0);
        // Both values are in ticks; at Minecraft's 20 ticks per second the defaults are 1 s
        // between cone pulses and a 2 s input timeout.
        CONE_PULSE_TICKS = builder.defineInRange("conePulseTicks", 20, 10, 100);
        CHANNEL_LEASE_TICKS = builder.defineInRange("inputTimeoutTicks", 40, 20, 200);
        builder.pop();
        builder.push("toggles");
        TOGGLE_MANA_MULTIPLIER = builder.defineInRange("manaRateMultiplier", 0.2, 0.01, 10.0);
        builder.pop();
        builder.push("visuals");
        VISUAL_POWER_CAP = builder.defineInRange("powerCap", 12.0, 1.0, 40.0);
        MAX_WALL_WIDTH = builder.defineInRange("maxWallWidth", 12.0, 3.0, 24.0);
        MAX_WALL_HEIGHT = builder.defineInRange("maxWallHeight", 5.0, 1.25, 10.0);
        MAX_VOLLEY_RADIUS = builder.defineInRange("maxVolleyRadius", 3.0, 1.25, 6.0);
        MAX_IMPACT_PARTICLES = builder.defineInRange("maxImpactParticles", 80, 10, 200);
        MAX_VOLLEY_BOLTS = builder.defineInRange("maxVolleyBolts", 64, 5, 128);
        builder.pop();
        builder.push("modifiers");
        BURST_DAMAGE_FRACTION = builder.comment("Fraction of a projectile's damage dealt to everything caught in a Burst modifier's blast.")
            .defineInRange("burstDamageFraction", 0.5, 0.0, 2.0);
        HOMING_TURN_RATE = builder.comment("Homing turn rate: radians per tick per block-per-tick of speed (higher = tighter turns).")
            .defineInRange("homingTurnRate", 0.15, 0.01, 1.0);
        builder.pop();
        builder.push("dash");
        MAX_DASH_DISTANCE = builder.comment("Hard cap on how far a Dash spell can carry its caster, in blocks.")
            .defineInRange("maxDashDistance", 32.0, 4.0, 128.0);
        builder.pop();
        builder.push("manaFlight");
        FLIGHT_MANA_PER_SECOND = builder.comment("Mana per second drained while a White Core mage is gliding on mana wings.")
            .defineInRange("manaPerSecond", 10.0, 0.0, 1_000.0);
        FLIGHT_MAX_SPEED = builder.comment("Top cruising speed of mana flight, in blocks per tick (vanilla rocket-boosted elytra is about 1.7).")
            .defineInRange("maxSpeed", 1.6, 0.3, 5.0);
        FLIGHT_THRUST = builder.comment("Acceleration applied each tick while holding forward during mana flight.")
            .defineInRange("thrust", 0.08, 0.005, 0.5);
        builder.pop();
        // These two add their own sections to this builder, so their values become part of SPEC;
        // they must leave the builder at the top level for the sections that follow.
        OriginConfig.define(builder);
        WorldConfig.define(builder);
        builder.comment("How spells change the world: water/ice quench lava into obsidian and snuff fires, fire melts snow and ice",
                "and lights campfires/candles/TNT, plant magic grows crops, lightning scrapes copper, earth cracks masonry,",
                "sound shatters glass, wind blows out flames.")
            .push("environment");
        ENVIRONMENT_ENABLED = builder.define("enabled", true);
        ENVIRONMENT_FIRE = builder.comment("Fire spells can set flammable ground alight.").define("fireStartsFires", true);
        ENVIRONMENT_GLASS = builder.comment("Earth and Sound spells shatter glass.").define("shatterGlass", true);
        // Zero is allowed and lets a single impact change no blocks at all.
        ENVIRONMENT_BUDGET = builder.comment("Most blocks a single impact may change.").defineInRange("maxBlocksPerImpact", 48, 0, 512);
        builder.pop();
        builder.comment("Core trials: advancements a mage must have earned before their core can break through to each colour.",
                "Use advancement ids such as minecraft:story/enter_the_nether. Leave a list empty to remove the trial.")
            .push("coreTrials");
        // Colours missing from this map get no trial setting at all and are skipped in the loop
        // below.
        Map<ManaCoreData.ManaCoreColor, List<String>> trialDefaults = Map.of(
            ManaCoreData.ManaCoreColor.RED, List.of("minecraft:story/smelt_iron"),
            ManaCoreData.ManaCoreColor.ORANGE, List.of("minecraft:story/enter_the_nether"),
            ManaCoreData.ManaCoreColor.YELLOW, List.of("minecraft:nether/obtain_blaze_rod"),
            ManaCoreData.ManaCoreColor.SILVER, List.of("minecraft:story/follow_ender_eye"),
            ManaCoreData.ManaCoreColor.WHITE, List.of("minecraft:end/kill_dragon", "minecraft:nether/summon_wither"));
        for (var color : ManaCoreData.ManaCoreColor.values()) {
            if (!trialDefaults.containsKey(color)) continue;
            // The supplier gives the value for a newly added list element, and the validator
            // accepts any string, so advancement ids are not checked here.
            CORE_TRIALS.put(color, builder.defineListAllowEmpty(color.name().toLowerCase(Locale.ROOT),
                trialDefaults.get(color), () -> "minecraft:story/root", value -> value instanceof String));
        }
        builder.pop();
        builder.comment("The asuran races of Epheotus (dragons, basilisks, pantheons, phoenixes, titans, hamadryads, leviathans, sylphs).").push("asurans");
        ASURAN_MAX_MANA = builder.comment("Mana pool of an asura's White core.").defineInRange("maxMana", 50_000.0, 1_000.0, 1_000_000.0);
        ASURAN_DAMAGE = builder.comment("Damage multiplier for every spell cast through an asuran art.").defineInRange("damageMultiplier", 1.5, 1.0, 10.0);
        ASURAN_POWER_CAP = builder.comment("Multiplier on the power cap of spells cast through an asuran art (range x1.4, duration x1.5).").defineInRange("powerCapMultiplier", 1.75, 1.0, 10.0);
        builder.pop();
        builder.push("workload");
        CASTER_PARTICLES_PER_TICK = builder.defineInRange("casterParticlesPerTick", 256, 32, 4096);
        WORLD_PARTICLES_PER_TICK = builder.defineInRange("worldParticlesPerTick", 2048, 256, 16384);
        CASTER_PACKETS_PER_TICK = builder.defineInRange("casterParticlePacketsPerTick", 192, 16, 2048);
        WORLD_PACKETS_PER_TICK = builder.defineInRange("worldParticlePacketsPerTick", 1024, 128, 8192);
        // The lower bound of 9 means a server cannot set a cap below 9 active shapes per caster.
        MAX_ACTIVE_SHAPES = builder.defineInRange("activeShapesPerCaster", 32, 9, 128);
        builder.pop();
        // Built last, so only values defined above, including those from OriginConfig, WorldConfig
        // and LoreSpells, are part of the spec.
        SPEC = builder.build();
    }
}
