// Stand-in for Minecraft's TextureAtlasSprite (TBATEC build, stubs/): a named rectangle of an atlas with its UV bounds.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation name;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    /**
     * Atlas location and size are dropped, so no UVs are derived, unlike the game.
     */
    public TextureAtlasSprite(ResourceLocation atlasLocation, ResourceLocation name, int atlasWidth, int atlasHeight,
                              int x, int y, int width, int height) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite{name='" + name + "', x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "}";
    }
}
