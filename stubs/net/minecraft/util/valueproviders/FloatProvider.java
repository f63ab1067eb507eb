// Stand-in for Minecraft's FloatProvider (TBATEC build, stubs/): a float sampled from a distribution.
package net.minecraft.util.valueproviders;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import net.minecraft.util.RandomSource;

public abstract class FloatProvider {
    private static final Codec<Either<Float, FloatProvider>> CONSTANT_OR_DISPATCH = Codec.either(Codec.FLOAT,
            Codec.lazyInitialized(() -> FloatProviderType.CODEC.dispatch(FloatProvider::getType, FloatProviderType::codec)));

    public static final Codec<FloatProvider> CODEC = CONSTANT_OR_DISPATCH.xmap(
            either -> either.map(ConstantFloat::of, p -> p),
            p -> p instanceof ConstantFloat c ? Either.left(c.getValue()) : Either.right(p));

    public abstract float sample(RandomSource random);

    public abstract FloatProviderType<?> getType();
}
