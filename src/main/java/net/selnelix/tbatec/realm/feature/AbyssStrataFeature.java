/*
 * Recolours the base stone of every abyss column in the feature's chunk, from the lowest build
 * height up to y -10. Each y maps to one of ten repeating 5-block bands, whose boundaries two
 * layers of 2D noise shift per column. A stretched 3D noise field overrides the band with
 * blackstone pockets. Blocks are written straight into the chunk, and the result reports whether
 * anything changed.
 */
package net.selnelix.tbatec.realm.feature;

import com.mojang.serialization.Codec;

import net.selnelix.tbatec.realm.RealmTerrain;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;

/**
 * Replaces the base stone in the abyss with broad rock bands and small
 * blackstone pockets. Noise shifts the bands up and down, so a cavern wall
 * can reveal several strata instead of just one colour.
 */
public class AbyssStrataFeature extends Feature<NoneFeatureConfiguration> {

    private static final BlockState[] BANDS = {
            Blocks.TUFF.defaultBlockState(),
            Blocks.DEEPSLATE.defaultBlockState(),
            Blocks.TUFF.defaultBlockState(),
            Blocks.BASALT.defaultBlockState(),
            Blocks.DEEPSLATE.defaultBlockState(),
            Blocks.SMOOTH_BASALT.defaultBlockState(),
            Blocks.TUFF.defaultBlockState(),
            Blocks.DEEPSLATE.defaultBlockState(),
            Blocks.CALCITE.defaultBlockState(),
            Blocks.BASALT.defaultBlockState()
    };

    public AbyssStrataFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        SimplexNoise noise = RealmTerrain.noise(level.getSeed());
        // Clearing the low four bits snaps the origin to its chunk corner, so the loops cover
        // exactly that 16x16 chunk.
        int minX = context.origin().getX() & ~15;
        int minZ = context.origin().getZ() & ~15;
        int minY = level.getMinBuildHeight();
        ChunkAccess chunk = level.getChunk(context.origin());
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int edits = 0;

        for (int cx = 0; cx < 16; cx++) {
            for (int cz = 0; cz < 16; cz++) {
                int x = minX + cx;
                int z = minZ + cz;
                if (!RealmTerrain.inAbyss(x, z)) continue;

                // Two octaves of noise lift or lower the bands by several
                // blocks, so cliffs and caverns expose different colours.
                double undulation = 7.0D * noise.getValue(x / 96.0D, z / 96.0D)
                        + 2.0D * noise.getValue(x / 23.0D, z / 23.0D);
                for (int y = minY; y <= -10; y++) {
                    pos.set(x, y, z);
                    BlockState current = chunk.getBlockState(pos);
                    if (!isBaseStone(current)) continue;

                    BlockState replacement;
                    // The divisors make pockets wider than they are tall; only values above 0.62
                    // qualify.
                    if (noise.getValue(x / 21.0D, y / 13.0D, z / 21.0D) > 0.62D) {
                        replacement = Blocks.BLACKSTONE.defaultBlockState();
                    } else {
                        // floorMod keeps negative indices in range, so bands repeat every 50
                        // blocks. Example: y -33 with undulation 4.2 gives floor(-5.76) = -6, and
                        // floorMod(-6, 10) = 4, which is deepslate.
                        int band = Math.floorMod((int) Math.floor((y + undulation) / 5.0D), BANDS.length);
                        replacement = BANDS[band];
                    }
                    // Block states are shared instances, so != compares states; blocks already in
                    // the target state are neither rewritten nor counted.
                    if (replacement != current) {
                        chunk.setBlockState(pos, replacement, false);
                        edits++;
                    }
                }
            }
        }
        return edits > 0;
    }

    /**
     * Only these stones are replaced, so ores, air, fluids, blackstone, basalt, smooth basalt and
     * calcite are left untouched.
     */
    private static boolean isBaseStone(BlockState state) {
        Block block = state.getBlock();
        return block == Blocks.STONE || block == Blocks.DEEPSLATE || block == Blocks.TUFF
                || block == Blocks.GRANITE || block == Blocks.DIORITE || block == Blocks.ANDESITE;
    }
}
