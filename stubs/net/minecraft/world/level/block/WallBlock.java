// Stand-in for Minecraft's WallBlock (TBATEC build, stubs/): a post with low sides toward connecting neighbours.
package net.minecraft.world.level.block;

import java.util.Map;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.WallSide;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WallBlock extends Block implements SimpleWaterloggedBlock {
    public static final MapCodec<WallBlock> CODEC = simpleCodec(WallBlock::new);
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final EnumProperty<WallSide> EAST_WALL = BlockStateProperties.EAST_WALL;
    public static final EnumProperty<WallSide> NORTH_WALL = BlockStateProperties.NORTH_WALL;
    public static final EnumProperty<WallSide> SOUTH_WALL = BlockStateProperties.SOUTH_WALL;
    public static final EnumProperty<WallSide> WEST_WALL = BlockStateProperties.WEST_WALL;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    private static final Map<Direction, EnumProperty<WallSide>> SIDES = Map.of(
            Direction.NORTH, NORTH_WALL, Direction.EAST, EAST_WALL, Direction.SOUTH, SOUTH_WALL, Direction.WEST, WEST_WALL);

    public WallBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(UP, true).setValue(NORTH_WALL, WallSide.NONE).setValue(EAST_WALL, WallSide.NONE)
                .setValue(SOUTH_WALL, WallSide.NONE).setValue(WEST_WALL, WallSide.NONE).setValue(WATERLOGGED, false));
    }

    @Override
    protected MapCodec<WallBlock> codec() { return CODEC; }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) { return !state.getValue(WATERLOGGED); }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape(state, 14, 16);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape(state, 24, 24);
    }

    private static VoxelShape shape(BlockState state, double sideHeight, double postHeight) {
        VoxelShape shape = state.getValue(UP) ? Block.box(4, 0, 4, 12, postHeight, 12) : Shapes.empty();
        for (Map.Entry<Direction, EnumProperty<WallSide>> e : SIDES.entrySet()) {
            WallSide side = state.getValue(e.getValue());
            if (side == WallSide.NONE) continue;
            // Nothing in this stub sets a side to TALL, because placement and updates give only
            // LOW or NONE and never look at the block above, unlike Minecraft, which raises sides
            // and keeps the post from what sits on top.
            double h = side == WallSide.TALL ? Math.max(sideHeight, 16) : sideHeight;
            VoxelShape arm = switch (e.getKey()) {
                case NORTH -> Block.box(5, 0, 0, 11, h, 11);
                case SOUTH -> Block.box(5, 0, 5, 11, h, 16);
                case WEST -> Block.box(0, 0, 5, 11, h, 11);
                default -> Block.box(5, 0, 5, 16, h, 11);
            };
            shape = Shapes.or(shape, arm);
        }
        return shape;
    }

    private boolean connectsTo(BlockState neighbor, boolean sturdy, Direction side) {
        Block b = neighbor.getBlock();
        // Any sturdy face connects here, unlike Minecraft, which excepts blocks such as leaves and
        // barriers; other walls are matched by class here rather than by the walls tag.
        return b instanceof WallBlock || b instanceof IronBarsBlock
                || b instanceof FenceGateBlock && FenceGateBlock.connectsToDirection(neighbor, side) || sturdy;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        LevelAccessor level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = defaultBlockState().setValue(WATERLOGGED, level.getFluidState(pos).getType() == Fluids.WATER);
        for (Direction d : SIDES.keySet()) {
            BlockPos n = pos.relative(d);
            BlockState ns = level.getBlockState(n);
            state = state.setValue(SIDES.get(d), connectsTo(ns, ns.isFaceSturdy(level, n, d.getOpposite()), d.getOpposite()) ? WallSide.LOW : WallSide.NONE);
        }
        return withPost(state);
    }

    private static BlockState withPost(BlockState state) {
        boolean n = state.getValue(NORTH_WALL) != WallSide.NONE, s = state.getValue(SOUTH_WALL) != WallSide.NONE;
        boolean e = state.getValue(EAST_WALL) != WallSide.NONE, w = state.getValue(WEST_WALL) != WallSide.NONE;
        // The post depends only on straightness here, while Minecraft also keeps it for certain
        // blocks above.
        boolean straight = n && s && !e && !w || e && w && !n && !s;
        return state.setValue(UP, !straight);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        if (state.getValue(WATERLOGGED)) level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        EnumProperty<WallSide> p = SIDES.get(direction);
        if (p == null) return state;
        boolean c = connectsTo(neighbor, neighbor.isFaceSturdy(level, neighborPos, direction.getOpposite()), direction.getOpposite());
        return withPost(state.setValue(p, c ? WallSide.LOW : WallSide.NONE));
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(UP, NORTH_WALL, EAST_WALL, WEST_WALL, SOUTH_WALL, WATERLOGGED);
    }
}
