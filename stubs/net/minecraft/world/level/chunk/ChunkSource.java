// Stand-in for Minecraft's ChunkSource (TBATEC build, stubs/): hands out chunk views of a level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.BlockGetter;

public abstract class ChunkSource implements AutoCloseable {
    public abstract ChunkAccess getChunk(int x, int z, boolean load);

    @Override
    public void close() {
    }
}
