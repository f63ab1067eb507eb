/*
 * Creates three deferred registers under the "tbatec" namespace, for density function types, biome
 * source types and structure placement types, and fills each with codec suppliers for the mod's
 * own worldgen classes. The suppliers can only be resolved after register(modBus) has attached the
 * registers to the event bus, and lookups like SatellitePlacement.type() depend on that having
 * happened.
 */
package net.selnelix.tbatec.world;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Worldgen codec registries: the Epheotus terrain density function, the
 * Epheotus biome source, and the custom structure placements.
 */
public final class ModWorldgen {
    public static final DeferredRegister<MapCodec<? extends DensityFunction>> DENSITY_FUNCTIONS =
            DeferredRegister.create(Registries.DENSITY_FUNCTION_TYPE, "tbatec");
    public static final DeferredRegister<MapCodec<? extends BiomeSource>> BIOME_SOURCES =
            DeferredRegister.create(Registries.BIOME_SOURCE, "tbatec");
    public static final DeferredRegister<StructurePlacementType<?>> PLACEMENTS =
            DeferredRegister.create(Registries.STRUCTURE_PLACEMENT, "tbatec");

    public static final Supplier<MapCodec<EpheotusTerrain>> EPHEOTUS_TERRAIN =
            DENSITY_FUNCTIONS.register("epheotus_terrain", () -> EpheotusTerrain.MAP_CODEC);
    public static final Supplier<MapCodec<EpheotusBiomeSource>> EPHEOTUS_BIOMES =
            BIOME_SOURCES.register("epheotus", () -> EpheotusBiomeSource.CODEC);

    // the inner lambda is the StructurePlacementType, which returns the codec
    public static final Supplier<StructurePlacementType<FixedChunkPlacement>> FIXED_PLACEMENT =
            PLACEMENTS.register("fixed", () -> () -> FixedChunkPlacement.CODEC);
    /**
     * SatellitePlacement.type() resolves this supplier, which is how a satellite placement is tied
     * to its codec when it is serialized.
     */
    public static final Supplier<StructurePlacementType<SatellitePlacement>> SATELLITE_PLACEMENT =
            PLACEMENTS.register("satellite", () -> () -> SatellitePlacement.CODEC);

    /**
     * Attaches all three registers to the given mod bus; if this is skipped, none of the codecs
     * above get registered and every supplier here fails to resolve.
     */
    public static void register(IEventBus modBus) {
        DENSITY_FUNCTIONS.register(modBus);
        BIOME_SOURCES.register(modBus);
        PLACEMENTS.register(modBus);
    }

    private ModWorldgen() {
    }
}
