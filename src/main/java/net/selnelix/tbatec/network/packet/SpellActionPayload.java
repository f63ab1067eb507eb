/*
 * A client-to-server request that applies one numbered spell action to the spell with the given
 * UUID. handle runs on the network thread and queues the work onto the main server thread. There
 * the action code and id are passed unchanged to PlayerSpells.action.
 */
package net.selnelix.tbatec.network.packet;

import java.util.UUID;

import net.selnelix.tbatec.spell.PlayerSpells;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** A spell action: 0 select, 1 cast or untoggle, 2 duplicate, 3 delete, 4 release a held channel, 5 renew its lease. */
public record SpellActionPayload(int action, UUID id) implements CustomPacketPayload {

    public static final Type<SpellActionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tbatec", "spell_action"));

    /**
     * The action is sent as a VarInt, followed by the UUID as two longs.
     */
    public static final StreamCodec<FriendlyByteBuf, SpellActionPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        buf.writeVarInt(payload.action());
                        buf.writeUUID(payload.id());
                    },
                    buf -> new SpellActionPayload(buf.readVarInt(), buf.readUUID())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SpellActionPayload payload, IPayloadContext ctx) {
        // enqueueWork moves the call onto the main thread, so player spell state is never changed
        // from the network thread.
        ctx.enqueueWork(() -> {
            // The work is skipped when the sender is not a server player, which covers a payload
            // handled on a client.
            if (ctx.player() instanceof ServerPlayer player) {
                PlayerSpells.action(player, payload.action(), payload.id());
            }
        });
    }
}
