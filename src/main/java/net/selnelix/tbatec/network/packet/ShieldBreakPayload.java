/*
 * A server-to-client message with the centre of a broken dome shield, the dome's width and height,
 * and its element. The receiving client uses it to play the shatter.
 */
package net.selnelix.tbatec.network.packet;

import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** A dome shield shattered at (x, y, z), to the clients that see its owner. */
public record ShieldBreakPayload(double x, double y, double z, float width, float height, SpellData.Element element)
        implements CustomPacketPayload {

    public static final Type<ShieldBreakPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tbatec", "shield_break"));

    /**
     * This codec is written by hand, so the reader must take fields in exactly the writer's order:
     * three doubles, two floats, then the enum. If one side changes without the other, every later
     * field is misread.
     */
    public static final StreamCodec<FriendlyByteBuf, ShieldBreakPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        buf.writeDouble(payload.x());
                        buf.writeDouble(payload.y());
                        buf.writeDouble(payload.z());
                        buf.writeFloat(payload.width());
                        buf.writeFloat(payload.height());
                        // writeEnum sends the element's ordinal as a VarInt. Client and server
                        // therefore need the same order of SpellData.Element constants.
                        buf.writeEnum(payload.element());
                    },
                    buf -> new ShieldBreakPayload(buf.readDouble(), buf.readDouble(), buf.readDouble(),
                            buf.readFloat(), buf.readFloat(), buf.readEnum(SpellData.Element.class))
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
