// Stand-in for Minecraft's NeutralMob (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity;


public interface NeutralMob {
}
