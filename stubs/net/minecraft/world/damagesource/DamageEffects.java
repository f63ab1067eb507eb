// Stand-in for Minecraft's DamageEffects (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.damagesource;

public enum DamageEffects {
    HURT
}
