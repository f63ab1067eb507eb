// Stand-in for Minecraft's LandRandomPos (TBATEC build, stubs/): random nearby standing places out of water.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LandRandomPos {
    public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) {
        return RandomPos.generateRandomPos(mob, () -> ground(mob, RandomPos.offset(mob,
                RandomPos.generateRandomDirection(mob.getRandom(), horizontal, vertical), true), vertical));
    }

    /** The standing place in the column of the position: the first air block over a solid one, within
     * the vertical range (a column without ground in reach is taken at the mob's own level, where
     * entities rest over open space); null when that place is blocked or water. */
    static BlockPos ground(PathfinderMob mob, BlockPos pos, int vertical) {
        if (pos == null) return null;
        Level level = mob.level();
        BlockPos p = RandomPos.moveUpOutOfSolid(pos, pos.getY() + vertical, q -> !level.getBlockState(q).isAir());
        for (int i = 0; i <= 2 * vertical && level.getBlockState(p.below()).isAir(); i++) p = p.below();
        if (level.getBlockState(p.below()).isAir()) p = new BlockPos(p.getX(), mob.getBlockY(), p.getZ());
        if (!level.getBlockState(p).isAir()) return null;
        if (!level.getFluidState(p).isEmpty() || !level.getFluidState(p.below()).isEmpty()) return null;
        return p;
    }
}
