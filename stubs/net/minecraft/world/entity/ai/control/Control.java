// Stand-in for Minecraft's Control (TBATEC build, stubs/): marker of the mob controls.
package net.minecraft.world.entity.ai.control;

public interface Control {
}
