/*
 * Defines a plant block that reuses BushBlock's placement and survival rules, with a narrower,
 * shorter outline and an occasional spore particle. The CODEC builds the block from its properties
 * alone and is returned by codec(), as BushBlock's subclasses require.
 */
package net.selnelix.tbatec.realm;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Aura fern: a faintly glowing fern on grass and dirt; like grass, it is replaced when built over. */
public class AuraFernBlock extends BushBlock {
    public static final MapCodec<AuraFernBlock> CODEC = simpleCodec(AuraFernBlock::new);

    /**
     * In pixels of a 16-pixel block: 12 wide and deep, inset 2 on each side, and 13 tall.
     */
    private static final VoxelShape SHAPE = Block.box(2, 0, 2, 14, 13, 14);

    public AuraFernBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends BushBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource rand) {
        // One chance in eight per animation tick.
        if (rand.nextInt(8) == 0) {
            // The spore appears between 0.4 and 0.9 above the block's base and drifts slowly
            // upward.
            level.addParticle(ParticleTypes.SPORE_BLOSSOM_AIR, pos.getX() + rand.nextDouble(),
                    pos.getY() + 0.4 + rand.nextDouble() * 0.5, pos.getZ() + rand.nextDouble(), 0, 0.01, 0);
        }
    }
}
