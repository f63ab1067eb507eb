// Stand-in for Minecraft's HeightProviderType (TBATEC build, stubs/): registered codec of a height provider kind.
package net.minecraft.world.level.levelgen.heightproviders;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public interface HeightProviderType<P extends HeightProvider> {
    /**
     * This stub registers only two of Minecraft's height provider types.
     */
    HeightProviderType<ConstantHeight> CONSTANT = register("constant", ConstantHeight.CODEC);
    HeightProviderType<UniformHeight> UNIFORM = register("uniform", UniformHeight.CODEC);

    MapCodec<P> codec();

    private static <P extends HeightProvider> HeightProviderType<P> register(String name, MapCodec<P> codec) {
        HeightProviderType<P> type = () -> codec;
        return Registry.register(BuiltInRegistries.HEIGHT_PROVIDER_TYPE, name, type);
    }

    static void bootstrap() {
    }
}
