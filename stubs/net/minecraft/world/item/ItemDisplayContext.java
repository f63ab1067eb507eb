// Stand-in for Minecraft's ItemDisplayContext (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    THIRD_PERSON_LEFT_HAND,
    THIRD_PERSON_RIGHT_HAND;
}
