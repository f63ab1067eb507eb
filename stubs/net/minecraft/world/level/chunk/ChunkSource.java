// Stand-in for Minecraft's ChunkSource (TBATEC build, stubs/): hands out chunk views of a level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.BlockGetter;

public abstract class ChunkSource implements AutoCloseable {
    public abstract ChunkAccess getChunk(int x, int z, boolean load);

    public boolean hasChunk(int x, int z) { return getChunk(x, z, false) != null; }

    public abstract BlockGetter getLevel();

    @Override
    public void close() {
    }
}
