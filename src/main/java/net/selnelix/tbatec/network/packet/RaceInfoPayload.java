/*
 * Tells the client which race belongs to an entity, identified by network id, with the race given
 * as an int. ModNetworking binds it to ClientPayloadHandler.handleRaceInfo.
 */
package net.selnelix.tbatec.network.packet;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RaceInfoPayload(int entityId, int race) implements CustomPacketPayload {

    public static final Type<RaceInfoPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tbatec", "race_info"));

    /**
     * Both values are VarInts, so any id or race from 0 to 127 takes a single byte.
     */
    public static final StreamCodec<ByteBuf, RaceInfoPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, RaceInfoPayload::entityId,
                    ByteBufCodecs.VAR_INT, RaceInfoPayload::race,
                    RaceInfoPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
