// Stand-in for Minecraft's Fluid (TBATEC build, stubs/): a fluid kind with its own states.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public abstract class Fluid {
    protected final StateDefinition<Fluid, FluidState> stateDefinition;
    private FluidState defaultFluidState;

    protected Fluid() {
        StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
        createFluidStateDefinition(builder);
        this.stateDefinition = builder.create(Fluid::defaultFluidState, FluidState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
    }

    protected final void registerDefaultState(FluidState state) { this.defaultFluidState = state; }

    public final FluidState defaultFluidState() { return defaultFluidState; }

    protected boolean isRandomlyTicking() { return false; }

    protected abstract boolean isEmpty();

    public abstract int getTickDelay(LevelReader level);

    protected abstract float getExplosionResistance();

    public abstract float getHeight(FluidState state, BlockGetter level, BlockPos pos);

    public abstract float getOwnHeight(FluidState state);

    protected abstract BlockState createLegacyBlock(FluidState state);

    public abstract boolean isSource(FluidState state);

    public abstract int getAmount(FluidState state);

    public boolean isSame(Fluid fluid) { return fluid == this; }

    // Tag membership from the registry's bound tags; the vanilla water/lava fluid tags are also known here.
    public boolean is(TagKey<Fluid> tag) {
        if (BuiltInRegistries.FLUID.wrapAsHolder(this).is(tag)) return true;
        // Minecraft's Fluid checks the bound tags alone, so there an unbound minecraft:water or
        // minecraft:lava tag matches no fluid.
        ResourceLocation id = tag.location();
        if (!"minecraft".equals(id.getNamespace())) return false;
        return "water".equals(id.getPath()) && this instanceof WaterFluid || "lava".equals(id.getPath()) && this instanceof LavaFluid;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.FLUID.getKey(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }
}
