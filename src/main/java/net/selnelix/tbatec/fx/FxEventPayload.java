package net.selnelix.tbatec.fx;

import java.util.function.BiConsumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * One visual effect event: what happens, where, aimed where, how large, in what color, and for how long.
 *
 * <p>Kinds describe <em>what</em>, and everything a kind needs to vary (size, color, duration) is a field.
 * An event takes about forty-six bytes on the wire.
 */
public record FxEventPayload(
        FxKind kind,
        /** Anchor entity id, or -1 for a purely positional effect. */
        int entity,
        double x, double y, double z,
        /** Direction vector; kind dependant. */
        float dx, float dy, float dz,
        /** Radius, length or stroke width depending on the kind. */
        float scale,
        /** 0xAARRGGBB color, or 0 where the preset passes none. */
        int color,
        /** Duration in ticks. */
        int duration) implements CustomPacketPayload {
    /**
     * This id must be the same on both sides for the payload to be routed.
     */
    public static final Type<FxEventPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("tbatec", "fx_event"));

    public static final StreamCodec<FriendlyByteBuf, FxEventPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // The kind goes as its ordinal in one byte. Reordering FxKind changes what old ids
                // mean, and readByte is signed, so ordinals past 127 read back negative.
                buf.writeByte(payload.kind.ordinal());
                // The shift maps -1 to varint 0, one byte; a negative varint would take five. The
                // reader subtracts the one again.
                buf.writeVarInt(payload.entity + 1);
                // The writer order must match the reader's argument order field for field.
                buf.writeDouble(payload.x);
                buf.writeDouble(payload.y);
                buf.writeDouble(payload.z);
                buf.writeFloat(payload.dx);
                buf.writeFloat(payload.dy);
                buf.writeFloat(payload.dz);
                buf.writeFloat(payload.scale);
                buf.writeInt(payload.color);
                buf.writeVarInt(payload.duration);
            },
            buf -> new FxEventPayload(
                    FxKind.byId(buf.readByte()),
                    buf.readVarInt() - 1,
                    buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat(),
                    buf.readInt(),
                    buf.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Client handler; does nothing until one is assigned. */
    public static BiConsumer<FxEventPayload, IPayloadContext> CLIENT = (p, c) -> {};
}
