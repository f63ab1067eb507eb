// Stand-in for Minecraft's MultiNoiseBiomeSource (TBATEC build, stubs/): picks the biome whose climate point is nearest.
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;

import java.util.stream.Stream;

import net.minecraft.core.Holder;

public class MultiNoiseBiomeSource extends BiomeSource {
    /**
     * Only an inline biomes list decodes here; vanilla's codec also accepts a named preset in
     * place of that list.
     */
    public static final MapCodec<MultiNoiseBiomeSource> CODEC = Climate.ParameterList.codec(Biome.CODEC.fieldOf("biome"))
            .fieldOf("biomes").xmap(MultiNoiseBiomeSource::new, MultiNoiseBiomeSource::parameters);
    private final Climate.ParameterList<Holder<Biome>> parameters;

    private MultiNoiseBiomeSource(Climate.ParameterList<Holder<Biome>> parameters) {
        this.parameters = parameters;
    }

    private Climate.ParameterList<Holder<Biome>> parameters() {
        return parameters;
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        return CODEC;
    }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        return parameters().values().stream().map(pair -> pair.getSecond());
    }

    @Override
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        return getNoiseBiome(sampler.sample(x, y, z));
    }

    public Holder<Biome> getNoiseBiome(Climate.TargetPoint target) {
        return parameters().findValue(target);
    }
}
