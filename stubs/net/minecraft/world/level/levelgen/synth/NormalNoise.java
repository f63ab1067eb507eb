// Stand-in for Minecraft's NormalNoise (TBATEC build, stubs/): octaves of seeded simplex noise.
package net.minecraft.world.level.levelgen.synth;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.util.RandomSource;

public class NormalNoise {
    private final SimplexNoise[] octaves;
    private final double[] amplitudes;
    private final int firstOctave;
    private final double maxValue;

    private NormalNoise(RandomSource random, NoiseParameters parameters) {
        this.firstOctave = parameters.firstOctave();
        this.amplitudes = parameters.amplitudes().stream().mapToDouble(Double::doubleValue).toArray();
        this.octaves = new SimplexNoise[amplitudes.length];
        double total = 0.0;
        for (int i = 0; i < amplitudes.length; i++) {
            octaves[i] = new SimplexNoise(random);
            total += Math.abs(amplitudes[i]);
        }
        this.maxValue = total;
    }

    public record NoiseParameters(int firstOctave, List<Double> amplitudes) {

        private static List<Double> toList(double first, double[] rest) {
            Double[] all = new Double[rest.length + 1];
            all[0] = first;
            for (int i = 0; i < rest.length; i++) {
                all[i + 1] = rest[i];
            }
            return List.of(all);
        }
    }
}
