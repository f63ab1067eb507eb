/*
 * Defines a passable cloud block. It has no collision or visual shape, so entities move through
 * it. While inside, each non-flying entity has its motion damped and every entity has its fall
 * distance cleared. Light is reduced by one level through it and skylight does not pass straight
 * down. Only air pathfinding treats it as open.
 */
package net.selnelix.tbatec.arch;

/** A cloud without collision: entities inside are slowed and their fall distance is reset. */
public class CloudBlock extends net.minecraft.world.level.block.HalfTransparentBlock {

    /**
     * Built from block properties alone, since the block has no extra fields to serialize.
     */
    public static final com.mojang.serialization.MapCodec<CloudBlock> CODEC = simpleCodec(CloudBlock::new);

    /** Motion multiplier applied to entities inside the block. */
    private static final net.minecraft.world.phys.Vec3 DRIFT = new net.minecraft.world.phys.Vec3(0.8, 0.35, 0.8);

    public CloudBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected com.mojang.serialization.MapCodec<? extends net.minecraft.world.level.block.HalfTransparentBlock> codec() {
        return CODEC;
    }

    /**
     * An empty collision shape lets entities enter the block, so that entityInside runs and
     * applies the drift instead of a solid surface.
     */
    @Override
    protected net.minecraft.world.phys.shapes.VoxelShape getCollisionShape(
            net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.BlockGetter level,
            net.minecraft.core.BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        return net.minecraft.world.phys.shapes.Shapes.empty();
    }

    @Override
    protected net.minecraft.world.phys.shapes.VoxelShape getVisualShape(
            net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.BlockGetter level,
            net.minecraft.core.BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        return net.minecraft.world.phys.shapes.Shapes.empty();
    }

    /**
     * Runs every tick for each entity overlapping the block.
     */
    @Override
    protected void entityInside(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.Level level,
                                net.minecraft.core.BlockPos pos, net.minecraft.world.entity.Entity entity) {
        // Flying players pass through without being slowed.
        if (!(entity instanceof net.minecraft.world.entity.player.Player player) || !player.getAbilities().flying) {
            // Horizontal motion is scaled by 0.8 and vertical by 0.35, so a fall of 1.0 blocks per
            // tick becomes 0.35 inside.
            entity.makeStuckInBlock(state, DRIFT);
        }
        // Runs for every entity, including flying players, so height gained before entering a
        // cloud never turns into fall damage later.
        entity.resetFallDistance();
    }

    /**
     * A full brightness of 1.0 keeps ambient occlusion from darkening faces next to the cloud.
     */
    @Override
    protected float getShadeBrightness(net.minecraft.world.level.block.state.BlockState state,
                                       net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return 1.0F;
    }

    /**
     * Returning false makes skylight stop being passed straight down through the block.
     */
    @Override
    protected boolean propagatesSkylightDown(net.minecraft.world.level.block.state.BlockState state,
                                             net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return false;
    }

    /**
     * Light passing through loses one level per cloud block, so stacked clouds dim gradually
     * instead of blocking light outright.
     */
    @Override
    protected int getLightBlock(net.minecraft.world.level.block.state.BlockState state,
                                net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return 1;
    }

    /**
     * Flying mobs can route through the cloud; land and water pathfinding treat it as blocked.
     */
    @Override
    protected boolean isPathfindable(net.minecraft.world.level.block.state.BlockState state,
                                     net.minecraft.world.level.pathfinder.PathComputationType type) {
        return type == net.minecraft.world.level.pathfinder.PathComputationType.AIR;
    }
}
