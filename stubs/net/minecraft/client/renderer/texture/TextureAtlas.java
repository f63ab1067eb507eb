// Stand-in for Minecraft's TextureAtlas (TBATEC build, stubs/): an atlas location with the sprites placed on it.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation LOCATION_PARTICLES = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");
    private static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");
    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> texturesByName = new LinkedHashMap<>();
    private final int width;
    private final int height;

    public TextureAtlas(ResourceLocation location) {
        this(location, 1024, 1024);
    }

    public TextureAtlas(ResourceLocation location, int width, int height) {
        this.location = location;
        this.width = width;
        this.height = height;
        texturesByName.put(MISSING, new TextureAtlasSprite(location, MISSING, width, height, 0, 0, 16, 16));
    }

    // Places a sprite of the given size on the next free 16-aligned slot in rows.
    public TextureAtlasSprite addSprite(ResourceLocation name, int spriteWidth, int spriteHeight) {
        int index = texturesByName.size();
        int perRow = Math.max(1, width / 16);
        TextureAtlasSprite sprite = new TextureAtlasSprite(location, name, width, height,
                index % perRow * 16, index / perRow * 16, spriteWidth, spriteHeight);
        texturesByName.put(name, sprite);
        return sprite;
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        TextureAtlasSprite sprite = texturesByName.get(name);
        return sprite == null ? texturesByName.get(MISSING) : sprite;
    }

    public ResourceLocation location() {
        return location;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
