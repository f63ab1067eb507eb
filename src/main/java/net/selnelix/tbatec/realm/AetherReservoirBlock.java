/*
 * Defines a plain block whose only behaviour is client-side ambience. On each animation tick it
 * emits two portal particles at random points inside its cube. One time in four it also sends a
 * slow end rod particle up from the centre of its top face.
 */
package net.selnelix.tbatec.realm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Aether reservoir: a sealed, brightly glowing store of aether that sheds motes around it. */
public class AetherReservoirBlock extends Block {

    public AetherReservoirBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource rand) {
        for (int i = 0; i < 2; i++) {
            // Each portal mote starts inside the block with sideways velocity within ±0.25 and
            // upward velocity from 0 to 0.3.
            level.addParticle(ParticleTypes.PORTAL, pos.getX() + rand.nextDouble(), pos.getY() + rand.nextDouble(),
                    pos.getZ() + rand.nextDouble(), (rand.nextDouble() - 0.5) * 0.5, rand.nextDouble() * 0.3,
                    (rand.nextDouble() - 0.5) * 0.5);
        }
        // nextInt(4) == 0 gives a one-in-four chance per animation tick.
        if (rand.nextInt(4) == 0) {
            // Spawned at 1.05 so the mote starts just above the top face rather than inside the
            // block.
            level.addParticle(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 1.05, pos.getZ() + 0.5, 0, 0.03, 0);
        }
    }
}
