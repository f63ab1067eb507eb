// Stand-in for Minecraft's TrapezoidFloat (TBATEC build, stubs/): a float from a trapezoid distribution.
package net.minecraft.util.valueproviders;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.util.RandomSource;

public class TrapezoidFloat extends FloatProvider {
    /**
     * Decodes without the range checks Minecraft applies, so min above max or a plateau wider than
     * the range is accepted.
     */
    public static final MapCodec<TrapezoidFloat> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.FLOAT.fieldOf("min").forGetter(p -> p.min),
            Codec.FLOAT.fieldOf("max").forGetter(p -> p.max),
            Codec.FLOAT.fieldOf("plateau").forGetter(p -> p.plateau)
    ).apply(i, TrapezoidFloat::new));

    private final float min;
    private final float max;
    private final float plateau;

    private TrapezoidFloat(float min, float max, float plateau) {
        this.min = min;
        this.max = max;
        this.plateau = plateau;
    }

    public float sample(RandomSource random) {
        float range = max - min;
        float slope = (range - plateau) / 2.0F;
        float rest = range - slope;
        return min + random.nextFloat() * rest + random.nextFloat() * slope;
    }

    public FloatProviderType<?> getType() { return FloatProviderType.TRAPEZOID; }

    @Override
    public String toString() { return "trapezoid(" + plateau + ") in [" + min + "-" + max + "]"; }
}
