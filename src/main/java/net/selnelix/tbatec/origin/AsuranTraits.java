package net.selnelix.tbatec.origin;

import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.selnelix.tbatec.spell.Deviant;
import net.selnelix.tbatec.spell.SpellContext;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * The body of an asuran race, as {@link Origins#apply} turns it into attribute modifiers
 * (scale, mining, knockback resistance, speed, safe fall, health, attack, armor, step height,
 * jump, reach, swimming and gravity), plus the races' own traits, as their warriors and
 * citizens have them: the sylph drifts down and never takes fall damage, the leviathan never
 * drowns, and the phoenix cannot burn and rises once from death.
 */
public record AsuranTraits(double scale, double mining, double knockback, double speed, double safeFall,
                           double health, double attack, double armor, double step, double jump,
                           double reach, double swim, double gravity) {

    private static final AsuranTraits NONE = new AsuranTraits(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

    /** Set while a phoenix's one rebirth is spent; a death-respawn starts a fresh tag. */
    private static final String REBORN = "TBATECPhoenixReborn";

    /** The race's body; neutral for no race and for the non-asurans. */
    public static AsuranTraits of(Race race) {
        if (race == null || !race.isAsuran()) {
            return NONE;
        }
        return switch (race) {
            // Towering giants: huge, unmovable, the strongest body of all, but slow.
            case TITAN -> new AsuranTraits(0.5, 0.6, 1.0, 0.0, 4.0, 40.0, 10.0, 12.0, 0.9, 0.0, 1.5, 0.0, 0.0);
            // Tall tree-folk: firm rooted bodies with a long reach.
            case HAMADRYAD -> new AsuranTraits(0.35, 0.3, 0.8, 0.05, 3.0, 30.0, 6.0, 10.0, 0.4, 0.0, 1.0, 0.0, 0.0);
            // Four-eyed warriors: fast and hard-hitting (night vision and danger sense come with the race).
            case PANTHEON -> new AsuranTraits(0.2, 0.2, 0.6, 0.2, 6.0, 30.0, 9.0, 8.0, 0.4, 0.2, 0.5, 0.0, 0.0);
            case DRAGON -> new AsuranTraits(0.15, 0.3, 0.6, 0.15, 6.0, 30.0, 8.0, 10.0, 0.4, 0.1, 0.5, 0.0, 0.0);
            case BASILISK -> new AsuranTraits(0.15, 0.3, 0.5, 0.15, 4.0, 26.0, 8.0, 9.0, 0.4, 0.0, 0.5, 0.0, 0.0);
            // Winged: light on their feet and slower to fall.
            case PHOENIX -> new AsuranTraits(0.15, 0.2, 0.4, 0.15, 8.0, 22.0, 7.0, 8.0, 0.4, 0.2, 0.5, 0.0, -0.2);
            // Sea-born: swim like fish and breathe under water.
            case LEVIATHAN -> new AsuranTraits(0.1, 0.2, 0.5, 0.15, 4.0, 26.0, 7.0, 9.0, 0.4, 0.0, 0.5, 1.0, 0.0);
            // Small, swift wind-folk: the lightest body and the weakest.
            case SYLPH -> new AsuranTraits(-0.15, 0.1, 0.2, 0.3, 0.0, 10.0, 4.0, 4.0, 0.4, 0.3, 0.5, 0.0, -0.5);
            default -> NONE;
        };
    }

    /**
     * The race's lasting effects, hidden and infinite: the phoenix's fire resistance and the
     * sylph's slow fall. Any other race only loses such a hidden grant, never another one.
     */
    public static void applyEffects(ServerPlayer player, Race race) {
        lasting(player, MobEffects.FIRE_RESISTANCE, race == Race.PHOENIX);
        lasting(player, MobEffects.SLOW_FALLING, race == Race.SYLPH);
    }

    private static void lasting(ServerPlayer player, Holder<MobEffect> effect, boolean granted) {
        MobEffectInstance current = player.getEffect(effect);
        if (granted) {
            if (current == null) {
                player.addEffect(new MobEffectInstance(effect, -1, 0, true, false, false));
            }
        } else if (current != null && current.isInfiniteDuration() && !current.isVisible()) {
            player.removeEffect(effect);
        }
    }

    /** Per-second upkeep: gives back a lasting effect that was lost (milk, a cleanse). */
    public static void tick(ServerPlayer player, Race race) {
        if (race == Race.PANTHEON && !player.hasEffect(MobEffects.NIGHT_VISION)) {
            player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, -1, 0, true, false, false));
        }
        applyEffects(player, race);
    }

    /** Phoenixes take no fire or fall damage, sylphs no fall damage, leviathans never drown. */
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Race race = Origins.get(player).race;
        if (race == null) {
            return;
        }
        DamageSource source = event.getSource();
        boolean spared = switch (race) {
            case PHOENIX -> source.is(DamageTypeTags.IS_FIRE) || source.is(DamageTypeTags.IS_FALL);
            case SYLPH -> source.is(DamageTypeTags.IS_FALL);
            case LEVIATHAN -> source.is(DamageTypeTags.IS_DROWNING);
            default -> false;
        };
        if (spared) {
            event.setCanceled(true);
        }
    }

    /**
     * The phoenix's rebirth: once a life, a death that invulnerability could stop is cancelled.
     * She rises at half health, cleansed and empowered, in a burst of flame that sets the foes
     * around her alight and throws them back.
     */
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)
                || Origins.get(player).race != Race.PHOENIX || player.getPersistentData().getBoolean(REBORN)
                || event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return;
        }
        event.setCanceled(true);
        player.getPersistentData().putBoolean(REBORN, true);
        player.setHealth(player.getMaxHealth() * 0.5f);
        player.removeAllEffects();
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 600, 0));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 600, 1));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 1));
        Deviant art = Race.PHOENIX.art();
        SpellContext.run(art, true, () -> SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, art.carrier(),
                player.position().add(0, 1, 0), new Vec3(0, 1, 0), 10f, 4f, 0f, 24, art.color(), player));
        level.sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + 1, player.getZ(), 120,
                1.2, 1.2, 1.2, 0.15);
        for (LivingEntity foe : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(4),
                e -> e != player && e.isAlive()
                        && !(e instanceof OwnableEntity tame && player.getUUID().equals(tame.getOwnerUUID())))) {
            foe.igniteForSeconds(6f);
            double resist = Math.min(0.9, foe.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
            foe.push((foe.getX() - player.getX()) * 0.3 * (1 - resist), 0.5 * (1 - resist * 0.6),
                    (foe.getZ() - player.getZ()) * 0.3 * (1 - resist));
            foe.hurtMarked = true;
        }
        level.playSound(null, player.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1f, 0.8f);
        level.playSound(null, player.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.4f, 0.6f);
    }
}
