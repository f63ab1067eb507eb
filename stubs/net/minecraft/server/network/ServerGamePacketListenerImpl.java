// Stand-in for Minecraft's ServerGamePacketListenerImpl (TBATEC build, stubs/): a player's connection without a
// network; sent packets are kept (and handed to a listener the launcher may set).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private static final int KEPT_PACKETS = 256;
    public final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();
    private Consumer<Packet<?>> packetListener = packet -> {};
    private boolean disconnected;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.player = player;
        player.connection = this;
    }

    public void send(Packet<?> packet) {
        if (disconnected) return;
        if (sent.size() >= KEPT_PACKETS) sent.remove(0);
        sent.add(packet);
        packetListener.accept(packet);
    }

    public void setPacketListener(Consumer<Packet<?>> listener) {
        this.packetListener = listener == null ? packet -> {} : listener;
    }

    public List<Packet<?>> sentPackets() {
        return List.copyOf(sent);
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.moveTo(x, y, z, yRot, xRot);
        // The client takes an absolute position packet with its motion stopped (no knockback carried along).
        player.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
    }
}
