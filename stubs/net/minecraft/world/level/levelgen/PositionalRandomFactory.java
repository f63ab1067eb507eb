// Stand-in for Minecraft's PositionalRandomFactory (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public interface PositionalRandomFactory {
}
