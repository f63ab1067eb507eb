package net.selnelix.tbatec.fx;

import net.selnelix.tbatec.spell.SpellData;

/**
 * One place that turns spell elements into effect colors.
 */
public final class FxSchools {
    private FxSchools() {
    }

    /** 0xAARRGGBB color for an elemental effect. */
    public static int element(SpellData.Element element) {
        // There is no default, so a new Element will not compile until it gets a color. All colors
        // are fully opaque.
        return switch (element) {
            case FIRE -> 0xFFFF8A3A;
            case WATER -> 0xFF4FB0FF;
            case EARTH -> 0xFFD0A060;
            case WIND -> 0xFF9FF0D8;
        };
    }
}
