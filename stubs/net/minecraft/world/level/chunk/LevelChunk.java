// Stand-in for Minecraft's LevelChunk (TBATEC build, stubs/): a chunk view onto a Level's block map.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * Reads and writes through the owning Level, folding positions into this chunk's 16x16 column,
 * where Minecraft's LevelChunk stores its own sections.
 */
public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    private BlockPos clamp(BlockPos pos) {
        return new BlockPos(chunkPos.getMinBlockX() + (pos.getX() & 15), pos.getY(), chunkPos.getMinBlockZ() + (pos.getZ() & 15));
    }

    @Override
    public BlockState getBlockState(BlockPos pos) { return level.getBlockState(clamp(pos)); }

    @Override
    public FluidState getFluidState(BlockPos pos) { return level.getFluidState(clamp(pos)); }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return level.getBlockEntity(clamp(pos)); }

    @Override
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        BlockPos at = clamp(pos);
        BlockState old = level.getBlockState(at);
        if (old == state) return null;
        int flags = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0);
        level.setBlock(at, state, flags, 0);
        setUnsaved(true);
        return old;
    }
}
