/*
 * Intercepts the surface rule getter of NoiseGeneratorSettings and returns ModSurfaceRules.wrap
 * applied to the vanilla rule. This layers the mod's surface rules into every settings instance
 * whose rule is read.
 */
package net.selnelix.tbatec.mixin;

import net.selnelix.tbatec.world.ModSurfaceRules;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.SurfaceRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Wraps every noise generator's surface rule with {@link ModSurfaceRules#wrap}.
 */
@Mixin(NoiseGeneratorSettings.class)
public abstract class NoiseGeneratorSettingsMixin {

    @Inject(method = "surfaceRule", at = @At("RETURN"), cancellable = true)
    private void tbatec$surfaces(CallbackInfoReturnable<SurfaceRules.RuleSource> cir) {
        // The wrap runs on each call, so the wrapped rule is rebuilt every time rather than
        // stored.
        cir.setReturnValue(ModSurfaceRules.wrap(cir.getReturnValue()));
    }
}
