// Stand-in for Minecraft's BiomeGenerationSettings (TBATEC build, stubs/): the biome's feature steps and carvers.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderSet;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettings {
    public static final BiomeGenerationSettings EMPTY = new BiomeGenerationSettings(Map.of(), List.of());
    /**
     * Minecraft requires both carvers and features, but here a missing field decodes as empty; the
     * stub also has no getters for either.
     */
    public static final MapCodec<BiomeGenerationSettings> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.unboundedMap(GenerationStep.Carving.CODEC, ConfiguredWorldCarver.LIST_CODEC)
                    .optionalFieldOf("carvers", Map.of()).forGetter(settings -> settings.carvers),
            PlacedFeature.LIST_OF_LISTS_CODEC.optionalFieldOf("features", List.of())
                    .forGetter(settings -> settings.features)
    ).apply(i, BiomeGenerationSettings::new));

    private final Map<GenerationStep.Carving, HolderSet<ConfiguredWorldCarver<?>>> carvers;
    private final List<HolderSet<PlacedFeature>> features;

    BiomeGenerationSettings(Map<GenerationStep.Carving, HolderSet<ConfiguredWorldCarver<?>>> carvers,
                            List<HolderSet<PlacedFeature>> features) {
        this.carvers = Map.copyOf(carvers);
        this.features = List.copyOf(features);
    }
}
