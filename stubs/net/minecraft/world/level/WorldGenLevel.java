// Stand-in for Minecraft's WorldGenLevel (TBATEC build, stubs/): the level features and structures write into.
package net.minecraft.world.level;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();
}
