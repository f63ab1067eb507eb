// Stand-in for NeoForge's NetworkRegistry (TBATEC build, stubs/): the registered payload types, and delivery. Every
// payload sent is encoded through its STREAM_CODEC into a ByteBuf and decoded again, as on a wire. Serverbound ones
// run their handler with the sending ServerPlayer; clientbound ones go to the client sink the launcher sets when a
// client runs (it calls handleClientbound with its client player) at the client's next tick (deliverToClient), else they
// are kept per player (sentTo/drain).
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, Entry<?>> ENTRIES = new LinkedHashMap<>();
    private static final Map<UUID, List<CustomPacketPayload>> SENT = new LinkedHashMap<>();
    private static ClientSink clientSink;
    private static final java.util.ArrayDeque<Runnable> CLIENT_QUEUE = new java.util.ArrayDeque<>();
    private static Supplier<ServerPlayer> serverboundSender;

    public interface ClientSink {
        void receive(ServerPlayer target, CustomPacketPayload payload);
    }

    record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> toServer,
            IPayloadHandler<T> toClient, String version, boolean optional) {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> toServer,
            IPayloadHandler<T> toClient, String version, boolean optional) {
        if (ENTRIES.containsKey(type.id())) throw new IllegalStateException("Payload " + type.id() + " is already registered");
        ENTRIES.put(type.id(), new Entry<>(type, codec, toServer, toClient, version, optional));
    }

    public static void setClientSink(ClientSink sink) { clientSink = sink; }

    /** The client handles what the server sent it at its next frame, on its own thread (not inside the sender's call). */
    public static void deliverToClient() {
        for (Runnable delivery; (delivery = CLIENT_QUEUE.poll()) != null; ) delivery.run();
    }

    /** Who sends serverbound payloads: the server-side player of the running client. */
    public static void setServerboundSender(Supplier<ServerPlayer> sender) { serverboundSender = sender; }

    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender = serverboundSender == null ? null : serverboundSender.get();
        if (sender == null) throw new IllegalStateException("Cannot send serverbound payloads without a client connection");
        Entry<?> entry = entry(payload);
        if (entry.toServer() == null) throw new IllegalStateException("Payload " + entry.type().id() + " may not be sent to the server");
        handle(entry, wire(entry, payload, sender.level().registryAccess()), entry.toServer(), context(sender, true));
    }

    public static void sendToPlayer(ServerPlayer target, CustomPacketPayload payload) {
        Entry<?> entry = entry(payload);
        if (entry.toClient() == null) throw new IllegalStateException("Payload " + entry.type().id() + " may not be sent to the client");
        CustomPacketPayload received = wire(entry, payload, target.level().registryAccess());
        if (clientSink != null) CLIENT_QUEUE.add(() -> clientSink.receive(target, received));
        else SENT.computeIfAbsent(target.getUUID(), id -> new ArrayList<>()).add(received);
    }

    /** Runs the clientbound handler of a received payload for the client's own player. */
    public static void handleClientbound(CustomPacketPayload payload, Player clientPlayer) {
        Entry<?> entry = entry(payload);
        if (entry.toClient() == null) throw new IllegalStateException("Payload " + entry.type().id() + " has no client handler");
        handle(entry, payload, entry.toClient(), context(clientPlayer, false));
    }

    public static List<CustomPacketPayload> drain(ServerPlayer player) {
        List<CustomPacketPayload> out = SENT.remove(player.getUUID());
        return out == null ? List.of() : out;
    }

    private static Entry<?> entry(CustomPacketPayload payload) {
        Entry<?> entry = ENTRIES.get(payload.type().id());
        if (entry == null) throw new IllegalStateException("Attempted to send unknown payload " + payload.type().id());
        return entry;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> CustomPacketPayload wire(Entry<T> entry, CustomPacketPayload payload, RegistryAccess access) {
        ByteBuf raw = Unpooled.buffer();
        try {
            RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(raw, access);
            entry.codec().encode(out, (T) payload);
            RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(raw, access);
            T decoded = entry.codec().decode(in);
            if (raw.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + entry.type().id() + " left " + raw.readableBytes() + " bytes unread");
            }
            return decoded;
        } finally {
            raw.release();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(Entry<T> entry, CustomPacketPayload payload,
            IPayloadHandler<?> handler, IPayloadContext context) {
        ((IPayloadHandler<T>) handler).handle((T) payload, context);
    }

    private static IPayloadContext context(Player player, boolean serverbound) {
        return new IPayloadContext() {
            @Override
            public Player player() { return player; }
        };
    }
}
