/*
 * Grows a crystal spike down from a cave ceiling found above the origin and, one time in three, a
 * shorter one up from the floor beneath it. place searches for the ceiling, picks material, length
 * and radius, and passes them to spike. spike stacks shrinking discs and caps the column with an
 * amethyst cluster facing the growth direction. countAlong measures a grown column so the floor
 * search starts below it and the tip lands at its end.
 */
package net.selnelix.tbatec.realm.feature;

import com.mojang.serialization.Codec;

import net.selnelix.tbatec.realm.ModRealm;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Grows tapering crystal spikes down from cave ceilings, with occasional
 * shorter ones up from the floor below. Each spike is tipped with an
 * amethyst cluster.
 */
public class CrystalStalactiteFeature extends Feature<NoneFeatureConfiguration> {

    public CrystalStalactiteFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos origin = context.origin();
        if (!level.getBlockState(origin).isAir()) return false; // origin must be open air
        BlockPos.MutableBlockPos cursor = origin.mutable();

        // Find the cavern ceiling instead of assuming every generation anchor is
        // directly attached above a stone block.
        int limit = Math.min(level.getMaxBuildHeight() - 1, origin.getY() + 28);
        while (cursor.getY() < limit && level.getBlockState(cursor.above()).isAir())
            cursor.move(Direction.UP);
        // The climb covers at most 28 blocks of air; reaching the limit or ending under a
        // non-solid block means there is no ceiling, so nothing is placed.
        if (cursor.getY() >= limit || !level.getBlockState(cursor.above()).isSolid()) return false;

        BlockState material = random.nextInt(5) == 0
                ? Blocks.AMETHYST_BLOCK.defaultBlockState()
                : ModRealm.ABYSS_CRYSTAL.get().defaultBlockState();
        // Length 3 to 10 blocks, radius 0.6 to 2.2.
        int length = 3 + random.nextInt(8);
        double radius = 0.6D + random.nextDouble() * 1.6D;
        boolean grown = spike(level, cursor.immutable(), Direction.DOWN, length,
                radius, material, random);

        if (random.nextInt(3) == 0) {
            BlockPos.MutableBlockPos floor = cursor.mutable()
                    .move(Direction.DOWN, countAlong(level, cursor, Direction.DOWN, material) + 1);
            int floorLimit = Math.max(level.getMinBuildHeight() + 1, cursor.getY() - 40);
            while (floor.getY() > floorLimit && level.getBlockState(floor.below()).isAir())
                floor.move(Direction.DOWN);
            // Needs solid ground within 40 blocks and no fluid where the upward spike would start.
            if (floor.getY() > floorLimit && level.getBlockState(floor.below()).isSolid()
                    && level.getFluidState(floor).isEmpty()) {
                grown |= spike(level, floor.immutable(), Direction.UP,
                        Math.max(2, length / 2), radius * 0.8D, material, random);
            }
        }
        return grown;
    }

    private static boolean spike(WorldGenLevel level, BlockPos root, Direction growth, int length,
                                 double radius, BlockState material, RandomSource random) {
        int placed = 0;
        int reach = (int) Math.ceil(radius);
        for (int step = 0; step < length; step++) {
            // The radius shrinks linearly toward 0 at the tip, and the +0.25 slack always keeps
            // the centre block: radius 1.5 over 4 steps gives a 3x3 square, a plus of 5, then
            // single blocks.
            double localRadius = radius * (1.0D - step / (double) length);
            BlockPos centre = root.relative(growth, step);
            // Growth stops at the first obstruction on the axis, leaving a shorter spike.
            if (!level.getBlockState(centre).isAir()) break;
            for (int x = -reach; x <= reach; x++) {
                for (int z = -reach; z <= reach; z++) {
                    if (x * x + z * z > localRadius * localRadius + 0.25D) continue;
                    BlockPos pos = centre.offset(x, 0, z);
                    if (!level.getBlockState(pos).isAir() || !level.getFluidState(pos).isEmpty()) continue;
                    level.setBlock(pos, material, Block.UPDATE_CLIENTS);
                    placed++;
                }
            }
        }

        // The cluster goes on the first block past the placed column, or on the root itself when
        // nothing was placed.
        BlockPos tip = root.relative(growth, placed > 0 ? Math.min(length, countAlong(level, root, growth, material)) : 0);
        if (level.getBlockState(tip).isAir()) {
            level.setBlock(tip, Blocks.AMETHYST_CLUSTER.defaultBlockState()
                    .setValue(AmethystClusterBlock.FACING, growth), Block.UPDATE_CLIENTS);
            placed++;
        }
        return placed > 0;
    }

    private static int countAlong(WorldGenLevel level, BlockPos root, Direction growth, BlockState material) {
        int length = 0;
        // Stops after 16 blocks.
        while (length < 16 && level.getBlockState(root.relative(growth, length)).is(material.getBlock()))
            length++;
        return length;
    }
}
