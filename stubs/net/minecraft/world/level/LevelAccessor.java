// Stand-in for Minecraft's LevelAccessor (TBATEC build, stubs/): a level as seen by blocks and features.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends CommonLevelAccessor, LevelTimeAccess {

    Difficulty getDifficulty();

    void scheduleTick(BlockPos pos, Fluid fluid, int delay);

    void levelEvent(Player except, int type, BlockPos pos, int data);

    default void levelEvent(int type, BlockPos pos, int data) { levelEvent(null, type, pos, data); }
}
