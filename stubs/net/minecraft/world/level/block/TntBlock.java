// Stand-in for Minecraft's TntBlock (TBATEC build, stubs/): explodes when set on fire.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class TntBlock extends Block {
    public static final MapCodec<TntBlock> CODEC = simpleCodec(TntBlock::new);

    public TntBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<TntBlock> codec() { return CODEC; }

    @Override
    public void onCaughtFire(BlockState state, Level level, BlockPos pos, Direction face, LivingEntity igniter) {
        explode(level, pos, igniter);
    }

    public static void explode(Level level, BlockPos pos, LivingEntity igniter) {
        if (level.isClientSide) return;
        level.removeBlock(pos, false);
        // Explodes at once here; Minecraft instead spawns primed TNT that explodes after its fuse
        // runs out.
        level.explode(igniter, pos.getX() + 0.5, pos.getY() + 0.0625, pos.getZ() + 0.5, 4.0F, Level.ExplosionInteraction.TNT);
    }
}
