// Stand-in for Minecraft's FenceBlock (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FenceBlock extends CrossCollisionBlock {
    public static final MapCodec<FenceBlock> CODEC = simpleCodec(FenceBlock::new);

    public FenceBlock(Properties properties) {
        super(4.0F, 16.0F, properties);
    }

    @Override
    protected MapCodec<FenceBlock> codec() { return CODEC; }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape = getShape(state, level, pos, context);
        return Shapes.or(shape, Block.box(6, 16, 6, 10, 24, 10));
    }

    @Override
    protected boolean connectsTo(BlockState neighbor, boolean sturdy, Direction side) {
        Block b = neighbor.getBlock();
        // Any fence joins here; Minecraft keeps nether brick and wooden fences apart and skips
        // some sturdy blocks, like leaves.
        return b instanceof FenceBlock || b instanceof FenceGateBlock && FenceGateBlock.connectsToDirection(neighbor, side) || sturdy;
    }
}
