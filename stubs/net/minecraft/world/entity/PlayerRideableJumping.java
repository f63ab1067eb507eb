// Stand-in for Minecraft's PlayerRideableJumping (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity;

public interface PlayerRideableJumping extends PlayerRideable {
    void onPlayerJump(int jumpPower);

    boolean canJump();

    void handleStartJump(int jumpPower);

    void handleStopJump();
}
