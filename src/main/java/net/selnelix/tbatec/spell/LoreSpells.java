/*
 * Catalogs the lore spells as one Spec per shape and casts a spell by switching on its Kit to one
 * kit method. LoreCatalog.register fills the catalog while the class initialises. Instant kits
 * find their targets, deal damage and spawn effects at once. Lasting kits queue a SpellShapes.Cast
 * subclass whose step returns true once it is finished and whose end releases whatever it held.
 * Every spell hit goes through hit, which deals damage and then applies the spec's two hex slots
 * scaled by power. Auras are tracked per caster in WORN, so onIncomingDamage can cancel a lethal
 * blow or add edge damage, and the bolt callbacks add hexes and blasts when lore projectiles land.
 */
package net.selnelix.tbatec.spell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.effect.ModEffects;
import net.selnelix.tbatec.entity.custom.BoltEntity;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.selnelix.tbatec.wraith.Wraiths;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * The lore spells, each described by one {@link Spec} and cast through one of a
 * fixed set of effect kits. {@link #cast} reads only the spec; behaviour no kit
 * provides is switched on per spell with a {@link Flag}.
 */
public final class LoreSpells {

    /**
     * Unit vertical vector, used as the default up axis for effects and as the outward push for
     * hits that should lift rather than shove sideways.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);

    /* ------------------------------------------------------------------ catalog */

    /** One effect kit — everything a spell does, before the numbers and the flags. */
    public enum Kit {
        /**
         * Each constant matches one branch of the switch in cast and one private kit method of the
         * same name, so adding a constant means adding a kit method and a switch branch.
         */
        SHOT, SPREAD, BARRAGE, RAIN, STRIKE, PILLAR, LINE, RAY, NOVA, BLAST, CONE,
        CHAIN, BIND, PULL, PUSH, FIELD, AURA, BLINK, HEAL, SERPENT, GOLEM, LEAP,
        MAZE
    }

    /** A status effect, resolved against {@link ModEffects} where ours exists. */
    public enum Hex {
        /**
         * Each value is one branch of the switch in hex. NONE applies nothing, which is what both
         * hex slots of a Spec hold by default.
         */
        NONE, BURN, FREEZE, SLOW, ROOT, STUN, KNOCK, LIFT, DRAG, BLIND, WEAKEN,
        POISON, WITHER, SEAL, SHRED, DRAIN, FLOAT, GLOW, SINK, NAUSEA, FEAR
    }

    /** A beneficial effect, for auras and allied areas. */
    public enum Boon {
        /**
         * Converted to vanilla or mod effects by boon, which also caps the amplifier for each
         * value.
         */
        SPEED, HASTE, STRENGTH, RESIST, JUMP, REGEN, FIRE_RES, WATER_BREATH,
        SLOW_FALL, ABSORB, NIGHT_VISION, IMPULSE, FORESIGHT, INVISIBLE
    }

    /** Engine behaviours no kit provides. */
    public enum Flag {
        CUSTOM,
        CAGE,        // bodies held inside the field's rim
        BURST,       // a bind that runs its course detonates
        STASIS,      // projectiles and movement inside stop
        DEFLECT,     // worn: incoming shots turned aside
        DISPEL,      // also dissipates what it can and destroys projectiles
        PHASE,       // blink ignores walls
        SUFFOCATE,   // bars the airholes
        ANCHOR,      // rooted, immovable, resistant
        ALLIES,      // kit acts on friends too
        SCORCH,      // heals burn the foe
        GROW,        // the caster towers
        REBIRTH,     // a lethal blow is cancelled and remakes you
        EDGE,        // worn: weapon hits carry the spell
        SWALLOW,     // the pull consumes what it carries off
        REVEAL,      // everything hidden shows itself
        FLEE,        // the pulse scatters those it strikes
        FOLLOW,      // the aura clings to its caster
        RUIN         // blasts march out along the beam
    }

    /** Everything that distinguishes one spell from another. */
    public static final class Spec {
        /**
         * Only the shape is final; every other field is set by the chained builder methods below
         * and read directly by the kits in this class.
         */
        public final SpellData.Shape shape;
        SpellData.Element element;
        Deviant art;
        /**
         * Unset specs default to ranged discipline, the black core, 0.6 damage and a single-bolt
         * SHOT kit.
         */
        Discipline discipline = Discipline.RANGED;
        ManaCoreData.ManaCoreColor core = ManaCoreData.ManaCoreColor.BLACK;
        SpellData.StatsRange ranges;
        /**
         * This number only feeds damageTable; the damage a kit deals comes from
         * ManaProgressionConfig.damage by shape and power.
         */
        double damage = 0.6;
        Kit kit = Kit.SHOT;
        /**
         * Read differently by each kit: projectiles in a spread, bolts in a strike, ring pillars,
         * chain bounces, bind captives, golems, maze walls or crescent edge bolts.
         */
        int count = 1;
        float spread;           // degrees
        float area;
        float width = 1;
        float height = 3;       // body / pillar height
        BoltEntity.Style style = BoltEntity.Style.BOLT;
        SpellFxEntity.Kind fx;
        float fxExtra;
        /**
         * Two independent status slots, applied in order by hexes, so one spell can carry two
         * effects.
         */
        Hex hex = Hex.NONE, hex2 = Hex.NONE;
        float hexStrength = 1;
        float blast;            // AoE on-hit radius
        /**
         * Ticks between volleys or strikes. Kits reduce the cast's age modulo this value, so the
         * setter keeps it at least 1.
         */
        int interval = 4;
        float pulse = 1;        // periodic-hit scale
        int tint;
        List<Boon> boons = List.of();
        /**
         * Starts empty; flags() adds to the set rather than replacing it, so repeated calls
         * accumulate.
         */
        final Set<Flag> flags = EnumSet.noneOf(Flag.class);

        /**
         * Package-private: specs are made through add, which also registers them in SPECS.
         */
        Spec(SpellData.Shape shape) { this.shape = shape; }

        public Spec element(SpellData.Element e) { element = e; return this; }
        public Spec art(Deviant d) { art = d; return this; }
        public Spec pure() { discipline = Discipline.PURE; return this; }
        public Spec discipline(Discipline d) { discipline = d; return this; }
        public Spec core(ManaCoreData.ManaCoreColor c) { core = c; return this; }
        /**
         * Builds the limits in pairs: range, damage, speed, then three integer pairs. The static
         * initialiser rejects any spec left without them.
         */
        public Spec ranges(float rMin, float rMax, float dMin, float dMax, float sMin, float sMax,
                           int mMin, int mMax, int pMin, int pMax, int eMin, int eMax) {
            ranges = new SpellData.StatsRange(rMin, rMax, dMin, dMax, sMin, sMax, mMin, mMax, pMin, pMax, eMin, eMax);
            return this;
        }
        public Spec damage(double d) { damage = d; return this; }
        public Spec kit(Kit k) { kit = k; return this; }
        public Spec count(int n) { count = n; return this; }
        public Spec spread(float s) { spread = s; return this; }
        public Spec area(float a) { area = a; return this; }
        public Spec width(float w) { width = w; return this; }
        public Spec height(float h) { height = h; return this; }
        public Spec style(BoltEntity.Style s) { style = s; return this; }
        public Spec fx(SpellFxEntity.Kind k) { fx = k; return this; }
        public Spec fx(SpellFxEntity.Kind k, float extra) { fx = k; fxExtra = extra; return this; }
        public Spec hex(Hex h) { hex = h; return this; }
        public Spec hex(Hex h, float strength) { hex = h; hexStrength = strength; return this; }
        public Spec hex2(Hex h) { hex2 = h; return this; }
        public Spec blast(float b) { blast = b; return this; }
        /**
         * Zero or negative intervals become 1, so a tick cadence check never divides by zero.
         */
        public Spec interval(int ticks) { interval = Math.max(1, ticks); return this; }
        public Spec pulse(float p) { pulse = p; return this; }
        public Spec tint(int c) { tint = c; return this; }
        /**
         * Replaces the whole list; List.of also rejects null elements.
         */
        public Spec boons(Boon... b) { boons = List.of(b); return this; }
        /**
         * Adds to the flags already set instead of clearing them first.
         */
        public Spec flags(Flag... f) { flags.addAll(List.of(f)); return this; }

        public SpellData.Element element() { return element; }
        public Deviant art() { return art; }
        public Discipline discipline() { return discipline; }
        public ManaCoreData.ManaCoreColor core() { return core; }
        public SpellData.StatsRange ranges() { return ranges; }
        public double damage() { return damage; }
        public Kit kit() { return kit; }
        public int count() { return count; }
        public float spread() { return spread; }
        public float area() { return area; }
        public float width() { return width; }
        public float height() { return height; }
        public BoltEntity.Style style() { return style; }
        public SpellFxEntity.Kind fx() { return fx; }
        public float fxExtra() { return fxExtra; }
        public Hex hex() { return hex; }
        public Hex hex2() { return hex2; }
        public float blast() { return blast; }
        public int tint() { return tint; }
        public List<Boon> boons() { return boons; }
        public boolean has(Flag f) { return flags.contains(f); }
        public boolean isCustom() { return flags.contains(Flag.CUSTOM); }

        /** The magic school: the deviant's id, "mana" for pure spells, else the element's name. */
        public String school() {
            // Chooses in priority order, so a spec with both an art and a PURE discipline reports
            // the art's id; only specs with neither fall to the element, which must then be set.
            if (art != null) return art.id();
            if (discipline == Discipline.PURE) return "mana";
            return element.name().toLowerCase(Locale.ROOT);
        }

        /** The tint effects wear: the beam colour carried on the spell data, then
         * the spec's own, then the data's default. */
        public int tintFor(SpellData data) {
            // For example, data carrying a beam colour with a non-zero tint uses that tint.
            // Otherwise a spec tint such as a set colour wins. A spec tint of 0 falls back to
            // data.getTint(), so 0 always means unset here.
            int carried = data.hasBeamColor() ? data.getTint() : 0;
            if (carried != 0) return carried;
            return tint != 0 ? tint : data.getTint();
        }
    }

    /**
     * Keyed by shape, so a shape maps to at most one spec; EnumMap iteration follows the Shape
     * declaration order.
     */
    private static final Map<SpellData.Shape, Spec> SPECS = new EnumMap<>(SpellData.Shape.class);
    /**
     * Reverse index from each art to its shapes, built once in the static initialiser after
     * registration.
     */
    private static final Map<Deviant, List<SpellData.Shape>> BY_ART = new EnumMap<>(Deviant.class);

    /**
     * Registers a fresh spec and returns it for chaining. Registering the same shape twice
     * replaces the earlier spec.
     */
    static Spec add(SpellData.Shape shape) {
        Spec spec = new Spec(shape);
        SPECS.put(shape, spec);
        return spec;
    }

    // Static initializers run in textual order, so registration has to follow
    // the maps it fills.
    static {
        // Registration must finish before the loop below, which both validates every spec and
        // builds BY_ART from the final set.
        LoreCatalog.register();
        for (Spec spec : SPECS.values()) {
            // Fails class initialisation if any spec lacks ranges, so a missing limit shows at
            // startup rather than at cast time.
            if (spec.ranges == null) throw new IllegalStateException("lore spell "
                    + spec.shape + " has no limits");
            if (spec.art != null) BY_ART.computeIfAbsent(spec.art, a -> new ArrayList<>()).add(spec.shape);
        }
    }

    private LoreSpells() {}

    public static boolean isLore(SpellData.Shape shape) { return SPECS.containsKey(shape); }
    /**
     * Returns null for shapes that are not lore spells; isLore gives the same answer as a boolean.
     */
    public static Spec spec(SpellData.Shape shape) { return SPECS.get(shape); }
    public static Collection<Spec> all() { return Collections.unmodifiableCollection(SPECS.values()); }
    /**
     * Arts with no lore spells get an empty immutable list rather than null.
     */
    public static List<SpellData.Shape> shapesOf(Deviant art) { return BY_ART.getOrDefault(art, List.of()); }

    /**
     * Builds a new map on each call, so callers can keep or change the result without touching the
     * catalog.
     */
    public static Map<SpellData.Shape, SpellData.StatsRange> ranges() {
        Map<SpellData.Shape, SpellData.StatsRange> out = new EnumMap<>(SpellData.Shape.class);
        SPECS.forEach((s, spec) -> out.put(s, spec.ranges));
        return out;
    }

    /**
     * Unlike spec, which returns null, this throws for a shape outside the catalog.
     */
    public static ManaCoreData.ManaCoreColor core(SpellData.Shape shape) {
        Spec spec = SPECS.get(shape);
        if (spec == null) throw new IllegalArgumentException("not a lore spell: " + shape);
        return spec.core;
    }

    public static Discipline discipline(SpellData.Shape shape) {
        Spec spec = SPECS.get(shape);
        if (spec == null) throw new IllegalArgumentException("not a lore spell: " + shape);
        return spec.discipline;
    }

    /** The clan behind an Asuran element. */
    public static Deviant clanOf(SpellData.Element element) { return switch (element) {
        // The switch expression has no default, so the language requires it to cover every Element
        // constant; Element therefore has exactly these four.
        case FIRE -> Deviant.PHOENIX;
        case WATER -> Deviant.LEVIATHAN;
        case EARTH -> Deviant.TITAN;
        case WIND -> Deviant.SYLPH;
    }; }

    /** Element-bound spells need their element; an Asuran caster must also be of that element's clan. */
    public static boolean allows(SpellData.Shape shape, SpellData.Element element, Deviant caster) {
        // Shapes outside the catalog and specs with no element are always allowed.
        Spec spec = SPECS.get(shape);
        if (spec == null || spec.element == null) return true;
        // For a FIRE-bound spec: a WATER element is refused; a FIRE element is allowed for a null
        // or non-Asuran caster; an Asuran caster must also be PHOENIX, the clan clanOf gives for
        // FIRE.
        return element == spec.element && (caster == null || !caster.isAsuran() || caster == clanOf(element));
    }

    /**
     * Fresh map of each spec's nominal damage field, in Shape order.
     */
    public static Map<SpellData.Shape, Double> damageTable() {
        Map<SpellData.Shape, Double> out = new EnumMap<>(SpellData.Shape.class);
        SPECS.forEach((s, spec) -> out.put(s, spec.damage));
        return out;
    }

    /* --------------------------------------------------------------- casting */

    /** Casts one of the lore spells. Returns false if the shape is not one of them or the cast failed. */
    public static boolean cast(ServerPlayer player, SpellData data) {
        // Shapes not in the catalog return false without side effects, so callers can try other
        // casting paths.
        Spec spec = SPECS.get(data.getShape());
        if (spec == null) return false;
        boolean cast = switch (spec.kit) {
            case SHOT -> shot(player, data, spec);
            case SPREAD -> spread(player, data, spec);
            case BARRAGE -> barrage(player, data, spec);
            case RAIN -> rain(player, data, spec);
            case STRIKE -> strike(player, data, spec);
            case PILLAR -> pillar(player, data, spec);
            case LINE -> line(player, data, spec);
            case RAY -> ray(player, data, spec);
            case NOVA -> nova(player, data, spec);
            case BLAST -> blast(player, data, spec);
            case CONE -> cone(player, data, spec);
            case CHAIN -> chain(player, data, spec);
            case BIND -> bind(player, data, spec);
            case PULL -> pull(player, data, spec);
            case PUSH -> push(player, data, spec);
            case FIELD -> field(player, data, spec);
            case AURA -> aura(player, data, spec);
            case BLINK -> blink(player, data, spec);
            case HEAL -> heal(player, data, spec);
            case SERPENT -> serpent(player, data, spec);
            case GOLEM -> golem(player, data, spec);
            case LEAP -> leap(player, data, spec);
            case MAZE -> maze(player, data, spec);
        };
        // The cast sound plays only when the kit reports success, so failed blinks or chains with
        // no target stay silent.
        if (cast) castSound(player.serverLevel(), spec, data.getElement(), player.position());
        return cast;
    }

    /* ------------------------------------------------- shared effect helpers */

    static float damage(SpellData.Shape shape, float power) {
        // Single point where lore damage is scaled by power, delegating to the progression config
        // by shape.
        return ManaProgressionConfig.damage(shape, power);
    }

    /** Damage first, then whatever status the spell carries, scaled to its impact. */
    static boolean hit(ServerPlayer player, Spec spec, LivingEntity target,
                       SpellData.Element element, float damage, float power, Vec3 outward) {
        // Health is read before the hit so the difference can be passed as damage dealt; DRAIN
        // heals from that number.
        float before = target.getHealth();
        // When the spell hit does not land, no hex is applied either.
        if (!SpellTargeting.hitWithSpell(player, target, element, damage, power, outward)) return false;
        hexes(player, spec, target, power, outward, before - target.getHealth());
        return true;
    }

    static void hexes(ServerPlayer player, Spec spec, LivingEntity target, float power,
                      Vec3 outward, float dealt) {
        // hex runs before hex2, so a second slot that moves the target sees the first slot's
        // effect already applied.
        hex(player, spec, spec.hex, target, power, outward, dealt);
        hex(player, spec, spec.hex2, target, power, outward, dealt);
    }

    /** Effect duration in ticks, capped by the configured maximum. */
    private static int ticks(float power, float base, float perPower, float strength) {
        // Seconds are base plus power times perPower, scaled by strength, capped by the configured
        // maximum, then converted to ticks. With power 20, base 2, perPower 0.2 and strength 1
        // that is 6 seconds, 120 ticks, provided the cap is at least 6.
        return (int) (20.0 * Math.min(ManaProgressionConfig.configured(ManaProgressionConfig.MAX_ELEMENT_SECONDS),
                (base + power * perPower) * strength));
    }

    static void hex(ServerPlayer player, Spec spec, Hex hex, LivingEntity target, float power,
                    Vec3 outward, float dealt) {
        // One hexStrength from the spec scales every hex, in both slots.
        float strength = spec.hexStrength;
        Vec3 flatOut = new Vec3(outward.x, 0, outward.z);
        // The horizontal part of the push direction; a nearly vertical push leaves no sideways
        // direction, so knock-style hexes then push only upward.
        Vec3 flat = flatOut.lengthSqr() < 1.0E-6 ? Vec3.ZERO : flatOut.normalize();
        switch (hex) {
            case NONE -> {}
            case BURN -> target.setRemainingFireTicks(Math.max(target.getRemainingFireTicks(),
                    ticks(power, 2f, 0.2f, strength)));
            case FREEZE -> {
                // Vanilla freeze ticks, capped just past the freezing threshold.
                int frost = (int) ((80F + power * 10F) * strength);
                target.setTicksFrozen(Math.min(target.getTicksRequiredToFreeze() + frost,
                        target.getTicksFrozen() + frost));
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                        ticks(power, 2f, 0.15f, strength), 2));
            }
            // Amplifier rises by one every 20 power, capped at 3: power 45 gives 1 + 2 = 3.
            case SLOW -> target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                    ticks(power, 2f, 0.15f, strength), Math.min(3, 1 + (int) (power / 20f))));
            // Root uses its own tick formula, not ticks, so the configured cap does not shorten
            // it.
            case ROOT -> target.addEffect(new MobEffectInstance(ModEffects.ROOTED,
                    (int) ((20F + power * 3F) * strength), 0));
            case STUN -> ElementArts.paralyse(target);
            // At power 10 and strength 1 the horizontal shove is 0.8 along the flat outward
            // direction, plus 0.25 upward.
            case KNOCK -> SpellShapes.fling(target, flat.x * (0.5 + power * 0.03) * strength,
                    0.25 * strength, flat.z * (0.5 + power * 0.03) * strength);
            // Mostly vertical, with a small horizontal drift; the vertical speed never exceeds
            // 1.2.
            case LIFT -> SpellShapes.fling(target, flat.x * 0.15, Math.min(1.2, (0.55 + power * 0.03) * strength),
                    flat.z * 0.15);
            case DRAG -> {
                Vec3 inward = player.position().subtract(target.position());
                // Only targets more than 2 blocks away (4 squared) are dragged, so one already at
                // the caster is not yanked back and forth.
                if (inward.lengthSqr() > 4) {
                    Vec3 pull = inward.normalize().scale(Math.min(1.6, 0.5 + power * 0.04) * strength);
                    SpellShapes.fling(target, pull.x, 0.2, pull.z);
                }
            }
            case BLIND -> target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS,
                    ticks(power, 2f, 0.1f, strength), 0));
            case WEAKEN -> target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS,
                    ticks(power, 3f, 0.15f, strength), Math.min(2, (int) (power / 20f))));
            case POISON -> target.addEffect(new MobEffectInstance(MobEffects.POISON,
                    ticks(power, 3f, 0.15f, strength), Math.min(2, (int) (power / 15f))));
            case WITHER -> target.addEffect(new MobEffectInstance(MobEffects.WITHER,
                    ticks(power, 3f, 0.15f, strength), Math.min(2, (int) (power / 15f))));
            case SEAL -> target.addEffect(new MobEffectInstance(ModEffects.MANA_SEALED,
                    ticks(power, 2f, 0.1f, strength), 0));
            case SHRED -> target.addEffect(new MobEffectInstance(ModEffects.SUNDERED,
                    ticks(power, 3f, 0.15f, strength), 0));
            // Heals the caster for 30 percent of the health the target lost, times strength; a hit
            // that dealt nothing heals nothing.
            case DRAIN -> { if (dealt > 0) player.heal(dealt * 0.3F * strength); }
            case FLOAT -> target.addEffect(new MobEffectInstance(MobEffects.LEVITATION,
                    (int) ((20F + power) * strength), 0));
            case GLOW -> target.addEffect(new MobEffectInstance(MobEffects.GLOWING,
                    ticks(power, 4f, 0.2f, strength), 0));
            case SINK -> {
                // Drives the target down and slows it.
                Vec3 v = target.getDeltaMovement();
                // Keeps any faster fall already under way, but forces at least 0.9 times strength
                // downward, and cuts horizontal motion to 30 percent.
                target.setDeltaMovement(v.x * 0.3, Math.min(v.y, -0.9 * strength), v.z * 0.3);
                target.hurtMarked = true;
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                        ticks(power, 1.5f, 0.1f, strength), 3));
            }
            case NAUSEA -> target.addEffect(new MobEffectInstance(MobEffects.CONFUSION,
                    ticks(power, 3f, 0.1f, strength), 0));
            case FEAR -> {
                // Mobs drop their target and are flung away, then everyone is
                // slowed and weakened.
                if (target instanceof Mob mob && !(target instanceof Player)) {
                    mob.setTarget(null);
                    Vec3 away = target.position().subtract(player.position());
                    Vec3 awayFlat = new Vec3(away.x, 0, away.z);
                    // A mob standing directly above or below the caster has no flat direction, so
                    // it is not flung.
                    if (awayFlat.lengthSqr() > 1.0E-4) {
                        Vec3 bolt = awayFlat.normalize().scale(0.6 * strength);
                        SpellShapes.fling(target, bolt.x, 0.15, bolt.z);
                    }
                }
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                        ticks(power, 2f, 0.1f, strength), 2));
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS,
                        ticks(power, 3f, 0.1f, strength), 1));
            }
        }
    }

    /* ------------------------------------------------------------ aiming aids */

    /** The ground under where the caster is looking, for ground-targeted spells. */
    static Vec3 aimedGround(ServerPlayer player, float range) {
        // If no ground is found under the aimed point, the raw ray hit is used, so a spell aimed
        // into the air still lands at the hit point.
        Vec3 at = SpellTargeting.rayTraceClosest(player, player.getEyePosition(), range).getLocation();
        double ground = SpellShapes.findGround(player.level(), at.x, at.z, at.y);
        return Double.isNaN(ground) ? at : new Vec3(at.x, ground, at.z);
    }

    /** The flat direction the caster faces. Kits that build on the ground should
     * aim where the body stands, not where the eyes point — looking at your feet
     * must not cancel the spell. */
    static Vec3 flatLook(ServerPlayer player) {
        // Looking almost straight up or down leaves a near-zero flat vector; the yaw then gives
        // the facing instead.
        Vec3 look = player.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0, look.z);
        return flat.lengthSqr() < 1.0E-4
                ? Vec3.directionFromRotation(0, player.getYRot()) : flat.normalize();
    }

    /** Every hittable living thing within a cylinder, for AoE placement. */
    static List<LivingEntity> around(ServerPlayer player, Vec3 center, double radius, double height) {
        // The box reaches radius sideways and height both up and down from the centre. The filter
        // then cuts it to a cylinder with half a body width of slack: radius 3 and width 0.6
        // accept bodies whose centre is within 3.3 horizontally.
        AABB box = new AABB(center, center).inflate(radius, height, radius);
        return player.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> SpellTargeting.canSpellAffect(player, e)
                        && Math.hypot(e.getX() - center.x, e.getZ() - center.z) <= radius + e.getBbWidth() * 0.5);
    }

    /** Spawns a spell's visual effect, attached to a body when one is given. */
    static SpellFxEntity show(ServerPlayer player, SpellData data, Spec spec, SpellFxEntity.Kind kind,
                              Vec3 at, Vec3 dir, float width, float height, int life, LivingEntity onto) {
        // Each fx kind reads the width and height arguments in its own way, so the same call gives
        // different shapes per kind.
        ServerLevel level = player.serverLevel();
        float power = data.getPower();
        int tint = spec.tintFor(data);
        // A non-zero fxExtra on the spec overrides the height as the effect's extra parameter.
        float extra = spec.fxExtra != 0 ? spec.fxExtra : height;
        return switch (kind) {
            // Strike effects are at least 6 tall and otherwise 9 above the given height, so a
            // short spec still draws a full bolt from the sky.
            case STRIKE -> SpellFxEntity.spawn(level, kind, data.getElement(), at, UP,
                    power, Math.max(6F, height + 9F), 0, life, tint, player);
            case STORM -> SpellFxEntity.spawn(level, kind, data.getElement(), at, UP,
                    power, width, spec.fxExtra != 0 ? spec.fxExtra : 7F, life, tint, player);
            case CYCLONE -> SpellFxEntity.spawn(level, kind, data.getElement(), at, Vec3.ZERO,
                    power, width * 0.7F, 0, life, tint, player);
            case FIST -> SpellFxEntity.spawn(level, kind, data.getElement(), at, dir,
                    power, width, 0, life, tint, player);
            case GRAVITY -> SpellFxEntity.spawn(level, kind, data.getElement(), at, UP,
                    power, width, spec.fxExtra, life, tint, player);
            case WELL -> SpellFxEntity.spawn(level, kind, data.getElement(), at.add(0, 1.2, 0), UP,
                    power, width * 0.5F, 0, life, tint, player);
            // Body-wrapping kinds either stand at a point, clamped to at least 0.6 wide and 1
            // tall, or wrap the given body, sized to its box plus 0.2; AURA keeps the spec's extra
            // value as height instead.
            case PRISON, BUBBLE, SOULBURN, CRYSTAL, VINES, AURA, SIGIL, WIRES, CAGE ->
                    onto == null
                    ? SpellFxEntity.spawn(level, kind, data.getElement(), at, UP,
                            power, Math.max(0.6F, width), Math.max(1F, height), life, tint, player)
                    : SpellFxEntity.spawn(level, kind, data.getElement(), onto.position(), UP,
                            power, onto.getBbWidth() + 0.2F,
                            kind == SpellFxEntity.Kind.AURA ? extra : onto.getBbHeight() + 0.2F,
                            life, tint, player, onto);
            default -> SpellFxEntity.spawn(level, kind, data.getElement(), at, dir,
                    power, width, extra, life, tint, player);
        };
    }

    /** Looses a lore projectile, tagged with its spell and tinted for the spec. */
    static BoltEntity launch(ServerPlayer player, SpellData data, Spec spec,
                             Vec3 from, Vec3 dir, float power, float range) {
        // Speed is held to at least 0.3 so a spell with zero speed still moves; the spawn may
        // return null, so callers must check.
        BoltEntity bolt = SpellShapes.spawnProjectile(player, data.getElement(), from, dir,
                power, Math.max(0.3F, data.getSpeed()), range, spec.style, spec.tintFor(data), 0);
        if (bolt != null) {
            // The lore tag is what onBoltHit and onBoltEnd look up in SPECS to find this spec
            // again.
            bolt.setLore(spec.shape);
            // Meteors get a blast radius of at least 1.5: blast 2 at power 20 gives 3.0; without a
            // spec blast it is 60 percent of the shape-independent meteor radius.
            if (spec.style == BoltEntity.Style.METEOR)
                bolt.setBlastRadius(Math.max(1.5F, spec.blast > 0
                        ? spec.blast + power * 0.05F : SpellShapes.meteorRadius(power) * 0.6F));
        }
        return bolt;
    }

    /* ---------------------------------------------------------------- kits */

    private static boolean shot(ServerPlayer player, SpellData data, Spec spec) {
        // Aims from the eye at the closest ray hit within the range; range is at least 1 so a
        // zero-range spell still traces.
        Vec3 eye = player.getEyePosition();
        Vec3 target = SpellTargeting.rayTraceClosest(player, eye, Math.max(1, data.getRange())).getLocation();
        // Bolts and meteors aim at the traced point; every other style uses the raw look vector.
        Vec3 dir = (spec.style == BoltEntity.Style.BOLT || spec.style == BoltEntity.Style.METEOR)
                ? target.subtract(eye).normalize() : player.getLookAngle();
        // Lances start 0.2 below eye level.
        Vec3 from = eye.add(0, spec.style == BoltEntity.Style.LANCE ? -0.2 : 0, 0);
        launch(player, data, spec, from, dir, data.getPower(), data.getRange());
        return true;
    }

    private static boolean spread(ServerPlayer player, SpellData data, Spec spec) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // One extra projectile per 12 power, never fewer than 2, so the fan formula below never
        // divides by zero.
        int count = Math.max(2, spec.count + (int) (data.getPower() / 12f));
        // Cone is the full fan width, 30 degrees when the spec leaves spread at 0.
        float cone = (float) Math.toRadians(spec.spread > 0 ? spec.spread : 30);
        for (int i = 0; i < count; i++) {
            // Evenly spaced from one edge to the other: 3 projectiles over 30 degrees turn by -15,
            // 0 and +15 degrees.
            float turn = -cone / 2 + cone * i / (count - 1);
            // A small random pitch of up to 7.5 percent of the cone each way keeps the fan from
            // looking ruled.
            float each = (player.getRandom().nextFloat() - 0.5F) * cone * 0.15F;
            launch(player, data, spec, eye, look.yRot(turn).xRot(each), data.getPower(), data.getRange());
        }
        return true;
    }

    private static boolean barrage(ServerPlayer player, SpellData data, Spec spec) {
        // One extra bolt per 6 power, at least 2, never above the configured volley limit.
        int count = Math.min(ManaProgressionConfig.volleyLimit(),
                Math.max(2, spec.count + (int) (data.getPower() / 6f)));
        SpellShapes.add(new BarrageCast(player, data, spec, count));
        return true;
    }

    private static final class BarrageCast extends SpellShapes.Cast {
        final SpellData spell;
        final Spec spec;
        final int count, every;
        int fired;

        BarrageCast(ServerPlayer player, SpellData spell, Spec spec, int count) {
            // Lasts one interval per bolt plus 4 ticks of slack, so the last volley fires before
            // the cast times out.
            super(player, spell.getElement(), spell.getPower(), count * Math.max(1, spec.interval) + 4);
            this.spell = spell;
            this.spec = spec;
            this.count = count;
            this.every = Math.max(1, spec.interval);
        }

        @Override
        boolean step() {
            // Fires only on ticks divisible by the interval, beginning at age 0.
            if (age % every != 0) return false;
            Vec3 eye = caster.getEyePosition();
            // The target point is traced again on every volley, so the stream follows where the
            // caster is now looking.
            Vec3 target = SpellTargeting.rayTraceClosest(caster, eye, Math.max(1, spell.getRange())).getLocation();
            Vec3 offset = SpellShapes.volleyArcPosition(fired, count);
            Vec3 look = caster.getLookAngle();
            // A horizontal vector perpendicular to the look, used to place each bolt along the
            // arc; looking straight up or down falls back to the x axis.
            Vec3 side = new Vec3(-look.z, 0, look.x);
            if (side.lengthSqr() < 1.0E-6) side = new Vec3(1, 0, 0);
            // Each bolt starts at its arc offset beside the eye and 0.4 ahead, then aims at the
            // traced point, so the volley converges on it.
            Vec3 from = eye.add(side.normalize().scale(offset.x)).add(0, offset.y, 0)
                    .add(look.scale(0.4));
            Vec3 dir = target.subtract(from).normalize();
            launch(caster, spell, spec, from, dir, power, spell.getRange());
            fired++;
            return fired >= count;
        }
    }

    private static boolean rain(ServerPlayer player, SpellData data, Spec spec) {
        // Radius is the spec area (3 if unset) plus up to 4 more at power 50.
        Vec3 centre = aimedGround(player, data.getRange());
        float radius = (spec.area > 0 ? spec.area : 3) + Math.min(4, data.getPower() * 0.08F);
        // One extra bolt per 4 power, between 3 and 40.
        int count = Math.min(40, Math.max(3, spec.count + (int) (data.getPower() / 4f)));
        // The rain runs at least 20 ticks; the marker shown below uses the same length.
        SpellShapes.add(new RainCast(player, data, spec, centre, radius, count, Math.max(20, data.getDuration())));
        show(player, data, spec, spec.fx != null ? spec.fx : SpellFxEntity.Kind.MARKER,
                centre.add(0, 0.05, 0), UP, radius, spec.height + 4, Math.max(20, data.getDuration()), null);
        return true;
    }

    private static final class RainCast extends SpellShapes.Cast {
        final SpellData spell;
        final Spec spec;
        final Vec3 centre;
        final float area;
        final int count;
        int fired;

        RainCast(ServerPlayer player, SpellData spell, Spec spec, Vec3 centre, float area, int count, int duration) {
            // Adds 2 ticks of slack; step subtracts them again to spread the bolts over the
            // requested time.
            super(player, spell.getElement(), spell.getPower(), duration + 2);
            this.spell = spell;
            this.spec = spec;
            this.centre = centre;
            this.area = area;
            this.count = count;
        }

        @Override
        boolean step() {
            // The number of bolts due grows evenly over the rain: with 12 bolts over 40 ticks, 1
            // is due at age 0, 3 by age 9 and all 12 by age 39. The while loop catches up if
            // several fall due in one tick.
            int due = Math.min(count, (int) Math.ceil((double) ((age + 1) * count) / Math.max(1, duration - 2)));
            while (fired < due) {
                double angle = level.random.nextDouble() * Math.PI * 2;
                // Taking the square root of the random draw spreads landing points evenly over the
                // disc instead of crowding the centre.
                double dist = Math.sqrt(level.random.nextDouble()) * area;
                Vec3 at = centre.add(Math.cos(angle) * dist, 0, Math.sin(angle) * dist);
                // Each bolt starts 14 to 18 blocks up with up to 1.5 blocks of sideways scatter,
                // so they fall at slight angles.
                Vec3 from = at.add((level.random.nextDouble() - 0.5) * 3, 14 + level.random.nextDouble() * 4,
                        (level.random.nextDouble() - 0.5) * 3);
                // A fixed range of 24 is enough to reach the ground from the spawn height.
                BoltEntity bolt = launch(caster, spell, spec, from, at.subtract(from).normalize(), power, 24);
                // Falling bolts move 1.4 times the spell speed, never slower than 0.9.
                if (bolt != null) bolt.setBoltSpeed(Math.max(0.9F, spell.getSpeed() * 1.4F));
                fired++;
            }
            return fired >= count;
        }
    }

    private static boolean strike(ServerPlayer player, SpellData data, Spec spec) {
        Vec3 at = aimedGround(player, data.getRange());
        // One extra strike per 15 power, at least 1.
        int count = Math.max(1, spec.count + (int) (data.getPower() / 15f));
        SpellShapes.add(new StrikeCast(player, data, spec, at, count));
        return true;
    }

    private static final class StrikeCast extends SpellShapes.Cast {
        final SpellData spell;
        final Spec spec;
        final Vec3 centre;
        final int count;
        final Set<UUID> struck = new HashSet<>();
        int fired;

        StrikeCast(ServerPlayer player, SpellData spell, Spec spec, Vec3 centre, int count) {
            // One interval per strike plus 2 ticks of slack.
            super(player, spell.getElement(), spell.getPower(), count * spec.interval + 2);
            this.spell = spell;
            this.spec = spec;
            this.centre = centre;
            this.count = count;
        }

        @Override
        boolean step() {
            // Strikes fall only on ticks divisible by the interval, the first at age 0.
            if (age % spec.interval != 0) return false;
            // The first bolt falls where you aimed; each after it reaches for the
            // nearest foe not yet struck.
            Vec3 at = centre;
            if (fired > 0) {
                LivingEntity next = null;
                double best = Double.MAX_VALUE;
                // The search radius for the next target; for example area 2 at power 40 gives 4 +
                // 2 + 2 = 8.
                float reach = 4 + spec.area + power * 0.05F;
                for (LivingEntity e : around(caster, centre, reach, 4)) {
                    // Picks the nearest body to the original centre, not to the last strike, that
                    // has not been struck yet.
                    double d = e.distanceToSqr(centre);
                    if (struck.contains(e.getUUID()) || d >= best) continue;
                    best = d;
                    next = e;
                }
                // With no unstruck body and no area, later strikes land on the original centre
                // again.
                if (next != null) at = next.position();
                else if (spec.area > 0) {
                    // Nothing left to chain to: the storm keeps falling on the field.
                    double a = level.random.nextDouble() * Math.PI * 2;
                    Vec3 point = centre.add(Math.cos(a) * reach * 0.6, 0, Math.sin(a) * reach * 0.6);
                    double ground = SpellShapes.findGround(level, point.x, point.z, centre.y);
                    at = Double.isNaN(ground) ? point : new Vec3(point.x, ground, point.z);
                }
            }
            // The blast radius at the strike point is the spec width plus 0.06 per power, at least
            // 1.2.
            float radius = Math.max(1.2F, spec.width + power * 0.06F);
            float damage = LoreSpells.damage(spec.shape, power);
            // Only bodies the spell actually hit are recorded, so a body that resisted can still
            // be chosen as the next target.
            for (LivingEntity target : LoreSpells.around(caster, at, radius, 3))
                if (hit(caster, spec, target, element, damage, power, target.position().subtract(at).normalize()))
                    struck.add(target.getUUID());
            show(caster, spell, spec, spec.fx != null ? spec.fx : SpellFxEntity.Kind.STRIKE,
                    at, UP, radius, spec.height, 12, null);
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, element, at.add(0, 0.1, 0), UP,
                    power, radius, 0, 12, spec.tintFor(spell), caster);
            SpellEnvironment.affect(level, at, radius, element);
            strikeSound(level, spec, element, at);
            fired++;
            return fired >= count;
        }
    }

    private static boolean pillar(ServerPlayer player, SpellData data, Spec spec) {
        Vec3 centre = aimedGround(player, data.getRange());
        float power = data.getPower();
        // Width grows by 0.05 per power, at least 0.8; height grows by up to 4 at power 50.
        float width = Math.max(0.8F, spec.width + power * 0.05F);
        float height = spec.height + Math.min(4, power * 0.08F);
        int count = Math.max(1, spec.count);
        ServerLevel level = player.serverLevel();
        float damage = LoreSpells.damage(spec.shape, power);
        Set<UUID> hit = new HashSet<>();
        Vec3 look = flatLook(player);
        for (int i = 0; i < count; i++) {
            Vec3 at = centre;
            if (i > 0) {
                // The rest ring the centre, with slight jitter so it reads as
                // erupting ground rather than a ruler.
                double angle = Math.PI * 2 * i / (count - 1) + player.getRandom().nextDouble() * 0.4;
                Vec3 offset = new Vec3(Math.cos(angle) * width * 1.6, 0, Math.sin(angle) * width * 1.6);
                // Each pillar finds its own ground: on a slope a band that all
                // waits for one level either floats or buries itself.
                double found = SpellShapes.findGround(level, centre.x + offset.x,
                        centre.z + offset.z, centre.y);
                // Where no ground is found, the pillar keeps the centre's height.
                at = new Vec3(centre.x + offset.x, Double.isNaN(found) ? centre.y : found, centre.z + offset.z);
            }
            // The shared set means a body standing where pillars overlap is hit only once; the
            // push direction is mostly upward with some outward slant.
            for (LivingEntity target : LoreSpells.around(player, at, width, height))
                if (hit.add(target.getUUID()))
                    LoreSpells.hit(player, spec, target, data.getElement(), damage, power,
                            UP.add(target.position().subtract(at).normalize().scale(0.3)));
            show(player, data, spec, spec.fx != null ? spec.fx : SpellFxEntity.Kind.PILLAR,
                    at, look, width, height, 24, null);
            SpellEnvironment.affect(level, at, width, data.getElement());
            // Ground eruptions kick up the ground right where they tear it open.
            groundDust(level, at, width);
        }
        strikeSound(level, spec, data.getElement(), centre);
        return true;
    }

    /** Kicks up the material under a point, if there is any. */
    private static void groundDust(ServerLevel level, Vec3 at, float width) {
        // Reads the block half a block below the point, so the dust matches the ground surface.
        BlockState under = level.getBlockState(BlockPos.containing(at.x, at.y - 0.5, at.z));
        // Particle count grows with width: width 1 gives 16, width 0.6 gives 13.
        if (!under.isAir()) level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, under),
                at.x, at.y + 0.2, at.z, (int) (10 + width * 6), width * 0.5, 0.2, width * 0.5, 0.15);
    }

    private static boolean line(ServerPlayer player, SpellData data, Spec spec) {
        ServerLevel level = player.serverLevel();
        Vec3 dir = flatLook(player);
        // The line starts just ahead of the caster, on the ground there.
        Vec3 ahead = player.position().add(dir.scale(1.2));
        // The line is refused if there is no ground just ahead of the caster.
        double ground = SpellShapes.findGround(level, ahead.x, ahead.z, player.getY());
        if (Double.isNaN(ground)) return false;
        float range = data.getRange();
        // A spell speed of 0 defaults to 0.9 blocks per tick, and any speed is held to at least
        // 0.3.
        float speed = Math.max(0.3F, data.getSpeed() > 0 ? data.getSpeed() : 0.9F);
        Vec3 head = new Vec3(ahead.x, ground, ahead.z);
        // Ticks the wave needs to cover the range: range 12 at speed 0.9 gives 14.
        int life = Mth.ceil(range / speed);
        // Spears linger past the wave; the eruption starts one step behind the head.
        SpellFxEntity.Kind fx = spec.fx != null ? spec.fx : SpellFxEntity.Kind.FISSURE;
        int tint = spec.tintFor(data);
        // Each travelling visual is spawned once here and outlives the wave by 16 to 24 ticks;
        // other kinds are shown point by point by LineCast.
        if (fx == SpellFxEntity.Kind.WOOD_SPEARS)
            SpellFxEntity.spawn(level, fx, data.getElement(), head, dir.scale(range),
                    data.getPower(), spec.width, spec.height, life + 20, tint, player);
        else if (fx == SpellFxEntity.Kind.ERUPTION)
            SpellFxEntity.spawn(level, fx, data.getElement(), head.subtract(dir), dir,
                    data.getPower(), range, spec.height, life + 24, tint, player);
        else if (fx == SpellFxEntity.Kind.FISSURE)
            SpellFxEntity.spawn(level, fx, data.getElement(), head, dir.scale(range),
                    data.getPower(), 0.7F + data.getPower() * 0.04F, speed, life + 16, tint, player);
        SpellShapes.add(new LineCast(player, data, spec, head, dir, range, speed, fx));
        return true;
    }

    /** A shockwave that walks the ground, striking each body it reaches once and
     * raising dust where the ground opens. */
    private static final class LineCast extends SpellShapes.Cast {
        final SpellData spell;
        final Spec spec;
        final Set<UUID> struck = new HashSet<>();
        final Vec3 head, dir;
        final float range, speed;
        final SpellFxEntity.Kind fx;
        double reached;
        double ground;

        LineCast(ServerPlayer player, SpellData spell, Spec spec, Vec3 head, Vec3 dir,
                 float range, float speed, SpellFxEntity.Kind fx) {
            // Lasts as long as the wave needs plus 2 ticks of slack.
            super(player, spell.getElement(), spell.getPower(), Mth.ceil(range / speed) + 2);
            this.spell = spell;
            this.spec = spec;
            this.head = head;
            this.dir = dir;
            this.range = range;
            this.speed = speed;
            this.fx = fx;
            // Ground height carried from step to step, so each search starts from the last found
            // level and the wave follows a slope.
            this.ground = head.y;
        }

        @Override
        boolean step() {
            // The distance the wave should have reached by the end of this tick, never past the
            // range.
            double reachedTo = Math.min(range, (age + 1) * speed);
            float damage = LoreSpells.damage(spec.shape, power);
            // Dust rises where the ground opens — every few blocks, so a long
            // fissure reads as a sequence of eruptions, not one seam.
            while (reached + 0.5 <= reachedTo + 1e-6) {
                reached += 0.5;
                Vec3 at = head.add(dir.scale(reached));
                // Walk the ground as it goes: erupt points follow a slope
                // instead of taking the ground at the caster's feet forever.
                double found = SpellShapes.findGround(level, at.x, at.z, ground);
                // A gap with no ground ends the wave at once.
                if (Double.isNaN(found)) return true;
                ground = found;
                // Erupts only every third half step: at 1.5, 3.0, 4.5 blocks and so on.
                if (Math.round(reached * 2) % 3 != 0) continue;
                Vec3 foot = new Vec3(at.x, found, at.z);
                // A fissure is already the crack you see; the surge and the
                // woodland spears are the eruption themselves. Everything else
                // gets a burst to erupt from.
                if (fx != SpellFxEntity.Kind.FISSURE && fx != SpellFxEntity.Kind.WOOD_SPEARS
                        && fx != SpellFxEntity.Kind.ERUPTION)
                    show(caster, spell, spec, fx, foot, dir, spec.width * 0.6F, spec.height, 18, null);
                groundDust(level, foot, 0.6F);
                level.sendParticles(SpellParticleEffects.particle(element),
                        at.x, found + 0.3, at.z, 2, 0.25, 0.2, 0.25, 0.02);
            }
            Vec3 tip = head.add(dir.scale(reachedTo));
            // The hit box is a square around the current tip, the spec width plus 0.6 to each
            // side, reaching from half a block below the ground to 2.5 above.
            double sideways = spec.width + 0.6;
            AABB band = new AABB(tip.x - sideways, ground - 0.5, tip.z - sideways,
                    tip.x + sideways, ground + 2.5, tip.z + sideways);
            // The struck set makes each body take the wave once, however many ticks it stays in
            // the band.
            for (LivingEntity target : targets(band))
                if (struck.add(target.getUUID())) hit(caster, spec, target, element, damage, power, dir);
            // The crash comes with the wave, not ahead of it.
            if (age % 3 == 0) strikeSound(level, spec, element, tip);
            // The wave ends on the tick it reaches the full range.
            return reachedTo >= range;
        }
    }

    /** A beam out to the first solid block or wall, striking everything along it. */
    private static boolean ray(ServerPlayer player, SpellData data, Spec spec) {
        ServerLevel level = player.serverLevel();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        float range = data.getRange();
        // The beam stops at the first block with a collision shape and passes through fluids.
        BlockHitResult block = level.clip(new ClipContext(eye, eye.add(look.scale(range)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        double length = block.getType() == HitResult.Type.MISS ? range : eye.distanceTo(block.getLocation());
        // A wall standing in the line stops the beam.
        SpellWalls.Hit bar = SpellWalls.find(level, player, eye, eye.add(look.scale(length)));
        if (bar != null) length = Math.min(length, eye.distanceTo(bar.at()));

        float power = data.getPower();
        // Width is half the spec width plus 0.01 per power, never under 0.3.
        float width = Math.max(0.3F, spec.width * 0.5F + power * 0.01F);
        Vec3 end = eye.add(look.scale(length));
        float damage = LoreSpells.damage(spec.shape, power);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(eye, end).inflate(width + 1.0), e -> SpellTargeting.canSpellAffect(player, e))) {
            AABB box = target.getBoundingBox().inflate(width);
            // A body is hit if its box, grown by the beam width, contains the eye or crosses the
            // segment, so something pressed against the caster is not missed.
            if (box.contains(eye) || box.clip(eye, end).isPresent())
                LoreSpells.hit(player, spec, target, data.getElement(), damage, power, look);
        }
        // The wall that stopped the beam takes the same damage as a body.
        if (bar != null) SpellWalls.wear(level, bar.wall(), damage, bar.at());

        int tint = spec.tintFor(data);
        SpellFxEntity.Kind fx = spec.fx != null ? spec.fx : SpellFxEntity.Kind.BREATH;
        // Arc, lash and shock are drawn from the hand to the end point; other kinds are drawn from
        // the eye, and an IMPACT kind draws only the end burst below.
        if (fx == SpellFxEntity.Kind.ARC || fx == SpellFxEntity.Kind.LASH) {
            // Close-range beams are drawn from the hand.
            Vec3 hand = ElementArts.hand(player);
            SpellFxEntity.spawn(level, fx, data.getElement(), hand, end.subtract(hand), power,
                    1F, 0F, 10, tint, player);
        } else if (fx == SpellFxEntity.Kind.SHOCK) {
            // The discharge runs from the hand to wherever it actually landed.
            Vec3 hand = ElementArts.hand(player);
            SpellFxEntity.spawn(level, fx, data.getElement(), hand, end.subtract(hand),
                    power, (float) hand.distanceTo(end), width, 10, tint, player);
        } else if (fx != SpellFxEntity.Kind.IMPACT) {
            SpellFxEntity.spawn(level, fx, data.getElement(), eye, look, power, (float) length, width, 12, tint, player);
        }
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, data.getElement(), end, look.reverse(),
                power, Math.max(0.8F, width * 2), 0, 10, tint, player);
        SpellEnvironment.affect(level, end, Math.max(1, width * 2), data.getElement());
        // With RUIN, a delayed chain of blasts follows along the same beam path.
        if (spec.has(Flag.RUIN)) SpellShapes.add(new RuinCast(player, data, spec, eye, look, length));
        return true;
    }

    /** A delayed chain of blasts marching out along the beam's path. */
    private static final class RuinCast extends SpellShapes.Cast {
        final SpellData spell;
        final Spec spec;
        final Vec3 from, dir;
        final double length;
        final Set<UUID> struck = new HashSet<>();

        RuinCast(ServerPlayer player, SpellData spell, Spec spec, Vec3 from, Vec3 dir, double length) {
            // Enough ticks for a blast every 1.5 blocks of the beam after the 10-tick delay, with
            // slack.
            super(player, spell.getElement(), spell.getPower(), Mth.ceil(length / 1.5) + 12);
            this.spell = spell;
            this.spec = spec;
            this.from = from;
            this.dir = dir;
            this.length = length;
        }

        @Override
        boolean step() {
            // Waits 10 ticks, then blasts on every second tick.
            if (age < 10 || age % 2 != 0) return false;
            // Reach grows 3 blocks per blast from 2: age 10 gives 2, age 12 gives 5, age 14 gives
            // 8. The chain ends once reach passes the beam length.
            double reach = (age - 10) * 1.5 + 2.0;
            if (reach > length) return true;
            Vec3 at = from.add(dir.scale(reach));
            // Radius is 2 plus up to 4; each blast deals half the spell's damage.
            float radius = 2 + Math.min(4, power * 0.04F);
            float damage = LoreSpells.damage(spec.shape, power) * 0.5F;
            // A body within the radius plus its width is hit, and the shared set limits it to one
            // blast for the whole chain.
            for (LivingEntity target : targets(new AABB(at, at).inflate(radius)))
                if (target.position().distanceTo(at) <= radius + target.getBbWidth()
                        && struck.add(target.getUUID()))
                    LoreSpells.hit(caster, spec, target, element, damage, power,
                            target.position().subtract(at).normalize());
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, element, at, UP,
                    power, radius, 0, 18, spec.tintFor(spell), caster);
            level.playSound(null, at.x, at.y, at.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.9F,
                    0.6F + level.random.nextFloat() * 0.3F);
            return false;
        }
    }

    private static boolean nova(ServerPlayer player, SpellData data, Spec spec) {
        ServerLevel level = player.serverLevel();
        Vec3 centre = player.position();
        float range = data.getRange();
        float power = data.getPower();
        float damage = LoreSpells.damage(spec.shape, power);
        int tint = spec.tintFor(data);
        // Centred on the caster's feet and reaching the spell range with a height of 3 up and
        // down.
        for (LivingEntity target : around(player, centre, range, 3)) {
            Vec3 out = target.position().subtract(centre).normalize();
            // Spells with zero damage still apply their hexes, without a damage hit.
            if (damage > 0) hit(player, spec, target, data.getElement(), damage, power, out);
            else hexes(player, spec, target, power, out, 0);
            // REVEAL lights everything caught for 6 seconds plus 0.2 per power, subject to the
            // configured cap.
            if (spec.has(Flag.REVEAL)) target.addEffect(new MobEffectInstance(MobEffects.GLOWING,
                    ticks(power, 6f, 0.2f, 1f), 0));
            // FLEE adds the FEAR hex on top of the spec's own hexes.
            if (spec.has(Flag.FLEE)) hex(player, spec, Hex.FEAR, target, power, out, 0);
        }
        if (spec.has(Flag.DISPEL)) dispel(player, centre, range);
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.CIRCLE, data.getElement(), centre, UP,
                power, range, 0, (int) Math.ceil(range) + 4, tint, player);
        if (spec.fx != null) show(player, data, spec, spec.fx, centre, UP, Math.min(range, 4), spec.height, 20, null);
        else SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, data.getElement(), centre.add(0, 0.2, 0), UP,
                power, Math.min(3, range * 0.4F), 0, 14, tint, player);
        if (damage > 0) SpellEnvironment.affect(level, centre, range, data.getElement());
        return true;
    }

    /** Dissipates what it can in range and destroys other casters' projectiles. */
    static void dispel(ServerPlayer player, Vec3 centre, double radius) {
        ServerLevel level = player.serverLevel();
        // Dissipates whatever SpellShapes.dissipate finds that the caster may affect, sparking at
        // each point it returns.
        for (Vec3 point : SpellShapes.dissipate(level, centre, radius,
                entity -> entity != player && SpellTargeting.canSpellAffect(player, entity)))
            level.sendParticles(ParticleTypes.ENCHANT,
                    point.x, point.y + 1, point.z, 16, 0.5, 0.5, 0.5, 0.4);
        // Projectiles owned by anyone but the caster are removed outright.
        for (Projectile projectile : level.getEntitiesOfClass(Projectile.class,
                new AABB(centre, centre).inflate(radius), p -> p.getOwner() != player)) {
            level.sendParticles(ParticleTypes.POOF,
                    projectile.getX(), projectile.getY(), projectile.getZ(), 4, 0.1, 0.1, 0.1, 0.02);
            projectile.discard();
        }
    }

    private static boolean blast(ServerPlayer player, SpellData data, Spec spec) {
        ServerLevel level = player.serverLevel();
        // The blast centre is the closest ray hit within the spell range.
        Vec3 centre = SpellTargeting.rayTraceClosest(player, player.getEyePosition(), data.getRange()).getLocation();
        float power = data.getPower();
        // Radius is the spec area (2 if unset) plus 0.06 per power, at least 1.5: power 25 with no
        // area gives 3.5.
        float radius = Math.max(1.5F, (spec.area > 0 ? spec.area : 2) + power * 0.06F);
        float damage = LoreSpells.damage(spec.shape, power);
        // Bodies count if their box centre lies within the radius plus one full body width of the
        // blast centre.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, new AABB(centre, centre).inflate(radius),
                e -> SpellTargeting.canSpellAffect(player, e)
                        && e.getBoundingBox().getCenter().distanceTo(centre) <= radius + e.getBbWidth()))
            LoreSpells.hit(player, spec, target, data.getElement(), damage, power,
                    target.getBoundingBox().getCenter().subtract(centre).normalize());
        int tint = spec.tintFor(data);
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, data.getElement(), centre, UP, power, radius,
                0, 14, tint, player);
        show(player, data, spec, spec.fx != null ? spec.fx : SpellFxEntity.Kind.CIRCLE,
                centre, flatLook(player), radius, spec.height, (int) Math.ceil(radius) + 10, null);
        SpellEnvironment.affect(level, centre, radius, data.getElement());
        strikeSound(level, spec, data.getElement(), centre);
        return true;
    }

    private static boolean cone(ServerPlayer player, SpellData data, Spec spec) {
        ServerLevel level = player.serverLevel();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        float range = data.getRange();
        // Spread is the full cone angle, 60 degrees when unset, so targets must lie within 30
        // degrees of the look: cosine about 0.866.
        double cos = Math.cos(Math.toRadians((spec.spread > 0 ? spec.spread : 60) / 2.0));
        float power = data.getPower();
        float damage = LoreSpells.damage(spec.shape, power);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(range),
                e -> SpellTargeting.canSpellAffect(player, e))) {
            Vec3 to = target.getBoundingBox().getCenter().subtract(eye);
            double distance = to.length();
            // The range is measured to the target's box centre and allowed one body width of
            // slack.
            if (distance > range + target.getBbWidth()) continue;
            // Targets closer than 1 block skip the angle test, since the direction to them flips
            // with small movements.
            if (distance >= 1 && to.normalize().dot(look) < cos) continue;
            if (!SpellTargeting.isSpellTargetVisible(player, eye, target)) continue;
            LoreSpells.hit(player, spec, target, data.getElement(), damage, power, to.normalize());
        }
        SpellFxEntity.spawn(level, spec.fx != null ? spec.fx : SpellFxEntity.Kind.CONE, data.getElement(),
                eye.add(0, -0.15, 0), look, power, range, 0, 12, spec.tintFor(data), player);
        SpellEnvironment.affect(level, eye.add(look.scale(range * 0.6)), range * 0.5, data.getElement());
        return true;
    }

    private static boolean chain(ServerPlayer player, SpellData data, Spec spec) {
        LivingEntity first = ElementArts.aimedEnemy(player, data.getRange());
        if (first == null) return false;
        ServerLevel level = player.serverLevel();
        float power = data.getPower();
        float damage = LoreSpells.damage(spec.shape, power);
        // Bounces grow with power; a count of zero or less never chains.
        int bounces = spec.count > 0 ? Math.max(1, spec.count + (int) (power / 10)) : 0;
        Set<UUID> hit = new HashSet<>();
        Vec3 from = ElementArts.hand(player);
        int tint = spec.tintFor(data);
        LivingEntity current = first;
        // The loop also stops early once no further target is found.
        for (int i = 0; i <= bounces && current != null; i++) {
            Vec3 to = current.getBoundingBox().getCenter();
            SpellFxEntity.spawn(level, spec.fx != null ? spec.fx : SpellFxEntity.Kind.ARC,
                    data.getElement(), from, to.subtract(from), power, 1, 0, 8, tint, player);
            hit.add(current.getUUID());
            // The first target takes full damage and every bounce takes 75 percent.
            hit(player, spec, current, data.getElement(), damage * (i == 0 ? 1F : 0.75F), power,
                    to.subtract(from).normalize());
            from = to;
            LivingEntity last = current;
            // The next link is the nearest unhit body within 6 blocks plus 0.05 per power of the
            // last one, and it must be visible from the point just struck.
            current = around(player, to, 6 + power * 0.05, 3).stream()
                    .filter(e -> !hit.contains(e.getUUID()))
                    .filter(e -> SpellTargeting.isSpellTargetVisible(player, to, e))
                    .min(Comparator.comparingDouble(e -> e.distanceToSqr(last)))
                    .orElse(null);
        }
        strikeSound(level, spec, data.getElement(), first.position());
        return true;
    }

    private static boolean bind(ServerPlayer player, SpellData data, Spec spec) {
        LivingEntity primary = ElementArts.aimedEnemy(player, data.getRange());
        if (primary == null) return false;
        List<LivingEntity> targets = new ArrayList<>();
        targets.add(primary);
        // A spec count above 1 also binds the nearest bodies around the primary target: count
        // minus 1 plus one per 20 power.
        if (spec.count > 1) {
            float reach = Math.max(3, spec.area + data.getPower() * 0.04F);
            around(player, primary.position(), reach, 3).stream()
                    .filter(e -> e != primary)
                    .sorted(Comparator.comparingDouble(e -> e.distanceToSqr(primary)))
                    .limit(spec.count - 1 + (int) (data.getPower() / 20f))
                    .forEach(targets::add);
        }
        // Each captive gets its own cast, so every prison times out and ends on its own.
        for (LivingEntity target : targets)
            SpellShapes.add(new BindCast(player, data, spec, target));
        return true;
    }

    /** Holds its captives by hounding them every tick and releasing at the end. */
    private static final class BindCast extends SpellShapes.Cast {
        final SpellData spell;
        final Spec spec;
        final LivingEntity target;
        final SpellFxEntity fx;

        BindCast(ServerPlayer player, SpellData spell, Spec spec, LivingEntity target) {
            super(player, spell.getElement(), spell.getPower(), Math.max(20, spell.getDuration()));
            this.spell = spell;
            this.spec = spec;
            this.target = target;
            // The prison effect is attached to the captive and lasts as long as the bind.
            this.fx = show(player, spell, spec, spec.fx != null ? spec.fx : SpellFxEntity.Kind.PRISON,
                    target.position(), UP, target.getBbWidth(), target.getBbHeight(), duration, target);
            // Rooting lasts the whole bind without particles or icon; end removes it early if the
            // bind is cut short.
            target.addEffect(new MobEffectInstance(ModEffects.ROOTED, duration, 0, false, false));
            hit(player, spec, target, element, damage(spec.shape, power), power, UP);
        }

        @Override
        boolean step() {
            // A dead or removed captive frees the bind at once. While held, horizontal motion is
            // cut to a fifth each tick and vertical motion to zero on the ground, 60 percent in
            // the air.
            if (!target.isAlive() || target.isRemoved()) return true;
            // Crystal, bubble and vines stay where they formed; the others follow their prisoner.
            if (fx.kind() != SpellFxEntity.Kind.CRYSTAL && fx.kind() != SpellFxEntity.Kind.BUBBLE
                    && fx.kind() != SpellFxEntity.Kind.VINES)
                fx.setPos(target.position());
            // Held: movement is throttled.
            target.setDeltaMovement(target.getDeltaMovement().multiply(0.2, target.onGround() ? 0 : 0.6, 0.2));
            // SUFFOCATE drains 10 air per tick down to -20.
            if (spec.has(Flag.SUFFOCATE)) {
                // Air drains while held.
                target.setAirSupply(Math.max(-20, target.getAirSupply() - 10));
            }
            // Every 20 ticks after the first the captive takes a quarter of the spell damage times
            // the spec pulse; SUFFOCATE deals it as drowning damage.
            if (age > 0 && age % 20 == 0) {
                float tick = damage(spec.shape, power) * 0.25F * spec.pulse;
                if (spec.has(Flag.SUFFOCATE))
                    target.hurt(level.damageSources().drown(), tick);
                else
                    SpellTargeting.hitWithSpell(caster, target, element, tick, power, UP);
            }
            return false;
        }

        @Override
        void end() {
            // Rooting is removed before anything else, however the bind ended.
            target.removeEffect(ModEffects.ROOTED);
            // BURST fires only when the bind ran to the end and the captive lives, for 1.5 times
            // the spell damage.
            if (spec.has(Flag.BURST) && target.isAlive() && age >= duration - 1) {
                // The cage answers with force: a detonation center-mass.
                hit(caster, spec, target, element, damage(spec.shape, power) * 1.5F, power, UP);
                SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, element,
                        target.position().add(0, target.getBbHeight() * 0.5, 0), UP, power,
                        Math.max(1.2F, target.getBbWidth() * 1.5F), 0, 14, spec.tintFor(spell), caster);
                strikeSound(level, spec, element, target.position());
            }
            // Air left below zero by suffocation is raised back to zero.
            if (target.getAirSupply() < target.getMaxAirSupply() && spec.has(Flag.SUFFOCATE))
                target.setAirSupply(Math.max(0, target.getAirSupply()));
            // A crystal in a BURST bind that ran its full course is left in place; a crystal cut
            // short is finished, and every other effect is discarded.
            if (!fx.isRemoved()) {
                // A bursting crystal cut short shatters; one that ran its course is
                // left to the burst. Everything else simply vanishes.
                if (spec.has(Flag.BURST) && fx.kind() == SpellFxEntity.Kind.CRYSTAL) {
                    if (age < duration - 1) fx.finish();
                } else {
                    fx.discard();
                }
            }
        }
    }

    private static boolean pull(ServerPlayer player, SpellData data, Spec spec) {
        Vec3 centre = aimedGround(player, data.getRange());
        // Radius is the spec area (4 if unset) plus 0.06 per power, at least 2.5.
        float radius = Math.max(2.5F, (spec.area > 0 ? spec.area : 4) + data.getPower() * 0.06F);
        // A duration of 0 defaults to 30 ticks; the result is at least 20.
        int duration = Math.max(20, data.getDuration() > 0 ? data.getDuration() : 30);
        SpellShapes.add(new PullCast(player, data, spec, centre, radius, duration));
        return true;
    }

    private static final class PullCast extends SpellShapes.Cast {
        final Spec spec;
        final Vec3 centre;
        final float radius;
        final Set<UUID> struck = new HashSet<>();

        PullCast(ServerPlayer player, SpellData data, Spec spec, Vec3 centre, float radius, int duration) {
            super(player, data.getElement(), data.getPower(), duration);
            this.spec = spec;
            this.centre = centre;
            this.radius = radius;
            // The vortex visual is spawned once for the whole duration and is not kept as a field.
            show(player, data, spec, spec.fx != null ? spec.fx : SpellFxEntity.Kind.VORTEX,
                    centre, UP, radius * 0.8F, spec.height, duration, null);
        }

        @Override
        boolean step() {
            // Bodies are pulled from 1.5 times the radius, but only those inside the radius take
            // damage.
            double range = radius * 1.5;
            // A well pulls toward its raised centre; the rest pull just above the ground.
            Vec3 well = centre.add(0, spec.fx == SpellFxEntity.Kind.WELL ? 1.2 : 0.5, 0);
            for (LivingEntity target : around(caster, centre, range, 4)) {
                Vec3 toward = well.subtract(target.position());
                double distance = toward.length();
                // The pull is capped and eases off toward the edge.
                if (distance > 0.8) {
                    // With power 20 the base pull is 0.28, reduced linearly with distance to half
                    // at range plus one; bodies within 0.8 of the centre are left alone so they do
                    // not overshoot.
                    double speed = Math.min(0.45, 0.12 + power * 0.008)
                            * (1.0 - (distance / (range + 1)) * 0.5);
                    Vec3 pull = toward.normalize().scale(speed);
                    // Any downward part of the pull is dropped and a small lift added, so bodies
                    // are never driven into the ground.
                    SpellShapes.fling(target, pull.x, Math.max(0, pull.y) + 0.02, pull.z);
                }
                // Bodies inside the radius take full damage the first time the set sees them, then
                // half damage on each tick where age modulo 20 is 10.
                if (distance <= radius && (age % 20 == 10 || struck.add(target.getUUID())))
                    LoreSpells.hit(caster, spec, target, element,
                            LoreSpells.damage(spec.shape, power) * (age % 20 == 10 ? 0.5F : 1), power,
                            toward.normalize());
            }
            // Other casters' projectiles near the centre are slowed and bent toward it, or
            // swallowed near the middle with SWALLOW.
            for (Projectile projectile : level.getEntitiesOfClass(Projectile.class,
                    new AABB(well, well).inflate(radius), p -> p.getOwner() != caster)) {
                if (spec.has(Flag.SWALLOW) && projectile.position().distanceTo(well) < radius * 0.5) {
                    // Swallowed near the centre.
                    level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                            projectile.getX(), projectile.getY(), projectile.getZ(),
                            8, 0.1, 0.1, 0.1, 0.05);
                    projectile.discard();
                } else {
                    // Each tick the projectile keeps 85 percent of its speed and gains 0.05 toward
                    // the centre, so it spirals in rather than turning at once.
                    projectile.setDeltaMovement(projectile.getDeltaMovement().scale(0.85)
                            .add(well.subtract(projectile.position()).normalize().scale(0.05)));
                }
            }
            return false;
        }
    }

    private static boolean push(ServerPlayer player, SpellData data, Spec spec) {
        ServerLevel level = player.serverLevel();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // Flat facing, for the shove direction and the gale.
        Vec3 dir = flatLook(player);
        float range = data.getRange();
        float power = data.getPower();
        // Default full cone of 90 degrees, so targets must be within 45 degrees of the look.
        double cos = Math.cos(Math.toRadians((spec.spread > 0 ? spec.spread : 90) / 2.0));
        float damage = LoreSpells.damage(spec.shape, power);
        // Shove is 0.8 plus 0.05 per power, capped at 1.4 times the configured wind push limit.
        double shove = Math.min(ManaProgressionConfig.configured(ManaProgressionConfig.MAX_WIND_PUSH)
                * 1.4, 0.8 + power * 0.05);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(range), e -> SpellTargeting.canSpellAffect(player, e))) {
            Vec3 to = target.getBoundingBox().getCenter().subtract(eye);
            double d = to.length();
            if (d > range + target.getBbWidth()) continue;
            // Bodies within 1.2 blocks are pushed whatever their angle.
            if (d >= 1.2 && to.normalize().dot(look) < cos) continue;
            // A body directly above or below the eye has no horizontal direction, so it is pushed
            // along the caster's flat facing.
            Vec3 away = new Vec3(to.x, 0, to.z).lengthSqr() < 1.0E-4 ? dir : new Vec3(to.x, 0, to.z).normalize();
            // Nearer bodies are shoved harder: at range plus one the weight falls to one half.
            double weight = 1.0 - (d / (range + 1)) * 0.5;
            hit(player, spec, target, data.getElement(), damage, power, away);
            SpellShapes.fling(target, away.x * shove * weight, 0.3 + shove * 0.2, away.z * shove * weight);
        }
        // Projectiles in the cone are sent back outward.
        for (Projectile projectile : level.getEntitiesOfClass(Projectile.class,
                player.getBoundingBox().inflate(range), p -> p.getOwner() != player)) {
            Vec3 to = projectile.position().subtract(eye);
            // Projectiles need to be inside the range and the cone, with no close exemption; their
            // speed is kept but is at least 0.6, pointing straight away from the eye.
            if (to.lengthSqr() < range * range && to.normalize().dot(look) >= cos) {
                projectile.setDeltaMovement(to.normalize().scale(
                        Math.max(0.6, projectile.getDeltaMovement().length())));
                projectile.hurtMarked = true;
            }
        }
        // DISPEL works on a sphere centred half the range ahead with 0.6 of the range as radius.
        if (spec.has(Flag.DISPEL)) dispel(player, player.position().add(dir.scale(range * 0.5)), range * 0.6);
        SpellFxEntity.spawn(level, spec.fx != null ? spec.fx : SpellFxEntity.Kind.GALE, data.getElement(),
                player.position().add(dir.scale(0.6)).add(0, 0.1, 0), dir, power, range, 0,
                14, spec.tintFor(data), player);
        return true;
    }

    private static boolean field(ServerPlayer player, SpellData data, Spec spec) {
        // A negative area places the field on the caster with the spell range as radius; otherwise
        // it sits on the aimed ground, sized by area (3 if unset) plus 0.06 per power, at least 2
        // either way.
        Vec3 centre = spec.area < 0 ? player.position() : aimedGround(player, data.getRange());
        float radius = spec.area < 0 ? Math.max(2, data.getRange())
                : Math.max(2, (spec.area > 0 ? spec.area : 3) + data.getPower() * 0.06F);
        SpellShapes.add(new FieldCast(player, data, spec, centre, radius));
        return true;
    }

    /** A lasting area that pulses every half second. Stasis suspends what is inside
     * and gives projectiles back on release; a cage holds bodies at its rim. */
    private static final class FieldCast extends SpellShapes.Cast {
        final SpellData spell;
        final Spec spec;
        final Vec3 centre;
        final float radius;
        final SpellFxEntity fx;
        /** Projectiles held in stasis, with what to give them back. */
        final Map<Projectile, Vec3> held = new HashMap<>();

        FieldCast(ServerPlayer player, SpellData spell, Spec spec, Vec3 centre, float radius) {
            // The field lasts at least 20 ticks.
            super(player, spell.getElement(), spell.getPower(), Math.max(20, spell.getDuration()));
            this.spell = spell;
            this.spec = spec;
            this.centre = centre;
            this.radius = radius;
            SpellFxEntity.Kind kind = spec.fx != null ? spec.fx : SpellFxEntity.Kind.FIELD;
            // A storm effect stands exactly on the centre; every other field effect sits 0.05
            // above the ground.
            this.fx = show(player, spell, spec, kind,
                    kind == SpellFxEntity.Kind.STORM ? centre : centre.add(0, 0.05, 0),
                    UP, radius, spec.height, duration, null);
        }

        @Override
        boolean step() {
            // Stasis and cage are applied on every tick; only damage and boons wait for the
            // half-second pulse.
            if (spec.has(Flag.STASIS)) stillTime();
            if (spec.has(Flag.CAGE)) holdIn();
            // The pulse falls on ages 5, 15, 25 and so on.
            if (age % 10 != 5) return false;
            // Pulse damage is the spell damage times the spec pulse; a zero result applies only
            // the hexes.
            float tick = LoreSpells.damage(spec.shape, power) * spec.pulse;
            for (LivingEntity target : around(caster, centre, radius, 3)) {
                // A field hangs at a place, not over the whole column above it:
                // only bodies close to its floor or inside its height thrum.
                if (target.getY() >= centre.y + 3.5 || target.getY() <= centre.y - 1.5) continue;
                Vec3 outward = target.position().subtract(centre).normalize();
                if (tick > 0) hit(caster, spec, target, element, tick, power, outward);
                else hexes(caster, spec, target, power, outward, 0);
            }
            // With ALLIES, friends within the radius plus 0.5 get each boon for 30 ticks,
            // refreshed every pulse, with amplifier up to 2 at power 50.
            if (spec.has(Flag.ALLIES) && !spec.boons.isEmpty()) {
                for (LivingEntity ally : level.getEntitiesOfClass(LivingEntity.class,
                        new AABB(centre, centre).inflate(radius, 3, radius),
                        e -> isAlly(caster, e) && e.position().distanceTo(centre) <= radius + 0.5))
                    for (Boon boon : spec.boons)
                        ally.addEffect(boon(boon, 30, Math.min(2, (int) (power / 25f))));
            }
            // Elemental climates tick on the long clock.
            if (age % 40 == 5 && tick > 0) SpellEnvironment.affect(level, centre, radius, element);
            return false;
        }

        private void stillTime() {
            // Bodies inside are stopped and given 6-tick root and paralysis each tick, so the hold
            // lapses a few ticks after the field ends.
            for (LivingEntity entity : around(caster, centre, radius, radius)) {
                entity.setDeltaMovement(Vec3.ZERO);
                entity.hurtMarked = true;
                entity.addEffect(new MobEffectInstance(ModEffects.ROOTED, 6, 0, false, false));
                entity.addEffect(new MobEffectInstance(ModEffects.PARALYZED, 6, 0, false, false));
            }
            for (Projectile projectile : level.getEntitiesOfClass(Projectile.class,
                    new AABB(centre, centre).inflate(radius), p -> p.getOwner() != caster)) {
                // Only the first sight of a projectile records its velocity and turns off its
                // gravity, so the saved velocity is the one it came in with.
                held.computeIfAbsent(projectile, p -> {
                    p.setNoGravity(true);
                    return p.getDeltaMovement();
                });
                projectile.setDeltaMovement(Vec3.ZERO);
                projectile.hurtMarked = true;
            }
        }

        private void holdIn() {
            // Searches 1.5 blocks past the rim so bodies just outside are caught as well.
            for (LivingEntity entity : around(caster, centre, radius + 1.5, 3)) {
                Vec3 rel = new Vec3(entity.getX() - centre.x, 0, entity.getZ() - centre.z);
                double distance = rel.length();
                // Bodies near the rim are pushed back toward the centre.
                if (distance > radius - 0.8 && distance < radius + 1.5 && distance > 1.0E-3) {
                    // Bodies in the band from 0.8 inside the rim to 1.5 outside are moved at 0.35
                    // toward the centre; upward motion is kept, downward dropped.
                    Vec3 inward = rel.normalize().scale(-0.35);
                    entity.setDeltaMovement(inward.x, Math.max(0, entity.getDeltaMovement().y), inward.z);
                    entity.hurtMarked = true;
                }
            }
        }

        @Override
        void end() {
            // Every projectile still present gets its gravity and saved velocity back; removed
            // ones are skipped.
            held.forEach((projectile, velocity) -> {
                if (!projectile.isRemoved()) {
                    projectile.setNoGravity(false);
                    projectile.setDeltaMovement(velocity);
                    projectile.hurtMarked = true;
                }
            });
            held.clear();
            if (!fx.isRemoved()) fx.discard();
        }
    }

    /* ------------------------------------------------------------ the worn */

    /** The active auras, by caster. */
    private static final Map<UUID, List<AuraCast>> WORN = new HashMap<>();

    private static boolean aura(ServerPlayer player, SpellData data, Spec spec) {
        // Auras last at least 40 ticks; boon strength gains one amplifier per 25 power, capped at
        // 3.
        int duration = Math.max(40, data.getDuration());
        int amp = Math.min(3, (int) (data.getPower() / 25f));
        // Casting again retunes: same mode, new numbers.
        List<AuraCast> mine = WORN.getOrDefault(player.getUUID(), List.of());
        // Only casts of this same spec are removed, so other auras keep running. The loop walks a
        // copy, so the list can change while the matching casts are removed.
        new ArrayList<>(mine).stream().filter(c -> c.spec == spec)
                .forEach(c -> SpellShapes.removeIf(x -> x == c));
        // Boons are given once for the whole aura duration rather than refreshed by the cast.
        for (Boon boon : spec.boons) player.addEffect(boon(boon, duration, amp));
        SpellShapes.add(new AuraCast(player, data, spec, duration));
        return true;
    }

    /**
     * Maps a boon to its effect with amplifier rules per boon: at amp 3, SPEED gets 3, RESIST gets
     * 1 and FIRE_RES gets 0.
     */
    private static MobEffectInstance boon(Boon boon, int duration, int amp) {
        Holder<MobEffect> effect = switch (boon) {
            case SPEED -> MobEffects.MOVEMENT_SPEED;
            case HASTE -> MobEffects.DIG_SPEED;
            case STRENGTH -> MobEffects.DAMAGE_BOOST;
            case RESIST -> MobEffects.DAMAGE_RESISTANCE;
            case JUMP -> MobEffects.JUMP;
            case REGEN -> MobEffects.REGENERATION;
            case FIRE_RES -> MobEffects.FIRE_RESISTANCE;
            case WATER_BREATH -> MobEffects.WATER_BREATHING;
            case SLOW_FALL -> MobEffects.SLOW_FALLING;
            case ABSORB -> MobEffects.ABSORPTION;
            case NIGHT_VISION -> MobEffects.NIGHT_VISION;
            case IMPULSE -> ModEffects.IMPULSE;
            case FORESIGHT -> ModEffects.FORESIGHT;
            case INVISIBLE -> MobEffects.INVISIBILITY;
        };
        int amplifier = switch (boon) {
            // Effects that are only on or off always get amplifier 0.
            case FIRE_RES, WATER_BREATH, SLOW_FALL, NIGHT_VISION, FORESIGHT, INVISIBLE -> 0;
            // Resistance, regeneration and absorption stop at amplifier 1.
            case RESIST, REGEN, ABSORB -> Math.min(1, amp);
            default -> amp;
        };
        // Not ambient, with particles shown and an icon.
        return new MobEffectInstance(effect, duration, amplifier, false, true, true);
    }

    /** Wears until its timer runs or it is overwritten. */
    private static final class AuraCast extends SpellShapes.Cast {
        final SpellData spell;
        final Spec spec;
        final SpellFxEntity fx;
        boolean spent;

        /**
         * Registers in WORN as it is built, so onIncomingDamage can see it from the first tick.
         */
        AuraCast(ServerPlayer player, SpellData spell, Spec spec, int duration) {
            super(player, spell.getElement(), spell.getPower(), duration);
            this.spell = spell;
            this.spec = spec;
            // Without FOLLOW the effect is attached to the wearer; with FOLLOW it stands free and
            // step moves it to the caster each tick. Width defaults to 1.6 unless the spec is
            // wider than 1.
            this.fx = show(player, spell, spec, spec.fx != null ? spec.fx : SpellFxEntity.Kind.AURA,
                    player.position(), UP, spec.width > 1 ? spec.width : 1.6F, spec.fxExtra,
                    duration, spec.has(Flag.FOLLOW) ? null : player);
            WORN.computeIfAbsent(player.getUUID(), x -> new ArrayList<>()).add(this);
            // Resistance amplifier is 2 plus one per 40 power, capped at 4; the root is removed in
            // end, while resistance runs out on its own.
            if (spec.has(Flag.ANCHOR)) {
                // Immovable without freezing: rooted in place, far more resistant,
                // still able to cast and fight from where they stand.
                player.addEffect(new MobEffectInstance(ModEffects.ROOTED, duration, 0, false, false));
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, duration,
                        Math.min(4, 2 + (int) (spell.getPower() / 40f)), false, false, true));
            }
            // At power 50 the growth is 1.25: scale +1.25, both reach attributes +2.5, attack +5
            // and knockback resistance +0.75; growth is capped at 2 and knockback resistance at 1.
            if (spec.has(Flag.GROW)) {
                float by = Math.min(2F, 0.5F + spell.getPower() * 0.015F);
                modifier(player, Attributes.SCALE, by);
                modifier(player, Attributes.ENTITY_INTERACTION_RANGE, by * 2);
                modifier(player, Attributes.BLOCK_INTERACTION_RANGE, by * 2);
                modifier(player, Attributes.ATTACK_DAMAGE, by * 4);
                modifier(player, Attributes.KNOCKBACK_RESISTANCE, Math.min(1.0, by * 0.6));
            }
        }

        /**
         * Removes any modifier with the same id first, so recasting replaces the growth instead of
         * failing on a duplicate id.
         */
        private static void modifier(ServerPlayer player, Holder<Attribute> attribute, double amount) {
            AttributeInstance instance = player.getAttribute(attribute);
            if (instance == null) return;
            instance.removeModifier(GROWTH);
            instance.addTransientModifier(new AttributeModifier(GROWTH, amount, AttributeModifier.Operation.ADD_VALUE));
        }

        /**
         * Overridden to report that this cast cannot be evicted.
         */
        @Override
        boolean evictable() { return false; }

        @Override
        boolean step() {
            // A spent aura, one whose rebirth was used, ends on its next step.
            if (spent) return true;
            if (spec.has(Flag.FOLLOW) && !fx.isRemoved()) fx.setPos(caster.position());
            // Radius for pulse damage and deflection grows 0.02 per power from the spec width, at
            // least 1.5.
            float radius = Math.max(1.5F, spec.width + power * 0.02F);
            // Periodic damage around the wearer; edged auras deal theirs through weapon hits instead.
            if (spec.damage > 0 && !spec.has(Flag.EDGE) && age % 20 == 10) {
                // Hits every 20 ticks, starting at age 10, for spell damage times the pulse.
                float tick = LoreSpells.damage(spec.shape, power) * spec.pulse;
                for (LivingEntity target : around(caster, caster.position(), radius, 2))
                    LoreSpells.hit(caster, spec, target, element, tick, power,
                            target.position().subtract(caster.position()).normalize());
            }
            // Deflection runs every tick, one block beyond the aura radius.
            if (spec.has(Flag.DEFLECT)) deflect(radius + 1);
            // Every 40 ticks bodies within 24 plus 0.2 per power glow for 50 ticks, which overlaps
            // the next refresh and keeps them lit.
            if (spec.has(Flag.REVEAL) && age % 40 == 0)
                for (LivingEntity target : around(caster, caster.position(), 24 + power * 0.2F, 12))
                    target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 50, 0, false, false));
            return false;
        }

        /**
         * Works around the wearer's mid-height so projectiles at head or chest height are caught.
         */
        private void deflect(float radius) {
            Vec3 centre = caster.position().add(0, caster.getBbHeight() * 0.5, 0);
            for (Projectile projectile : level.getEntitiesOfClass(Projectile.class,
                    new AABB(centre, centre).inflate(radius), p -> p.getOwner() != caster)) {
                Vec3 velocity = projectile.getDeltaMovement();
                Vec3 to = centre.subtract(projectile.position());
                // Projectiles that are still or already moving away are left alone.
                if (velocity.lengthSqr() <= 1.0E-4 || velocity.dot(to) <= 0) continue;
                // Turn it sideways at the same speed, never back the way it came.
                Vec3 tangent = new Vec3(-to.z, 0, to.x).normalize()
                        .scale(velocity.length());
                projectile.setDeltaMovement(tangent.add(0, 0.2, 0));
                projectile.hurtMarked = true;
                level.sendParticles(SpellParticleEffects.particle(element),
                        projectile.getX(), projectile.getY(), projectile.getZ(), 3, 0.1, 0.1, 0.1, 0.05);
            }
        }

        @Override
        void end() {
            // Leaves WORN clean: the cast is removed and the caster's entry dropped when it was
            // the last.
            List<AuraCast> mine = WORN.get(caster.getUUID());
            if (mine != null) {
                mine.remove(this);
                if (mine.isEmpty()) WORN.remove(caster.getUUID());
            }
            // Only the root is removed; the resistance from ANCHOR runs its own course.
            if (spec.has(Flag.ANCHOR)) caster.removeEffect(ModEffects.ROOTED);
            // Each of the five attributes GROW changed loses the growth modifier.
            if (spec.has(Flag.GROW)) for (Holder<Attribute> a : List.of(Attributes.SCALE,
                    Attributes.ENTITY_INTERACTION_RANGE, Attributes.BLOCK_INTERACTION_RANGE,
                    Attributes.ATTACK_DAMAGE, Attributes.KNOCKBACK_RESISTANCE)) {
                AttributeInstance instance = caster.getAttribute(a);
                if (instance != null) instance.removeModifier(GROWTH);
            }
            if (!fx.isRemoved()) fx.discard();
        }
    }

    /**
     * One id shared by all growth modifiers; ids are per attribute, so the five can coexist and be
     * found again by removal.
     */
    private static final ResourceLocation GROWTH =
            ResourceLocation.fromNamespaceAndPath("tbatec", "lore_growth");

    /** Rebirth and edged auras answer incoming damage here. */
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Runs only on the server side; a client-side event returns at once.
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide) return;
        DamageSource source = event.getSource();
        // Rebirth only guards a blow at least as large as the player's health, and not damage that
        // bypasses invulnerability.
        if (victim instanceof ServerPlayer player && event.getAmount() >= player.getHealth()
                && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            List<AuraCast> mine = WORN.get(player.getUUID());
            // The first unspent REBIRTH aura cancels the damage; the loop walks a copy of the
            // list.
            if (mine != null) for (AuraCast cast : List.copyOf(mine))
                if (cast.spec.has(Flag.REBIRTH) && !cast.spent) {
                    event.setCanceled(true);
                    rebirth(player, cast);
                    return;
                }
        }
        // Edges apply only to direct hits made by the player, not spell damage, and only on bodies
        // spells may affect.
        if (source.getEntity() instanceof ServerPlayer player && source.getDirectEntity() == player
                && !SpellDamage.isSpell(source) && SpellTargeting.canSpellAffect(player, victim)) {
            List<AuraCast> mine = WORN.get(player.getUUID());
            if (mine == null) return;
            for (AuraCast cast : List.copyOf(mine)) {
                if (!cast.spec.has(Flag.EDGE)) continue;
                Spec spec = cast.spec;
                Vec3 out = victim.position().subtract(player.position());
                Vec3 flat = new Vec3(out.x, 0, out.z);
                Vec3 dir = flat.lengthSqr() < 1.0E-4 ? player.getLookAngle() : flat.normalize();
                // Each EDGE aura adds its spell damage times the pulse, so two edged auras stack.
                event.setAmount(event.getAmount() + damage(spec.shape, cast.power) * spec.pulse);
                // The dealt value is the whole raised amount, including earlier edges, so DRAIN
                // heals from all of it.
                hexes(player, spec, victim, cast.power, dir, event.getAmount());
                SpellShapes.doElementOnHit(cast.element, victim, cast.power, dir);
                // Crescent edges also loose a fan of half-power bolts.
                if (spec.style == BoltEntity.Style.CRESCENT && spec.count > 0) {
                    // CRESCENT edges also fire count half-power bolts from the eye with a range of
                    // 12.
                    Vec3 eye = player.getEyePosition();
                    for (int i = 0; i < spec.count; i++) {
                        // Bolts fan evenly about the look: count 3 turns them by -0.25, 0 and
                        // +0.25 radians.
                        float turn = (i - (spec.count - 1) / 2F) * 0.25F;
                        launch(player, cast.spell, spec, eye, player.getLookAngle().yRot(turn),
                                cast.power * 0.5F, 12);
                    }
                }
                if (victim.level() instanceof ServerLevel level)
                    level.sendParticles(SpellParticleEffects.particle(cast.element),
                            victim.getX(), victim.getY() + victim.getBbHeight() * 0.6, victim.getZ(),
                            8, 0.3, 0.3, 0.3, 0.08);
            }
        }
    }

    /** Cancels a lethal blow: half health, fresh effects, and a burst around the wearer. */
    private static void rebirth(ServerPlayer player, AuraCast cast) {
        // Marked spent first, so the same aura cannot fire twice and it ends on its next step.
        cast.spent = true;
        ServerLevel level = player.serverLevel();
        // Half of max health, but never below 1.
        player.setHealth(Math.max(1, player.getMaxHealth() * 0.5F));
        player.removeAllEffects();
        // All effects are stripped before these are added, so harmful ones go too; resistance
        // amplifier 3 is level IV for 2 seconds.
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1));
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 200, 0));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, 3));
        // The burst reaches 4 blocks plus up to 4 more at power 80 and deals double spell damage.
        float radius = 4 + Math.min(4, cast.power * 0.05F);
        for (LivingEntity enemy : around(player, player.position(), radius, 3))
            hit(player, cast.spec, enemy, cast.element, damage(cast.spec.shape, cast.power) * 2,
                    cast.power, enemy.position().subtract(player.position()).normalize());
        int tint = cast.spec.tintFor(cast.spell);
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.COLUMN, cast.element, player.position(), UP,
                cast.power, 1.6F, 12, 30, tint, player);
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.CIRCLE, cast.element, player.position(), UP,
                cast.power, radius, 0, 14, tint, player);
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.WINGS, cast.element, player.position(), UP,
                cast.power, 3F, 0, 40, tint, player);
        level.playSound(null, player.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1f, 1.2f);
        level.playSound(null, player.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.2f, 0.6f);
    }

    /* ------------------------------------------------------------ traversal */

    private static boolean blink(ServerPlayer player, SpellData data, Spec spec) {
        ServerLevel level = player.serverLevel();
        // With height and no phasing, blink travels level; otherwise along the look.
        Vec3 look = player.getLookAngle();
        // When the spec has height and no PHASE the blink stays level; otherwise it follows the
        // look, pitch included.
        Vec3 dir = spec.height > 0 && !spec.has(Flag.PHASE) ? flatLook(player) : look;
        Vec3 from = player.position();
        float range = data.getRange();
        Vec3 to = from;
        // Tests the player's box at each half-block step. Without PHASE the first blocked step
        // stops the search; with PHASE blocked steps are skipped and the last clear spot within
        // range is kept.
        for (double step = 0.5; step <= range; step += 0.5) {
            Vec3 next = from.add(dir.scale(step));
            if (level.noCollision(player, player.getDimensions(player.getPose()).makeBoundingBox(next)))
                to = next;
            else if (!spec.has(Flag.PHASE)) break;
        }
        // A blink that would move less than 1 block fails and costs no effects.
        if (to.distanceToSqr(from) < 1) return false;
        float power = data.getPower();
        float damage = LoreSpells.damage(spec.shape, power);
        int tint = spec.tintFor(data);
        // Everything standing in the ground you cross catches the edge.
        if (damage > 0) {
            // Bodies are hit if their box, grown by 0.8 plus half the spec width, crosses the path
            // drawn at hip height.
            AABB band = new AABB(from, to).inflate(1 + spec.width * 0.5, 1, 1 + spec.width * 0.5);
            for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, band,
                    e -> SpellTargeting.canSpellAffect(player, e)))
                if (target.getBoundingBox().inflate(0.8 + spec.width * 0.5)
                        .clip(from.add(0, 0.9, 0), to.add(0, 0.9, 0)).isPresent())
                    LoreSpells.hit(player, spec, target, data.getElement(), damage, power, dir);
        }
        Vec3 along = to.subtract(from);
        SpellFxEntity.spawn(level, spec.fx != null ? spec.fx : SpellFxEntity.Kind.LASH,
                data.getElement(), from.add(0, 0.9, 0), along, power, 1, 0, 10, tint, player);
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, data.getElement(),
                from.add(0, 0.2, 0), UP, power, 1, 0, 10, tint, player);
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, data.getElement(),
                to.add(0, 0.2, 0), UP, power, 1, 0, 10, tint, player);
        // The fall distance is reset and a small push along the blink direction is kept so the
        // landing does not stop dead.
        player.teleportTo(to.x, to.y, to.z);
        player.resetFallDistance();
        player.setDeltaMovement(dir.scale(0.3));
        player.hurtMarked = true;
        // Blink boons last 40 ticks plus 2 per power at amplifier 0.
        for (Boon boon : spec.boons) player.addEffect(boon(boon, 40 + (int) (power * 2), 0));
        return true;
    }

    /** Springs along the look direction, striking around the take-off point. */
    private static boolean leap(ServerPlayer player, SpellData data, Spec spec) {
        ServerLevel level = player.serverLevel();
        Vec3 look = player.getLookAngle();
        float power = data.getPower();
        // Forward strength grows with range and is capped at 2.6: range 16 gives 2.08.
        double forward = Math.min(2.6, 0.8 + data.getRange() * 0.08);
        // Upward speed is at least 0.6, so a downward look still leaves the ground.
        Vec3 jump = new Vec3(look.x * forward,
                Math.max(0.6, look.y * forward + spec.height * 0.15),
                look.z * forward);
        float damage = LoreSpells.damage(spec.shape, power);
        Vec3 at = player.position();
        // Bodies around the take-off point are struck before the caster is launched; a spec with
        // no damage and no hex skips the search.
        if (damage > 0 || spec.hex != Hex.NONE)
            for (LivingEntity target : around(player, at, 2.5F + spec.width, 2)) {
                Vec3 out = target.position().subtract(at).normalize();
                if (damage > 0) hit(player, spec, target, data.getElement(), damage, power, out);
                else hexes(player, spec, target, power, out, 0);
            }
        player.setDeltaMovement(jump);
        player.hurtMarked = true;
        player.resetFallDistance();
        // Slow falling lasts 40 ticks plus 2 per power, so the landing is soft.
        player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 40 + (int) (power * 2), 0, false, false, true));
        for (Boon boon : spec.boons) player.addEffect(boon(boon, 60 + (int) (power * 2), 0));
        int tint = spec.tintFor(data);
        show(player, data, spec, spec.fx != null ? spec.fx : SpellFxEntity.Kind.GUST,
                at, UP, 1.6F + spec.width * 0.5F, 3, 26, null);
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, data.getElement(), at.add(0, 0.1, 0), UP,
                power, 1.4F, 0, 12, tint, player);
        groundDust(level, at, 1.5F);
        return true;
    }

    /** Allies for spell purposes: the caster, other non-spectator players, and tamed animals. */
    static boolean isAlly(ServerPlayer player, LivingEntity creature) {
        // The caster counts as an ally even when the later checks would reject them.
        if (creature == player) return true;
        // Enemies, dead creatures and wraiths are never allies.
        if (creature instanceof Enemy || !creature.isAlive()
                || Wraiths.isWraith(creature)) return false;
        if (creature instanceof Player ally)
            return !ally.isSpectator();
        // Any tamed animal counts, whoever tamed it.
        return creature instanceof TamableAnimal animal && animal.isTame();
    }

    private static boolean heal(ServerPlayer player, SpellData data, Spec spec) {
        ServerLevel level = player.serverLevel();
        float power = data.getPower();
        float amount = LoreSpells.damage(spec.shape, power);
        // The heal covers the spell range, at least 2 blocks, with allies measured by distance to
        // the caster.
        float radius = Math.max(2, data.getRange());
        int tint = spec.tintFor(data);
        int touched = 0;
        // Allies include the caster, so the caster is always among those healed.
        for (LivingEntity ally : level.getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(radius),
                e -> isAlly(player, e) && e.distanceTo(player) <= radius)) {
            // Poison and wither are always purged; with SCORCH every harmful effect goes. The
            // effect list is copied first because removing effects changes it.
            if (amount > 0) ally.heal(amount);
            // Purges poison and wither; with SCORCH, every harmful effect.
            for (MobEffectInstance effect : List.copyOf(ally.getActiveEffects()))
                if (effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL
                        && (spec.has(Flag.SCORCH) || effect.getEffect() == MobEffects.POISON
                        || effect.getEffect() == MobEffects.WITHER))
                    ally.removeEffect(effect.getEffect());
            // Boons last 60 ticks plus 3 per power at amplifier 0.
            for (Boon boon : spec.boons)
                ally.addEffect(boon(boon, 60 + (int) (power * 3), 0));
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, data.getElement(),
                    ally.position().add(0, 0.1, 0), UP, power, 1, 0, 16, tint, player);
            touched++;
        }
        // SCORCH also hits foes for 60 percent of the heal amount and sets them burning for at
        // least 80 ticks.
        if (spec.has(Flag.SCORCH)) {
            for (LivingEntity foe : around(player, player.position(), radius, 3)) {
                hit(player, spec, foe, data.getElement(), amount * 0.6F, power,
                        foe.position().subtract(player.position()).normalize());
                foe.setRemainingFireTicks(Math.max(foe.getRemainingFireTicks(), 80));
            }
        }
        show(player, data, spec, spec.fx != null ? spec.fx : SpellFxEntity.Kind.SANCTUARY,
                player.position().add(0, 0.05, 0), UP, radius, spec.height, 24, null);
        // Success means at least one ally was touched.
        return touched > 0;
    }

    /* -------------------------------------------------------------- advanced */

    /** A serpent that travels out from the caster's hand, steering toward the
     * nearest foe ahead of it. */
    private static boolean serpent(ServerPlayer player, SpellData data, Spec spec) {
        Vec3 look = player.getLookAngle();
        // The serpent starts 1.2 blocks ahead of the eye and 0.3 below it.
        Vec3 hand = player.getEyePosition().add(look.scale(1.2)).add(0, -0.3, 0);
        SpellShapes.add(new SerpentCast(player, data, spec, hand, look));
        return true;
    }

    private static final class SerpentCast extends SpellShapes.Cast {
        final SpellData spell;
        final Spec spec;
        final SpellFxEntity fx;
        final Set<UUID> struck = new HashSet<>();
        Vec3 head, dir;
        double travelled;

        SerpentCast(ServerPlayer player, SpellData spell, Spec spec, Vec3 hand, Vec3 look) {
            // Lasts long enough to cover the range at its speed, at least 0.3, plus 4 ticks.
            super(player, spell.getElement(), spell.getPower(),
                    Mth.ceil(spell.getRange() / Math.max(0.3F, spell.getSpeed())) + 4);
            this.spell = spell;
            this.spec = spec;
            this.head = hand;
            this.dir = look.normalize();
            // Thickness is half the spec width plus 0.004 per power, at least 0.35.
            float thickness = Math.max(0.35F, spec.width * 0.5F + spell.getPower() * 0.004F);
            this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.SERPENT, element, hand, dir,
                    power, thickness, spec.height, duration + 6, spec.tintFor(spell), player);
        }

        @Override
        boolean step() {
            float speed = Math.max(0.3F, spell.getSpeed());
            LivingEntity prey = null;
            double best = Double.MAX_VALUE;
            // Prey is sought within 8 blocks of the head.
            for (LivingEntity entity : targets(new AABB(head, head).inflate(8.0))) {
                Vec3 relative = entity.getBoundingBox().getCenter().subtract(head);
                double range = relative.length();
                // Only unstruck bodies within 60 degrees of the heading qualify: the dot product
                // must exceed 0.5.
                if (struck.contains(entity.getUUID()) || range >= best
                        || relative.normalize().dot(dir) <= 0.5) continue;
                best = range;
                prey = entity;
            }
            // Steer toward the nearest unstruck foe ahead.
            if (prey != null) {
                Vec3 steer = prey.getBoundingBox().getCenter().subtract(head).normalize();
                // Each tick the heading keeps 80 percent of itself and turns 20 percent toward the
                // prey, so it curves instead of snapping.
                dir = dir.scale(0.8).add(steer.scale(0.2)).normalize();
            }
            Vec3 advance = head.add(dir.scale(speed));
            // Any block collision along the next step ends the serpent with an impact at the hit
            // point.
            BlockHitResult wall = level.clip(new ClipContext(head, advance,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
            if (wall.getType() != HitResult.Type.MISS) {
                // Anything solid ends it.
                SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, element, wall.getLocation(), dir.reverse(),
                        power, 1.6F, 0, 14, spec.tintFor(spell), caster);
                strikeSound(level, spec, element, wall.getLocation());
                return true;
            }
            head = advance;
            travelled += speed;
            fx.setPos(head);
            fx.setAim(dir);
            // Hit reach follows the effect's current size plus 0.6; each body is hit once.
            float reach = fx.size() + 0.6F;
            float damage = LoreSpells.damage(spec.shape, power);
            for (LivingEntity entity : targets(new AABB(head, head).inflate(reach)))
                if (struck.add(entity.getUUID())) hit(caster, spec, entity, element, damage, power, dir);
            if (age % 4 == 0)
                level.sendParticles(SpellParticleEffects.particle(element),
                        head.x, head.y, head.z, 3, 0.3, 0.3, 0.3, 0.02);
            // Ends once the distance travelled reaches the spell range.
            return travelled >= spell.getRange();
        }

        /**
         * Finishing the effect instead of discarding it, unless something else already removed it.
         */
        @Override
        void end() { if (!fx.isRemoved()) fx.finish(); }
    }

    /** Golems that walk the ground to a foe, wait, and strike. */
    private static boolean golem(ServerPlayer player, SpellData data, Spec spec) {
        // One more golem per 25 power, between 1 and 6.
        int count = Math.max(1, Math.min(6, spec.count + (int) (data.getPower() / 25f)));
        Vec3 look = flatLook(player);
        ServerLevel level = player.serverLevel();
        for (int i = 0; i < count; i++) {
            // Golems fan out 0.6 radians apart, centred on the flat facing, alternately 2.2 and
            // 3.0 blocks out.
            Vec3 offset = look.yRot((float) (count == 1 ? 0 : (i - (count - 1) / 2.0) * 0.6))
                    .scale(2.2 + (i % 2) * 0.8);
            Vec3 spot = player.position().add(offset);
            // A spot with no ground gets no golem, so fewer than count may rise.
            double ground = SpellShapes.findGround(level, spot.x, spot.z, player.getY());
            if (Double.isNaN(ground)) continue;
            SpellShapes.add(new GolemCast(player, data, spec, new Vec3(spot.x, ground, spot.z), look, i));
        }
        return true;
    }

    private static final class GolemCast extends SpellShapes.Cast {
        final SpellData spell;
        final Spec spec;
        final SpellFxEntity fx;
        final float height;
        Vec3 at, facing;
        /**
         * Starting far in the past means no swing is in progress and the first one can begin at
         * once.
         */
        int punchAt = -100;
        LivingEntity mark;

        GolemCast(ServerPlayer player, SpellData spell, Spec spec, Vec3 at, Vec3 facing, int i) {
            // Lasts at least 100 ticks, with each later golem living 3 ticks longer so they fade
            // in turn.
            super(player, spell.getElement(), spell.getPower(), Math.max(100, spell.getDuration()) + i * 3);
            this.spell = spell;
            this.spec = spec;
            this.at = at;
            this.facing = facing;
            // Height adds up to 1.4 at power 140, at least 1.6.
            this.height = Math.max(1.6F, spec.height + Math.min(1.4F, spell.getPower() * 0.01F));
            this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.GOLEM, element, at, facing, power, height,
                    spec.fxExtra, duration, spec.tintFor(spell), player);
            groundDust(level, at, 1.2F);
            level.playSound(null, at.x, at.y, at.z, SoundEvents.IRON_GOLEM_REPAIR, SoundSource.PLAYERS, 0.8F, 0.5F);
        }

        @Override
        boolean step() {
            // The first 12 ticks are the rise, during which the golem neither moves nor strikes.
            if (age < 12) return false; // the rise
            // Retargets every 20 ticks or when the mark is gone, dead or more than 24 blocks from
            // the caster, taking the body nearest the golem within 16 of it.
            if (mark == null || !mark.isAlive() || mark.distanceToSqr(caster) > 24 * 24 || age % 20 == 0) {
                mark = null;
                double best = 16 * 16;
                for (LivingEntity entity : targets(caster.getBoundingBox().inflate(16)))
                    if (entity.distanceToSqr(at) < best) {
                        best = entity.distanceToSqr(at);
                        mark = entity;
                    }
            }
            // With no mark the golem returns to 1.5 blocks behind the caster, along its own
            // facing.
            Vec3 goal = mark != null ? mark.position() : caster.position().add(facing.scale(-1.5));
            Vec3 to = new Vec3(goal.x - at.x, 0, goal.z - at.z);
            double distance = to.length();
            // Reach is 1 plus a third of the height, plus half the mark's width or 1.5 with no
            // mark.
            float reach = 1 + height * 0.35F + (mark == null ? 1.5F : mark.getBbWidth() * 0.5F);
            if (distance > 0.001) facing = to.normalize();
            // Stands and waits, then steps in and swings.
            if (distance > reach && age - punchAt > 10) {
                // Moves at most to the edge of reach: 0.16 plus 0.0008 per power per tick. It
                // waits 10 ticks after a swing before walking again.
                double speed = Math.min(distance - reach, 0.16 + power * 0.0008);
                Vec3 step = at.add(facing.scale(speed));
                double ground = SpellShapes.findGround(level, step.x, step.z, at.y);
                // A step up or down of 1.6 blocks or more is refused and the golem stays put.
                if (!Double.isNaN(ground) && Math.abs(ground - at.y) < 1.6)
                    at = new Vec3(step.x, ground, step.z);
            } else if (mark != null && age - punchAt >= 24) {
                // Within reach and 24 ticks since the last swing, a new swing begins.
                punchAt = age;
            }
            int swing = age - punchAt;
            // The blow lands on the sixth tick of the swing, and only if the mark is still within
            // reach plus 1.
            if (swing == 6 && mark != null && mark.position().distanceTo(at) <= reach + 1) {
                LoreSpells.hit(caster, spec, mark, element, LoreSpells.damage(spec.shape, power),
                        power, facing);
                SpellShapes.fling(mark, facing.x * 0.5, 0.3, facing.z * 0.5);
                SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, element, mark.position().add(0, 0.6, 0),
                        facing, power, 1, 0, 10, spec.tintFor(spell), caster);
                level.playSound(null, at.x, at.y, at.z, SoundEvents.IRON_GOLEM_ATTACK, SoundSource.PLAYERS, 1, 0.6F);
            }
            fx.setPos(at);
            fx.setAim(facing);
            // Integrity runs from 0 to 13 fourteenths over the first 14 ticks of a swing and is 1
            // otherwise.
            fx.setIntegrity(swing >= 0 && swing < 14 ? swing / 14F : 1F);
            if (age % 8 == 0 && distance > reach) groundDust(level, at, 0.5F);
            return false;
        }

        @Override
        void end() {
            // Finished unless already removed, with a last puff of dust where it stood.
            if (!fx.isRemoved()) fx.finish();
            groundDust(level, at, 1.2F);
        }
    }

    /** Rings the aimed ground with walls and strikes everything inside. */
    private static boolean maze(ServerPlayer player, SpellData data, Spec spec) {
        Vec3 centre = aimedGround(player, data.getRange());
        // One more wall per 30 power, at least 3.
        int walls = Math.max(3, spec.count + (int) (data.getPower() / 30f));
        // Radius is the spec area plus 0.03 per power, at least 2.5.
        float radius = Math.max(2.5F, spec.area + data.getPower() * 0.03F);
        int duration = Math.max(60, data.getDuration());
        ServerLevel level = player.serverLevel();
        int tint = spec.tintFor(data);
        for (int i = 0; i < walls; i++) {
            // Walls are spaced evenly round the ring with up to 0.2 radians of jitter; spots with
            // no ground are skipped.
            double angle = Math.PI * 2 * i / walls + player.getRandom().nextDouble() * 0.2;
            Vec3 outward = new Vec3(Math.cos(angle), 0, Math.sin(angle));
            Vec3 spot = centre.add(outward.scale(radius));
            double ground = SpellShapes.findGround(level, spot.x, spot.z, centre.y);
            if (Double.isNaN(ground)) continue;
            // Each wall faces the centre, reversed from its outward direction.
            SpellShapes.raiseWall(player, data.getElement(), data.getPower(),
                    new Vec3(spot.x, ground, spot.z), outward.reverse(), duration, tint);
        }
        float damage = LoreSpells.damage(spec.shape, data.getPower());
        // Everything inside the ring is hit once at cast time.
        for (LivingEntity target : around(player, centre, radius, 3))
            hit(player, spec, target, data.getElement(), damage, data.getPower(),
                    target.position().subtract(centre).normalize());
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, data.getElement(), centre, UP,
                data.getPower(), radius, 0, 16, tint, player);
        strikeSound(level, spec, data.getElement(), centre);
        return true;
    }

    /* ------------------------------------------------- throws and impacts */

    /** After a lore bolt strikes a body: applies the spell's hexes. */
    public static void onBoltHit(Player player, LivingEntity target, BoltEntity bolt, float healthBefore) {
        // Bolts without a lore tag in SPECS, or shot by a non-server player, get no hexes here.
        Spec spec = SPECS.get(bolt.lore());
        if (spec == null || !(player instanceof ServerPlayer server)) return;
        Vec3 motion = bolt.getDeltaMovement();
        // Hexes push along the bolt's motion; a stopped bolt pushes straight up.
        Vec3 out = motion.lengthSqr() > 1.0E-6 ? motion.normalize() : UP;
        hexes(server, spec, target, bolt.getBoltPower(), out, healthBefore - target.getHealth());
    }

    /** When a lore bolt ends: meteors, and bolts whose spell has a blast radius,
     * detonate. Returns whether it did. */
    public static boolean onBoltEnd(ServerPlayer player, BoltEntity bolt, Vec3 at) {
        // Only meteors, and other bolts whose spec has a blast, detonate; the rest return false.
        Spec spec = SPECS.get(bolt.lore());
        boolean meteor = bolt.style() == BoltEntity.Style.METEOR;
        if (spec == null || (!meteor && spec.blast <= 0)) return false;
        ServerLevel level = player.serverLevel();
        float power = bolt.getBoltPower();
        // Meteors use their stored blast radius, at least 1.5; other bolts use the spec blast plus
        // up to 2.
        float radius = meteor ? Math.max(1.5F, bolt.getBlastRadius())
                : spec.blast + Math.min(2F, power * 0.04F);
        // Meteors deal full spell damage; other blasts deal 60 percent.
        float damage = LoreSpells.damage(spec.shape, power) * (meteor ? 1.0F : 0.6F);
        // Only bodies visible from just above the impact are caught.
        Vec3 ear = at.add(0, 0.6, 0);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(at, at).inflate(radius), e -> SpellTargeting.canSpellAffect(player, e)
                        && e.getBoundingBox().getCenter().distanceTo(at) <= radius + e.getBbWidth() * 0.5)) {
            // Visibility is checked from 0.6 above the impact, so a bolt resting on the ground can
            // still see bodies beside it.
            if (!SpellTargeting.isSpellTargetVisible(player, ear, target)) continue;
            Vec3 away = target.getBoundingBox().getCenter().subtract(at);
            double d = away.length();
            Vec3 out = d < 0.01 ? UP : away.normalize();
            // Damage falls off linearly to half at the edge: radius 4 and distance 2 give 75
            // percent.
            float dealt = damage * (float) Math.max(0.5, 1.0 - 0.5 * d / radius);
            if (hit(player, spec, target, bolt.getElement(), dealt, power, out) && meteor) {
                // Meteor knockback runs from 0.8 at the centre to 0.2 at the edge.
                double blow = 0.6 * (1 - Math.min(1.0, d / radius)) + 0.2;
                SpellShapes.fling(target, out.x * blow, 0.35, out.z * blow);
            }
        }
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, bolt.getElement(), at, UP,
                power, radius, 0, meteor ? 26 : 12, bolt.getTint(), player);
        SpellEnvironment.affect(level, at, radius, bolt.getElement());
        if (meteor)
            play(level, at, SoundEvents.GENERIC_EXPLODE.value(), 1.2F,
                    0.85F + level.random.nextFloat() * 0.2F);
        else strikeSound(level, spec, bolt.getElement(), at);
        SpellParticleEffects.impact(player, bolt.getElement(), at, power);
        return true;
    }

    /* ------------------------------------------------------------- upkeep */

    public static void forget(UUID player) { WORN.remove(player); }

    /* --------------------------------------------------------------- audio */

    private static void play(ServerLevel level, Vec3 at, SoundEvent sound,
                             float volume, float pitch) {
        // No player is excluded, so every listener in range hears it, the caster included.
        level.playSound(null, at.x, at.y, at.z, sound, SoundSource.PLAYERS, volume, pitch);
    }

    /** Each clan's cast sound, with the element's as fallback. Per-event jitter
     * keeps rapid casts from sounding machine-identical. */
    private static void castSound(ServerLevel level, Spec spec, SpellData.Element element, Vec3 at) {
        // Without a spec art the clan comes from SpellContext.deviant.
        Deviant clan = spec.art != null ? spec.art : SpellContext.deviant();
        // Pitch jitter is 0.9 to 1.1 per cast.
        float jitter = 0.90F + level.random.nextFloat() * 0.20F;
        if (clan == null) {
            // Pure spells with no clan play a sweep; other clanless spells use their element's
            // sound.
            if (spec.discipline == Discipline.PURE) {
                play(level, at, SoundEvents.PLAYER_ATTACK_SWEEP, 0.8F, 0.7F * jitter);
                return;
            }
            switch (element) {
                case FIRE -> play(level, at, SoundEvents.BLAZE_SHOOT, 0.7F, 1.0F * jitter);
                case WATER -> play(level, at, SoundEvents.PLAYER_SPLASH_HIGH_SPEED, 0.6F, 1.0F * jitter);
                case EARTH -> play(level, at, SoundEvents.BASALT_BREAK, 1.0F, 0.6F * jitter);
                case WIND -> play(level, at, SoundEvents.BREEZE_SHOOT, 0.8F, 1.0F * jitter);
            }
            return;
        }
        // Clans with no case here stay silent.
        switch (clan) {
            case ICE -> play(level, at, SoundEvents.POWDER_SNOW_BREAK, 1.0F, 0.7F * jitter);
            case LIGHTNING -> play(level, at, SoundEvents.TRIDENT_THUNDER.value(), 0.35F, 1.6F * jitter);
            case GRAVITY -> play(level, at, SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), 0.7F, 0.6F * jitter);
            case METAL -> play(level, at, SoundEvents.CHAIN_PLACE, 1.0F, 0.8F * jitter);
            case MAGMA -> play(level, at, SoundEvents.LAVA_POP, 1.0F, 0.7F * jitter);
            case PLANT -> play(level, at, SoundEvents.AZALEA_LEAVES_PLACE, 1.0F, 0.8F * jitter);
            case SOUND -> play(level, at, SoundEvents.NOTE_BLOCK_CHIME.value(), 0.9F, 0.8F * jitter);
            case EMITTER -> play(level, at, SoundEvents.AMETHYST_BLOCK_CHIME, 1.2F, 1.2F * jitter);
            case DIVINER -> play(level, at, SoundEvents.ENCHANTMENT_TABLE_USE, 1.0F, 0.8F * jitter);
            case AETHER -> play(level, at, SoundEvents.BEACON_POWER_SELECT, 0.9F, 0.6F * jitter);
            case DECAY -> play(level, at, SoundEvents.WITHER_SHOOT, 0.5F, 0.7F * jitter);
            case FORCE -> play(level, at, SoundEvents.WARDEN_SONIC_CHARGE, 0.5F, 1.2F * jitter);
            case PHOENIX -> play(level, at, SoundEvents.FIRECHARGE_USE, 1.0F, 0.8F * jitter);
            case TITAN -> play(level, at, SoundEvents.ANVIL_LAND, 0.4F, 0.5F * jitter);
            case HAMADRYAD -> play(level, at, SoundEvents.CHERRY_LEAVES_PLACE, 1.0F, 0.7F * jitter);
            case LEVIATHAN -> play(level, at, SoundEvents.ELDER_GUARDIAN_AMBIENT, 0.4F, 1.2F * jitter);
            case SYLPH -> play(level, at, SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), 0.8F, 0.8F * jitter);
            default -> {}
        }
    }

    /** What a spell sounds like when it bites, by clan. */
    private static void strikeSound(ServerLevel level, Spec spec, SpellData.Element element, Vec3 at) {
        // Jitter here is 0.85 to 1.15.
        Deviant clan = spec.art != null ? spec.art : SpellContext.deviant();
        float jitter = 0.85F + level.random.nextFloat() * 0.30F;
        // Clan checks come before element checks: a TITAN earth spell plays the anvil, not the
        // explosion.
        if (clan == Deviant.LIGHTNING) {
            play(level, at, SoundEvents.LIGHTNING_BOLT_THUNDER, 0.6F, 1.4F * jitter);
            play(level, at, SoundEvents.LIGHTNING_BOLT_IMPACT, 0.8F, 1.0F * jitter);
        } else if (clan == Deviant.ICE) {
            play(level, at, SoundEvents.GLASS_BREAK, 0.8F, 0.6F * jitter);
        } else if (clan == Deviant.METAL || clan == Deviant.TITAN) {
            play(level, at, SoundEvents.ANVIL_LAND, 0.5F, 0.6F * jitter);
        } else if (element == SpellData.Element.EARTH || clan == Deviant.GRAVITY
                || clan == Deviant.FORCE) {
            play(level, at, SoundEvents.GENERIC_EXPLODE.value(), 0.5F, 0.6F * jitter);
        } else if (element == SpellData.Element.FIRE) {
            play(level, at, SoundEvents.FIRECHARGE_USE, 0.9F, 0.7F * jitter);
        } else if (element == SpellData.Element.WATER) {
            play(level, at, SoundEvents.GENERIC_SPLASH, 0.9F, 0.7F * jitter);
        } else {
            play(level, at, SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), 0.8F, 1.0F * jitter);
        }
    }
}
