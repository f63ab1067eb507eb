// Stand-in for Minecraft's LevelSimulatedRW (TBATEC build, stubs/): reads and writes used by features.
package net.minecraft.world.level;

public interface LevelSimulatedRW extends LevelSimulatedReader, LevelWriter {
}
