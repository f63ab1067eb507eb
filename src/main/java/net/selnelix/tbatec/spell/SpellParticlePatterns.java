/*
 * Pure functions that place particle points in a local frame whose z axis points forward; orient
 * then turns that frame onto a world direction. Index and count choose each point's slot, and a
 * tick value makes the cone and buff patterns drift over time.
 */
package net.selnelix.tbatec.spell;

import net.minecraft.world.phys.Vec3;

/** Stateless particle spatial formulas. */
public final class SpellParticlePatterns {
    /**
     * π/8 radians, so the cone's radius grows by about 0.414 per block of forward distance.
     */
    public static final double CONE_HALF_ANGLE = 0.39269908169872414;

    public static Vec3 arrow(int index, int count, double range) {
        // Spaces points evenly from 0 to range, so count 3 with range 10 gives 0, 5 and 10; a
        // single point sits at the midpoint.
        return new Vec3(0.0D, 0.0D, count <= 1 ? range / 2.0D : range * index / (count - 1.0D));
    }

    public static Vec3 buff(int index, int count, double tick, double radius, double height) {
        double start = fraction(index / (double) count + tick / 60.0D);
        double angle = start * 2.0D * Math.PI + tick / 20.0D;
        return new Vec3(Math.cos(angle) * radius, start * height, Math.sin(angle) * radius);
    }

    public static Vec3 cone(int index, int count, double tick, double range) {
        // Each point's forward progress wraps every 30 ticks. The 2.4-radian step per index
        // spreads consecutive points around the axis.
        double progress = fraction(index / (double) count + tick / 30.0D);
        double radius = progress * range * Math.tan(CONE_HALF_ANGLE);
        double lane = index * 2.4D;
        return new Vec3(Math.cos(lane) * radius, Math.sin(lane) * radius, progress * range);
    }

    public static Vec3 circle(int index, int count, double progress, double radius) {
        double angle = 2.0D * Math.PI * index / count;
        double distance = Math.clamp(progress, 0.0D, 1.0D) * radius;
        return new Vec3(Math.cos(angle) * distance, 0.0D, Math.sin(angle) * distance);
    }

    public static Vec3 trap(int index) {
        // Taking the fractional part of the index times fixed steps scatters the points over a
        // unit square centred on the origin, 0.1 above it.
        double x = index * (377_438_833.0D / (Math.pow(10.0D, 9.0D) / 2.0D));
        double z = index * (569_840_291.0D / Math.pow(10.0D, 9.0D));
        return new Vec3(fraction(x) - 0.5D, 0.1D, fraction(z) - 0.5D);
    }

    public static Vec3 orient(Vec3 local, Vec3 direction) {
        Vec3 forward = direction.normalize();
        Vec3 side = forward.cross(new Vec3(0, 1, 0));
        // For a straight up or down direction the cross product vanishes, so the side axis falls
        // back to +x.
        side = side.lengthSqr() < 1.0D / Math.pow(10.0D, 8.0D) ? new Vec3(1, 0, 0) : side.normalize();
        Vec3 up = side.cross(forward).normalize();
        return side.scale(local.x).add(up.scale(local.y)).add(forward.scale(local.z));
    }

    private static double fraction(double value) { return value - Math.floor(value); }
}
