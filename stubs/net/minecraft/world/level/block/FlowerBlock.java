// Stand-in for Minecraft's FlowerBlock (TBATEC build, stubs/): a small flower tied to a suspicious-stew effect.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FlowerBlock extends BushBlock {
    protected static final VoxelShape SHAPE = Block.box(5, 0, 5, 11, 10, 11);
    private final Holder<MobEffect> effect;
    private final float seconds;

    public FlowerBlock(Holder<MobEffect> effect, float seconds, Properties properties) {
        super(properties);
        this.effect = effect;
        this.seconds = seconds;
    }

    @Override
    protected MapCodec<? extends FlowerBlock> codec() { return simpleCodec(p -> new FlowerBlock(effect, seconds, p)); }

    /**
     * This stub returns the shape without moving it. Minecraft's FlowerBlock shifts the shape by
     * the state's random horizontal offset.
     */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return SHAPE; }
}
