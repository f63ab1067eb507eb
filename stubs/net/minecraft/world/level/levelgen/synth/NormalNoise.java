// Stand-in for Minecraft's NormalNoise (TBATEC build, stubs/): octaves of seeded simplex noise.
package net.minecraft.world.level.levelgen.synth;


import java.util.List;

import net.minecraft.util.RandomSource;

public class NormalNoise {
    private final SimplexNoise[] octaves;
    private final double[] amplitudes;

    private NormalNoise(RandomSource random, NoiseParameters parameters) {
        this.amplitudes = parameters.amplitudes().stream().mapToDouble(Double::doubleValue).toArray();
        this.octaves = new SimplexNoise[amplitudes.length];
        double total = 0.0;
        for (int i = 0; i < amplitudes.length; i++) {
            // Minecraft's NormalNoise builds two PerlinNoise sets, not simplex octaves.
            octaves[i] = new SimplexNoise(random);
            total += Math.abs(amplitudes[i]);
        }
    }

    public record NoiseParameters(int firstOctave, List<Double> amplitudes) {
    }
}
