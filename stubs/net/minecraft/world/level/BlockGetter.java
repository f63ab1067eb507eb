// Stand-in for Minecraft's BlockGetter (TBATEC build, stubs/): block/fluid/block-entity lookup and ray clipping.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Clips the context's block shape directly, unlike Minecraft, which passes it through
 * clipWithInteractionOverride so that a block's interaction shape can decide the hit.
 */
public interface BlockGetter extends LevelHeightAccessor {
    BlockEntity getBlockEntity(BlockPos pos);

    default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
        BlockEntity be = getBlockEntity(pos);
        return be != null && be.getType() == type ? Optional.of(type.getBlockEntity(this, pos)) : Optional.empty();
    }

    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    default int getMaxLightLevel() { return 15; }

    // Walks the voxels along the segment and returns the first block (or fluid, per the context) shape it enters.
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        Vec3 d = to.subtract(from);
        if (d.lengthSqr() < 1.0E-14) {
            return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
        }
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.x);
        double tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.y);
        double tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.z);
        double tx = sx > 0 ? (x + 1 - from.x) * tdx : sx < 0 ? (from.x - x) * tdx : Double.MAX_VALUE;
        double ty = sy > 0 ? (y + 1 - from.y) * tdy : sy < 0 ? (from.y - y) * tdy : Double.MAX_VALUE;
        double tz = sz > 0 ? (z + 1 - from.z) * tdz : sz < 0 ? (from.z - z) * tdz : Double.MAX_VALUE;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The walk gives up after 100000 voxels and reports a miss, while Minecraft's block
        // traversal has no such cap.
        for (int steps = 0; steps < 100000; steps++) {
            pos.set(x, y, z);
            if (!isOutsideBuildHeight(y)) {
                BlockState state = getBlockState(pos);
                FluidState fluid = getFluidState(pos);
                BlockPos at = pos.immutable();
                BlockHitResult blockHit = state.isAir() ? null : context.getBlockShape(state, this, at).clip(from, to, at);
                BlockHitResult fluidHit = fluid.isEmpty() || !context.isFluidIncluded(fluid) ? null : context.getFluidShape(fluid, this, at).clip(from, to, at);
                if (blockHit != null || fluidHit != null) {
                    if (blockHit == null) return fluidHit;
                    if (fluidHit == null) return blockHit;
                    return from.distanceToSqr(blockHit.getLocation()) <= from.distanceToSqr(fluidHit.getLocation()) ? blockHit : fluidHit;
                }
            }
            double next = Math.min(tx, Math.min(ty, tz));
            if (next > 1.0) break;
            if (tx == next) { x += sx; tx += tdx; }
            else if (ty == next) { y += sy; ty += tdy; }
            else { z += sz; tz += tdz; }
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getNearest(back.x, back.y, back.z), BlockPos.containing(to));
    }
}
