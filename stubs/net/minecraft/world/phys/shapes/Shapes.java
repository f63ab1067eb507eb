// Stand-in for Minecraft's Shapes (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    public static final double EPSILON = 1.0E-7;

    private Shapes() {}

    public static VoxelShape empty() { return EMPTY; }

    public static VoxelShape block() { return BLOCK; }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x1 > x2 || y1 > y2 || z1 > z2) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        return create(x1, y1, z1, x2, y2, z2);
    }

    public static VoxelShape create(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x2 - x1 < EPSILON || y2 - y1 < EPSILON || z2 - z1 < EPSILON) return EMPTY;
        if (x1 == 0 && y1 == 0 && z1 == 0 && x2 == 1 && y2 == 1 && z2 == 1) return BLOCK;
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    public static VoxelShape or(VoxelShape a, VoxelShape b) { return join(a, b, BooleanOp.OR); }

    public static VoxelShape join(VoxelShape a, VoxelShape b, BooleanOp op) {
        List<AABB> out = new ArrayList<>();
        // Here OR just lists both shapes' boxes, overlaps included, and every op other than OR and
        // AND counts as the first shape minus the second; Minecraft evaluates the given BooleanOp
        // on a voxel grid and merges the result into an optimised shape.
        if (op == BooleanOp.OR) {
            out.addAll(a.boxes);
            out.addAll(b.boxes);
        } else if (op == BooleanOp.AND) {
            for (AABB x : a.boxes) for (AABB y : b.boxes) if (x.intersects(y)) out.add(x.intersect(y));
        } else {
            out.addAll(a.boxes);
            for (AABB cut : b.boxes) {
                List<AABB> next = new ArrayList<>();
                for (AABB x : out) subtract(x, cut, next);
                out = next;
            }
        }
        return out.isEmpty() ? EMPTY : new VoxelShape(out);
    }

    private static void subtract(AABB x, AABB cut, List<AABB> out) {
        if (!x.intersects(cut)) { out.add(x); return; }
        AABB i = x.intersect(cut);
        if (x.minX < i.minX) out.add(new AABB(x.minX, x.minY, x.minZ, i.minX, x.maxY, x.maxZ));
        if (i.maxX < x.maxX) out.add(new AABB(i.maxX, x.minY, x.minZ, x.maxX, x.maxY, x.maxZ));
        if (x.minY < i.minY) out.add(new AABB(i.minX, x.minY, x.minZ, i.maxX, i.minY, x.maxZ));
        if (i.maxY < x.maxY) out.add(new AABB(i.minX, i.maxY, x.minZ, i.maxX, x.maxY, x.maxZ));
        if (x.minZ < i.minZ) out.add(new AABB(i.minX, i.minY, x.minZ, i.maxX, i.maxY, i.minZ));
        if (i.maxZ < x.maxZ) out.add(new AABB(i.minX, i.minY, i.maxZ, i.maxX, i.maxY, x.maxZ));
    }
}
