// Stand-in for Minecraft's DeathMessageType (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.damagesource;

public enum DeathMessageType {
    DEFAULT
}
