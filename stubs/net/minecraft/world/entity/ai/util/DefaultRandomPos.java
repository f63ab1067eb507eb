// Stand-in for Minecraft's DefaultRandomPos (TBATEC build, stubs/): random nearby positions, away or towards.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/**
 * Candidates here are never rejected for lacking footing, for a pathfinding malus or for the
 * world's height limits, as they are in Minecraft's DefaultRandomPos.
 */
public class DefaultRandomPos {
    public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) {
        return RandomPos.generateRandomPos(mob, () -> RandomPos.offset(mob,
                RandomPos.generateRandomDirection(mob.getRandom(), horizontal, vertical), true));
    }

    public static Vec3 getPosTowards(PathfinderMob mob, int horizontal, int vertical, Vec3 towards, double maxAngle) {
        Vec3 dir = towards.subtract(mob.getX(), mob.getY(), mob.getZ());
        return directed(mob, horizontal, vertical, dir, maxAngle);
    }

    public static Vec3 getPosAway(PathfinderMob mob, int horizontal, int vertical, Vec3 away) {
        Vec3 dir = mob.position().subtract(away);
        return directed(mob, horizontal, vertical, dir, Math.PI / 2.0);
    }

    static Vec3 directed(PathfinderMob mob, int horizontal, int vertical, Vec3 dir, double maxAngle) {
        return RandomPos.generateRandomPos(mob, () -> {
            BlockPos offset = RandomPos.generateRandomDirectionWithinRadians(mob.getRandom(), horizontal, vertical,
                    0, dir.x, dir.z, maxAngle);
            return offset == null ? null : RandomPos.offset(mob, offset, true);
        });
    }
}
