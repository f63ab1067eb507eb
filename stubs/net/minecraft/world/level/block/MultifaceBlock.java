// Stand-in for Minecraft's MultifaceBlock (TBATEC build, stubs/): a thin growth covering any of the six faces.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class MultifaceBlock extends Block {
    private static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = new EnumMap<>(Map.of(
            Direction.NORTH, BlockStateProperties.NORTH, Direction.EAST, BlockStateProperties.EAST,
            Direction.SOUTH, BlockStateProperties.SOUTH, Direction.WEST, BlockStateProperties.WEST,
            Direction.UP, BlockStateProperties.UP, Direction.DOWN, BlockStateProperties.DOWN));

    public MultifaceBlock(Properties properties) {
        super(properties);
        BlockState state = defaultBlockState();
        for (BooleanProperty p : PROPERTY_BY_DIRECTION.values()) if (state.hasProperty(p)) state = state.setValue(p, false);
        registerDefaultState(state);
    }

    @Override
    protected abstract MapCodec<? extends MultifaceBlock> codec();

    public static BooleanProperty getFaceProperty(Direction direction) { return PROPERTY_BY_DIRECTION.get(direction); }

    public static boolean hasFace(BlockState state, Direction direction) {
        BooleanProperty p = getFaceProperty(direction);
        return state.hasProperty(p) && state.getValue(p);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        for (BooleanProperty p : PROPERTY_BY_DIRECTION.values()) builder.add(p);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape = Shapes.empty();
        for (Direction d : Direction.values()) {
            if (!hasFace(state, d)) continue;
            shape = Shapes.or(shape, switch (d) {
                case DOWN -> Block.box(0, 0, 0, 16, 1, 16);
                case UP -> Block.box(0, 15, 0, 16, 16, 16);
                case NORTH -> Block.box(0, 0, 0, 16, 16, 1);
                case SOUTH -> Block.box(0, 0, 15, 16, 16, 16);
                case WEST -> Block.box(0, 0, 0, 1, 16, 16);
                case EAST -> Block.box(15, 0, 0, 16, 16, 16);
            });
        }
        return shape.isEmpty() ? Shapes.block() : shape;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        boolean any = false;
        for (Direction d : Direction.values()) {
            if (!hasFace(state, d)) continue;
            BlockPos n = pos.relative(d);
            if (!level.getBlockState(n).isFaceSturdy(level, n, d.getOpposite())) return false;
            any = true;
        }
        return any;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        if (hasFace(state, direction) && !neighbor.isFaceSturdy(level, neighborPos, direction.getOpposite())) {
            BlockState next = state.setValue(getFaceProperty(direction), false);
            for (Direction d : Direction.values()) if (hasFace(next, d)) return next;
            return Blocks.AIR.defaultBlockState();
        }
        return state;
    }
}
