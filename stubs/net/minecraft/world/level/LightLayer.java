// Stand-in for Minecraft's LightLayer (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
