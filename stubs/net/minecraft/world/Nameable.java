// Stand-in for Minecraft's Nameable (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world;


public interface Nameable {
}
