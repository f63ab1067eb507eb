// Stand-in for Minecraft's ServerChunkCache (TBATEC build, stubs/): a server level's generator, random state and saved data.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerChunkCache extends ChunkSource {
    public final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final DimensionDataStorage dataStorage;

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, RandomState randomState, DimensionDataStorage dataStorage) {
        this.level = level;
        this.generator = generator;
        this.randomState = randomState;
        this.dataStorage = dataStorage;
    }

    public ChunkGenerator getGenerator() { return generator; }

    public RandomState randomState() { return randomState; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    // Sends to every player of the level but the entity itself (which gets it too through broadcastAndSend).
    public void broadcast(Entity entity, Packet<?> packet) {
        for (ServerPlayer player : level.players()) {
            if (player != entity) level.sendToPlayer(player, packet);
        }
    }
}
