// Stand-in for Minecraft's BlockStateProvider (TBATEC build, stubs/): picks a block state for a position.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockStateProvider {
    public static final Codec<BlockStateProvider> CODEC = BuiltInRegistries.BLOCKSTATE_PROVIDER_TYPE.byNameCodec()
            .dispatch(BlockStateProvider::type, BlockStateProviderType::codec);

    static {
        BlockStateProviderType.bootstrap();
    }

    protected abstract BlockStateProviderType<?> type();

    public abstract BlockState getState(RandomSource random, BlockPos pos);
}
