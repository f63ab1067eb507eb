// Stand-in for Minecraft's BlockSetType (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.world.level.block.SoundType;

public record BlockSetType(String name, boolean canOpenByHand, SoundType soundType) {
    public static final BlockSetType DARK_OAK = new BlockSetType("dark_oak", true, SoundType.WOOD);
}
