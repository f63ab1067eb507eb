// Stand-in for Minecraft's BlockStateProviderType (TBATEC build, stubs/): registered codec of a provider kind.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class BlockStateProviderType<P extends BlockStateProvider> {
    public static final BlockStateProviderType<SimpleStateProvider> SIMPLE_STATE_PROVIDER =
            register("simple_state_provider", SimpleStateProvider.CODEC);
    private final MapCodec<P> codec;

    public BlockStateProviderType(MapCodec<P> codec) {
        this.codec = codec;
    }

    private static <P extends BlockStateProvider> BlockStateProviderType<P> register(String name, MapCodec<P> codec) {
        return Registry.register(BuiltInRegistries.BLOCKSTATE_PROVIDER_TYPE, name, new BlockStateProviderType<>(codec));
    }

    static void bootstrap() {
    }

    public MapCodec<P> codec() {
        return codec;
    }
}
