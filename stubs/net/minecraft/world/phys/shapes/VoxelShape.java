// Stand-in for Minecraft's VoxelShape (TBATEC build, stubs/): a union of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public List<AABB> toAabbs() { return boxes; }

    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB o : boxes) b = b.minmax(o);
        return b;
    }

    public double max(Direction.Axis axis) { return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : bounds().max(axis); }

    public VoxelShape move(double x, double y, double z) {
        List<AABB> moved = new ArrayList<>();
        for (AABB b : boxes) moved.add(b.move(x, y, z));
        return new VoxelShape(moved);
    }

    /**
     * Minecraft returns null at once for a ray whose squared length is under 1.0E-7; this stub
     * clips each box without that check.
     */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        if (boxes.isEmpty()) return null;
        double[] best = null;
        for (AABB b : boxes) {
            double[] t = b.move(pos).clipT(from, to);
            if (t != null && (best == null || t[0] < best[0])) best = t;
        }
        if (best == null) return null;
        Vec3 at = from.add(to.subtract(from).scale(best[0]));
        if (best[1] < 0) {
            Direction d = Direction.getNearest(from.x - to.x, from.y - to.y, from.z - to.z);
            return new BlockHitResult(at, d, pos, true);
        }
        return new BlockHitResult(at, AABB.clipFace(best), pos, false);
    }

    @Override
    public String toString() { return "VoxelShape" + boxes; }
}
