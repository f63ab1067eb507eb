// Stand-in for NeoForge's RegisterSpawnPlacementsEvent (TBATEC build, stubs/): the launcher posts it on the mod bus;
// registrations are kept here (byType/test) for whoever spawns mobs naturally.
package net.neoforged.neoforge.event.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    private static final Map<EntityType<?>, Entry<?>> REGISTERED = new LinkedHashMap<>();

    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacementType placementType,
            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        @SuppressWarnings("unchecked")
        Entry<T> old = (Entry<T>) REGISTERED.get(entityType);
        if (old == null || operation == Operation.REPLACE) {
            REGISTERED.put(entityType, new Entry<>(placementType, heightmap, predicate));
            return;
        }
        SpawnPlacements.SpawnPredicate<T> combined = operation == Operation.AND
                ? (type, level, reason, pos, random) -> old.predicate().test(type, level, reason, pos, random) && predicate.test(type, level, reason, pos, random)
                : (type, level, reason, pos, random) -> old.predicate().test(type, level, reason, pos, random) || predicate.test(type, level, reason, pos, random);
        REGISTERED.put(entityType, new Entry<>(old.placementType(), old.heightmap(), combined));
    }

    public static Entry<?> byType(EntityType<?> type) { return REGISTERED.get(type); }

    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        Entry<T> entry = (Entry<T>) REGISTERED.get(type);
        return entry == null || entry.predicate().test(type, level, reason, pos, random);
    }

    public record Entry<T extends Entity>(SpawnPlacementType placementType, Heightmap.Types heightmap,
            SpawnPlacements.SpawnPredicate<T> predicate) {
    }

    /**
     * Only REPLACE and AND exist here, unlike NeoForge, which also offers OR.
     */
    public enum Operation { REPLACE, AND }
}
