// Stand-in for Minecraft's TextureAtlas (TBATEC build, stubs/): an atlas location with the sprites placed on it.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    public TextureAtlas(ResourceLocation location, int width, int height) {
    }
}
