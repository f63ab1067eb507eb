// Stand-in for Minecraft's Mth (TBATEC build, stubs/): the game's math helpers.
package net.minecraft.util;

import net.minecraft.core.Vec3i;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float HALF_PI = (float) (Math.PI / 2);
    public static final float TWO_PI = (float) (Math.PI * 2);
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);
    public static final float EPSILON = 1.0E-5F;

    public static float sin(float value) { return (float) Math.sin(value); }

    public static float cos(float value) { return (float) Math.cos(value); }

    public static float sqrt(float value) { return (float) Math.sqrt(value); }

    public static int floor(float value) { return (int) Math.floor(value); }

    public static int floor(double value) { return (int) Math.floor(value); }

    public static long lfloor(double value) { return (long) Math.floor(value); }

    public static float abs(float value) { return Math.abs(value); }

    public static int ceil(float value) { return (int) Math.ceil(value); }

    public static int ceil(double value) { return (int) Math.ceil(value); }

    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }

    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }

    public static double clampedLerp(double start, double end, double delta) {
        if (delta < 0.0) return start;
        return delta > 1.0 ? end : lerp(delta, start, end);
    }

    public static float clampedLerp(float start, float end, float delta) {
        if (delta < 0.0F) return start;
        return delta > 1.0F ? end : lerp(delta, start, end);
    }

    public static int nextInt(RandomSource random, int min, int max) { return min >= max ? min : random.nextInt(max - min + 1) + min; }

    public static float randomBetween(RandomSource random, float min, float max) { return random.nextFloat() * (max - min) + min; }

    public static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    public static double wrapDegrees(double degrees) {
        double d = degrees % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    public static float degreesDifference(float from, float to) { return wrapDegrees(to - from); }

    public static float approach(float value, float target, float maxStep) {
        maxStep = abs(maxStep);
        return value < target ? clamp(value + maxStep, value, target) : clamp(value - maxStep, target, value);
    }

    public static float approachDegrees(float value, float target, float maxStep) {
        float diff = degreesDifference(value, target);
        return approach(value, value + diff, maxStep);
    }

    public static long getSeed(Vec3i pos) { return getSeed(pos.getX(), pos.getY(), pos.getZ()); }

    public static long getSeed(int x, int y, int z) {
        long h = (long) (x * 3129871) ^ (long) z * 116129781L ^ (long) y;
        h = h * h * 42317861L + h * 11L;
        return h >> 16;
    }

    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }

    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }

    public static double lerp2(double dx, double dy, double x0y0, double x1y0, double x0y1, double x1y1) {
        return lerp(dy, lerp(dx, x0y0, x1y0), lerp(dx, x0y1, x1y1));
    }

    public static double lerp3(double dx, double dy, double dz, double a, double b, double c, double d,
                               double e, double f, double g, double h) {
        return lerp(dz, lerp2(dx, dy, a, b, c, d), lerp2(dx, dy, e, f, g, h));
    }

    public static int lerpInt(float delta, int start, int end) { return start + floor(delta * (end - start)); }

    public static float rotLerp(float delta, float start, float end) { return start + delta * wrapDegrees(end - start); }

    public static double smoothstep(double x) { return x * x * x * (x * (x * 6.0 - 15.0) + 10.0); }

    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    public static float invSqrt(float value) { return 1.0F / (float) Math.sqrt(value); }

    public static double invSqrt(double value) { return 1.0 / Math.sqrt(value); }

    public static double lengthSquared(double x, double y) { return x * x + y * y; }

    public static double lengthSquared(double x, double y, double z) { return x * x + y * y + z * z; }

    public static double inverseLerp(double delta, double start, double end) { return (delta - start) / (end - start); }

    public static float inverseLerp(float delta, float start, float end) { return (delta - start) / (end - start); }

    public static int color(int r, int g, int b) { return (r << 8 | g) << 8 | b; }

    public static int hsvToArgb(float hue, float saturation, float value, int alpha) {
        int h = (int) (hue * 6.0F) % 6;
        float f = hue * 6.0F - (float) Math.floor(hue * 6.0F);
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float r;
        float g;
        float b;
        switch (h < 0 ? h + 6 : h) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            default -> { r = value; g = p; b = q; }
        }
        return alpha << 24 | clamp((int) (r * 255.0F), 0, 255) << 16 | clamp((int) (g * 255.0F), 0, 255) << 8 | clamp((int) (b * 255.0F), 0, 255);
    }

    public static int smallestEncompassingPowerOfTwo(int value) {
        int v = value - 1;
        v |= v >> 1;
        v |= v >> 2;
        v |= v >> 4;
        v |= v >> 8;
        v |= v >> 16;
        return v + 1;
    }

    public static boolean isPowerOfTwo(int value) { return value != 0 && (value & value - 1) == 0; }

    public static int ceillog2(int value) {
        int v = isPowerOfTwo(value) ? value : smallestEncompassingPowerOfTwo(value);
        return 31 - Integer.numberOfLeadingZeros(v);
    }

    private Mth() {}
}
