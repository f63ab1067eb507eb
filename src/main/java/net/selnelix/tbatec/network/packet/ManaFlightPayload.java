/*
 * Tells the server to start or stop mana flight for the sending player. The single boolean is the
 * whole payload. The handler queues the work on the main thread and forwards the flag to
 * ManaFlight.request, ignoring senders that are not server players.
 */
package net.selnelix.tbatec.network.packet;

import io.netty.buffer.ByteBuf;

import net.selnelix.tbatec.spell.ManaFlight;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ManaFlightPayload(boolean start) implements CustomPacketPayload {

    public static final Type<ManaFlightPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tbatec", "mana_flight"));

    /**
     * ByteBufCodecs.BOOL puts the flag on the wire as a single byte.
     */
    public static final StreamCodec<ByteBuf, ManaFlightPayload> STREAM_CODEC =
            ByteBufCodecs.BOOL.map(ManaFlightPayload::new, ManaFlightPayload::start);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(ManaFlightPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                ManaFlight.request(player, payload.start());
            }
        });
    }

}
