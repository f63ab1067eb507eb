// Stand-in for Minecraft's Npc (TBATEC build, stubs/): the marker of villager-like mobs.
package net.minecraft.world.entity.npc;

public interface Npc {
}
