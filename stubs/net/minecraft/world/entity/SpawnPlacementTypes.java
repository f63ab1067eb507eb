// Stand-in for Minecraft's SpawnPlacementTypes (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.tags.FluidTags;

public interface SpawnPlacementTypes {
    SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;
    SpawnPlacementType IN_WATER = (level, pos, type) -> pos != null
            && level.getFluidState(pos).is(FluidTags.WATER)
            && !level.getBlockState(pos.above()).isRedstoneConductor(level, pos.above());
    SpawnPlacementType ON_GROUND = (level, pos, type) -> {
        if (pos == null) return false;
        var below = level.getBlockState(pos.below());
        // Needs air at pos and above. The game also accepts other empty blocks, such as grass.
        return !below.isAir() && below.isSolid() && level.getBlockState(pos).isAir()
                && level.getBlockState(pos.above()).isAir();
    };
}
