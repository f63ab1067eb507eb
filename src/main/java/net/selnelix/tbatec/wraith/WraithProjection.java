package net.selnelix.tbatec.wraith;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

/**
 * Wraith's Projection — a detached eye. While projecting, the body stays where it is and
 * the gaze, capped at 48 blocks from the body, can move; the body cannot attack, interact
 * or break blocks. Sleeping or turning spectator ends it, and a hit on the body snaps the
 * eye home. Other players within 96 blocks of the eye are told where it is.
 */
@EventBusSubscriber(modid = "tbatec")
public final class WraithProjection {

    private WraithProjection() {}

    /** Gaze cap. Targets further from the body are pulled back to this distance. */
    public static final double RANGE = 48.0;

    /** Radius around the eye within which players receive its updates. */
    private static final double SEEN_FROM = 96.0;

    /** player -> the eye's position. */
    private static final Map<UUID, Vec3> EYES = new HashMap<>();

    private static final DustParticleOptions SHADOW =
            new DustParticleOptions(new Vector3f(0.05f, 0.04f, 0.08f), 1.6f);

    public static boolean isProjecting(Player player) {
        return EYES.containsKey(player.getUUID());
    }

    /** The eye opens where the body stands. */
    public static void start(ServerPlayer player) {
        if (isProjecting(player) || !player.isAlive()
                || player.isSpectator() || player.isSleeping()) return;

        EYES.put(player.getUUID(), player.getEyePosition());
        ServerLevel level = player.serverLevel();
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SOUL_ESCAPE.value(), SoundSource.PLAYERS, 1.2f, 0.7f);
        level.sendParticles(SHADOW, player.getX(), player.getY() + 1.4, player.getZ(),
                16, 0.25, 0.3, 0.25, 0.03);
        WraithPressure.sync(player);
    }

    /**
     * The eye goes back inside. {@code snapped} marks an end forced by a hit on the body,
     * which also shows a message and plays a sound.
     */
    public static void end(ServerPlayer player, boolean snapped) {
        Vec3 eye = EYES.remove(player.getUUID());
        if (eye == null) return;

        // Whoever was seeing the shadow watches it disappear.
        PacketDistributor.sendToPlayersNear(player.serverLevel(), player,
                eye.x, eye.y, eye.z, SEEN_FROM, new WraithPayloads.Eye(player.getId(), false, eye.x, eye.y, eye.z));
        WraithPressure.sync(player, snapped);

        if (snapped) {
            player.displayClientMessage(Component.translatable("message.tbatec.wraith.snapped")
                    .withStyle(ChatFormatting.DARK_RED), true);
            player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.8f, 0.5f);
        }
    }

    // --- the gaze ------------------------------------------------------------------------------

    /** Moves the eye; it goes only as far as its leash allows. */
    public static void gaze(ServerPlayer player, Vec3 target) {
        if (!isProjecting(player)) return;

        Vec3 eye = player.getEyePosition();
        Vec3 offset = target.subtract(eye);
        if (offset.lengthSqr() > RANGE * RANGE) {
            target = eye.add(offset.normalize().scale(RANGE));
        }
        EYES.put(player.getUUID(), target);

        PacketDistributor.sendToPlayersNear(player.serverLevel(), player,
                target.x, target.y, target.z, SEEN_FROM,
                new WraithPayloads.Eye(player.getId(), true, target.x, target.y, target.z));
    }

    // --- reaching the body ---------------------------------------------------------------------

    /** Something hurt Wraith's body; the eye snaps home. */
    public static void onBodyHurt(ServerPlayer player) {
        if (isProjecting(player)) end(player, true);
    }

    /** Per-tick upkeep: ends the projection on sleep or spectator, otherwise emits shadow particles. */
    static void tick(ServerPlayer player) {
        if (!isProjecting(player)) return;

        if (player.isSleeping() || player.isSpectator()) {
            end(player, false);
            return;
        }

        if (player.tickCount % 10 == 0) {
            player.serverLevel().sendParticles(SHADOW, player.getX(), player.getY() + 1.7, player.getZ(),
                    2, 0.15, 0.1, 0.15, 0.01);
        }
    }

    // --- the tactic ----------------------------------------------------------------------------

    /** A shadow does not swing at anyone. */
    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isProjecting(player)) {
            event.setCanceled(true);
        }
    }

    /** Or flip a lever, or open a door, or break a block. */
    private static boolean away(PlayerInteractEvent event) {
        return event.getEntity() instanceof ServerPlayer player && isProjecting(player);
    }

    @SubscribeEvent
    public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        if (away(event)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        if (away(event)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onBreak(PlayerInteractEvent.LeftClickBlock event) {
        if (away(event)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onUseEntity(PlayerInteractEvent.EntityInteract event) {
        if (away(event)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent event) {
        EYES.clear();
    }
}
