// Stand-in for Minecraft's PathComputationType (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType {
    LAND,
    WATER,
    AIR
}
