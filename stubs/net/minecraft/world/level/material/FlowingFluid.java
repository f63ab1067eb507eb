// Stand-in for Minecraft's FlowingFluid (TBATEC build, stubs/): a fluid with a source and a flowing form; flow is not simulated.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public abstract class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BlockStateProperties.FALLING;
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_FLOWING;
    private final boolean source;

    protected FlowingFluid(boolean source) {
        this.source = source;
        if (!source) registerDefaultState(defaultFluidState().setValue(LEVEL, 7).setValue(FALLING, false));
    }

    @Override
    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
        // Minecraft adds FALLING to source states too and puts LEVEL only on flowing ones. Here
        // source states have no properties at all.
        if (!isSourceKind()) builder.add(LEVEL, FALLING);
    }

    // Called during construction, before the field is set: subclasses answer from their own kind.
    protected abstract boolean isSourceKind();

    public abstract Fluid getFlowing();

    public abstract Fluid getSource();

    public FluidState getFlowing(int level, boolean falling) {
        return getFlowing().defaultFluidState().setValue(LEVEL, level).setValue(FALLING, falling);
    }

    /**
     * The falling argument is ignored here, unlike Minecraft, which sets FALLING on the source
     * state.
     */
    public FluidState getSource(boolean falling) { return getSource().defaultFluidState(); }

    @Override
    protected boolean isEmpty() { return false; }

    @Override
    public boolean isSource(FluidState state) { return source; }

    @Override
    public int getAmount(FluidState state) { return source ? 8 : state.getValue(LEVEL); }

    @Override
    public float getOwnHeight(FluidState state) { return state.getAmount() / 9.0F; }

    @Override
    public float getHeight(FluidState state, BlockGetter level, BlockPos pos) {
        return level.getFluidState(pos.above()).getType().isSame(this) ? 1.0F : state.getOwnHeight();
    }

    @Override
    public boolean isSame(Fluid fluid) { return fluid == getSource() || fluid == getFlowing(); }
}
