/*
 * Server-side effects for the deviant elements. There are two parts: on-hit riders, which add
 * status effects, knockback or chain lightning to a spell hit, and shaped spells, which are cast
 * by entry points that take a ServerPlayer and SpellData. Instant shapes act at once through
 * SpellTargeting, SpellEnvironment and SpellFxEntity. Lasting shapes register a SpellShapes.Cast
 * subclass whose step runs each tick, keyed to its age. Two static hooks handle the fated damage
 * bonus, lightning chained from Impulse-charged melee hits, and Mirage aggro loss. Element kinds
 * that are not deviant fall through to AsuranArts. One piece of shared state is rootTicks:
 * entangle writes it, and later plant art hits read it.
 */
package net.selnelix.tbatec.spell;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.effect.ModEffects;
import net.selnelix.tbatec.entity.custom.BoltEntity;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.selnelix.tbatec.wraith.Wraiths;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * DeviantArts: on-hit riders and shaped spells for the deviant elements.
 */
public final class DeviantArts {

    private DeviantArts() {}

    /**
     * Shared unit vector pointing straight up; most effects below use it as their facing.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);

    // ------------------------------------------------------------------ helpers

    public static ParticleOptions particle(Deviant deviant, RandomSource r) {
        // Each call may return a different particle for METAL, MAGMA and PLANT, because it draws
        // from the given RandomSource. A metal call picks a crit or an iron-block fragment with
        // even odds. A magma call gives lava one time in four and flame otherwise. Any element not
        // listed here is passed on to AsuranArts.
        return switch (deviant) {
            case ICE -> ParticleTypes.SNOWFLAKE;
            case LIGHTNING -> ParticleTypes.ELECTRIC_SPARK;
            case GRAVITY -> ParticleTypes.REVERSE_PORTAL;
            case METAL -> r.nextBoolean() ? ParticleTypes.CRIT
                    : new BlockParticleOption(ParticleTypes.BLOCK, Blocks.IRON_BLOCK.defaultBlockState());
            case MAGMA -> r.nextInt(4) == 0 ? ParticleTypes.LAVA : ParticleTypes.FLAME;
            case PLANT -> r.nextBoolean() ? ParticleTypes.COMPOSTER : ParticleTypes.SPORE_BLOSSOM_AIR;
            case SOUND -> ParticleTypes.NOTE;
            case EMITTER -> ParticleTypes.HAPPY_VILLAGER;
            case DIVINER -> ParticleTypes.ENCHANT;
            default -> AsuranArts.particle(deviant, r);
        };
    }

    /**
     * Sends count separate one-particle packets instead of one packet with count particles, so
     * that particle() is called again each time and the random variants mix within a single burst.
     */
    private static void burst(ServerLevel level, Deviant deviant, Vec3 center, int count, double spread) {
        for (int i = 0; i < count; i++) {
            level.sendParticles(particle(deviant, level.random), center.x, center.y, center.z, 1,
                    spread, spread, spread, 0.05);
        }
    }

    private static void sound(ServerLevel level, Vec3 pos, SoundEvent sound, float volume, float pitch) {
        // The null player means the sound goes to every nearby listener, the caster included, in
        // the PLAYERS category.
        level.playSound(null, pos.x, pos.y, pos.z, sound, SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * Converts power to a duration in ticks: base seconds plus 0.15 s per power point, capped at
     * the configured maximum, then multiplied by 20. Example: power 10 with base 2 gives 3.5 s,
     * which is 70 ticks if the cap is at least 3.5 s.
     */
    private static int seconds(float power, float base) {
        return (int) (20.0 * Math.min(ManaProgressionConfig.configured(ManaProgressionConfig.MAX_ELEMENT_SECONDS), base + power * 0.15f));
    }

    // ---------------------------------------------------------------- on-hit riders

    /**
     * A Deviant's rider, applied on top of the base hit. Art casts apply it more strongly.
     * Returns false when the deviant has no rider or the target is not on the server.
     */
    public static boolean onHit(Player caster, LivingEntity target, Deviant dev, float power,
                                float dealtDamage, Vec3 travel) {
        // Riders need server-side particles and entity changes, so a client-side target gives
        // false and nothing is applied.
        if (!(target.level() instanceof ServerLevel level)) return false;
        boolean art = SpellContext.isArt();
        // The center is read before any rider pushes or pulls the target, so the closing burst
        // appears where the hit landed.
        Vec3 c = target.getBoundingBox().getCenter();

        switch (dev) {
            case ICE -> {
                // Freeze ticks: 80 (200 for an art cast) plus 10 per power point. Example: power 5
                // on a normal hit gives 130. The min keeps the total at or below the freeze
                // threshold plus this amount, so repeated hits cannot stack freezing without
                // limit.
                int freeze = (art ? 200 : 80) + (int) (power * 10);
                target.setTicksFrozen(Math.min(target.getTicksRequiredToFreeze() + freeze,
                        target.getTicksFrozen() + freeze));
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, seconds(power, 2f), art ? 3 : 1));
                if (art) target.addEffect(new MobEffectInstance(ModEffects.ROOTED, 30 + (int) (power * 3), 0));
            }
            case LIGHTNING -> {
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 8, 4)); // brief stagger
                // Chained hits go through hitWithSpell and may lead back here. This check lets a
                // hit start a new chain only when it is not already inside a chain. Arc count: 1 +
                // power/8 on a normal hit, or 3 + power/5 on an art hit. Example: power 10 gives 2
                // arcs, or 5 for art. Each arc deals half the damage of this hit.
                if (!SpellContext.isChaining()) {
                    chain(caster, target, power, dealtDamage * 0.5f, art ? 3 + (int) (power / 5) : 1 + (int) (power / 8));
                }
            }
            case GRAVITY -> {
                Vec3 mo = target.getDeltaMovement();
                // Cuts horizontal speed to 30% and forces a downward speed of at least 0.8.
                // Setting hurtMarked makes the new velocity get sent to the client.
                target.setDeltaMovement(mo.x * 0.3, Math.min(mo.y, -0.8), mo.z * 0.3);
                target.hurtMarked = true;
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, seconds(power, 1.5f), art ? 3 : 2));
                if (art) target.addEffect(new MobEffectInstance(ModEffects.ROOTED, 15, 0));
            }
            case METAL -> {
                Vec3 push = new Vec3(travel.x, 0, travel.z);
                // The push is along the horizontal part of the spell's travel. A hit travelling
                // almost straight up or down has no usable horizontal direction, and normalizing
                // it would divide by about zero, so the push is skipped.
                if (push.lengthSqr() > 1.0e-6) {
                    push = push.normalize().scale(0.25);
                    target.push(push.x, 0.05, push.z);
                }
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, seconds(power, 1f), 0));
            }
            case MAGMA -> {
                target.igniteForSeconds(art ? 10 : 7);
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, seconds(power, 1f), 0));
            }
            case PLANT -> {
                // Plant art casts root for the duration set by entangle.
                int root = (art && SpellContext.deviant() == Deviant.PLANT) ? rootTicks : 20 + (int) (power * 4);
                target.addEffect(new MobEffectInstance(ModEffects.ROOTED, Math.min(200, root), 0));
                target.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0));
            }
            case SOUND -> {
                target.addEffect(new MobEffectInstance(MobEffects.CONFUSION, art ? 140 : 80, 0));
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, seconds(power, 1f), art ? 1 : 0));
                Vec3 push = new Vec3(travel.x, 0, travel.z);
                if (push.lengthSqr() > 1.0e-6) {
                    // Knockback strength: 0.6 (1.2 for art) plus 0.05 per power point. Example: an
                    // art hit at power 10 pushes 1.7 horizontally and 0.45 upward.
                    push = push.normalize().scale((art ? 1.2 : 0.6) + power * 0.05);
                    target.push(push.x, art ? 0.45 : 0.25, push.z);
                    target.hurtMarked = true;
                }
            }
            default -> {
                // Asuran elements get their rider from AsuranArts, and the shared burst below
                // still plays for them. Any other element gives false with no burst.
                if (dev.isAsuran()) AsuranArts.onHit(caster, target, dev, power, dealtDamage, travel);
                else return false;
            }
        }
        burst(level, dev, c, 6, 0.3);
        return true;
    }

    /** Root duration used by plant art hits; set by entangle. */
    private static int rootTicks = 60;

    /** Arcs to up to {@code count} additional nearby targets. Lightning Deviant. */
    private static void chain(Player caster, LivingEntity first, float power, float baseDamage, int count) {
        // With a count of zero or less, or on a client level, no arc runs.
        if (!(first.level() instanceof ServerLevel level) || count <= 0) return;
        // The whole walk runs inside SpellContext.chain, so the hits it makes see isChaining() and
        // do not branch into chains of their own.
        SpellContext.chain(() -> {
            Set<LivingEntity> hit = new HashSet<>();
            hit.add(first);
            LivingEntity from = first;
            for (int i = 0; i < count; i++) {
                LivingEntity current = from;
                // Each hop looks within 6 blocks of the last struck entity for the nearest one
                // that has not been hit yet, that the caster may affect, and that has a clear
                // path. Because of the hit set, a chain never strikes the same entity twice. It
                // stops early when no candidate is left.
                LivingEntity next = level.getEntitiesOfClass(LivingEntity.class,
                                current.getBoundingBox().inflate(6),
                                e -> !hit.contains(e) && SpellTargeting.canSpellAffect(caster, e)
                                        && SpellTargeting.hasClearSpellPath(caster, current.getBoundingBox().getCenter(), e.getBoundingBox().getCenter()))
                        .stream()
                        .min(Comparator.comparingDouble(e -> e.distanceToSqr(current)))
                        .orElse(null);
                if (next == null) break;
                Vec3 a = current.getBoundingBox().getCenter();
                Vec3 b = next.getBoundingBox().getCenter();
                arc(level, a, b);
                SpellTargeting.hitWithSpell(caster, next, SpellData.Element.FIRE, baseDamage, power, b.subtract(a).normalize());
                hit.add(next);
                from = next;
            }
            // The thunder plays only if at least one arc landed. The set starts with the first
            // target, so a size above 1 means a hop happened.
            if (hit.size() > 1) sound(level, first.position(), SoundEvents.TRIDENT_THUNDER.value(), 0.4f, 1.6f);
        });
    }

    private static void arc(ServerLevel level, Vec3 a, Vec3 b) {
        // About one particle every 0.3 blocks, with at least 2 segments. Example: a 3-block gap
        // gives 10 steps and 11 particles. The end points get no jitter, so the bolt visibly
        // touches both bodies, while middle points drift by up to ±0.09 on each axis.
        int steps = Math.max(2, (int) (a.distanceTo(b) / 0.3));
        RandomSource r = level.random;
        for (int i = 0; i <= steps; i++) {
            Vec3 p = a.lerp(b, i / (double) steps);
            double j = (i == 0 || i == steps) ? 0 : 0.18;
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    p.x + (r.nextDouble() - 0.5) * j, p.y + (r.nextDouble() - 0.5) * j, p.z + (r.nextDouble() - 0.5) * j, 1, 0, 0, 0, 0);
        }
    }

    // --------------------------------------------------------------- shapes (Deviant)

    /** Frost Nova — a freezing circle around the caster that turns nearby water to ice. */
    public static void frostNova(ServerPlayer caster, SpellData data) {
        ServerLevel level = caster.serverLevel();
        float radius = data.getRange();
        SpellShapes.spawnCircle(caster, data.getElement(), data.getPower(), radius, data.getTint(),
                SpellData.Shape.FROST_NOVA);
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, data.getElement(), caster.position().add(0, 0.2, 0),
                UP, data.getPower(), 2.2f, 0, 14, data.getTint(), caster);

        // Water sources around the caster (in range, open above) → frosted ice.
        BlockPos origin = caster.blockPosition();
        // The scan box reaches from 2 blocks below to 1 block above the caster's block over a
        // square of side 2·ceil(radius)+1. The distance check then trims it to a sphere of the
        // spell's range.
        int ir = Mth.ceil(radius);
        for (BlockPos p : BlockPos.betweenClosed(origin.offset(-ir, -2, -ir), origin.offset(ir, 1, ir))) {
            // Only a water source block with air above it turns to ice. Flowing water and covered
            // water stay as they are.
            if (p.distSqr(origin) <= radius * radius && level.getFluidState(p).is(Fluids.WATER)
                    && level.getFluidState(p).isSource() && level.getBlockState(p).is(Blocks.WATER)
                    && level.isEmptyBlock(p.above())) {
                level.setBlockAndUpdate(p, Blocks.FROSTED_ICE.defaultBlockState());
                // Each frozen block gets its own random delay of 60–120 ticks before frosted ice
                // takes its tick, so the ice thaws unevenly.
                level.scheduleTick(p.immutable(), Blocks.FROSTED_ICE, Mth.nextInt(level.random, 60, 120)); // melts back
            }
        }
        SpellEnvironment.affect(level, caster.position(), radius, SpellData.Element.WATER, Deviant.ICE, 200);
        burst(level, Deviant.ICE, caster.position().add(0, 1, 0), 40, radius * 0.4);
        sound(level, caster.position(), SoundEvents.POWDER_SNOW_BREAK, 1.2f, 0.6f);
        sound(level, caster.position(), SoundEvents.GLASS_BREAK, 0.7f, 0.5f);
    }

    /** Thunderclap — a visual lightning strike at the aimed point that damages everything around it. */
    public static void thunderclap(ServerPlayer caster, SpellData data) {
        ServerLevel level = caster.serverLevel();
        // The aim point is snapped down to ground level where there is ground, so the strike lands
        // on the surface even when the ray ends in the air.
        Vec3 point = aimedGround(caster, data.getRange());
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            bolt.moveTo(point);
            bolt.setVisualOnly(true); // no server fire — the elemental damage is ours
            level.addFreshEntity(bolt);
        }
        float power = data.getPower();
        // The blast radius grows by 0.1 per power point from 2.5. Example: power 10 gives 3.5. The
        // search box reaches 3 blocks up and down. The distance test counts from the entity's feet
        // and adds its width, so wider mobs at the edge still get hit.
        float radius = 2.5f + power * 0.1f;
        float damage = ManaProgressionConfig.damage(SpellData.Shape.THUNDERCLAP, power);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(point, point).inflate(radius, 3, radius),
                e -> SpellTargeting.canSpellAffect(caster, e) && e.position().distanceTo(point) <= radius + e.getBbWidth())) {
            // Knockback runs from the strike point toward each victim.
            SpellTargeting.hitWithSpell(caster, e, data.getElement(), damage, power, e.position().subtract(point).normalize());
        }
        SpellEnvironment.affect(level, point, radius, data.getElement());
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, data.getElement(), point, UP, power, radius, 0, 12,
                data.getTint(), caster);
        burst(level, Deviant.LIGHTNING, point.add(0, 0.5, 0), 30, 1.0);
    }

    /** Gravity Well — hold: nearby creatures are dragged inward, pulled down, and struck. */
    public static void gravityWell(ServerPlayer caster, SpellData data) {
        Vec3 point = aimedGround(caster, data.getRange());
        // Radius is 2 + 0.4 per power point, capped at 6, so power 10 already reaches the cap. The
        // center is raised 1.2 blocks so the pull aims at body height.
        float radius = Math.min(6f, 2f + data.getPower() * 0.4f);
        SpellShapes.add(new GravityWellCast(caster, data, point.add(0, 1.2, 0), radius));
        sound(caster.serverLevel(), point, SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), 1f, 0.5f);
    }

    /**
     * A lasting pull toward a fixed center. step runs once per tick, using the level, age,
     * duration, power and element kept by the base Cast.
     */
    private static final class GravityWellCast extends SpellShapes.Cast {
        final Vec3 center;
        final float radius;
        final SpellFxEntity fx;

        GravityWellCast(ServerPlayer caster, SpellData data, Vec3 center, float radius) {
            super(caster, data.getElement(), data.getPower(), data.getDuration());
            this.center = center;
            this.radius = radius;
            // Created with the cast's full duration. end cuts it short if the cast stops early.
            this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.WELL, element, center, UP,
                    power, radius, 0, duration, data.getTint(), caster);
        }

        @Override
        boolean step() {
            // Pulling reaches 1.6 times the damage radius. Creatures in the outer band are dragged
            // and slowed but never damaged. Example: radius 6 pulls out to 9.6 blocks.
            double reach = radius * 1.6;
            float damage = ManaProgressionConfig.damage(SpellData.Shape.GRAVITY_WELL, power);
            for (LivingEntity e : targets(new AABB(center, center).inflate(reach))) {
                Vec3 toCenter = center.subtract(e.position());
                double dist = toCenter.length();
                if (dist > reach) continue;
                double strength = 0.08 + power * 0.01;
                // Pull strength is 0.08 + 0.01 per power point. It is full at the center and falls
                // to half at the edge of reach. A target within 0.2 blocks horizontally gets no
                // pull, which avoids normalizing a vector of almost zero length and stops it
                // jittering across the center.
                Vec3 pull = toCenter.horizontalDistance() > 0.2
                        ? toCenter.with(Direction.Axis.Y, 0).normalize()
                        .scale(strength * (1 - dist / reach * 0.5))
                        : Vec3.ZERO;
                Vec3 mo = e.getDeltaMovement().add(pull.x, 0, pull.z);
                // Only downward speed is forced, and only while airborne. The horizontal pull is
                // added to the current motion, not put in its place.
                if (!e.onGround()) mo = new Vec3(mo.x, Math.min(mo.y, -0.35), mo.z); // pull airborne targets down
                e.setDeltaMovement(mo);
                e.hurtMarked = true;
                e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, 2, false, false));
                // Damage lands every 10 ticks, starting at age 0, and only within the inner
                // radius.
                if (age % 10 == 0 && dist <= radius) {
                    SpellTargeting.hitWithSpell(caster, e, element, damage, power, toCenter.normalize());
                }
            }
            // Drag down projectiles too, except the caster's own bolts.
            for (Projectile p : level.getEntitiesOfClass(Projectile.class, new AABB(center, center).inflate(reach),
                    pr -> !(pr instanceof BoltEntity b && b.getOwner() == caster))) {
                Vec3 mo = p.getDeltaMovement();
                // Each tick a projectile keeps 85% of its horizontal speed and falls 0.12 faster.
                // hasImpulse asks for the new motion to be synced.
                p.setDeltaMovement(mo.x * 0.85, mo.y - 0.12, mo.z * 0.85);
                p.hasImpulse = true;
            }
            if (age % 20 == 0) DeviantArts.sound(level, center, SoundEvents.BEACON_AMBIENT, 0.8f, 0.4f);
            // This step never returns true, even when nothing was found.
            return false;
        }

        @Override
        void end() {
            // finish is only asked for when the cast ends before its full duration and the effect
            // is still there. An effect that has already run its course is left alone.
            if (!fx.isRemoved() && age < duration) fx.finish();
        }
    }

    /** Blade Storm — a fan of blade projectiles straight ahead. */
    public static void bladeStorm(ServerPlayer caster, SpellData data) {
        // Blade count: 3 + power/2, capped at 9. They fan evenly across 36°. Example: 5 blades get
        // yaw offsets of −18°, −9°, 0°, 9° and 18°. Each one also gets a small random vertical
        // tilt of up to ±0.03.
        int blades = Math.min(9, 3 + (int) (data.getPower() / 2));
        Vec3 look = caster.getLookAngle();
        Vec3 from = caster.getEyePosition().add(0, -0.15, 0);
        float spread = (float) Math.toRadians(36);
        for (int i = 0; i < blades; i++) {
            float yaw = blades == 1 ? 0 : -spread / 2 + (spread * i / (blades - 1));
            Vec3 dir = look.yRot(yaw).add(0, (caster.getRandom().nextDouble() - 0.5) * 0.06, 0).normalize();
            SpellShapes.spawnProjectile(caster, data.getElement(), from, dir, data.getPower(), data.getSpeed(),
                    data.getRange(), BoltEntity.Style.ARROW, data.getTint(), 0);
        }
        sound(caster.serverLevel(), caster.position(), SoundEvents.ANVIL_LAND, 0.5f, 1.8f);
        sound(caster.serverLevel(), caster.position(), SoundEvents.TRIDENT_THROW.value(), 1.0f, 1.4f);
    }

    /** Magma Pool — a persistent burning, slowing pool. */
    public static boolean magmaPool(ServerPlayer caster, SpellData data) {
        // The pool must land on the top face of a solid block within range. Fluids are ignored. If
        // the view ray hits nothing, a wall or a ceiling, the method returns false and creates
        // nothing.
        Vec3 eye = caster.getEyePosition();
        BlockHitResult hit = caster.level().clip(new ClipContext(eye,
                eye.add(caster.getLookAngle().scale(data.getRange())),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        if (hit.getType() != HitResult.Type.BLOCK || hit.getDirection() != Direction.UP) {
            return false;
        }
        // Radius is 1.5 + 0.35 per power point, capped at 5. Example: power 10 gives 5. The center
        // is raised 0.02 so the pool effect sits just above the surface.
        float radius = Math.min(5f, 1.5f + data.getPower() * 0.35f);
        SpellShapes.add(new MagmaPoolCast(caster, data, hit.getLocation().add(0, 0.02, 0), radius));
        SpellEnvironment.affect(caster.serverLevel(), hit.getLocation(), radius, data.getElement());
        sound(caster.serverLevel(), hit.getLocation(), SoundEvents.LAVA_EXTINGUISH, 1.0f, 0.6f);
        return true;
    }

    /**
     * A lasting ground area that slows every tick and deals damage every 10 ticks to creatures
     * standing in it.
     */
    private static final class MagmaPoolCast extends SpellShapes.Cast {
        final Vec3 center;
        final float radius;
        final SpellFxEntity fx;

        MagmaPoolCast(ServerPlayer caster, SpellData data, Vec3 center, float radius) {
            super(caster, data.getElement(), data.getPower(), data.getDuration());
            this.center = center;
            this.radius = radius;
            this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.POOL, element, center, UP,
                    power, radius, 0, duration, data.getTint(), caster);
        }

        @Override
        boolean step() {
            float damage = ManaProgressionConfig.damage(SpellData.Shape.MAGMA_POOL, power);
            for (LivingEntity e : targets(new AABB(center, center).inflate(radius + 1, 1.5, radius + 1))) {
                Vec3 d = e.position().subtract(center);
                // To count as inside, a creature must be within the radius plus half its width
                // horizontally, and between 0.6 below and 1 above the pool surface. That leaves
                // out mobs flying over it or standing under the block.
                if (d.horizontalDistance() > radius + e.getBbWidth() / 2 || d.y > 1 || d.y < -0.6) continue;
                e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, 1, false, false));
                if (age % 10 == 0) SpellTargeting.hitWithSpell(caster, e, element, damage, power, UP);
            }
            // Lava pops every 15 ticks with a pitch from 0.8 to 1.2 so they don't sound alike.
            if (age % 15 == 0) {
                DeviantArts.sound(level, center, SoundEvents.LAVA_POP, 0.8f, 0.8f + level.random.nextFloat() * 0.4f);
            }
            return false;
        }

        @Override
        void end() {
            // As for the gravity well, the effect is only finished early when the cast ends before
            // its full duration.
            if (!fx.isRemoved() && age < duration) fx.finish();
        }
    }

    /** Entangle — a gnarled root thrusts up out of the earth around the aimed point (PLANT). */
    public static boolean entangle(ServerPlayer caster, SpellData data) {
        ServerLevel level = caster.serverLevel();
        Vec3 point = aimedGround(caster, data.getRange());
        float power = data.getPower();
        // Radius is 2 + 0.3 per power point, capped at 4.5. The reach check uses the radius plus
        // 0.5, measured from each entity's feet.
        float radius = Math.min(4.5f, 2f + power * 0.3f);
        float damage = ManaProgressionConfig.damage(SpellData.Shape.ENTANGLE, power);
        // This sets the shared root length that later PLANT art hits in onHit read. It changes for
        // every caster, not just this one.
        rootTicks = data.getDuration();
        // The list is copied before any hits are dealt.
        List<LivingEntity> struck = new ArrayList<>(level.getEntitiesOfClass(LivingEntity.class,
                new AABB(point, point).inflate(radius, 2.5, radius),
                e -> SpellTargeting.canSpellAffect(caster, e) && e.position().distanceTo(point) <= radius + 0.5));
        for (LivingEntity e : struck) {
            SpellTargeting.hitWithSpell(caster, e, data.getElement(), damage, power, UP);
            // Each struck creature gets its own root eruption sized to its body. The height is 85%
            // of the body and the width 60%. The eruption lasts the spell's duration, capped at
            // 200 ticks, the same cap as the root effect in onHit.
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.ERUPTION, data.getElement(), e.position(), UP,
                    power, e.getBbWidth() * 0.6f, e.getBbHeight() * 0.85f, Math.min(200, data.getDuration()), data.getTint(), caster);
        }
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, data.getElement(), point, UP, power, radius, 0, 14,
                data.getTint(), caster);
        SpellEnvironment.affect(level, point, radius, data.getElement());
        burst(level, Deviant.PLANT, point.add(0, 0.5, 0), 30, radius * 0.4);
        sound(level, point, SoundEvents.ROOTED_DIRT_BREAK, 1.2f, 0.7f);
        sound(level, point, SoundEvents.CAVE_VINES_PLACE, 1.2f, 0.6f);
        return true;
    }

    /** Sonic Boom — a forward cone concussion (SOUND). */
    public static void sonicBoom(ServerPlayer caster, SpellData data) {
        ServerLevel level = caster.serverLevel();
        Vec3 eye = caster.getEyePosition();
        Vec3 look = caster.getLookAngle().normalize();
        float range = data.getRange();
        float power = data.getPower();
        float damage = ManaProgressionConfig.damage(SpellData.Shape.SONIC_BOOM, power);
        // The cone is 20° to either side of the look direction, so its dot-product threshold is
        // cos 20°. The check uses the target's bounding-box center measured from the eye, then
        // needs a visibility check as well, so mobs behind walls inside the cone are not hit.
        double cos = Math.cos(Math.toRadians(20));

        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, caster.getBoundingBox().inflate(range),
                e -> SpellTargeting.canSpellAffect(caster, e))) {
            Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
            if (to.length() > range || to.normalize().dot(look) < cos) continue;
            if (!SpellTargeting.isSpellTargetVisible(caster, eye, e)) continue;
            SpellTargeting.hitWithSpell(caster, e, data.getElement(), damage, power, look);
        }
        // Visible shockwave rings marching outward.
        for (double d = 1.5; d <= range; d += 1.5) {
            Vec3 p = eye.add(look.scale(d));
            level.sendParticles(ParticleTypes.SONIC_BOOM, p.x, p.y, p.z, 1, 0, 0, 0, 0);
            if (d % 3 < 1.5) SpellEnvironment.affect(level, p, 1.5, data.getElement());
        }
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.CONE, data.getElement(), eye.add(0, -0.15, 0), look,
                power, range, 0, 14, data.getTint(), caster);
        sound(level, caster.position(), SoundEvents.WARDEN_SONIC_BOOM, 1.2f, 1.3f);
    }

    /** Mending — EMITTER healing on the aimed ally, or on you and allies nearby. */
    public static void mending(ServerPlayer caster, SpellData data) {
        ServerLevel level = caster.serverLevel();
        // Healing is 2 plus the configured MENDING scaling for this power.
        float amount = 2f + ManaProgressionConfig.damage(SpellData.Shape.MENDING, data.getPower());
        List<LivingEntity> targets = new ArrayList<>();
        LivingEntity aimed = aimedAlly(caster, data.getRange());
        // An aimed target takes priority and is the only one healed. Without one, the caster and
        // every ally within 4 blocks are healed.
        if (aimed != null) {
            targets.add(aimed);
        } else {
            targets.add(caster);
            targets.addAll(level.getEntitiesOfClass(LivingEntity.class, caster.getBoundingBox().inflate(4),
                    e -> e != caster && isAlly(caster, e)));
        }
        for (LivingEntity target : targets) {
            target.heal(amount);
            // At power 8 or more, the heal also clears poison and wither.
            if (data.getPower() >= 8) {
                target.removeEffect(MobEffects.POISON);
                target.removeEffect(MobEffects.WITHER);
            }
            Vec3 c = target.position();
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, data.getElement(), c.add(0, 0.1, 0), UP,
                    data.getPower(), 1.2f, 0, 16, data.getTint(), caster);
            level.sendParticles(ParticleTypes.HEART, c.x, c.y + target.getBbHeight() + 0.3, c.z,
                    3, 0.3, 0.2, 0.3, 0);
            burst(level, Deviant.EMITTER, c.add(0, target.getBbHeight() * 0.5, 0), 10, 0.4);
        }
        sound(level, caster.position(), SoundEvents.AMETHYST_BLOCK_CHIME, 1.2f, 1.2f);
        sound(level, caster.position(), SoundEvents.BEACON_POWER_SELECT, 0.6f, 1.8f);
    }

    /**
     * Hostile, dead and wraith entities never count. A player counts unless spectating. A tamable
     * animal counts if it is tamed, whoever owns it. Any other creature does not count.
     */
    private static boolean isAlly(ServerPlayer caster, LivingEntity e) {
        if (e instanceof Enemy || !e.isAlive()) return false;
        if (Wraiths.isWraith(e)) return false;
        if (e instanceof Player p) return !p.isSpectator();
        if (e instanceof TamableAnimal tame) return tame.isTame();
        return false;
    }

    /**
     * Returns the nearest non-hostile, non-wraith living entity whose bounding box, grown by 0.4,
     * the view ray crosses within range with a clear spell path. The search does not use isAlly,
     * so neutral creatures can be picked here. Returns null when none qualifies.
     */
    private static LivingEntity aimedAlly(ServerPlayer caster, float range) {
        Vec3 eye = caster.getEyePosition();
        Vec3 end = eye.add(caster.getLookAngle().scale(range));
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : caster.level().getEntitiesOfClass(LivingEntity.class,
                new AABB(eye, end).inflate(1.0),
                e -> e != caster && !(e instanceof Enemy) && e.isAlive() && !Wraiths.isWraith(e))) {
            Optional<Vec3> hit = e.getBoundingBox().inflate(0.4).clip(eye, end);
            if (hit.isPresent() && eye.distanceTo(hit.get()) < bestDist
                    && SpellTargeting.hasClearSpellPath(caster, eye, hit.get())) {
                best = e;
                bestDist = eye.distanceTo(hit.get());
            }
        }
        return best;
    }

    /** Foresight — grants foresight and reveals nearby hostiles (DIVINER). */
    public static void foresight(ServerPlayer caster, SpellData data) {
        ServerLevel level = caster.serverLevel();
        int duration = data.getDuration();
        // The effect level is 1 + power/4, capped at 4, and is stored minus 1 as the amplifier.
        // Example: power 8 gives level 3, so amplifier 2.
        int amplifier = Math.min(4, 1 + (int) (data.getPower() / 4));
        caster.addEffect(new MobEffectInstance(ModEffects.FORESIGHT, duration, amplifier - 1, false, true, true));
        // Hostiles within 24 blocks glow for the spell's duration, capped at 200 ticks, even when
        // the foresight buff itself lasts longer.
        int reveal = Math.min(duration, 200);
        // Light up every living hostile nearby.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, caster.getBoundingBox().inflate(24),
                e -> e instanceof Enemy && e.isAlive())) {
            e.addEffect(new MobEffectInstance(MobEffects.GLOWING, reveal, 0, false, false));
        }
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.MARKER, data.getElement(), caster.position().add(0, 0.02, 0),
                UP, data.getPower(), 1.6f, 0, 30, data.getTint(), caster);
        level.sendParticles(ParticleTypes.ENCHANT, caster.getX(), caster.getY() + 1.2, caster.getZ(),
                60, 0.6, 0.8, 0.6, 0.8);
        sound(level, caster.position(), SoundEvents.ENCHANTMENT_TABLE_USE, 1.0f, 0.6f);
        sound(level, caster.position(), SoundEvents.BEACON_ACTIVATE, 0.5f, 1.6f);
    }

    /** Absolute Zero — freezes, roots and imprisons everything in range (ICE). */
    public static void absoluteZero(ServerPlayer caster, SpellData data) {
        ServerLevel level = caster.serverLevel();
        float radius = data.getRange();
        float power = data.getPower();
        float damage = ManaProgressionConfig.damage(SpellData.Shape.ABSOLUTE_ZERO, power);
        Vec3 ground = caster.position();

        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, caster.getBoundingBox().inflate(radius),
                e -> SpellTargeting.canSpellAffect(caster, e) && e.distanceTo(caster) <= radius)) {
            // Freezing, rooting and the ice prison go only to creatures for which hitWithSpell
            // returned true. Creatures it rejected are skipped.
            if (!SpellTargeting.hitWithSpell(caster, e, data.getElement(), damage, power,
                    e.position().subtract(ground).normalize())) continue;
            // This sets the freeze value to 300 ticks past the threshold no matter what it was,
            // unlike the ice rider, which adds to the current value.
            e.setTicksFrozen(e.getTicksRequiredToFreeze() + 300);
            e.addEffect(new MobEffectInstance(ModEffects.ROOTED, 40 + (int) (power * 6), 0));
            // The prison's lifetime, 40 + 6 per power point, matches the root effect above, so the
            // visual goes away when the root ends.
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.PRISON, data.getElement(), e.position(), UP,
                    power, e.getBbWidth(), e.getBbHeight(), 40 + (int) (power * 6), data.getTint(), caster);
        }
        SpellEnvironment.affect(level, ground, radius, SpellData.Element.WATER, Deviant.ICE, 400);
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.CIRCLE, data.getElement(), ground, UP, power, radius, 0,
                (int) Math.ceil(radius) + 2, data.getTint(), caster);
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.MARKER, data.getElement(), ground.add(0, 0.02, 0), UP,
                power, radius * 0.7f, 0, 20, data.getTint(), caster);
        burst(level, Deviant.ICE, ground.add(0, 1, 0), 80, radius * 0.5);
        sound(level, ground, SoundEvents.GLASS_BREAK, 1.2f, 0.4f);
        sound(level, ground, SoundEvents.PLAYER_HURT_FREEZE, 1.2f, 0.6f);
    }

    /** Thunderclap IMPULSE — self-buff: your next strikes arc lightning (LIGHTNING art). */
    public static void thunderclapImpulse(ServerPlayer caster, SpellData data) {
        // Amplifier is power/3, capped at 4. onIncomingDamage turns it back into a chain power of
        // 3 + 3 × amplifier. Example: power 9 gives amplifier 3, and each charged hit then chains
        // at power 12.
        int amplifier = Math.min(4, (int) (data.getPower() / 3));
        caster.addEffect(new MobEffectInstance(ModEffects.IMPULSE, data.getDuration(), amplifier, false, true, true));
        burst(caster.serverLevel(), Deviant.LIGHTNING, caster.position().add(0, 1, 0), 30, 0.6);
        sound(caster.serverLevel(), caster.position(), SoundEvents.TRIDENT_THUNDER.value(), 0.6f, 1.8f);
    }

    /** Gravity Crush — lift everything around the aimed point, then slam them down (GRAVITY art). */
    public static void gravityCrush(ServerPlayer caster, SpellData data) {
        Vec3 point = aimedGround(caster, data.getRange());
        // Radius is 2 + 0.3 per power point, capped at 5.
        float radius = Math.min(5f, 2f + data.getPower() * 0.3f);
        SpellShapes.add(new GravityCrushCast(caster, data, point, radius));
    }

    /**
     * A timed two-stage effect: it lifts at age 0, holds until age LIFT, and slams at age LIFT.
     * The fixed duration of 26 ticks leaves 12 quiet ticks after the slam.
     */
    private static final class GravityCrushCast extends SpellShapes.Cast {
        /**
         * Ticks from the lift to the slam. The marker effect also lasts this long.
         */
        static final int LIFT = 14;
        final Vec3 center;
        final float radius;
        /**
         * The creatures are captured once at age 0. Creatures that walk in later are not affected,
         * and every later stage works on this same list.
         */
        final List<LivingEntity> lifted = new ArrayList<>();

        GravityCrushCast(ServerPlayer caster, SpellData data, Vec3 center, float radius) {
            super(caster, data.getElement(), data.getPower(), 14 + 12);
            this.center = center;
            this.radius = radius;
            SpellFxEntity.spawn(level, SpellFxEntity.Kind.MARKER, element, center.add(0, 0.02, 0), UP,
                    power, radius, 0, LIFT, data.getTint(), caster);
            DeviantArts.sound(level, center, SoundEvents.RESPAWN_ANCHOR_CHARGE, 1f, 0.5f);
        }

        @Override
        boolean step() {
            if (age == 0) {
                lifted.addAll(targets(new AABB(center, center).inflate(radius, 3, radius)));
                for (LivingEntity e : lifted) {
                    // Horizontal speed drops to 20%, and any vertical speed is replaced by a
                    // launch of 0.9 + 0.03 per power point.
                    e.setDeltaMovement(e.getDeltaMovement().multiply(0.2, 0, 0.2).add(0, 0.9 + power * 0.03, 0));
                    e.hurtMarked = true;
                }
            } else if (age < LIFT) {
                for (LivingEntity e : lifted) { // hold them aloft
                    Vec3 mo = e.getDeltaMovement();
                    // Horizontal speed is halved each tick and vertical speed held at no less than
                    // 0.02, so the creatures hang at the top of the launch instead of falling.
                    e.setDeltaMovement(mo.x * 0.5, Math.max(mo.y, 0.02), mo.z * 0.5);
                    e.hurtMarked = true;
                }
            } else if (age == LIFT) { // slam
                float damage = ManaProgressionConfig.damage(SpellData.Shape.GRAVITY_CRUSH, power);
                for (LivingEntity e : lifted) {
                    // Creatures that died while held are skipped. Living ones are thrown down at
                    // speed 3 and hit, with the knockback pointing straight down.
                    if (!e.isAlive()) continue;
                    e.setDeltaMovement(0, -3, 0);
                    e.hurtMarked = true;
                    SpellTargeting.hitWithSpell(caster, e, element, damage, power, new Vec3(0, -1, 0));
                }
                // Unlike the other effects here, this impact is spawned with tint 0 and not the
                // spell's own tint.
                SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, element, center, UP, power, radius, 0, 14,
                        0, caster);
                DeviantArts.sound(level, center, SoundEvents.MACE_SMASH_GROUND_HEAVY, 1.2f, 0.7f);
            }
            return false;
        }
    }

    /** Steel Spires — jagged steel erupts in a ring (METAL art). */
    public static void steelSpires(ServerPlayer caster, SpellData data) {
        ServerLevel level = caster.serverLevel();
        float radius = data.getRange();
        float power = data.getPower();
        // Spike height is 1.4 + 0.12 per power point. Damage reaches one block past the range and
        // 2 blocks up and down.
        float height = 1.4f + power * 0.12f;
        float damage = ManaProgressionConfig.damage(SpellData.Shape.STEEL_SPIRES, power);

        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                caster.getBoundingBox().inflate(radius + 1, 2, radius + 1),
                e -> SpellTargeting.canSpellAffect(caster, e) && e.distanceTo(caster) <= radius + 1)) {
            // Only creatures the hit went through on are thrown upward.
            if (!SpellTargeting.hitWithSpell(caster, e, data.getElement(), damage, power,
                    e.position().subtract(caster.position()).normalize())) continue;
            e.push(0, 0.5, 0);
            e.hurtMarked = true;
        }
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.SPIRES, data.getElement(), caster.position(), UP,
                power, radius, height, 30, data.getTint(), caster);
        sound(level, caster.position(), SoundEvents.ANVIL_PLACE, 0.8f, 0.6f);
        sound(level, caster.position(), SoundEvents.CHAIN_BREAK, 1.2f, 0.6f);
    }

    /** Volcanic Rain — a scatter of smaller, softer meteors around the aimed point (MAGMA art). */
    public static boolean volcanicRain(ServerPlayer caster, SpellData data) {
        // Unlike the other aimed shapes, this one is not snapped to ground. Each meteor's target
        // is taken at the raw ray-hit height.
        Vec3 point = SpellTargeting.rayTraceClosest(caster, caster.getEyePosition(), data.getRange()).getLocation();
        // Meteor count is 3 + power/3, capped at 7. The first always falls right on the aim point.
        // The rest land 1.5–5 blocks away in random directions.
        int count = Math.min(7, 3 + (int) (data.getPower() / 3));
        boolean any = false;
        RandomSource r = caster.getRandom();
        for (int i = 0; i < count; i++) {
            double a = r.nextDouble() * Math.PI * 2;
            double d = i == 0 ? 0 : 1.5 + r.nextDouble() * 3.5;
            Vec3 target = point.add(Math.cos(a) * d, 0, Math.sin(a) * d);
            // Each meteor has 55% of the spell's power and 0.8 to 1.2 times its speed. The result
            // is true if at least one meteor spawned.
            any |= SpellShapes.spawnMeteorAt(caster, data.getElement(), data.getPower() * 0.55f,
                    data.getSpeed() * (0.8f + r.nextFloat() * 0.4f), target, data.getTint());
        }
        return any;
    }

    /** Thorn Lash — a root that seizes a foe and whips them to you (PLANT art). */
    public static void thornLash(ServerPlayer caster, SpellData data) {
        ServerLevel level = caster.serverLevel();
        LivingEntity target = ElementArts.aimedEnemy(caster, data.getRange());
        Vec3 from = caster.getEyePosition().add(0, -0.3, 0);
        Vec3 to = target != null ? target.getBoundingBox().getCenter()
                : caster.getEyePosition().add(caster.getLookAngle().scale(data.getRange()));
        if (target != null) {
            Vec3 pull = from.subtract(to).normalize();
            SpellTargeting.hitWithSpell(caster, target, data.getElement(),
                    ManaProgressionConfig.damage(SpellData.Shape.THORN_LASH, data.getPower()), data.getPower(), pull);
            // Drag the mob toward the caster.
            double dist = from.distanceTo(to);
            // The yank grows with distance: 0.6 + 0.12 per block, capped at 2.2. Example: a foe 10
            // blocks away is pulled at 1.8 toward the caster. It is also lifted 0.35 plus half the
            // vertical part of the pull, so it clears the ground.
            double yank = Math.min(2.2, 0.6 + dist * 0.12);
            target.setDeltaMovement(pull.x * yank, 0.35 + pull.y * yank * 0.5, pull.z * yank);
            target.hurtMarked = true;
        }
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.LASH, data.getElement(), from, to.subtract(from),
                data.getPower(), 1f, 0, 10, data.getTint(), caster);
        // When there is a target, the environment is affected at its center. A miss uses the first
        // block outline along the lash line, or the far end of the lash if nothing is in the way.
        SpellEnvironment.affect(level, target != null ? to : level.clip(new ClipContext(from, to,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, caster)).getLocation(), 1.5, data.getElement());
        sound(level, caster.position(), SoundEvents.CAVE_VINES_PICK_BERRIES, 1.2f, 0.6f);
        sound(level, caster.position(), SoundEvents.PLAYER_ATTACK_SWEEP, 0.8f, 1.2f);
    }

    /** Mirage Walk — vanish and slip aggro (SOUND art). */
    public static void mirageWalk(ServerPlayer caster, SpellData data) {
        ServerLevel level = caster.serverLevel();
        int duration = data.getDuration();
        // Both effects get the same duration. The MIRAGE effect is what onChangeTarget checks for.
        caster.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, duration, 0, false, false, true));
        caster.addEffect(new MobEffectInstance(ModEffects.MIRAGE, duration, 0, false, false, true));
        // Mobs let go of sight of you via the event hook; also clear current focus.
        for (Mob mob : level.getEntitiesOfClass(Mob.class, caster.getBoundingBox().inflate(32),
                m -> m.getTarget() == caster)) {
            mob.setTarget(null);
        }
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.IMPACT, data.getElement(), caster.position().add(0, 0.1, 0),
                UP, data.getPower(), 1.6f, 0, 14, data.getTint(), caster);
        level.sendParticles(ParticleTypes.CLOUD, caster.getX(), caster.getY() + 1, caster.getZ(), 20, 0.4, 0.6, 0.4, 0.02);
        sound(level, caster.position(), SoundEvents.ILLUSIONER_MIRROR_MOVE, 1.0f, 1.0f);
    }

    /** Sanctuary — a circle that periodically heals you and your allies inside it (DIVINER art). */
    public static void sanctuary(ServerPlayer caster, SpellData data) {
        // Radius is 3 + 0.3 per power point, capped at 7. The circle is fixed where the caster
        // stands when it is cast.
        float radius = Math.min(7f, 3f + data.getPower() * 0.3f);
        SpellShapes.add(new SanctuaryCast(caster, data, caster.position(), radius));
        sound(caster.serverLevel(), caster.position(), SoundEvents.BEACON_ACTIVATE, 1.0f, 1.5f);
    }

    /**
     * A lasting heal zone. Every 20 ticks, starting at age 0, it heals the caster and allies
     * standing in it.
     */
    private static final class SanctuaryCast extends SpellShapes.Cast {
        final Vec3 center;
        final float radius;
        final SpellFxEntity fx;

        SanctuaryCast(ServerPlayer caster, SpellData data, Vec3 center, float radius) {
            super(caster, data.getElement(), data.getPower(), data.getDuration());
            this.center = center;
            this.radius = radius;
            this.fx = SpellFxEntity.spawn(level, SpellFxEntity.Kind.SANCTUARY, element, center, UP,
                    power, radius, 0, duration, data.getTint(), caster);
        }

        @Override
        boolean step() {
            if (age % 20 == 0) {
                // Healing per pulse is 1 plus the configured SANCTUARY scaling. Each pulse also
                // clears poison but not wither.
                float heal = 1f + ManaProgressionConfig.damage(SpellData.Shape.SANCTUARY, power);
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                        new AABB(center, center).inflate(radius, 3, radius),
                        e -> (e == caster || isAlly(caster, e)) && e.position().distanceTo(center) <= radius)) {
                    e.heal(heal);
                    e.removeEffect(MobEffects.POISON);
                    level.sendParticles(ParticleTypes.HEART, e.getX(), e.getY() + e.getBbHeight() + 0.2, e.getZ(),
                            1, 0.2, 0.1, 0.2, 0);
                }
            }
            return false;
        }

        @Override
        void end() {
            // As with the other lasting shapes, the effect is only finished early when the cast
            // ends before its full duration.
            if (!fx.isRemoved() && age < duration) fx.finish();
        }
    }

    /** Fate Seal — mark a foe; it takes more damage for the duration (DIVINER art). */
    public static boolean fateSeal(ServerPlayer caster, SpellData data) {
        LivingEntity target = ElementArts.aimedEnemy(caster, data.getRange());
        // With no aimed enemy nothing happens, and false is returned.
        if (target == null) return false;
        float damage = ManaProgressionConfig.damage(SpellData.Shape.FATE_SEAL, data.getPower());
        // The FATED amplifier is half the configured damage value, capped at 10. onIncomingDamage
        // uses a flat 1.25 multiplier whatever the amplifier is.
        int amplifier = Math.min(10, (int) (damage / 2));
        // The caster is passed as the source of the effect.
        target.addEffect(new MobEffectInstance(ModEffects.FATED, data.getDuration(), amplifier, false, true, true), caster);
        target.addEffect(new MobEffectInstance(MobEffects.GLOWING, data.getDuration(), 0, false, false));
        ServerLevel level = caster.serverLevel();
        SpellFxEntity.spawn(level, SpellFxEntity.Kind.MARKER, data.getElement(), target.position().add(0, 0.02, 0),
                UP, data.getPower(), 1.2f, 0, 30, data.getTint(), caster);
        level.sendParticles(ParticleTypes.ENCHANT, target.getX(), target.getY() + 1, target.getZ(),
                40, 0.4, 0.8, 0.4, 0.6);
        sound(level, target.position(), SoundEvents.BELL_RESONATE, 1.0f, 0.8f);
        return true;
    }

    // ------------------------------------------------------------------ event hooks

    /** Fated foes take more; Impulse-charged hits chain lightning. */
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        // Only the server changes damage or starts chains.
        if (victim.level().isClientSide) return;
        if (victim.hasEffect(ModEffects.FATED)) {
            // The bonus applies before the AsuranArts hook and before the amount is read for
            // chaining, so any chain below starts from the raised amount.
            event.setAmount(event.getAmount() * 1.25f);
        }
        AsuranArts.onIncomingDamage(event);
        DamageSource source = event.getSource();
        // Only a direct hit from a player starts a chain. The player must be both the source and
        // the direct entity, so arrows and other projectiles do not count. Hits that already carry
        // a spell element are also left out.
        if (!(source.getEntity() instanceof ServerPlayer player)) return;
        if (source.getDirectEntity() != player) return;
        if (SpellDamage.elementOf(source) != null) return; // no chaining off spell hits
        MobEffectInstance impulse = player.getEffect(ModEffects.IMPULSE);
        if (impulse == null || !SpellTargeting.canSpellAffect(player, victim)) return;
        // Chain power is 3 + 3 × the Impulse amplifier. Chaining runs through the normal lightning
        // rider inside a LIGHTNING spell context. The arc from player to victim is drawn
        // separately because the rider draws only arcs between targets.
        float power = 3f + impulse.getAmplifier() * 3f;
        float base = event.getAmount();
        Vec3 travel = victim.position().subtract(player.position()).normalize();
        SpellContext.run(Deviant.LIGHTNING, false, () -> onHit(player, victim, Deviant.LIGHTNING, power, base, travel));
        arc((ServerLevel) player.level(), player.getBoundingBox().getCenter(), victim.getBoundingBox().getCenter());
    }

    /** Mirage: mobs cannot target someone cloaked unless within close range. */
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        if (!(event.getNewAboutToBeSetTarget() instanceof LivingEntity target)) return;
        // A new target is blocked only if it has MIRAGE and is more than 2.5 blocks from the mob.
        // Mobs that get close can still lock on.
        if (target.hasEffect(ModEffects.MIRAGE) && event.getEntity().distanceTo(target) > 2.5f) {
            event.setCanceled(true);
        }
    }

    // ---------------------------------------------------------------------- util

    /** The aimed point, moved to the ground found in its column when there is one. */
    private static Vec3 aimedGround(ServerPlayer caster, float range) {
        // findGround returns NaN when it finds no ground in the column. In that case the raw
        // ray-hit point is used.
        Vec3 point = SpellTargeting.rayTraceClosest(caster, caster.getEyePosition(), range).getLocation();
        double ground = SpellShapes.findGround(caster.level(), point.x, point.z, point.y);
        return Double.isNaN(ground) ? point : new Vec3(point.x, ground, point.z);
    }
}
