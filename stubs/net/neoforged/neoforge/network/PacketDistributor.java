// Stand-in for NeoForge's PacketDistributor (TBATEC build, stubs/): picks the receiving players, then hands each
// payload to NetworkRegistry (encode, decode, deliver). Tracking = players in the entity's level within its range.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private static final int VIEW_DISTANCE_BLOCKS = 10 * 16;

    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (CustomPacketPayload p : all(payload, payloads)) NetworkRegistry.sendToServer(p);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(List.of(player), payload, payloads);
    }

    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z,
            double radius, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<ServerPlayer> near = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            if (player == excluded) continue;
            double dx = x - player.getX(), dy = y - player.getY(), dz = z - player.getZ();
            if (dx * dx + dy * dy + dz * dz < radius * radius) near.add(player);
        }
        send(near, payload, payloads);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(tracking(entity, true), payload, payloads);
    }

    private static List<ServerPlayer> tracking(Entity entity, boolean self) {
        List<ServerPlayer> out = new ArrayList<>();
        if (self && entity instanceof ServerPlayer player) out.add(player);
        if (!(entity.level() instanceof ServerLevel level)) return out;
        // Tracking is approximated by horizontal distance: the type's tracking range in chunks
        // times 16, capped at 160 blocks (a range of 12 gives 192, cut to 160). NeoForge instead
        // uses the server's own entity trackers.
        double range = Math.min(entity.getType().clientTrackingRange() * 16, VIEW_DISTANCE_BLOCKS);
        for (ServerPlayer player : level.players()) {
            if (player == entity) continue;
            double dx = player.getX() - entity.getX(), dz = player.getZ() - entity.getZ();
            if (dx * dx + dz * dz <= range * range) out.add(player);
        }
        return out;
    }

    private static void send(List<ServerPlayer> players, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<CustomPacketPayload> all = all(payload, payloads);
        for (ServerPlayer player : players) {
            for (CustomPacketPayload p : all) NetworkRegistry.sendToPlayer(player, p);
        }
    }

    private static List<CustomPacketPayload> all(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<CustomPacketPayload> all = new ArrayList<>(1 + payloads.length);
        all.add(payload);
        all.addAll(List.of(payloads));
        return all;
    }
}
