// Stand-in for Minecraft's VineBlock (TBATEC build, stubs/): vines on the sides and underside of blocks.
package net.minecraft.world.level.block;

import java.util.Map;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class VineBlock extends Block {
    public static final MapCodec<VineBlock> CODEC = simpleCodec(VineBlock::new);
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = Map.of(
            Direction.NORTH, NORTH, Direction.EAST, EAST, Direction.SOUTH, SOUTH, Direction.WEST, WEST, Direction.UP, UP);

    /**
     * No placement, random tick or spread override exists in this stub, so a vine never grows or
     * spreads, unlike Minecraft.
     */
    public VineBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(UP, false).setValue(NORTH, false).setValue(EAST, false)
                .setValue(SOUTH, false).setValue(WEST, false));
    }

    @Override
    protected MapCodec<VineBlock> codec() { return CODEC; }

    public static BooleanProperty getPropertyForFace(Direction face) { return PROPERTY_BY_DIRECTION.get(face); }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape = Shapes.empty();
        if (state.getValue(UP)) shape = Shapes.or(shape, Block.box(0, 15, 0, 16, 16, 16));
        if (state.getValue(NORTH)) shape = Shapes.or(shape, Block.box(0, 0, 0, 16, 16, 1));
        if (state.getValue(SOUTH)) shape = Shapes.or(shape, Block.box(0, 0, 15, 16, 16, 16));
        if (state.getValue(WEST)) shape = Shapes.or(shape, Block.box(0, 0, 0, 1, 16, 16));
        if (state.getValue(EAST)) shape = Shapes.or(shape, Block.box(15, 0, 0, 16, 16, 16));
        return shape.isEmpty() ? Shapes.block() : shape;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        BooleanProperty p = PROPERTY_BY_DIRECTION.get(direction);
        // Only the face toward the changed neighbour is rechecked here, whereas Minecraft rechecks
        // every face against its support on updates from any side but below.
        if (p == null || !state.getValue(p)) return state;
        if (neighbor.isFaceSturdy(level, neighborPos, direction.getOpposite())) return state;
        BlockState above = level.getBlockState(pos.above());
        if (direction != Direction.UP && above.is(this) && above.getValue(p)) return state;
        BlockState next = state.setValue(p, false);
        for (BooleanProperty q : PROPERTY_BY_DIRECTION.values()) if (next.getValue(q)) return next;
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(UP, NORTH, EAST, SOUTH, WEST);
    }
}
