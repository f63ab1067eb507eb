// Stand-in for Minecraft's WaterFluid (TBATEC build, stubs/): water, source or flowing.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public abstract class WaterFluid extends FlowingFluid {
    protected WaterFluid(boolean source) {
        super(source);
    }

    @Override
    public Fluid getFlowing() { return Fluids.FLOWING_WATER; }

    @Override
    public Fluid getSource() { return Fluids.WATER; }

    @Override
    public int getTickDelay(LevelReader level) { return 5; }

    @Override
    protected float getExplosionResistance() { return 100.0F; }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        // Minecraft adds 8 to this level for falling flowing water; the stub ignores FALLING.
        return Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, state.isSource() ? 0 : 8 - Math.min(state.getAmount(), 8));
    }

    public static class Source extends WaterFluid {
        public Source() {
            super(true);
        }

        @Override
        protected boolean isSourceKind() { return true; }
    }

    public static class Flowing extends WaterFluid {
        public Flowing() {
            super(false);
        }

        @Override
        protected boolean isSourceKind() { return false; }
    }
}
