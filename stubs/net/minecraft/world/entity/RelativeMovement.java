// Stand-in for Minecraft's RelativeMovement (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity;


public enum RelativeMovement {
    X,
    Y,
    Z,
    Y_ROT,
    X_ROT;
}
