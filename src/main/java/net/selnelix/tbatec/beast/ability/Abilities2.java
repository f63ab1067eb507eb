/*
 * Defines a second group of beast abilities as nested BeastAbility subclasses, along with the
 * static helpers they share. Active abilities override canStart and start, then keep their own
 * phase, counter or flag fields that tick advances while busy reports true; while that state is
 * idle, tick hands off to the base class tick. Passive abilities hook onAttack or onHurt to add
 * effects, freeze ticks, aetheric damage or a dodge. Damage values come from Abilities.damage
 * scaled by a multiplier, and extra hits use sources built from the two registered damage type
 * keys. ManaSense is driven from outside through its static onCast, and Possess rides a host mob
 * instead of fighting directly.
 */
package net.selnelix.tbatec.beast.ability;

import java.util.List;

import javax.annotation.Nullable;

import net.selnelix.tbatec.beast.BeastAction;
import net.selnelix.tbatec.beast.BeastClass;
import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.effect.ModEffects;
import net.selnelix.tbatec.fx.Fx;
import net.selnelix.tbatec.fx.FxKind;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Second set of beast abilities: dives, slams, leaps, dodges, mana sensing and possession.
 */
public final class Abilities2 {

    /**
     * Registry key for the aetheric damage type, which the aetheric helper uses; the type must
     * exist in the damage type registry because source looks it up with getHolderOrThrow.
     */
    public static final ResourceKey<DamageType> AETHERIC =
        ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("tbatec", "aetheric"));

    /**
     * Registry key for the beak pierce damage type, which carries the second half of a PackDive
     * strike.
     */
    public static final ResourceKey<DamageType> BEAK_PIERCE =
        ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("tbatec", "beak_pierce"));

    /**
     * Never instantiated; the class only holds static members and nested ability classes.
     */
    private Abilities2() {}

    /**
     * Builds a DamageSource credited to the beast from a damage type key; registryOrThrow and
     * getHolderOrThrow throw when the registry or key is absent, so a missing data entry fails at
     * the moment of the hit.
     */
    static DamageSource source(ManaBeast mob, ResourceKey<DamageType> key) {
        Holder.Reference<DamageType> holder = mob.level().registryAccess()
            .registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(key);
        return new DamageSource(holder, mob);
    }

    /** Deals aetheric damage; the invulnerability timer is reset first so it lands on top of another hit. */
    public static boolean aetheric(ManaBeast mob, LivingEntity victim, float amount) {
        // Non-positive amounts return false before the timer is touched, so a Slam with an aether
        // share of 0 leaves the victim's invulnerability as the mundane hit set it.
        if (amount <= 0) return false;
        victim.invulnerableTime = 0;
        return victim.hurt(source(mob, AETHERIC), amount);
    }

    /**
     * Forwards to Abilities.damage, which turns a multiplier into this beast's damage value.
     */
    static float damage(ManaBeast mob, float m) { return Abilities.damage(mob, m); }

    /**
     * Climb, then dive onto the target. Only one beast of the same type hunting the same
     * target dives at a time.
     */
    public static class PackDive extends BeastAbility {
        /**
         * 0 idle, 1 climbing, 2 diving; packmates read this field in canStart to hold back their
         * own dives.
         */
        private int phase;
        /**
         * Ticks spent in the current phase, reset to 0 on every phase change.
         */
        private int ticks;
        /**
         * Game time the last dive started; the -1000 start value keeps a fresh beast from looking
         * as if it had just dived.
         */
        long lastDive = -1000L;

        public PackDive(int cooldownTicks) { super(cooldownTicks); }

        @Override
        protected boolean canStart(ManaBeast mob) {
            LivingEntity target = target(mob);
            // A beast that is being ridden never starts a dive on its own.
            if (target == null || mob.isVehicle() || !mob.hasLineOfSight(target)) return false;
            double d = mob.distanceTo(target);
            // Dives only start when the target is between 4 and 28 blocks away.
            if (d < 4 || d > 28) return false;
            // Wait while a packmate is diving or has just dived.
            long now = mob.level().getGameTime();
            // Packmates are other beasts of the same entity type with the same target inside a
            // 24-block inflated box; if a mate dived at game time 100, this beast waits at 110 (10
            // < 14) and may go at 114.
            for (ManaBeast mate : mob.level().getEntitiesOfClass(ManaBeast.class,
                    mob.getBoundingBox().inflate(24), m -> m != mob && m.getType() == mob.getType()
                        && m.getTarget() == target)) {
                for (BeastAbility a : mate.abilities()) if (a instanceof PackDive pd)
                    if (pd.phase > 0 || now - pd.lastDive < 14) return false;
            }
            return true;
        }

        @Override
        protected boolean start(ManaBeast mob) {
            // start also resets the tick counter; lastDive is stamped right away so packmates
            // checking later on the same tick are blocked.
            phase = 1; ticks = 0;
            lastDive = mob.level().getGameTime();
            mob.sound(SoundEvents.PARROT_IMITATE_PHANTOM, 1.0f, 1.6f);
            return true;
        }

        @Override
        public void tick(ManaBeast mob) {
            // The base class tick only runs while no dive is in progress.
            if (phase == 0) { super.tick(mob); return; }
            LivingEntity target = target(mob);
            ticks++;
            // Losing the target drops back to idle at once, with no bounce or upward kick.
            if (target == null) { phase = 0; return; }
            // Navigation is stopped each tick so pathing does not compete with the velocity set
            // below.
            mob.getNavigation().stop();
            if (phase == 1) { // climb into the dive
                // (-want.z, want.x) is want turned a quarter turn in the horizontal plane, so the
                // climb drifts sideways around the target while adding 0.32 upward to 60% of the
                // previous velocity.
                Vec3 want = Abilities.flat(target.position().subtract(mob.position()));
                mob.setDeltaMovement(mob.getDeltaMovement().scale(0.6)
                    .add(-want.z * 0.08, 0.32, want.x * 0.08));
                // The climb ends after 12 ticks or once the beast is more than 9 blocks above the
                // target, whichever comes first.
                if (ticks > 12 || mob.getY() > target.getY() + 9) {
                    phase = 2; ticks = 0;
                    mob.playAction(BeastAction.DIVE);
                    mob.sound(SoundEvents.PHANTOM_SWOOP, 1.2f, 1.5f);
                    Fx.trail(mob, FxKind.WIND_STREAK, 30);
                }
                return;
            }
            // The dive: strike on contact, then pull back up.
            Vec3 dir = target.getBoundingBox().getCenter().subtract(mob.position()).normalize();
            mob.setDeltaMovement(dir.scale(1.5));
            mob.getLookControl().setLookAt(target, 60, 60);
            // The beast's box is grown by 0.8 on each side, so a near pass counts as contact.
            if (mob.getBoundingBox().inflate(0.8).intersects(target.getBoundingBox())) {
                // p is the full strike, split evenly: for p = 10, 5 goes through the mob attack
                // source and 5 through beak pierce.
                float p = damage(mob, 1.6f);
                // The beak pierce half only follows a landed first half; the timer reset keeps the
                // second hurt from being absorbed by the invulnerability the first one set.
                if (target.hurt(mob.damageSources().mobAttack(mob), p * 0.5f)) {
                    target.invulnerableTime = 0;
                    target.hurt(source(mob, BEAK_PIERCE), p * 0.5f); // other half as beak pierce damage
                    // Knockback pushes away from the given x and z, so the negated dive direction
                    // shoves the target along the line of the dive.
                    target.knockback(0.6, -dir.x, -dir.z);
                    Fx.impact(mob, target.getBoundingBox().getCenter(), dir, FxKind.HIT_SPARK, 0xFFD0D8E0);
                }
                // Contact ends the dive whether or not the damage landed.
                mob.setDeltaMovement(dir.scale(-0.4).add(0, 0.7, 0)); // bounce back up
                mob.swingAttack();
                phase = 0;
            } else if (ticks > 40 || mob.horizontalCollision || mob.onGround()) {
                mob.setDeltaMovement(mob.getDeltaMovement().add(0, 0.6, 0));
                phase = 0;
            }
        }

        /**
         * Busy through both the climb and the dive.
         */
        @Override public boolean busy(ManaBeast mob) { return phase > 0; }
    }

    /**
     * Each bite applies Sundered, raising its amplifier by one per bite up to 2.
     */
    public static class IronBite extends BeastAbility {
        public IronBite() { super(0); }

        @Override
        public void onAttack(ManaBeast mob, LivingEntity target) {
            MobEffectInstance have = target.getEffect(ModEffects.SUNDERED);
            // A first bite gives amplifier 0, then 1, then 2; at 2 the value stays min(2, 3) = 2,
            // and every bite resets the duration to 160 ticks.
            int amp = have == null ? 0 : Math.min(2, have.getAmplifier() + 1);
            target.addEffect(new MobEffectInstance(ModEffects.SUNDERED, 160, amp), mob);
            // Pitch rises with the stack: 1.4, 1.55, then 1.7.
            mob.sound(SoundEvents.ANVIL_LAND, 0.35f, 1.4f + amp * 0.15f);
            Fx.impact(mob, target.getBoundingBox().getCenter(), Vec3.ZERO,
                FxKind.HIT_SPARK, 0xFFB8C0C8);
        }
    }

    /**
     * Ground slam after a short windup. Damages foes in the radius; the normal variant
     * launches them, the frost variant slows and freezes them and ices over nearby water.
     */
    public static class Slam extends BeastAbility {
        /**
         * Radius of the blast; canStart also uses it to limit the start distance, and the frost
         * freeze area uses it.
         */
        private final double radius;
        /**
         * Passed to damage to get the slam's total damage.
         */
        private final float multiplier;
        private final boolean frost;
        /** Share of every slam's damage delivered as aetheric instead of mundane. */
        private final float aether;
        /**
         * Ticks from start to impact: 12 for frost, 16 otherwise.
         */
        private final int windup;
        /**
         * Ticks left before impact; 0 or less means no slam is winding up.
         */
        private int pending;

        public Slam(int cooldownTicks, double radius, float multiplier, boolean frost,
                    float aether) {
            super(cooldownTicks);
            this.radius = radius; this.multiplier = multiplier; this.frost = frost;
            this.aether = aether;
            this.windup = frost ? 12 : 16;
        }

        /**
         * Returns 3, higher than the 2 that MagmaSpit and AmbushLeap return.
         */
        @Override public int riderPriority() { return 3; }
        @Override public boolean riderUsable(ManaBeast mob) { return true; }
        @Override
        protected boolean riderStart(ManaBeast mob, Player rider, @Nullable LivingEntity target) {
            // A rider slam needs the beast on the ground and no windup already running; any
            // provided target is ignored.
            if (!mob.onGround() || pending > 0) return false;
            return start(mob);
        }

        @Override
        protected boolean canStart(ManaBeast mob) {
            // The target must sit half a block inside the blast: with radius 5 the slam only
            // starts under 4.5 blocks.
            LivingEntity target = target(mob);
            return target != null && mob.onGround()
                && mob.distanceTo(target) < radius - 0.5 && !mob.isVehicle();
        }

        @Override
        protected boolean start(ManaBeast mob) {
            // Setting pending restarts any windup in progress; trigger and riderStart check
            // pending before calling this.
            pending = windup;
            mob.playAction(BeastAction.SLAM);
            mob.sound(frost ? SoundEvents.POLAR_BEAR_WARNING : SoundEvents.RAVAGER_ROAR,
                1.4f, frost ? 0.8f : 0.6f);
            Fx.charge(mob, frost ? FxKind.FROST_RING : FxKind.AETHER_RING, windup);
            return true;
        }

        /** Starts a slam unless one is already winding up. */
        public void trigger(ManaBeast mob) { if (pending <= 0) start(mob); }

        @Override
        public void tick(ManaBeast mob) {
            // While idle the base tick runs; during the windup it does not.
            if (pending <= 0) { super.tick(mob); return; }
            mob.getNavigation().stop();
            // Pre-decrement fires the impact on the tick pending reaches 0, so a windup of 16
            // lands on the 16th tick after start.
            if (--pending == 0) impact(mob);
        }

        private void impact(ManaBeast mob) {
            ServerLevel level = mob.serverLevel();
            Vec3 center = mob.position();
            Fx.shockwave(mob, center, (float) radius,
                frost ? FxKind.FROST_RING : FxKind.GROUND_CRACK);
            mob.sound(frost ? SoundEvents.GLASS_BREAK : SoundEvents.GENERIC_EXPLODE.value(),
                1.6f, frost ? 0.6f : 0.7f);

            // Damage is computed once and split per foe: with raw 12 and aether 0.25, 9 is mundane
            // and 3 aetheric.
            float raw = damage(mob, multiplier);
            for (LivingEntity e : foes(mob, center, radius)) {
                // Horizontal vector from the slam centre to the foe, used as the launch direction.
                Vec3 out = Abilities.flat(e.position().subtract(center));
                // The aetheric share and the effects only follow a landed mundane hit; aetheric
                // resets the invulnerability timer itself so its hit is not blocked.
                if (e.hurt(mob.damageSources().mobAttack(mob), raw * (1.0f - aether))) {
                    aetheric(mob, e, raw * aether);
                    if (frost) {
                        // Slowness at amplifier 1 for 100 ticks.
                        e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1), mob);
                        if (e.canFreeze()) {
                            // Adds 200 freeze ticks, capped 120 past full freeze: with 140 needed
                            // the cap is 260, so 100 becomes min(260, 300) = 260.
                            e.setTicksFrozen(Math.min(e.getTicksRequiredToFreeze() + 120,
                                e.getTicksFrozen() + 200));
                        }
                    } else {
                        // Launch outward scaled by 0.8 plus 0.85 upward; hurtMarked has the server
                        // send the new velocity to clients.
                        e.setDeltaMovement(e.getDeltaMovement()
                            .add(out.x * 0.8, 0.85, out.z * 0.8)); // launched
                        e.hurtMarked = true;
                    }
                }
            }
            // Water freezing only happens when Abilities.griefs allows it for this beast.
            if (frost && Abilities.griefs(mob)) { // turn open water sources nearby into frosted ice
                BlockPos p = mob.blockPosition();
                // distSqr is three-dimensional, so the area is the part of a sphere of truncated
                // radius r that lies within the box from 2 blocks below to 1 above.
                int r = (int) radius;
                for (BlockPos bp : BlockPos.betweenClosed(p.offset(-r, -2, -r), p.offset(r, 1, r))) {
                    // Only water source blocks with air directly above turn to frosted ice;
                    // flowing or covered water is left alone.
                    if (bp.distSqr(p) <= r * r && level.getBlockState(bp).is(Blocks.WATER)
                            && level.getFluidState(bp).isSource()
                            && level.getBlockState(bp.above()).isAir()) {
                        level.setBlockAndUpdate(bp, Blocks.FROSTED_ICE.defaultBlockState());
                    }
                }
            }
        }

        /**
         * Busy only during the windup.
         */
        @Override public boolean busy(ManaBeast mob) { return pending > 0; }
    }

    /**
     * Each hit adds freeze ticks to the target, capped a little past full freeze.
     */
    public static class Frostbite extends BeastAbility {
        /**
         * Freeze ticks added by each hit.
         */
        private final int ticks;
        public Frostbite(int ticks) { super(0); this.ticks = ticks; }

        @Override
        public void onAttack(ManaBeast mob, LivingEntity target) {
            if (target.canFreeze()) {
                // Each hit adds the configured ticks up to 80 past full freeze: with 140 needed
                // and 60 per hit, frozen goes 60, 120, 180, then stops at 220.
                target.setTicksFrozen(Math.min(target.getTicksRequiredToFreeze() + 80,
                    target.getTicksFrozen() + ticks));
            }
        }
    }

    /**
     * Waits in lava and leaps out at a nearby target in sight.
     */
    public static class LavaLurk extends BeastAbility {
        public LavaLurk(int cooldownTicks) { super(cooldownTicks); }

        @Override
        protected boolean canStart(ManaBeast mob) {
            LivingEntity t = target(mob);
            // The lurker only leaps while in lava, within 11 blocks of a target it can see.
            return t != null && mob.isInLava() && mob.distanceTo(t) < 11 && mob.hasLineOfSight(t);
        }

        @Override
        protected boolean start(ManaBeast mob) {
            LivingEntity t = target(mob);
            // t is used without a null check, so start relies on canStart having just found a
            // target.
            Vec3 d = Abilities.flat(t.position().subtract(mob.position()));
            // For a target 10 blocks away, the horizontal factor on d is 0.5 + 0.9 = 1.4 and the
            // vertical speed is 0.62 + 0.2 = 0.82.
            double dist = mob.distanceTo(t);
            // Leap strength grows with the distance to the target.
            mob.setDeltaMovement(d.x * (0.5 + dist * 0.09), 0.62 + dist * 0.02,
                d.z * (0.5 + dist * 0.09));
            // Marks the velocity change so the leap takes effect as set.
            mob.hasImpulse = true;
            mob.playAction(BeastAction.LEAP);
            mob.sound(SoundEvents.LAVA_POP, 1.6f, 0.6f);
            Fx.burst(mob, mob.position(), FxKind.MAGMA_SPLASH, 1.6f);
            return true;
        }

        @Override
        public void tick(ManaBeast mob) {
            // Unlike the other active abilities here, the base tick always runs.
            super.tick(mob);
            // With no target, the beast gets pushed down 0.04 every 4th tick while in lava.
            if (mob.isInLava() && target(mob) == null && mob.tickCount % 4 == 0) {
                mob.setDeltaMovement(mob.getDeltaMovement().add(0, -0.04, 0)); // sink while idle
            }
        }
    }

    /**
     * Spits two small fireballs with a little spread.
     */
    public static class MagmaSpit extends BeastAbility {
        public MagmaSpit(int cooldownTicks) { super(cooldownTicks); }

        @Override public int riderPriority() { return 2; }
        @Override public boolean riderUsable(ManaBeast mob) { return true; }
        @Override
        protected boolean riderStart(ManaBeast mob, Player rider, @Nullable LivingEntity t) {
            // Fireballs spawn from a point in front of the eyes, 0.6 of the beast's width along
            // its look direction.
            Vec3 from = mob.getEyePosition().add(mob.getLookAngle().scale(mob.getBbWidth() * 0.6));
            // Aims at the target's eyes when one is given, otherwise along the rider's look.
            Vec3 dir = t != null ? t.getEyePosition().subtract(from).normalize()
                : rider.getLookAngle();
            for (int i = 0; i < 2; i++) {
                // Each ball gets its own jitter of up to 0.04 on x and 0.03 on y, is renormalized
                // and flies at 0.6.
                Vec3 spread = dir.add((mob.getRandom().nextDouble() - 0.5) * 0.08,
                    (mob.getRandom().nextDouble() - 0.5) * 0.06, 0).normalize();
                SmallFireball ball = new SmallFireball(mob.level(), mob, spread.scale(0.6));
                ball.setPos(from.x, from.y, from.z);
                mob.level().addFreshEntity(ball);
            }
            mob.playAction(BeastAction.SPIT);
            mob.sound(SoundEvents.BLAZE_SHOOT, 1.0f, 0.6f);
            return true;
        }

        @Override
        protected boolean canStart(ManaBeast mob) {
            LivingEntity t = target(mob);
            // Spits only at a visible target between 3.5 and 20 blocks away.
            return t != null && mob.distanceTo(t) > 3.5 && mob.distanceTo(t) < 20
                && mob.hasLineOfSight(t);
        }

        @Override
        protected boolean start(ManaBeast mob) {
            // t is used without a null check, so start relies on canStart having found a target.
            LivingEntity t = target(mob);
            Vec3 from = mob.getEyePosition().add(mob.getLookAngle().scale(mob.getBbWidth() * 0.6));
            Vec3 dir = t.getEyePosition().subtract(from).normalize();
            for (int i = 0; i < 2; i++) {
                Vec3 spread = dir.add((mob.getRandom().nextDouble() - 0.5) * 0.08,
                    (mob.getRandom().nextDouble() - 0.5) * 0.06, 0).normalize();
                SmallFireball ball = new SmallFireball(mob.level(), mob, spread.scale(0.6));
                ball.setPos(from.x, from.y, from.z);
                mob.level().addFreshEntity(ball);
            }
            mob.playAction(BeastAction.SPIT);
            mob.sound(SoundEvents.BLAZE_SHOOT, 1.0f, 0.6f);
            return true;
        }
    }

    /**
     * Leaps at the target; on landing, damages and withers foes around the landing spot.
     */
    public static class AmbushLeap extends BeastAbility {
        /**
         * True from takeoff until the landing blast has gone off.
         */
        private boolean airborne;
        /**
         * Ticks since takeoff.
         */
        private int air;

        public AmbushLeap(int cooldownTicks) { super(cooldownTicks); }
        @Override public int riderPriority() { return 2; }
        @Override public boolean riderUsable(ManaBeast mob) { return true; }
        @Override
        protected boolean riderStart(ManaBeast mob, Player rider, @Nullable LivingEntity providedTarget) {
            // A rider leap only starts from the ground.
            if (!mob.onGround()) return false;
            Vec3 look = rider.getLookAngle();
            // The rider's look is flattened to a horizontal direction for a fixed horizontal speed
            // of 1.1.
            Vec3 d = new Vec3(look.x, 0, look.z).normalize();
            // The upward speed is 0.75 plus up to 0.4 more when looking up; looking down adds
            // nothing.
            mob.setDeltaMovement(d.x * 1.1, 0.75 + Math.max(0, look.y) * 0.4, d.z * 1.1);
            mob.hasImpulse = true;
            airborne = true; air = 0;
            mob.playAction(BeastAction.LEAP);
            mob.sound(SoundEvents.PHANTOM_SWOOP, 1.0f, 0.5f);
            Fx.trail(mob, FxKind.SHADOW_STREAK, 20);
            return true;
        }

        @Override
        protected boolean canStart(ManaBeast mob) {
            LivingEntity t = target(mob);
            // Needs a visible target and the beast on the ground or on something climbable.
            if (t == null || !(mob.onGround() || mob.onClimbable()) || !mob.hasLineOfSight(t)) return false;
            double d = mob.distanceTo(t);
            // Leaps from 5 to 16 blocks, but under 7 blocks only from more than 2 blocks above the
            // target: at 6 blocks and 3 above it leaps, at 6 blocks on level ground it does not.
            return d > 5 && d < 16 && (mob.getY() - t.getY() > 2 || d > 7);
        }

        @Override
        protected boolean start(ManaBeast mob) {
            LivingEntity t = target(mob);
            Vec3 to = t.position().subtract(mob.position());
            double flat = Math.sqrt(to.horizontalDistanceSqr());
            // Flight time in ticks at about 1.1 blocks per tick, clamped to 6..16 so short and
            // long leaps keep a sane arc.
            double time = Mth.clamp(flat / 1.1, 6, 16);
            // Solves to.y = vy*t - 0.5*0.08*t^2 for vy: a level target 11 blocks away gives time
            // 10 and vy = (0 + 4) / 10 = 0.4.
            double vy = (to.y + 0.5 * 0.08 * time * time) / time; // fly the arc to the target's feet
            // The horizontal speed covers the offset in the computed time; vy is clamped to
            // 0.2..1.4.
            mob.setDeltaMovement(to.x / time, Mth.clamp(vy, 0.2, 1.4), to.z / time);
            mob.hasImpulse = true;
            airborne = true; air = 0;
            mob.playAction(BeastAction.LEAP);
            mob.sound(SoundEvents.PHANTOM_SWOOP, 1.0f, 0.5f);
            Fx.trail(mob, FxKind.SHADOW_STREAK, 20);
            return true;
        }

        @Override
        public void tick(ManaBeast mob) {
            // While grounded the base tick runs; while airborne it does not.
            if (!airborne) { super.tick(mob); return; }
            air++;
            // The first 3 ticks are skipped so the still-grounded takeoff does not count as a
            // landing; after 50 ticks the blast fires even without touching ground.
            if (air > 3 && (mob.onGround() || air > 50)) {
                airborne = false;
                Vec3 c = mob.position();
                Fx.shockwave(mob, c, 3.0f, FxKind.SHADOW_BURST);
                // Foes within 2.8 of the landing spot take 1.4x damage; only those hit also get
                // Wither at amplifier 1 for 80 ticks.
                for (LivingEntity e : foes(mob, c, 2.8)) {
                    if (e.hurt(mob.damageSources().mobAttack(mob), damage(mob, 1.4f))) {
                        e.addEffect(new MobEffectInstance(MobEffects.WITHER, 80, 1), mob);
                    }
                }
                mob.swingAttack();
            }
        }

        /**
         * Busy from takeoff until the landing blast.
         */
        @Override public boolean busy(ManaBeast mob) { return airborne; }
    }

    /**
     * Chance to dodge a melee or projectile hit by stepping aside, with a short rest between dodges.
     */
    public static class Intuition extends BeastAbility {
        /**
         * Dodge chance against melee hits, compared against nextFloat, so 0.3 dodges about three
         * hits in ten.
         */
        private final float melee;
        /**
         * Dodge chance against projectile hits.
         */
        private final float projectile;
        /**
         * Sideways dodge distance; the backward part is 0.4 of it.
         */
        private final double step;
        /**
         * Ticks left before another dodge is allowed.
         */
        private int rest;

        public Intuition(float melee, float projectile, double step) {
            super(0);
            this.melee = melee; this.projectile = projectile; this.step = step;
        }

        /**
         * tick only counts down the rest timer and does not call the base tick.
         */
        @Override
        public void tick(ManaBeast mob) { if (rest > 0) rest--; }

        @Override
        public float onHurt(ManaBeast mob, DamageSource source, float amount) {
            // No dodge during the rest, while ridden, for damage that bypasses invulnerability, or
            // when no entity caused the hit.
            if (rest > 0 || mob.isVehicle() || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                    || source.getEntity() == null) return amount;
            // The chance is chosen from the direct entity: a projectile uses projectile, a living
            // attacker uses melee, and anything else gives 0 and no dodge.
            float chance = source.getDirectEntity() instanceof Projectile ? projectile
                : source.getDirectEntity() instanceof LivingEntity ? melee : 0;
            if (chance <= 0 || mob.getRandom().nextFloat() >= chance) return amount;
            // Dodges away from the direct entity when there is one, otherwise from the causing
            // entity.
            Entity from = source.getDirectEntity() != null ? source.getDirectEntity() : source.getEntity();
            Vec3 away = Abilities.flat(mob.position().subtract(from.position()));
            // side is perpendicular to away, pointing left or right at random.
            Vec3 side = new Vec3(-away.z, 0, away.x).scale(mob.getRandom().nextBoolean() ? 1 : -1);
            // With step 3, dest is 3 blocks sideways and 1.2 blocks back from the attacker.
            Vec3 dest = mob.position().add(side.scale(step)).add(away.scale(step * 0.4));
            Vec3 old = mob.position();
            // Blink sideways if there is room, otherwise hop aside.
            if (mob.level().noCollision(mob, mob.getBoundingBox().move(dest.subtract(old)))) {
                mob.teleportTo(dest.x, dest.y, dest.z);
            } else {
                mob.setDeltaMovement(side.scale(0.7).add(0, 0.35, 0));
                mob.hasImpulse = true;
            }
            Fx.afterimage(mob, old);
            mob.sound(SoundEvents.ENDERMAN_TELEPORT, 0.5f, 1.8f);
            // A dodge starts a 30-tick rest and returns 0 in place of the incoming amount; every
            // other path returns the amount unchanged.
            rest = 30;
            return 0;
        }
    }

    /**
     * Untamed beasts with this ability notice players casting nearby and either hunt
     * them or flee from them.
     */
    public static class ManaSense extends BeastAbility {
        /**
         * Blocks within which a cast alerts the beast; onCast only searches a 48-block inflated
         * box.
         */
        public final double range;
        /** Whether the beast flees from the caster instead of targeting it. */
        public final boolean flee;
        /**
         * Defaults to hunting rather than fleeing.
         */
        public ManaSense(double range) { this(range, false); }
        public ManaSense(double range, boolean flee) { super(0); this.range = range; this.flee = flee; }

        /** Alerts idle untamed beasts in range of a casting player; creative and spectator players are ignored. */
        public static void onCast(ServerPlayer player) {
            if (player.isCreative() || player.isSpectator()) return;
            // Only untamed beasts within the 48-block box around the caster are checked.
            for (ManaBeast beast : player.serverLevel().getEntitiesOfClass(ManaBeast.class,
                    player.getBoundingBox().inflate(48), b -> !b.isTame())) {
                // A beast reacts only while it has no target and the caster is within that
                // ManaSense's range.
                for (BeastAbility a : beast.abilities()) if (a instanceof ManaSense ms
                        && beast.distanceTo(player) <= ms.range && beast.getTarget() == null) {
                    if (ms.flee) {
                        beast.setLastHurtByMob(player); // treat the caster as a threat to run from
                        beast.getNavigation().stop();
                    } else {
                        beast.setTarget(player);
                    }
                    // Plays a ping at the beast's eyes whether it hunts or flees.
                    Fx.burst(beast, beast.getEyePosition(), FxKind.AETHER_PING, 0.6f);
                }
            }
        }
    }

    /**
     * Seeks out a nearby mob, rides it as a host, turns it on the nearest player and
     * taunts players around it.
     */
    public static class Possess extends BeastAbility {
        /**
         * Translation keys for taunts; ride picks one at random each time it speaks.
         */
        private static final String[] TAUNTS = {"beast.tbatec.leech.taunt.0",
            "beast.tbatec.leech.taunt.1", "beast.tbatec.leech.taunt.2",
            "beast.tbatec.leech.taunt.3", "beast.tbatec.leech.taunt.4", "beast.tbatec.leech.taunt.5"};
        /**
         * Ticks until the next host search; starting at 0 makes the first tick search.
         */
        private int search;
        /**
         * Ticks until the next taunt; the first one waits 200 ticks.
         */
        private int chatter = 200;

        public Possess() { super(0); }

        @Nullable
        public static LivingEntity host(ManaBeast mob) {
            // The host is whatever living entity the beast is riding, or null.
            return mob.getVehicle() instanceof LivingEntity le ? le : null;
        }

        @Override
        public void tick(ManaBeast mob) {
            LivingEntity host = host(mob);
            // While riding, ride handles everything and no new host is sought.
            if (host != null) { ride(mob, host); return; }
            if (mob.isTame()) return; // tamed ones never look for a host
            // Searches once every 20 ticks.
            if (--search > 0) return;
            search = 20;
            // Pick the closest valid host.
            LivingEntity best = null;
            double bd = Double.MAX_VALUE;
            for (LivingEntity l : mob.level().getEntitiesOfClass(LivingEntity.class,
                    mob.getBoundingBox().inflate(16), e -> canHost(mob, e))) {
                // Distances are squared, so the 3.5 check below means mounting starts within about
                // 1.87 blocks.
                double d = l.distanceToSqr(mob);
                if (d < bd) { bd = d; best = l; }
            }
            if (best == null) return;
            if (bd < 3.5) {
                // Forced riding; the host gets the effect and a full heal only when mounting
                // succeeds.
                if (mob.startRiding(best, true)) {
                    mob.playAction(BeastAction.POSSESS);
                    best.addEffect(new MobEffectInstance(ModEffects.POSSESSED, 120, 0, false, true), mob);
                    best.heal(best.getMaxHealth());
                    mob.sound(SoundEvents.SLIME_SQUISH, 1.2f, 0.5f);
                    Fx.burst(mob, best.getBoundingBox().getCenter(), FxKind.POSSESSION, 1.2f);
                }
            } else {
                // Out of reach, the beast paths to the closest candidate at speed 1.4.
                mob.getNavigation().moveTo(best, 1.4);
            }
        }

        static boolean canHost(ManaBeast mob, LivingEntity e) {
            // Rejects itself, dead entities, players, anything carrying or riding something, and
            // mobs already possessed.
            if (e == mob || !e.isAlive() || e instanceof Player || e.isVehicle() || e.isPassenger()
                    || e.hasEffect(ModEffects.POSSESSED)) return false;
            if (e instanceof ManaBeast b && (b.getType() == mob.getType() || b.isTame()
                    || (b.spec().boss() && b.rank() != BeastClass.ASURA))) {
                return false; // no kin, tamed beasts, or bosses other than Asura rank
            }
            // Must be a Mob narrower than 4 blocks and not undead.
            return e instanceof Mob && e.getBbWidth() < 4 && !e.getType().is(EntityTypeTags.UNDEAD);
        }

        private void ride(ManaBeast mob, LivingEntity host) {
            // Keep the possession effect on the host.
            if (host.tickCount % 40 == 0 || !host.hasEffect(ModEffects.POSSESSED)) {
                // Refreshed every 40 host ticks or whenever missing, so the 120-tick effect never
                // lapses while ridden.
                host.addEffect(new MobEffectInstance(ModEffects.POSSESSED, 120, 0, false, true), mob);
            }
            // An idle host is turned on the nearest player, unless that player owns it.
            if (host instanceof Mob m && (m.getTarget() == null || !m.getTarget().isAlive())
                    && host.tickCount % 20 == 0) {
                // Checked every 20 host ticks while the host has no live target; only
                // non-creative, non-spectator players within 24 blocks qualify.
                Player nearest = host.level().getNearestPlayer(host, 24);
                if (nearest != null && !nearest.isCreative() && !nearest.isSpectator()
                        && !(host instanceof TamableAnimal tam && tam.isTame() && tam.isOwnedBy(nearest))) {
                    m.setTarget(nearest);
                }
            }
            // After each taunt the next one waits 260 to 519 ticks.
            if (--chatter <= 0) {
                chatter = 260 + mob.getRandom().nextInt(260);
                // The line is built once and sent as a chat message to every player in a 16-block
                // inflated box around the host.
                MutableComponent line = Component.translatable("beast.tbatec.leech.voice",
                    host.getDisplayName(), Component.translatable(
                        TAUNTS[mob.getRandom().nextInt(TAUNTS.length)])
                ).withStyle(ChatFormatting.DARK_PURPLE);
                for (Player p : host.level().getEntitiesOfClass(Player.class,
                        host.getBoundingBox().inflate(16))) {
                    p.displayClientMessage(line, false);
                }
            }
        }

        /**
         * Busy for as long as the beast rides a host.
         */
        @Override public boolean busy(ManaBeast mob) { return host(mob) != null; }
    }

    /**
     * Every melee hit adds an aetheric hit scaled by the share multiplier.
     */
    public static class AetherStrike extends BeastAbility {
        /**
         * Multiplier passed to damage for the extra hit.
         */
        private final float share;
        public AetherStrike(float share) { super(0); this.share = share; }

        @Override
        public void onAttack(ManaBeast mob, LivingEntity target) {
            // Goes through aetheric, which resets the target's invulnerability so the extra hit
            // lands on top of the melee hit; a non-positive result is skipped.
            aetheric(mob, target, damage(mob, share));
        }

        /** Damage multiplier of the extra aetheric hit. */
        public float share() { return share; }
    }

    // shared helpers

    static LivingEntity target(ManaBeast mob) { return BeastAbility.target(mob); }
    /**
     * Delegates to Abilities.foesAround for the entities this beast treats as foes within radius r
     * of c.
     */
    static List<LivingEntity> foes(ManaBeast mob, Vec3 c, double r) { return Abilities.foesAround(mob, c, r); }
    /**
     * Block state directly below the beast's block position.
     */
    static BlockState below(ManaBeast mob) { return mob.level().getBlockState(mob.blockPosition().below()); }
    /**
     * Block particle option showing the given block state.
     */
    static BlockParticleOption dust(BlockState state) {
        return new BlockParticleOption(ParticleTypes.BLOCK, state);
    }

    static void save(CompoundTag tag) {}
}
