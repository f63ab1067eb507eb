// Stand-in for Minecraft's Aquifer (TBATEC build, stubs/): a fluid picker by level, no aquifer simulation.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public interface Aquifer {

    BlockState computeSubstance(DensityFunction.FunctionContext context, double substance);

    boolean shouldScheduleFluidUpdate();
}
