// Stand-in for Minecraft's LeavesBlock (TBATEC build, stubs/): leaves that decay when no log is within six steps.
package net.minecraft.world.level.block;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Leaves decay on a random tick when a fresh search finds no log within six steps; Minecraft
 * instead keeps DISTANCE current through shape updates and ticks only leaves at distance 7.
 */
public class LeavesBlock extends Block implements SimpleWaterloggedBlock {
    public static final MapCodec<LeavesBlock> CODEC = simpleCodec(LeavesBlock::new);
    public static final int DECAY_DISTANCE = 7;
    public static final IntegerProperty DISTANCE = BlockStateProperties.DISTANCE;
    public static final BooleanProperty PERSISTENT = BlockStateProperties.PERSISTENT;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public LeavesBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(DISTANCE, 7).setValue(PERSISTENT, false).setValue(WATERLOGGED, false));
    }

    @Override
    protected MapCodec<? extends LeavesBlock> codec() { return CODEC; }

    @Override
    protected boolean isRandomlyTicking(BlockState state) { return !state.getValue(PERSISTENT); }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!state.getValue(PERSISTENT) && distanceToLog(level, pos) >= DECAY_DISTANCE) {
            dropResources(state, level, pos);
            level.removeBlock(pos, false);
        }
    }

    private static boolean isLog(BlockState state) {
        return state.is(BlockTags.LOGS) || state.getBlock() instanceof RotatedPillarBlock && state.getSoundType() == SoundType.WOOD;
    }

    // Steps through connected leaves to the nearest log, up to DECAY_DISTANCE.
    public static int distanceToLog(BlockGetter level, BlockPos start) {
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        ArrayDeque<Integer> depth = new ArrayDeque<>();
        queue.add(start.immutable());
        depth.add(0);
        seen.add(start.immutable());
        while (!queue.isEmpty()) {
            BlockPos p = queue.poll();
            int d = depth.poll();
            // Leaves at depth 6 are not expanded, so a log found from depth 5 returns 6 and
            // anything farther returns 7.
            if (d >= DECAY_DISTANCE - 1) continue;
            for (Direction dir : Direction.values()) {
                BlockPos n = p.relative(dir);
                if (!seen.add(n)) continue;
                BlockState s = level.getBlockState(n);
                if (isLog(s)) return d + 1;
                if (s.getBlock() instanceof LeavesBlock) {
                    queue.add(n);
                    depth.add(d + 1);
                }
            }
        }
        return DECAY_DISTANCE;
    }

    @Override
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) { return 1; }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) { return false; }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(DISTANCE, PERSISTENT, WATERLOGGED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState().setValue(PERSISTENT, true)
                .setValue(WATERLOGGED, context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
        return state.setValue(DISTANCE, distanceToLog(context.getLevel(), context.getClickedPos()));
    }
}
