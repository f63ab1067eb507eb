/*
 * Gives asura warriors sixteen race-bound arts, two per race, and runs the ones that last longer
 * than one tick. A cast first shows a telegraph through windup. Then cast enters the race's spell
 * context and calls loose, which picks the art by id. Instant arts resolve there, while lasting
 * ones are built as Live subclasses and handed to the warrior through addLive. Book.tick then
 * advances each Live and drops any that report done or throw. Area arts pick their victims through
 * foe and allies, and every art strike goes through hit and fling, which apply the warrior's
 * damage scale and the target's knockback resistance.
 */
package net.selnelix.tbatec.kin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.effect.ModEffects;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.selnelix.tbatec.fx.Fx;
import net.selnelix.tbatec.fx.FxEventPayload;
import net.selnelix.tbatec.fx.FxKind;
import net.selnelix.tbatec.origin.Race;
import net.selnelix.tbatec.spell.AsuranArts;
import net.selnelix.tbatec.spell.Deviant;
import net.selnelix.tbatec.spell.SpellContext;
import net.selnelix.tbatec.spell.SpellDamage;
import net.selnelix.tbatec.spell.SpellData;
import net.selnelix.tbatec.spell.SpellShapes;
import net.selnelix.tbatec.wraith.Wraiths;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The signature arts of the asura warriors: two per race, cast through the
 * race's {@link Deviant} inside a {@link SpellContext}. Most arts live on for a
 * while as {@link Live} effects held in a warrior's {@link Book}, drawn through
 * {@link SpellFxEntity}.
 */
public final class AsuranPowers {
    /**
     * Shared directions, used as the aim for upward effects and as the hit kick for launches and
     * slams.
     */
    private static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);
    private static final Vec3 DOWN = new Vec3(0.0, -1.0, 0.0);

    private AsuranPowers() {}

    /** An art effect that runs over several ticks. */
    public static abstract class Live {
        /**
         * The owning warrior, which is the damage source for every hit and the reference for foe
         * and ally checks.
         */
        protected final AsuraWarrior caster;
        /**
         * Each subclass increments this at the start of tick, so the first tick sees 1 and a check
         * like age % 20 == 0 first fires on the 20th tick.
         */
        protected int age;

        Live(AsuraWarrior caster) {
            this.caster = caster;
        }

        /** Advances one tick; returns {@code true} once the art is done. */
        abstract boolean tick(ServerLevel level);

        /** Cleans up when the art is removed. */
        void end() {}
    }

    /** Art ids that {@link #loose} knows how to cast. */
    public static final Set<String> HANDLED = Set.of("aether_lance", "aevum_stasis", "soulfire", "withering_rot", "crushing_force",
            "panoptic_gaze", "sunfire_nova", "phoenix_dive", "titans_fist", "stone_golem", "ironwood_spears", "verdant_grove",
            "tidal_wave", "abyssal_prison", "skyward_gale", "cyclone");

    /**
     * Per-art tuning data. In this class only id, which selects the branch in loose, and windup,
     * which sets the telegraph ring's lifetime, are read.
     */
    public record Art(String id, double minRange, double maxRange, 
                      int cooldown,int windup, boolean self) {}

    /** Persistent-data key marking a guardian; it holds the game time at which the guardian expires. */
    public static final String GUARDIAN = "tbatec_asura_guardian";

    /** The arts of each race. */
    public static List<Art> arts(Race race) {
        // Each listed race gets exactly two arts, and any other race gets an empty list. The ids
        // here match HANDLED and the cases in loose one to one.
        return switch (race) {
            case DRAGON -> List.of(
                    new Art("aether_lance", 3, 22, 140, 14, false),
                    new Art("aevum_stasis", 2, 16, 260, 10, false));
            case BASILISK -> List.of(
                    new Art("soulfire", 1.5, 9, 120, 10, false),
                    new Art("withering_rot", 2, 14, 240, 10, false));
            case PANTHEON -> List.of(
                    new Art("crushing_force", 0, 14, 130, 6, false),
                    new Art("panoptic_gaze", 0, 24, 420, 8, true));
            case PHOENIX -> List.of(
                    new Art("sunfire_nova", 0, 4.5f, 150, 10, true),
                    new Art("phoenix_dive", 5, 18, 220, 4, false));
            case TITAN -> List.of(
                    new Art("titans_fist", 0, 12, 150, 12, false),
                    new Art("stone_golem", 0, 18, 600, 16, true));
            case HAMADRYAD -> List.of(
                    new Art("ironwood_spears", 2, 14, 120, 10, false),
                    new Art("verdant_grove", 0, 12, 400, 12, true));
            case LEVIATHAN -> List.of(
                    new Art("tidal_wave", 2, 14, 160, 12, false),
                    new Art("abyssal_prison", 2, 14, 300, 10, false));
            case SYLPH -> List.of(
                    new Art("skyward_gale", 0, 12, 140, 8, false),
                    new Art("cyclone", 3, 16, 220, 10, false));
            default -> List.of();
        };
    }

    /** Spell power handed to the art effects. */
    static float power(AsuraWarrior caster) {
        // Every warrior gets the same value, 10. It is passed to the effects as their power, while
        // per-warrior strength enters through artDamageScale in hit.
        return 10;
    }

    /**
     * Guardians count through the persistent key, so summoned beasts are spared by arts, healed by
     * groves and kept out of foe lists.
     */
    public static boolean asura(Entity entity) {
        return entity instanceof AsuraWarrior || entity instanceof AsuraCitizen || entity.getPersistentData().contains(GUARDIAN);
    }

    /** Whether an art of this warrior may strike the entity. */
    public static boolean foe(AsuraWarrior caster, LivingEntity entity) {
        // The exclusions are checked before the target rules, so even the warrior's own target is
        // spared if it is asura, a wraith, or a creative or spectator player.
        if (entity == caster || !entity.isAlive() || entity.isSpectator()) return false;
        if (asura(entity) || Wraiths.isWraith(entity)) return false;
        if (entity instanceof Player p && (p.isCreative() || p.isSpectator())) return false;
        // The warrior's own target and whoever last hurt it are always fair game.
        if (entity == caster.getTarget() || entity == caster.getLastHurtByMob()) return true;
        // Anything hunting an asura.
        if (entity instanceof Mob m && m.getTarget() != null && asura(m.getTarget())) return true;
        // Hostile mana beasts, unless tamed.
        if (entity instanceof ManaBeast mb) return mb.spec().hostile() && !mb.isTame();
        // Past the special cases, any other monster is a foe. A passive creature that is not
        // targeted, not hunting an asura and not a hostile beast is left alone.
        return entity instanceof Enemy;
    }

    /**
     * The box is only a broad filter, so most callers follow this with their own circle, cone or
     * slab test on the result.
     */
    static List<LivingEntity> foes(AsuraWarrior caster, AABB box) {
        return caster.level().getEntitiesOfClass(LivingEntity.class, box, e -> foe(caster, e));
    }

    /**
     * The caster itself matches too, since nothing here excludes it, so ally effects also reach
     * the caster when it stands in the area.
     */
    static List<LivingEntity> allies(AsuraWarrior caster, AABB box) {
        return caster.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e.isAlive() && asura(e));
    }

    // ════════════════════════════════════════════════════════════════
    //  Shared machinery
    // ════════════════════════════════════════════════════════════════

    /** Telegraphs an upcoming art with a ring and a sound. */
    static void windup(AsuraWarrior caster, Art art) {
        var spell = caster.race().art();
        // Forces full alpha onto the race colour. With no race art, the ring falls back to opaque
        // white.
        int intense = 0xFF000000 | (spell == null ? 0xFFFFFF : spell.color());
        Vec3 p = caster.position();
        // The ring is at least one block wide and lasts art.windup() ticks.
        Fx.send(caster, p, new FxEventPayload(FxKind.AETHER_RING, caster.getId(), p.x, p.y, p.z, 0, 1, 0, Math.max(1, caster.getBbWidth()), intense, art.windup()));
        sound(caster, SoundEvents.EVOKER_PREPARE_ATTACK, 0.8f, 1.4f);
    }

    /** Fires the art inside the race's spell context; returns whether it was cast. */
    static boolean cast(AsuraWarrior caster, Art art, LivingEntity target) {
        // A call on the client does nothing and reports that nothing was cast.
        if (!(caster.level() instanceof ServerLevel level)) return false;
        var spell = caster.race().art();
        // A one-element array lets the lambda hand loose's result back, because captured locals
        // must be effectively final.
        boolean[] fired = { false };
        // Everything loose does on this tick runs inside the spell context. Stasis, Slam and Dive
        // deal their delayed blows on later ticks, so they re-enter the context themselves.
        SpellContext.run(spell, true, () -> fired[0] = loose(level, caster, art.id(), target, spell));
        return fired[0];
    }

    /**
     * Instant arts hit inside their branch, and lasting arts are queued through addLive. The
     * result is false only for an id that has no case.
     */
    private static boolean loose(ServerLevel level, AsuraWarrior caster, String id, LivingEntity target, Deviant spell) {
        // The hit amounts in each branch are literals, so dmg only reaches the effect entities and
        // Live constructors as their power argument.
        float dmg = power(caster);
        int tint = spell.color();
        var element = spell.carrier();
        switch (id) {
        // ── Dragon ──
        case "aether_lance" -> {
            // Lance turns the caster, spawns its beam in the constructor and keeps it on the
            // target for 30 ticks.
            caster.addLive(new Lance(caster, target, element, tint, dmg));
            sound(caster, SoundEvents.ENDER_DRAGON_GROWL, 0.8f, 1.6f);
            return true;
        }
        case "aevum_stasis" -> {
            // Snaps the field to the ground height found in the target's column. If no ground is
            // found, the target's own position is kept.
            Vec3 center = ground(level, target.position());
            caster.addLive(new Stasis(caster, center, element, tint, dmg));
            sound(caster, SoundEvents.BEACON_DEACTIVATE, 1.2f, 0.5f);
            return true;
        }
        // ── Basilisk ──
        case "soulfire" -> {
            Vec3 eye = caster.getEyePosition();
            Vec3 look = target.getBoundingBox().getCenter().subtract(eye).normalize();
            // Matches the art's maximum range of 9 blocks.
            float reach = 9;
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.CONE, element, eye.add(0, -0.15, 0), look, dmg, reach, 0, 16, tint, caster);
            // One Soulburn gathers every victim of this cast, so all their flames pulse together
            // and end together.
            Soulburn burn = new Soulburn(caster, element, tint, dmg);
            // Everything inside a 30° cone in sight is hit and set burning.
            for (LivingEntity e : foes(caster, caster.getBoundingBox().inflate(reach))) {
                Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
                // A cone test with cos 30° ≈ 0.866. A foe 5 blocks away at 20° off the look line
                // has a dot product of about 0.94 and is hit, while one at 40° gives about 0.77
                // and is not. The length check drops the box corners that lie beyond 9 blocks.
                if (to.length() <= reach && to.normalize().dot(look) >= Math.cos(Math.toRadians(30)) && caster.hasLineOfSight(e)) {
                    hit(caster, e, element, 7, look);
                    burn.ignite(level, e);
                }
            }
            // If no one was caught in the cone, no lingering art is queued.
            if (!burn.burning.isEmpty()) caster.addLive(burn);
            sound(caster, SoundEvents.SOUL_ESCAPE.value(), 1.4f, 0.6f);
            sound(caster, SoundEvents.BLAZE_SHOOT, 0.8f, 0.5f);
            return true;
        }
        case "withering_rot" -> {
            Vec3 center = ground(level, target.position());
            caster.addLive(new Rot(caster, center, element, tint, dmg));
            sound(caster, SoundEvents.WITHER_AMBIENT, 0.7f, 0.6f);
            return true;
        }
        // ── Pantheon ──
        case "crushing_force" -> {
            caster.addLive(new Slam(caster, ground(level, target.position()), element, tint, dmg));
            return true;
        }
        case "panoptic_gaze" -> {
            caster.addLive(new Gaze(caster, element, tint, dmg));
            sound(caster, SoundEvents.ENDER_EYE_DEATH, 1.0f, 0.6f);
            return true;
        }
        // ── Phoenix ──
        case "sunfire_nova" -> {
            float radius = 4.5f;
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, element, caster.position().add(0, 1, 0), UP, dmg, 2.6f, 0, 16, tint, caster);
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.CIRCLE, element, caster.position().add(0, 0.05, 0), UP, dmg, radius, 0, 14, tint, caster);
            for (LivingEntity e : foes(caster, caster.getBoundingBox().inflate(radius))) {
                // The box is a square, so this keeps only foes within 4.5 blocks, a squared
                // distance of 20.25.
                if (e.distanceToSqr(caster) > radius * radius) continue;
                // The push points horizontally away from the caster, and falls back to +Z for a
                // foe standing exactly at the centre.
                Vec3 out = flat(e.position().subtract(caster.position()));
                hit(caster, e, element, 8, out);
                e.igniteForSeconds(5);
                // Pushes 0.6 outward and 0.3 up before knockback resistance is applied.
                fling(e, out.x * 0.6, 0.3, out.z * 0.6);
            }
            // Allies in the burst are healed and put out.
            for (LivingEntity friend : allies(caster, caster.getBoundingBox().inflate(radius))) {
                // The caster is an asura inside its own burst, so it heals and is put out too.
                friend.heal(6);
                friend.clearFire();
            }
            level.sendParticles(ParticleTypes.FLAME, caster.getX(), caster.getY() + 0.5, caster.getZ(), 50, radius * 0.4, 0.4, radius * 0.4, 0.05);
            sound(caster, SoundEvents.BLAZE_SHOOT, 1.4f, 0.7f);
            sound(caster, SoundEvents.FIRECHARGE_USE, 1.2f, 0.6f);
            return true;
        }
        case "phoenix_dive" -> {
            caster.addLive(new Dive(caster, ground(level, target.position()), element, tint, dmg));
            return true;
        }
        // ── Titan ──
        case "titans_fist" -> {
            Vec3 center = ground(level, target.position());
            float radius = 3.2f;
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.FIST, element, center, UP, dmg, radius, 0, 34, tint, caster);
            // The box reaches 3 blocks up and down around the impact point.
            for (LivingEntity e : foes(caster, new AABB(center, center).inflate(radius, 3, radius))) {
                Vec3 off = e.position().subtract(center);
                // Only the horizontal distance counts, so a foe 2 blocks above the impact point is
                // still hit if it stands within 3.2 blocks across.
                if (off.x * off.x + off.z * off.z > radius * radius) continue;
                Vec3 out = flat(off);
                // The kick is UP, so the spark faces upward while the launch below is mostly
                // vertical: 1.3 up with 0.4 outward.
                hit(caster, e, element, 13, UP);
                fling(e, out.x * 0.4, 1.3, out.z * 0.4);
            }
            dust(level, center, radius, 50);
            sound(caster, SoundEvents.GENERIC_EXPLODE.value(), 1.2f, 0.6f);
            sound(caster, SoundEvents.ANVIL_LAND, 0.9f, 0.4f);
            return true;
        }
        case "stone_golem" -> {
            // Raised a little in front of the caster, toward the target.
            Vec3 p = ground(level, caster.position().add(flat(target.position().subtract(caster.position())).scale(2.2)));
            // The golem gets the current target as its first mark, then picks new ones on its own
            // in its tick.
            caster.addLive(new Golem(caster, target, p, element, tint, dmg));
            dust(level, p, 2, 40);
            sound(caster, SoundEvents.IRON_GOLEM_REPAIR, 1.2f, 0.5f);
            sound(caster, SoundEvents.ANVIL_LAND, 0.6f, 0.4f);
            return true;
        }
        // ── Hamadryad ──
        case "ironwood_spears" -> {
            Vec3 from = ground(level, caster.position());
            Vec3 dir = flat(target.position().subtract(caster.position()));
            // Worked values: a target 5 blocks away gives a length of 7, and one 20 blocks away is
            // capped at 14.
            double length = Math.min(14, caster.distanceTo(target) + 2);
            // The visual gets the full run as its aim and lives (int)length + 24 ticks, outlasting
            // the Spears run of about length ticks.
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.WOOD_SPEARS, element, from, dir.scale(length), dmg, 1, 2.4f, (int) length + 24, tint, caster);
            // The visual entity only draws the spears, while Spears finds and damages the foes
            // along the same line.
            caster.addLive(new Spears(caster, from, dir, length, element));
            sound(caster, SoundEvents.ROOTED_DIRT_BREAK, 1.4f, 0.6f);
            return true;
        }
        case "verdant_grove" -> {
            caster.addLive(new Grove(caster, ground(level, caster.position()), element, tint, dmg));
            sound(caster, SoundEvents.AZALEA_LEAVES_PLACE, 1.4f, 0.7f);
            return true;
        }
        // ── Leviathan ──
        case "tidal_wave" -> {
            // The wave starts 1.2 blocks ahead of the caster, toward the target, on the ground.
            Vec3 from = ground(level, caster.position().add(flat(target.position().subtract(caster.position())).scale(1.2)));
            Vec3 dir = flat(target.position().subtract(caster.position()));
            float speed = 0.8f, width = 6;
            // Travel time in ticks. A target 6 blocks away gives min(16, 10) / 0.8 = 12.5, which
            // rounds up to 13. A far target is capped at 16 / 0.8 = 20.
            int travel = net.minecraft.util.Mth.ceil(Math.min(16.0, caster.distanceTo(target) + 4.0) / speed);
            // The visual outlives the damaging wall by 6 ticks.
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.WAVE, element, from, dir, dmg, width, speed, travel + 6, tint, caster);
            caster.addLive(new Wave(caster, from, dir, speed, width, travel, element));
            sound(caster, SoundEvents.GENERIC_SPLASH, 1.6f, 0.6f);
            return true;
        }
        case "abyssal_prison" -> {
            // Prison is given the level because it spawns its bubble in the constructor, attached
            // to the target.
            caster.addLive(new Prison(level, caster, target, element, tint, dmg));
            sound(caster, SoundEvents.BUBBLE_COLUMN_WHIRLPOOL_INSIDE, 1.4f, 0.6f);
            return true;
        }
        // ── Sylph ──
        case "skyward_gale" -> {
            Vec3 center = ground(level, target.position());
            float radius = 3.5f;
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.GUST, element, center, UP, dmg, radius, 0, 26, tint, caster);
            for (LivingEntity e : foes(caster, new AABB(center, center).inflate(radius, 3, radius))) {
                // The allowance of radius² + 4 = 16.25 lets a foe up to about 4.03 blocks away in
                // 3D be hit, which leaves room for foes above or below the centre.
                if (e.distanceToSqr(center) > radius * radius + 4) continue;
                hit(caster, e, element, 6, UP);
                // A straight vertical launch of 1.5, reduced only by 60% of the foe's resistance.
                fling(e, 0, 1.5, 0);
            }
            sound(caster, SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), 1.4f, 0.8f);
            return true;
        }
        case "cyclone" -> {
            // The cyclone starts 1.5 blocks ahead of the caster, toward the target.
            Vec3 from = ground(level, caster.position().add(flat(target.position().subtract(caster.position())).scale(1.5)));
            Vec3 dir = flat(target.position().subtract(caster.position()));
            float speed = 0.35f;
            // Lifetime in ticks. A target 6 blocks away gives 10 / 0.35 ≈ 28.6, which rounds up to
            // 29. The cap is 16 / 0.35 ≈ 45.7, which rounds up to 46, so the cyclone covers at
            // most about 16 blocks.
            int ticks = net.minecraft.util.Mth.ceil(Math.min(16.0, caster.distanceTo(target) + 4.0) / speed);
            float radius = 2.8f;
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.CYCLONE, element, from, dir.scale(speed), dmg, radius, 0, ticks, tint, caster);
            // The velocity is already scaled to 0.35 blocks per tick, so Cyclone just adds it once
            // per age.
            caster.addLive(new Cyclone(caster, from, dir.scale(speed), radius, ticks, element));
            sound(caster, SoundEvents.BREEZE_IDLE_AIR, 1.6f, 0.6f);
            return true;
        }}
        // Reached only for an id with no case, and cast then reports false.
        return false;
    }

    // ════════════════════════════════════════════════════════════════
    //  Helpers
    // ════════════════════════════════════════════════════════════════

    /** Deals art damage scaled by the warrior; a landed hit with a direction shows a spark. */
    static void hit(AsuraWarrior caster, LivingEntity target, SpellData.Element element, float damage, Vec3 kick) {
        // The damage is multiplied by the warrior's artDamageScale. The spark appears only when
        // hurt accepts the hit and the kick is longer than 0.01, so periodic damage passes null to
        // skip it.
        if (target.hurt(SpellDamage.source(caster.level(), element, caster, caster), damage * caster.artDamageScale()) && kick != null && kick.lengthSqr() > 1.0E-4) {
            Fx.impact(caster, target.getBoundingBox().getCenter(), kick, FxKind.HIT_SPARK, 0xFF000000 | caster.race().color());
        }
    }

    /** Pushes the target, reduced by its knockback resistance (capped at 0.9). */
    static void fling(LivingEntity target, double x, double y, double z) {
        // Worked values: a resistance of 0.5 halves the horizontal push and scales the vertical
        // one by 0.7. A resistance of 1.0 is capped at 0.9, giving factors of 0.1 and 0.46, so
        // even the heaviest target still lifts a little.
        double resist = Math.min(0.9, target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        SpellShapes.fling(target, x * (1 - resist), y * (1 - resist * 0.6), z * (1 - resist));
        // Flags the velocity change so the server sends it to clients.
        target.hurtMarked = true;
    }

    /** Horizontal unit vector; falls back to +Z when the input has no horizontal part. */
    static Vec3 flat(Vec3 vec) {
        Vec3 flat = new Vec3(vec.x, 0, vec.z);
        // Worked values: (3, 1, 4) becomes (0.6, 0, 0.8). (0.005, 5, 0.005) has a flat squared
        // length of 0.00005, below 1.0E-4, so it becomes (0, 0, 1).
        return flat.lengthSqr() < 1.0E-4 ? new Vec3(0, 0, 1) : flat.normalize();
    }

    static Vec3 ground(ServerLevel level, Vec3 vec) {
        // The ground search starts one block above the point. A NaN result means no ground was
        // found, and the point is returned unchanged.
        double y = SpellShapes.findGround(level, vec.x, vec.z, vec.y + 1);
        return Double.isNaN(y) ? vec : new Vec3(vec.x, y, vec.z);
    }

    static void sound(Entity entity, SoundEvent sound, float volume, float pitch) {
        // Passing no player means every nearby listener hears the sound. It plays in the hostile
        // category at the entity's feet.
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(), sound, SoundSource.HOSTILE, volume, pitch);
    }

    static void dust(ServerLevel level, Vec3 at, float radius, int count) {
        // Samples the block half a block below the point, which is the floor under the spot.
        var block = level.getBlockState(BlockPos.containing(at.x, at.y - 0.5, at.z));
        // Over air, no particles are sent, so effects in mid-air raise no dust.
        if (!block.isAir()) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, block), at.x, at.y + 0.1, at.z, count, radius * 0.6, 0.1, radius * 0.6, 0.3);
        }
    }

    // ════════════════════════════════════════════════════════════════
    //  Living arts
    // ════════════════════════════════════════════════════════════════

    /** Turns the mob toward the target's centre at a capped rate per call. */
    static void aimAt(Mob mob, LivingEntity target) {
        Vec3 to = target.getBoundingBox().getCenter().subtract(mob.getEyePosition());
        // 57.295776 is the number of degrees per radian. The subtraction of 90 turns an angle
        // measured from +X into yaw, where 0 faces +Z. For example, a target straight along +Z
        // gives atan2 of 90°, which becomes a yaw of 0.
        float wantYaw = (float) (net.minecraft.util.Mth.atan2(to.z, to.x) * 57.295776F) - 90;
        // Negated because the pitch is negative when looking up.
        float wantPitch = (float) -(net.minecraft.util.Mth.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z)) * 57.295776F);
        // The yaw turns at most 12° per call and wraps around correctly through ±180.
        float yaw = net.minecraft.util.Mth.approachDegrees(mob.getYRot(), wantYaw, 12);
        mob.setYRot(yaw);
        mob.setYHeadRot(yaw);
        // The body rotation is set too, so the body faces the same way as the head.
        mob.yBodyRot = yaw;
        // The pitch moves at most 8° per call.
        mob.setXRot(net.minecraft.util.Mth.approach(mob.getXRot(), wantPitch, 8));
    }

    /** The running arts of one warrior. A failing art is dropped instead of breaking the tick. */
    static final class Book {
        /**
         * The arts this warrior currently has running, in the order they were added.
         */
        final List<Live> live = new ArrayList<>();

        void tick(ServerLevel level) {
            // Walks backwards so that remove(i) never shifts an entry that has not been visited
            // yet.
            for (int i = live.size() - 1; i >= 0; i--) {
                Live one = live.get(i);
                boolean done;
                try {
                    done = one.tick(level);
                } catch (RuntimeException ex) {
                    // An art that throws counts as finished, so it is removed and ended like any
                    // other.
                    done = true;
                }
                if (done) {
                    // The art is removed from the list before its end() runs, and end() runs once
                    // per removal.
                    live.remove(i);
                    one.end();
                }
            }
        }

        void clear() {
            // Every running art gets its end() before the list is emptied, so effect entities and
            // held state are released.
            live.forEach(Live::end);
            live.clear();
        }
    }

    // ── Aether Lance: a breath beam held on the target ──
    static final class Lance extends Live {
        /**
         * The beam's duration in ticks. It is also the lifetime of the breath entity.
         */
        static final int TIME = 30;
        final LivingEntity target;
        final SpellData.Element element;
        final SpellFxEntity fx;
        /**
         * The length matches the art's maximum range of 22. The radius is the beam's
         * half-thickness before target width is added.
         */
        final float radius = 1.3f, length = 22;

        Lance(AsuraWarrior caster, LivingEntity target, SpellData.Element element, int tint, float power) {
            super(caster);
            this.target = target;
            this.element = element;
            // The immediate aimAt turns the caster this tick, so getLookAngle, used to spawn the
            // beam below, already points roughly at the target.
            caster.getLookControl().setLookAt(target, 180, 180);
            aimAt(caster, target);
            fx = SpellFxEntity.spawn((ServerLevel) caster.level(), SpellFxEntity.Kind.BREATH, element,
                    caster.getEyePosition(), caster.getLookAngle(), power, length, radius, TIME, tint, caster);
        }

        @Override
        boolean tick(ServerLevel level) {
            age++;
            // Once the target dies, the caster stops turning and the beam holds its last heading
            // until it ends.
            if (target.isAlive()) aimAt(caster, target);
            // Stops pathing, so the caster stays in place while breathing.
            caster.getNavigation().stop();
            // Every 4 ticks, damage everything within the beam, cut short by what blocks it.
            if (age % 4 == 0) {
                Vec3 from = caster.getEyePosition(), look = caster.getLookAngle();
                // The reach can be shorter than 22 when something blocks the beam.
                double reach = AsuranArts.breathReach(level, caster, from, look, length);
                Vec3 end = from.add(look.scale(reach));
                for (LivingEntity beast : foes(caster, new AABB(from, end).inflate(radius + 1.0))) {
                    Vec3 off = beast.getBoundingBox().getCenter().subtract(from);
                    // The projection of the foe's centre onto the beam. A foe behind the eye or
                    // past the blocked reach is skipped.
                    double along = off.dot(look);
                    if (along < 0 || along > reach) continue;
                    // The perpendicular distance from the beam line, widened by half the foe's
                    // width. A foe 0.6 blocks wide is hit within 1.6 blocks of the line.
                    if (off.subtract(look.scale(along)).length() > radius + beast.getBbWidth() * 0.5) continue;
                    // Clears the hurt cooldown so that pulses 4 ticks apart are not swallowed.
                    // Over 30 ticks, that gives 7 pulses of 3.5.
                    beast.invulnerableTime = 0;
                    hit(caster, beast, element, 3.5f, look);
                }
                // Breath particles at the beam tip every 8 ticks.
                if (age % 8 == 0) {
                    level.sendParticles(ParticleTypes.DRAGON_BREATH, end.x, end.y, end.z, 10, 0.5, 0.5, 0.5, 0.02);
                }
            }
            // The beam also ends early if the caster dies.
            return age >= TIME || !caster.isAlive();
        }

        @Override
        void end() {
            if (!fx.isRemoved()) fx.finish();
        }
    }

    // ── Aevum Stasis: freezes foes in place, then strikes them when it ends ──
    static final class Stasis extends Live {
        /**
         * The field's duration in ticks, and the lifetime of the stasis visual.
         */
        static final int TIME = 50;
        final Vec3 center;
        final float radius = 3.5f;
        final SpellData.Element element;
        final SpellFxEntity fx;
        /**
         * Each caught foe maps to the position it had when caught. An entry is never removed, so a
         * foe stays held for the rest of the field even after leaving the area.
         */
        final Map<LivingEntity, Vec3> frozen = new HashMap<>();

        Stasis(AsuraWarrior caster, Vec3 center, SpellData.Element element, int tint, float power) {
            super(caster);
            this.center = center;
            this.element = element;
            fx = SpellFxEntity.spawn((ServerLevel) caster.level(), SpellFxEntity.Kind.STASIS, element, center, UP, power, radius, 0, TIME, tint, caster);
        }

        @Override
        boolean tick(ServerLevel level) {
            age++;
            // Foes entering the field are caught once and pinned where they stood.
            for (LivingEntity e : foes(caster, new AABB(center, center).inflate(radius))) {
                // The catch test uses a ball of radius 3.5 (squared 12.25) centred 1.4 blocks
                // above the ground point, matched against each foe's centre.
                if (!frozen.containsKey(e) && e.getBoundingBox().getCenter().distanceToSqr(center.add(0, radius * 0.4, 0)) <= radius * radius) {
                    frozen.put(e, e.position());
                }
            }
            frozen.forEach((e, pos) -> {
                if (!e.isAlive()) return;
                e.setDeltaMovement(Vec3.ZERO);
                // Teleports the foe only when it has drifted more than 0.05 blocks, since the
                // squared limit is 0.0025. The zeroed velocity handles smaller shifts.
                if (e.position().distanceToSqr(pos) > 0.0025) e.teleportTo(pos.x, pos.y, pos.z);
                e.addEffect(new MobEffectInstance(ModEffects.ROOTED, 5, 0, false, false));
                // The effects last 5 ticks and are renewed every tick, so they lapse shortly after
                // the field ends. An amplifier of 9 is Slowness X.
                e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 5, 9, false, false));
                if (e instanceof Mob mob) mob.getNavigation().stop();
                // Flags the zeroed velocity to be sent to clients.
                e.hurtMarked = true;
            });
            return age >= TIME;
        }

        @Override
        void end() {
            // Runs on a later tick than the cast, so the spell context is entered again here for
            // the final blow.
            SpellContext.run(caster.race().art(), true, () -> frozen.keySet().forEach(e -> {
                if (e.isAlive()) {
                    // Clears the hurt cooldown so the blow of 11 lands even on a foe hit moments
                    // earlier.
                    e.invulnerableTime = 0;
                    hit(caster, e, element, 11, UP);
                }
            }));
            if (!fx.isRemoved()) fx.finish();
            // The closing sound plays at the caster, not at the field.
            sound(caster, SoundEvents.BEACON_POWER_SELECT, 1.2f, 0.6f);
        }
    }

    // ── Soulfire: lingering soul flames on everyone the cone hit ──
    static final class Soulburn extends Live {
        /**
         * Each victim maps to the flame effect attached to it.
         */
        final Map<LivingEntity, SpellFxEntity> burning = new HashMap<>();
        final SpellData.Element element;
        final int tint;
        final float power;

        Soulburn(AsuraWarrior caster, SpellData.Element element, int tint, float power) {
            super(caster);
            this.element = element;
            this.tint = tint;
            this.power = power;
        }

        void ignite(ServerLevel level, LivingEntity target) {
            // The flame is sized to the victim's hitbox and lives 100 ticks, the same limit tick
            // enforces with age >= 100.
            burning.put(target, SpellFxEntity.spawn(level, SpellFxEntity.Kind.SOULBURN, element, target.position(), UP,
                    power, target.getBbWidth(), target.getBbHeight(), 100, tint, caster, target));
        }

        @Override
        boolean tick(ServerLevel level) {
            age++;
            // Dead targets drop out and their flames end.
            burning.entrySet().removeIf(en -> {
                if (!en.getKey().isAlive()) {
                    en.getValue().finish();
                    return true;
                }
                return false;
            });
            // Pulses fire at ages 10, 30, 50, 70 and 90, which is five pulses of 2.5 damage, each
            // also applying 30 ticks of Wither.
            if (age % 20 == 10) {
                for (LivingEntity e : burning.keySet()) {
                    e.invulnerableTime = 0;
                    // The kick is null, so these small pulses show no hit spark.
                    hit(caster, e, element, 2.5f, null);
                    e.addEffect(new MobEffectInstance(MobEffects.WITHER, 30, 0));
                    level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, e.getX(), e.getY() + e.getBbHeight() * 0.5, e.getZ(), 6, e.getBbWidth() * 0.4, e.getBbHeight() * 0.3, e.getBbWidth() * 0.4, 0.02);
                }
            }
            // The art ends when every victim is dead or after 100 ticks.
            return burning.isEmpty() || age >= 100;
        }

        @Override
        void end() {
            // Finishes any flames still active, covering the timeout and removal through
            // Book.clear.
            burning.values().forEach(f -> {
                if (!f.isRemoved()) f.finish();
            });
        }
    }

    // ── Withering Rot: a pool that drains foes, wears their armour and heals the caster ──
    static final class Rot extends Live {
        /**
         * The pool's duration in ticks, and the lifetime of the pool visual.
         */
        static final int TIME = 100;
        final Vec3 center;
        final float radius = 4;
        final SpellData.Element element;
        final SpellFxEntity fx;

        Rot(AsuraWarrior caster, Vec3 center, SpellData.Element element, int tint, float power) {
            super(caster);
            this.center = center;
            this.element = element;
            fx = SpellFxEntity.spawn((ServerLevel) caster.level(), SpellFxEntity.Kind.POOL, element, center, UP, power, radius, 0, TIME, tint, caster);
        }

        @Override
        boolean tick(ServerLevel level) {
            age++;
            // Pulses fire at ages 20, 40, 60, 80 and 100. The pulse at 100 still runs, because the
            // end check comes after it.
            if (age % 20 == 0) {
                float drained = 0;
                for (LivingEntity e : foes(caster, new AABB(center, center).inflate(radius, 2, radius))) {
                    // Only the horizontal distance counts. The box already limits height to 2
                    // blocks either way.
                    double off = (e.getX() - center.x) * (e.getX() - center.x) + (e.getZ() - center.z) * (e.getZ() - center.z);
                    if (off > radius * radius) continue;
                    e.invulnerableTime = 0;
                    hit(caster, e, element, 3, null);
                    // Adds up the base 3 per foe rather than the damage actually dealt, so the
                    // heal does not depend on armour or scaling.
                    drained += 3;
                    e.addEffect(new MobEffectInstance(MobEffects.WITHER, 40, 1));
                    e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 0));
                    for (EquipmentSlot slot : new EquipmentSlot[] { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
                        ItemStack stack = e.getItemBySlot(slot);
                        // Each armour piece that can take damage loses 2 durability per pulse.
                        if (stack.isDamageableItem()) stack.hurtAndBreak(2, e, slot);
                    }
                }
                // Worked values: two foes in the pool drain 6, and the caster heals 3.
                if (drained > 0) caster.heal(drained * 0.5f);
                level.sendParticles(ParticleTypes.SQUID_INK, center.x, center.y + 0.2, center.z, 8, radius * 0.5, 0.1, radius * 0.5, 0.01);
            }
            return age >= TIME;
        }

        @Override
        void end() {
            if (!fx.isRemoved()) fx.finish();
        }
    }

    // ── Crushing Force: a marked spot that is slammed after a short windup ──
    static final class Slam extends Live {
        /**
         * The delay before the slam in ticks, also the marker's lifetime, so the marker fades as
         * the blow lands.
         */
        static final int WINDUP = 12;
        final Vec3 center;
        final float radius = 3.5f;
        final SpellData.Element element;
        final int tint;
        final float power;

        Slam(AsuraWarrior caster, Vec3 center, SpellData.Element element, int tint, float power) {
            super(caster);
            this.center = center;
            this.element = element;
            this.tint = tint;
            this.power = power;
            SpellFxEntity.spawn((ServerLevel) caster.level(), SpellFxEntity.Kind.MARKER, element, center, UP, power, radius, 0, WINDUP, tint, caster);
            sound(caster, SoundEvents.WARDEN_SONIC_CHARGE, 1f, 1.3f);
        }

        @Override
        boolean tick(ServerLevel level) {
            age++;
            // Returns early on ages 1 to 11. At age 12, the slam resolves and the art ends in the
            // same tick.
            if (age < WINDUP) return false;
            // Runs on a later tick than the cast, so the spell context is entered again here.
            SpellContext.run(caster.race().art(), true, () -> {
                SpellFxEntity.spawn(level, SpellFxEntity.Kind.SLAM, element, center, DOWN, power, radius, 9, 22, tint, caster);
                // The box reaches 4 blocks up and down. The circle test below then trims it
                // horizontally to a radius of 3.5.
                for (LivingEntity e : foes(caster, new AABB(center, center).inflate(radius, 4, radius))) {
                    Vec3 off = e.position().subtract(center);
                    if (off.x * off.x + off.z * off.z > radius * radius) continue;
                    hit(caster, e, element, 12, DOWN);
                    // Breaks a raised shield.
                    if (e instanceof Player p && p.isBlocking()) p.disableShield();
                    Vec3 out = flat(off);
                    // Pushes 1.1 outward and 0.45 up, then applies Slowness IV for 40 ticks.
                    fling(e, out.x * 1.1, 0.45, out.z * 1.1);
                    e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 3));
                }
            });
            dust(level, center, radius, 60);
            sound(caster, SoundEvents.GENERIC_EXPLODE.value(), 1.4f, 0.5f);
            sound(caster, SoundEvents.ANVIL_LAND, 1f, 0.5f);
            return true;
        }
    }

    // ── Panoptic Gaze: every foe nearby glows ──
    static final class Gaze extends Live {
        /**
         * The gaze's duration in ticks, and the lifetime of the eyes visual.
         */
        static final int TIME = 200;
        final SpellFxEntity fx;

        Gaze(AsuraWarrior caster, SpellData.Element element, int tint, float power) {
            super(caster);
            fx = SpellFxEntity.spawn((ServerLevel) caster.level(), SpellFxEntity.Kind.EYES, element, caster.position(), UP, power, 1, 6, TIME, tint, caster);
            // Records the end time on the caster as the current game time plus 200.
            caster.setGazeUntil(caster.level().getGameTime() + TIME);
        }

        @Override
        boolean tick(ServerLevel level) {
            age++;
            // Keeps the eyes on the caster and refreshes the glow.
            if (age % 10 == 0) {
                // Every 10 ticks the eyes are moved to the caster. The 15-tick glow overlaps each
                // refresh by 5 ticks, so it stays on without a gap.
                fx.setPos(caster.position());
                // The 20-block cube is not trimmed to a sphere, so foes in its corners glow too.
                for (LivingEntity e : foes(caster, caster.getBoundingBox().inflate(20))) {
                    e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 15, 0, false, false));
                }
            }
            return age >= TIME || !caster.isAlive();
        }

        @Override
        void end() {
            if (!fx.isRemoved()) fx.finish();
        }
    }

    // ── Phoenix Dive: leap up, then dive onto the spot and explode ──
    static final class Dive extends Live {
        /**
         * Ticks 1 to 8 are the rise, and the dive begins on tick 9.
         */
        static final int RISE = 9;
        final Vec3 target;
        final SpellData.Element element;
        final int tint;
        final float power;
        final SpellFxEntity wings;
        /**
         * Set on the first dive tick, so the dash effect and its sound fire only once.
         */
        boolean diving;

        Dive(AsuraWarrior caster, Vec3 target, SpellData.Element element, int tint, float power) {
            super(caster);
            this.target = target;
            this.element = element;
            this.tint = tint;
            this.power = power;
            // The wings last 50 ticks, which covers the longest possible art: the 45-tick timeout
            // below.
            wings = SpellFxEntity.spawn((ServerLevel) caster.level(), SpellFxEntity.Kind.WINGS, element, caster.position(), UP, power, 2.6f, 0, 50, tint, caster);
            // Keeps 30% of the caster's horizontal speed and launches it upward at 1.1.
            caster.setDeltaMovement(caster.getDeltaMovement().x * 0.3, 1.1, caster.getDeltaMovement().z * 0.3);
            caster.hurtMarked = true;
            sound(caster, SoundEvents.ENDER_DRAGON_FLAP, 1.2f, 1.2f);
        }

        @Override
        boolean tick(ServerLevel level) {
            age++;
            // Fall distance is cleared every tick, so neither the rise nor the dive leads to fall
            // damage.
            caster.resetFallDistance();
            caster.getNavigation().stop();
            if (age < RISE) return false;
            if (!diving) {
                diving = true;
                SpellFxEntity.spawn(level, SpellFxEntity.Kind.DASH, element, caster.position(), target.subtract(caster.position()), power, 1, 0, 30, tint, caster);
                sound(caster, SoundEvents.BLAZE_SHOOT, 1.2f, 0.5f);
            }
            // Lands on arrival, on touching ground after the first few dive ticks, or on timeout.
            Vec3 to = target.subtract(caster.position());
            // The caster lands when it comes within 1.6 blocks of the spot, or when it is on the
            // ground after age 12, or at the timeout of age 45. The delay before the ground check
            // keeps a caster that has not yet left the ground from landing at once.
            if (to.length() < 1.6 || (age > RISE + 3 && caster.onGround()) || age >= RISE + 36) {
                land(level);
                return true;
            }
            // Flies straight at the spot at up to 1.8 blocks per tick. For example, 5 blocks away
            // gives a speed of 1.8.
            caster.setDeltaMovement(to.normalize().scale(Math.min(1.8, to.length())));
            caster.hurtMarked = true;
            return false;
        }

        /**
         * The explosion centres on wherever the caster actually is, which after a timeout or an
         * early touchdown can be away from the chosen spot.
         */
        void land(ServerLevel level) {
            Vec3 at = caster.position();
            float radius = 3.8f;
            caster.setDeltaMovement(Vec3.ZERO);
            caster.resetFallDistance();
            // Runs on a later tick than the cast, so the spell context is entered again here.
            SpellContext.run(caster.race().art(), true, () -> {
                SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, element, at.add(0, 0.2, 0), UP, power, radius, 0, 20, tint, caster);
                for (LivingEntity e : foes(caster, new AABB(at, at).inflate(radius, 3, radius))) {
                    // A sphere of radius 3.8 (squared 14.44) inside the box.
                    if (e.distanceToSqr(at) > radius * radius) continue;
                    Vec3 out = flat(e.position().subtract(at));
                    hit(caster, e, element, 12, out);
                    e.igniteForSeconds(4);
                    fling(e, out.x * 0.9, 0.5, out.z * 0.9);
                }
            });
            level.sendParticles(ParticleTypes.FLAME, at.x, at.y + 0.3, at.z, 70, radius * 0.5, 0.3, radius * 0.5, 0.12);
            sound(caster, SoundEvents.GENERIC_EXPLODE.value(), 1.3f, 0.8f);
        }

        @Override
        void end() {
            // Clears fall distance once more, covering an art that ended without landing.
            caster.resetFallDistance();
            if (!wings.isRemoved()) wings.finish();
        }
    }

    // ── Stone Golem: a walking golem that punches the caster's foes ──
    static final class Golem extends Live {
        /**
         * The golem's lifetime in ticks, also the lifetime of its visual.
         */
        static final int LIFE = 400;
        final SpellData.Element element;
        final SpellFxEntity fx;
        final float height = 2.8f;
        /**
         * The foe the golem walks to and punches. It starts as the cast target and may become null
         * when no foe is found.
         */
        LivingEntity mark;
        /**
         * at is the golem's own ground position, which moves independently of the visual. facing
         * is the horizontal unit vector it walks and punches along.
         */
        Vec3 at, facing;
        /**
         * Starts far in the past, so the punch cooldown is already over and the integrity formula
         * gives 1.
         */
        int punchAt = -100;

        Golem(AsuraWarrior caster, LivingEntity mark, Vec3 at, SpellData.Element element, int tint, float power) {
            super(caster);
            this.element = element;
            this.mark = mark;
            this.at = at;
            this.facing = flat(mark.position().subtract(at));
            fx = SpellFxEntity.spawn((ServerLevel) caster.level(), SpellFxEntity.Kind.GOLEM, element, at, facing, power, height, 0, LIFE, tint, caster);
        }

        @Override
        boolean tick(ServerLevel level) {
            age++;
            // The art also ends if its visual has been removed by something else.
            if (age >= LIFE || !caster.isAlive() || fx.isRemoved()) return true;
            // Ticks 1 to 11 are spent rising, with no movement or punching.
            if (age < 12) return false; // still rising

            // Prefers the caster's target within 20 blocks, else the nearest foe within 14.
            if (mark == null || !mark.isAlive() || age % 20 == 0) {
                LivingEntity mine = caster.getTarget();
                // Keeps the caster's target only while it is alive and within 20 blocks of the
                // golem, since 400 is 20 squared.
                mark = mine != null && mine.isAlive() && mine.distanceToSqr(at) < 400 ? mine : null;
                if (mark == null) {
                    // Starts at 196, which is 14 squared, so only foes within 14 blocks can
                    // replace a null mark. The nearest one wins.
                    double best = 14 * 14;
                    for (LivingEntity e : foes(caster, new AABB(at, at).inflate(14, 4, 14))) {
                        double d = e.distanceToSqr(at);
                        if (d < best) {
                            best = d;
                            mark = e;
                        }
                    }
                }
            }

            // With no mark, the golem heads back toward the caster.
            Vec3 goal = mark != null ? mark.position() : caster.position();
            Vec3 step = new Vec3(goal.x - at.x, 0, goal.z - at.z);
            double len = step.length(), speed = 0.17;
            // Worked values: 1 + 2.8 × 0.35 = 1.98, plus half the mark's width. A mark 0.6 blocks
            // wide gives 2.28, and with no mark the golem stops 3.98 blocks from the caster.
            float reach = 1 + height * 0.35f + (mark != null ? mark.getBbWidth() * 0.5f : 2);
            if (len > 0.001) facing = step.normalize();

            // The golem walks only while out of reach and more than 10 ticks after its last punch
            // began, so it stands still while punching.
            if (len > reach && age - punchAt > 10) {
                // Walks along the ground, refusing steps higher than 1.6 blocks.
                Vec3 next = at.add(facing.scale(Math.min(len - reach, speed)));
                // Searches for ground starting from the golem's current height, at the next step
                // position.
                double y = SpellShapes.findGround(level, next.x, next.z, at.y);
                // Refuses the step if no ground is found or the height change is 1.6 blocks or
                // more. The golem then stays put that tick.
                if (!Double.isNaN(y) && Math.abs(y - at.y) < 1.6) at = new Vec3(next.x, y, next.z);
            } else if (mark != null && age - punchAt >= 26) {
                punchAt = age;
            }

            // The punch lands six ticks after it starts.
            int since = age - punchAt;
            // The blow lands 6 ticks after the punch starts, and only if the mark is still within
            // reach plus one block.
            if (since == 6 && mark != null && mark.position().distanceTo(at) <= reach + 1) {
                hit(caster, mark, element, 11, facing);
                fling(mark, facing.x * 0.6, 0.35, facing.z * 0.6);
                // The impact effect uses a fixed power of 10 and the race art's colour.
                SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, element,
                        mark.position().add(0, 0.6, 0), facing, 10, 1.2f, 0, 10, caster.race().art().color(), caster);
                sound(caster, SoundEvents.IRON_GOLEM_ATTACK, 1f, 0.6f);
            }

            fx.setPos(at);
            fx.setAim(facing);
            // Integrity climbs from 0 to 1 over the 14 ticks after a punch starts, so 7 ticks in
            // it reads 0.5. At all other times it reads 1.
            fx.setIntegrity(since >= 0 && since < 14 ? since / 14f : 1);
            // Dust is kicked up every 8 ticks while the golem is out of reach of its goal.
            if (age % 8 == 0 && len > reach) dust(level, at, 0.6f, 6);
            return false;
        }

        @Override
        void end() {
            if (!fx.isRemoved()) fx.finish();
            // A dust burst at the golem's last position when it goes.
            if (caster.level() instanceof ServerLevel level) dust(level, at, 1.4f, 30);
        }
    }

    /** Removes an expired guardian and stops it from targeting asura. */
    public static void tickGuardian(ManaBeast beast) {
        long until = beast.getPersistentData().getLong(GUARDIAN);
        // The guardian is discarded only once the game time is strictly past the stored time.
        if (beast.level().getGameTime() > until) {
            if (beast.level() instanceof ServerLevel level) {
                dust(level, beast.position(), 2, 40);
                level.sendParticles(ParticleTypes.POOF, beast.getX(), beast.getY() + 1, beast.getZ(), 20, 0.8, 0.8, 0.8, 0.02);
            }
            beast.discard();
            return;
        }
        // Clears any asura target, so a guardian never keeps attacking an ally.
        if (beast.getTarget() != null && asura(beast.getTarget())) beast.setTarget(null);
    }

    // ── Ironwood Spears: a line of spears running toward the target, one block per tick ──
    static final class Spears extends Live {
        final Vec3 origin, dir;
        final double length;
        final SpellData.Element element;
        /**
         * Foes already hit, so each is hit at most once over the run.
         */
        final Set<LivingEntity> struck = new HashSet<>();

        Spears(AsuraWarrior caster, Vec3 origin, Vec3 dir, double length, SpellData.Element element) {
            super(caster);
            this.origin = origin;
            this.dir = dir;
            this.length = length;
            this.element = element;
        }

        @Override
        boolean tick(ServerLevel level) {
            age++;
            // The tip advances one block per tick, starting 2 blocks out. For a length of 7, it
            // reaches the end at age 6.
            double reach = Math.min(length, (age + 1));
            Vec3 tip = origin.add(dir.scale(reach));
            // Each foe is struck at most once.
            for (LivingEntity e : foes(caster, new AABB(tip, tip).inflate(1.3, 3, 1.3))) {
                // Set.add returns false for a foe already hit, which is then skipped.
                if (!struck.add(e)) continue;
                hit(caster, e, element, 9, UP);
                e.addEffect(new MobEffectInstance(ModEffects.ROOTED, 50, 0));
                // A small straight-up hop of 0.35, after 50 ticks of rooting.
                fling(e, 0, 0.35, 0);
            }
            if (age % 2 == 0) dust(level, tip, 0.8f, 6);
            // Ends on the tick the tip reaches full length.
            return reach >= length;
        }
    }

    // ── Verdant Grove: heals and shields allies, slows and poisons foes ──
    static final class Grove extends Live {
        /**
         * The grove's duration in ticks, and the lifetime of the grove visual. Pulses at every 20
         * ticks give 8 pulses.
         */
        static final int TIME = 160;
        final Vec3 center;
        final float radius = 6;
        final SpellFxEntity fx;

        Grove(AsuraWarrior caster, Vec3 center, SpellData.Element element, int tint, float power) {
            super(caster);
            this.center = center;
            this.fx = SpellFxEntity.spawn((ServerLevel) caster.level(), SpellFxEntity.Kind.GROVE, element, center, UP, power, radius, 0, TIME, tint, caster);
        }

        @Override
        boolean tick(ServerLevel level) {
            age++;
            if (age % 20 == 0) {
                // A square area with no circle trim, 6 blocks out and 3 up or down, used for both
                // allies and foes.
                AABB area = new AABB(center, center).inflate(radius, 3, radius);
                for (LivingEntity e : allies(caster, area)) {
                    e.heal(2);
                    e.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 30, 0, false, true));
                }
                for (LivingEntity e : foes(caster, area)) {
                    // Slowness III and Poison for 30 ticks. They overlap each 20-tick pulse, so
                    // they persist while the foe stays inside.
                    e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, 2));
                    e.addEffect(new MobEffectInstance(MobEffects.POISON, 30, 0));
                }
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER, center.x, center.y + 0.5, center.z,
                        10, radius * 0.5, 0.5, radius * 0.5, 0);
            }
            return age >= TIME || !caster.isAlive();
        }

        @Override
        void end() {
            if (!fx.isRemoved()) fx.finish();
        }
    }

    // ── Tidal Wave: a moving wall of water that carries foes along ──
    static final class Wave extends Live {
        final Vec3 origin, dir;
        final float speed, width;
        final int travel;
        final SpellData.Element element;
        /**
         * Foes already damaged. They are still pushed every tick they stay in the wall.
         */
        final Set<LivingEntity> struck = new HashSet<>();

        Wave(AsuraWarrior caster, Vec3 origin, Vec3 dir, float speed, float width, int travel, SpellData.Element element) {
            super(caster);
            this.origin = origin;
            this.dir = dir;
            this.speed = speed;
            this.width = width;
            this.travel = travel;
            this.element = element;
        }

        @Override
        boolean tick(ServerLevel level) {
            age++;
            // The wall's front after age ticks. For example, at age 10 with a speed of 0.8, it is
            // 8 blocks past the origin.
            Vec3 front = origin.add(dir.scale(age * speed));
            // dir rotated 90° in the horizontal plane. Since dir is a flat unit vector, side is
            // one too.
            Vec3 side = new Vec3(-dir.z, 0, dir.x);
            // The box spans the wall's width, reaching from 1.5 blocks behind the front up to 3.5
            // blocks high, padded by one block.
            AABB box = new AABB(front.subtract(side.scale(width / 2)).subtract(dir.scale(1.5)),
                    front.add(side.scale(width / 2)).add(0, 3.5, 0)).inflate(1);
            for (LivingEntity e : foes(caster, box)) {
                Vec3 off = e.position().subtract(front);
                // Keeps only foes within 3.5 blocks sideways of the front's centre line and within
                // 1.8 blocks along the direction.
                if (Math.abs(off.dot(side)) > width / 2 + 0.5 || Math.abs(off.dot(dir)) > 1.8) continue;
                // Damage once, but keep pushing every tick the foe is in the wall.
                if (struck.add(e)) {
                    hit(caster, e, element, 8, dir);
                    // The wall also puts out any fire on the foe when it first hits.
                    e.clearFire();
                }
                // Replaces the foe's velocity with 0.92 forward, slightly faster than the wall's
                // 0.8, plus 0.12 up, so the foe is carried along.
                e.setDeltaMovement(dir.scale(speed * 1.15).add(0, 0.12, 0));
                e.hurtMarked = true;
            }
            if (age % 3 == 0) {
                level.sendParticles(ParticleTypes.SPLASH, front.x, front.y + 1.5, front.z, 14, width * 0.3, 0.8, width * 0.3, 0.2);
            }
            // Ends after the travel ticks computed at cast time.
            return age >= travel;
        }
    }

    // ── Abyssal Prison: holds a single target in a drowning bubble ──
    static final class Prison extends Live {
        /**
         * The prison's duration in ticks, and the lifetime of the bubble visual.
         */
        static final int TIME = 70;
        final LivingEntity target;
        final Vec3 hold;
        final SpellData.Element element;
        final SpellFxEntity fx;

        Prison(ServerLevel level, AsuraWarrior caster, LivingEntity target, SpellData.Element element, int tint, float power) {
            super(caster);
            this.target = target;
            // Fixed one block above where the target stood at the cast.
            this.hold = target.position().add(0, 1, 0);
            this.element = element;
            fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.BUBBLE, element, target.position(), UP, power, target.getBbWidth(), target.getBbHeight(), TIME, tint, caster, target);
        }

        @Override
        boolean tick(ServerLevel level) {
            age++;
            // Ends as soon as the target dies, and end() still runs to finish the bubble.
            if (!target.isAlive()) return true;
            // Pulls the target back to the hold point and drains its air.
            Vec3 pull = hold.subtract(target.position());
            // Pulls toward the hold point at 30% of the offset per tick. For example, 2 blocks
            // away gives a speed of 0.6.
            target.setDeltaMovement(pull.scale(0.3));
            target.hurtMarked = true;
            target.resetFallDistance();
            // Air drops by 6 per tick but never below -20.
            target.setAirSupply(Math.max(-20, target.getAirSupply() - 6));
            // A hit of 3 at ages 20, 40 and 60.
            if (age % 20 == 0) {
                target.invulnerableTime = 0;
                hit(caster, target, element, 3, null);
            }
            if (age % 5 == 0) {
                Vec3 c = target.getBoundingBox().getCenter();
                level.sendParticles(ParticleTypes.BUBBLE, c.x, c.y, c.z, 8, 0.5, 0.6, 0.5, 0.05);
            }
            return age >= TIME;
        }

        @Override
        void end() {
            // Released targets get some air back.
            if (target.isAlive()) {
                // Restores air to at least 60 when the target is released.
                target.setAirSupply(Math.max(target.getAirSupply(), 60));
                Vec3 c = target.getBoundingBox().getCenter();
                ((ServerLevel) target.level()).sendParticles(ParticleTypes.SPLASH, c.x, c.y, c.z, 40, 0.8, 0.8, 0.8, 0.3);
            }
            if (!fx.isRemoved()) fx.finish();
            // The sound plays at the target, even when it has died.
            sound(target, SoundEvents.GENERIC_SPLASH, 1.2f, 0.8f);
        }
    }

    // ── Cyclone: a travelling whirlwind that pulls foes in and lifts them ──
    static final class Cyclone extends Live {
        /**
         * velocity is already the per-tick step, so the centre moves one step per age.
         */
        final Vec3 origin, velocity;
        final float radius;
        final int duration;
        final SpellData.Element element;

        Cyclone(AsuraWarrior caster, Vec3 origin, Vec3 velocity, float radius, int duration, SpellData.Element element) {
            super(caster);
            this.origin = origin;
            this.velocity = velocity;
            this.radius = radius;
            this.duration = duration;
            this.element = element;
        }

        @Override
        boolean tick(ServerLevel level) {
            age++;
            Vec3 at = origin.add(velocity.scale(age));
            for (LivingEntity e : foes(caster, new AABB(at, at).inflate(radius + 2.0, 4, radius + 2.0))) {
                // Points from the foe toward the cyclone's centre, so the pull below draws the foe
                // inward.
                Vec3 off = at.subtract(e.position());
                double flat = Math.sqrt(off.x * off.x + off.z * off.z);
                // Foes up to 4.8 blocks away horizontally are affected: the 2.8 core plus a
                // 2-block outer ring.
                if (flat > radius + 2.0) continue;
                Vec3 pull = flat(off).scale(0.12);
                // Keeps 60% of the foe's current velocity and adds a 0.12 pull inward. The lift is
                // 0.14 inside the core and 0.04 in the outer ring.
                e.setDeltaMovement(e.getDeltaMovement().scale(0.6).add(pull.x, flat < radius ? 0.14 : 0.04, pull.z));
                e.hurtMarked = true;
                // Clears fall distance every tick, so being lifted and dropped causes no fall
                // damage.
                e.resetFallDistance();
                // Hits happen every 10 ticks, with the hurt cooldown cleared first so each 2.5 hit
                // lands.
                if (age % 10 == 0 && flat < radius) { // damage only inside the core
                    e.invulnerableTime = 0;
                    hit(caster, e, element, 2.5f, null);
                }
            }
            // Ends after the lifetime computed at cast time.
            return age >= duration;
        }
    }
}
