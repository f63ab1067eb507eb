// Stand-in for Minecraft's FireBlock (TBATEC build, stubs/): fire that ages, spreads to flammable neighbours and burns out.
package net.minecraft.world.level.block;

import java.util.IdentityHashMap;
import java.util.Map;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FireBlock extends BaseFireBlock {
    public static final MapCodec<FireBlock> CODEC = simpleCodec(FireBlock::new);
    public static final IntegerProperty AGE = BlockStateProperties.AGE_15;
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final BooleanProperty UP = BlockStateProperties.UP;
    private final Map<Block, Integer> igniteOdds = new IdentityHashMap<>();
    private final Map<Block, Integer> burnOdds = new IdentityHashMap<>();

    public FireBlock(Properties properties) {
        super(properties, 1.0F);
        registerDefaultState(defaultBlockState().setValue(AGE, 0).setValue(NORTH, false).setValue(EAST, false)
                .setValue(SOUTH, false).setValue(WEST, false).setValue(UP, false));
    }

    @Override
    protected MapCodec<FireBlock> codec() { return CODEC; }

    public void setFlammable(Block block, int encouragement, int flammability) {
        igniteOdds.put(block, encouragement);
        burnOdds.put(block, flammability);
    }

    public int getBurnOdds(BlockState state) { return state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED) ? 0 : burnOdds.getOrDefault(state.getBlock(), 0); }

    public int getIgniteOdds(BlockState state) { return state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED) ? 0 : igniteOdds.getOrDefault(state.getBlock(), 0); }

    protected boolean canBurn(BlockState state) { return getIgniteOdds(state) > 0; }

    public BlockState getStateForPlacement(BlockGetter level, BlockPos pos) {
        BlockPos below = pos.below();
        BlockState belowState = level.getBlockState(below);
        if (canBurn(belowState) || belowState.isFaceSturdy(level, below, Direction.UP)) return defaultBlockState();
        BlockState state = defaultBlockState();
        state = state.setValue(NORTH, canBurn(level.getBlockState(pos.north()))).setValue(SOUTH, canBurn(level.getBlockState(pos.south())))
                .setValue(EAST, canBurn(level.getBlockState(pos.east()))).setValue(WEST, canBurn(level.getBlockState(pos.west())))
                .setValue(UP, canBurn(level.getBlockState(pos.above())));
        return state;
    }

    private boolean isValidFireLocation(BlockGetter level, BlockPos pos) {
        for (Direction d : Direction.values()) if (canBurn(level.getBlockState(pos.relative(d)))) return true;
        return false;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP) || isValidFireLocation(level, pos);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        return canSurvive(state, level, pos) ? getStateForPlacement(level, pos).setValue(AGE, state.getValue(AGE)) : Blocks.AIR.defaultBlockState();
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        if (!level.isClientSide) level.scheduleTick(pos, this, 30 + level.random.nextInt(10));
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!state.canSurvive(level, pos)) {
            level.removeBlock(pos, false);
            return;
        }
        int age = state.getValue(AGE);
        boolean fuelBelow = canBurn(level.getBlockState(pos.below()));
        if (!fuelBelow && !isValidFireLocation(level, pos) && age > 3 || age == 15 && random.nextInt(4) == 0 && !fuelBelow) {
            level.removeBlock(pos, false);
            return;
        }
        int next = Math.min(15, age + random.nextInt(3) / 2);
        if (next != age) level.setBlock(pos, state.setValue(AGE, next), UPDATE_INVISIBLE);
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            BlockState ns = level.getBlockState(n);
            int odds = getBurnOdds(ns);
            // Every face uses odds out of 300 here; Minecraft uses 250 for the faces above and
            // below.
            if (odds > 0 && random.nextInt(300) < odds) {
                // A caught neighbour here becomes fire five ages older; Minecraft's new fire is at
                // most one age older and is not lit where it rains.
                if (random.nextInt(age + 10) < 5) level.setBlock(n, defaultBlockState().setValue(AGE, Math.min(15, age + 5)), UPDATE_ALL);
                else level.removeBlock(n, false);
            }
        }
        level.scheduleTick(pos, this, 30 + random.nextInt(10));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE, NORTH, EAST, SOUTH, WEST, UP);
    }
}
