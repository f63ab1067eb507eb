/*
 * Holds each beast species' tuning as public fields with defaults, set through chained builder
 * methods that return the same instance. define creates a species and stores it by id in insertion
 * order. of maps an EntityType to a species, first through bind entries or its cache, otherwise by
 * the path of the type's registry key, caching any match it finds. Some setters change more than
 * one field, so call order matters: temper(PASSIVE) sets the category, fly sets the motion, and
 * mount marks the species rideable.
 */
package net.selnelix.tbatec.beast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.selnelix.tbatec.beast.ability.BeastAbility;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;

/**
 * The species catalog — one record of tuning per beast, registered with
 * {@link #define} and configured through chained builder calls.
 */
public final class BeastSpecies {

    public enum Temper { HOSTILE, NEUTRAL, PASSIVE }

    /** How the species moves. */
    public enum Motion { GROUND, FLIER, CLIMBER, BURROWER, SWIMMER }

    /** Where the species lives. */
    public enum Habitat { SURFACE, UNDERGROUND, CANOPY }

    /**
     * Keeps definition order for all(), and redefining an id replaces the earlier species.
     */
    private static final Map<String, BeastSpecies> BY_ID = new LinkedHashMap<>();
    /**
     * Filled by bind and by successful lookups in of; types that match no species are not cached.
     */
    private static final Map<EntityType<?>, BeastSpecies> BY_TYPE = new HashMap<>();

    public final String id;
    /**
     * boss() compares this rank's ordinal against AA, so it depends on the enum's declaration
     * order.
     */
    public final BeastClass rank;

    // ---- Shape -------------------------------------------------------
    public float width = 0.9f;
    public float height = 1.0f;
    /**
     * Overwritten by both temper(PASSIVE) and category(), and whichever is called later wins.
     */
    public MobCategory category = MobCategory.MONSTER;
    public Temper temper = Temper.NEUTRAL;
    public Motion motion = Motion.GROUND;
    public Habitat habitat = Habitat.SURFACE;

    // ---- Vanilla numbers ---------------------------------------------
    public double health = 20.0;
    public double damage = 4.0;
    public double speed = 0.3;
    public double flySpeed = 0.6;
    public double armor = 0.0;
    public double toughness = 0.0;
    public double knockbackResistance = 0.0;
    public double followRange = 32.0;
    public double stepHeight = 0.6;
    public double attackKnockback = 0.0;
    public double chaseSpeed = 1.2;
    public boolean fireImmune = false;
    public int xp = 5;
    /**
     * Recomputed from the width whenever size() is called.
     */
    public float shadow = 0.5f;

    // ---- Tameability -------------------------------------------------
    /** Items that tame the beast when fed; null if it isn't tamed by feeding. */
    public Predicate<ItemStack> tameFood;
    /** Per-feed tame chance. */
    public float tameChance = 0.33f;
    /** Only babies can be tamed. */
    public boolean tameBabiesOnly = false;
    /**
     * Makes tameable() true even when no taming food is set.
     */
    public boolean coreBond = false;
    public boolean untamable = false;
    /** Can be ridden. */
    public boolean rideable = false;
    /** Can carry a chest. */
    public boolean chest = false;
    /**
     * Set together with rideable and seatHeight by mount().
     */
    public float mountSpeed = 1.0f;
    public float seatHeight = 1.0f;

    // ---- Breeding ----------------------------------------------------
    public float babyChance = 0.0f;

    // ---- Hunting -----------------------------------------------------
    /** Mobs this species hunts; null for none. */
    public Predicate<LivingEntity> prey;
    /** Blind; senses by vibration. */
    public boolean vibrationSense = false;
    public boolean nocturnal = false;
    public boolean packAlert = true;
    public float corruptedChance = 0.0f;

    // ---- Abilities ----------------------------------------------------
    public final List<Supplier<BeastAbility>> abilities = new ArrayList<>();

    // ---- Natural spawn (biome population) -----------------------------
    /** Spawn group size range. */
    public int groupMin = 1;
    public int groupMax = 1;

    // ---- Voice --------------------------------------------------------
    /** Vanilla sound-event paths, resolved through {@link #sound}. */
    public String ambientSound = "entity.wolf.ambient";
    public String hurtSound = "entity.wolf.hurt";
    public String deathSound = "entity.wolf.death";
    public String stepSound = "entity.wolf.step";
    public float pitch = 1.0f;

    // ---- Spawn egg ----------------------------------------------------
    public int eggPrimary = 0x808080;
    public int eggSecondary = 0x404040;

    /** False for persistent species. */
    public boolean despawns = true;

    /**
     * Zero until visual() is called. BeastCombat.interval weighs visualHeight against hitbox width
     * when timing strikes.
     */
    public float visualHeight;
    public float visualLength;

    // ---- Multipart ----------------------------------------------------
    /** Extra hit parts, four values each. */
    public final List<float[]> hitParts = new ArrayList<>();
    /**
     * Set together by body(), and any segment count above zero makes the species multipart.
     */
    public int bodySegments;
    public float bodySpacing;
    public float bodyDiameter;

    public static BeastSpecies define(String id, BeastClass rank) {
        BeastSpecies species = new BeastSpecies(id, rank);
        // Only BY_ID is updated here; the EntityType link comes later through bind or of.
        BY_ID.put(id, species);
        return species;
    }

    public BeastSpecies visual(float visualHeight, float visualLength) {
        this.visualHeight = visualHeight;
        this.visualLength = visualLength;
        return this;
    }

    public BeastSpecies part(float a, float b, float c, float d) {
        // Each call stores a new array holding the values in argument order.
        hitParts.add(new float[]{a, b, c, d});
        return this;
    }

    public BeastSpecies body(int bodySegments, float bodySpacing, float bodyDiameter) {
        this.bodySegments = bodySegments;
        this.bodySpacing = bodySpacing;
        this.bodyDiameter = bodyDiameter;
        return this;
    }

    public boolean multipart() {
        return !hitParts.isEmpty() || bodySegments > 0;
    }

    /** Sets the hitbox; the shadow follows the width, capped at 2.5. */
    public BeastSpecies size(float width, float height) {
        this.width = width;
        this.height = height;
        // Width 2 gives a shadow of 1.1, while width 5 would give 2.75 and is capped at 2.5.
        this.shadow = Math.min(2.5f, width * 0.55f);
        return this;
    }

    public BeastSpecies stats(double health, double damage, double speed) {
        this.health = health;
        this.damage = damage;
        this.speed = speed;
        return this;
    }

    public BeastSpecies armor(double armor, double toughness, double knockbackResistance) {
        this.armor = armor;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
        return this;
    }

    /** Passive species become creatures. */
    public BeastSpecies temper(Temper temper) {
        this.temper = temper;
        // Only PASSIVE changes the category, and later switching temper does not restore MONSTER.
        // Call category() afterwards to override it.
        if (temper == Temper.PASSIVE) {
            this.category = MobCategory.CREATURE;
        }
        return this;
    }

    public BeastSpecies category(MobCategory category) {
        this.category = category;
        return this;
    }

    public BeastSpecies motion(Motion motion) {
        this.motion = motion;
        return this;
    }

    public BeastSpecies habitat(Habitat habitat) {
        this.habitat = habitat;
        return this;
    }

    public BeastSpecies fly(double flySpeed) {
        // Also sets motion, so a later motion() call can turn flier() false again.
        this.motion = Motion.FLIER;
        this.flySpeed = flySpeed;
        return this;
    }

    public BeastSpecies step(double stepHeight) {
        this.stepHeight = stepHeight;
        return this;
    }

    public BeastSpecies fireImmune() {
        this.fireImmune = true;
        return this;
    }

    public BeastSpecies xp(int xp) {
        this.xp = xp;
        return this;
    }

    public BeastSpecies follow(double followRange) {
        this.followRange = followRange;
        return this;
    }

    public BeastSpecies knockback(double attackKnockback) {
        this.attackKnockback = attackKnockback;
        return this;
    }

    public BeastSpecies chase(double chaseSpeed) {
        this.chaseSpeed = chaseSpeed;
        return this;
    }

    public BeastSpecies tame(Predicate<ItemStack> tameFood, float tameChance) {
        this.tameFood = tameFood;
        this.tameChance = tameChance;
        return this;
    }

    public BeastSpecies babiesOnly(float babyChance) {
        // Enables babies-only taming and sets the baby chance in one call.
        this.tameBabiesOnly = true;
        this.babyChance = babyChance;
        return this;
    }

    public BeastSpecies untamable() {
        this.untamable = true;
        return this;
    }

    public BeastSpecies coreBond() {
        this.coreBond = true;
        return this;
    }

    public BeastSpecies mount(float mountSpeed, float seatHeight) {
        this.rideable = true;
        this.mountSpeed = mountSpeed;
        this.seatHeight = seatHeight;
        return this;
    }

    public BeastSpecies chest() {
        this.chest = true;
        return this;
    }

    public BeastSpecies prey(Predicate<LivingEntity> prey) {
        this.prey = prey;
        return this;
    }

    public BeastSpecies blind() {
        this.vibrationSense = true;
        return this;
    }

    public BeastSpecies nocturnal() {
        this.nocturnal = true;
        return this;
    }

    public BeastSpecies corrupted(float corruptedChance) {
        this.corruptedChance = corruptedChance;
        return this;
    }

    public BeastSpecies ability(Supplier<BeastAbility> ability) {
        abilities.add(ability);
        return this;
    }

    public BeastSpecies group(int groupMin, int groupMax) {
        this.groupMin = groupMin;
        this.groupMax = groupMax;
        return this;
    }

    public BeastSpecies sounds(String ambientSound, String hurtSound, String deathSound, String stepSound, float pitch) {
        this.ambientSound = ambientSound;
        this.hurtSound = hurtSound;
        this.deathSound = deathSound;
        this.stepSound = stepSound;
        this.pitch = pitch;
        return this;
    }

    public BeastSpecies egg(int eggPrimary, int eggSecondary) {
        this.eggPrimary = eggPrimary;
        this.eggSecondary = eggSecondary;
        return this;
    }

    public String evolvedTitle = "beast.tbatec.devourer";

    public BeastSpecies evolvedTitle(String evolvedTitle) {
        this.evolvedTitle = evolvedTitle;
        return this;
    }

    public BeastSpecies persistent() {
        this.despawns = false;
        return this;
    }

    public boolean tameable() {
        // Only tameFood and coreBond are consulted.
        return tameFood != null || coreBond;
    }

    public boolean flier() {
        return motion == Motion.FLIER;
    }

    public boolean swimmer() {
        return motion == Motion.SWIMMER;
    }

    public boolean hostile() {
        return temper == Temper.HOSTILE;
    }

    public boolean boss() {
        // AA itself and every rank declared after it count as bosses.
        return rank.ordinal() >= BeastClass.AA.ordinal();
    }

    // --------------------------------------------------------------------

    private BeastSpecies(String id, BeastClass rank) {
        this.id = id;
        this.rank = rank;
    }

    public List<BeastAbility> createAbilities() {
        List<BeastAbility> out = new ArrayList<>();
        // Calls get() once per supplier, in the order the abilities were added.
        for (Supplier<BeastAbility> s : abilities) out.add(s.get());
        return out;
    }

    public static SoundEvent sound(String path) {
        // A null path yields no sound rather than the fallback.
        if (path == null) return null;
        // Paths resolve in the minecraft namespace, so "entity.wolf.hurt" looks up
        // minecraft:entity.wolf.hurt.
        SoundEvent event = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.withDefaultNamespace(path));
        // Paths with no registered event fall back to the wolf ambient sound.
        return event == null ? SoundEvents.WOLF_AMBIENT : event;
    }

    public static Map<String, BeastSpecies> all() {
        // Returns the registry map itself, in definition order.
        return BY_ID;
    }

    public static BeastSpecies byId(String id) {
        return BY_ID.get(id);
    }

    public static BeastSpecies of(EntityType<?> type) {
        BeastSpecies spec = BY_TYPE.get(type);
        if (spec == null) {
            ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            // Only the key's path is used as the species id, so the namespace is ignored; a type
            // keyed tbatec:foo finds species "foo".
            spec = key == null ? null : BY_ID.get(key.getPath());
            // Only hits are cached, so a miss repeats the registry lookup on the next call.
            if (spec != null) BY_TYPE.put(type, spec);
        }
        return spec;
    }

    public static void bind(EntityType<?> type, BeastSpecies spec) {
        // Replaces any cached or earlier mapping for this type.
        BY_TYPE.put(type, spec);
    }

}
