/*
 * Defines and registers the network packets for the wraith's powers. Three client-to-server
 * payloads carry a power key, a gaze point and a leap charge. Their handlers move onto the main
 * thread with enqueueWork, drop the packet unless the sender is a ServerPlayer that
 * Wraiths.isWraith accepts, and then call the matching Wraith* method. Three server-to-client
 * payloads carry state, eye and step updates, and register passes each one to a replaceable static
 * consumer on the main thread. Client code therefore has to assign CLIENT_STATE, CLIENT_EYE and
 * CLIENT_STEP, or those packets reach the no-op defaults and have no effect.
 */
package net.selnelix.tbatec.wraith;

import io.netty.buffer.ByteBuf;

import java.util.function.Consumer;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** The wraith's packets: its powers' keys, gaze and leap to the server, their state back to clients. */
public final class WraithPayloads {
    private WraithPayloads() {}

    /**
     * Binds each payload type to its codec and direction. The client-bound lambdas read the static
     * handler field when the queued work runs, not at registration, so a handler assigned after
     * register still takes effect.
     */
    public static void register(PayloadRegistrar registrar) {
        registrar.playToServer(Key.TYPE, Key.STREAM_CODEC, Key::handle);
        registrar.playToServer(Gaze.TYPE, Gaze.STREAM_CODEC, Gaze::handle);
        registrar.playToServer(Leap.TYPE, Leap.STREAM_CODEC, Leap::handle);
        // Client packets arrive off the main thread, so each handler call is queued with
        // enqueueWork before it touches game state.
        registrar.playToClient(State.TYPE, State.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> CLIENT_STATE.accept(payload)));
        registrar.playToClient(Eye.TYPE, Eye.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> CLIENT_EYE.accept(payload)));
        registrar.playToClient(Step.TYPE, Step.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> CLIENT_STEP.accept(payload)));
    }

    /** Handlers for received client packets; no-ops until the client installs them. */
    public static Consumer<State> CLIENT_STATE = payload -> {};
    public static Consumer<Eye> CLIENT_EYE = payload -> {};
    public static Consumer<Step> CLIENT_STEP = payload -> {};

    /**
     * Every id shares the tbatec namespace; for example, id("wraith_key") becomes
     * tbatec:wraith_key.
     */
    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("tbatec", name);
    }

    /** C → S: a power key: 0 pressure, 1 projection start, 2 projection end, 3 sonido. Wraiths only. */
    public record Key(int key) implements CustomPacketPayload {
        public static final Type<Key> TYPE = new Type<>(id("wraith_key"));
        /**
         * A single VarInt on the wire; any int decodes, and handle decides which values mean
         * anything.
         */
        public static final StreamCodec<ByteBuf, Key> STREAM_CODEC =
                ByteBufCodecs.VAR_INT.map(Key::new, Key::key);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        /**
         * Keys outside 0 to 3 fall to the empty default branch and do nothing.
         */
        static void handle(Key payload, IPayloadContext ctx) {
            ctx.enqueueWork(() -> {
                // The player and wraith checks run inside the queued task, so wraith status is
                // read on the main thread at the moment the power would fire.
                if (!(ctx.player() instanceof ServerPlayer player) || !Wraiths.isWraith(player)) return;
                switch (payload.key()) {
                    case 0 -> WraithPressure.toggle(player);
                    case 1 -> WraithProjection.start(player);
                    case 2 -> WraithProjection.end(player, false);
                    case 3 -> WraithSonido.step(player);
                    default -> {}
                }
            });
        }
    }

    /** C → S: where the projected eye looks from now. */
    public record Gaze(double x, double y, double z) implements CustomPacketPayload {
        public static final Type<Gaze> TYPE = new Type<>(id("wraith_gaze"));
        /**
         * Three 8-byte doubles in x, y, z order, 24 bytes in all; handle turns them into a Vec3
         * for WraithProjection.gaze.
         */
        public static final StreamCodec<ByteBuf, Gaze> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.DOUBLE, Gaze::x,
                ByteBufCodecs.DOUBLE, Gaze::y,
                ByteBufCodecs.DOUBLE, Gaze::z,
                Gaze::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        static void handle(Gaze payload, IPayloadContext ctx) {
            ctx.enqueueWork(() -> {
                if (!(ctx.player() instanceof ServerPlayer player) || !Wraiths.isWraith(player)) return;
                WraithProjection.gaze(player, new Vec3(payload.x(), payload.y(), payload.z()));
            });
        }
    }

    /** C → S: the wraith jumped with this much super-leap charge, 0 to 1. */
    public record Leap(float charge) implements CustomPacketPayload {
        public static final Type<Leap> TYPE = new Type<>(id("wraith_leap"));
        /**
         * A 4-byte float, passed to WraithLeap.leap exactly as decoded.
         */
        public static final StreamCodec<ByteBuf, Leap> STREAM_CODEC =
                ByteBufCodecs.FLOAT.map(Leap::new, Leap::charge);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        /**
         * Follows the same pattern as Key and Gaze: queue onto the main thread, check for a
         * wraith, then act.
         */
        static void handle(Leap payload, IPayloadContext ctx) {
            ctx.enqueueWork(() -> {
                if (!(ctx.player() instanceof ServerPlayer player) || !Wraiths.isWraith(player)) return;
                WraithLeap.leap(player, payload.charge());
            });
        }
    }

    /** S → C: a wraith's pressure time left, cooldowns, projection and step cooldown. */
    public record State(int entity, int pressure, int cooldown, boolean projecting, boolean snapped, int step)
            implements CustomPacketPayload {
        public static final Type<State> TYPE = new Type<>(id("wraith_state"));
        /**
         * The order of the pairs fixes the wire order: entity, pressure and cooldown as VarInts,
         * the two flags as one byte each, then step as a VarInt. The record constructor takes the
         * fields in that same order.
         */
        public static final StreamCodec<ByteBuf, State> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, State::entity,
                ByteBufCodecs.VAR_INT, State::pressure,
                ByteBufCodecs.VAR_INT, State::cooldown,
                ByteBufCodecs.BOOL, State::projecting,
                ByteBufCodecs.BOOL, State::snapped,
                ByteBufCodecs.VAR_INT, State::step,
                State::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** S → C: a wraith's projected eye opened or moved ({@code active}), or closed. */
    public record Eye(int entity, boolean active, double x, double y, double z) implements CustomPacketPayload {
        public static final Type<Eye> TYPE = new Type<>(id("wraith_eye"));
        /**
         * The three coordinates are written and read even when active is false, so a closing
         * packet still carries 24 bytes of position.
         */
        public static final StreamCodec<ByteBuf, Eye> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Eye::entity,
                ByteBufCodecs.BOOL, Eye::active,
                ByteBufCodecs.DOUBLE, Eye::x,
                ByteBufCodecs.DOUBLE, Eye::y,
                ByteBufCodecs.DOUBLE, Eye::z,
                Eye::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** S → C: a wraith stepped (sonido) from one point to another. */
    public record Step(int entity, double fx, double fy, double fz, double tx, double ty, double tz)
            implements CustomPacketPayload {
        public static final Type<Step> TYPE = new Type<>(id("wraith_step"));
        /**
         * A hand-written codec: a VarInt entity, then six raw doubles for the from point followed
         * by the to point. The decoder reads them in the same order. Java evaluates the
         * constructor arguments left to right, so fx through tz come back in their places.
         */
        public static final StreamCodec<ByteBuf, Step> STREAM_CODEC = StreamCodec.of(
                (buf, step) -> {
                    ByteBufCodecs.VAR_INT.encode(buf, step.entity());
                    buf.writeDouble(step.fx());
                    buf.writeDouble(step.fy());
                    buf.writeDouble(step.fz());
                    buf.writeDouble(step.tx());
                    buf.writeDouble(step.ty());
                    buf.writeDouble(step.tz());
                },
                buf -> new Step(ByteBufCodecs.VAR_INT.decode(buf),
                        buf.readDouble(), buf.readDouble(), buf.readDouble(),
                        buf.readDouble(), buf.readDouble(), buf.readDouble()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
