// Stand-in for Minecraft's GrowingPlantHeadBlock (TBATEC build, stubs/): the growing tip of a vine-like plant.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Tip of a plant that grows one block along growthDirection on random ticks until AGE 25; unlike
 * Minecraft's class, it cannot be bone-mealed and grows only into air.
 */
public abstract class GrowingPlantHeadBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_25;
    public static final int MAX_AGE = 25;
    protected final Direction growthDirection;
    private final double growPerTickProbability;

    protected GrowingPlantHeadBlock(Properties properties, Direction growthDirection, double growPerTickProbability) {
        super(properties);
        this.growthDirection = growthDirection;
        this.growPerTickProbability = growPerTickProbability;
        registerDefaultState(defaultBlockState().setValue(AGE, 0));
    }

    @Override
    protected abstract MapCodec<? extends GrowingPlantHeadBlock> codec();

    protected abstract Block getBodyBlock();

    @Override
    protected boolean isRandomlyTicking(BlockState state) { return state.getValue(AGE) < MAX_AGE; }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockPos next = pos.relative(growthDirection);
        if (state.getValue(AGE) < MAX_AGE && random.nextDouble() < growPerTickProbability && level.getBlockState(next).isAir()) {
            level.setBlockAndUpdate(next, state.cycle(AGE));
            level.setBlockAndUpdate(pos, getBodyBlock().withPropertiesOf(state));
        }
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos attach = pos.relative(growthDirection.getOpposite());
        BlockState s = level.getBlockState(attach);
        return s.is(this) || s.is(getBodyBlock()) || s.isFaceSturdy(level, attach, growthDirection);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        // Turns to air at once with no drops, whereas Minecraft schedules a tick that breaks the
        // block.
        if (direction == growthDirection.getOpposite() && !state.canSurvive(level, pos)) return Blocks.AIR.defaultBlockState();
        if (direction == growthDirection && (neighbor.is(this) || neighbor.is(getBodyBlock()))) return getBodyBlock().withPropertiesOf(state);
        return super.updateShape(state, direction, neighbor, level, pos, neighborPos);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }
}
