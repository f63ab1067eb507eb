// Stand-in for Minecraft's TooltipFlag (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
}
