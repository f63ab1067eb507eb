// Stand-in for Minecraft's LavaFluid (TBATEC build, stubs/): lava, source or flowing.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public abstract class LavaFluid extends FlowingFluid {
    protected LavaFluid(boolean source) {
        super(source);
    }

    @Override
    public Fluid getFlowing() { return Fluids.FLOWING_LAVA; }

    @Override
    public Fluid getSource() { return Fluids.LAVA; }

    @Override
    public int getTickDelay(LevelReader level) { return level.dimensionType().ultraWarm() ? 10 : 30; }

    @Override
    protected float getExplosionResistance() { return 100.0F; }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        // Minecraft adds 8 to this level for falling flowing lava; the stub ignores FALLING.
        return Blocks.LAVA.defaultBlockState().setValue(LiquidBlock.LEVEL, state.isSource() ? 0 : 8 - Math.min(state.getAmount(), 8));
    }

    public static class Source extends LavaFluid {
        public Source() {
            super(true);
        }

        @Override
        protected boolean isSourceKind() { return true; }
    }

    public static class Flowing extends LavaFluid {
        public Flowing() {
            super(false);
        }

        @Override
        protected boolean isSourceKind() { return false; }
    }
}
