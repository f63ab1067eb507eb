// Stand-in for Minecraft's ChunkGenerators (TBATEC build, stubs/): registers the chunk generator codecs that dimension
// JSON names.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

public final class ChunkGenerators {
    private ChunkGenerators() {
    }

    public static MapCodec<? extends ChunkGenerator> bootstrap(Registry<MapCodec<? extends ChunkGenerator>> registry) {
        if (registry.containsKey(ResourceLocation.withDefaultNamespace("noise"))) {
            return NoiseBasedChunkGenerator.CODEC;
        }
        return Registry.register(registry, "noise", NoiseBasedChunkGenerator.CODEC);
    }
}
