// Stand-in for Minecraft's StructurePlacementType (TBATEC build, stubs/): the registered codec of a placement kind.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public interface StructurePlacementType<SP extends StructurePlacement> {
    /**
     * Only random_spread is registered here; Minecraft also registers concentric_rings.
     */
    StructurePlacementType<RandomSpreadStructurePlacement> RANDOM_SPREAD =
            register("random_spread", RandomSpreadStructurePlacement.CODEC);

    MapCodec<SP> codec();

    private static <SP extends StructurePlacement> StructurePlacementType<SP> register(String name, MapCodec<SP> codec) {
        StructurePlacementType<SP> type = () -> codec;
        return Registry.register(BuiltInRegistries.STRUCTURE_PLACEMENT, name, type);
    }

    static void bootstrap() {
    }
}
