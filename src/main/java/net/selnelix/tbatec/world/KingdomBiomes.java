/*
 * Sorts each block column into one of three kingdoms, using two east-west border lines bent by
 * sine waves, and swaps vanilla biomes for kingdom biomes. wrap adds the mod biomes to a climate
 * parameter list. Lookup.of then takes the built list, finds the holders by key and fills identity
 * maps. remap runs for each quart position and replaces the biome the climate search picked. If
 * the list lacks any of the three main kingdom biomes, of returns NONE, which hands every biome
 * back unchanged.
 */
package net.selnelix.tbatec.world;

import com.mojang.datafixers.util.Pair;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.selnelix.tbatec.realm.RealmTerrain;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;

/**
 * Splits the overworld into three kingdoms along wavy east-west borders and
 * remaps vanilla biomes inside each kingdom to that kingdom's own biomes.
 */
public final class KingdomBiomes {

    private KingdomBiomes() {}

    public enum Kingdom { ELENOIR, SAPIN, DARV }

    /**
     * Positive means the point lies on the smaller-z side of the wavy border, which is Elenoir.
     * The two waves move the line up to 220 blocks either way. At x = 0 they add about 62.3 + 44.7
     * = 107, so with z equal to the border setting the depth is 107 and the point is in Elenoir.
     */
    public static double elshireDepth(double x, double z) {
        return WorldConfig.elshireBorderZ()
                + 160 * Math.sin(x * 0.0019 + 0.4)
                + 60 * Math.sin(x * 0.0071 + 2.3)
                - z;
    }

    /**
     * Elenoir lies north of the Elshire border, Dárv south of the Dárv border,
     * and Sapin in between.
     */
    public static Kingdom kingdom(double x, double z) {
        // Elenoir is tested first, so wherever the Dárv line would reach past the Elshire line,
        // Elenoir wins.
        if (elshireDepth(x, z) > 0) return Kingdom.ELENOIR;
        double darv = WorldConfig.darvBorderZ()
                + 170 * Math.sin(x * 0.0017 + 1.9)
                + 55 * Math.sin(x * 0.0083 + 0.8);
        // The Dárv line swings up to 225 blocks. A point exactly on it counts as Sapin.
        return z > darv ? Kingdom.DARV : Kingdom.SAPIN;
    }

    /** Vanilla biomes that become Elshire forest inside Elenoir. */
    private static final Set<ResourceKey<Biome>> ELSHIRE = Set.of(
            Biomes.PLAINS, Biomes.SUNFLOWER_PLAINS,
            Biomes.FOREST, Biomes.FLOWER_FOREST, Biomes.BIRCH_FOREST,
            Biomes.OLD_GROWTH_BIRCH_FOREST, Biomes.DARK_FOREST,
            Biomes.MEADOW, Biomes.CHERRY_GROVE,
            Biomes.TAIGA, Biomes.OLD_GROWTH_PINE_TAIGA, Biomes.OLD_GROWTH_SPRUCE_TAIGA,
            Biomes.WINDSWEPT_FOREST);

    /** Vanilla biomes that become Dárv wastes inside Dárv. */
    private static final Set<ResourceKey<Biome>> DARV = Set.of(
            Biomes.DESERT, Biomes.BADLANDS, Biomes.ERODED_BADLANDS,
            Biomes.WOODED_BADLANDS, Biomes.SAVANNA, Biomes.SAVANNA_PLATEAU,
            Biomes.WINDSWEPT_SAVANNA, Biomes.PLAINS, Biomes.SUNFLOWER_PLAINS,
            Biomes.WINDSWEPT_HILLS, Biomes.WINDSWEPT_GRAVELLY_HILLS,
            Biomes.FOREST, Biomes.FLOWER_FOREST,
            Biomes.BIRCH_FOREST, Biomes.OLD_GROWTH_BIRCH_FOREST, Biomes.DARK_FOREST,
            Biomes.TAIGA, Biomes.OLD_GROWTH_PINE_TAIGA, Biomes.OLD_GROWTH_SPRUCE_TAIGA,
            Biomes.MEADOW, Biomes.CHERRY_GROVE, Biomes.WINDSWEPT_FOREST,
            Biomes.SWAMP);

    /** Vanilla biomes that always become Sapin plains inside Sapin. */
    private static final Set<ResourceKey<Biome>> SAPIN = Set.of(
            Biomes.PLAINS, Biomes.SUNFLOWER_PLAINS, Biomes.MEADOW,
            Biomes.FOREST, Biomes.FLOWER_FOREST, Biomes.BIRCH_FOREST,
            Biomes.SAVANNA);

    /** Vanilla biomes that become Sapin plains only inside the climate band below. */
    private static final Set<ResourceKey<Biome>> SAPIN_BAND = Set.of(
            Biomes.TAIGA, Biomes.DARK_FOREST, Biomes.OLD_GROWTH_BIRCH_FOREST,
            Biomes.WINDSWEPT_FOREST, Biomes.SAVANNA_PLATEAU,
            Biomes.CHERRY_GROVE, Biomes.SWAMP, Biomes.OLD_GROWTH_PINE_TAIGA, Biomes.OLD_GROWTH_SPRUCE_TAIGA);

    // Continentalness and erosion range of the Sapin band.
    private static final long BAND_C_MIN = Climate.quantizeCoord(0.10f);
    /**
     * quantizeCoord scales the floats to longs the way TargetPoint values are scaled, so remap can
     * compare them directly; 0.10 and 0.30 become 1000 and 3000.
     */
    private static final long BAND_C_MAX = Climate.quantizeCoord(0.30f);
    private static final long BAND_E_MIN = Climate.quantizeCoord(0.00f);
    private static final long BAND_E_MAX = Climate.quantizeCoord(0.30f);

    /**
     * Adds the mod biomes to the parameter list at climate points outside the
     * sampled range, so they are present in the list without ever being
     * picked by the climate search.
     */
    public static Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> wrap(
            Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> consumer) {
        // All six sampled parameters sit at 2.0, and only the offset differs, 1.0 through 1.9, one
        // step per entry in the order written.
        consumer.accept(Pair.of(Climate.parameters(2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 1.0f), ModBiomes.BEAST_GLADES));
        consumer.accept(Pair.of(Climate.parameters(2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 1.1f),
                ModBiomes.BEAST_GLADES_HEART));
        consumer.accept(Pair.of(Climate.parameters(2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 1.2f),
                ModBiomes.BEAST_GLADES_MARSH));
        consumer.accept(Pair.of(Climate.parameters(2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 1.3f),
                ModBiomes.BEAST_GLADES_HIGHLANDS));
        consumer.accept(Pair.of(Climate.parameters(2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 1.4f), ModBiomes.SAPIN_PLAINS));
        consumer.accept(Pair.of(Climate.parameters(2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 1.5f), ModBiomes.ELSHIRE_FOREST));
        consumer.accept(Pair.of(Climate.parameters(2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 1.6f), ModBiomes.DARV_WASTES));
        consumer.accept(Pair.of(Climate.parameters(2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 1.7f), ModBiomes.SAPIN_RIVER));
        consumer.accept(Pair.of(Climate.parameters(2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 1.8f), ModBiomes.ELSHIRE_CANOPY));
        consumer.accept(Pair.of(Climate.parameters(2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.0f, 1.9f), ModBiomes.DARV_ABYSS));
        // The same consumer is returned, so entries the caller passes through it afterwards land
        // after these ten.
        return consumer;
    }

    /** Remaps vanilla biome holders to the kingdoms' own, resolved from one parameter list. */
    public static final class Lookup {

        /** Used when the kingdom biomes are missing from the parameter list. */
        private static final Lookup NONE = new Lookup(Map.of(), Map.of(), Map.of(), Map.of(),
                null, null, null, null, null);

        /**
         * Each map is keyed by the holder instances found in one list, so remap must be given
         * holders from that same list.
         */
        private final Map<Holder<Biome>, Holder<Biome>> elshire;
        private final Map<Holder<Biome>, Holder<Biome>> sapin;
        private final Map<Holder<Biome>, Holder<Biome>> sapinBand;
        private final Map<Holder<Biome>, Holder<Biome>> darv;
        /**
         * These holders may be null when their biome is absent from the list. remap checks
         * sapinRiver, canopy and abyss before it yields them.
         */
        private final Holder<Biome> river;
        private final Holder<Biome> sapinRiver;
        private final Holder<Biome> canopy;
        private final Holder<Biome> abyss;
        private final Holder<Biome> elshireForest;

        private Lookup(Map<Holder<Biome>, Holder<Biome>> elshire,
                       Map<Holder<Biome>, Holder<Biome>> sapin,
                       Map<Holder<Biome>, Holder<Biome>> sapinBand,
                       Map<Holder<Biome>, Holder<Biome>> darv,
                       Holder<Biome> river,
                       Holder<Biome> sapinRiver,
                       Holder<Biome> canopy,
                       Holder<Biome> abyss,
                       Holder<Biome> elshireForest) {
            this.elshire = elshire;
            this.sapin = sapin;
            this.sapinBand = sapinBand;
            this.darv = darv;
            this.river = river;
            this.sapinRiver = sapinRiver;
            this.canopy = canopy;
            this.abyss = abyss;
            this.elshireForest = elshireForest;
        }

        public static Lookup of(Climate.ParameterList<Holder<Biome>> list) {
            Map<ResourceKey<Biome>, Holder<Biome>> byKey = new HashMap<>();
            for (Pair<Climate.ParameterPoint, Holder<Biome>> pair : list.values()) {
                // putIfAbsent keeps the first holder seen when a biome sits at several climate
                // points. Holders without a resource key are skipped.
                pair.getSecond().unwrapKey().ifPresent(key -> byKey.putIfAbsent(key, pair.getSecond()));
            }
            Holder<Biome> elshireForest = byKey.get(ModBiomes.ELSHIRE_FOREST);
            Holder<Biome> sapinPlains = byKey.get(ModBiomes.SAPIN_PLAINS);
            Holder<Biome> darvWastes = byKey.get(ModBiomes.DARV_WASTES);
            // Only these three targets are required. River, Sapin river, canopy and abyss may each
            // be missing and stay null.
            if (elshireForest == null || sapinPlains == null || darvWastes == null) {
                return NONE;
            }
            // PLAINS and other biomes appear in several kingdom sets. That causes no clash,
            // because each kingdom gets its own map and remap consults only the map of the kingdom
            // it chose.
            return new Lookup(claim(byKey, ELSHIRE, elshireForest), claim(byKey, SAPIN, sapinPlains),
                    claim(byKey, SAPIN_BAND, sapinPlains), claim(byKey, DARV, darvWastes),
                    byKey.get(Biomes.RIVER), byKey.get(ModBiomes.SAPIN_RIVER),
                    byKey.get(ModBiomes.ELSHIRE_CANOPY), byKey.get(ModBiomes.DARV_ABYSS), elshireForest);
        }

        /** Maps every present biome of {@code keys} to {@code target}. */
        private static Map<Holder<Biome>, Holder<Biome>> claim(Map<ResourceKey<Biome>, Holder<Biome>> byKey,
                                                               Set<ResourceKey<Biome>> keys,
                                                               Holder<Biome> target) {
            // An identity map suits this, since remap looks up the exact holder instance it
            // receives.
            Map<Holder<Biome>, Holder<Biome>> claimed = new IdentityHashMap<>();
            for (ResourceKey<Biome> key : keys) {
                Holder<Biome> biome = byKey.get(key);
                if (biome != null) {
                    claimed.put(biome, target);
                }
            }
            return claimed;
        }

        /**
         * This is false for NONE, and also for a real list that holds none of the Elshire source
         * biomes.
         */
        public boolean active() {
            return !elshire.isEmpty();
        }

        public Holder<Biome> remap(Holder<Biome> biome, int quartX, int quartY, int quartZ,
                                   Climate.Sampler sampler) {
            // With no target point, the Sapin band check samples the climate itself, or is skipped
            // when sampler is null.
            return remap(biome, quartX, quartY, quartZ, sampler, null);
        }

        public Holder<Biome> remap(Holder<Biome> biome, int quartX, int quartY, int quartZ,
                                   Climate.Sampler sampler, Climate.TargetPoint target) {
            // QuartPos.toBlock multiplies by 4, so quart 10 becomes block 40. The kingdom is
            // judged at that corner block.
            double x = QuartPos.toBlock(quartX);
            double z = QuartPos.toBlock(quartZ);
            return switch (KingdomBiomes.kingdom(x, z)) {
                case ELENOIR -> {
                    Holder<Biome> mapped = elshire.get(biome);
                    // The canopy only replaces biomes that Elshire would remap, so oceans and
                    // rivers inside the canopy keep their biome.
                    if (mapped != null && canopy != null && RealmTerrain.inCanopy(x, z)) yield canopy;
                    yield mapped != null ? mapped : biome;
                }
                case DARV -> {
                    // The depth test runs before the map, so every Dárv biome below block y -10
                    // becomes the abyss, whether or not it is in DARV. quartY -3 gives y -12,
                    // which is abyss. quartY -2 gives y -8, which is not.
                    if (abyss != null && QuartPos.toBlock(quartY) < -10) yield abyss;
                    yield darv.getOrDefault(biome, biome);
                }
                case SAPIN -> {
                    // The river is compared by identity and handled before the Sapin maps.
                    if (biome == river && sapinRiver != null) yield sapinRiver;
                    Holder<Biome> mapped = sapin.get(biome);
                    if (mapped != null) yield mapped;
                    mapped = sapinBand.get(biome);
                    // SAPIN and SAPIN_BAND share no biome, so the unconditional map always decides
                    // first. A supplied target point saves a resample. If both target and sampler
                    // are null, band biomes stay vanilla. Example: continentalness 2000 is within
                    // 1000 to 3000, but erosion 3500 is above 3000, so the biome stays as it was.
                    if (mapped != null && (target != null || sampler != null)) {
                        Climate.TargetPoint point = target != null ? target : sampler.sample(quartX, quartY, quartZ);
                        if (point.continentalness() >= BAND_C_MIN && point.continentalness() <= BAND_C_MAX
                                && point.erosion() >= BAND_E_MIN && point.erosion() <= BAND_E_MAX) {
                            yield mapped;
                        }
                    }
                    yield biome;
                }
            };
        }
    }
}
