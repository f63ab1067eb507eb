// Stand-in for Minecraft's CollisionGetter (TBATEC build, stubs/): block collision tests against boxes.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface CollisionGetter extends BlockGetter {

    default boolean noCollision(AABB box) { return noCollision(null, box); }

    /**
     * Tests block shapes only, while Minecraft's noCollision also fails on colliding entities and
     * on the world border.
     */
    default boolean noCollision(Entity entity, AABB box) {
        AABB test = box.deflate(1.0E-7);
        for (VoxelShape shape : getBlockCollisions(entity, box)) {
            for (AABB b : shape.toAabbs()) if (b.intersects(test)) return false;
        }
        return true;
    }

    default Iterable<VoxelShape> getBlockCollisions(Entity entity, AABB box) {
        List<VoxelShape> out = new ArrayList<>();
        CollisionContext ctx = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        int x0 = (int) Math.floor(box.minX - 1.0E-7) - 1, x1 = (int) Math.floor(box.maxX + 1.0E-7) + 1;
        int y0 = (int) Math.floor(box.minY - 1.0E-7) - 1, y1 = (int) Math.floor(box.maxY + 1.0E-7) + 1;
        int z0 = (int) Math.floor(box.minZ - 1.0E-7) - 1, z1 = (int) Math.floor(box.maxZ + 1.0E-7) + 1;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    pos.set(x, y, z);
                    BlockState state = getBlockState(pos);
                    if (state.isAir()) continue;
                    VoxelShape shape = state.getCollisionShape(this, pos.immutable(), ctx);
                    // Keeps every non-empty shape in range, even one that misses the box, while
                    // Minecraft yields only intersecting shapes.
                    if (!shape.isEmpty()) out.add(shape.move(x, y, z));
                }
            }
        }
        return out;
    }
}
