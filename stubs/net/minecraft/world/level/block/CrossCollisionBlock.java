// Stand-in for Minecraft's CrossCollisionBlock (TBATEC build, stubs/): a post that connects to its four horizontal neighbours.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Has no rotate or mirror override here, so turning or mirroring a structure leaves the four side
 * flags as they were; Minecraft's class swaps them to follow the turn.
 */
public abstract class CrossCollisionBlock extends Block implements SimpleWaterloggedBlock {
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    protected static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = Map.of(
            Direction.NORTH, NORTH, Direction.EAST, EAST, Direction.SOUTH, SOUTH, Direction.WEST, WEST);
    private final float postHalf;
    private final float height;

    /**
     * Takes one width for post and arms and one height for both shape and collision; Minecraft's
     * constructor takes separate post and arm widths and heights plus a collision height, and
     * builds its shapes once instead of on each call.
     */
    protected CrossCollisionBlock(float postWidth, float height, Properties properties) {
        super(properties);
        this.postHalf = postWidth / 2.0F;
        this.height = height;
        registerDefaultState(defaultBlockState().setValue(NORTH, false).setValue(EAST, false).setValue(SOUTH, false)
                .setValue(WEST, false).setValue(WATERLOGGED, false));
    }

    protected abstract boolean connectsTo(BlockState neighbor, boolean sturdy, Direction side);

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        double a = 8 - postHalf, b = 8 + postHalf;
        VoxelShape shape = Block.box(a, 0, a, b, height, b);
        if (state.getValue(NORTH)) shape = Shapes.or(shape, Block.box(a, 0, 0, b, height, a));
        if (state.getValue(SOUTH)) shape = Shapes.or(shape, Block.box(a, 0, b, b, height, 16));
        if (state.getValue(WEST)) shape = Shapes.or(shape, Block.box(0, 0, a, a, height, b));
        if (state.getValue(EAST)) shape = Shapes.or(shape, Block.box(b, 0, a, 16, height, b));
        return shape;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        LevelAccessor level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = defaultBlockState().setValue(WATERLOGGED, level.getFluidState(pos).getType() == Fluids.WATER);
        for (Map.Entry<Direction, BooleanProperty> e : PROPERTY_BY_DIRECTION.entrySet()) {
            BlockPos n = pos.relative(e.getKey());
            BlockState ns = level.getBlockState(n);
            state = state.setValue(e.getValue(), connectsTo(ns, ns.isFaceSturdy(level, n, e.getKey().getOpposite()), e.getKey().getOpposite()));
        }
        return state;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        if (state.getValue(WATERLOGGED)) level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        BooleanProperty p = PROPERTY_BY_DIRECTION.get(direction);
        if (p == null) return state;
        return state.setValue(p, connectsTo(neighbor, neighbor.isFaceSturdy(level, neighborPos, direction.getOpposite()), direction.getOpposite()));
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) { return !state.getValue(WATERLOGGED); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, EAST, WEST, SOUTH, WATERLOGGED);
    }
}
