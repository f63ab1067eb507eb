package net.selnelix.tbatec.mixin;

import net.selnelix.tbatec.spell.ManaFlight;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Holds a player in mana flight fall-flying: the game clears the flag each tick for a chest without an
 * elytra, so its check is skipped while {@link ManaFlight#keepFlying} holds; once it doesn't (landed,
 * in water...), the game ends the flight.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    @Inject(method = "updateFallFlying", at = @At("HEAD"), cancellable = true)
    private void tbatec$manaFlight(CallbackInfo ci) {
        if ((Object) this instanceof ServerPlayer p && ManaFlight.keepFlying(p)) ci.cancel();
    }
}
