// Stand-in for Minecraft's FogType (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.level.material;

public enum FogType {
    NONE
}
