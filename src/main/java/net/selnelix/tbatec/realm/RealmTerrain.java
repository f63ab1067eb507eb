package net.selnelix.tbatec.realm;

import net.selnelix.tbatec.world.BeastGlades;
import net.selnelix.tbatec.world.KingdomBiomes;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;

/**
 * Realm terrain helpers: one seeded {@link SimplexNoise} cached per world seed, plus the
 * region tests for Darv (the Abyss) and the Elshire Canopy.
 */
public final class RealmTerrain {

    private RealmTerrain() {
    }

    public static final int ABYSS_TOP = -10;

    /** Base Elshire depth above which the Canopy begins. */
    public static final double CANOPY_DEPTH = 420;

    // keep the last instance keyed by seed so the noise is not rebuilt on every call
    private static volatile SeededNoise cache;
    private record SeededNoise(long seed, SimplexNoise noise) {}

    /**
     * Only the most recent seed is cached, so alternating between two seeds rebuilds the noise on
     * every call. Racing threads may each build one, but each publishes a whole record, so a
     * caller always gets noise for the seed it passed.
     */
    public static SimplexNoise noise(long seed) {
        SeededNoise c = cache;
        if (c == null || c.seed() != seed) {
            c = new SeededNoise(seed, new SimplexNoise(new LegacyRandomSource(seed ^ 0x7BA_7EC111L)));
            cache = c;
        }
        return c.noise();
    }

    /** True inside the Darv kingdom where the glade depth is negative. */
    public static boolean inDarv(double wx, double wz) {
        return KingdomBiomes.kingdom(wx, wz) == KingdomBiomes.Kingdom.DARV
                && BeastGlades.depth(wx, wz) < 0;
    }

    /**
     * Same test as inDarv: the Abyss is exactly the Darv region.
     */
    public static boolean inAbyss(double wx, double wz) {
        return inDarv(wx, wz);
    }

    /** True where the Elshire depth exceeds the wavy Canopy threshold. */
    public static boolean inCanopy(double wx, double wz) {
        // The threshold swings between 265 and 575. At (0, 0) it is 420 + 110·sin 1.3 + 45·sin 0.6
        // ≈ 420 + 106.0 + 25.4 ≈ 551.4.
        double H = CANOPY_DEPTH
                + 110.0 * Math.sin(wx * 0.0041 + 1.3)
                + 45.0 * Math.sin(wx * 0.0123 + wz * 0.0029 + 0.6);
        return KingdomBiomes.elshireDepth(wx, wz) > H;
    }
}
