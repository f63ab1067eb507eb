// Stand-in for Minecraft's BiomeSources (TBATEC build, stubs/): registers the vanilla biome source codecs.
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public final class BiomeSources {
    private BiomeSources() {
    }

    /**
     * Registers only fixed and multi_noise; Minecraft also registers checkerboard and the_end
     * sources.
     */
    public static MapCodec<? extends BiomeSource> bootstrap(Registry<MapCodec<? extends BiomeSource>> registry) {
        if (registry.containsKey(ResourceLocation.withDefaultNamespace("multi_noise"))) {
            return MultiNoiseBiomeSource.CODEC;
        }
        Registry.register(registry, "fixed", FixedBiomeSource.CODEC);
        return Registry.register(registry, "multi_noise", MultiNoiseBiomeSource.CODEC);
    }
}
