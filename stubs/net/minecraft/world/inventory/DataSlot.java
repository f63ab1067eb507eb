// Stand-in for Minecraft's DataSlot (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.inventory;

/**
 * Unlike Minecraft's DataSlot, no previous value is kept, so there is no checkAndClearUpdateFlag.
 */
public abstract class DataSlot {

    public abstract int get();

    public abstract void set(int value);
}
