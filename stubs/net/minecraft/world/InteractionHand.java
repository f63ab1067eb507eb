// Stand-in for Minecraft's InteractionHand (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
