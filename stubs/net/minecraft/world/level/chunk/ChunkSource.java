// Stand-in for Minecraft's ChunkSource (TBATEC build, stubs/): hands out chunk views of a level.
package net.minecraft.world.level.chunk;


public abstract class ChunkSource implements AutoCloseable {

    @Override
    public void close() {
    }
}
