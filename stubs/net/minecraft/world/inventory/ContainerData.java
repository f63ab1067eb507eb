// Stand-in for Minecraft's ContainerData (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);
}
