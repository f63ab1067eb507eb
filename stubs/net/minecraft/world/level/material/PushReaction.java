// Stand-in for Minecraft's PushReaction (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.level.material;

public enum PushReaction {
    DESTROY,
    BLOCK
}
