/*
 * Lays a short lava-and-magma channel across floors near the origin. place walks a randomly
 * curving path one block per step over floors found by floor, widens each path point into a disc
 * of candidate cells, and only once that whole set is known writes lava or magma over basalt on
 * each cell, then crusts the solid rim. The set must be complete before any write because each
 * cell's lava-or-magma choice looks its neighbours up in it.
 */
package net.selnelix.tbatec.realm.feature;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Lays a small winding river of lava and magma along the floor near the
 * origin. The path follows nearby solid floors with a slowly drifting heading
 * and stays within REACH blocks of the chunk centre.
 */
public class MagmaRiverFeature extends Feature<NoneFeatureConfiguration> {
    private static final int REACH = 18;

    public MagmaRiverFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos origin = context.origin();

        // Centre of the origin's 16×16 column: x 37 masks to 32, giving 40; the path may stray at
        // most REACH from it on each axis.
        int centerX = (origin.getX() & ~15) + 8;
        int centerZ = (origin.getZ() & ~15) + 8;
        // The start floor is searched from six above the origin down to eighteen below it.
        int y = floor(level, origin.getX(), origin.getY() + 6, origin.getZ(), 24);
        if (y == Integer.MIN_VALUE) return false;

        double x = origin.getX() + 0.5;
        double z = origin.getZ() + 0.5;
        double heading = random.nextDouble() * Math.PI * 2.0;
        double curve = 0.0;
        // One river in three uses radius 2 (13 cells per point), the rest radius 1 (5 cells in a
        // plus shape).
        int radius = random.nextInt(3) == 0 ? 2 : 1;

        List<BlockPos> path = new ArrayList<>();
        for (int step = 0; step < 56; step++) {
            int bx = Mth.floor(x);
            int bz = Mth.floor(z);
            if (Math.abs(bx - centerX) > REACH || Math.abs(bz - centerZ) > REACH) break;
            // Each step looks for floor from two above to two below the current height; no floor
            // or a height jump of two ends the path.
            int nextY = floor(level, bx, y + 2, bz, 4);
            if (nextY == Integer.MIN_VALUE || Math.abs(nextY - y) > 1) break;
            y = nextY;
            path.add(new BlockPos(bx, y, bz));

            // Turn rate drifts by at most ±0.125 per step and is held within ±0.18 radians; unit
            // steps can land on the same block twice, which the cell set absorbs.
            curve = Mth.clamp(curve + (random.nextDouble() - 0.5) * 0.25, -0.18, 0.18);
            heading += curve;
            x += Math.cos(heading);
            z += Math.sin(heading);
        }
        // Paths under 8 points place nothing.
        if (path.size() < 8) return false;

        LongOpenHashSet cells = new LongOpenHashSet();
        for (BlockPos center : path) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (dx * dx + dz * dz > radius * radius) continue;
                    BlockPos pos = center.offset(dx, 0, dz);
                    // Cells must be solid with air above, so the channel replaces the floor
                    // surface itself.
                    if (!level.getBlockState(pos).isSolid() || !level.getBlockState(pos.above()).isAir()) continue;
                    cells.add(pos.asLong());
                }
            }
        }

        BlockPos.MutableBlockPos side = new BlockPos.MutableBlockPos();
        int lava = 0;
        for (long encoded : cells) {
            BlockPos cell = BlockPos.of(encoded);
            // Lava only where every horizontal neighbour is river or solid, so it cannot spill out.
            boolean exposed = true;
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                side.setWithOffset(cell, dir);
                if (!cells.contains(side.asLong()) && !level.getBlockState(side).isSolid()) {
                    exposed = false;
                    break;
                }
            }
            // Basalt goes under every cell, whether it becomes lava or magma.
            level.setBlock(cell.below(), Blocks.BASALT.defaultBlockState(), 2);
            level.setBlock(cell, exposed
                    ? Blocks.LAVA.defaultBlockState()
                    : Blocks.MAGMA_BLOCK.defaultBlockState(), 2);
            if (exposed) lava++;
        }

        for (long encoded : cells) {
            BlockPos cell = BlockPos.of(encoded);
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                side.setWithOffset(cell, dir);
                if (cells.contains(side.asLong())) continue;
                BlockState state = level.getBlockState(side);
                if (state.isSolid() && !state.is(Blocks.LAVA) && level.getBlockState(side.above()).isAir()) {
                    // Rim blocks become magma, smooth basalt or blackstone at two-in-six odds
                    // each; only solid, non-lava blocks open above are replaced.
                    int roll = random.nextInt(6);
                    BlockState crust = roll < 2
                            ? Blocks.MAGMA_BLOCK.defaultBlockState()
                            : roll < 4
                            ? Blocks.SMOOTH_BASALT.defaultBlockState()
                            : Blocks.BLACKSTONE.defaultBlockState();
                    level.setBlock(side, crust, 2);
                }
            }
        }
        // Success counts lava cells only, so a channel written entirely as magma still returns
        // false.
        return lava > 0;
    }

    /**
     * Returns the y of the first solid, non-lava block with air directly above, scanning from y
     * down to y − maxDrop inclusive, or Integer.MIN_VALUE when none is found.
     */
    private static int floor(WorldGenLevel level, int x, int y, int z, int maxDrop) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, y, z);
        for (int i = 0; i <= maxDrop; i++) {
            pos.setY(y - i);
            BlockState state = level.getBlockState(pos);
            if (state.isSolid() && !state.is(Blocks.LAVA) && level.getBlockState(pos.above()).isAir()) {
                return pos.getY();
            }
        }
        return Integer.MIN_VALUE;
    }
}
