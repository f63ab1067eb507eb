// Stand-in for Minecraft's Clearable (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world;

public interface Clearable {
}
