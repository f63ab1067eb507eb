// Stand-in for Minecraft's InventoryCarrier (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity.npc;


public interface InventoryCarrier {
}
