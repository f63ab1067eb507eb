package net.selnelix.tbatec.effect.custom;

import net.selnelix.tbatec.effect.ModEffects;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/**
 * Magie-Effekte (Manakunst).
 *
 * <p>Impuls, Spiegelung und Bestimmtes Schicksal pulsieren als Mobeffekt auf ihr Ziel
 * herab: Partikel und, beim Schicksal, Schaden zum Ablauf.
 */
public class ArtEffect extends MobEffect {

    /** Welche Kunst haengt hier dran — bestimmt Partikel und den Endtag. */
    public enum Kind { IMPULSE, MIRAGE, FATED }

    /**
     * Chooses the particle type and whether the end-of-duration damage applies.
     */
    private final Kind kind;

    public ArtEffect(Kind kind, MobEffectCategory category, int color) {
        super(category, color);
        this.kind = kind;
    }

    /**
     * FATED must tick at duration 1, or the damage check below would never see its final tick.
     */
    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Bestimmtes Schicksal tickt nur alle 10 Ticks und im letzten Tick.
        return kind == Kind.FATED ? (duration == 1 || duration % 10 == 0) : duration % 4 == 0;
    }

    @Override
    public boolean applyEffectTick(LivingEntity living, int amplifier) {
        // The client does nothing here. Returning true keeps the effect alive.
        if (!(living.level() instanceof ServerLevel level)) {
            return true;
        }
        SimpleParticleType particle = switch (kind) {
            case IMPULSE -> ParticleTypes.ELECTRIC_SPARK;
            // Mirage shows no particles.
            case MIRAGE -> null;
            case FATED -> ParticleTypes.SOUL;
        };
        if (particle != null) {
            level.sendParticles(particle, living.getX(), living.getY() + living.getBbHeight() * 0.6,
                    living.getZ(), 2, living.getBbWidth() * 0.4, living.getBbHeight() * 0.3,
                    living.getBbWidth() * 0.4, 0.02);
        }
        // Der Endtag: beim Ablauf Magieschaden, steigend mit der Stufe.
        if (kind == Kind.FATED) {
            // Reads the duration from the entity's own FATED instance, because the tick callback
            // doesn't receive it.
            MobEffectInstance self = living.getEffect(ModEffects.FATED);
            if (self != null && self.getDuration() <= 1) {
                living.hurt(level.damageSources().magic(), 4.0f + 2.0f * amplifier);
                level.sendParticles(ParticleTypes.SCULK_SOUL, living.getX(),
                        living.getY() + 1.0, living.getZ(), 20, 0.3, 0.5, 0.3, 0.05);
                level.playSound(null, living.blockPosition(), SoundEvents.WARDEN_HEARTBEAT,
                        SoundSource.PLAYERS, 1.5f, 1.4f);
            }
        }
        return true;
    }
}
