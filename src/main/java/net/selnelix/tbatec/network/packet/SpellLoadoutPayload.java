/*
 * A client-to-server request that replaces the player's spell loadout with an ordered list of
 * spell UUIDs. handle applies it on the main server thread through PlayerSpells.setLoadout.
 */
package net.selnelix.tbatec.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.selnelix.tbatec.spell.PlayerSpells;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SpellLoadoutPayload(List<UUID> ids) implements CustomPacketPayload {

    public static final Type<SpellLoadoutPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tbatec", "spell_loadout"));

    /**
     * writeCollection writes the list size as a VarInt, then each UUID. readCollection rebuilds
     * the list in the same order as an ArrayList. An empty loadout is sent as a single zero and
     * arrives as an empty list.
     */
    public static final StreamCodec<FriendlyByteBuf, SpellLoadoutPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> buf.writeCollection(payload.ids(), (b, id) -> b.writeUUID(id)),
                    buf -> new SpellLoadoutPayload(buf.readCollection(ArrayList::new, b -> b.readUUID()))
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SpellLoadoutPayload payload, IPayloadContext ctx) {
        // The work is queued onto the main thread, and anything other than a server player is
        // ignored. This keeps the loadout change off the network thread.
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                PlayerSpells.setLoadout(player, payload.ids());
            }
        });
    }
}
