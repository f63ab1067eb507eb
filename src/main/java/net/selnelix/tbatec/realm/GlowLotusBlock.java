/*
 * Defines a lily-pad-like block that inherits WaterlilyBlock's placement on water and adds glowing
 * motes. The CODEC rebuilds it from its properties and is returned by codec().
 */
package net.selnelix.tbatec.realm;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.WaterlilyBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Glow lotus: a luminous pad that floats on still water, like a lily pad. */
public class GlowLotusBlock extends WaterlilyBlock {
    public static final MapCodec<GlowLotusBlock> CODEC = simpleCodec(GlowLotusBlock::new);

    public GlowLotusBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends WaterlilyBlock> codec() {
        return CODEC;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource rand) {
        // One chance in five per animation tick.
        if (rand.nextInt(5) == 0) {
            // The mote starts within the middle half of the pad (0.25 to 0.75 on each axis), just
            // above its surface, and rises slowly.
            level.addParticle(ParticleTypes.END_ROD, pos.getX() + 0.25 + rand.nextDouble() * 0.5, pos.getY() + 0.15,
                    pos.getZ() + 0.25 + rand.nextDouble() * 0.5, 0, 0.02, 0);
        }
    }
}
