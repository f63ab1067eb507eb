// Stand-in for Minecraft's MossBlock (TBATEC build, stubs/): bone meal spreads moss over nearby stone and dirt.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Bone meal turns stone, dirt, grass, tuff and deepslate in a 5×3×5 box into moss with some
 * carpets; Minecraft places its moss patch feature, which also adds plants.
 */
public class MossBlock extends Block implements BonemealableBlock {
    public static final MapCodec<MossBlock> CODEC = simpleCodec(MossBlock::new);

    public MossBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<MossBlock> codec() { return CODEC; }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) { return level.getBlockState(pos.above()).isAir(); }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-2, -1, -2), pos.offset(2, 1, 2))) {
            BlockState s = level.getBlockState(p);
            if ((s.is(Blocks.STONE) || s.is(Blocks.DIRT) || s.is(Blocks.GRASS_BLOCK) || s.is(Blocks.TUFF) || s.is(Blocks.DEEPSLATE))
                    && level.getBlockState(p.above()).isAir() && random.nextFloat() < 0.6F) {
                level.setBlock(p.immutable(), Blocks.MOSS_BLOCK.defaultBlockState(), UPDATE_CLIENTS);
                if (random.nextFloat() < 0.3F) level.setBlock(p.above(), Blocks.MOSS_CARPET.defaultBlockState(), UPDATE_CLIENTS);
            }
        }
    }
}
