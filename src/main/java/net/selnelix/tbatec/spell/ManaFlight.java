/*
 * Keeps the set of players with mana flight switched on and runs their flight each tick. request
 * checks core colour, footing and mana reserve, then marks the player active and starts
 * fall-flying; tick is then expected once per tick for every player. It drops players who stopped
 * gliding, stops those who lost the White core, sends a trail every second tick and drains one
 * tick's mana cost, ending the flight when mana runs out. stop, forget and clear remove entries;
 * all methods share the one static set.
 */
package net.selnelix.tbatec.spell;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.selnelix.tbatec.capabilities.ModCapabilities;
import net.selnelix.tbatec.capabilities.manacore.IManaCore;
import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.origin.Origins;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * Mana flight as a toggle. While on, the server holds the player in the
 * fall-flying state and drains mana from the core every tick. Only players
 * with a White core may fly.
 */
public final class ManaFlight {

    /**
     * Holds player UUIDs, so forget can drop a player without needing the entity.
     */
    private static final Set<UUID> ACTIVE = new HashSet<>();

    private ManaFlight() {}

    public static boolean isActive(LivingEntity entity) {
        return ACTIVE.contains(entity.getUUID());
    }

    /** Flight is a White-core perk. */
    public static boolean hasWhiteCore(ServerPlayer player) {
        // A missing capability counts as having no core.
        IManaCore core = player.getCapability(ModCapabilities.MANA_CORE);
        return core != null
                && core.getColor() == ManaCoreData.ManaCoreColor.WHITE
                && Origins.hasCore(player);
    }

    /** Toggle entry point. */
    public static void request(ServerPlayer player, boolean on) {
        if (!on) {
            stop(player);
            return;
        }
        if (!hasWhiteCore(player)) {
            player.displayClientMessage(
                    Component.translatable("message.tbatec.flight_locked"), true);
            return;
        }
        // Refuses without a message when grounded, riding, in water, levitating or already in
        // ability flight.
        if (!canFly(player) || player.getAbilities().flying) return;
        IManaCore core = player.getCapability(ModCapabilities.MANA_CORE);
        // With a configured cost of 20 per second, manaPerTick is 1, so at least 10 mana is needed
        // to start; creative players skip this check.
        if (!player.isCreative() && (core == null
                || core.getCurrentMana() < manaPerTick() * 10f)) {   // demand ten ticks of reserve
            SpellParticleEffects.exhausted(player);
            return;
        }
        ACTIVE.add(player.getUUID());
        player.startFallFlying();
    }

    public static void stop(ServerPlayer player) {
        // Fall-flying is ended only if the player was active and the chest item cannot glide on
        // its own, so a player wearing a working elytra keeps gliding.
        if (ACTIVE.remove(player.getUUID()) && player.isFallFlying()
                && !player.getItemBySlot(EquipmentSlot.CHEST).canElytraFly(player)) {
            player.stopFallFlying();
        }
    }

    /**
     * Drops the entry without touching the player's flying state.
     */
    public static void forget(UUID uuid) {
        ACTIVE.remove(uuid);
    }

    public static void clear() {
        ACTIVE.clear();
    }

    /** Whether the player's mana flight should keep going. */
    public static boolean keepFlying(ServerPlayer player) {
        return ACTIVE.contains(player.getUUID()) && canFly(player);
    }

    private static boolean canFly(ServerPlayer player) {
        return player.isAlive()
                && !player.isSpectator()
                && !player.onGround()
                && !player.isPassenger()
                && !player.isInWater()
                && !player.hasEffect(MobEffects.LEVITATION);
    }

    /** The per-tick mana drain while flying, from the configured per-second cost. */
    public static float manaPerTick() {
        // For example, 30 per second gives 1.5 mana per tick.
        return (float) ManaProgressionConfig
                .configured(ManaProgressionConfig.FLIGHT_MANA_PER_SECOND) / 20f;
    }

    public static void tick(ServerPlayer player) {
        if (!ACTIVE.contains(player.getUUID())) return;

        // Gliding that ended some other way only clears the entry; nothing needs stopping.
        if (!player.isFallFlying() || !player.isAlive()) {
            ACTIVE.remove(player.getUUID());
            return;
        }
        if (!hasWhiteCore(player)) {
            stop(player);
            return;
        }

        IManaCore core = player.getCapability(ModCapabilities.MANA_CORE);
        // Placed before the creative return so creative flyers still leave a trail.
        if (player.tickCount % 2 == 0 && core != null) trail(player, core);

        if (player.isCreative()) return;  // creative flies for free

        float cost = manaPerTick();
        // Only one tick's cost is needed to keep flying, against ten to start.
        if (core == null || core.getCurrentMana() < cost) {
            stop(player);
            SpellParticleEffects.exhausted(player);
            return;
        }
        core.consumeMana(player, cost);
    }

    /**
     * A faint streak behind the flyer in the particles of its dominant
     * element, sent to players tracking it.
     */
    private static void trail(ServerPlayer player, IManaCore core) {
        // A null element makes particle fall back to END_ROD.
        var element = FlightTrail.dominant(core::getMastery);
        // The trail sits half a block behind along the look direction, at mid-body height.
        var back = player.getLookAngle().scale(-0.5);
        var rng = player.getRandom();
        // Each packet picks its own random particle, so the mix varies within a tick.
        for (int i = 0; i < 2; i++) {   // every 2nd tick, two packets
            player.serverLevel().getChunkSource().broadcast(player, new ClientboundLevelParticlesPacket(
                    FlightTrail.particle(element, rng),
                    false,
                    player.getX() + back.x, player.getY() + player.getBbHeight() * 0.5 + back.y, player.getZ() + back.z,
                    0.35f, 0.35f, 0.35f, 0.03f, 2));
        }
    }
}
