// Stand-in for Minecraft's MoverType (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
