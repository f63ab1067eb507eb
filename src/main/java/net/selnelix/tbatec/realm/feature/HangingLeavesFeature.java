/*
 * Searches down from the origin for the underside of a leaf mass and hangs a strand below it: one
 * to three persistent copies of the leaf block found, then cave vine stems ending in a head. The
 * downward scan runs first and must end in air under the leaves before anything is built.
 */
package net.selnelix.tbatec.realm.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.GrowingPlantHeadBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/** Hangs a short strand of leaves, ending in cave vines, below the underside of a leaf canopy. */
public class HangingLeavesFeature extends Feature<NoneFeatureConfiguration> {
    public HangingLeavesFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos.MutableBlockPos pos = context.origin().mutable();
        // Scan floor is 48 below the origin but never under one above the minimum build height;
        // origin y 70 with minimum −64 gives 22.
        int lowest = Math.max(level.getMinBuildHeight() + 1, pos.getY() - 48);
        BlockState sourceLeaves = null;

        // Air above the canopy is passed, the last leaf met is kept, the first air under leaves
        // stops the scan, and any other block aborts.
        while (pos.getY() > lowest) {
            pos.move(0, -1, 0);
            BlockState state = level.getBlockState(pos);
            if (state.is(BlockTags.LEAVES)) {
                sourceLeaves = state;
            } else if (sourceLeaves != null && state.isAir()) {
                break;
            } else if (!state.isAir() && !state.is(BlockTags.LEAVES)) {
                return false;
            }
        }

        // Also fails when the scan hit the floor without reaching air under the leaves.
        if (sourceLeaves == null || !level.getBlockState(pos).isAir()) return false;

        BlockState vines = sourceLeaves.hasProperty(LeavesBlock.PERSISTENT)
                ? sourceLeaves.setValue(LeavesBlock.PERSISTENT, true)
                : sourceLeaves;
        // Strand length ranges from 3 blocks (1 + 2) to 10 (3 + 7).
        int leafPart = 1 + random.nextInt(3);
        int vinePart = 2 + random.nextInt(6);
        int placed = 0;

        for (int i = 0; i < leafPart + vinePart; i++) {
            BlockPos place = pos.below(i);
            // Each block needs air at its spot and just below, so the strand stops early above an
            // obstacle.
            if (!level.getBlockState(place).isAir() || !level.getBlockState(place.below()).isAir()) break;
            BlockState next;
            if (i < leafPart) {
                next = vines;
            } else if (i == leafPart + vinePart - 1 || !level.getBlockState(place.below(2)).isAir()) {
                next = Blocks.CAVE_VINES.defaultBlockState()
                        .setValue(GrowingPlantHeadBlock.AGE, 25)
                        .setValue(CaveVines.BERRIES, random.nextInt(3) != 0);
                // The head is written here and the loop exits before the shared setBlock; flag 2
                // updates clients without neighbour updates.
                level.setBlock(place, next, 2);
                placed++;
                break;
            } else {
                next = Blocks.CAVE_VINES_PLANT.defaultBlockState().setValue(CaveVines.BERRIES, random.nextInt(4) == 0);
            }
            level.setBlock(place, next, 2);
            placed++;
        }

        return placed > 0;
    }
}
