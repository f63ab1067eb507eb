/*
 * Holds one spell's editable settings, derives its cost, upkeep, icon key and default name from
 * them, and converts it to and from an NBT compound. Callers set stats through the setters,
 * normalise them with clampToRanges against the static SpellRanges table, then call recomputeCost
 * to refresh cost and upkeep. rangesFor and isWithinRanges check a spell against limits scaled by
 * core colour and stage, and createEffective makes a mastery-adjusted copy. All instances share
 * the immutable RANGES map and the icon-token set that sanitizeIcon builds on first use.
 * setDeviant checks against the current element, so change the element before the deviant.
 */
package net.selnelix.tbatec.spell;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The persisted fields of a spell: identity, icon, name, element, shape, stats, cost,
 * upkeep, beam color, modifier bits and deviant.
 */
public class SpellData {

    /** Stable spell identity, independent of the player-editable name. */
    private UUID id = UUID.randomUUID();

    /** Saved crafted icon item (empty = none). */
    private CompoundTag icon = new CompoundTag();

    /** Preset-icon token (empty = none). */
    private String presetIcon = "";
    /**
     * Preset token that asks for the derived icon key. sanitizeIcon always admits it.
     * resolvedIconKey treats it like no preset, except that a crafted icon is then not shown
     * either.
     */
    public static final String AUTO_ICON = "auto";

    /** Icon key suffix used for pure shapes. */
    public static final String MANA_ICON = "mana";

    /**
     * Set without trimming here. clampToRanges strips it, cuts it to 40 characters and replaces a
     * blank name with getDefaultName.
     */
    private String name = "";
    private Element element = Element.FIRE;
    private Shape shape = Shape.BOLT;
    /**
     * A shape whose table maximum for range or speed is 0 has that stat forced to 0 by
     * clampToRanges.
     */
    private float power, range, speed;
    /**
     * Zero or less marks an instant spell (isInstant) and keeps channel shapes from being held.
     */
    private int duration; // ticks
    private int cooldown;
    private int cost;
    /**
     * A negative value means the rate is derived from cost by calculateManaPerSecond. readNbt only
     * replaces it with a finite stored rate from 0 to 500000. recomputeCost sets it back to -1 for
     * spells without upkeep.
     */
    private float manaPerSecond = -1.0F;
    /**
     * Only assigned through setBeamColor or resetBeamColor, so a set value always has alpha 0xFF.
     */
    private Integer beamColor;           // 0xAARRGGBB; null = deviant or element color
    /**
     * clampToRanges masks this down to allowedModifiers(shape).
     */
    private int modifiers;               // modifier bit-flags below
    /**
     * Raw stored value. getDeviant decides what applies, since a shape's own deviant wins and pure
     * shapes ignore this.
     */
    private Deviant deviant;             // stored deviant modifying the spell

    /** Modifier bit-flags; see {@link #allowedModifiers} for which shapes admit them. */
    public static final int MOD_HOMING = 1;
    /**
     * The flags are distinct powers of two, so they combine with OR. For example, MOD_HOMING |
     * MOD_SPLIT gives 5.
     */
    public static final int MOD_BURST = 2;
    public static final int MOD_SPLIT = 4;

    /**
     * readNbt starts from this blank spell, so any key it reads behind a contains check falls back
     * to FIRE, BOLT and zero stats.
     */
    public SpellData() {
        this("", Element.FIRE, Shape.BOLT, 0f, 0f, 0f, 0, 0, 0);
    }

    /**
     * Leaves id random, icon and preset empty, upkeep at -1 (derived), and beam colour, modifiers
     * and deviant unset. Nothing is clamped and cost is not recomputed here.
     */
    public SpellData(String name, Element element, Shape shape, float power, float range, float speed,
                     int duration, int cost, int cooldown) {
        this.name = name;
        this.element = element;
        this.shape = shape;
        this.power = power;
        this.range = range;
        this.speed = speed;
        this.duration = duration;
        this.cooldown = cooldown;
        this.cost = cost;
    }

    /**
     * Resolved visual color: a set beam color, else the deviant's color when one is set
     * ({@link Deviant#color}), else the element's color ({@link SpellShapes#getElementColor}).
     */
    public int getBeamColor() {
        // A set colour already carries alpha from setBeamColor. A deviant colour gets 0xFF ORed
        // into the top byte.
        if (beamColor != null) return beamColor;
        Deviant d = getDeviant();
        return d != null ? (0xFF << 24) | d.color() : SpellShapes.getElementColor(element);
    }

    /**
     * Tint as 0xRRGGBB: the set beam color (never 0), else the deviant's color, else 0 for
     * no tint.
     */
    public int getTint() {
        // The floor of 1 keeps a set black colour distinct from "no tint". For example, 0xFF000000
        // & 0xFFFFFF is 0, which becomes 1.
        if (beamColor != null) return Math.max(1, beamColor & 0xFFFFFF);
        Deviant d = getDeviant();
        return d != null ? d.color() : 0;
    }

    /** The deviant modifying this spell, or null: the shape's own deviant if it has one,
     *  none for pure shapes, otherwise the stored deviant. */
    public Deviant getDeviant() {
        // A shape's own deviant takes precedence over whatever was stored, even a different one.
        Deviant own = Deviant.forShape(shape);
        if (own != null) return own;
        // Pure shapes report no deviant even when one was stored, for example one read straight
        // from NBT.
        return Discipline.isPure(shape) ? null : deviant;
    }

    /** Sets the deviant. One that neither modifies the element nor is the shape's own
     *  deviant is dropped; null clears. */
    public void setDeviant(Deviant deviant) {
        // The check uses the current element, so set the element first when both change. A deviant
        // rejected here is dropped silently, not queued.
        this.deviant = deviant == null || deviant.modifies(element) || deviant == Deviant.forShape(shape)
                ? deviant : null;
    }

    public boolean isPure() {
        return Discipline.isPure(shape);
    }

    public int getModifiers() { return modifiers; }

    /**
     * True when any bit of flag is set, so passing a combined mask asks "any of these".
     */
    public boolean hasModifier(int flag) { return (modifiers & flag) != 0; }

    public void setModifier(int flag, boolean on) {
        // Example: modifiers 3 (Homing and Burst) with setModifier(MOD_BURST, false) gives 3 & ~2
        // = 1.
        modifiers = on ? modifiers | flag : modifiers & ~flag;
    }

    /** Modifier bits a shape allows: all on Bolt/Arrow/Lance, Homing and Burst on Volley,
     *  none elsewhere. */
    public static int allowedModifiers(Shape shape) {
        // clampToRanges uses this as a mask, so a flag set on a shape not listed here is cleared
        // on the next clamp.
        return switch (shape) {
            case BOLT, ARROW, LANCE -> MOD_HOMING | MOD_BURST | MOD_SPLIT;
            case VOLLEY -> MOD_HOMING | MOD_BURST;
            default -> 0;
        };
    }

    /**
     * These are the same four shapes for which allowedModifiers returns non-zero bits.
     */
    public static boolean isProjectile(Shape shape) {
        return shape == Shape.BOLT || shape == Shape.ARROW || shape == Shape.VOLLEY || shape == Shape.LANCE;
    }

    public boolean hasBeamColor() {
        return beamColor != null;
    }

    public void setBeamColor(int rgb) {
        // Any incoming alpha byte is replaced. For example, 0x12345678 is stored as 0xFF345678.
        this.beamColor = 0xFF000000 | (rgb & 0xFFFFFF);
    }

    /**
     * Afterwards getBeamColor falls back to the deviant or element colour and getTint to the
     * deviant colour or 0.
     */
    public void resetBeamColor() {
        this.beamColor = null;
    }

    public String getName() {
        return name;
    }

    public UUID getId() {
        return id;
    }

    public boolean hasIcon() {
        // Covers only the crafted item tag. A preset token does not count.
        return !icon.isEmpty();
    }

    /**
     * The icon key to display: the preset token when one other than auto is set, null when a
     * crafted icon is set without a preset, otherwise a key derived from shape and deviant
     * or element.
     */
    public String resolvedIconKey() {
        if (!presetIcon.isEmpty() && !AUTO_ICON.equals(presetIcon)) return presetIcon;
        if (presetIcon.isEmpty() && hasIcon()) return null; // a crafted icon is shown instead
        // Reads the resolved deviant, so a shape's own deviant falls through to iconKey below.
        var deviant = getDeviant();
        // A stored deviant on a shared-icon shape keys its own variant.
        if (deviant != null && Deviant.forShape(shape) == null && !isPure()) {
            // Example: BOLT with a stored deviant whose id is x yields "bolt_x".
            return shape.name().toLowerCase(Locale.ROOT) + "_" + deviant.id();
        }
        // With no stored deviant, the key is the same one iconKey gives any spell of this shape
        // and element.
        return iconKey(shape, element);
    }

    /** The icon key for a shape: lore school, shape deviant, "mana" for pure shapes, else element. */
    public static String iconKey(Shape shape, Element element) {
        // Lore shapes are checked first, so their key ignores both element and deviant.
        var lore = LoreSpells.spec(shape);
        if (lore != null) return shape.name().toLowerCase(Locale.ROOT) + "_" + lore.school();
        var forced = Deviant.forShape(shape);
        // The suffix is the shape's own deviant id, else "mana" for a pure shape, else the
        // lower-case element. For example, a BOLT with no lore spec or own deviant and element
        // FIRE yields "bolt_fire".
        final String deviantKey = forced != null ? forced.id()
                : Discipline.isPure(shape) ? MANA_ICON
                : element.name().toLowerCase(Locale.ROOT);
        return shape.name().toLowerCase(Locale.ROOT) + "_" + deviantKey;
    }

    /** Shapes with per-deviant icon variants (keyed {@code shape_<deviantId>}): those with no
     *  deviant of their own that are neither pure nor lore. */
    public static boolean sharedIcon(Shape shape) {
        // Exactly the shapes for which sanitizeIcon admits shape_<deviantId> keys.
        return Deviant.forShape(shape) == null && !Discipline.isPure(shape)
                && !LoreSpells.isLore(shape);
    }

    // Built once on first use.
    private static Set<String> validIcons;

    /** Admits only known preset tokens (or auto); anything else becomes empty, null becomes empty. */
    public static String sanitizeIcon(String token) {
        // null becomes "". An empty string and "auto" are returned unchanged without building the
        // set.
        if (token == null || token.isEmpty() || AUTO_ICON.equals(token)) return token == null ? "" : token;
        // Filled with iconKey for every shape and element pair, plus shape_<deviantId> for every
        // shared-icon shape and deviant. The map and enum data must therefore be ready by the
        // first non-trivial call.
        if (validIcons == null) {
            var set = new HashSet<String>();
            for (var s : Shape.values()) {
                String sk = s.name().toLowerCase(Locale.ROOT);
                for (var e : Element.values()) set.add(iconKey(s, e));
                if (sharedIcon(s)) for (var d : Deviant.values()) set.add(sk + "_" + d.id());
            }
            validIcons = set;
        }
        // Unknown tokens, including stale keys from saved data, collapse to "", meaning no preset.
        return validIcons.contains(token) ? token : "";
    }

    public String getPresetIcon() {
        return presetIcon;
    }

    /**
     * Sets the preset icon token ({@link #AUTO_ICON} or a known key). Any non-empty
     * preset clears the crafted icon.
     */
    public void setPresetIcon(String token) {
        // Sanitising comes first, so an unknown token clears the preset but keeps any crafted
        // icon. Only a surviving token, including "auto", drops the crafted item.
        this.presetIcon = sanitizeIcon(token);
        if (!presetIcon.isEmpty()) this.icon = new CompoundTag();
    }

    /** Drops the crafted icon item. */
    public void clearItemIcon() {
        // The preset token is left as is, so a preset or derived key shows next.
        this.icon = new CompoundTag();
    }

    /**
     * The icon is saved with the given registry lookup and read back with the lookup passed to
     * getIcon.
     */
    public void setIcon(ItemStack stack, HolderLookup.Provider lookup) {
        // Stores a single-count copy of the stack; an empty stack clears the icon.
        this.icon = stack.isEmpty() ? new CompoundTag() : (CompoundTag) stack.copyWithCount(1).save(lookup);
        // An empty stack clears the crafted icon but keeps the current preset.
        if (!stack.isEmpty()) this.presetIcon = ""; // a crafted icon replaces any preset
    }

    /** The crafted icon item, or a Fire Charge when none is set. */
    public ItemStack getIcon(HolderLookup.Provider lookup) {
        // The fallback applies whenever no crafted icon is stored, including when a preset is set.
        if (icon.isEmpty()) return new ItemStack(Items.FIRE_CHARGE);
        return ItemStack.parseOptional(lookup, icon);
    }

    public void copyIconFrom(SpellData other) {
        // Copies the tag so the two spells share nothing. The other spell's preset token is not
        // copied.
        this.icon = other.icon.copy();
    }

    /**
     * The copy keeps the same id. It also stores the resolved upkeep as an explicit rate, and
     * keeps a deviant only as getDeviant resolved it.
     */
    public SpellData copy() {
        // A full snapshot via an NBT round trip.
        return readNbt(saveNbt());
    }

    /**
     * A copy with mastery applied: power raised and cost and upkeep discounted by the
     * configured mastery factors.
     */
    public SpellData createEffective(double masteryPercent) {
        // The percentage is normalised by ManaCoreData before scaling, then turned into a
        // fraction.
        double percent = ManaCoreData.normalizeMastery(masteryPercent);
        double mastery = percent / 100D;
        // Example: mastery 50 with a configured discount of 0.2 gives a discount of 1 - 0.5 * 0.2
        // = 0.9.
        double discount = 1D - mastery * ManaProgressionConfig.configured(ManaProgressionConfig.MASTERY_MANA_DISCOUNT);
        SpellData effective = copy();
        effective.power = (float) (power
                * (1D + mastery * ManaProgressionConfig.configured(ManaProgressionConfig.MASTERY_POWER_BONUS)));
        // A non-positive cost stays 0. Any other cost rounds up and never drops below 1. For
        // example, cost 25 with discount 0.9 gives ceil(22.5) = 23.
        effective.cost = cost <= 0 ? 0 : Math.max(1, (int) Math.ceil(cost * discount));
        // Scales the original's resolved rate, which is 0 for spells without upkeep, so the stored
        // rate stays valid.
        effective.manaPerSecond = (float) (getManaPerSecond() * discount);
        return effective;
    }

    /** A copy carrying a fresh identity. */
    public SpellData duplicate() {
        SpellData draft = copy();
        // Only the id changes. The copy's explicit upkeep rate and icons are kept.
        draft.id = UUID.randomUUID();
        return draft;
    }

    public Element getElement() {
        return element;
    }

    public Shape getShape() {
        return shape;
    }

    public float getPower() {
        return power;
    }

    public float getRange() {
        return range;
    }

    public float getSpeed() {
        return speed;
    }

    public int getDuration() {
        return duration;
    }

    public int getCooldown() {
        return cooldown;
    }

    public int getCost() {
        return cost;
    }

    /** Beam, cone and circle can be held. */
    public boolean supportsChanneling() {
        // These shapes count as held only with a positive duration (isHeld).
        return shape == Shape.BEAM || shape == Shape.CONE || shape == Shape.CIRCLE;
    }

    /** Toggle Arts stay active until dismissed. */
    public boolean isToggle() {
        return isToggle(shape);
    }

    /** Shape-level twin of {@link #isToggle()}. */
    public static boolean isToggle(Shape shape) {
        // Toggles are excluded from the duration part of cost and from the duration check in
        // isWithinRanges.
        return shape == Shape.IRON_SKIN || shape == Shape.BODY_AUGMENT;
    }

    /** Upkeep in mana per second; a negative value means it is calculated from cost. */
    public void setManaPerSecond(float manaPerSecond) {
        // recomputeCost overwrites whatever is set here.
        this.manaPerSecond = manaPerSecond;
    }

    /** Arts with an ongoing drain, whether held or toggled. */
    public boolean hasUpkeep() {
        // Held and toggle spells are the only ones getManaPerSecond reports a non-zero rate for.
        return isHeld() || isToggle();
    }

    /** A channel-capable shape with a positive duration. */
    public boolean isHeld() {
        // A BEAM with duration 0 is therefore instant, with no upkeep and its full cooldown.
        return supportsChanneling() && duration > 0;
    }

    /** Upkeep rate: 0 without upkeep, the stored rate when valid, else the calculated one. */
    public float getManaPerSecond() {
        // A stored negative, NaN or infinite rate falls back to the calculated one.
        if (!hasUpkeep()) return 0;
        return manaPerSecond >= 0 && Float.isFinite(manaPerSecond)
                ? manaPerSecond : calculateManaPerSecond();
    }

    /**
     * Cooldown after releasing a held spell: scaled by the held fraction of the duration,
     * no lower than the configured {@link ManaProgressionConfig#MIN_CHANNEL_COOLDOWN} fraction.
     * Non-held spells keep their full cooldown.
     */
    public int releasedCooldown(int heldTicks) {
        // isHeld guarantees duration is positive, so the division below never divides by zero.
        if (!isHeld()) return cooldown;
        // Example: cooldown 100, duration 100, a configured minimum of 0.25 and heldTicks 30 give
        // ratio 0.3 and cooldown 30. heldTicks 10 is raised to 0.25, giving 25.
        double ratio = Math.clamp(
                (double) heldTicks / duration,
                ManaProgressionConfig.configured(ManaProgressionConfig.MIN_CHANNEL_COOLDOWN), 1D);
        // Rounds up and never returns less than 1 tick.
        return Math.max(1, (int) Math.ceil(cooldown * ratio));
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setElement(Element element) {
        this.element = element;
        // Drops a stored deviant the new element can't carry.
        if (deviant != null && !deviant.modifies(element)) deviant = null;
    }

    public void setShape(Shape shape) {
        // The stored deviant and modifiers are kept. getDeviant and clampToRanges reconcile them
        // with the new shape.
        this.shape = shape;
    }

    public void setPower(float power) {
        this.power = power;
    }

    public void setRange(float range) {
        this.range = range;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCooldown(int cooldown) {
        this.cooldown = cooldown;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    /**
     * Toggle shapes keep duration 0 in their range table, so they count as instant here too.
     */
    public boolean isInstant() {
        return duration <= 0;
    }

    public CompoundTag saveNbt() {
        CompoundTag tag = new CompoundTag();
        // The id is saved, so copy and readNbt keep identity; only duplicate assigns a new one.
        tag.putUUID("Id", id);
        tag.put("Icon", icon.copy());
        // An empty preset is omitted, and readNbt's sanitizeIcon turns the missing string back
        // into "".
        if (!presetIcon.isEmpty()) tag.putString("PresetIcon", presetIcon);
        tag.putString("Name", name);
        tag.putString("Element", element.name());
        tag.putString("Shape", shape.name());
        tag.putFloat("Power", power);
        tag.putFloat("Range", range);
        tag.putFloat("Speed", speed);
        tag.putInt("Duration", duration);
        tag.putInt("Cooldown", cooldown);
        tag.putInt("Cost", cost);
        // Writes the resolved rate, so the -1 sentinel never reaches NBT. Spells without upkeep
        // write 0.
        tag.putFloat("ManaPerSecond", getManaPerSecond());
        // readNbt trusts a stored toggle rate only when this version is at least 2.
        tag.putInt("ManaRateVersion", 2);
        if (beamColor != null) tag.putInt("BeamColor", beamColor);
        if (modifiers != 0) tag.putInt("Modifiers", modifiers);
        // Saves the resolved deviant, so a shape's own deviant is written and a pure shape's
        // stored one is dropped.
        if (getDeviant() != null) tag.putString("Deviant", getDeviant().name());
        return tag;
    }

    public static SpellData readNbt(CompoundTag tag) {
        SpellData s = new SpellData();
        // Without an Id, the random id from the constructor stays.
        if (tag.hasUUID("Id")) s.id = tag.getUUID("Id");
        s.icon = tag.getCompound("Icon").copy();
        // A token that no longer matches a known key is read back as no preset.
        s.presetIcon = sanitizeIcon(tag.getString("PresetIcon"));
        if (tag.contains("BeamColor", Tag.TAG_INT)) {
            // Goes through setBeamColor, so the stored alpha byte is replaced with 0xFF.
            s.setBeamColor(tag.getInt("BeamColor"));
        }
        s.name = tag.getString("Name");
        s.modifiers = tag.getInt("Modifiers");
        // Read directly, without checking against the element.
        s.deviant = Deviant.byName(tag.getString("Deviant"));
        // Names are matched exactly with valueOf, so saved spells depend on the enum constant
        // names.
        if (tag.contains("Element", Tag.TAG_STRING)) s.element = Element.valueOf(tag.getString("Element"));
        if (tag.contains("Shape", Tag.TAG_STRING)) {
            String shapeName = tag.getString("Shape");
            // Legacy SHIELD maps to DOME, with a minimum duration if none was stored.
            if ("SHIELD".equals(shapeName)) {
                s.shape = Shape.DOME;
                if (tag.getInt("Duration") <= 0) {
                    // Copied before writing, so the caller's tag is not changed by the legacy
                    // default.
                    tag = tag.copy();
                    tag.putInt("Duration", SpellRanges.RANGES.get(Shape.DOME).minDuration());
                }
            } else {
                s.shape = Shape.valueOf(shapeName);
            }
        }
        if (tag.contains("Power", Tag.TAG_FLOAT)) s.power = tag.getFloat("Power");
        if (tag.contains("Range", Tag.TAG_FLOAT)) s.range = tag.getFloat("Range");
        if (tag.contains("Speed", Tag.TAG_FLOAT)) s.speed = tag.getFloat("Speed");
        // Read after the shape block so the legacy DOME minimum written above is picked up.
        s.duration = tag.getInt("Duration");
        if (tag.contains("Cooldown", Tag.TAG_INT)) s.cooldown = tag.getInt("Cooldown");
        if (tag.contains("Cost", Tag.TAG_INT)) s.cost = tag.getInt("Cost");
        // Toggle rates are only trusted from rate version 2 on; other shapes always.
        if (tag.contains("ManaPerSecond", Tag.TAG_FLOAT)
                && (!s.isToggle() || tag.getInt("ManaRateVersion") >= 2)) {
            float rate = tag.getFloat("ManaPerSecond");
            // A rate outside 0 to 500000 or not finite leaves -1, so the rate is calculated from
            // cost.
            if (Float.isFinite(rate) && rate >= 0 && rate <= 500_000) s.manaPerSecond = rate;
        }
        return s;
    }

    /** Default display name: a fixed title for some shapes, else deviant or element + shape. */
    public String getDefaultName() {
        // Fixed titles are checked in order: this one, then title-cased shape names, then the
        // SPEAR and FIELD pair, then the element or deviant prefix.
        if (shape == Shape.BODY_AUGMENT) return "Body Augmentation";
        if (Deviant.forShape(shape) != null || isPure()
                || shape == Shape.WIND_GUST || shape == Shape.EARTH_BASTION) {
            // title splits on underscores, so a shape named FROST_NOVA would read "Frost Nova".
            return title(shape.name());
        }
        if (shape == Shape.SPEAR || shape == Shape.FIELD) {
            // Any element other than FIRE takes the second name of each pair.
            boolean fire = element == Element.FIRE;
            return shape == Shape.SPEAR
                    ? (fire ? "Flame Spear" : "Ice Dart")
                    : (fire ? "Flame Pillar" : "Blizzard Field");
        }
        String deviant = getDeviant() != null ? getDeviant().name() : element.name();
        // Example: WATER with CONE and no deviant gives "Water Cone". capitalize doesn't split
        // underscores, so multi-word names keep them.
        return capitalize(deviant) + " " + capitalize(shape.name());
    }

    /** Minimum core color needed for a shape. */
    public static ManaCoreData.ManaCoreColor requiredCore(Shape shape) {
        // Shapes not listed fall to LoreSpells.core. isUnlocked compares the result by enum
        // ordinal.
        return switch (shape) {
            case BOLT, BEAM, ARROW -> ManaCoreData.ManaCoreColor.BLACK;
            case DOME, LANCE -> ManaCoreData.ManaCoreColor.YELLOW;
            case CONE, CIRCLE, ERUPTION, DASH -> ManaCoreData.ManaCoreColor.RED;
            case WALL, TRAP, METEOR -> ManaCoreData.ManaCoreColor.ORANGE;
            case VOLLEY, VORTEX -> ManaCoreData.ManaCoreColor.SILVER;
            case FROST_NOVA, THUNDERCLAP, BLADE_STORM, ENTANGLE, SONIC_BOOM, PRISON, THORN_LASH -> ManaCoreData.ManaCoreColor.RED;
            case GRAVITY_WELL, MAGMA_POOL, FORESIGHT, ORBIT, STEEL_SPIRES, MIRAGE_WALK, SANCTUARY -> ManaCoreData.ManaCoreColor.ORANGE;
            case MENDING, BURST_STEP, TETHER, BODY_AUGMENT, MANA_STRIKE -> ManaCoreData.ManaCoreColor.BLACK;
            case ABSOLUTE_ZERO -> ManaCoreData.ManaCoreColor.SILVER;
            case THUNDERCLAP_IMPULSE, GRAVITY_CRUSH, VOLCANIC_RAIN, FATE_SEAL -> ManaCoreData.ManaCoreColor.YELLOW;
            case CHAIN, BLADE_SHROUD, SHOCKWAVE_SLAM, FIELD -> ManaCoreData.ManaCoreColor.YELLOW;
            case FISSURE, IRON_SKIN, SPEAR, WIND_GUST -> ManaCoreData.ManaCoreColor.RED;
            case MIRROR_WARD, MARK -> ManaCoreData.ManaCoreColor.ORANGE;
            case TEMPEST -> ManaCoreData.ManaCoreColor.YELLOW;
            case AETHERIC_BREATH, AEVUM_STASIS, SOULFIRE, WITHERING_ROT, CRUSHING_FORCE,
                    PANOPTIC_GAZE, SUNFIRE_NOVA, PHOENIX_DIVE, TITANS_FIST, VERDANT_GROVE,
                    IRONWOOD_SPEARS, TIDAL_WAVE, ABYSSAL_PRISON, SKYWARD_GALE, CYCLONE -> ManaCoreData.ManaCoreColor.WHITE;
            case FLASH_STRIKE, OVERDRIVE -> ManaCoreData.ManaCoreColor.SILVER;
            case EARTH_BASTION -> ManaCoreData.ManaCoreColor.ORANGE;
            // Covers the shapes not matched by any case above.
            default -> LoreSpells.core(shape);
        };
    }

    /** Whether the element (and optional deviant) may author the shape. */
    public static boolean elementAllows(Shape shape, Element element, Deviant deviant) {
        return switch (shape) {
            // && binds tighter than ||, so MAGMA allows FISSURE for any element, while other cases
            // need EARTH with no deviant, a non-Asuran deviant, or TITAN.
            case FISSURE -> deviant == Deviant.MAGMA || element == Element.EARTH && (deviant == null
                    || !deviant.isAsuran() || deviant == Deviant.TITAN);
            case MARK -> element == Element.FIRE
                    && (deviant == null || !deviant.isAsuran() || deviant == Deviant.PHOENIX);
            // Two allowed pairings: FIRE with PHOENIX or a non-Asuran deviant, or WATER with
            // LEVIATHAN or a non-Asuran deviant.
            case SPEAR, FIELD -> (element == Element.FIRE
                    && (deviant == null || !deviant.isAsuran() || deviant == Deviant.PHOENIX))
                    || (element == Element.WATER
                    && (deviant == null || !deviant.isAsuran() || deviant == Deviant.LEVIATHAN));
            case WIND_GUST -> element == Element.WIND
                    && (deviant == null || !deviant.isAsuran() || deviant == Deviant.SYLPH);
            case EARTH_BASTION -> element == Element.EARTH
                    && (deviant == null || !deviant.isAsuran() || deviant == Deviant.TITAN);
            default -> LoreSpells.allows(shape, element, deviant);
        };
    }

    public static boolean isUnlocked(Shape shape, ManaCoreData.ManaCoreColor core) {
        // Depends on ManaCoreColor's declaration order: any colour declared at or after the
        // required one unlocks the shape.
        return core.ordinal() >= requiredCore(shape).ordinal();
    }

    public static StatsRange rangesFor(Shape shape, ManaCoreData.ManaCoreColor core, ManaCoreData.ManaCoreStage stage) {
        // Same as the four-argument form with no deviant, so no Asuran bonuses apply.
        return rangesFor(shape, core, stage, null);
    }

    /**
     * Slider limits for a core color and stage: the base maxima scaled by the configured cap
     * multipliers, with further bonuses for Asuran deviants. Iron Skin's power cap comes from
     * {@link ManaArts#ironSkinCap} and its other stats stay at zero.
     */
    public static StatsRange rangesFor(Shape shape, ManaCoreData.ManaCoreColor core, ManaCoreData.ManaCoreStage stage, Deviant deviant) {
        // Throws a NullPointerException when the shape has no entry in RANGES.
        StatsRange base = SpellRanges.RANGES.get(shape);
        if (shape == Shape.IRON_SKIN) {
            // Iron Skin's range, speed and duration limits are all 0, and its power maximum is at
            // least its minimum.
            return new StatsRange(base.minPower(), Math.max(base.minPower(), ManaArts.ironSkinCap(core, stage)),
                    0, 0, 0, 0, 0, 0, base.minCost(), 25000,
                    base.minCd(), base.maxCd());
        }
        // Only Asuran deviants get bonuses: power times the configured cap, range 1.4, speed 1.25
        // and duration 1.5.
        boolean asuran = deviant != null && deviant.isAsuran();
        float asuranPowerCap = asuran ? (float) ManaProgressionConfig.configured(ManaProgressionConfig.ASURAN_POWER_CAP) : 1F;
        float asuranSizeBonus = asuran ? 1.4F : 1F;
        float asuranDurationBonus = asuran ? 1.5F : 1F;
        // Each maximum is kept at or above its minimum, and the cost maximum is 25000 rather than
        // the table value. Example: BOLT power max 10 with a configured power multiplier of 1.5
        // and no Asuran deviant gives 15.
        return new StatsRange(
                base.minPower(), Math.max(base.minPower(), base.maxPower()
                * ManaProgressionConfig.capMultiplier("power", core, stage) * asuranPowerCap),
                base.minRange(), Math.max(base.minRange(), base.maxRange()
                * ManaProgressionConfig.capMultiplier("range", core, stage) * asuranSizeBonus),
                base.minSpeed(), Math.max(base.minSpeed(), base.maxSpeed()
                * ManaProgressionConfig.capMultiplier("speed", core, stage) * (asuran ? 1.25F : 1F)),
                base.minDuration(), Math.max(base.minDuration(), Math.round(base.maxDuration()
                * ManaProgressionConfig.capMultiplier("duration", core, stage) * asuranDurationBonus)),
                base.minCost(), 25000,
                base.minCd(), base.maxCd());
    }

    /** Slack allowed above float maxima during validation. */
    private static final float FLOAT_TOLERANCE = 1e-4F;

    public boolean isWithinRanges(StatsRange r) {
        // Floats may sit up to 1e-4 above a maximum to absorb rounding. NaN or infinite stats
        // fail, while integer stats must fall exactly in range. Cost is not checked.
        return Float.isFinite(power) && Float.isFinite(range) && Float.isFinite(speed) && power >= r.minPower() && power <= r.maxPower() + FLOAT_TOLERANCE
                && range >= r.minRange() && range <= r.maxRange() + FLOAT_TOLERANCE
                && speed >= r.minSpeed() && speed <= r.maxSpeed() + FLOAT_TOLERANCE
                // Toggles skip the duration check.
                && (isToggle() || (duration >= r.minDuration() && duration <= r.maxDuration()))
                && cooldown >= r.minCd() && cooldown <= r.maxCd();
    }

    /**
     * Recomputes the cost from the stats: a weighted fill of each stat within the shape's
     * bounds picks a base cost, stats above the maxima inflate it, and modifiers multiply it.
     * Duration only counts for shapes that are neither channeled nor toggles. Also refreshes
     * the upkeep rate.
     */
    public void recomputeCost() {
        // A shape without a table entry leaves cost and upkeep unchanged.
        StatsRange r = SpellRanges.RANGES.get(shape);
        if (r == null) return;

        // Each stat's position in its range is weighted 0.45, 0.2, 0.1 and 0.35, and cooldown
        // subtracts 0.25. Example for BOLT with power 6, range 25, speed 1.3 and cooldown 60 (each
        // at 0.5, duration range empty): fill is 0.225 + 0.1 + 0.05 - 0.125 = 0.25.
        float fill = 0.45F * normalizeToUnitInterval(power, r.minPower(), r.maxPower())
                + 0.2F * normalizeToUnitInterval(range, r.minRange(), r.maxRange())
                + 0.1F * normalizeToUnitInterval(speed, r.minSpeed(), r.maxSpeed())
                + 0.35F * (supportsChanneling() || isToggle() ? 0F
                : normalizeToUnitInterval(duration, r.minDuration(), r.maxDuration()))
                - 0.25F * normalizeToUnitInterval(cooldown, r.minCd(), r.maxCd());

        float toned = Mth.clamp(fill, 0F, 1F);
        // Continuing the example: 0.25 to the power 1.1 is about 0.218, which lerps between 10 and
        // 40 to 16.5 and rounds to 17.
        int baseCost = Math.round(Mth.lerp(
                (float) Math.pow(toned, 1.1F),
                r.minCost(), r.maxCost()));
        // Excess is measured only against positive maxima.
        float excess = 0.45F * excessRatio(power, r.maxPower())
                + 0.2F * excessRatio(range, r.maxRange())
                + 0.1F * excessRatio(speed, r.maxSpeed())
                + ((supportsChanneling() || isToggle()) ? 0F
                : 0.35F * excessRatio(duration, r.maxDuration()));
        float modFactor = (hasModifier(MOD_HOMING) ? 1.25F : 1F)
                * (hasModifier(MOD_BURST) ? 1.35F : 1F);
        float splitFactor = hasModifier(MOD_SPLIT) ? 1.3F : 1F;
        // Example: base 17 with Homing gives round(21.25) = 21, and all three modifiers give
        // round(37.29) = 37. The cap is 25000, not the table maximum, so cost can pass maxCost.
        cost = Mth.clamp(Math.round(baseCost * (float) Math.pow(1F + excess, 1.5F)
                * (modFactor * splitFactor)), r.minCost(), 25000);
        // Runs after the cost assignment because the upkeep formula reads the new cost.
        manaPerSecond = hasUpkeep() ? calculateManaPerSecond() : -1F;
    }

    /**
     * Clamps against wide absolute limits derived from the shape's ranges (stats the shape
     * doesn't use stay at 0). Throws for a shape without ranges.
     */
    public void clampToRanges() {
        // The table supplies minima and which stats are used. Maxima widen to fixed limits: power
        // 1000, range 512, speed 16 and duration 12000.
        StatsRange capped = SpellRanges.RANGES.get(shape);
        if (capped == null) throw new IllegalArgumentException("Invalid spell shape");

        // A stat whose table maximum is 0 gets a limit of 0, so it stays switched off.
        clampToRanges(new StatsRange(capped.minPower(), 1000f, capped.minRange(),
                capped.maxRange() == 0f ? 0f : 512f, capped.minSpeed(),
                capped.maxSpeed() == 0f ? 0f : 16f, capped.minDuration(),
                capped.maxDuration() == 0 ? 0 : 12_000, capped.minCost(),
                25000, capped.minCd(), capped.maxCd()));
    }

    /** Normalizes the name and clamps every stat to the given ranges; throws on invalid parameters. */
    public void clampToRanges(StatsRange r) {
        // Fails before any field changes, so a rejected spell is left as it was.
        if (element == null || shape == null || !Float.isFinite(power) || !Float.isFinite(range) || !Float.isFinite(speed)) {
            throw new IllegalArgumentException("Invalid spell parameters");
        }
        name = name == null ? "" : name.strip();
        // Cut after stripping, so the limit counts visible characters including inner spaces. A
        // name that strips to empty gets the default name.
        if (name.length() > 40) name = name.substring(0, 40);
        if (name.isBlank()) name = getDefaultName();
        power = Mth.clamp(power, r.minPower(), r.maxPower());
        // The table, not r, decides whether range and speed are used. Unused ones become 0
        // whatever r allows.
        range = SpellRanges.RANGES.get(shape).maxRange() > 0 ? Mth.clamp(range, r.minRange(), r.maxRange()) : 0f;
        speed = SpellRanges.RANGES.get(shape).maxSpeed() > 0 ? Mth.clamp(speed, r.minSpeed(), r.maxSpeed()) : 0f;
        boolean hasDuration = SpellRanges.RANGES.get(shape).maxDuration() > 0;
        // A VOLLEY with no duration starts at 60 before clamping, so the result can be raised to
        // the range minimum.
        if (shape == Shape.VOLLEY && duration <= 0) duration = 60;
        duration = hasDuration ? Mth.clamp(duration, r.minDuration(), r.maxDuration()) : 0;
        cooldown = Mth.clamp(cooldown, r.minCd(), r.maxCd());
        // Cost is only clamped here. Use recomputeCost to derive it from the stats.
        cost = Mth.clamp(cost, r.minCost(), r.maxCost());
        // Drops any flag the shape doesn't admit, for example SPLIT on VOLLEY.
        modifiers &= allowedModifiers(shape);
    }

    /** Upkeep derived from cost: toggles use the toggle multiplier, channels the channel one. */
    private float calculateManaPerSecond() {
        // Toggle upkeep scales with cost alone, ignoring shape and range.
        if (isToggle()) return cost * (float) ManaProgressionConfig.configured(ManaProgressionConfig.TOGGLE_MANA_MULTIPLIER);
        float multiplier = 1F;
        if (shape == Shape.CIRCLE) {
            // Larger circles drain less per cost. Range 6 gives 20 / 10 = 2, and range 14.2 gives
            // 20 / 15, about 1.33.
            multiplier = 20F / Math.max(10F, (float) Math.ceil(range));
        } else if (shape == Shape.CONE) {
            multiplier = 20F / ManaProgressionConfig.configured(ManaProgressionConfig.CONE_PULSE_TICKS);
        }
        // Shapes other than CIRCLE and CONE, such as BEAM, keep a multiplier of 1.
        return cost * multiplier * (float) ManaProgressionConfig.configured(ManaProgressionConfig.CHANNEL_MANA_MULTIPLIER);
    }

    private static String title(String enumName) {
        StringBuilder out = new StringBuilder();
        for (var word : enumName.split("_")) {
            // Adds a space only between words, so no leading or trailing space appears.
            if (!out.isEmpty()) out.append(' ');
            out.append(capitalize(word));
        }
        return out.toString();
    }

    private static String capitalize(String value) {
        String lower = value.toLowerCase();
        // Expects a non-empty input, because charAt(0) is read without a length check.
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }

    private static float excessRatio(float value, float max) {
        // Returns 0 for a maximum of 0 or for values at or under it, so unused stats never add
        // excess.
        return max > 0 ? Math.max(0F, value / max - 1F) : 0F;
    }

    private static float normalizeToUnitInterval(float value, float min, float max) {
        // A fixed or empty range contributes 0, as with BOLT's 0 to 0 duration.
        if (max <= min) return 0F;
        return Mth.clamp((value - min) / (max - min), 0F, 1F);
    }

    private static float normalizeToUnitInterval(int value, int min, int max) {
        if (max <= min) return 0F;
        // Casts to float before dividing so integer division doesn't truncate the fraction to 0.
        return Mth.clamp((float) (value - min) / (max - min), 0F, 1F);
    }

    /**
     * saveNbt stores the constant name and readNbt uses valueOf, so renaming a constant breaks
     * saved spells.
     */
    public enum Element {
        FIRE, EARTH, WIND, WATER
    }

    /**
     * Names are persisted the same way. SHIELD is the only old name readNbt maps, to DOME.
     */
    public enum Shape {
        BOLT, DOME, BEAM, CONE, CIRCLE, WALL, TRAP, VOLLEY, ARROW,
        METEOR, ERUPTION, VORTEX, DASH, LANCE,
        FROST_NOVA, THUNDERCLAP, GRAVITY_WELL, BLADE_STORM, MAGMA_POOL,
        ENTANGLE, SONIC_BOOM, MENDING, FORESIGHT, BURST_STEP,
        PRISON, ORBIT,
        ABSOLUTE_ZERO, THUNDERCLAP_IMPULSE, GRAVITY_CRUSH, STEEL_SPIRES, VOLCANIC_RAIN,
        THORN_LASH, MIRAGE_WALK, SANCTUARY, FATE_SEAL,
        CHAIN, FISSURE, TETHER, MIRROR_WARD, MARK, TEMPEST,
        AETHERIC_BREATH, AEVUM_STASIS, SOULFIRE, WITHERING_ROT,
        CRUSHING_FORCE, PANOPTIC_GAZE,
        SUNFIRE_NOVA, PHOENIX_DIVE, TITANS_FIST, VERDANT_GROVE,
        IRONWOOD_SPEARS, TIDAL_WAVE, ABYSSAL_PRISON,
        SKYWARD_GALE, CYCLONE,
        IRON_SKIN, BODY_AUGMENT, MANA_STRIKE,
        BLADE_SHROUD, SHOCKWAVE_SLAM, FLASH_STRIKE, OVERDRIVE,
        SPEAR, WIND_GUST, EARTH_BASTION,
        FIELD,
        
        FIRE_SPARK, EMBER_WISPS, FIRE_CYCLONE, CRESCENT_EMBER,
        FIRE_FALL, INFERNOS_CAGE, INFERNAL_LANCE, HELLS_RAIN,
        FLAME_GUARDIAN, FIRE_TWISTER, LIQUID_FIRE, SEARING_EDGE,
        PISTON_STAMP, WORLD_HOWL, WHITE_FIRE, PHOENIXS_CAPE, SCORCH_FIELD,
        BURNING_LANCE, HELL_SMASH, SUN_FLARE, AQUA_CANNON,
        WATER_CANNON, WATER_SERPENT, FLOOD_DOMAIN, SIRENS_HOWL,
        AQUA_SIPHON, SUNKEN_TOMB,
        WATER_WHIP, HEAVEN_PIERCING_TRIDENT,
        EARTHEN_SPEAR, STONE_BARRAGE,
        EARTHEN_JAVELIN_BARRAGE, EARTHS_PULSE, STONE_SERPENTS_GRASP,
        CRATER, EARTH_TOMB, STONE_SHARD_FIELD,
        PIERCE, SANDSTORM,
        RUPTURE_SPIKE, EARTH_PILLAR,
        TREMOR_SMASH, SHATTER,
        IMPACT_BLAST,  IMPACT_BARRAGE, WIND_CUTTER, TYPHONS_HOWL,
       GALE_FORCE, TORRENT,
        TEMPEST_EDGE, SKYFALL_TORRENT,
        GALES_VORTEX, STORMS_GALE, WINDBLADE_TWISTER, DRAFT_STEP,
        AIR_SPEAR, WIND_WEB, WIND_RUNNER, BREATHING_CONTROL,
        WIND_CUSHION,
        ICE_JAVELIN, ICE_TORNADO, ICE_SWORDS, ICE_DRAGON,
        SERAPH_OF_SNOW, FROZEN_TOMB,
        LIGHTNING_SURGE, THUNDER_LANCE, THUNDER_SPEAR, BLACK_THUNDER,
        NERVE_FRACTURE, THUNDERLORDS_WRATH,
        FLASH_RAY, THUNDERBOLT,
        LIGHTNING_CAGE, GRAVITY_HAMMER,
        NULL_GRAVITY, METEOR_STRIKE,
        SINGULARITY, BLACK_DIAMOND_VAULT,
        MICAS_WORLD, DOWNFORCE,
        METAL_WIRES,
        MAGMA_KNIGHTS, HELLS_ARMOR, MAGMA_GAUNTLET,
        ROOT_SNARE, IVY_PRISON, PULSE_FIELD,
        PHANTASM, BURST_STRIKE, STATIC_VOID,
        REALMHEART, KINGS_FORCE, SPATIUM_STEP, SOLAR_JUDGEMENT, CRYSTALLIZATION,
        SILVER_SPEAR, VIVUM_MENDING, AEVUM_ACCELERATION,
        MANA_BLAST, VOID_WIND,
        BLOOD_IRON, BILE_WATER, BLACK_LIGHTNING, SHADOW_MELD,
        BLOOD_IRON_GOLEMS, WORLD_EATER,
        MANA_FEEDBACK, MANA_DISRUPTION, VOID_ORB, THIRD_EYE_BEAM,
        GOLDEN_SCALES,
        DOMAIN_OF_FLAME, CLEANSING_FLAME, FLAME_BOW, RAIN_OF_FIRE, PHOENIX_REBIRTH, PHOENIX_MANTLE,
        STONE_GOLEMS, EARTHEN_MAZE, TITANIC_GROWTH, FORGED_ARSENAL,
        ROOTBIND, SAP_OF_LIFE, LIVING_BARK, BRIAR_FIELD,
        TORRENT_GATE, TIDE_PROPHECY, SERPENTS_GRASP, ABYSSAL_PRESSURE, TWIN_TIDE_BLADES,
        CLOUD_STEP, CLOUD_VEIL, GALE_SCYTHES, CLOUD_FORM;
    }

    /**
     * Built by position everywhere, so reordering components silently swaps limits.
     */
    public record StatsRange(float minPower, float maxPower, float minRange, float maxRange, float minSpeed, float maxSpeed,
                             int minDuration, int maxDuration, int minCost, int maxCost, int minCd, int maxCd) {}

    /**
     * Each table entry gives min and max for power, range, speed, duration, cost and cooldown in
     * that order. A maximum of 0 for range, speed or duration marks a stat the shape doesn't use.
     */
    public static class SpellRanges {
        /**
         * Base stat ranges per shape, merged with the ranges from {@link LoreSpells#ranges()}.
         */
        public static final Map<Shape, StatsRange> RANGES = withLore(Map.ofEntries(
                Map.entry(Shape.BOLT, new StatsRange(2f, 10f, 10f, 40f, 0.6f, 2.0f, 0, 0, 10, 40, 20, 100)),
                Map.entry(Shape.DOME, new StatsRange(4f, 16f, 0f, 0f, 0.0f, 0.0f, 60, 300, 25, 90, 200, 500)),
                Map.entry(Shape.BEAM, new StatsRange(1f, 5f, 8f, 30f, 0.0f, 0.0f, 0, 100, 5, 20, 30, 140)),
                Map.entry(Shape.CONE, new StatsRange(3f, 12f, 4f, 14f, 0.0f, 0.0f, 0, 100, 15, 50, 30, 120)),
                Map.entry(Shape.CIRCLE, new StatsRange(3f, 12f, 4f, 18f, 0.0f, 0.0f, 0, 100, 20, 60, 40, 160)),
                Map.entry(Shape.WALL, new StatsRange(1f, 5f, 3f, 16f, 0.0f, 0.0f, 60, 300, 25, 80, 200, 400)),
                Map.entry(Shape.TRAP, new StatsRange(2f, 8f, 2f, 10f, 0.0f, 0.0f, 40, 240, 20, 70, 60, 240)),
                Map.entry(Shape.VOLLEY, new StatsRange(1f, 6f, 8f, 35f, 0.4f, 1.6f, 20, 200, 15, 50, 40, 160)),
                Map.entry(Shape.ARROW, new StatsRange(2f, 10f, 10f, 40f, 0.6f, 2.0f, 0, 0, 10, 40, 20, 100)),
                Map.entry(Shape.METEOR, new StatsRange(4f, 14f, 10f, 40f, 0.6f, 1.6f, 0, 0, 30, 90, 100, 300)),
                Map.entry(Shape.ERUPTION, new StatsRange(3f, 10f, 6f, 20f, 0.0f, 0.0f, 0, 0, 20, 60, 60, 200)),
                Map.entry(Shape.VORTEX, new StatsRange(2f, 8f, 6f, 24f, 0.0f, 0.0f, 60, 200, 30, 80, 160, 400)),
                Map.entry(Shape.DASH, new StatsRange(1f, 6f, 4f, 16f, 0.8f, 2.5f, 0, 0, 10, 40, 40, 160)),
                Map.entry(Shape.LANCE, new StatsRange(6f, 20f, 15f, 50f, 1.0f, 3.0f, 0, 0, 30, 80, 60, 200)),
                Map.entry(Shape.FROST_NOVA, new StatsRange(3f, 12f, 4f, 12f, 0.0f, 0.0f, 0, 0, 25, 80, 100, 300)),
                Map.entry(Shape.THUNDERCLAP, new StatsRange(4f, 14f, 8f, 32f, 0.0f, 0.0f, 0, 0, 25, 80, 60, 240)),
                Map.entry(Shape.GRAVITY_WELL, new StatsRange(2f, 8f, 6f, 24f, 0.0f, 0.0f, 60, 200, 30, 90, 200, 400)),
                Map.entry(Shape.BLADE_STORM, new StatsRange(2f, 8f, 10f, 35f, 0.6f, 2.0f, 0, 0, 20, 70, 40, 160)),
                Map.entry(Shape.MAGMA_POOL, new StatsRange(2f, 8f, 4f, 20f, 0.0f, 0.0f, 60, 240, 25, 80, 160, 400)),
                Map.entry(Shape.ENTANGLE, new StatsRange(2f, 8f, 4f, 20f, 0.0f, 0.0f, 40, 160, 20, 70, 100, 300)),
                Map.entry(Shape.SONIC_BOOM, new StatsRange(3f, 12f, 6f, 18f, 0.0f, 0.0f, 0, 0, 20, 70, 60, 200)),
                Map.entry(Shape.MENDING, new StatsRange(2f, 12f, 4f, 16f, 0.0f, 0.0f, 0, 0, 20, 80, 60, 240)),
                Map.entry(Shape.FORESIGHT, new StatsRange(1f, 10f, 0f, 0f, 0.0f, 0.0f, 100, 600, 30, 100, 400, 1200)),
                Map.entry(Shape.BURST_STEP, new StatsRange(1f, 4f, 6f, 6f, 0.0f, 0.0f, 0, 0, 6, 20, 80, 200)),
                Map.entry(Shape.PRISON, new StatsRange(2f, 10f, 6f, 24f, 0.0f, 0.0f, 40, 160, 20, 70, 100, 300)),
                Map.entry(Shape.ORBIT, new StatsRange(2f, 8f, 8f, 24f, 0.8f, 2.0f, 100, 400, 25, 80, 100, 300)),
                Map.entry(Shape.ABSOLUTE_ZERO, new StatsRange(4f, 14f, 4f, 10f, 0.0f, 0.0f, 0, 0, 40, 120, 300, 900)),
                Map.entry(Shape.THUNDERCLAP_IMPULSE, new StatsRange(1f, 10f, 0f, 0f, 0.0f, 0.0f, 100, 600, 30, 90, 300, 900)),
                Map.entry(Shape.GRAVITY_CRUSH, new StatsRange(3f, 12f, 6f, 24f, 0.0f, 0.0f, 0, 0, 25, 80, 100, 300)),
                Map.entry(Shape.STEEL_SPIRES, new StatsRange(3f, 12f, 3f, 8f, 0.0f, 0.0f, 0, 0, 25, 80, 100, 300)),
                Map.entry(Shape.VOLCANIC_RAIN, new StatsRange(3f, 10f, 10f, 32f, 0.6f, 1.6f, 0, 0, 40, 110, 200, 500)),
                Map.entry(Shape.THORN_LASH, new StatsRange(2f, 10f, 6f, 16f, 0.0f, 0.0f, 0, 0, 15, 60, 40, 160)),
                Map.entry(Shape.MIRAGE_WALK, new StatsRange(1f, 8f, 0f, 0f, 0.0f, 0.0f, 60, 300, 25, 80, 300, 900)),
                Map.entry(Shape.SANCTUARY, new StatsRange(2f, 10f, 0f, 0f, 0.0f, 0.0f, 100, 400, 30, 90, 300, 900)),
                Map.entry(Shape.FATE_SEAL, new StatsRange(2f, 12f, 8f, 32f, 0.0f, 0.0f, 60, 200, 25, 80, 200, 600)),
                Map.entry(Shape.CHAIN, new StatsRange(2f, 10f, 8f, 24f, 0.0f, 0.0f, 0, 0, 15, 55, 40, 160)),
                Map.entry(Shape.FISSURE, new StatsRange(3f, 12f, 6f, 24f, 0.5f, 1.5f, 0, 0, 20, 70, 60, 200)),
                Map.entry(Shape.TETHER, new StatsRange(1f, 8f, 6f, 28f, 0.0f, 0.0f, 0, 0, 10, 45, 30, 140)),
                Map.entry(Shape.MIRROR_WARD, new StatsRange(1f, 8f, 0f, 0f, 0.0f, 0.0f, 60, 300, 25, 80, 200, 600)),
                Map.entry(Shape.MARK, new StatsRange(3f, 14f, 8f, 28f, 0.0f, 0.0f, 40, 120, 25, 80, 100, 300)),
                Map.entry(Shape.TEMPEST, new StatsRange(2f, 9f, 8f, 32f, 0.0f, 0.0f, 80, 240, 35, 100, 240, 600)),
                Map.entry(Shape.AETHERIC_BREATH, new StatsRange(6f, 24f, 12f, 48f, 0.0f, 0.0f, 0, 0, 60, 200, 100, 400)),
                Map.entry(Shape.AEVUM_STASIS, new StatsRange(2f, 10f, 8f, 32f, 0.0f, 0.0f, 40, 160, 80, 240, 400, 1200)),
                Map.entry(Shape.SOULFIRE, new StatsRange(4f, 18f, 6f, 20f, 0.0f, 0.0f, 60, 240, 40, 140, 60, 240)),
                Map.entry(Shape.WITHERING_ROT, new StatsRange(3f, 14f, 8f, 28f, 0.0f, 0.0f, 80, 300, 60, 180, 240, 720)),
                Map.entry(Shape.CRUSHING_FORCE, new StatsRange(6f, 24f, 10f, 40f, 0.0f, 0.0f, 0, 0, 50, 160, 100, 400)),
                Map.entry(Shape.PANOPTIC_GAZE, new StatsRange(2f, 10f, 24f, 64f, 0.0f, 0.0f, 100, 600, 50, 160, 400, 1200)),
                Map.entry(Shape.SUNFIRE_NOVA, new StatsRange(5f, 20f, 6f, 20f, 0.0f, 0.0f, 0, 0, 60, 200, 160, 600)),
                Map.entry(Shape.PHOENIX_DIVE, new StatsRange(5f, 20f, 10f, 36f, 0.0f, 0.0f, 0, 0, 50, 160, 120, 480)),
                Map.entry(Shape.TITANS_FIST, new StatsRange(6f, 24f, 8f, 32f, 0.0f, 0.0f, 0, 0, 50, 160, 100, 400)),
                Map.entry(Shape.VERDANT_GROVE, new StatsRange(2f, 12f, 0f, 0f, 0.0f, 0.0f, 100, 400, 60, 180, 400, 1200)),
                Map.entry(Shape.IRONWOOD_SPEARS, new StatsRange(4f, 18f, 8f, 28f, 0.0f, 0.0f, 0, 0, 40, 140, 80, 320)),
                Map.entry(Shape.TIDAL_WAVE, new StatsRange(4f, 18f, 10f, 32f, 0.4f, 1.2f, 0, 0, 50, 160, 120, 480)),
                Map.entry(Shape.ABYSSAL_PRISON, new StatsRange(3f, 14f, 8f, 28f, 0.0f, 0.0f, 60, 200, 50, 160, 200, 600)),
                Map.entry(Shape.SKYWARD_GALE, new StatsRange(2f, 12f, 4f, 12f, 0.0f, 0.0f, 60, 300, 40, 120, 100, 400)),
                Map.entry(Shape.CYCLONE, new StatsRange(3f, 14f, 10f, 36f, 0.2f, 0.8f, 60, 240, 50, 160, 200, 600)),
                Map.entry(Shape.IRON_SKIN, new StatsRange(5f, 40f, 0f, 0f, 0.0f, 0.0f, 0, 0, 8, 40, 40, 200)),
                Map.entry(Shape.BODY_AUGMENT, new StatsRange(1f, 1f, 0f, 0f, 0.0f, 0.0f, 0, 0, 1, 1, 40, 200)),
                Map.entry(Shape.MANA_STRIKE, new StatsRange(2f, 6f, 0f, 0f, 0.0f, 0.0f, 60, 200, 6, 30, 40, 160)),
                Map.entry(Shape.BLADE_SHROUD, new StatsRange(1f, 6f, 3f, 3f, 0.0f, 0.0f, 100, 300, 20, 70, 200, 600)),
                Map.entry(Shape.SHOCKWAVE_SLAM, new StatsRange(3f, 12f, 3f, 3f, 0.0f, 0.0f, 0, 0, 25, 80, 100, 300)),
                Map.entry(Shape.FLASH_STRIKE, new StatsRange(4f, 14f, 10f, 10f, 0.0f, 0.0f, 0, 0, 30, 90, 100, 300)),
                Map.entry(Shape.OVERDRIVE, new StatsRange(1f, 4f, 0f, 0f, 0.0f, 0.0f, 300, 300, 60, 160, 1200, 2400)),
                Map.entry(Shape.SPEAR, new StatsRange(2f, 10f, 10f, 40f, 1.6f, 3.5f, 0, 0, 10, 40, 20, 100)),
                Map.entry(Shape.WIND_GUST, new StatsRange(1f, 6f, 5f, 5f, 0.0f, 0.0f, 0, 0, 10, 40, 60, 200)),
                Map.entry(Shape.EARTH_BASTION, new StatsRange(2f, 8f, 0f, 0f, 0.0f, 0.0f, 100, 300, 15, 60, 160, 400)),
                Map.entry(Shape.FIELD, new StatsRange(2f, 8f, 6f, 24f, 0.0f, 0.0f, 120, 120, 20, 70, 160, 400))
        ));

        private static Map<Shape, StatsRange> withLore(Map<Shape, StatsRange> base) {
            Map<Shape, StatsRange> ranges = new EnumMap<>(Shape.class);
            // Lore ranges go in after the base ones, so a lore entry for the same shape replaces
            // the base entry.
            ranges.putAll(base);
            ranges.putAll(LoreSpells.ranges());
            // The EnumMap is wrapped read-only. Callers can look up ranges but not change them.
            return Collections.unmodifiableMap(ranges);
        }
    }

}
