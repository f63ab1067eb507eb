// Stand-in for Minecraft's NoiseRouter (TBATEC build, stubs/): the climate and terrain density functions.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Only eight of Minecraft's router fields are kept, and each may be missing and default to zero,
 * whereas Minecraft requires every router field.
 */
public record NoiseRouter(DensityFunction temperature, DensityFunction vegetation, DensityFunction continents,
                          DensityFunction erosion, DensityFunction depth, DensityFunction ridges,
                          DensityFunction initialDensityWithoutJaggedness, DensityFunction finalDensity) {
    public static final Codec<NoiseRouter> CODEC = RecordCodecBuilder.create(i -> i.group(
            field("temperature", NoiseRouter::temperature),
            field("vegetation", NoiseRouter::vegetation),
            field("continents", NoiseRouter::continents),
            field("erosion", NoiseRouter::erosion),
            field("depth", NoiseRouter::depth),
            field("ridges", NoiseRouter::ridges),
            field("initial_density_without_jaggedness", NoiseRouter::initialDensityWithoutJaggedness),
            field("final_density", NoiseRouter::finalDensity)
    ).apply(i, NoiseRouter::new));

    private static RecordCodecBuilder<NoiseRouter, DensityFunction> field(String name,
            java.util.function.Function<NoiseRouter, DensityFunction> getter) {
        MapCodec<DensityFunction> codec = DensityFunction.DIRECT_CODEC.optionalFieldOf(name, DensityFunctions.zero());
        return codec.forGetter(getter);
    }
}
