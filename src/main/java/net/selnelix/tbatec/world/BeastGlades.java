package net.selnelix.tbatec.world;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;

/**
 * The beast glades region: east of a wavy border along the Z axis, wild, marsh and highland biomes are remapped to
 * their glades counterparts, with a deeper heart area. Pure function of (x, z).
 */
public final class BeastGlades {
    private BeastGlades() {}

    private static final Set<ResourceKey<Biome>> WILDS = Set.of(
            Biomes.PLAINS, Biomes.SUNFLOWER_PLAINS, Biomes.FOREST, Biomes.FLOWER_FOREST, Biomes.BIRCH_FOREST,
            Biomes.OLD_GROWTH_BIRCH_FOREST, Biomes.DARK_FOREST, Biomes.TAIGA, Biomes.OLD_GROWTH_PINE_TAIGA,
            Biomes.OLD_GROWTH_SPRUCE_TAIGA, Biomes.SAVANNA, Biomes.SAVANNA_PLATEAU, Biomes.JUNGLE,
            Biomes.SPARSE_JUNGLE, Biomes.BAMBOO_JUNGLE,
            Biomes.SNOWY_PLAINS, Biomes.SNOWY_TAIGA, ModBiomes.SAPIN_PLAINS, ModBiomes.ELSHIRE_FOREST);
    private static final Set<ResourceKey<Biome>> MARSH = Set.of(Biomes.SWAMP, Biomes.MANGROVE_SWAMP);
    private static final Set<ResourceKey<Biome>> HIGHLANDS = Set.of(Biomes.WINDSWEPT_HILLS,
            Biomes.WINDSWEPT_GRAVELLY_HILLS, Biomes.WINDSWEPT_FOREST, Biomes.WINDSWEPT_SAVANNA,
            Biomes.GROVE, Biomes.MEADOW, Biomes.CHERRY_GROVE);

    /** Depth into the glades past the border (negative = outside the glades). */
    public static double depth(double x, double z) {
        // Positive is east of the border, and 0 lies exactly on it.
        return x - border(z);
    }

    /** Border of the glades along the Z axis: three summed sine waves around the configured start. */
    public static double border(double z) {
        // The amplitudes sum to 265, so the border stays within 265 blocks of the configured
        // start. At z = 0 it lies about 170 blocks east of the start.
        return WorldConfig.gladesStartX()
                + 170.0 * Math.sin(z * 0.0021 + 0.7)
                + 70.0 * Math.sin(z * 0.0063 + 2.1)
                + 25.0 * Math.sin(z * 0.017);
    }

    /** The heart's threshold wanders along Z too. */
    private static double heartWander(double z) {
        // The wander stays within ±190 blocks, so the heart threshold can fall below heartDepth.
        return 140.0 * Math.sin(z * 0.0017 + 4.0) + 50.0 * Math.sin(z * 0.0091 + 1.3);
    }

    /** Whether a column lies deep enough inside the glades to be part of the heart. */
    public static boolean inHeart(double x, double z) {
        return depth(x, z) >= WorldConfig.heartDepth() + heartWander(z);
    }

    /**
     * The replacement table built from a final parameter list; inactive when the glades biomes are missing.
     */
    public static final class Lookup {
        /**
         * NONE has no glades biome, so active() is false and remap returns every biome unchanged.
         */
        private static final Lookup NONE = new Lookup(null, null, Map.of());

        private final Holder<Biome> glades;
        private final Holder<Biome> heart;
        private final Map<Holder<Biome>, Holder<Biome>> replace;

        private Lookup(Holder<Biome> glades, Holder<Biome> heart, Map<Holder<Biome>, Holder<Biome>> replace) {
            this.glades = glades;
            this.heart = heart;
            this.replace = replace;
        }

        public static Lookup of(Climate.ParameterList<Holder<Biome>> parameters) {
            Map<ResourceKey<Biome>, Holder<Biome>> claimed = new HashMap<>();
            for (var entry : parameters.values()) {
                // putIfAbsent keeps the first holder per key when a biome appears in several
                // entries. Holders without a key are skipped.
                entry.getSecond().unwrapKey().ifPresent(key -> claimed.putIfAbsent(key, entry.getSecond()));
            }
            Holder<Biome> glades = claimed.get(ModBiomes.BEAST_GLADES);
            Holder<Biome> heart = claimed.get(ModBiomes.BEAST_GLADES_HEART);
            // Both the glades and the heart biome must be present, or nothing is remapped.
            if (glades == null || heart == null) return NONE;

            // Lookup is by identity, so remap must be passed holders from this same parameter
            // list.
            Map<Holder<Biome>, Holder<Biome>> replace = new IdentityHashMap<>();
            claim(claimed, WILDS, glades, replace);
            // Marsh and highlands fall back to the plain glades biome when their own variant is
            // absent.
            claim(claimed, MARSH, claimed.getOrDefault(ModBiomes.BEAST_GLADES_MARSH, glades), replace);
            claim(claimed, HIGHLANDS, claimed.getOrDefault(ModBiomes.BEAST_GLADES_HIGHLANDS, glades), replace);

            // Darv Wastes inside the glades become ordinary badlands.
            Holder<Biome> darv = claimed.get(ModBiomes.DARV_WASTES);
            Holder<Biome> badlands = claimed.get(Biomes.BADLANDS);
            if (darv != null && badlands != null) replace.put(darv, badlands);
            return new Lookup(glades, heart, replace);
        }

        private static void claim(Map<ResourceKey<Biome>, Holder<Biome>> claimed,
                                  Set<ResourceKey<Biome>> keys, Holder<Biome> target,
                                  Map<Holder<Biome>, Holder<Biome>> replace) {
            for (ResourceKey<Biome> key : keys) {
                Holder<Biome> biome = claimed.get(key);
                if (biome != null) replace.put(biome, target);
            }
        }

        public boolean active() {
            return glades != null;
        }

        /** Biome to use at a quart position: the replacement inside the glades, the original outside. */
        public Holder<Biome> remap(Holder<Biome> biome, int quartX, int quartZ) {
            Holder<Biome> target = replace.get(biome);
            if (target == null) return biome;
            double x = QuartPos.toBlock(quartX);
            double z = QuartPos.toBlock(quartZ);
            // Quart positions are converted to block coordinates so the border test uses block
            // units. Anything west of the border keeps its biome.
            if (BeastGlades.depth(x, z) < 0) return biome;
            if (target != glades) return target; // marsh, highland and badlands replacements have no heart variant
            // Only the plain glades replacement can turn into the heart.
            return BeastGlades.inHeart(x, z) ? heart : glades;
        }
    }
}
