// Stand-in for NeoForge's IPayloadContext (TBATEC build, stubs/): enqueued work runs at once (a task that throws is logged as
// failed, as the game does); player() is the sending ServerPlayer for serverbound payloads and the receiving client player
// for clientbound ones.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    default CompletableFuture<Void> enqueueWork(Runnable task) {
        try {
            task.run();
            return CompletableFuture.completedFuture(null);
        } catch (RuntimeException e) {
            LogUtils.getLogger().error("Failed to process a synchronized task of a payload", e);
            return CompletableFuture.failedFuture(e);
        }
    }
}
