// Stand-in for Minecraft's Pose (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity;

public enum Pose {
    STANDING,
    SLEEPING,
    CROUCHING,
    DYING
}
