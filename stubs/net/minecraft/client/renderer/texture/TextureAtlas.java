// Stand-in for Minecraft's TextureAtlas (TBATEC build, stubs/): an atlas location with the sprites placed on it.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    private static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");
    private final Map<ResourceLocation, TextureAtlasSprite> texturesByName = new LinkedHashMap<>();

    public TextureAtlas(ResourceLocation location, int width, int height) {
        texturesByName.put(MISSING, new TextureAtlasSprite(location, MISSING, width, height, 0, 0, 16, 16));
    }
}
