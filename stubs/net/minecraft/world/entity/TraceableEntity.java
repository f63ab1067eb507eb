// Stand-in for Minecraft's TraceableEntity (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity;

public interface TraceableEntity {
}
