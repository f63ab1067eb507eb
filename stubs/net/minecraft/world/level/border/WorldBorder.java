// Stand-in for Minecraft's WorldBorder (TBATEC build, stubs/): a square border around a centre.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

/**
 * A fixed border of maximum size centred at the origin; unlike Minecraft's, it can't be moved or
 * resized.
 */
public class WorldBorder {
    public static final double MAX_SIZE = 5.9999968E7;
    private double centerX;
    private double centerZ;
    private double size = MAX_SIZE;

    public boolean isWithinBounds(AABB box) { return isWithinBounds(box.minX, box.minZ, box.maxX - 1.0E-5, box.maxZ - 1.0E-5); }

    private boolean isWithinBounds(double x1, double z1, double x2, double z2) {
        return x1 >= getMinX() && x2 < getMaxX() && z1 >= getMinZ() && z2 < getMaxZ();
    }

    public double getMinX() { return centerX - size / 2; }

    public double getMinZ() { return centerZ - size / 2; }

    public double getMaxX() { return centerX + size / 2; }

    public double getMaxZ() { return centerZ + size / 2; }
}
