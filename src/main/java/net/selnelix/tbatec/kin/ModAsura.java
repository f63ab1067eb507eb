/*
 * Registers a citizen type and a warrior type under the tbatec namespace for each of eight races,
 * and keeps their holders in two race-keyed maps. The static block runs at class load, so every
 * type is queued on TYPES before register(bus) attaches that register to the mod bus. The
 * attribute and spawn-placement handlers then call get() on each holder, which resolves only after
 * registration has run. Both types of a race share one hitbox from size.
 */
package net.selnelix.tbatec.kin;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.selnelix.tbatec.origin.Race;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The asura entity types: per race a villager-like {@link AsuraCitizen} and an {@link AsuraWarrior}. */
public final class ModAsura {
  /**
   * Every entity type of this class is queued here until it is attached to the event bus.
   */
  public static final DeferredRegister<EntityType<?>> TYPES =
      DeferredRegister.create(Registries.ENTITY_TYPE, "tbatec");

  /** The eight races that have asura entities. */
  public static final List<Race> RACES = List.of(Race.DRAGON, Race.BASILISK, Race.PANTHEON,
      Race.PHOENIX, Race.TITAN, Race.HAMADRYAD, Race.LEVIATHAN, Race.SYLPH);

  /**
   * Filled once by the static block below, one holder per race in RACES.
   */
  public static final Map<Race, DeferredHolder<EntityType<?>, EntityType<AsuraCitizen>>> CITIZENS =
      new EnumMap<>(Race.class);
  public static final Map<Race, DeferredHolder<EntityType<?>, EntityType<AsuraWarrior>>> WARRIORS =
      new EnumMap<>(Race.class);

  static {
    for (Race race : RACES) {
      // Ids are built from the enum name, for example Race.TITAN gives "asura_titan" and
      // "asura_titan_warrior".
      String suffix = race.name().toLowerCase(Locale.ROOT);
      float[] dim = size(race);
      String citizenId = "asura_" + suffix;
      String warriorId = citizenId + "_warrior";
      // Eye height is 88% of the hitbox height, for example 2.85 × 0.88 = 2.508 blocks for the
      // titan.
      var citizen = TYPES.register(citizenId, () -> EntityType.Builder
          .<AsuraCitizen>of((type, level) -> new AsuraCitizen(type, level, race), MobCategory.CREATURE)
          .sized(dim[0], dim[1]).eyeHeight(dim[1] * 0.88F).clientTrackingRange(10)
          .build(citizenId));
      var warrior = TYPES.register(warriorId, () -> EntityType.Builder
          .<AsuraWarrior>of((type, level) -> new AsuraWarrior(type, level, race), MobCategory.CREATURE)
          .sized(dim[0], dim[1]).eyeHeight(dim[1] * 0.88F).clientTrackingRange(10)
          .build(warriorId));
      CITIZENS.put(race, citizen);
      WARRIORS.put(race, warrior);
      ModKin.addPeople(citizen);
      ModKin.addPeople(warrior);
    }
  }

  /** Hitbox (width, height) in blocks per race. */
  static float[] size(Race race) {
    return switch (race) {
      case TITAN -> new float[] {0.95F, 2.85F};
      case HAMADRYAD -> new float[] {0.6F, 2.5F};
      case PANTHEON -> new float[] {0.65F, 2.2F};
      case SYLPH -> new float[] {0.5F, 1.55F};
      case LEVIATHAN -> new float[] {0.6F, 2.0F};
      // DRAGON, BASILISK and PHOENIX fall through to this size.
      default -> new float[] {0.6F, 2.08F};
    };
  }

  public static void register(IEventBus bus) {
    // Must be called on the mod bus so the types exist before the event handlers below resolve
    // them.
    TYPES.register(bus);
    bus.addListener(ModAsura::onAttributes);
    bus.addListener(ModAsura::onSpawnPlacements);
  }

  private static void onAttributes(EntityAttributeCreationEvent event) {
    for (Race race : RACES) {
      // Attributes are built per race, so types of different races can differ in stats.
      event.put(CITIZENS.get(race).get(), AsuraCitizen.createAttributes(race).build());
      event.put(WARRIORS.get(race).get(), AsuraWarrior.createAttributes(race).build());
    }
  }

  private static void onSpawnPlacements(RegisterSpawnPlacementsEvent event) {
    for (Race race : RACES) {
      // Citizen and warrior types get identical placement rules.
      for (var type : List.of(CITIZENS.get(race).get(), WARRIORS.get(race).get())) {
        register(event, type);
      }
    }
  }

  /** Spawns on any solid ground. */
  private static void register(RegisterSpawnPlacementsEvent event, EntityType<?> type) {
    // Ground placement on the heightmap that ignores leaves, allowed only when the block below is
    // solid. REPLACE overrides any placement already registered for the type.
    event.register(type, SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
        (t, level, reason, pos, random) -> level.getBlockState(pos.below()).isSolid(),
        RegisterSpawnPlacementsEvent.Operation.REPLACE);
  }

  /**
   * Holds only static registrations and is never instantiated.
   */
  private ModAsura() {}
}
