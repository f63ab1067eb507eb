// Stand-in for Minecraft's Tier (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item;

public interface Tier {
    int getUses();
}
