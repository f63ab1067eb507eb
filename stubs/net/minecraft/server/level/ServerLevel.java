// Stand-in for Minecraft's ServerLevel (TBATEC build, stubs/): a Level owned by the server, with its generator,
// saved data and structures. tick(hasTime) advances time and runs scheduled ticks, random ticks, entities and
// block-entity tickers.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Holder<DimensionType> dimensionType,
                       ChunkGenerator generator, long seed) {
        this(server, dimension, dimensionType, generator, RandomState.create(seed), seed, null);
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Holder<DimensionType> dimensionType,
                       ChunkGenerator generator, RandomState randomState, long seed, Path dataFolder) {
        super(dimension, server.registryAccess(), dimensionType, false);
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, generator, randomState, new DimensionDataStorage(dataFolder, server.registryAccess()));
        this.structureManager = new StructureManager(this);
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public ServerLevel getLevel() { return this; }

    @Override
    public long getSeed() { return seed; }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public StructureManager structureManager() { return structureManager; }

    public DimensionDataStorage getDataStorage() { return chunkSource.getDataStorage(); }

    @Override
    public int getSeaLevel() {
        ChunkGenerator generator = chunkSource.getGenerator();
        return generator == null ? super.getSeaLevel() : generator.getSeaLevel();
    }

    // The biome comes from the generator's biome source when there is one, else from the level's default biome.
    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        ChunkGenerator generator = chunkSource.getGenerator();
        RandomState random = chunkSource.randomState();
        if (generator != null && generator.getBiomeSource() != null && random != null) {
            // This samples the noise biome at the quart cell directly, without the seeded zoom
            // jitter Minecraft's biome manager applies, so results near cell borders can differ.
            Holder<Biome> biome = generator.getBiomeSource().getNoiseBiome(QuartPos.fromBlock(pos.getX()), QuartPos.fromBlock(pos.getY()),
                    QuartPos.fromBlock(pos.getZ()), random.sampler());
            if (biome != null) return biome;
        }
        return defaultBiome();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() { return (List<ServerPlayer>) (List<?>) getPlayers(p -> true); }

    public List<ServerPlayer> getPlayers(java.util.function.Predicate<? super ServerPlayer> predicate) {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p && !p.isRemoved() && predicate.test(p)) out.add(p);
        return out;
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    public void addDuringTeleport(Entity entity) { addFreshEntity(entity); }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        removeEntityFromLists(player);
    }

    // ---- particles and packets (counted and recorded; nothing is drawn) ----

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                          double dx, double dy, double dz, double speed) {
        int reached = 0;
        for (ServerPlayer player : players()) {
            // Players in range are only counted, never sent a packet, unlike Minecraft, which
            // sends each one a particle packet and counts those sends.
            if (player.distanceToSqr(x, y, z) < 32.0 * 32.0) reached++;
        }
        record("particles " + particle.getType() + " x" + count + " at " + x + " " + y + " " + z);
        return reached;
    }

    void sendToPlayer(ServerPlayer player, Packet<?> packet) {
        player.connection.send(packet);
    }

    // ---- ticking ----

    public void tick(BooleanSupplier hasTime) {
        // hasTime is never used here, while Minecraft passes it on to the chunk source's tick, and
        // weather and chunk ticking are absent.
        gameTime++;
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) dayTime++;
        runScheduledTicks(this);
        runRandomTicks(this);
        tickEntities();
        tickBlockEntities();
    }
}
