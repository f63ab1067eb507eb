package net.selnelix.tbatec.client.fx;

import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.resources.ResourceLocation;

/** Element colour palette: core, main, dark and glow ARGB colours, optionally tinted from a custom RGB. */
public record FxPalette(SpellData.Element element, int core, int main, int dark, int glow, boolean tinted) {

    public static FxPalette of(SpellData.Element e, int customRgb) {
        // A custom RGB of 0 selects the element preset. Any non-zero value is forced fully opaque.
        if (customRgb != 0) {
            int c = 0xFF000000 | customRgb;
            int l = Math.max(c >> 16 & 255, Math.max(c >> 8 & 255, c & 255));
            // Dim custom colours are brightened so the effect stays visible.
            int bright = l < 150 ? FxMath.scale(c, 150f / Math.max(24, l)) : c;
            // core is mixed 70% toward white and dark is the raw colour at half brightness. tinted
            // switches to the gray textures.
            return new FxPalette(e, FxMath.mix(bright, 0xFFFFFFFF, 0.7f), bright, FxMath.scale(c, 0.5f), bright, true);
        }
        return switch (e) {
            case FIRE -> new FxPalette(e, 0xFFFFF4C8, 0xFFFF7A1A, 0xFFB02A08, 0xFFFF6A10, false);
            case WATER -> new FxPalette(e, 0xFFE6F6FF, 0xFF3A9CFF, 0xFF1546A8, 0xFF4FB0FF, false);
            case EARTH -> new FxPalette(e, 0xFFF0D9A8, 0xFF9A7B4F, 0xFF5A4630, 0xFFC79A55, false);
            case WIND -> new FxPalette(e, 0xFFFFFFFF, 0xFFDFFFF6, 0xFF8FD9C8, 0xFFB8FFF0, false);
        };
    }

    /**
     * Tinted palettes use gray textures so the vertex colour supplies the hue.
     */
    public ResourceLocation flames() { return tinted ? FxTextures.FLAMES_GRAY : FxTextures.FLAMES; }
    public ResourceLocation fire() { return tinted ? FxTextures.FIRE_GRAY : FxTextures.FIRE; }
    public ResourceLocation water() { return tinted ? FxTextures.WATER_GRAY : FxTextures.WATER; }

    /** Vertex tint multiplies the texel; white keeps the authored texture unchanged. */
    public int texColor() { return tinted ? main : 0xFFFFFFFF; }
    public int texCore() { return tinted ? core : 0xFFFFFFFF; }
}
