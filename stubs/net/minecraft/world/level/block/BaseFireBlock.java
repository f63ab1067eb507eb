// Stand-in for Minecraft's BaseFireBlock (TBATEC build, stubs/): fire that burns entities inside it.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BaseFireBlock extends Block {
    protected static final VoxelShape DOWN_AABB = Block.box(0, 0, 0, 16, 1, 16);
    private final float fireDamage;

    public BaseFireBlock(Properties properties, float fireDamage) {
        super(properties);
        this.fireDamage = fireDamage;
    }

    @Override
    protected abstract MapCodec<? extends BaseFireBlock> codec();

    public static BlockState getState(BlockGetter level, BlockPos pos) {
        // Vanilla picks soul fire above soul-fire bases; this always gives ordinary fire.
        return ((FireBlock) Blocks.FIRE).getStateForPlacement(level, pos);
    }

    public static boolean canBePlacedAt(Level level, BlockPos pos, Direction direction) {
        return level.getBlockState(pos).isAir() && getState(level, pos).canSurvive(level, pos);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return DOWN_AABB; }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (!entity.fireImmune()) {
            if (entity.getRemainingFireTicks() < 0) entity.setRemainingFireTicks(entity.getRemainingFireTicks() + 1);
            else entity.igniteForSeconds(8.0F);
        }
        entity.hurt(level.damageSources().inFire(), fireDamage);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Vanilla also tries lighting a nether portal here; this only removes unsupported fire.
        if (!oldState.is(state.getBlock()) && !state.canSurvive(level, pos)) level.removeBlock(pos, false);
    }
}
