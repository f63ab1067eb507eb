// Stand-in for Minecraft's PlayerRideable (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity;

public interface PlayerRideable {
}
