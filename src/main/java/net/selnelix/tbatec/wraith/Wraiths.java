/*
 * Server-side event handlers make players of the Wraith race immune to magical damage and
 * non-physical effects, scale their other incoming damage down, and add a capped bonus to their
 * direct melee hits on non-players. The post-damage handler records in a shared map the tick each
 * Wraith last took real damage, and the tick handler reads it to gate slow regeneration while also
 * re-stripping effects every second. Logout, dimension change, respawn and leaving the race end
 * pressure and projection; logout and leaving also drop the map entry.
 */
package net.selnelix.tbatec.wraith;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.selnelix.tbatec.beast.ability.Abilities2;
import net.selnelix.tbatec.effect.ModEffects;
import net.selnelix.tbatec.entity.custom.BeamEntity;
import net.selnelix.tbatec.entity.custom.BoltEntity;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.selnelix.tbatec.origin.AsuranTraits;
import net.selnelix.tbatec.origin.Origin;
import net.selnelix.tbatec.origin.OriginConfig;
import net.selnelix.tbatec.origin.Origins;
import net.selnelix.tbatec.origin.Race;
import net.selnelix.tbatec.spell.SpellContext;
import net.selnelix.tbatec.spell.SpellDamage;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.joml.Vector3f;

/**
 * Wraith race: claims configured players on login, applies the physique
 * modifiers, ignores magical damage and non-physical effects, adds a passive
 * rend to melee hits and regenerates slowly when not recently hurt.
 */
@EventBusSubscriber(modid = "tbatec")
public final class Wraiths {

    /** Wraith physique traits. */
    public static final AsuranTraits PHYSIQUE = new AsuranTraits(0.0, 0.5, 0.9, 0.3, 12.0, 40.0, 14.0, 14.0, 0.6, 0.0,
            1.0, 0.0, 0.0);


    /**
     * One id shared by all five physique modifiers. Each sits on a different attribute, so they
     * never clash, and removing by this id lets applyPhysique replace or clear them on repeated
     * calls.
     */
    private static final ResourceLocation MODIFIER = ResourceLocation.fromNamespaceAndPath("tbatec", "wraith");

    /** Passive rend: share of the target's max health added to a Wraith's melee hit, capped. */
    public static final float REND = 0.03f;
    /**
     * Rend is in health points: a 300 max-health target adds 9, while 3000 would give 90 and is
     * capped to 60, so the cap starts to bite at 2000 max health.
     */
    public static final float REND_CAP = 60f;

    /** Scale applied to incoming non-magical damage. */
    public static final float TAKEN = 0.6f;

    /**
     * Player UUID to that player's tickCount at their last damaging hit. It is static and in
     * memory only, shared by all players; entries go on logout or on leaving the race.
     */
    private static final Map<UUID, Integer> LAST_HURT = new HashMap<>();
    /**
     * Dark dust at scale 1.4, used only for the puff shown when a magical hit is cancelled.
     */
    private static final DustParticleOptions SHADOW = new DustParticleOptions(new Vector3f(0.06f, 0.05f, 0.10f), 1.4f);

    private Wraiths() {}

    /** Client-side Wraith test; the server asks {@link Origins} instead. */
    public static Predicate<Entity> CLIENT = e -> false;

    /**
     * Non-players are never Wraiths. On the client the answer comes from CLIENT, which returns
     * false for everything until it is replaced.
     */
    public static boolean isWraith(Entity entity) {
        return entity instanceof Player player
                && (entity.level().isClientSide ? CLIENT.test(entity)
                        : Origins.isWraith(player));
    }

    /**
     * Turns a configured player into a Wraith on login, leaving any Epheotus
     * membership first.
     */
    public static void onLogin(ServerPlayer player) {
        // Returns early if the profile name is not configured or the player is already a Wraith,
        // so later logins leave the existing origin alone.
        if (!OriginConfig.isWraithPlayer(player.getGameProfile().getName()) || Origins.isWraith(player)) return;
        // Read before leaveEpheotus runs, so it reflects whether the player had chosen an origin
        // when they logged in.
        boolean reclaim = !Origins.get(player).chosen();
        Origins.leaveEpheotus(player);
        Origins.set(player, origin(), reclaim);
        player.displayClientMessage(Component.translatable("message.tbatec.wraith.claimed")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), false);
    }

    /**
     * Builds a fresh Origin with only the race set; every other field keeps Origin's own defaults.
     */
    public static Origin origin() {
        Origin o = new Origin();
        o.race = Race.WRAITH;
        return o;
    }

    /**
     * When active, adds flat toughness +10, attack speed +1.5, knockback +0.6 and sneaking speed
     * +0.2, and scales total fall damage by 1 + (-0.5) = 0.5. When inactive, every value is 0, so
     * each modifier is only removed.
     */
    public static void applyPhysique(ServerPlayer player, boolean active) {
        modifier(player, Attributes.ARMOR_TOUGHNESS, active ? 10.0 : 0,
                AttributeModifier.Operation.ADD_VALUE);
        modifier(player, Attributes.ATTACK_SPEED, active ? 1.5 : 0,
                AttributeModifier.Operation.ADD_VALUE);
        modifier(player, Attributes.ATTACK_KNOCKBACK, active ? 0.6 : 0,
                AttributeModifier.Operation.ADD_VALUE);
        modifier(player, Attributes.SNEAKING_SPEED, active ? 0.2 : 0,
                AttributeModifier.Operation.ADD_VALUE);
        modifier(player, Attributes.FALL_DAMAGE_MULTIPLIER, active ? -0.5 : 0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        // Clears effects gained before becoming a Wraith at once, instead of waiting for the
        // 20-tick sweep in onTick.
        if (active) strip(player);
    }

    /** Replaces the Wraith modifier on the attribute; a zero value only removes it. */
    private static void modifier(ServerPlayer player, Holder<Attribute> attribute,
                                 double value, AttributeModifier.Operation operation) {
        AttributeInstance instance = player.getAttribute(attribute);
        // Players without this attribute are skipped silently.
        if (instance == null) return;
        // Removing first lets the same id be added again when the physique is reapplied.
        instance.removeModifier(MODIFIER);
        if (value != 0) instance.addPermanentModifier(new AttributeModifier(MODIFIER, value, operation));
    }

    /**
     * Same cleanup as logout, except that pressure is ended with false here rather than true.
     */
    public static void onLeftWraith(ServerPlayer player) {
        WraithPressure.end(player, false);
        WraithProjection.end(player, false);
        LAST_HURT.remove(player.getUUID());
    }

    /** Effects a Wraith keeps: Sundered, and short hidden invisibility. */
    private static boolean physical(MobEffectInstance effect) {
        Holder<MobEffect> type = effect.getEffect();
        if (type.is(ModEffects.SUNDERED.getKey())) return true;
        // Invisibility survives only if it is short and hidden: 5 ticks with no particles is kept,
        // while 7 ticks or a visible one is stripped.
        return type.value() == MobEffects.INVISIBILITY.value()
                && effect.getDuration() <= 6 && !effect.isVisible();
    }

    /**
     * Magical damage: spell damage, anything dealt while a spell resolves,
     * magical damage types, and hits delivered by magical entities.
     */
    public static boolean isMagic(DamageSource source) {
        // Any damage while a spell is resolving counts as magic, even a physical source such as a
        // fall the spell triggers.
        if (SpellDamage.isSpell(source) || SpellContext.resolving()) return true;
        if (source.is(Abilities2.AETHERIC)) return true;
        // The witch-resistant tag and the explicit types may overlap; any single match is enough.
        if (source.is(DamageTypeTags.WITCH_RESISTANT_TO)
                || source.is(DamageTypes.MAGIC) || source.is(DamageTypes.INDIRECT_MAGIC)
                || source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL)
                || source.is(DamageTypes.DRAGON_BREATH) || source.is(DamageTypes.SONIC_BOOM)) return true;
        // Sources with no direct entity fail every instanceof check below, so they end up
        // non-magical.
        Entity direct = source.getDirectEntity();
        // Magical projectiles and effect entities, judged by class.
        return direct instanceof BoltEntity || direct instanceof BeamEntity
                || direct instanceof SpellFxEntity
                || direct instanceof EvokerFangs
                || direct instanceof DragonFireball
                || direct instanceof WitherSkull;
    }

    /**
     * Iterates a copy because removeEffect changes the live effect collection while the loop walks
     * it.
     */
    private static void strip(LivingEntity wraith) {
        for (MobEffectInstance effect : List.copyOf(wraith.getActiveEffects()))
            if (!physical(effect)) wraith.removeEffect(effect.getEffect());
    }

    /** Magic immunity and reduced damage for Wraiths, plus the passive rend on their melee hits. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onIncoming(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide) return;
        DamageSource source = event.getSource();

        // Damage tagged as bypassing invulnerability gets neither the immunity nor the 0.6
        // reduction.
        if (isWraith(target) && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            if (isMagic(source)) {
                event.setCanceled(true);
                // Particles appear only on every fourth tick of the target's own counter, which
                // limits spam from rapid hits.
                if (target.level() instanceof ServerLevel server && target.tickCount % 4 == 0)
                    server.sendParticles(SHADOW, target.getX(), target.getY() + target.getBbHeight() * 0.6,
                            target.getZ(), 6, 0.3, 0.4, 0.3, 0.02);
                // Returning here means a cancelled magical hit is never given rend as well.
                return;
            }
            // For example, a 10-point non-magical hit on a Wraith becomes 6.
            event.setAmount(event.getAmount() * TAKEN);
        }

        // Only hits where the causing and the direct entity are the same player get rend, so
        // projectiles fired by a Wraith get nothing.
        if (source.getEntity() instanceof ServerPlayer attacker && source.getDirectEntity() == attacker) {
            if (!isWraith(attacker)) return;
            if (isMagic(source)) return;
            if (target instanceof Player) return; // no rend against players
            // A 20-point melee hit on a mob with 100 max health becomes 20 + min(60, 3) = 23.
            float rend = Math.min(REND_CAP, target.getMaxHealth() * REND);
            event.setAmount(event.getAmount() + rend);
        }
    }

    /** Blocks every non-physical effect from landing on a Wraith. */
    @SubscribeEvent
    public static void onEffect(MobEffectEvent.Applicable event) {
        LivingEntity target = event.getEntity();
        // Physical effects, and everything on the client or on non-Wraiths, fall through with the
        // result unchanged.
        if (target.level().isClientSide || !isWraith(target)
                || physical(event.getEffectInstance())) return;
        event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
    }

    /** Healing from a resolving spell does not reach a Wraith. */
    @SubscribeEvent
    public static void onHeal(LivingHealEvent event) {
        // Only heals during spell resolution are cancelled; other healing reaches a Wraith
        // normally.
        if (!event.getEntity().level().isClientSide && SpellContext.resolving() && isWraith(event.getEntity()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onHurt(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer wraith)) return;
        // Only hits that still deal positive damage after reductions reset the regeneration timer.
        if (!isWraith(wraith) || event.getNewDamage() <= 0) return;
        LAST_HURT.put(wraith.getUUID(), wraith.tickCount);

        // The projection is told about every damaging hit on the body.
        WraithProjection.onBodyHurt(wraith);
    }

    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer wraith) || !wraith.isAlive() || !isWraith(wraith)) return;
        // Effects are stripped every 20 ticks. Regeneration needs a multiple of 40, so it adds 2
        // health every 40 ticks while calm.
        if (wraith.tickCount % 20 == 0) {
            strip(wraith);
            Integer injured = LAST_HURT.get(wraith.getUUID());
            // Regenerate only when not hurt in the last 100 ticks.
            boolean calm = injured == null || wraith.tickCount - injured > 100 || wraith.tickCount < injured;
            // For example, after a hit at tick 1000, tick 1080 is too recent (80), and the first
            // heal lands at 1120, where the gap is 120 and 1120 is a multiple of 40. A stored tick
            // above the current one counts as calm, which covers a restarted counter.
            if (calm && wraith.tickCount % 40 == 0 && wraith.getHealth() < wraith.getMaxHealth()) wraith.heal(2f);
        }
        // Runs every tick for living Wraiths, not only on the 20-tick sweep.
        WraithProjection.tick(wraith);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Pressure ends with true here, unlike in onLeftWraith; removing the entry keeps the
            // map from growing across sessions.
            WraithPressure.end(player, true);
            WraithProjection.end(player, false);
            LAST_HURT.remove(player.getUUID());
        }
    }

    // Pressure and projection end on dimension change and respawn.
    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // The LAST_HURT entry is kept across the dimension change.
        if (event.getEntity() instanceof ServerPlayer player) {
            WraithPressure.end(player, true);
            WraithProjection.end(player, false);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // The LAST_HURT entry is kept; onTick treats a stored tick above the new counter as calm.
        if (event.getEntity() instanceof ServerPlayer player) {
            WraithPressure.end(player, true);
            WraithProjection.end(player, false);
        }
    }

    /** @return true if rebirth was refused. */
    public static boolean refuseRebirth(Player player) {
        // The client always returns false, so only the server refuses. A true result comes with an
        // action-bar message and a low-pitched soul sound played for everyone nearby.
        if (player.level().isClientSide || !isWraith(player)) return false;
        player.displayClientMessage(Component.translatable("message.tbatec.wraith.no_rebirth")
                .withStyle(ChatFormatting.DARK_GRAY), true);
        player.level().playSound(null, player.blockPosition(), SoundEvents.SOUL_ESCAPE.value(),
                SoundSource.PLAYERS, 1f, 0.6f);
        return true;
    }
}
