// Stand-in for NeoForge's MobEffectEvent (TBATEC build, stubs/): LivingEntity.canBeAffected posts Applicable first
// (DO_NOT_APPLY blocks the effect, APPLY forces it, DEFAULT leaves it to the entity's own check); addEffect posts
// Added, removal Remove (cancellable), running out Expired.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class MobEffectEvent extends LivingEvent {
    protected final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity living, MobEffectInstance effect) {
        super(living);
        this.effectInstance = effect;
    }

    public MobEffectInstance getEffectInstance() { return effectInstance; }

    public static class Remove extends MobEffectEvent implements ICancellableEvent {

        /**
         * The effect holder is ignored and only the instance is kept; NeoForge's Remove also
         * reports the effect to listeners.
         */
        public Remove(LivingEntity living, Holder<MobEffect> effect, MobEffectInstance instance) {
            super(living, instance);
        }
    }

    public static class Applicable extends MobEffectEvent {
        private Result result = Result.DEFAULT;

        public Applicable(LivingEntity living, MobEffectInstance effect) {
            super(living, effect);
        }

        public void setResult(Result result) { this.result = result; }

        public Result getResult() { return result; }

        public enum Result { APPLY, DO_NOT_APPLY, DEFAULT }
    }

    public static class Added extends MobEffectEvent {

        /**
         * The old effect and the source are dropped; NeoForge's Added exposes both to listeners.
         */
        public Added(LivingEntity living, MobEffectInstance oldEffect, MobEffectInstance newEffect, Entity source) {
            super(living, newEffect);
        }
    }

    public static class Expired extends MobEffectEvent {
        public Expired(LivingEntity living, MobEffectInstance effect) {
            super(living, effect);
        }
    }
}
