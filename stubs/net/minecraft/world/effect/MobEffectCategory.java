// Stand-in for Minecraft's MobEffectCategory (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
