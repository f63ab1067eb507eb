// Stand-in for Minecraft's ChunkGeneratorStructureState (TBATEC build, stubs/): what structure placement needs to know.
package net.minecraft.world.level.chunk;

public class ChunkGeneratorStructureState {
    private final long levelSeed;

    public ChunkGeneratorStructureState(long levelSeed) {
        this.levelSeed = levelSeed;
    }

    public long getLevelSeed() { return levelSeed; }
}
