// Stand-in for Minecraft's UniformFloat (TBATEC build, stubs/): a float uniform in [min, max).
package net.minecraft.util.valueproviders;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public class UniformFloat extends FloatProvider {
    public static final MapCodec<UniformFloat> MAP_CODEC = RecordCodecBuilder.<UniformFloat>mapCodec(i -> i.group(
            Codec.FLOAT.fieldOf("min_inclusive").forGetter(p -> p.minInclusive),
            Codec.FLOAT.fieldOf("max_exclusive").forGetter(p -> p.maxExclusive)
    ).apply(i, UniformFloat::new)).validate(p -> p.maxExclusive <= p.minInclusive
            ? DataResult.error(() -> "Max must be larger than min, min_inclusive: " + p.minInclusive + ", max_exclusive: " + p.maxExclusive)
            : DataResult.success(p));

    private final float minInclusive;
    private final float maxExclusive;

    private UniformFloat(float minInclusive, float maxExclusive) {
        this.minInclusive = minInclusive;
        this.maxExclusive = maxExclusive;
    }

    public float sample(RandomSource random) { return Mth.randomBetween(random, minInclusive, maxExclusive); }

    public FloatProviderType<?> getType() { return FloatProviderType.UNIFORM; }

    @Override
    public String toString() { return "[" + minInclusive + "-" + maxExclusive + "]"; }
}
