// Stand-in for Minecraft's PlacementModifierType (TBATEC build, stubs/): registered codec of a placement modifier.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public interface PlacementModifierType<P extends PlacementModifier> {
    /**
     * This stub registers only four of Minecraft's placement modifier types.
     */
    PlacementModifierType<CountPlacement> COUNT = register("count", CountPlacement.CODEC);
    PlacementModifierType<InSquarePlacement> IN_SQUARE = register("in_square", InSquarePlacement.CODEC);
    PlacementModifierType<HeightmapPlacement> HEIGHTMAP = register("heightmap", HeightmapPlacement.CODEC);
    PlacementModifierType<HeightRangePlacement> HEIGHT_RANGE = register("height_range", HeightRangePlacement.CODEC);

    MapCodec<P> codec();

    private static <P extends PlacementModifier> PlacementModifierType<P> register(String name, MapCodec<P> codec) {
        PlacementModifierType<P> type = () -> codec;
        return Registry.register(BuiltInRegistries.PLACEMENT_MODIFIER_TYPE, name, type);
    }

    static void bootstrap() {
    }
}
