// Stand-in for Minecraft's ContainerListener (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
