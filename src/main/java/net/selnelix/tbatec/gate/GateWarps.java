package net.selnelix.tbatec.gate;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.selnelix.tbatec.network.packet.ScreenFadePayload;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Trips in progress: the screen fades out, the player is carried to the destination
 * anchor while it is dark, and the screen fades back in there.
 */
@EventBusSubscriber(modid = "tbatec")
public final class GateWarps {

    /** Fade timings in ticks. */
    private static final int FADE_OUT = 12;
    private static final int HOLD = 8;
    private static final int FADE_IN = 20;

    private record Warp(GateNetwork.Gate to, long due) {}

    private static final Map<UUID, Warp> PENDING = new HashMap<>();

    /** Start a trip from an armed anchor; a player already on the way is left alone. */
    public static void begin(ServerPlayer player, GateAnchorBlockEntity from, GateNetwork.Gate to) {
        if (PENDING.containsKey(player.getUUID())) return;
        long now = player.serverLevel().getGameTime();
        PENDING.put(player.getUUID(), new Warp(to, now + FADE_OUT));
        PacketDistributor.sendToPlayer(player, new ScreenFadePayload(FADE_OUT, HOLD, FADE_IN));
        player.serverLevel().playSound(null, from.getBlockPos(), ModGates.GATE_ARM.get(), SoundSource.BLOCKS, 0.8F, 1.4F);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (PENDING.isEmpty()) return;
        MinecraftServer server = event.getServer();
        long now = server.overworld().getGameTime();
        var it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            var warp = entry.getValue();
            if (now < warp.due()) continue;
            it.remove();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            ServerLevel level = server.getLevel(warp.to().dim());
            if (player == null || level == null || !player.isAlive()) continue;
            // Arrive standing on top of the destination anchor.
            BlockPos pos = warp.to().pos();
            player.teleportTo(level, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, player.getYRot(), player.getXRot());
            player.resetFallDistance();
            level.playSound(null, pos, ModGates.GATE_ARM.get(), SoundSource.BLOCKS, 0.8F, 0.8F);
        }
    }

    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent event) {
        PENDING.clear();
    }

    private GateWarps() {}
}
