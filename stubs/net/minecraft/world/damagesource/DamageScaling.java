// Stand-in for Minecraft's DamageScaling (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.Difficulty;
import net.neoforged.neoforge.common.damagesource.IScalingFunction;

public enum DamageScaling {
    NEVER,
    WHEN_CAUSED_BY_LIVING_NON_PLAYER,
    ALWAYS;

    private static final IScalingFunction DEFAULT = (source, target, amount, difficulty) -> {
        if (!source.scalesWithDifficulty()) return amount;
        if (difficulty == Difficulty.PEACEFUL) return 0.0F;
        if (difficulty == Difficulty.EASY) return Math.min(amount / 2.0F + 1.0F, amount);
        if (difficulty == Difficulty.HARD) return amount * 3.0F / 2.0F;
        return amount;
    };

    public IScalingFunction getScalingFunction() {
        return DEFAULT;
    }
}
