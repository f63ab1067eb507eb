/*
 * Holds one shield or buff state and derives how strongly it is drawn, whether it still counts,
 * and its capacity.
 */
package net.selnelix.tbatec.spell;

import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.minecraft.util.Mth;

/** Client visual state of a shield or active buff. */
public record DefenseVisual(SpellData.Element element, float power, float remaining, float capacity, long started, long expires) {
    public static final float MAX_OPACITY = 0.20F;

    public float opacity(double now) {
        float health = capacity > 0 ? Mth.clamp(remaining / capacity, 0, 1) : 0;
        // A zero or reversed duration gives a time factor of 0.
        float time = expires > started ? Mth.clamp((float)((expires - now) / (expires - started)), 0, 1) : 0;
        // Power 5 gives 0.06 + 0.06 = 0.12, and half health with half time left gives 0.03. Power
        // 20 gives 0.30, capped at 0.20.
        return Math.min(MAX_OPACITY, 0.06F + Math.max(0, power) * 0.012F) * health * time;
    }

    public boolean isActive(long tick) { return remaining > 0 && expires > tick; }

    public static float capacity(SpellData.Element element, float power) {
        // Power below 1 counts as 1, and earth gets 1.5 times the configured capacity.
        return Math.max(1, power) * (float)ManaProgressionConfig.configured(ManaProgressionConfig.DOME_CAPACITY) * (element == SpellData.Element.EARTH ? 1.5F : 1);
    }
}
