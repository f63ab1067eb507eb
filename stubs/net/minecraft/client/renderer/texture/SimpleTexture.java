// Stand-in for Minecraft's SimpleTexture (TBATEC build, stubs/): a texture loaded from one location (nothing is read or uploaded).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SimpleTexture extends AbstractTexture {
    protected final ResourceLocation location;

    public SimpleTexture(ResourceLocation location) {
        this.location = location;
    }
}
