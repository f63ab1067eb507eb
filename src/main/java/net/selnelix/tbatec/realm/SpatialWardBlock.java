/*
 * Implements a translucent barrier block whose collision is decided separately for each entity
 * that tests against it. Living entities holding an Aether Key get no collision, and every other
 * caller gets a full cube. Faces between neighbouring ward blocks are culled, it never blocks
 * skylight, and it emits drifting portal particles.
 */
package net.selnelix.tbatec.realm;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HalfTransparentBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

// ================= Spatial Ward =================
// Solid to everything but living entities holding an Aether Key in either hand.
// Collision depends on the colliding entity (getCollisionShape receives it through the context).
public class SpatialWardBlock extends HalfTransparentBlock {
    public static final MapCodec<SpatialWardBlock> CODEC = simpleCodec(SpatialWardBlock::new);

    public SpatialWardBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends HalfTransparentBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, net.minecraft.core.BlockPos pos,
                                           CollisionContext ctx) {
        // Contexts that are not tied to an entity, and entities that are not living, fall through
        // to the solid cube. A key in either hand is enough to pass.
        if (ctx instanceof EntityCollisionContext eci
                && eci.getEntity() instanceof LivingEntity living
                && (living.getMainHandItem().is(ModRealm.AETHER_KEY.get())
                || living.getOffhandItem().is(ModRealm.AETHER_KEY.get()))) {
            return Shapes.empty();
        }
        return Shapes.block();
    }

    @Override
    protected boolean skipRendering(BlockState state, BlockState adjacent, Direction side) {
        // Faces touching another ward block are not drawn, so a wall of wards renders as one
        // continuous volume.
        return adjacent.is(this) || super.skipRendering(state, adjacent, side);
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, net.minecraft.core.BlockPos pos) {
        return true;
    }

    @Override
    public void animateTick(BlockState state, Level level, net.minecraft.core.BlockPos pos, RandomSource rand) {
        // About one call in three places a single motionless reverse-portal particle at a random
        // point in the block.
        if (rand.nextInt(3) == 0) {
            level.addParticle(ParticleTypes.REVERSE_PORTAL, pos.getX() + rand.nextDouble(),
                    pos.getY() + rand.nextDouble(), pos.getZ() + rand.nextDouble(), 0, 0, 0);
        }
    }
}
