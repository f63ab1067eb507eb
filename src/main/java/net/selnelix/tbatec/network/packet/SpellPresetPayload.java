/*
 * A client-to-server request that switches the player to the spell preset at the given index.
 * handle passes it to PlayerSpells.switchPreset on the main server thread.
 */
package net.selnelix.tbatec.network.packet;

import io.netty.buffer.ByteBuf;

import net.selnelix.tbatec.spell.PlayerSpells;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SpellPresetPayload(int index) implements CustomPacketPayload {

    public static final Type<SpellPresetPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tbatec", "spell_preset"));

    /**
     * map wraps the VarInt codec. Decoding turns the int into a payload through the constructor,
     * and encoding reads it back through index().
     */
    public static final StreamCodec<ByteBuf, SpellPresetPayload> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(SpellPresetPayload::new, SpellPresetPayload::index);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SpellPresetPayload payload, IPayloadContext ctx) {
        // Queued onto the main thread and run only for a server player, so preset state is changed
        // on the server thread.
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                PlayerSpells.switchPreset(player, payload.index());
            }
        });
    }
}
