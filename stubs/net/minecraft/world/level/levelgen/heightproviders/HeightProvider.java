// Stand-in for Minecraft's HeightProvider (TBATEC build, stubs/): samples a height in the generated range.
package net.minecraft.world.level.levelgen.heightproviders;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

public abstract class HeightProvider {
    private static final Codec<HeightProvider> DISPATCH = BuiltInRegistries.HEIGHT_PROVIDER_TYPE.byNameCodec()
            .dispatch(HeightProvider::getType, HeightProviderType::codec);
    public static final Codec<HeightProvider> CODEC = Codec.either(VerticalAnchor.CODEC, DISPATCH).xmap(
            either -> either.map(ConstantHeight::of, provider -> provider),
            provider -> provider instanceof ConstantHeight constant
                    ? Either.left(constant.getValue()) : Either.right(provider));

    static {
        HeightProviderType.bootstrap();
    }

    public abstract int sample(RandomSource random, WorldGenerationContext context);

    public abstract HeightProviderType<?> getType();
}
