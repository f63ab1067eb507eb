// Stand-in for Minecraft's ClickType (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    SWAP,
    THROW
}
