// Stand-in for Minecraft's PathType (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    LAVA(-1.0F),
    WATER(8.0F),
    DANGER_FIRE(8.0F),
    DAMAGE_FIRE(16.0F);

    PathType(float malus) {
    }
}
