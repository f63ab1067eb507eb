/*
 * Defines an invisible, non-solid block whose only state is a horizontal facing. The facing is set
 * from the direction the placer looks and stays consistent when structures are rotated or
 * mirrored. Its shape is empty, so nothing can target or collide with it, and sky light passes
 * through it. On the client it shows the direction of flow by releasing cloud particles that move
 * along the facing.
 */
package net.selnelix.tbatec.realm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

// ============== Gale Current ==============
// An invisible stream of wind flowing toward FACING. RealmMovement carries gliding or warded
// players along it; here it only shows its flow with particles.
public class GaleCurrentBlock extends Block {
    /**
     * Limited to the four horizontal directions.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public GaleCurrentBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state must be set after the state definition is built; NORTH is used until
        // placement picks a direction.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        // Without registering FACING here, any setValue on it would fail at runtime.
        b.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The horizontal direction the placer is looking, so the current flows away from the
        // player who placed it.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Keeps the flow aligned when a structure is rotated: a NORTH current rotated CLOCKWISE_90
        // becomes EAST.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror is turned into a rotation: a facing across the mirror axis is turned around
        // (CLOCKWISE_180), and one along it is left as is.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // No model is drawn; the block is seen only through its particles.
        return RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Empty shape: no outline and, through the default collision shape, no collision.
        return Shapes.empty();
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Lets sky light pass so the block casts no shadow.
        return true;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource rand) {
        // Only one animation tick in three makes a cloud.
        if (rand.nextInt(3) != 0) return;
        Direction dir = state.getValue(FACING);
        // getStepX and getStepZ are −1, 0 or 1, so the cloud moves at 0.25 along the facing, e.g.
        // EAST gives (0.25, 0, 0), starting anywhere in the block.
        level.addParticle(ParticleTypes.CLOUD, pos.getX() + rand.nextDouble(), pos.getY() + rand.nextDouble(),
                pos.getZ() + rand.nextDouble(), dir.getStepX() * 0.25, 0, dir.getStepZ() * 0.25);
    }
}
