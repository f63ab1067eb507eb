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

    public static NormalNoise create(RandomSource random, NoiseParameters parameters) {
        return new NormalNoise(random, parameters);
    }

    public double getValue(double x, double y, double z) {
        double sum = 0.0;
        for (int i = 0; i < octaves.length; i++) {
            if (amplitudes[i] == 0.0) {
                continue;
            }
            double frequency = Math.pow(2.0, firstOctave + i);
            SimplexNoise octave = octaves[i];
            sum += amplitudes[i] * octave.getValue(x * frequency + octave.xo, y * frequency + octave.yo,
                    z * frequency + octave.zo);
        }
        return maxValue == 0.0 ? 0.0 : sum / maxValue;
    }

    public double maxValue() {
        return 1.0;
    }

    public record NoiseParameters(int firstOctave, List<Double> amplitudes) {
        public static final Codec<NoiseParameters> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("firstOctave").forGetter(NoiseParameters::firstOctave),
                Codec.DOUBLE.listOf().fieldOf("amplitudes").forGetter(NoiseParameters::amplitudes)
        ).apply(i, NoiseParameters::new));

        public NoiseParameters(int firstOctave, double firstAmplitude, double... amplitudes) {
            this(firstOctave, toList(firstAmplitude, amplitudes));
        }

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
