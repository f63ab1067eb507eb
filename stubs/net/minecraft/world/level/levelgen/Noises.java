// Stand-in for Minecraft's Noises (TBATEC build, stubs/): keys of the noise parameters the mod names.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class Noises {
    /**
     * Only SURFACE here; Minecraft's class keys many more noises.
     */
    public static final ResourceKey<NormalNoise.NoiseParameters> SURFACE = key("surface");

    private Noises() {
    }

    private static ResourceKey<NormalNoise.NoiseParameters> key(String name) {
        return ResourceKey.create(Registries.NOISE, ResourceLocation.withDefaultNamespace(name));
    }
}
