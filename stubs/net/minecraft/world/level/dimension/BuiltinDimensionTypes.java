// Stand-in for Minecraft's BuiltinDimensionTypes (TBATEC build, stubs/): keys of the vanilla dimension types.
package net.minecraft.world.level.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class BuiltinDimensionTypes {
    /**
     * Only OVERWORLD here; Minecraft also keys the nether, end and caves types.
     */
    public static final ResourceKey<DimensionType> OVERWORLD = register("overworld");

    private static ResourceKey<DimensionType> register(String name) {
        return ResourceKey.create(Registries.DIMENSION_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}
