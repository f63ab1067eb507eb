// Stand-in for Minecraft's NoiseGeneratorSettings (TBATEC build, stubs/): settings kept as decoded.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.state.BlockState;

public record NoiseGeneratorSettings(NoiseSettings noiseSettings, BlockState defaultBlock, BlockState defaultFluid,
                                     NoiseRouter noiseRouter, SurfaceRules.RuleSource surfaceRule,
                                     List<Climate.ParameterPoint> spawnTarget, int seaLevel,
                                     boolean disableMobGeneration, boolean aquifersEnabled, boolean oreVeinsEnabled,
                                     boolean useLegacyRandomSource) {
    /**
     * Here spawn_target and the four flags may be left out, defaulting to an empty list and false,
     * whereas Minecraft's codec requires each of these fields.
     */
    public static final Codec<NoiseGeneratorSettings> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            NoiseSettings.CODEC.fieldOf("noise").forGetter(NoiseGeneratorSettings::noiseSettings),
            BlockState.CODEC.fieldOf("default_block").forGetter(NoiseGeneratorSettings::defaultBlock),
            BlockState.CODEC.fieldOf("default_fluid").forGetter(NoiseGeneratorSettings::defaultFluid),
            NoiseRouter.CODEC.fieldOf("noise_router").forGetter(NoiseGeneratorSettings::noiseRouter),
            SurfaceRules.RuleSource.CODEC.fieldOf("surface_rule").forGetter(NoiseGeneratorSettings::surfaceRule),
            Climate.ParameterPoint.CODEC.listOf().optionalFieldOf("spawn_target", List.of())
                    .forGetter(NoiseGeneratorSettings::spawnTarget),
            Codec.INT.fieldOf("sea_level").forGetter(NoiseGeneratorSettings::seaLevel),
            Codec.BOOL.optionalFieldOf("disable_mob_generation", false)
                    .forGetter(NoiseGeneratorSettings::disableMobGeneration),
            Codec.BOOL.optionalFieldOf("aquifers_enabled", false).forGetter(NoiseGeneratorSettings::aquifersEnabled),
            Codec.BOOL.optionalFieldOf("ore_veins_enabled", false).forGetter(NoiseGeneratorSettings::oreVeinsEnabled),
            Codec.BOOL.optionalFieldOf("legacy_random_source", false)
                    .forGetter(NoiseGeneratorSettings::useLegacyRandomSource)
    ).apply(i, NoiseGeneratorSettings::new));
    public static final Codec<Holder<NoiseGeneratorSettings>> CODEC =
            RegistryFileCodec.create(Registries.NOISE_SETTINGS, DIRECT_CODEC);

    public boolean oreVeinsEnabled() {
        return oreVeinsEnabled;
    }

    public boolean useLegacyRandomSource() {
        return useLegacyRandomSource;
    }
}
