package net.selnelix.tbatec.beast;

import java.util.Locale;

/** The visible behaviors a beast can display. The ordinal serves as an integer id; each action
 *  names its animation clip and the fallback clips to try when a beast lacks it. */
public enum BeastAction {
    /**
     * The ordinal is the id read by byId, so inserting or reordering constants changes which
     * action an existing id means; add new ones at the end.
     */
    ATTACK,
    POUNCE("attack"),
    ROAR("attack"),
    EMERGE,
    SLAM("stomp", "attack"),
    LEAP("pounce", "attack"),
    SPIT("attack"),
    HOWL("roar", "attack"),
    DIVE("attack"),
    SUMMON("roar", "attack"),
    DASH("pounce", "attack"),
    SWIPE("attack"),
    EAT,
    HAPPY,
    BUCK("roar", "attack"),
    BURROW("dive"),
    FLIP("jump"),
    SWEEP("swipe", "attack"),
    RAKE("slash", "attack"),
    SMASH("slam", "attack"),
    THROW("spit", "attack"),
    POSSESS("attack");

    private final String clip;
    private final String[] fallbacks;

    BeastAction(String... fallbacks) {
        // The clip is the lower-case constant name, e.g. POUNCE plays "pounce" before trying
        // "attack".
        this.clip = name().toLowerCase(Locale.ROOT);
        this.fallbacks = fallbacks;
    }

    public String clip() { return clip; }
    public String[] fallbacks() { return fallbacks; }
    /**
     * Out-of-range ids, negatives included, fall back to ATTACK instead of throwing.
     */
    public static BeastAction byId(int id) { BeastAction[] v = values(); return id >= 0 && id < v.length ? v[id] : ATTACK; }
}
