/*
 * Implements a translucent block that entities pass straight through. Faces against another
 * membrane are culled, skylight passes through unchanged, and the block rejects every attempt to
 * put fluid into it. Its codec rebuilds it from block properties alone.
 */
package net.selnelix.tbatec.realm;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.HalfTransparentBlock;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

// ============== Tide Membrane ==============
// A see-through membrane without collision that lets skylight through and accepts no liquid.
public class TideMembraneBlock extends HalfTransparentBlock implements LiquidBlockContainer {
    public static final MapCodec<TideMembraneBlock> CODEC = simpleCodec(TideMembraneBlock::new);

    public TideMembraneBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends HalfTransparentBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, net.minecraft.core.BlockPos pos,
                                           CollisionContext ctx) {
        // non-solid: entities pass through, they don't stand on it
        return Shapes.empty();
    }

    @Override
    protected boolean skipRendering(BlockState state, BlockState adjacent, Direction side) {
        // Shared faces between adjacent membranes are hidden, so stacked membranes look like a
        // single sheet.
        return adjacent.is(this) || super.skipRendering(state, adjacent, side);
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, net.minecraft.core.BlockPos pos) {
        // Always true, so placing a membrane never darkens the blocks below it.
        return true;
    }

    // Liquids can never be placed into the membrane.
    @Override
    public boolean canPlaceLiquid(Player player, BlockGetter level, net.minecraft.core.BlockPos pos,
                                  BlockState state, Fluid fluid) {
        // Returning false for every player, position and fluid tells the fluid logic that this
        // block cannot be waterlogged from any source.
        return false;
    }

    @Override
    public boolean placeLiquid(LevelAccessor level, net.minecraft.core.BlockPos pos, BlockState state,
                               FluidState fluidState) {
        // Reports that no fluid was placed, so the given fluid state is dropped and the block
        // stays as it is.
        return false;
    }
}
