// Stand-in for NeoForge's IScalingFunction (TBATEC build, stubs/): how a damage type scales with difficulty.
package net.neoforged.neoforge.common.damagesource;

import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface IScalingFunction {
    float scaleDamage(DamageSource source, Player target, float amount, Difficulty difficulty);
}
