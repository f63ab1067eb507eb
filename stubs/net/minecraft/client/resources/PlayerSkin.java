// Stand-in for Minecraft's PlayerSkin (TBATEC build, stubs/): the textures and arm model of a player's skin.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture, String textureUrl, ResourceLocation capeTexture, ResourceLocation elytraTexture,
                         Model model, boolean secure) {
    public enum Model {
        SLIM("slim"),
        WIDE("default");

        Model(String id) {}
    }
}
