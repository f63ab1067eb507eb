// Stand-in for Minecraft's RandomPos (TBATEC build, stubs/): picks random nearby positions.
package net.minecraft.world.entity.ai.util;

import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class RandomPos {
    /** A random offset within the horizontal and vertical ranges. */
    public static BlockPos generateRandomDirection(RandomSource random, int horizontal, int vertical) {
        int x = random.nextInt(2 * horizontal + 1) - horizontal;
        int y = random.nextInt(2 * vertical + 1) - vertical;
        int z = random.nextInt(2 * horizontal + 1) - horizontal;
        return new BlockPos(x, y, z);
    }

    /** A random offset within the ranges, pointing within maxAngle of the given direction. */
    public static BlockPos generateRandomDirectionWithinRadians(RandomSource random, int horizontal,
            int vertical, int yOffset, double dirX, double dirZ, double maxAngle) {
        double angle = Math.atan2(dirZ, dirX) - Math.PI / 2.0 + (2.0 * random.nextDouble() - 1.0) * maxAngle;
        double dist = Math.sqrt(random.nextDouble()) * Math.sqrt(2.0) * horizontal;
        double x = -dist * Math.sin(angle);
        double z = dist * Math.cos(angle);
        if (Math.abs(x) > horizontal || Math.abs(z) > horizontal) return null;
        int y = random.nextInt(2 * vertical + 1) - vertical + yOffset;
        return BlockPos.containing(x, y, z);
    }

    /** Ten candidates, the one the mob values most (within its restriction when it has one). */
    public static Vec3 generateRandomPos(PathfinderMob mob, java.util.function.Supplier<BlockPos> candidates) {
        return generateRandomPos(candidates, mob::getWalkTargetValue);
    }

    public static Vec3 generateRandomPos(java.util.function.Supplier<BlockPos> candidates,
                                         ToDoubleFunction<BlockPos> value) {
        double best = Double.NEGATIVE_INFINITY;
        BlockPos bestPos = null;
        for (int i = 0; i < 10; i++) {
            BlockPos pos = candidates.get();
            if (pos == null) continue;
            double v = value.applyAsDouble(pos);
            if (v > best) {
                best = v;
                bestPos = pos;
            }
        }
        return bestPos == null ? null : new Vec3(bestPos.getX() + 0.5, bestPos.getY(), bestPos.getZ() + 0.5);
    }

    /** Moves the position up while the predicate holds, at most maxUp blocks. */
    public static BlockPos moveUpOutOfSolid(BlockPos pos, int maxY, Predicate<BlockPos> solid) {
        BlockPos p = pos;
        while (solid.test(p) && p.getY() < maxY) p = p.above();
        return p;
    }

    /** The mob-relative offset as an absolute position, or null if it leaves the mob's restriction. */
    static BlockPos offset(PathfinderMob mob, BlockPos offset, boolean restricted) {
        // For a restricted mob, Minecraft also shifts x and z a random amount toward the
        // restriction centre; this stub adds the offset unchanged.
        BlockPos pos = mob.blockPosition().offset(offset.getX(), offset.getY(), offset.getZ());
        if (restricted && mob.hasRestriction() && !mob.isWithinRestriction(pos)) return null;
        return pos;
    }
}
