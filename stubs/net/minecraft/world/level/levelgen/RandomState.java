// Stand-in for Minecraft's RandomState (TBATEC build, stubs/): the seeded router and climate sampler of one level.
package net.minecraft.world.level.levelgen;

import java.util.List;

import net.minecraft.world.level.biome.Climate;

public final class RandomState {
    private final Climate.Sampler sampler;

    private RandomState(long seed) {
        DensityFunction zero = DensityFunctions.zero();
        this.sampler = new Climate.Sampler(zero, zero, zero, zero, zero, zero, List.of());
    }

    public static RandomState create(long seed) {
        return new RandomState(seed);
    }

    public Climate.Sampler sampler() {
        return sampler;
    }
}
