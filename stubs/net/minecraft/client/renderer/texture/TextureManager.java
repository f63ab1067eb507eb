// Stand-in for Minecraft's TextureManager (TBATEC build, stubs/): textures registered by location.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    public void register(ResourceLocation path, AbstractTexture texture) {
        AbstractTexture old = byPath.put(path, texture);
        if (old != null && old != texture) old.close();
    }

    public AbstractTexture getTexture(ResourceLocation path) {
        return byPath.computeIfAbsent(path, p -> p.getPath().startsWith("textures/atlas/") ? new TextureAtlas(p) : new SimpleTexture(p));
    }

    public void release(ResourceLocation path) {
        AbstractTexture texture = byPath.remove(path);
        if (texture != null) texture.close();
    }

    public void bindForSetup(ResourceLocation path) {
        getTexture(path);
    }
}
