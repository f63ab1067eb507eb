/*
 * Drives only the visuals of the mana-art effects: every fifth tick on the server, the kind stored
 * at construction picks a particle and the entity gets a small burst of it. Infused strike asks
 * ManaArts which element the entity has loaded and picks the particle from it, falling back to
 * enchant particles when none is loaded. Paralysis shows sparks, and the other kinds show nothing.
 */
package net.selnelix.tbatec.effect.custom;

import net.selnelix.tbatec.spell.ManaArts;
import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Effekte der Mana-Kunst (Eiserne Haut, Koerperstaerkung, Klangschlag, Klingenhuelle,
 * Ueberdrehung, Laehmung).
 *
 * <p>Hier bleiben nur die Partikel: Klangschlag in der Farbe des geladenen Elements,
 * Laehmung mit Funken; die uebrigen zeigen keine.
 */
public class ManaEffect extends MobEffect {

    public enum Kind { IRON_SKIN, BODY_AUGMENT, INFUSED, SHROUD, OVERDRIVE, PARALYZED }

    private final Kind kind;

    public ManaEffect(Kind kind, MobEffectCategory category, int color) {
        super(category, color);
        this.kind = kind;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // A burst every 5 ticks gives four bursts per second.
        return duration % 5 == 0;
    }

    @Override
    public boolean applyEffectTick(LivingEntity living, int amplifier) {
        // On the client the tick does nothing. The server's sendParticles sends the burst to
        // nearby clients.
        if (!(living.level() instanceof ServerLevel level)) {
            return true;
        }
        SimpleParticleType particle = switch (kind) {
            case IRON_SKIN -> null;
            case BODY_AUGMENT -> null;
            case INFUSED -> {
                SpellData.Element element = ManaArts.infusedElement(living);
                if (element == null) {
                    yield ParticleTypes.ENCHANT;
                }
                yield switch (element) {
                    case FIRE -> ParticleTypes.SMALL_FLAME;
                    case EARTH -> ParticleTypes.CRIT;
                    case WIND -> ParticleTypes.CLOUD;
                    case WATER -> ParticleTypes.SNOWFLAKE;
                };
            }
            case SHROUD -> null;
            case OVERDRIVE -> null;
            case PARALYZED -> ParticleTypes.ELECTRIC_SPARK;
        };
        // Kinds without particles stop here, still returning true so the effect stays.
        if (particle == null) {
            return true;
        }
        boolean infused = kind == Kind.INFUSED;
        // Adding 90° turns the yaw into the x/z facing direction, and the extra 35° moves the
        // point off to one side. At yaw 0 the angle is 125°, which gives offsets of about −0.26 x
        // and +0.37 z, 0.45 blocks from the centre.
        if (infused) {
            // Partikel leicht seitlich vor dem Koerper statt um das Entity-Zentrum.
            double angle = Math.toRadians(living.getYRot() + 90f + 35f);
            level.sendParticles(particle, living.getX() + Math.cos(angle) * 0.45,
                    living.getY() + living.getBbHeight() * 0.55,
                    living.getZ() + Math.sin(angle) * 0.45,
                    2, 0.06, 0.08, 0.06, 0.01);
        } else {
            // The spread scales with the hitbox: a 0.6 × 1.8 entity gets bursts centred 0.99 up,
            // with 0.24 horizontal and 0.54 vertical spread.
            level.sendParticles(particle, living.getX(), living.getY() + living.getBbHeight() * 0.55,
                    living.getZ(), 2, living.getBbWidth() * 0.4, living.getBbHeight() * 0.3,
                    living.getBbWidth() * 0.4, 0.02);
        }
        return true;
    }
}
