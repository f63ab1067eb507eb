package net.selnelix.tbatec.spell;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.effect.ModEffects;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.selnelix.tbatec.spell.SpellData.Shape;
import net.selnelix.tbatec.wraith.Wraiths;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * The deviant arts. Each art either acts at once or schedules a SpellShapes.Cast that runs per
 * tick. The boolean arts return false and schedule nothing when they find no ground or target.
 */
public final class AsuranArts {

    private static final Vec3 UP = new Vec3(0, 1, 0);
    private static final Vec3 DOWN = new Vec3(0, -1, 0);

    private static float damage(SpellData.Shape shape, float power) {
        return ManaProgressionConfig.damage(shape, power);
    }

    // ------------------------------------------------------------------- shared

    /** Aimed ground point for the spells that lay an effect on the land (ray trace to the first solid, project to ground). */
    static Vec3 aimedGround(ServerPlayer caster, float range) {
        HitResult look = SpellTargeting.rayTraceClosest(caster, caster.getEyePosition(), range);
        Vec3 at = look.getLocation();
        double ground = SpellShapes.findGround(caster.level(), at.x, at.z, at.y + 1);
        // If the search from one block above the hit point finds nothing, it retries from four
        // blocks below.
        if (Double.isNaN(ground)) {
            ground = SpellShapes.findGround(caster.level(), at.x, at.z, at.y - 4);
        }
        // With no ground from either search, this returns null and callers cast nothing.
        if (Double.isNaN(ground)) {
            return null;
        }
        return new Vec3(at.x, ground, at.z);
    }

    /** The caster's horizontal facing; falls back to the yaw when looking straight up or down. */
    private static Vec3 flatLook(ServerPlayer caster) {
        Vec3 look = caster.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0, look.z);
        // A horizontal length under 0.01 (squared 1e-4) means the look is straight up or down, so
        // the yaw is used at pitch 0.
        return flat.lengthSqr() < 1.0E-4 ? Vec3.directionFromRotation(0, caster.getYRot()) : flat.normalize();
    }

    private static void sound(ServerLevel level, Vec3 at, SoundEvent sound, float volume, float pitch) {
        level.playSound(null, at.x, at.y, at.z, sound, SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * Aetheric Breath. A sustained cone from the caster's eyes: every fourth tick whatever stands
     * inside it is struck. More power → wider throat.
     */
    public static void aethericBreath(ServerPlayer caster, SpellData d) {
        // one throat at a time — re-casting redirects rather than stacks breaths
        SpellShapes.removeIf(c -> c instanceof BreathCast bc && bc.caster == caster);
        SpellShapes.add(new BreathCast(caster, d));
        sound(caster.serverLevel(), caster.position(), SoundEvents.ENDER_DRAGON_GROWL, 0.9f, 1.5f);
    }

    /**
     * How far the breath actually reaches along {@code dir}: up to {@code length}, but clipped
     * short by any solid block.
     */
    public static double breathReach(Level level, Entity view, Vec3 eye, Vec3 dir, double length) {
        BlockHitResult wall = level.clip(new ClipContext(eye, eye.add(dir.scale(length)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, view));
        if (wall.getType() == HitResult.Type.MISS) {
            return length;
        }
        // The reach ends 0.3 past the block hit and is never below 0.5, so a wall right at the
        // eyes still leaves a short throat.
        return Math.max(0.5, eye.distanceTo(wall.getLocation()) + 0.3);
    }

    /** Breath half-width at the throat, capped. */
    public static float breathRadius(float power) {
        // 1.1 + 0.05 × power, capped at 2.6 from power 30. For example, power 10 gives 1.6.
        return Math.min(2.6f, 1.1f + power * 0.05f);
    }

    private static final class BreathCast extends SpellShapes.Cast {
        final float length, radius;
        final SpellFxEntity fx;

        BreathCast(ServerPlayer caster, SpellData d) {
            super(caster, d.getElement(), d.getPower(), 26);
            this.length = d.getRange();
            this.radius = breathRadius(d.getPower());
            this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.BREATH, element,
                    caster.getEyePosition(), caster.getLookAngle(), power, length, radius, duration, d.getTint(), caster);
            // the caster is slowed while breathing
            caster.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, duration, 3, false, false));
        }

        @Override
        boolean step() {
            if (age % 4 != 0) {
                return false;
            }
            Vec3 eye = caster.getEyePosition();
            Vec3 dir = caster.getLookAngle();
            double reach = breathReach(level, caster, eye, dir, length);
            Vec3 tip = eye.add(dir.scale(reach));
            // Padded by radius + 1 so wide entities whose centre sits just outside the throat are
            // still candidates. The exact test follows.
            AABB bounds = new AABB(eye, tip).inflate(radius + 1);
            for (LivingEntity hit : targets(bounds)) {
                Vec3 to = hit.getBoundingBox().getCenter().subtract(eye);
                double along = to.dot(dir);
                if (along < 0 || along > reach) {
                    continue;
                }
                // The allowed distance from the axis is the same at every point along it; it does
                // not widen away from the eyes.
                double across = to.subtract(dir.scale(along)).length();
                // a wider entity catches more of the throat — its own radius counts
                if (across > radius + hit.getBbWidth() * 0.5) {
                    continue;
                }
                // and it must be in line of sight from the caster's eyes
                if (!SpellTargeting.isSpellTargetVisible(caster, eye, hit)) {
                    continue;
                }
                // Each pulse deals 30% of the shape's damage.
                SpellTargeting.hitWithSpell(caster, hit, element,
                        damage(Shape.AETHERIC_BREATH, power) * 0.3f, power, dir);
            }
            if (age % 8 == 0) {
                level.sendParticles(ParticleTypes.DRAGON_BREATH, tip.x, tip.y, tip.z,
                        12, 0.6, 0.6, 0.6, 0.02);
            }
            return false;
        }

        @Override
        void end() {
            if (!fx.isRemoved()) {
                fx.finish();
            }
        }
    }

    /**
     * Aevum Stasis. A field on the aimed ground: targets inside are pinned in place and cannot
     * retarget, projectiles hang, and the frozen targets are struck when the field dissolves.
     */
    public static boolean aevumStasis(ServerPlayer caster, SpellData d) {
        Vec3 ground = aimedGround(caster, d.getRange());
        if (ground == null) {
            return false;
        }
        SpellShapes.add(new StasisCast(caster, d, ground));
        sound(caster.serverLevel(), ground, SoundEvents.BEACON_DEACTIVATE, 1.2f, 0.5f);
        return true;
    }

    /** Stasis field radius — grows with power but stays bounded. */
    public static float stasisRadius(float power) {
        // 3 + 0.4 × power, capped at 8 from power 12.5. For example, power 5 gives 5.
        return Math.min(8.0f, 3.0f + power * 0.4f);
    }

    private static final class StasisCast extends SpellShapes.Cast {
        final Vec3 center;
        final float radius;
        final SpellFxEntity fx;
        /** Transfixed mobs, pinned to where they stood. */
        final Map<LivingEntity, Vec3> frozen = new HashMap<>();
        /** Held projectiles with their flight state, so they resume as they were. */
        final Map<Projectile, Vec3> held = new HashMap<>();
        final Map<Projectile, Boolean> hadNoGravity = new HashMap<>();

        StasisCast(ServerPlayer caster, SpellData d, Vec3 center) {
            super(caster, d.getElement(), d.getPower(), d.getDuration());
            this.center = center;
            this.radius = stasisRadius(d.getPower());
            this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.STASIS, element,
                    center, UP, power, radius, 0, duration, d.getTint(), caster);
        }

        private boolean inside(Entity e) {
            // The sphere is centred 0.4 radius above the ground point: radius 5 puts it 2 up,
            // reaching 7 up and 3 down. Candidates come from a box of plus or minus radius around
            // the unlifted point, so the part of the sphere above that box is never reached.
            return e.getBoundingBox().getCenter().distanceToSqr(center.add(0, radius * 0.4, 0)) <= radius * radius;
        }

        @Override
        boolean step() {
            AABB box = new AABB(center, center).inflate(radius);

            // freeze: pin every target caught inside to the exact spot, and stop their minds too
            for (LivingEntity hit : targets(box)) {
                // Once caught, an entity stays pinned for the whole field even if it is moved
                // outside. Dead entries stay in the map but are skipped here and at release.
                if (frozen.containsKey(hit) || !inside(hit)) {
                    continue;
                }
                frozen.put(hit, hit.position());
            }
            for (var entry : frozen.entrySet()) {
                LivingEntity e = entry.getKey();
                if (!e.isAlive()) {
                    continue;
                }
                Vec3 pin = entry.getValue();
                e.setDeltaMovement(Vec3.ZERO);
                // 0.0025 is 0.05 blocks squared. Smaller drift is left to the zeroed velocity, and
                // only a larger slip teleports the target back.
                if (e.position().distanceToSqr(pin) > 0.0025) {
                    e.teleportTo(pin.x, pin.y, pin.z);
                }
                // short, hidden effects renewed every tick while frozen
                e.addEffect(new MobEffectInstance(ModEffects.ROOTED, 5, 0, false, false));
                e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 5, 9, false, false));
                if (e instanceof Mob mob) {
                    mob.setTarget(null);
                    mob.getNavigation().stop();
                    mob.setAggressive(false);
                }
                // Forces the zeroed motion to be sent to clients this tick.
                e.hurtMarked = true;
            }

            // hang projectiles mid-flight
            for (Projectile p : level.getEntitiesOfClass(Projectile.class, box,
                    pr -> !held.containsKey(pr) && inside(pr))) {
                // Velocity and gravity flag are captured once, on first sight. The key check in
                // the filter stops a later tick from overwriting them with the zeroed values.
                held.put(p, p.getDeltaMovement());
                hadNoGravity.put(p, p.isNoGravity());
                p.setNoGravity(true);
            }
            held.keySet().forEach(p -> {
                p.setDeltaMovement(Vec3.ZERO);
                p.hurtMarked = true;
            });
            return false;
        }

        @Override
        void end() {
            for (var entry : held.entrySet()) {
                Projectile p = entry.getKey();
                if (!p.isRemoved()) {
                    // Projectiles removed meanwhile are skipped. The rest get back the gravity
                    // flag and velocity they had when caught.
                    p.setNoGravity(hadNoGravity.getOrDefault(p, false));
                    p.setDeltaMovement(entry.getValue());
                    p.hurtMarked = true;
                }
            }
            // The release damage is dealt only while the caster is still present and alive, and
            // only to frozen targets still alive.
            if (!caster.isRemoved() && caster.isAlive()) {
                SpellContext.run(deviant, art, () -> frozen.keySet().forEach(e -> {
                    if (e.isAlive()) {
                        SpellTargeting.hitWithSpell(caster, e, element, damage(Shape.AEVUM_STASIS, power), power, UP);
                    }
                }));
            }
            if (!fx.isRemoved()) {
                fx.finish();
            }
            sound(level, center, SoundEvents.BEACON_POWER_SELECT, 1.2f, 0.6f);
        }
    }

    /**
     * Cerulean Soulfire. A cone of soul-flame: everything caught is struck, then keeps burning
     * with periodic damage and wither for the art's duration.
     */
    public static void soulfire(ServerPlayer caster, SpellData d) {
        ServerLevel level = caster.serverLevel();
        float range = d.getRange();
        Vec3 eye = caster.getEyePosition();
        Vec3 look = caster.getLookAngle().normalize();

        // the visual cone
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.CONE, d.getElement(),
                eye.add(0, -0.15, 0), look, d.getPower(), range, 0, 16, d.getTint(), caster);

        SoulburnCast burn = new SoulburnCast(caster, d);
        List<LivingEntity> hit = level.getEntitiesOfClass(LivingEntity.class,
                caster.getBoundingBox().inflate(range), e -> SpellTargeting.canSpellAffect(caster, e));
        for (LivingEntity e : hit) {
            Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
            // cos(π/6) is about 0.866, a 30° half-angle. An entity centred exactly on the eye
            // normalizes to zero, fails the test and is skipped.
            if (to.length() > range || to.normalize().dot(look) < Math.cos(Math.PI / 6)) {
                continue;
            }
            if (!SpellTargeting.isSpellTargetVisible(caster, eye, e)) {
                continue;
            }
            SpellTargeting.hitWithSpell(caster, e, d.getElement(), damage(Shape.SOULFIRE, d.getPower()), d.getPower(), look);
            burn.ignite(e, d.getTint());
        }
        // The burn cast is scheduled only if something was ignited. Each ignite has already
        // spawned its flame fx.
        if (!burn.burning.isEmpty()) {
            SpellShapes.add(burn);
        }
        sound(level, caster.position(), (SoundEvent) SoundEvents.SOUL_ESCAPE.value(), 1.4f, 0.6f);
        sound(level, caster.position(), SoundEvents.BLAZE_SHOOT, 0.8f, 0.5f);
    }

    private static final class SoulburnCast extends SpellShapes.Cast {
        final Map<LivingEntity, SpellFxEntity> burning = new HashMap<>();

        SoulburnCast(ServerPlayer caster, SpellData d) {
            super(caster, d.getElement(), d.getPower(), d.getDuration());
        }

        void ignite(LivingEntity mob, int tint) {
            burning.put(mob, SpellFxEntity.spawn(level, SpellFxEntity.Kind.SOULBURN, element,
                    mob.position(), UP, power, mob.getBbWidth(), mob.getBbHeight(),
                    duration, tint, caster, mob));
        }

        @Override
        boolean step() {
            // the dead stop burning, and their flames are finished
            burning.entrySet().removeIf(en -> {
                if (!en.getKey().isAlive()) {
                    en.getValue().finish();
                    return true;
                }
                return false;
            });
            // once a second: burn damage, wither and flames on every burning target
            if (age % 20 == 10) {
                for (LivingEntity mob : burning.keySet()) {
                    SpellTargeting.hitWithSpell(caster, mob, element,
                            damage(Shape.SOULFIRE, power) * 0.35f, power, UP);
                    mob.addEffect(new MobEffectInstance(MobEffects.WITHER, 30, 0));
                    level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                            mob.getX(), mob.getY() + mob.getBbHeight() * 0.5, mob.getZ(),
                            6, mob.getBbWidth() * 0.4, mob.getBbHeight() * 0.3, mob.getBbWidth() * 0.4, 0.02);
                }
            }
            // True once every burning target has died, so the burn does not run on with nothing to
            // burn.
            return burning.isEmpty();
        }

        @Override
        void end() {
            burning.values().forEach(fx -> {
                if (!fx.isRemoved()) {
                    fx.finish();
                }
            });
        }
    }

    /**
     * Withering Rot. A pool of rot on the aimed ground: it sickens every target standing in it,
     * wears down their armor, and heals the caster by a share of the damage dealt.
     * More power → wider pool.
     */
    public static boolean witheringRot(ServerPlayer caster, SpellData d) {
        Vec3 ground = aimedGround(caster, d.getRange());
        if (ground == null) {
            return false;
        }
        SpellShapes.add(new RotCast(caster, d, ground));
        sound(caster.serverLevel(), ground, SoundEvents.WITHER_AMBIENT, 0.7f, 0.6f);
        return true;
    }

    /** The rotting pool's radius, capped. */
    public static float rotRadius(float power) {
        // 3 + 0.3 × power, capped at 7 from about power 13.3. For example, power 10 gives 6.
        return Math.min(7.0f, 3.0f + power * 0.3f);
    }

    private static final class RotCast extends SpellShapes.Cast {
        final Vec3 center;
        final float radius;
        final SpellFxEntity fx;

        RotCast(ServerPlayer caster, SpellData d, Vec3 center) {
            super(caster, d.getElement(), d.getPower(), d.getDuration());
            this.center = center;
            this.radius = rotRadius(d.getPower());
            this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.POOL, element,
                    center, UP, power, radius, 0, duration, d.getTint(), caster);
        }

        @Override
        boolean step() {
            if (age % 20 != 0) {
                return false;
            }
            float tally = 0;
            AABB box = new AABB(center, center).inflate(radius, 2, radius);
            for (LivingEntity hit : targets(box)) {
                // the pool is round on the ground
                double dx = hit.getX() - center.x, dz = hit.getZ() - center.z;
                if (dx * dx + dz * dz > radius * radius) {
                    continue;
                }
                float amount = damage(Shape.WITHERING_ROT, power);
                // Only damage that hitWithSpell reports as landed counts toward the heal. The
                // effects and armor wear apply either way. Two landed hits of 6 give a tally of 12
                // and heal 3.6.
                if (SpellTargeting.hitWithSpell(caster, hit, element, amount, power, UP)) {
                    tally += amount;
                }
                hit.addEffect(new MobEffectInstance(MobEffects.WITHER, 40, 1));
                hit.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 0));
                hit.addEffect(new MobEffectInstance(MobEffects.HUNGER, 40, 1));
                for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                        EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                    ItemStack armor = hit.getItemBySlot(slot);
                    if (armor.isDamageableItem()) {
                        // Costs 2 durability on each worn damageable piece, every second.
                        armor.hurtAndBreak(2, hit, slot);
                    }
                }
            }
            if (tally > 0) {
                caster.heal(tally * 0.3f);
            }
            level.sendParticles(ParticleTypes.SQUID_INK, center.x, center.y + 0.2, center.z,
                    10, radius * 0.5, 0.1, radius * 0.5, 0.01);
            return false;
        }

        @Override
        void end() {
            if (!fx.isRemoved()) {
                fx.finish();
            }
        }
    }

    /**
     * Crushing Force. After a short windup the aimed ground is slammed: everything within the
     * radius is struck, thrown outward and slowed, and a blocking shield is disabled.
     * More power → wider slam.
     */
    public static boolean crushingForce(ServerPlayer caster, SpellData d) {
        Vec3 ground = aimedGround(caster, d.getRange());
        if (ground == null) {
            return false;
        }
        SpellShapes.add(new SlamCast(caster, d, ground));
        return true;
    }

    /** The slam's radius, capped. */
    public static float slamRadius(float power) {
        // 2.5 + 0.15 × power, capped at 6 from about power 23.3. For example, power 10 gives 4.
        return Math.min(6.0f, 2.5f + power * 0.15f);
    }

    private static final class SlamCast extends SpellShapes.Cast {
        static final int WINDUP = 10;
        final Vec3 center;
        final float radius;
        final int tint;

        SlamCast(ServerPlayer caster, SpellData d, Vec3 center) {
            super(caster, d.getElement(), d.getPower(), 12);
            this.center = center;
            this.radius = slamRadius(d.getPower());
            this.tint = d.getTint();
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.MARKER, element, center, UP,
                    power, radius, 0, WINDUP, tint, caster);
            sound(level, center, SoundEvents.WARDEN_SONIC_CHARGE, 1.0f, 1.3f);
        }

        @Override
        boolean step() {
            // Nothing happens until age reaches WINDUP. The slam fires once and returns true, and
            // the duration of 12 leaves two spare ticks.
            if (age != WINDUP) {
                return false;
            }
            // the slam itself
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.SLAM, element, center, DOWN,
                    power, radius, 9, 22, tint, caster);

            // Reaches 4 up and down. The horizontal circle is tested on foot position.
            for (LivingEntity hit : targets(new AABB(center, center).inflate(radius, 4, radius))) {
                Vec3 out = hit.position().subtract(center);
                double d = out.x * out.x + out.z * out.z;
                if (d > radius * radius) {
                    continue;
                }
                SpellTargeting.hitWithSpell(caster, hit, element, damage(Shape.CRUSHING_FORCE, power), power, DOWN);
                if (hit instanceof Player p && p.isBlocking()) {
                    p.disableShield();
                }
                Vec3 flat = new Vec3(out.x, 0, out.z);
                // A target in the centre column gets no horizontal push, only the 0.45 lift.
                Vec3 away = flat.lengthSqr() < 1.0E-4 ? Vec3.ZERO : flat.normalize();
                SpellShapes.fling(hit, away.x * 1.1, 0.45, away.z * 1.1);
                hit.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 3));
            }
            // debris from the block under the impact
            BlockState plug = level.getBlockState(BlockPos.containing(center.x, center.y - 0.5, center.z));
            if (!plug.isAir()) {
                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, plug),
                        center.x, center.y + 0.1, center.z, 60, radius * 0.6, 0.1, radius * 0.6, 0.3);
            }
            sound(level, center, (SoundEvent) SoundEvents.GENERIC_EXPLODE.value(), 1.4f, 0.5f);
            sound(level, center, SoundEvents.ANVIL_LAND, 1.0f, 0.5f);
            return true;
        }
    }

    private static final java.util.Map<java.util.UUID, Long> EXPOSED = new java.util.HashMap<>();

    /**
     * Panoptic Gaze. A ring of eyes follows the caster: every creature in range glows, and the
     * enemies it can see are exposed, taking more damage from every blow while the gaze holds them.
     */
    public static void panopticGaze(ServerPlayer caster, SpellData d) {
        // one gaze at a time
        SpellShapes.removeIf(c -> c instanceof GazeCast gc && gc.caster == caster);
        SpellShapes.add(new GazeCast(caster, d));
        sound(caster.serverLevel(), caster.position(), SoundEvents.ENDER_EYE_DEATH, 1.0f, 0.6f);
    }

    /** Eyes in the ring — more with power, between 4 and 10. */
    public static int gazeEyes(float power) {
        // The cast truncates: power 7 gives 4 + 3 = 7. From power 12 the count is 10, and the
        // clamp also covers negative power.
        return Mth.clamp(4 + (int) (power / 2), 4, 10);
    }

    private static final class GazeCast extends SpellShapes.Cast {
        final float range;
        final SpellFxEntity fx;

        GazeCast(ServerPlayer caster, SpellData d) {
            super(caster, d.getElement(), d.getPower(), d.getDuration());
            this.range = d.getRange();
            this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.EYES, element,
                    caster.position(), UP, power, 1, gazeEyes(d.getPower()), duration, d.getTint(), caster);
        }

        @Override
        boolean step() {
            if (age % 10 != 0) {
                return false;
            }
            // The ring is moved to the caster only every 10 ticks.
            fx.setPos(caster.position()); // follows the caster
            // forget the exposures that aged out (or lie implausibly far ahead)
            long now = level.getGameTime();
            // EXPOSED is one static map keyed by UUID, shared by every caster and gaze. It is
            // pruned only here and, entry by entry, in onIncomingDamage. Entries go 100 ticks
            // after expiry, or when more than 1000 ticks ahead, which a fresh now + 15 never is.
            EXPOSED.values().removeIf(t -> t < now - 100 || t > now + 1000);
            // every creature in range glows; visible enemies are exposed
            long until = now + 15;
            for (LivingEntity mob : level.getEntitiesOfClass(LivingEntity.class, caster.getBoundingBox().inflate(range),
                    e -> e != caster && e.distanceTo(caster) <= range)) {
                mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, 15, 0, false, false));
                if (SpellTargeting.canSpellAffect(caster, mob)
                        && SpellTargeting.isSpellTargetVisible(caster, caster.getEyePosition(), mob)) {
                    EXPOSED.put(mob.getUUID(), until);
                }
            }
            return false;
        }

        @Override
        void end() {
            if (!fx.isRemoved()) {
                fx.finish();
            }
        }
    }

    /** Exposed targets take 35% more damage until their exposure runs out. */
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (EXPOSED.isEmpty()) {
            return;
        }
        LivingEntity with = event.getEntity();
        Long until = EXPOSED.get(with.getUUID());
        if (until == null) {
            return;
        }
        // An expired entry is dropped on the first blow after it lapses, and that blow gets no
        // bonus.
        if (with.level().getGameTime() > until) {
            EXPOSED.remove(with.getUUID());
            return;
        }
        // For example, 10 incoming becomes 13.5.
        event.setAmount(event.getAmount() * 1.35f);
    }

    /**
     * Sunfire Nova. A ring of fire bursts out of the caster; the caster and allied players
     * (not wraiths) inside it are healed and extinguished. More power → stronger heal.
     */
    public static void sunfireNova(ServerPlayer caster, SpellData d) {
        float range = d.getRange();
        SpellShapes.spawnCircle(caster, d.getElement(), d.getPower(), range, d.getTint(), Shape.SUNFIRE_NOVA);
        SpellFxEntity.spawn(caster.serverLevel(), SpellFxEntity.Kind.IMPACT, d.getElement(),
                caster.position().add(0, 1, 0), UP, d.getPower(), 2.6f, 0, 16, d.getTint(), caster);

        // the caster and players the spell cannot affect (allies), wraiths excluded
        float bind = 2.0f + d.getPower() * 0.5f;
        // Players are chosen by the inflated box alone, with no round distance check, so the
        // corners of the box count.
        for (Player ally : caster.serverLevel().getEntitiesOfClass(Player.class, caster.getBoundingBox().inflate(range),
                e -> e == caster || (!SpellTargeting.canSpellAffect(caster, e) && !Wraiths.isWraith(e)))) {
            ally.heal(bind);
            ally.clearFire();
        }
        sound(caster.serverLevel(), caster.position(), SoundEvents.BLAZE_SHOOT, 1.4f, 0.7f);
        sound(caster.serverLevel(), caster.position(), SoundEvents.FIRECHARGE_USE, 1.2f, 0.6f);
    }

    /**
     * Phoenix Dive — the caster is launched high, then dives onto the aimed spot and the impact
     * strikes and throws back everything around it. More power → a wider impact.
     */
    public static boolean phoenixDive(ServerPlayer caster, SpellData d) {
        Vec3 ground = aimedGround(caster, d.getRange());
        if (ground == null) {
            return false;
        }
        SpellShapes.removeIf(c -> c instanceof DiveCast dc && dc.caster == caster);
        SpellShapes.add(new DiveCast(caster, d, ground));
        return true;
    }

    private static final class DiveCast extends SpellShapes.Cast {
        static final int RISE = 9;
        final Vec3 target;
        final int tint;
        final SpellFxEntity wings;
        boolean diving;

        DiveCast(ServerPlayer caster, SpellData d, Vec3 target) {
            super(caster, d.getElement(), d.getPower(), 60);
            this.target = target;
            this.tint = d.getTint();
            // wings on the caster, for the whole flight
            this.wings = SpellFxEntity.spawn(level, SpellFxEntity.Kind.WINGS, element, caster.position(),
                    UP, power, 3.2f, 0, duration, tint, caster);
            // Keeps 30% of horizontal momentum and sets the upward speed to 1.15.
            caster.setDeltaMovement(caster.getDeltaMovement().x * 0.3, 1.15, caster.getDeltaMovement().z * 0.3);
            caster.hurtMarked = true;
            sound(level, caster.position(), SoundEvents.ENDER_DRAGON_FLAP, 1.2f, 1.2f);
        }

        @Override
        boolean step() {
            // Reset every tick, since the steered dive would otherwise build up fall distance.
            caster.resetFallDistance(); // no fall damage during the flight
            if (age < RISE) {
                return false;
            }
            if (!diving) {
                diving = true;
                // the dive streak toward the target
                SpellFxEntity.spawn(level, SpellFxEntity.Kind.DASH, element, caster.position(),
                        target.subtract(caster.position()), power, 1, 0, 30, tint, caster);
                sound(level, caster.position(), SoundEvents.BLAZE_SHOOT, 1.2f, 0.5f);
            }
            // dive: steer the fall toward the aimed point
            Vec3 toTarget = target.subtract(caster.position());
            // Landing happens when within 1.6 of the target, or on the ground from age RISE + 4
            // on, or on the tick before the duration runs out, so the impact always comes from
            // step.
            boolean landed = toTarget.length() < 1.6 || (age > RISE + 3 && caster.onGround())
                    || age >= duration - 1;
            if (landed) {
                land();
                return true;
            }
            // The dive moves at most 2.2 blocks a tick and never more than the distance left, so
            // the last step stops on the target.
            Vec3 fall = toTarget.normalize().scale(Math.min(2.2, toTarget.length()));
            caster.setDeltaMovement(fall);
            caster.hurtMarked = true;
            return false;
        }

        void land() {
            Vec3 spot = caster.position();
            // 3 + 0.12 × power, capped at 6 from power 25. For example, power 10 gives 4.2.
            float r = Math.min(6.0f, 3.0f + power * 0.12f);
            caster.setDeltaMovement(Vec3.ZERO);
            caster.hurtMarked = true;
            caster.resetFallDistance();
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, element, spot.add(0, 0.2, 0),
                    UP, power, r, 0, 20, tint, caster);
            for (LivingEntity hit : targets(new AABB(spot, spot).inflate(r, 3, r))) {
                // The impact test uses full 3D distance, unlike the flat circles of the other
                // ground arts, inside a box 3 up and down.
                if (hit.distanceToSqr(spot) > r * r) {
                    continue;
                }
                Vec3 push = hit.position().subtract(spot);
                // Not flattened, so the hit direction may point up or down. The fling uses only
                // its x and z.
                Vec3 away = push.lengthSqr() < 1.0E-4 ? Vec3.ZERO : push.normalize();
                SpellTargeting.hitWithSpell(caster, hit, element, damage(Shape.PHOENIX_DIVE, power), power, away);
                SpellShapes.fling(hit, away.x * 0.9, 0.5, away.z * 0.9);
            }
            level.sendParticles(ParticleTypes.FLAME, spot.x, spot.y + 0.3, spot.z, 80, r * 0.5, 0.3, r * 0.5, 0.12);
            sound(level, spot, (SoundEvent) SoundEvents.GENERIC_EXPLODE.value(), 1.3f, 0.8f);
        }

        @Override
        void end() {
            caster.resetFallDistance();
            if (!wings.isRemoved()) {
                wings.finish();
            }
        }
    }

    /** Conjured guardians drop no loot. */
    public static void onDrops(LivingDropsEvent event) {
        if (event.getEntity().getPersistentData().contains(GUARDIAN)) {
            event.setCanceled(true);
        }
    }

    /** Conjured guardians drop no experience. */
    public static void onExperience(LivingExperienceDropEvent event) {
        if (event.getEntity().getPersistentData().contains(GUARDIAN)) {
            event.setCanceled(true);
        }
    }

    /** Forgets every exposed target. */
    public static void clearExposed() {
        EXPOSED.clear();
    }

    /** Conjured guardians are not brought back when loaded from disk. */
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Only entities loaded from disk are refused, so guardians do not survive a reload.
        // Freshly spawned ones join as normal.
        if (event.loadedFromDisk() && event.getEntity().getPersistentData().contains(GUARDIAN)) {
            event.setCanceled(true);
        }
    }

    /** Persistent-data tag marking conjured guardians. */
    private static final String GUARDIAN = "TBATECGuardian";

    /**
     * Titan's Fist. A fist slams the aimed ground: everything within the radius is struck and
     * launched upward. More power → wider and higher.
     */
    public static boolean titansFist(ServerPlayer caster, SpellData d) {
        Vec3 ground = aimedGround(caster, d.getRange());
        if (ground == null) {
            return false;
        }
        ServerLevel level = caster.serverLevel();
        // Power 10 gives radius 3 and an upward launch of 1.3. The radius caps at 4 from power 20,
        // and the launch caps at 1.8 from about power 26.7.
        float radius = Math.min(4.0f, 2.0f + d.getPower() * 0.1f);
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.FIST, d.getElement(),
                ground, UP, d.getPower(), radius, 0, 34, d.getTint(), caster);
        for (LivingEntity hit : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(ground, ground).inflate(radius, 3, radius), e -> SpellTargeting.canSpellAffect(caster, e))) {
            Vec3 out = hit.position().subtract(ground);
            if (out.x * out.x + out.z * out.z > radius * radius) {
                continue;
            }
            SpellTargeting.hitWithSpell(caster, hit, d.getElement(), damage(Shape.TITANS_FIST, d.getPower()), d.getPower(), UP);
            Vec3 flat = new Vec3(out.x, 0, out.z);
            Vec3 shoved = flat.lengthSqr() < 1.0E-4 ? Vec3.ZERO : flat.normalize();
            SpellShapes.fling(hit, shoved.x * 0.4, Math.min(1.8, 1.0 + d.getPower() * 0.03), shoved.z * 0.4);
        }
        BlockState floor = level.getBlockState(BlockPos.containing(ground.x, ground.y - 0.5, ground.z));
        if (!floor.isAir()) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, floor),
                    ground.x, ground.y + 0.2, ground.z, 50, radius * 0.5, 0.2, radius * 0.5, 0.25);
        }
        sound(level, ground, (SoundEvent) SoundEvents.GENERIC_EXPLODE.value(), 1.0f, 0.5f);
        sound(level, ground, SoundEvents.DEEPSLATE_BREAK, 1.6f, 0.5f);
        return true;
    }

    /**
     * Verdant Grove. A grove around the caster: once a second the caster and allied players inside
     * are healed and cured of poison, while enemies are rooted and poisoned. More power → wider grove.
     */
    public static void verdantGrove(ServerPlayer caster, SpellData d) {
        // one grove at a time, per caster
        SpellShapes.removeIf(c -> c instanceof GroveCast gc && gc.caster == caster);
        SpellShapes.add(new GroveCast(caster, d));
        sound(caster.serverLevel(), caster.position(), SoundEvents.AZALEA_LEAVES_PLACE, 1.4f, 0.6f);
    }

    /** The grove's radius, capped. */
    public static float groveRadius(float power) {
        // 4 + 0.3 × power, capped at 8 from about power 13.3. For example, power 10 gives 7.
        return Math.min(8.0f, 4.0f + power * 0.3f);
    }

    private static final class GroveCast extends SpellShapes.Cast {
        final Vec3 center;
        final float radius;
        final SpellFxEntity fx;

        GroveCast(ServerPlayer caster, SpellData d) {
            super(caster, d.getElement(), d.getPower(), d.getDuration());
            // The centre is fixed where the caster stood at cast time and does not follow her.
            this.center = caster.position();
            this.radius = groveRadius(d.getPower());
            this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.GROVE, element,
                    center, UP, power, radius, 0, duration, d.getTint(), caster);
            // let the grove change the terrain inside its radius
            SpellEnvironment.affect(level, center, radius, element, Deviant.HAMADRYAD, 40);
        }

        @Override
        boolean step() {
            if (age % 20 != 0) {
                return false;
            }
            AABB box = new AABB(center, center).inflate(radius, 3, radius);
            // Heals 1 + the shape's damage each second.
            float heal = 1.0f + damage(Shape.VERDANT_GROVE, power);
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box)) {
                double dx = e.getX() - center.x, dz = e.getZ() - center.z;
                if (dx * dx + dz * dz > radius * radius) {
                    continue;
                }
                // wraiths are neither healed nor harmed
                if (Wraiths.isWraith(e)) {
                    continue;
                }
                // The wraith check comes first, so wraith players are never healed. Non-player
                // entities that cannot be affected get nothing.
                if (e == caster || (e instanceof Player && !SpellTargeting.canSpellAffect(caster, e))) {
                    // the caster and allied players: healed and cured of poison
                    e.heal(heal);
                    e.removeEffect(MobEffects.POISON);
                } else if (SpellTargeting.canSpellAffect(caster, e)) {
                    // The 25-tick root outlasts the 20-tick pulse, so it does not lapse between
                    // pulses.
                    e.addEffect(new MobEffectInstance(ModEffects.ROOTED, 25, 0));
                    e.addEffect(new MobEffectInstance(MobEffects.POISON, 40, 1));
                }
            }
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, center.x, center.y + 0.5, center.z,
                    8, radius * 0.5, 0.5, radius * 0.5, 0.0);
            return false;
        }

        @Override
        void end() {
            if (!fx.isRemoved()) {
                fx.finish();
            }
        }
    }

    /**
     * Ironwood Spears — stakes of timber rip up through the ground ahead in a line, striking,
     * rooting and tossing up whatever stands on the path. More power → wider stakes.
     */
    public static boolean ironwoodSpears(ServerPlayer caster, SpellData d) {
        ServerLevel level = caster.serverLevel();
        Vec3 look = flatLook(caster);
        Vec3 ahead = caster.position().add(look.scale(1.0)); // just in front of her
        // Searches from half a block above the caster's feet. With no ground found, nothing is
        // spawned and the art returns false.
        double ground = SpellShapes.findGround(level, ahead.x, ahead.z, caster.getY() + 0.5);
        if (Double.isNaN(ground)) {
            return false;
        }
        Vec3 origin = new Vec3(ahead.x, ground, ahead.z);
        float range = d.getRange();
        // 1.6 + 0.08 × power, capped at 3.5 from power 23.75. For example, power 10 gives 2.4.
        float width = Math.min(3.5f, 1.6f + d.getPower() * 0.08f);
        // the stakes render themselves lengthwise — the FX carries the line direction already
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.WOOD_SPEARS, d.getElement(),
                origin, look.scale(range), d.getPower(), 1, width, Mth.ceil(range) + 24, d.getTint(), caster);
        SpellShapes.add(new SpearsCast(caster, d, origin, look, range));
        sound(level, origin, SoundEvents.WOOD_BREAK, 1.4f, 0.5f);
        return true;
    }

    private static final class SpearsCast extends SpellShapes.Cast {
        final Set<UUID> struck = new HashSet<>();
        final Vec3 origin, dir;
        final float length;
        double groundRef;

        SpearsCast(ServerPlayer caster, SpellData d, Vec3 origin, Vec3 dir, float length) {
            super(caster, d.getElement(), d.getPower(), Mth.ceil(length) + 2);
            this.origin = origin;
            this.dir = dir;
            this.length = length;
            this.groundRef = origin.y;
        }

        @Override
        boolean step() {
            // the line pushes out one block a tick
            double reached = Math.min(length, age + 1.0);
            Vec3 tip = origin.add(dir.scale(reached));
            // The spears snap straight to each ground found. If none is found, the line stops
            // there.
            double g = SpellShapes.findGround(level, tip.x, tip.z, groundRef);
            if (Double.isNaN(g)) {
                return true;
            }
            groundRef = g;
            // a narrow column at the line's head carries the lethal point
            AABB lance = new AABB(tip.x - 1.3, g - 0.5, tip.z - 1.3, tip.x + 1.3, g + 3, tip.z + 1.3);
            for (LivingEntity e : targets(lance)) {
                // The set is keyed by UUID, so each entity is struck once per line even though the
                // column overlaps from tick to tick.
                if (struck.add(e.getUUID())) {
                    SpellTargeting.hitWithSpell(caster, e, element, damage(Shape.IRONWOOD_SPEARS, power), power, UP);
                    e.addEffect(new MobEffectInstance(ModEffects.ROOTED, 40, 0));
                    SpellShapes.fling(e, 0, 0.5, 0);
                }
            }
            if (age % 2 == 0) {
                sound(level, tip, SoundEvents.WOOD_PLACE, 0.8f, 0.6f);
            }
            return reached >= length;
        }
    }

    /**
     * Tidal Wave — a wall of water rolls forward from just ahead of the caster along her facing:
     * everything in its path is struck once, extinguished and swept along ahead of it.
     * More power → wider wave; more range → longer roll.
     */
    public static boolean tidalWave(ServerPlayer caster, SpellData d) {
        ServerLevel level = caster.serverLevel();
        Vec3 look = flatLook(caster);
        Vec3 ahead = caster.position().add(look.scale(1.5));
        double ground = SpellShapes.findGround(level, ahead.x, ahead.z, caster.getY() + 0.5);
        // The wave falls back to the caster's feet height instead of failing.
        Vec3 origin = new Vec3(ahead.x, Double.isNaN(ground) ? caster.getY() : ground, ahead.z);
        // The 0.3 floor keeps the lifetime division below finite.
        float speed = Math.max(0.3f, d.getSpeed()); // blocks/tick the wall moves
        // 4 + 0.25 × power, capped at 9 from power 20. This value becomes the wave's width.
        float crest = Math.min(9.0f, 4.0f + d.getPower() * 0.25f);
        // For example, range 12 at speed 0.5 gives 24 ticks.
        int lifetime = Mth.ceil(d.getRange() / speed);
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.WAVE, d.getElement(), origin, look,
                d.getPower(), crest, speed, lifetime + 6, d.getTint(), caster);
        SpellShapes.add(new WaveCast(caster, d, origin, look, speed, crest, lifetime));
        sound(level, origin, SoundEvents.GENERIC_SPLASH, 1.6f, 0.5f);
        return true;
    }

    private static final class WaveCast extends SpellShapes.Cast {
        final Set<UUID> struck = new HashSet<>();
        final Vec3 origin, dir;
        final float speed, width;
        double groundY; // the ground height, followed as the wall rolls

        WaveCast(ServerPlayer caster, SpellData d, Vec3 origin, Vec3 dir, float speed, float width, int life) {
            super(caster, d.getElement(), d.getPower(), life);
            this.origin = origin;
            this.groundY = origin.y;
            this.dir = dir;
            this.speed = speed;
            this.width = width;
        }

        @Override
        boolean step() {
            Vec3 leading = origin.add(dir.scale((age + 1) * speed));
            // the floor under the crest
            groundY = followGround(level, leading.x, leading.z, groundY);
            Vec3 crest = new Vec3(leading.x, groundY, leading.z);
            // the box spanning the wave front and a little behind it
            Vec3 across = new Vec3(-dir.z, 0, dir.x);
            // This box is axis-aligned and spans from 1.5 behind the crest to the crest, 3.5 up,
            // padded by 0.5. For a facing along an axis, nothing more than 0.5 ahead of the crest
            // is searched, although the filter below allows 1.8 either way.
            AABB slab = new AABB(crest.subtract(across.scale(width / 2)).subtract(dir.scale(1.5)),
                    crest.add(across.scale(width / 2)).add(0, 3.5, 0)).inflate(0.5);
            for (LivingEntity e : targets(slab)) {
                Vec3 rel = e.position().subtract(crest);
                if (Math.abs(rel.dot(across)) > width / 2 + 0.5 || Math.abs(rel.dot(dir)) > 1.8) {
                    continue;
                }
                if (struck.add(e.getUUID())) {
                    SpellTargeting.hitWithSpell(caster, e, element, damage(Shape.TIDAL_WAVE, power), power, dir);
                }
                e.clearFire();
                // Velocity is overwritten, not added, every tick a target is inside the wall: 1.15
                // times the wall speed plus a small lift. For example, speed 0.5 gives 0.575 per
                // tick. The struck set still limits damage to one hit.
                e.setDeltaMovement(dir.scale(speed * 1.15).add(0, 0.12, 0));
                e.hurtMarked = true;
            }
            if (age % 3 == 0) {
                level.sendParticles(ParticleTypes.SPLASH, crest.x, crest.y + 1.5, crest.z,
                        20, width * 0.3, 0.8, width * 0.3, 0.2);
                sound(level, crest, SoundEvents.GENERIC_SWIM, 0.6f, 0.6f);
            }
            return false;
        }
    }

    /** Terrain follow for moving effects: moves halfway toward the ground found each step, keeps the height if none. */
    static double followGround(ServerLevel level, double x, double z, double groundY) {
        double g = SpellShapes.findGround(level, x, z, groundY + 0.5);
        // Eases halfway each step. At 64 with ground found at 66, it goes to 65, then 65.5 if the
        // ground stays at 66. With no ground found, the height is kept.
        return Double.isNaN(g) ? groundY : groundY + (g - groundY) * 0.5;
    }

    /**
     * Abyssal Prison — a bubble around one aimed enemy: it is rooted inside, its air drains and it
     * is struck and slowed every second until the art ends or it dies.
     */
    public static boolean abyssalPrison(ServerPlayer caster, SpellData d) {
        LivingEntity foe = ElementArts.aimedEnemy(caster, d.getRange());
        if (foe == null) {
            return false;
        }
        SpellShapes.add(new AbyssCast(caster, d, foe));
        sound(caster.serverLevel(), foe.position(), SoundEvents.BUBBLE_COLUMN_WHIRLPOOL_INSIDE, 1.5f, 0.6f);
        return true;
    }

    private static final class AbyssCast extends SpellShapes.Cast {
        final LivingEntity target;
        final SpellFxEntity fx;

        AbyssCast(ServerPlayer caster, SpellData d, LivingEntity target) {
            super(caster, d.getElement(), d.getPower(), d.getDuration());
            this.target = target;
            this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.BUBBLE, element, target.position(),
                    UP, power, target.getBbWidth(), target.getBbHeight(), duration, d.getTint(), caster, target);
        }

        @Override
        boolean step() {
            // Ends as soon as the target dies or is in another level.
            if (!target.isAlive() || target.level() != level) {
                return true;
            }
            // hold it down and drain its air; once a second the prison squeezes
            target.addEffect(new MobEffectInstance(ModEffects.ROOTED, 5, 0, false, false));
            // Air drops 8 a tick and is clamped so it never goes below -20.
            target.setAirSupply(Math.max(-20, target.getAirSupply() - 8));
            target.clearFire();
            if (age % 20 == 0) {
                SpellTargeting.hitWithSpell(caster, target, element, damage(Shape.ABYSSAL_PRISON, power), power, DOWN);
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, 3));
                level.sendParticles(ParticleTypes.BUBBLE, target.getX(), target.getY() + target.getBbHeight() * 0.5,
                        target.getZ(), 16, target.getBbWidth() * 0.5, target.getBbHeight() * 0.4,
                        target.getBbWidth() * 0.5, 0.05);
            }
            return false;
        }

        @Override
        void end() {
            if (!fx.isRemoved()) {
                fx.finish();
            }
        }
    }

    /**
     * Skyward Gale — a gust lifts the caster high (with slow falling) while every enemy close by is
     * struck, batted back and lifted. More power → a higher launch.
     */
    public static void skywardGale(ServerPlayer caster, SpellData d) {
        ServerLevel level = caster.serverLevel();
        // Never narrower than 3 blocks, whatever the art's range.
        float range = Math.max(3.0f, d.getRange());
        Vec3 at = caster.position();

        // the updraft carries the caster up and a little forward
        Vec3 caught = caster.getLookAngle();
        // 40% of the look horizontally. Vertically 1.4 + 0.05 × power, capped at 2.4 from power
        // 20.
        caster.setDeltaMovement(caught.x * 0.4, Math.min(2.4, 1.4 + d.getPower() * 0.05), caught.z * 0.4);
        caster.hurtMarked = true;
        caster.resetFallDistance();
        caster.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, d.getDuration(), 0, false, false, true));

        SpellFxEntity.spawn(level, SpellFxEntity.Kind.GUST, d.getElement(),
                at, UP, d.getPower(), range, 0, 26, d.getTint(), caster);

        // everything the spell can affect within range is struck, batted back and lifted
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                caster.getBoundingBox().inflate(range), t -> SpellTargeting.canSpellAffect(caster, t))) {
            if (e.distanceTo(caster) > range) {
                continue;
            }
            Vec3 out = e.position().subtract(at);
            Vec3 flat = new Vec3(out.x, 0, out.z);
            // An entity directly above or below the caster is thrown straight up.
            Vec3 away = flat.lengthSqr() < 1.0E-4 ? Vec3.ZERO : flat.normalize();
            SpellTargeting.hitWithSpell(caster, e, d.getElement(), damage(Shape.SKYWARD_GALE, d.getPower()), d.getPower(), away);
            SpellShapes.fling(e, away.x * 1.4, 0.8, away.z * 1.4);
        }

        sound(level, at, (SoundEvent) SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), 1.4f, 0.7f);
        sound(level, at, SoundEvents.ELYTRA_FLYING, 0.6f, 1.6f);
    }

    /**
     * Cyclone — a vortex formed just ahead of the caster that travels along her facing until it
     * reaches its range or the art's duration ends. Everything inside is pulled inward, spun around
     * the eye, carried along and lifted while below the top, and struck every half second.
     * More power → wider vortex.
     */
    public static void cyclone(ServerPlayer caster, SpellData d) {
        ServerLevel level = caster.serverLevel();
        Vec3 look = flatLook(caster);
        Vec3 ahead = caster.position().add(look.scale(2.0)); // it forms ahead of her, then moves
        double ground = SpellShapes.findGround(level, ahead.x, ahead.z, caster.getY() + 0.5);
        Vec3 origin = new Vec3(ahead.x, Double.isNaN(ground) ? caster.getY() : ground, ahead.z);

        // The 0.1 floor keeps the division below finite.
        float speed = Math.max(0.1f, d.getSpeed());            // blocks/tick along the aimed line
        // For example, range 20 at speed 0.25 gives 80 ticks, then it is cut to the art's duration
        // if shorter.
        int lifetime = Math.min(d.getDuration(), Mth.ceil(d.getRange() / speed)); // to reach its range
        // 2 + 0.12 × power, capped at 4 from about power 16.7.
        float radius = Math.min(4.0f, 2.0f + d.getPower() * 0.12f);
        Vec3 travel = look.scale(speed);
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.CYCLONE, d.getElement(), origin, travel,
                d.getPower(), radius, 0, lifetime, d.getTint(), caster);
        SpellShapes.add(new CycloneCast(caster, d, origin, travel, radius, lifetime));
        sound(level, origin, SoundEvents.BREEZE_IDLE_AIR, 1.6f, 0.6f);
    }

    private static final class CycloneCast extends SpellShapes.Cast {
        final Vec3 origin, travel;
        final float radius;
        double groundY;

        CycloneCast(ServerPlayer caster, SpellData d, Vec3 origin, Vec3 travel, float radius, int lifetime) {
            super(caster, d.getElement(), d.getPower(), lifetime);
            this.origin = origin;
            this.groundY = origin.y;
            this.travel = travel;
            this.radius = radius;
        }

        @Override
        boolean step() {
            Vec3 eye = origin.add(travel.scale(age + 1));
            // follow the ground beneath the eye, easing toward it rather than snapping
            groundY = followGround(level, eye.x, eye.z, groundY);
            Vec3 base = new Vec3(eye.x, groundY, eye.z);
            // a column of the vortex radius, from a block below the base to six above it
            for (LivingEntity e : targets(new AABB(base, base).inflate(radius, 0, radius)
                    .expandTowards(0, 7, 0).move(0, -1, 0))) {
                Vec3 out = new Vec3(e.getX() - base.x, 0, e.getZ() - base.z);
                double r = out.length();
                if (r > radius) {
                    continue;
                }
                // An entity within 0.001 of the axis gets no inflow or swirl, only drift and lift.
                Vec3 horizontal = r < 1.0E-3 ? Vec3.ZERO : out.scale(-1 / r);  // toward the eye
                Vec3 tangent = new Vec3(-horizontal.z, 0, horizontal.x);        // around it
                double above = e.getY() - base.y;
                // inflow + swirl + the vortex's own drift, and lift while below the top
                double lift = above < 5.0 ? 0.32 : 0.0;
                e.setDeltaMovement(horizontal.scale(0.18).add(tangent.scale(0.45)).add(travel)
                        .add(0, lift, 0));
                // Reset each tick inside the vortex. It builds again once the target leaves.
                e.resetFallDistance();
                e.hurtMarked = true;
                // The vortex strikes every 10 ticks.
                if (age % 10 == 0) {
                    SpellTargeting.hitWithSpell(caster, e, element, damage(Shape.CYCLONE, power), power, UP);
                }
            }
            if (age % 5 == 0) {
                level.sendParticles(ParticleTypes.CLOUD, base.x, base.y + 1.5, base.z,
                        8, radius * 0.4, 1.2, radius * 0.4, 0.05);
            }
            return false;
        }
    }

    // --------------------------------------------------------- particle resolver

    /** The ambient particle for each deviant's arts. */
    public static ParticleOptions particle(Deviant deviant, RandomSource random) {
        return switch (deviant) {
            // One time in three lava, otherwise flame.
            case PHOENIX -> random.nextInt(3) == 0 ? ParticleTypes.LAVA : ParticleTypes.FLAME;
            case LEVIATHAN -> random.nextBoolean() ? ParticleTypes.BUBBLE : ParticleTypes.SPLASH;
            case AETHER -> random.nextBoolean() ? ParticleTypes.DRAGON_BREATH : ParticleTypes.END_ROD;
            case TITAN -> new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SMOOTH_SANDSTONE.defaultBlockState());
            case SYLPH -> random.nextBoolean() ? ParticleTypes.CLOUD : ParticleTypes.WHITE_ASH;
            case HAMADRYAD -> random.nextBoolean() ? ParticleTypes.CHERRY_LEAVES : ParticleTypes.HAPPY_VILLAGER;
            case FORCE -> random.nextBoolean() ? ParticleTypes.CRIT : ParticleTypes.ENCHANTED_HIT;
            case DECAY -> random.nextBoolean() ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.SQUID_INK;
            // Deviants without their own case get enchant particles.
            default -> ParticleTypes.ENCHANT;
        };
    }

    /**
     * The on-hit effects of each deviant's spells. {@code dealt} is the damage that landed;
     * Decay and Phoenix heal the caster by a share of it.
     */
    static void onHit(Player caster, LivingEntity target, Deviant deviant, float power, float dealt, Vec3 toward) {
        switch (deviant) {
            case AETHER -> {
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, 2));
                target.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 30, 2));
            }
            case LEVIATHAN -> {
                // drain air, slow, and douse
                target.setAirSupply(Math.max(-20, target.getAirSupply() - 60));
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                target.clearFire();
            }
            case HAMADRYAD -> {
                target.addEffect(new MobEffectInstance(net.selnelix.tbatec.effect.ModEffects.ROOTED,
                        30 + (int) (power * 2), 0));
                target.addEffect(new MobEffectInstance(MobEffects.POISON, 80, 1));
            }
            case SYLPH -> {
                // levitate and knock back along the hit direction
                target.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 15, 1));
                Vec3 dir = new Vec3(toward.x, 0, toward.z);
                // UP and DOWN, which many arts here pass as the direction, have no horizontal
                // part. Sylph and Force hits from them give their effects but no push.
                if (dir.lengthSqr() > 1.0e-6) {
                    Vec3 hurled = dir.normalize().scale(0.6);
                    target.push(hurled.x, 0.4, hurled.z);
                    target.hurtMarked = true;
                }
            }
            case FORCE -> {
                // knock back harder with power, slow, and disable a raised shield
                Vec3 dir = new Vec3(toward.x, 0, toward.z);
                if (dir.lengthSqr() > 1.0e-6) {
                    // For example, power 10 pushes at 1.4.
                    Vec3 hurled = dir.normalize().scale(1.0 + power * 0.04);
                    target.push(hurled.x, 0.3, hurled.z);
                    target.hurtMarked = true;
                }
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 15, 4));
                if (target instanceof Player p && p.isBlocking()) {
                    p.disableShield();
                }
            }
            case PHOENIX -> {
                // set it on fire
                target.igniteForSeconds(8);
                // and heal the caster by a share of the damage
                caster.heal(dealt * 0.10f);
            }
            case DECAY -> {
                target.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 1));
                // a share of the damage heals the caster
                caster.heal(dealt * 0.15f);
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0));
            }
            case TITAN -> {
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1));
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 1));
                SpellShapes.fling(target, 0, 0.25, 0); // a small upward toss
            }
            default -> { }
        }
    }

    private AsuranArts() {
    }
}
