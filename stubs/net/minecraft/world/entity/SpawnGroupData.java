// Stand-in for Minecraft's SpawnGroupData (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
