/*
 * Registers six rigged people as NeoForge entity types under the "tbatec" namespace, pairing each
 * factory lambda with a Race and hitbox. register(bus) must run on the mod event bus so the
 * deferred registry fills and the two listeners fire. Those listeners then read the holders, which
 * resolve only after registration, to attach attributes and surface-only spawn placements. A
 * static list also collects people holders handed in through addPeople.
 */
package net.selnelix.tbatec.kin;

import java.util.List;

import net.selnelix.tbatec.origin.Race;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The Kin's people: one entity type for each villager, guard, knight and quest master,
 * plus their attributes and spawn placements.
 */
public final class ModKin {
    /**
     * Entries queue here and become real types only once register(bus) attaches this register, so
     * the holders below may be read only from later events.
     */
    public static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "tbatec");

    /**
     * One entity class serves several peoples: the Race passed in the factory lambda is what makes
     * this an elf rather than a dwarf or human.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<KinVillager>> ELF_VILLAGER = TYPES.register("elf_villager", () -> EntityType.Builder
            .<KinVillager>of((t, l) -> new KinVillager(t, l, Race.ELF), MobCategory.CREATURE)
            .sized(0.6f, 1.95f).eyeHeight(1.7f).clientTrackingRange(10)
            .build("elf_villager"));

    public static final DeferredHolder<EntityType<?>, EntityType<KinGuard>> ELF_GUARD = TYPES.register("elf_guard", () -> EntityType.Builder
            .<KinGuard>of((t, l) -> new KinGuard(t, l, Race.ELF), MobCategory.CREATURE)
            .sized(0.6f, 1.95f).eyeHeight(1.7f).clientTrackingRange(10)
            .build("elf_guard"));

    /**
     * Dwarves get a wider, shorter hitbox (0.7 by 1.5 against 0.6 by 1.95) and a lower eye height
     * to match.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<KinVillager>> DWARF_VILLAGER = TYPES.register("dwarf_villager", () -> EntityType.Builder
            .<KinVillager>of((t, l) -> new KinVillager(t, l, Race.DWARF), MobCategory.CREATURE)
            .sized(0.7f, 1.5f).eyeHeight(1.3f).clientTrackingRange(10)
            .build("dwarf_villager"));

    public static final DeferredHolder<EntityType<?>, EntityType<KinGuard>> DWARF_GUARD = TYPES.register("dwarf_guard", () -> EntityType.Builder
            .<KinGuard>of((t, l) -> new KinGuard(t, l, Race.DWARF), MobCategory.CREATURE)
            .sized(0.75f, 1.55f).eyeHeight(1.32f).clientTrackingRange(10)
            .build("dwarf_guard"));

    /** Sapin Knight: a human guard. */
    public static final DeferredHolder<EntityType<?>, EntityType<KinGuard>> SAPIN_KNIGHT = TYPES.register("sapin_knight", () -> EntityType.Builder
            .<KinGuard>of((t, l) -> new KinGuard(t, l, Race.HUMAN), MobCategory.CREATURE)
            .sized(0.6f, 1.95f).eyeHeight(1.62f).clientTrackingRange(10)
            .build("sapin_knight"));

    /** Sapin Quest-Master: a human villager that gives quests. */
    public static final DeferredHolder<EntityType<?>, EntityType<KinVillager>> SAPIN_QUEST_MASTER = TYPES.register("sapin_quest_master", () -> EntityType.Builder
            .<KinVillager>of((t, l) -> new KinVillager(t, l, Race.HUMAN, true), MobCategory.CREATURE)
            .sized(0.6f, 1.95f).eyeHeight(1.62f).clientTrackingRange(10)
            .build("sapin_quest_master"));

    /** People types registered from outside this class. */
    private static final java.util.List<net.neoforged.neoforge.registries.DeferredHolder<EntityType<?>, ? extends EntityType<? extends Mob>>> EXTRA
            = new java.util.ArrayList<>();
    /**
     * Hands out the live list rather than a copy, so callers see every later addPeople and can
     * change it directly.
     */
    public static java.util.List<net.neoforged.neoforge.registries.DeferredHolder<EntityType<?>, ? extends EntityType<? extends Mob>>> extra() {
        return EXTRA;
    }
    /**
     * Binding T to the holder's EntityType<T> lets any Mob subclass's holder widen into EXTRA's
     * wildcard element type.
     */
    public static <T extends Mob> void addPeople(net.neoforged.neoforge.registries.DeferredHolder<EntityType<?>, EntityType<T>> h) {
        EXTRA.add(h);
    }

    /**
     * Attaches the deferred register and both listeners to the same bus; without the register call
     * every holder.get() in the listeners would fail.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        bus.addListener(ModKin::onAttributes);
        bus.addListener(ModKin::onSpawnPlacements);
    }

    /**
     * Villager-type people share one attribute set whatever their race, while guards take
     * race-specific attributes, so the knight uses the HUMAN guard set.
     */
    private static void onAttributes(EntityAttributeCreationEvent e) {
        e.put(ELF_VILLAGER.get(), KinVillager.createAttributes().build());
        e.put(DWARF_VILLAGER.get(), KinVillager.createAttributes().build());
        e.put(ELF_GUARD.get(), KinGuard.createAttributes(Race.ELF).build());
        e.put(DWARF_GUARD.get(), KinGuard.createAttributes(Race.DWARF).build());
        e.put(SAPIN_KNIGHT.get(), KinGuard.createAttributes(Race.HUMAN).build());
        e.put(SAPIN_QUEST_MASTER.get(), KinVillager.createAttributes().build());
    }

    /** Explicit placement, day/night-agnostic: on the surface, not in a cave. */
    private static void onSpawnPlacements(net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent e) {
        // Both loops register identical rules; REPLACE overrides any placement already registered
        // for these types instead of merging with it.
        for (var type : List.of(ELF_VILLAGER.get(), DWARF_VILLAGER.get(), SAPIN_QUEST_MASTER.get())) {
            e.register(type, SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    ModKin::canSpawn, net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent.Operation.REPLACE);
        }
        for (var type : List.of(ELF_GUARD.get(), DWARF_GUARD.get(), SAPIN_KNIGHT.get())) {
            e.register(type, SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    ModKin::canSpawn, net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent.Operation.REPLACE);
        }
    }

    /**
     * Ignores type, reason and random: a spot qualifies only when the block below is solid and the
     * sky is visible from pos.
     */
    private static <T extends Entity> boolean canSpawn(EntityType<T> type, ServerLevelAccessor level,
                                                       MobSpawnType reason, BlockPos pos, RandomSource random) {
        // No cavemen: outdoors = solid ground under feet AND open sky overhead.
        return level.getBlockState(pos.below()).isSolid() && level.canSeeSky(pos);
    }

    /**
     * Holds only static registrations, so it is never instantiated.
     */
    private ModKin() {}
}
