/*
 * Carries a player's origin data, as an NBT compound, and a reveal flag from server to client. It
 * has no handler of its own; ModNetworking binds it to ClientPayloadHandler.handleOrigin.
 */
package net.selnelix.tbatec.network.packet;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OriginSyncPayload(CompoundTag origin, boolean reveal) implements CustomPacketPayload {

    public static final Type<OriginSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tbatec", "origin_sync"));

    /**
     * composite encodes the tag first and the flag second, and builds the record from them in that
     * order.
     */
    public static final StreamCodec<ByteBuf, OriginSyncPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.COMPOUND_TAG, OriginSyncPayload::origin,
                    ByteBufCodecs.BOOL, OriginSyncPayload::reveal,
                    OriginSyncPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
