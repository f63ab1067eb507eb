// Stand-in for Minecraft's WorldGenLevel (TBATEC build, stubs/): the level features and structures write into.
package net.minecraft.world.level;



public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();
}
