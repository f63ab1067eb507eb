/*
 * An inert block whose only behaviour is a client-side particle effect in animateTick.
 */
package net.selnelix.tbatec.arch;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A dark, inert portal surface: it cannot be passed through to anywhere, only drifts faint portal motes. */
public class DormantPortalBlock extends Block {

    public DormantPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Three of every four calls return early, so about a quarter of animate ticks spawn a
        // mote.
        if (random.nextInt(4) != 0) return;
        // Spawns at a random point inside the block's unit cube. Horizontal speed is in [-0.1,
        // 0.1) and vertical in (-0.1, 0], so motes only drift sideways or downward.
        level.addParticle(ParticleTypes.PORTAL, pos.getX() + random.nextDouble(), pos.getY() + random.nextDouble(),
                pos.getZ() + random.nextDouble(), (random.nextDouble() - 0.5) * 0.2, -random.nextDouble() * 0.1,
                (random.nextDouble() - 0.5) * 0.2);
    }
}
