// Stand-in for Minecraft's PositionalRandomFactory (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.level.levelgen;


public interface PositionalRandomFactory {
}
