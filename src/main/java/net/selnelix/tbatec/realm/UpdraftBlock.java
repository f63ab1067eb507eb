/*
 * Implements a low slab that throws up rising particles and stores a lift value and a speed value
 * for other code to read. One class serves several variants: the constructor arguments choose the
 * main particle and whether the block is hot, which decides between lava pops and cloud puffs.
 */
package net.selnelix.tbatec.realm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Low slab that emits rising particles; its lift and speed are exposed to callers. */
public class UpdraftBlock extends Block {

    /**
     * Two pixels tall: one eighth of a block, spanning the full width.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 2, 16);

    private final int lift;
    private final double speed;
    /**
     * The particle is looked up on each animation call instead of being fixed when the block is
     * constructed.
     */
    private final java.util.function.Supplier<? extends net.minecraft.core.particles.ParticleOptions> particle;
    private final boolean hot;

    public UpdraftBlock(BlockBehaviour.Properties p, int lift, double speed,
                        java.util.function.Supplier<? extends net.minecraft.core.particles.ParticleOptions> particle,
                        boolean hot) {
        super(p);
        this.lift = lift;
        this.speed = speed;
        this.particle = particle;
        this.hot = hot;
    }

    /**
     * Exposed as given to the constructor; this class itself applies neither value to entities.
     */
    public int lift() {
        return lift;
    }

    public double speed() {
        return speed;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource rand) {
        // Two particles per call start inside the middle 70 percent of the top face, 0.15 to 0.85
        // across, and rise at 0.25 to 0.45.
        for (int i = 0; i < 2; i++) {
            double dx = pos.getX() + 0.15 + rand.nextDouble() * 0.7;
            double dz = pos.getZ() + 0.15 + rand.nextDouble() * 0.7;
            level.addParticle(particle.get(), dx, pos.getY() + 0.2, dz, 0, 0.25 + rand.nextDouble() * 0.2, 0);
        }
        // Hot variants get a lava pop at the centre about one call in six; other variants get a
        // slower cloud about one call in three.
        if (hot && rand.nextInt(6) == 0) {
            level.addParticle(ParticleTypes.LAVA, pos.getX() + 0.5, pos.getY() + 0.2, pos.getZ() + 0.5, 0, 0, 0);
        } else if (!hot && rand.nextInt(3) == 0) {
            level.addParticle(ParticleTypes.CLOUD, pos.getX() + rand.nextDouble(),
                    pos.getY() + 0.3, pos.getZ() + rand.nextDouble(), 0, 0.12 + rand.nextDouble() * 0.08, 0);
        }
    }
}
