package net.selnelix.tbatec.spell;

import java.util.Locale;

import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.origin.MageClass;

/**
 * The seven spell disciplines. Each discipline maps to the mana core color a
 * mage class needs to wield it; shapes not catalogued here fall back to the
 * {@link LoreSpells} table.
 */
public enum Discipline {
    /** Self-enhancement and weaponry. */
    PURE,
    /** Directional pushes: dash and impulse. */
    INFUSION,
    /** Cones, circles and novas around the caster. */
    WAVE,
    /** Walls and domes. */
    WARD,
    /** Shots and fields that strike afar: bolts, arrows, volleys. */
    RANGED,
    /** Foresight and restoration. */
    GIFT,
    /** The Asuran masteries. */
    ASURAN;

    /**
     * Lower-cases the constant name with Locale.ROOT so the id does not change with the default
     * locale, e.g. WARD gives "ward".
     */
    public String id() {
        return this.name().toLowerCase(Locale.ROOT);
    }

    /** The core color this discipline opens for the given mage class; BLACK when there is no class. */
    public ManaCoreData.ManaCoreColor opensFor(MageClass mc) {
        if (mc == null) return ManaCoreData.ManaCoreColor.BLACK;
        // Only AUGMENTER gets the first color in each pair below; every other class gets the
        // second.
        boolean aug = mc == MageClass.AUGMENTER;
        return switch (this) {
            case PURE    -> aug ? ManaCoreData.ManaCoreColor.BLACK : ManaCoreData.ManaCoreColor.WHITE;
            case INFUSION -> aug ? ManaCoreData.ManaCoreColor.ORANGE : ManaCoreData.ManaCoreColor.WHITE;
            case WAVE    -> aug ? ManaCoreData.ManaCoreColor.ORANGE : ManaCoreData.ManaCoreColor.BLACK;
            case WARD    -> aug ? ManaCoreData.ManaCoreColor.SILVER : ManaCoreData.ManaCoreColor.ORANGE;
            case RANGED  -> aug ? ManaCoreData.ManaCoreColor.SILVER : ManaCoreData.ManaCoreColor.BLACK;
            // GIFT and ASURAN open BLACK for every class, AUGMENTER included.
            case GIFT, ASURAN -> ManaCoreData.ManaCoreColor.BLACK;
        };
    }

    /** The discipline an authored shape belongs to. */
    public static Discipline of(SpellData.Shape shape) {
        // The default branch means a shape missing from these lists is looked up in LoreSpells
        // instead of failing here.
        return switch (shape) {
            case THUNDERCLAP_IMPULSE, DASH -> INFUSION;
            case IRON_SKIN, BODY_AUGMENT, BURST_STEP,
                    MANA_STRIKE, BLADE_SHROUD,
                    SHOCKWAVE_SLAM, FLASH_STRIKE, OVERDRIVE, MIRAGE_WALK -> PURE;
            case CONE, CIRCLE, ABSOLUTE_ZERO, STEEL_SPIRES,
                    THORN_LASH, FROST_NOVA, SONIC_BOOM, WIND_GUST -> WAVE;
            case WALL, DOME, MIRROR_WARD -> WARD;
            case BOLT, BEAM, TRAP, VOLLEY, ARROW, METEOR, ERUPTION, GRAVITY_WELL, LANCE,
                    THUNDERCLAP, SPEAR, BLADE_STORM, MARK,
                    FIELD, ORBIT, ENTANGLE, TEMPEST, CHAIN,
                    VORTEX, MAGMA_POOL, PRISON, TETHER, FISSURE,
                    GRAVITY_CRUSH, VOLCANIC_RAIN, EARTH_BASTION -> RANGED;
            case MENDING, SANCTUARY, FATE_SEAL, FORESIGHT -> GIFT;
            case SUNFIRE_NOVA, AEVUM_STASIS, SOULFIRE, AETHERIC_BREATH,
                    CRUSHING_FORCE, WITHERING_ROT, PANOPTIC_GAZE,
                    PHOENIX_DIVE, TITANS_FIST, VERDANT_GROVE, IRONWOOD_SPEARS,
                    TIDAL_WAVE, ABYSSAL_PRISON, SKYWARD_GALE, CYCLONE -> ASURAN;
            default -> {
                // Shapes not listed here are resolved through the lore spell table.
                yield LoreSpells.discipline(shape);
            }
        };
    }

    /** Whether a shape belongs to the {@link #PURE} discipline. */
    public static boolean isPure(SpellData.Shape shape) {
        // Goes through of(), so a lore shape counts as PURE only when LoreSpells puts it there.
        return of(shape) == PURE;
    }
}
