// Stand-in for Minecraft's ChatVisiblity (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity.player;

public enum ChatVisiblity {
    FULL
}
