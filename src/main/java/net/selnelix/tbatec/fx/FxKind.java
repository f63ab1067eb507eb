package net.selnelix.tbatec.fx;

/**
 * Every effect preset the layer knows. The order is the wire encoding: append only, never reorder.
 */
public enum FxKind {
    // Spell vocabulary.
    HIT_SPARK,
    SHIELD_RIPPLE,
    WIND_STREAK,
    SHADOW_STREAK,
    DASH_TRAIL,
    AFTERIMAGE,
    FROST_RING,
    AETHER_RING,
    GROUND_CRACK,
    ROAR_WAVE,
    SHADOW_BURST,
    MAGMA_SPLASH,
    AETHER_PING,
    POSSESSION,
    ROOT_BURST,
    DEATH_MOTES,
    // Breaths, beams and later additions.
    BREATH_FIRE,
    BREATH_BLUE,
    BREATH_BLACK,
    BREATH_POISON,
    BREATH_SONIC,
    BREATH_EMERALD,
    BREATH_FROST,
    HOWL_BEAM,
    SKY_BEAM,
    SCREEN_SHAKE,
    PRESSURE_BURST;

    public static FxKind byId(int id) {
        FxKind[] all = values();
        // Unknown or negative ids fall back to HIT_SPARK instead of throwing.
        return id >= 0 && id < all.length ? all[id] : HIT_SPARK;
    }
}
