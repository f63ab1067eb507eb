/*
 * Registers one entity type per species, all backed by ManaBeast. It also supplies each type's
 * attributes and spawn placement rules. The static block fills the species table and queues a
 * deferred registration for each species. register must be called with the mod event bus to attach
 * the register and both listeners. canSpawn is the placement predicate installed for every type;
 * it branches on spawn reason, difficulty and habitat.
 */
package net.selnelix.tbatec.beast;

import java.util.LinkedHashMap;
import java.util.Map;

import net.selnelix.tbatec.world.BeastGlades;
import net.selnelix.tbatec.world.Epheotus;
import net.selnelix.tbatec.world.ManaBeasts;
import net.selnelix.tbatec.world.WorldConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * One entity type per Bestiary species, all sharing the generic ManaBeast
 * entity class.
 */
public final class ModBeasts {
    public static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "tbatec");

    /**
     * Insertion order follows the species map, so all() iterates in registration order.
     */
    private static final Map<String, DeferredHolder<EntityType<?>, EntityType<ManaBeast>>> BY_ID
            = new LinkedHashMap<>();

    static {
        // Runs before BeastSpecies.all() is read, since the loop registers only the species
        // present at that moment.
        Bestiary.init();
        for (BeastSpecies s : BeastSpecies.all().values()) {
            final BeastSpecies species = s;
            // The supplier runs only when the registry fires, so the entity type does not exist
            // until registration has happened.
            BY_ID.put(species.id, TYPES.register(species.id,
                    () -> {
                        // The tracking range is measured in chunks. A boss, or a species over 6
                        // visual height or 10 visual length, gets 16, and the rest get 10.
                        EntityType.Builder<ManaBeast> b = EntityType.Builder
                                .<ManaBeast>of(ManaBeast::new, species.category)
                                .sized(species.width, species.height)
                                // bosses and big visuals get a bigger tracking range
                                .clientTrackingRange(species.boss() || species.visualHeight > 6.0f
                                        || species.visualLength > 10.0f ? 16 : 10);
                        if (species.fireImmune) b.fireImmune();
                        return b.build(species.id);
                    }));
        }
    }

    /**
     * The id must be a registered species id: an unknown id yields a null holder and a
     * NullPointerException. Calling this before registration completes also fails.
     */
    public static EntityType<ManaBeast> type(String id) { return BY_ID.get(id).get(); }

    /**
     * Returns the live backing map, not a copy.
     */
    public static Map<String, DeferredHolder<EntityType<?>, EntityType<ManaBeast>>> all() {
        return BY_ID;
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        bus.addListener(ModBeasts::onAttributes);
        bus.addListener(ModBeasts::onSpawnPlacements);
    }

    private static void onAttributes(EntityAttributeCreationEvent event) {
        for (BeastSpecies s : BeastSpecies.all().values()) {
            event.put(type(s.id), ManaBeast.createAttributes(s).build());
        }
    }

    private static void onSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        for (BeastSpecies species : BeastSpecies.all().values()) {
            EntityType<ManaBeast> type = type(species.id);
            BeastSpecies.of(type);
            // Swimmer is checked first, so a swimming species uses water placement whatever its
            // habitat.
            if (species.swimmer()) {
                event.register(type, SpawnPlacementTypes.IN_WATER,
                        Heightmap.Types.OCEAN_FLOOR, ModBeasts::canSpawn,
                        RegisterSpawnPlacementsEvent.Operation.REPLACE);
            } else if (species.habitat == BeastSpecies.Habitat.CANOPY) {
                // Canopy creatures are placed on top of the leaves.
                event.register(type, SpawnPlacementTypes.NO_RESTRICTIONS,
                        Heightmap.Types.MOTION_BLOCKING, ModBeasts::canSpawn,
                        RegisterSpawnPlacementsEvent.Operation.REPLACE);
            } else {
                // Ground creatures are placed below the leaves.
                event.register(type, SpawnPlacementTypes.ON_GROUND,
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ModBeasts::canSpawn,
                        RegisterSpawnPlacementsEvent.Operation.REPLACE);
            }
        }
    }

    /**
     * Spawners and summons always pass. Otherwise swimmers need water,
     * burrowers need darkness below sea level, canopy residents need sky,
     * and the rest are thinned outside the glades and Epheotus.
     */
    public static boolean canSpawn(EntityType<ManaBeast> type, ServerLevelAccessor level,
                                   MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        BeastSpecies species = BeastSpecies.of(type);
        if (species == null) return false;
        // These spawn reasons skip every later check, including the peaceful rule.
        if (spawnType == MobSpawnType.SPAWNER || spawnType == MobSpawnType.TRIAL_SPAWNER
                || spawnType == MobSpawnType.MOB_SUMMONED) {
            return true;
        }
        if (species.hostile() && level.getDifficulty() == Difficulty.PEACEFUL) return false;
        // The spawn block and the block above must both be water. Underground swimmers also need a
        // position without sky view.
        if (species.swimmer()) {
            // strictly water, the whole body
            return level.getFluidState(pos).is(FluidTags.WATER)
                    && level.getFluidState(pos.above()).is(FluidTags.WATER)
                    && (species.habitat != BeastSpecies.Habitat.UNDERGROUND
                        || !level.canSeeSky(pos)); // underground swimmers stay out of the open sky
        }
        // A valid spawn block below, or leaves for canopy creatures.
        BlockState below = level.getBlockState(pos.below());
        // Canopy species also accept leaves below, even where the block would not be a valid
        // spawn.
        boolean natural = below.isValidSpawn(level, pos.below(), type)
                || (species.habitat == BeastSpecies.Habitat.CANOPY && below.is(BlockTags.LEAVES));
        if (!natural) return false;
        boolean sky = level.canSeeSky(pos);
        return switch (species.habitat) {
            // Below sea level by more than 6, so with sea level 63 only y 56 and lower qualify.
            case UNDERGROUND -> !sky && pos.getY() < level.getSeaLevel() - 6;
            case CANOPY -> sky;
            default -> {
                // Outside the glades and Epheotus, spawns are thinned by the
                // configured weight and hostile ones need darkness.
                ResourceKey<Level> dim = level.getLevel().dimension();
                // A spot counts as wild in a glades biome, in overworld columns of non-negative
                // glades depth, or anywhere in Epheotus.
                boolean wild = ManaBeasts.isGlades(level.getBiome(pos))
                        || (dim == Level.OVERWORLD
                            && BeastGlades.depth(pos.getX(), pos.getZ()) >= 0.0)
                        || dim == Epheotus.LEVEL;
                // The configured weight acts as a pass chance outside wild areas: 0.25 passes
                // about one roll in four, 1 or more always passes, and 0 or less never does.
                if (!wild && random.nextDouble() >= WorldConfig.beastSpawnWeight()) {
                    yield false;
                }
                // Only hostile species outside wild areas need darkness; inside the glades they
                // can spawn in light.
                if (species.hostile() && !wild) {
                    yield Monster.isDarkEnoughToSpawn(level, pos, random);
                }
                yield true;
            }
        };
    }

    private ModBeasts() {}
}
