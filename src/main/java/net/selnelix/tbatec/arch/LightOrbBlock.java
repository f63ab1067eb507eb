/*
 * Defines a small light orb that can be waterlogged and comes in three glow variants. The
 * waterlogged state is set from the fluid at placement, drives the reported fluid and whether
 * water pathfinding can pass through, and schedules water ticks on neighbour updates. The glow is
 * fixed per block instance and serialized through the codec. On the client it picks between violet
 * motes and drifting end-rod sparks.
 */
package net.selnelix.tbatec.arch;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A small waterloggable light orb whose particles depend on its glow. */
public class LightOrbBlock extends Block implements SimpleWaterloggedBlock {

    /**
     * Encodes the glow beside the properties under "glow", so each variant round-trips through the
     * codec.
     */
    public static final com.mojang.serialization.MapCodec<LightOrbBlock> CODEC = com.mojang.serialization.codecs.RecordCodecBuilder.mapCodec(i -> i.group(
            propertiesCodec(),
            Glow.CODEC.fieldOf("glow").forGetter(b -> b.glow)
    ).apply(i, LightOrbBlock::new));

    /**
     * Only AETHER has its own particles; WARM and PALE both take the end-rod branch in
     * animateTick.
     */
    public enum Glow implements net.minecraft.util.StringRepresentable {
        WARM, AETHER, PALE;
        public static final com.mojang.serialization.Codec<Glow> CODEC = net.minecraft.util.StringRepresentable.fromEnum(Glow::values);
        public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
    }

    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    /**
     * A 6-pixel cube centred in the block space, from 5 to 11 on each axis.
     */
    private static final VoxelShape SHAPE = Block.box(5, 5, 5, 11, 11, 11);
    private static final net.minecraft.core.particles.DustParticleOptions AETHER_MOTE =
            new net.minecraft.core.particles.DustParticleOptions(
                    new org.joml.Vector3f(0.72F, 0.46F, 1.0F), 0.6F);

    /**
     * Set per instance, not stored in block state, so each glow is its own registered block.
     */
    private final Glow glow;

    public LightOrbBlock(BlockBehaviour.Properties properties, Glow glow) {
        super(properties);
        this.glow = glow;
        // Works because the Block constructor has already built the state definition through
        // createBlockStateDefinition, which adds WATERLOGGED.
        this.registerDefaultState(this.stateDefinition.any().setValue(WATERLOGGED, false));
    }

    @Override
    protected com.mojang.serialization.MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WATERLOGGED);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /**
     * The check is for exactly Fluids.WATER, the source fluid, so an orb placed into flowing water
     * starts out not waterlogged.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        FluidState fluid = context.getLevel().getFluidState(context.getClickedPos());
        return this.defaultBlockState().setValue(WATERLOGGED, fluid.getType() == Fluids.WATER);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // A waterlogged orb reports still source water, so it acts as a water block for fluid
        // purposes.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    /**
     * While waterlogged, a neighbour change schedules a water tick so water around the orb can
     * flow again.
     */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.getValue(WATERLOGGED)) {
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        return super.updateShape(state, direction, neighbor, level, pos, neighborPos);
    }

    /**
     * Land and air routes always pass; water routes pass only when the orb is waterlogged.
     */
    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        return type != PathComputationType.WATER || state.getValue(WATERLOGGED);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Particles on only about a third of ticks.
        if (random.nextInt(3) != 0) return;
        // Each coordinate is offset up to ±0.225 from the block centre.
        double x = pos.getX() + 0.5 + (random.nextDouble() - 0.5) * 0.45;
        double y = pos.getY() + 0.5 + (random.nextDouble() - 0.5) * 0.45;
        double z = pos.getZ() + 0.5 + (random.nextDouble() - 0.5) * 0.45;
        // AETHER emits a violet mote rising at 0.02, plus a witch particle one time in four. The
        // other glows emit an end-rod spark with horizontal drift within ±0.005 and an upward
        // speed of 0.006–0.016.
        if (glow == Glow.AETHER) {
            level.addParticle(AETHER_MOTE, x, y, z, 0, 0.02, 0);
            if (random.nextInt(4) == 0) level.addParticle(ParticleTypes.WITCH, x, y + 0.1, z, 0, 0, 0);
        } else {
            level.addParticle(ParticleTypes.END_ROD, x, y, z,
                    (random.nextDouble() - 0.5) * 0.01, 0.006 + random.nextDouble() * 0.01,
                    (random.nextDouble() - 0.5) * 0.01);
        }
    }
}
