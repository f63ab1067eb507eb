// Stand-in for Minecraft's ModelLayers (TBATEC build, stubs/): the vanilla layer ids the mod names.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation PLAYER = register("player");
    public static final ModelLayerLocation PLAYER_SLIM = register("player_slim");
    public static final ModelLayerLocation PLAYER_INNER_ARMOR = register("player", "inner_armor");
    public static final ModelLayerLocation PLAYER_OUTER_ARMOR = register("player", "outer_armor");
    public static final ModelLayerLocation ZOMBIE = register("zombie");
    public static final ModelLayerLocation ARMOR_STAND = register("armor_stand");

    private static ModelLayerLocation register(String path) {
        return register(path, "main");
    }

    /**
     * Only builds the location. Minecraft's also records it among all layers and rejects a
     * duplicate.
     */
    private static ModelLayerLocation register(String path, String layer) {
        return new ModelLayerLocation(ResourceLocation.withDefaultNamespace(path), layer);
    }
}
