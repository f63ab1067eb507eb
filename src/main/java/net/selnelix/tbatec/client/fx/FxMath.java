/*
 * Provides stateless float helpers that the effect renderers share: a seeded hash giving
 * repeatable pseudo-random values, easing and fade curves clamped to [0, 1], and arithmetic on
 * packed ARGB colours. Nothing is stored, so every result depends only on the arguments.
 */
package net.selnelix.tbatec.client.fx;

/** Small deterministic math and colour helpers for FX. */
public final class FxMath {
    public static final float TAU = (float) (Math.PI * 2);

    /** Deterministic per-element randomness from a miniature integer hash. */
    public static float rand(long seed, int salt) {
        long x = seed * 0x9E3779B97F4A7C15L + salt * 0xC2B2AE3D27D4EB4FL;
        x ^= x >>> 33;
        x *= 0xFF51AFD7ED558CCDL;
        x ^= x >>> 33;
        x *= 0xC4CEB9FE1A85EC53L;
        x ^= x >>> 33;
        // The top 24 bits divided by 2^24 give a value in [0, 1) that a float holds exactly.
        return (x >>> 40) / (float) (1 << 24);
    }

    /**
     * This maps the same hash onto [-1, 1).
     */
    public static float signed(long seed, int salt) { return rand(seed, salt) * 2 - 1; }
    public static float clamp01(float v) { return v < 0f ? 0f : Math.min(v, 1f); }
    public static float smooth(float edge0, float edge1, float x) {
        float t = clamp01((x - edge0) / (edge1 - edge0));
        return t * t * (3 - 2 * t);
    }

    /** Quadratic ease-out. */
    public static float easeOut(float value) {
        float x = clamp01(value);
        // For example, 0.5 gives 0.75.
        return 1 - (1 - x) * (1 - x);
    }

    /** Ease-out with a slight overshoot. */
    public static float easeOutBack(float value) {
        float x = clamp01(value);
        float c1 = 1.70158f;
        // It returns exactly 0 at 0 and 1 at 1, and rises above 1 in between before settling.
        return 1 + (c1 + 1) * (float) Math.pow(x - 1, 3) + c1 * (float) Math.pow(x - 1, 2);
    }

    public static float envelope(float age, float life, float in, float out) {
        // Ages outside [0, life] give 0, and a non-positive in or out disables that ramp; for
        // example, age 3 of 20 with in 4 and out 8 gives min(0.75, 1) = 0.75.
        if (age < 0 || age > life) return 0;
        return Math.min(in <= 0 ? 1 : clamp01(age / in),
                out <= 0 ? 1 : clamp01((life - age) / out));
    }

    public static int alpha(int argb, float factor) {
        // Only the alpha byte is scaled and RGB is kept; for example, 0xFF at 0.5 rounds 127.5 up
        // to 128.
        int a = Math.round((argb >>> 24 & 0xFF) * clamp01(factor));
        return a << 24 | (argb & 0xFFFFFF);
    }

    /**
     * Each of the four channels, alpha included, is interpolated linearly, with t clamped to [0,
     * 1].
     */
    public static int mix(int a, int b, float t) {
        t = clamp01(t);
        int ar = a >> 16 & 255, ag = a >> 8 & 255, ab = a & 255, aa = a >>> 24;
        int br = b >> 16 & 255, bg = b >> 8 & 255, bb = b & 255, ba = b >>> 24;
        return Math.round(aa + (ba - aa) * t) << 24
                | Math.round(ar + (br - ar) * t) << 16
                | Math.round(ag + (bg - ag) * t) << 8
                | Math.round(ab + (bb - ab) * t);
    }

    /** Brightens or darkens RGB by a factor while leaving alpha untouched. */
    public static int scale(int argb, float factor) {
        // Channels are capped at 255 when brightening; for example, 100 at 1.5 becomes 150, and
        // 200 at 1.5 becomes 255.
        return (argb & 0xFF000000)
                | Math.min(255, Math.round((argb >> 16 & 255) * factor)) << 16
                | Math.min(255, Math.round((argb >> 8 & 255) * factor)) << 8
                | Math.min(255, Math.round((argb & 255) * factor));
    }

    private FxMath() {}
}
