/*
 * Sends a spell the player built, as an NBT compound, together with an icon slot number from
 * client to server. There the handler stores it through PlayerSpells.save on the main thread and
 * ignores senders that are not server players.
 */
package net.selnelix.tbatec.network.packet;

import net.selnelix.tbatec.spell.PlayerSpells;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SaveSpellPayload(CompoundTag spellTag, int iconSlot) implements CustomPacketPayload {

    public static final Type<SaveSpellPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tbatec", "save_spell"));

    /**
     * The codec is typed for RegistryFriendlyByteBuf, though both of its parts need only a plain
     * buffer. The slot uses ByteBufCodecs.INT, which always takes four bytes, rather than a
     * VarInt.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SaveSpellPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.COMPOUND_TAG,
                    SaveSpellPayload::spellTag,
                    ByteBufCodecs.INT,
                    SaveSpellPayload::iconSlot,
                    SaveSpellPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleSaveSpell(SaveSpellPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Nothing is saved unless the sender resolves to a ServerPlayer inside the queued
            // task.
            if (ctx.player() instanceof ServerPlayer player) PlayerSpells.save(player, payload.spellTag(), payload.iconSlot());
        });
    }
}
