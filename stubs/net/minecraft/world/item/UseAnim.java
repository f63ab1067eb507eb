// Stand-in for Minecraft's UseAnim (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item;

public enum UseAnim {
    NONE,
    EAT,
    DRINK,
    BLOCK,
    BOW,
    CROSSBOW
}
