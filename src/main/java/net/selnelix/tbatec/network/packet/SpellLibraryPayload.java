/*
 * A server-to-client message carrying the player's whole spell library as one NBT compound. It
 * also carries a status string describing the last library action.
 */
package net.selnelix.tbatec.network.packet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** The player's spell library and the status of the last library action, to the client. */
public record SpellLibraryPayload(CompoundTag data, String result) implements CustomPacketPayload {

    public static final Type<SpellLibraryPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tbatec", "spell_library"));

    /**
     * The compound is sent with the NBT tag codec, and the status is sent as a UTF-8 string with a
     * length prefix.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SpellLibraryPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.COMPOUND_TAG,
                    SpellLibraryPayload::data,
                    ByteBufCodecs.STRING_UTF8,
                    SpellLibraryPayload::result,
                    SpellLibraryPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
