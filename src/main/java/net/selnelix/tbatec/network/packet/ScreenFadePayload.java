/*
 * A server-to-client message giving three tick counts for a screen transition: how long to fade
 * out, how long to stay dark, and how long to fade back in.
 */
package net.selnelix.tbatec.network.packet;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Fades the player's screen out, holds it dark, and fades back in (ticks), to the client. */
public record ScreenFadePayload(int out, int hold, int in) implements CustomPacketPayload {

    /**
     * The id tbatec:screen_fade must be the same on client and server for the payload to be
     * routed.
     */
    public static final Type<ScreenFadePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tbatec", "screen_fade"));

    /**
     * Each count is sent as a VarInt in the order out, hold, in. A value from 0 to 127, such as a
     * 20-tick fade, takes one byte.
     */
    public static final StreamCodec<ByteBuf, ScreenFadePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,
                    ScreenFadePayload::out,
                    ByteBufCodecs.VAR_INT,
                    ScreenFadePayload::hold,
                    ByteBufCodecs.VAR_INT,
                    ScreenFadePayload::in,
                    ScreenFadePayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
