package net.selnelix.tbatec.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Epheotus, the cloud dimension: travel in and back out, rescue of players who fall into the grey depths, and
 * blocking of natural spawns under the clouds.
 */
@EventBusSubscriber(modid = "tbatec")
public final class Epheotus {
    private Epheotus() {}

    public static final ResourceKey<Level> LEVEL = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath("tbatec", "epheotus"));

    public static final ResourceKey<Structure> INDRATH_CASTLE =
            ResourceKey.create(Registries.STRUCTURE,
                    ResourceLocation.fromNamespaceAndPath("tbatec", "indrath_castle"));

    /**
     * These are persistent-data keys on the player, holding the return point and the last safe
     * spot.
     */
    private static final String RETURN = "TBATECEpheotusReturn";
    private static final String SAFE = "TBATECEpheotusSafe";

    public static boolean isIn(Level level) {
        return level.dimension() == LEVEL;
    }

    /**
     * Takes the player into Epheotus, remembering where they came from, or, from inside, back to that spot
     * (the overworld spawn if it is unknown). Returns false if the dimension is not loaded.
     */
    public static boolean travel(ServerPlayer player) {
        MinecraftServer server = player.server;
        if (isIn(player.level())) {
            // A missing record reads as an empty tag, which falls through to the overworld spawn.
            CompoundTag back = player.getPersistentData().getCompound(RETURN);
            ServerLevel home = null;
            if (back.contains("dim")) {
                ResourceLocation id = ResourceLocation.tryParse(back.getString("dim"));
                // A malformed id or an unloaded dimension leaves home null, which also leads to
                // the spawn fallback.
                home = id == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
            }
            // A return record that points into Epheotus itself is ignored.
            if (home != null && !isIn(home)) {
                player.teleportTo(home, back.getDouble("x"), back.getDouble("y"), back.getDouble("z"),
                        back.getFloat("yaw"), player.getXRot());
            } else {
                ServerLevel overworld = server.overworld();
                BlockPos spawn = overworld.getSharedSpawnPos();
                // The chunk is loaded before its heightmap is read.
                overworld.getChunk(spawn.getX() >> 4, spawn.getZ() >> 4);
                int ground = overworld.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn.getX(), spawn.getZ());
                player.teleportTo(overworld, spawn.getX() + 0.5, ground, spawn.getZ() + 0.5, player.getYRot(), player.getXRot());
            }
            // The return record is consumed on both paths, so a second trip out goes to spawn.
            player.getPersistentData().remove(RETURN);
            return true;
        }
        ServerLevel epheotus = server.getLevel(LEVEL);
        if (epheotus == null) return false;
        CompoundTag back = new CompoundTag();
        // Each entry overwrites the previous return point.
        back.putString("dim", player.level().dimension().location().toString());
        back.putDouble("x", player.getX());
        back.putDouble("y", player.getY());
        back.putDouble("z", player.getZ());
        back.putFloat("yaw", player.getYRot());
        player.getPersistentData().put(RETURN, back);
        BlockPos arrival = arrival(epheotus);
        // Arrive facing north (yaw 180).
        player.teleportTo(epheotus, arrival.getX() + 0.5, arrival.getY(), arrival.getZ() + 0.5, 180.0F, 0.0F);
        player.displayClientMessage(Component.translatable("message.tbatec.epheotus_arrive"), true);
        return true;
    }

    /**
     * The arrival spot: the first position between y 372 and 395 on the arrival column with two free blocks above
     * solid ground, else the heightmap top of that column.
     */
    public static BlockPos arrival(ServerLevel level) {
        // Arrival always uses this fixed column.
        int x = 0, z = 96;
        level.getChunk(x >> 4, z >> 4);                 // make sure the chunk is loaded
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos(x, EpheotusLayout.ARRIVAL_FEET, z);
        // This needs feet and head clear and solid collision beneath. The mutable probe is reused,
        // so the result is copied into a new BlockPos.
        for (int y = EpheotusLayout.ARRIVAL_FEET; y < 396; y++) {
            if (clear(level, probe.set(x, y, z)) && clear(level, probe.set(x, y + 1, z))
                    && !level.getBlockState(probe.set(x, y - 1, z)).getCollisionShape(level, probe).isEmpty()) {
                return new BlockPos(x, y, z);
            }
        }
        int ground = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // This keeps the fallback above the bottom of the world.
        return new BlockPos(x, Math.max(ground, level.getMinBuildHeight() + 1), z);
    }

    private static boolean clear(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }

    /**
     * While standing on ground above y 116, the player's position is recorded once a second. A non-flying player
     * who sinks to y 100 or below into the grey depths is brought back to the recorded spot if it is still free,
     * otherwise to the arrival spot.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!isIn(player.level()) || player.isSpectator()) return;
        // Above y 116 on ground the spot is saved every 20 ticks, and the rescue check is skipped.
        if (player.onGround() && player.getY() > 116.0) {
            if (player.tickCount % 20 == 0) {
                CompoundTag record = new CompoundTag();
                record.putInt("x", player.getBlockX());
                record.putInt("y", player.getBlockY());
                record.putInt("z", player.getBlockZ());
                player.getPersistentData().put(SAFE, record);
            }
            return;
        }
        // Rescue needs y at or below 100, no flying, and a position inside the grey depths.
        if (!player.getAbilities().flying && !(player.getY() > 100.0)
                && EpheotusLayout.inGreyDepths(player.getX(), player.getY(), player.getZ())) {
            ServerLevel level = player.serverLevel();
            BlockPos safe = null;
            CompoundTag record = player.getPersistentData().getCompound(SAFE);
            if (record.contains("y")) {
                BlockPos candidate = new BlockPos(record.getInt("x"), record.getInt("y"), record.getInt("z"));
                // Only the saved feet and head blocks are rechecked; the ground under them is not.
                if (clear(level, candidate) && clear(level, candidate.above())) safe = candidate;
            }
            if (safe == null) safe = arrival(level);
            player.teleportTo(level, safe.getX() + 0.5, safe.getY(), safe.getZ() + 0.5, player.getYRot(), player.getXRot());
            // Clearing motion and fall distance keeps the fall from carrying over into damage
            // after the teleport.
            player.setDeltaMovement(Vec3.ZERO);
            player.resetFallDistance();
            player.displayClientMessage(Component.translatable("message.tbatec.cloud_sea_rescue"), true);
            level.playSound(null, safe, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0F, 0.7F);
        }
    }

    /**
     * Natural and chunk-generation spawns under the clouds of Epheotus are refused.
     */
    @SubscribeEvent
    public static void onSpawnPlacementCheck(MobSpawnEvent.SpawnPlacementCheck event) {
        MobSpawnType type = event.getSpawnType();
        // Only natural and chunk-generation spawns are refused; other spawn types are left alone.
        if (type != MobSpawnType.NATURAL && type != MobSpawnType.CHUNK_GENERATION) return;
        if (event.getLevel().getLevel().dimension() != LEVEL) return;
        BlockPos pos = event.getPos();
        // This tests the block's horizontal centre at its base height.
        if (EpheotusLayout.underClouds(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5)) {
            event.setResult(MobSpawnEvent.SpawnPlacementCheck.Result.FAIL);
        }
    }
}
