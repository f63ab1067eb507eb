// Stand-in for Minecraft's LevelSimulatedReader (TBATEC build, stubs/): predicate reads used by features.
package net.minecraft.world.level;



public interface LevelSimulatedReader {
}
