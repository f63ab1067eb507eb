// Stand-in for Minecraft's WoodType (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.world.level.block.SoundType;

/**
 * Only DARK_OAK and three components here; Minecraft's record has more of both.
 */
public record WoodType(String name, BlockSetType setType, SoundType soundType) {
    public static final WoodType DARK_OAK = new WoodType("dark_oak", BlockSetType.DARK_OAK, SoundType.WOOD);
}
