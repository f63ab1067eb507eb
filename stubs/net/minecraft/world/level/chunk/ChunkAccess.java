// Stand-in for Minecraft's ChunkAccess (TBATEC build, stubs/): a 16x16 column of a level.
package net.minecraft.world.level.chunk;


import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Takes its height from the level; markPosForPostprocessing and setUnsaved do nothing here,
 * whereas Minecraft records both.
 */
public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor levelHeightAccessor;

    protected ChunkAccess(ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {
        this.chunkPos = chunkPos;
        this.levelHeightAccessor = heightAccessor;
    }

    public ChunkPos getPos() { return chunkPos; }

    public abstract BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving);

    public void markPosForPostprocessing(BlockPos pos) {}

    public void setUnsaved(boolean unsaved) {}

    @Override
    public int getMinBuildHeight() { return levelHeightAccessor.getMinBuildHeight(); }

    @Override
    public int getHeight() { return levelHeightAccessor.getHeight(); }
}
