/*
 * Defines the network payloads for companion beasts and registers their codecs and handlers. Two
 * go from client to server: MountMove asks the beast the sender rides to use a slot move, and
 * Command either whistles owned beasts nearby into follow mode or cycles one beast's mode. The
 * server answers mount moves with Cooldown packets, which the client passes to the replaceable
 * CLIENT consumer on its main thread. Every handler defers its work through enqueueWork, so
 * entities are read and changed on the game thread and not on the network thread.
 */
package net.selnelix.tbatec.beast.companion;

import io.netty.buffer.ByteBuf;

import java.util.function.Consumer;

import net.selnelix.tbatec.beast.ManaBeast;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class CompanionPayloads {
    private CompanionPayloads() {}

    /**
     * The cooldown handler reads CLIENT each time a packet arrives, so a consumer installed after
     * registration still takes effect.
     */
    public static void register(PayloadRegistrar registrar) {
        registrar.playToServer(MountMove.TYPE, MountMove.STREAM_CODEC, MountMove::handle);
        registrar.playToServer(Command.TYPE, Command.STREAM_CODEC, Command::handle);
        registrar.playToClient(Cooldown.TYPE, Cooldown.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> CLIENT.accept(payload)));
    }

    /** Handler for received cooldown packets; a no-op until the client installs one. */
    public static Consumer<Cooldown> CLIENT = payload -> {};

    /** Tells the rider's HUD the ticks until the beast's move in that slot is ready, unless it is. */
    public static void sendCooldown(ServerPlayer player, ManaBeast beast, int slot, int ticks) {
        // A tick count of zero or less sends nothing, so a slot that is already ready produces no
        // packet.
        if (ticks > 0) PacketDistributor.sendToPlayer(player, new Cooldown(beast.getId(), slot, ticks));
    }

    private static ResourceLocation id(String name) {
        // Every payload id shares the tbatec namespace; for example, id("mount_move") gives
        // tbatec:mount_move.
        return ResourceLocation.fromNamespaceAndPath("tbatec", name);
    }

    /** C → S: use the ridden beast's mount move in the given slot, starting its cooldown. */
    public record MountMove(int slot) implements CustomPacketPayload {
        public static final Type<MountMove> TYPE = new Type<>(id("mount_move"));
        public static final StreamCodec<ByteBuf, MountMove> STREAM_CODEC =
                ByteBufCodecs.VAR_INT.map(MountMove::new, MountMove::slot);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        static void handle(MountMove payload, IPayloadContext ctx) {
            ctx.enqueueWork(() -> {
                // The request is dropped without feedback unless the sender is a server player
                // riding a ManaBeast they own.
                if (!(ctx.player() instanceof ServerPlayer player)
                        || !(player.getVehicle() instanceof ManaBeast beast)
                        || !beast.isOwnedBy(player)) return;
                // A positive result is treated as the cooldown just started; zero or less counts
                // as a refusal, which reports the slot's remaining time and shows a grey
                // action-bar message.
                int cooldown = beast.useMountMove(payload.slot, player);
                if (cooldown > 0) {
                    sendCooldown(player, beast, payload.slot, cooldown);
                } else {
                    // If nothing remains on the slot, sendCooldown sends no packet and only the
                    // message appears.
                    sendCooldown(player, beast, payload.slot, beast.mountMoveRemaining(payload.slot));
                    player.displayClientMessage(Component.translatable("message.tbatec.companion.move_not_ready")
                            .withStyle(ChatFormatting.GRAY), true);
                }
            });
        }
    }

    /** C → S: a negative id whistles nearby beasts to follow, otherwise cycles that beast's mode. */
    public record Command(int entity) implements CustomPacketPayload {
        public static final Type<Command> TYPE = new Type<>(id("companion_command"));
        /**
         * The id is shifted by one on the wire: entity 7 travels as 8 and decodes back to 7, and
         * the marker -1 travels as 0. A negative var int always takes five bytes, so the shift
         * keeps the whistle marker to one byte.
         */
        public static final StreamCodec<ByteBuf, Command> STREAM_CODEC =
                ByteBufCodecs.VAR_INT.map(i -> new Command(i - 1), c -> c.entity() + 1);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        static void handle(Command payload, IPayloadContext ctx) {
            ctx.enqueueWork(() -> {
                if (!(ctx.player() instanceof ServerPlayer player)) return;
                if (payload.entity() < 0) {
                    int summoned = 0;
                    // The search area is a box grown 48 blocks in every direction around the
                    // player, not a sphere, and only beasts owned by this player pass the filter.
                    for (ManaBeast beast : player.level().getEntitiesOfClass(ManaBeast.class,
                            player.getBoundingBox().inflate(48), b -> b.isOwnedBy(player))) {
                        // The beast the player is riding is left as it is.
                        if (beast.isVehicle() && beast.hasPassenger(player)) continue;
                        beast.setCompanionMode(Companion.Mode.FOLLOW);
                        // Dropping the attack target makes whistled beasts stop fighting and
                        // follow.
                        beast.setTarget(null);
                        summoned++;
                    }
                    // The sound and message play even when no beast answered; the message then
                    // reports a count of 0.
                    player.playNotifySound(SoundEvents.NOTE_BLOCK_FLUTE.value(), SoundSource.PLAYERS, 1.0f, 1.6f);
                    player.displayClientMessage(Component.translatable("message.tbatec.companion.whistle", summoned), true);
                    return;
                }
                // The beast must be loaded in the player's level, owned by them, and strictly
                // closer than 48 blocks (squared distance below 2304).
                if (!(player.level().getEntity(payload.entity()) instanceof ManaBeast beast)
                        || !beast.isOwnedBy(player) || beast.distanceToSqr(player) >= 48 * 48) return;
                // Modes cycle in declaration order and wrap: with N modes, ordinal N-1 goes back
                // to 0.
                Companion.Mode next = Companion.Mode.values()[(beast.companionMode().ordinal() + 1) % Companion.Mode.values().length];
                beast.setCompanionMode(next);
                player.displayClientMessage(Component.translatable("message.tbatec.companion.mode", beast.getDisplayName(), next.label()), true);
            });
        }
    }

    /** S → C: the ticks left on a slot's cooldown: when it starts, when the owner mounts, when a move is refused. */
    public record Cooldown(int entity, int slot, int ticks) implements CustomPacketPayload {
        public static final Type<Cooldown> TYPE = new Type<>(id("mount_cooldown"));
        /**
         * The wire format is three var ints in the order entity, slot, ticks, so both sides must
         * keep this field order.
         */
        public static final StreamCodec<ByteBuf, Cooldown> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Cooldown::entity,
                ByteBufCodecs.VAR_INT, Cooldown::slot,
                ByteBufCodecs.VAR_INT, Cooldown::ticks,
                Cooldown::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
