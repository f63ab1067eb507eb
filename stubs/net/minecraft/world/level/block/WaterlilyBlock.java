// Stand-in for Minecraft's WaterlilyBlock (TBATEC build, stubs/): a pad that sits on still water.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WaterlilyBlock extends BushBlock {
    public static final MapCodec<WaterlilyBlock> CODEC = simpleCodec(WaterlilyBlock::new);
    protected static final VoxelShape AABB = Block.box(1, 0, 1, 15, 1.5, 15);

    public WaterlilyBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends WaterlilyBlock> codec() { return CODEC; }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return AABB; }

    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        FluidState below = level.getFluidState(pos);
        FluidState above = level.getFluidState(pos.above());
        // Only plain ice counts here, where Minecraft accepts any IceBlock, and boats here never
        // break the pad as they do in Minecraft.
        return (below.getType() == Fluids.WATER || state.is(Blocks.ICE)) && above.getType() == Fluids.EMPTY;
    }
}
