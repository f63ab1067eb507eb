/*
 * Sends the player's pick from a gate menu back to the server, naming the source gate by block
 * position and the target by string. The handler defers to the main thread and calls
 * GateNetwork.choose only when the sender is a server player.
 */
package net.selnelix.tbatec.network.packet;

import net.selnelix.tbatec.gate.GateNetwork;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record GateChoosePayload(BlockPos source, String destination) implements CustomPacketPayload {

    public static final Type<GateChoosePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tbatec", "gate_choose"));

    /**
     * The encoder and decoder must keep the same order: the block position first, then the
     * destination string.
     */
    public static final StreamCodec<FriendlyByteBuf, GateChoosePayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        buf.writeBlockPos(payload.source());
                        buf.writeUtf(payload.destination());
                    },
                    buf -> new GateChoosePayload(buf.readBlockPos(), buf.readUtf(256))
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(GateChoosePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                GateNetwork.choose(player, payload.source(), payload.destination());
            }
        });
    }

}
