/*
 * Holds the locations of the effect textures under the tbatec namespace. The fx helper builds each
 * one as textures/fx/<name>.png; for example "ring" becomes tbatec:textures/fx/ring.png.
 */
package net.selnelix.tbatec.client.fx;

import net.minecraft.resources.ResourceLocation;

public final class FxTextures {

    public static final ResourceLocation GLOW = fx("glow");
    public static final ResourceLocation SPARK = fx("spark");
    public static final ResourceLocation FIRE = fx("fire_noise");
    public static final ResourceLocation FIRE_GRAY = fx("fire_noise_gray");
    public static final ResourceLocation FLAMES = fx("flame_sheet");
    public static final ResourceLocation FLAMES_GRAY = fx("flame_sheet_gray");
    public static final ResourceLocation WATER = fx("water");
    public static final ResourceLocation WATER_GRAY = fx("water_gray");
    public static final ResourceLocation FOAM = fx("foam");
    public static final ResourceLocation DUST = fx("dust");
    public static final ResourceLocation WIND = fx("wind");
    public static final ResourceLocation SHOCK = fx("shock");
    public static final ResourceLocation RUNES = fx("rune_circle");
    public static final ResourceLocation RING = fx("ring");
    public static final ResourceLocation SMOKE = fx("smoke");
    public static final ResourceLocation CRYSTAL = fx("crystal");

    /**
     * Frame count paired with the flame sheet textures. Nothing in this class checks it against
     * the image.
     */
    public static final int FLAME_FRAMES = 8;

    private static ResourceLocation fx(String name) {
        return ResourceLocation.fromNamespaceAndPath("tbatec", "textures/fx/" + name + ".png");
    }

    /**
     * The class holds only constants, so its private constructor is never called.
     */
    private FxTextures() {
    }
}
