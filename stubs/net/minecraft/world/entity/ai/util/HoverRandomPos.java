// Stand-in for Minecraft's HoverRandomPos (TBATEC build, stubs/): random nearby places in the air.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class HoverRandomPos {
    public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical, double dirX, double dirZ,
                              float maxAngle, int maxAboveGround, int minAboveGround) {
        Level level = mob.level();
        return RandomPos.generateRandomPos(mob, () -> {
            BlockPos offset = RandomPos.generateRandomDirectionWithinRadians(mob.getRandom(), horizontal, vertical,
                    0, dirX, dirZ, maxAngle);
            BlockPos pos = offset == null ? null : RandomPos.offset(mob, offset, true);
            if (pos == null) return null;
            pos = RandomPos.moveUpOutOfSolid(pos, pos.getY() + vertical, q -> !level.getBlockState(q).isAir());
            int above = 0;
            BlockPos floor = pos;
            while (above < maxAboveGround + 1 && level.getBlockState(floor.below()).isAir()) {
                floor = floor.below();
                above++;
            }
            // Minecraft raises the place by a random height between min and max above solid
            // ground, while this stub only raises it to the minimum.
            if (above <= maxAboveGround && above < minAboveGround) pos = pos.above(minAboveGround - above);
            return level.getFluidState(pos).isEmpty() ? pos : null;
        });
    }
}
