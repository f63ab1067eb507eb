// Stand-in for Minecraft's CaveVines (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public interface CaveVines {
    BooleanProperty BERRIES = BlockStateProperties.BERRIES;

    static boolean hasGlowBerries(BlockState state) { return state.hasProperty(BERRIES) && state.getValue(BERRIES); }

    /**
     * Returns a fixed 14; Minecraft's emission takes the light level as an argument and returns a
     * function.
     */
    static int emission(BlockState state) { return hasGlowBerries(state) ? 14 : 0; }
}
