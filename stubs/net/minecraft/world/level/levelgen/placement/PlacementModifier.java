// Stand-in for Minecraft's PlacementModifier (TBATEC build, stubs/): turns one position into several.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;

public abstract class PlacementModifier {
    public static final Codec<PlacementModifier> CODEC = BuiltInRegistries.PLACEMENT_MODIFIER_TYPE.byNameCodec()
            .dispatch(PlacementModifier::type, PlacementModifierType::codec);

    static {
        // Minecraft's PlacementModifier has no static block; this stub calls bootstrap when the
        // class loads.
        PlacementModifierType.bootstrap();
    }

    public abstract Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos);

    public abstract PlacementModifierType<?> type();
}
