/*
 * Implements the concrete beast abilities as nested subclasses of BeastAbility, plus shared
 * helpers for damage scaling, foe selection, area queries, particles and planar direction. An
 * active ability starts through canStart/start or, when riderUsable, through riderStart, then runs
 * tick by tick on its own counter (air, active, under, phase and so on). Many of them pass the
 * tick to the base class only while that counter is idle and report busy while it runs. Passive
 * abilities hook onAttack, onHurt, onKill, onSpawn or tick instead. Some state is shared through
 * ManaBeast flags: Cocoon sets SPENT while it rests, and BreathAttack refuses to start while that
 * flag is set.
 */
package net.selnelix.tbatec.beast.ability;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.selnelix.tbatec.beast.BeastAction;
import net.selnelix.tbatec.beast.BeastClass;
import net.selnelix.tbatec.beast.BeastCombat;
import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.effect.ModEffects;
import net.selnelix.tbatec.fx.Fx;
import net.selnelix.tbatec.fx.FxKind;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Every concrete behavior. Rider moves are the same logic with rider-steering
 * triggers (riderStart) instead of brain triggers (canStart/start).
 */
public final class Abilities {
    // ===================== shared helpers =====================
    private Abilities() {
    }

    /**
     * Scales the beast's current attack-damage attribute, so attribute buffs and rank boosts carry
     * into every ability; e.g. an attribute of 8 with multiplier 0.3 gives 2.4.
     */
    static float damage(ManaBeast beast, float multiplier) {
        return (float) beast.getAttributeValue(Attributes.ATTACK_DAMAGE) * multiplier;
    }

    /**
     * Asks the platform's grief hook whether this beast may change blocks; WebShot's cobweb
     * placement and RockEater's block removal both depend on it.
     */
    static boolean griefs(ManaBeast beast) {
        return EventHooks.canEntityGrief(beast.level(), beast);
    }

    /** Would this beast attack that entity? Respects kin, tame/owner, aggro. */
    static boolean foe(ManaBeast beast, Entity entity) {
        // Non-living entities are never foes; the cheap exclusions (self, dead, allied) come
        // before the owner-aware rules.
        if (!(entity instanceof LivingEntity living)) {
            return false;
        }
        if (entity == beast || !living.isAlive() || beast.isAlliedTo(entity)) {
            return false;
        }
        // Two beasts of one type spare each other unless this beast's current target is that exact
        // beast, which is how the prey chosen by Devour becomes attackable.
        if (entity instanceof ManaBeast other) {
            // same-kind beasts are kin unless one is actually fighting that one
            if (other.getType() == beast.getType() && beast.getTarget() != other) {
                return false;
            }
        }
        // A tame beast spares its owner and any tamed animal with the same owner UUID, and
        // otherwise attacks only its own target, mobs targeting its owner, or Enemy monsters;
        // every other creature, including other players, is spared.
        if (beast.isTame()) {
            if (entity == beast.getOwner()) {
                return false;
            }
            if (entity instanceof TamableAnimal tamed && tamed.isTame()
                && tamed.getOwnerUUID() != null && tamed.getOwnerUUID().equals(beast.getOwnerUUID())) {
                return false;
            }
            return entity == beast.getTarget()
                || entity instanceof Mob mob && beast.getOwner() != null && mob.getTarget() == beast.getOwner()
                || entity instanceof Enemy;
        }
        // wild: players are fair game unless creative/spectator
        return !(entity instanceof Player p) || !p.isCreative() && !p.isSpectator();
    }

    /**
     * Queries the cube reaching radius in each direction around center, then keeps only foes whose
     * position lies inside the sphere; e.g. with radius 3, a foe at distance 2.9 is kept and one
     * near a cube corner, about 5.2 away, is dropped.
     */
    static List<LivingEntity> foesAround(ManaBeast beast, Vec3 center, double radius) {
        AABB box = new AABB(center, center).inflate(radius);
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity le : beast.level().getEntitiesOfClass(LivingEntity.class, box, e -> foe(beast, e))) {
            // Compares squared distances to avoid a square root; the entity's feet position is
            // measured, not its box center.
            if (le.position().distanceToSqr(center) <= radius * radius) {
                out.add(le);
            }
        }
        return out;
    }

    /**
     * Server-side particle burst with the same spread on all three axes; count and speed are
     * passed straight to sendParticles.
     */
    static void puff(ManaBeast beast, ParticleOptions particle, Vec3 at, int count, double spread, double speed) {
        beast.serverLevel().sendParticles(particle, at.x, at.y, at.z, count, spread, spread, spread, speed);
    }

    /** Vector with Y zeroed and normalized, for planar movement. */
    static Vec3 flat(Vec3 vec) {
        // Dropping Y keeps movement and pushes horizontal whatever the height difference; a
        // near-zero result returns ZERO, so a target straight above or below gives no direction at
        // all.
        Vec3 f = new Vec3(vec.x, 0.0D, vec.z);
        return f.lengthSqr() < 1.0E-6 ? Vec3.ZERO : f.normalize();
    }

    /** Leap at the target's predicted position. */
    public static class Pounce extends BeastAbility {
        /**
         * Distance band in blocks for brain-triggered pounces; rider pounces aimed at an entity
         * clamp their distance into it.
         */
        private final double min;
        private final double max;
        /**
         * Scales the horizontal launch speed and the knockback dealt on landing.
         */
        private final double power;
        /**
         * Ticks since launch; zero means idle, and the base tick runs only then.
         */
        private int air;
        /**
         * Lets each leap hit at most one victim.
         */
        private boolean landed;

        public Pounce(int cooldown, double min, double max, double power) {
            super(cooldown);
            this.min = min;
            this.max = max;
            this.power = power;
        }

        @Override
        public int riderPriority() {
            // Returns 2, lower than the 3 returned by the breath-style moves.
            return 2;
        }

        @Override
        public boolean riderUsable(ManaBeast beast) {
            return true;
        }

        @Override
        protected boolean riderStart(ManaBeast beast, Player rider, @Nullable LivingEntity aim) {
            // Rider pounces need solid footing, so a key press in mid-air is refused.
            if (!beast.onGround()) {
                return false;
            }
            // With an aimed entity the leap heads for its predicted spot; otherwise it follows the
            // rider's horizontal look.
            Vec3 dir = aim != null
                ? Abilities.flat(Abilities.lead(beast, aim).subtract(beast.position()))
                : Abilities.flat(rider.getLookAngle());
            // An aimed leap clamps the real distance into min..max, and a free leap uses the
            // midpoint; e.g. min 4 and max 12 give 8.
            double dist = aim != null ? Mth.clamp(beast.distanceTo(aim), this.min, this.max) : (this.min + this.max) * 0.5D;
            // Longer leaps go both faster and higher: with power 1 and dist 8 the horizontal
            // factor is 0.5 + 8 × 0.08 = 1.14 and the vertical speed is 0.38 + 8 × 0.025 = 0.58.
            beast.setDeltaMovement(dir.x * this.power * (0.5D + dist * 0.08D), 0.38D + dist * 0.025D, dir.z * this.power * (0.5D + dist * 0.08D));
            beast.hasImpulse = true;
            // Sends the changed velocity to the rider's client in the same tick.
            if (rider instanceof ServerPlayer sp) {
                sp.connection.send(new ClientboundSetEntityMotionPacket(beast));
            }
            // Setting air to 1 arms the flight handling in tick, and clearing landed lets this
            // leap connect.
            this.air = 1;
            this.landed = false;
            beast.playAction(BeastAction.POUNCE);
            beast.sound(SoundEvents.WOLF_GROWL, 0.8f, beast.getVoicePitch() * 1.2f);
            Fx.trail(beast, FxKind.DASH_TRAIL, 14);
            return true;
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            LivingEntity target = this.target(beast);
            // A brain pounce needs a target in sight, footing and melee permission, and then a
            // distance inside the band.
            if (target == null || !beast.onGround() || !beast.canMelee() || !beast.hasLineOfSight(target)) {
                return false;
            }
            double dist = beast.distanceTo(target);
            return dist >= this.min && dist <= this.max;
        }

        @Override
        protected boolean start(ManaBeast beast) {
            LivingEntity target = this.target(beast);
            // Relies on canStart having found a target, so the target is not null-checked here.
            Vec3 dir = Abilities.flat(Abilities.lead(beast, target).subtract(beast.position()));
            double dist = beast.distanceTo(target);
            beast.setDeltaMovement(dir.x * this.power * (0.5D + dist * 0.08D), 0.38D + dist * 0.025D, dir.z * this.power * (0.5D + dist * 0.08D));
            beast.hasImpulse = true;
            this.air = 1;
            this.landed = false;
            beast.playAction(BeastAction.POUNCE);
            beast.sound(SoundEvents.WOLF_GROWL, 0.8f, beast.getVoicePitch() * 1.2f);
            Fx.trail(beast, FxKind.DASH_TRAIL, 14);
            return true;
        }

        @Override
        public void tick(ManaBeast beast) {
            if (this.air <= 0) {
                super.tick(beast);
                return;
            }
            // air grows every tick until the landing test below resets it.
            this.air++;
            if (!this.landed) {
                LivingEntity victim = this.target(beast);
                // The current target is used if it is within reach; otherwise the first foe
                // overlapping the slightly grown attack box is struck, so a leap can also hit
                // something in its path.
                if (victim == null || !BeastCombat.inReach(beast, victim, 0.6D)) {
                    victim = beast.level().getEntitiesOfClass(LivingEntity.class, beast.attackBox().inflate(0.4D), e -> Abilities.foe(beast, e))
                        .stream().findFirst().orElse(null);
                }
                if (victim != null) {
                    this.landed = true;
                    beast.strike(victim);
                    if (victim.isAlive()) {
                        Vec3 shove = Abilities.flat(beast.getDeltaMovement());
                        // Passing the negated travel direction pushes the victim onward along the
                        // beast's flight; hurtMarked makes the server send the victim's new
                        // velocity to clients.
                        victim.knockback(0.7D * this.power, -shove.x, -shove.z);
                        victim.hurtMarked = true;
                    }
                }
            }
            // The jump ends on the first ground contact after tick 3, which skips the launch ticks
            // when the beast is still grounded, or after 40 ticks as a hard limit.
            if ((this.air > 3 && beast.onGround()) || this.air > 40) {
                this.air = 0;
            }
        }
    }

    static Vec3 lead(ManaBeast beast, LivingEntity target) {
        // Projects the target's horizontal velocity over distance / 0.9 ticks, clamped to 2..10;
        // e.g. at distance 9 the motion is projected 10 ticks ahead, at distance 1 only 2 ticks.
        double time = Mth.clamp(beast.distanceTo(target) / 0.9D, 2.0D, 10.0D);
        Vec3 vel = target.getDeltaMovement();
        return target.position().add(vel.x * time, 0.0D, vel.z * time);
    }

    /** Committed straight-line charge that shoves everything in the way. */
    public static class Charge extends BeastAbility {
        private final double speed;
        private final int duration;
        private final float multiplier;
        private final boolean breakShields;
        /**
         * Remaining charge ticks; while above zero the charge owns the beast's movement and busy
         * reports true.
         */
        private int active;
        /**
         * Fixed at start, so the charge never steers once launched.
         */
        private Vec3 dir = Vec3.ZERO;

        public Charge(int cooldown, double speed, int duration, float multiplier, boolean breakShields) {
            super(cooldown);
            this.speed = speed;
            this.duration = duration;
            this.multiplier = multiplier;
            this.breakShields = breakShields;
        }

        @Override
        public int riderPriority() {
            return 2;
        }

        @Override
        public boolean riderUsable(ManaBeast beast) {
            return true;
        }

        @Override
        protected boolean riderStart(ManaBeast beast, Player rider, @Nullable LivingEntity aim) {
            if (!beast.onGround()) {
                return false;
            }
            // Rider charges follow the rider's horizontal look at the moment of the key press.
            this.dir = Abilities.flat(rider.getLookAngle());
            this.active = this.duration;
            beast.set(ManaBeast.CHARGING, true);
            beast.playAction(BeastAction.DASH);
            beast.sound(SoundEvents.RAVAGER_ROAR, 0.7f, 1.2f * beast.getVoicePitch());
            Fx.trail(beast, FxKind.DASH_TRAIL, this.duration);
            return true;
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            LivingEntity target = this.target(beast);
            // A beast carrying a passenger never starts a brain charge; only the rider path can
            // trigger one then.
            if (target == null || !beast.onGround() || beast.isVehicle()) {
                return false;
            }
            double dist = beast.distanceTo(target);
            // Only mid-range targets qualify: more than 4.5 and under 18 blocks away, and in
            // sight.
            return dist > 4.5D && dist < 18.0D && beast.hasLineOfSight(target);
        }

        @Override
        protected boolean start(ManaBeast beast) {
            this.dir = Abilities.flat(this.target(beast).position().subtract(beast.position()));
            this.active = this.duration;
            beast.set(ManaBeast.CHARGING, true);
            beast.playAction(BeastAction.DASH);
            beast.sound(SoundEvents.RAVAGER_ROAR, 0.7f, 1.2f * beast.getVoicePitch());
            Fx.trail(beast, FxKind.DASH_TRAIL, this.duration);
            return true;
        }

        @Override
        public void tick(ManaBeast beast) {
            if (this.active <= 0) {
                super.tick(beast);
                return;
            }
            this.active--;
            Vec3 vel = beast.getDeltaMovement();
            // Horizontal speed is rewritten every tick along the fixed direction while vertical
            // speed is kept, so gravity and slopes still act.
            beast.setDeltaMovement(this.dir.x * this.speed, vel.y, this.dir.z * this.speed);
            beast.hasImpulse = true;
            // A rider's client receives the forced velocity every tick.
            if (beast.getControllingPassenger() instanceof ServerPlayer sp) {
                sp.connection.send(new ClientboundSetEntityMotionPacket(beast));
            }
            // Faces the body along dir: atan2 gives the angle from +X in radians, 57.2957…
            // converts it to degrees, and the −90 shift matches the game's yaw, where 0 faces +Z;
            // e.g. dir (0, 0, 1) gives 90 − 90 = 0.
            beast.setYRot((float) (Mth.atan2(this.dir.z, this.dir.x) * 57.2957763671875D) - 90.0f);
            beast.yBodyRot = beast.getYRot();
            // Navigation is stopped every tick so pathfinding cannot fight the forced movement.
            beast.getNavigation().stop();
            // Every third tick, dust from the block underfoot is kicked up.
            if (beast.tickCount % 3 == 0) {
                BlockState under = beast.level().getBlockState(beast.blockPosition().below());
                Abilities.puff(beast, new BlockParticleOption(ParticleTypes.BLOCK, under), beast.position(), 6, beast.getBbWidth() * 0.4D, 0.1D);
            }
            // Each foe touching the slightly grown box is hit once per tick of overlap, and a
            // landed hit knocks it along the charge direction.
            for (LivingEntity victim : beast.level().getEntitiesOfClass(LivingEntity.class, beast.getBoundingBox().inflate(0.6D), e -> Abilities.foe(beast, e))) {
                if (victim.hurt(beast.damageSources().mobAttack(beast), Abilities.damage(beast, this.multiplier))) {
                    victim.knockback(1.6D, -this.dir.x, -this.dir.z);
                    victim.hurtMarked = true;
                    // Shields are disabled only when the ability was built with breakShields and
                    // the victim is actively blocking.
                    if (this.breakShields && victim instanceof Player blocker && blocker.isBlocking()) {
                        blocker.disableShield();
                    }
                }
                // Touching any foe, whether the hit landed or not, trims the rest of the charge to
                // at most three ticks, so the beast plows through and stops soon after.
                this.active = Math.min(this.active, 3);
            }
            // Hitting a wall ends the charge early with a crack effect at the front of the body;
            // running out of ticks ends it quietly. Both paths clear CHARGING.
            if (beast.horizontalCollision || this.active <= 0) {
                if (beast.horizontalCollision) {
                    Fx.shockwave(beast, beast.position().add(this.dir.scale(beast.getBbWidth() * 0.5D)), 2.0f + beast.getBbWidth(), FxKind.GROUND_CRACK);
                }
                this.active = 0;
                beast.set(ManaBeast.CHARGING, false);
            }
        }

        @Override
        public boolean busy(ManaBeast beast) {
            return this.active > 0;
        }
    }

    // ===================== breath =====================
    /** Breath kinds used by the cone attack. */
    public enum Breath {
        FIRE,
        BLUE_FIRE,
        BLACK_FIRE,
        POISON,
        SONIC,
        EMERALD,
        FROST;

        /**
         * Maps each breath kind to its visual effect; the switch has no default, so a new constant
         * without a case fails to compile.
         */
        public FxKind fx() {
            return switch (this) {
                case FIRE -> FxKind.BREATH_FIRE;
                case BLUE_FIRE -> FxKind.BREATH_BLUE;
                case BLACK_FIRE -> FxKind.BREATH_BLACK;
                case POISON -> FxKind.BREATH_POISON;
                case SONIC -> FxKind.BREATH_SONIC;
                case EMERALD -> FxKind.BREATH_EMERALD;
                case FROST -> FxKind.BREATH_FROST;
            };
        }
    }

    public static class BreathAttack extends BeastAbility {
        /**
         * Breath used normally; kind(beast) picks between this and corruptKind.
         */
        private final Breath kind;
        /**
         * May be null, in which case a corrupted beast keeps the normal kind.
         */
        private final Breath corruptKind;
        private final double range;
        private final int duration;
        private final float multiplier;
        /**
         * Remaining breath ticks; tick clears BREATHING when it reaches zero.
         */
        private int active;

        public BreathAttack(int cooldown, Breath kind, Breath corruptKind, double range, int duration, float multiplier) {
            super(cooldown);
            this.kind = kind;
            this.corruptKind = corruptKind;
            this.range = range;
            this.duration = duration;
            this.multiplier = multiplier;
        }

        private Breath kind(ManaBeast beast) {
            // The corrupt kind applies only when the beast is corrupted and a corrupt kind was
            // given.
            return beast.corrupted() && this.corruptKind != null ? this.corruptKind : this.kind;
        }

        @Override
        public int riderPriority() {
            return 3;
        }

        @Override
        public boolean riderUsable(ManaBeast beast) {
            return true;
        }

        @Override
        protected boolean riderStart(ManaBeast beast, Player rider, @Nullable LivingEntity aim) {
            // A rider cannot breathe while the beast carries SPENT, which Cocoon sets for its rest
            // period.
            return !beast.has(ManaBeast.SPENT) && this.start(beast);
        }

        @Override
        public String id(ManaBeast beast) {
            // The id follows the kind in use, e.g. breath_fire normally and the corrupt kind's
            // name when corrupted; a null beast yields the base kind.
            return "breath_" + (beast != null ? this.kind(beast) : this.kind).name().toLowerCase(Locale.ROOT);
        }

        public Breath corruptKind() {
            return this.corruptKind;
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            LivingEntity target = this.target(beast);
            // A brain breath needs a target in sight within range, no SPENT flag, and melee
            // permission.
            return target != null && !beast.has(ManaBeast.SPENT) && beast.distanceTo(target) <= this.range && beast.hasLineOfSight(target) && beast.canMelee();
        }

        @Override
        protected boolean start(ManaBeast beast) {
            this.active = this.duration;
            beast.set(ManaBeast.BREATHING, true);
            beast.playAction(BeastAction.ATTACK);
            Vec3 from = beast.getEyePosition();
            LivingEntity target = this.target(beast);
            // The initial direction points eye to eye at a target; with no target it is the
            // rider's look if ridden, else the beast's own look.
            Vec3 aim = target != null ? target.getEyePosition().subtract(from).normalize() : beast.getLookAngle();
            if (target == null && beast.getControllingPassenger() instanceof Player rider) {
                aim = rider.getLookAngle();
            }
            // Fx.breath is called once with the full duration; the tick below steers only damage,
            // sparse particles and sound.
            Fx.breath(beast, from, aim, (float) this.range, this.kind(beast).fx(), this.duration);
            return true;
        }

        @Override
        public void tick(ManaBeast beast) {
            if (this.active <= 0) {
                super.tick(beast);
                return;
            }
            this.active--;
            LivingEntity target = this.target(beast);
            // The cone origin is moved forward from the eyes by 0.6 of the body width along the
            // look, which places it ahead of wide bodies.
            Vec3 from = beast.getEyePosition().add(beast.getLookAngle().scale(beast.getBbWidth() * 0.6D));
            Vec3 dir = target != null ? target.getEyePosition().subtract(from).normalize() : beast.getLookAngle();
            // With a rider, the direction goes toward the entity riderAim picks within range + 4,
            // or else along the rider's look, and target is cleared so the look and navigation
            // handling below is skipped.
            if (beast.getControllingPassenger() instanceof Player rider) {
                LivingEntity aim = BeastCombat.riderAim(rider, beast, this.range + 4.0D);
                dir = aim != null ? aim.getBoundingBox().getCenter().subtract(from).normalize() : rider.getLookAngle();
                target = null;
            }
            if (target != null) {
                beast.getLookControl().setLookAt(target, 30.0f, 30.0f);
                // Fliers keep navigating while breathing; ground beasts stand still.
                if (!beast.spec().flier()) {
                    beast.getNavigation().stop();
                }
            }
            Breath kind = this.kind(beast);
            // Every fourth tick, a single particle appears at a random distance along the cone
            // axis.
            if (this.active % 4 == 0) {
                Vec3 puff = from.add(dir.scale(beast.getRandom().nextDouble() * this.range));
                beast.serverLevel().sendParticles(BreathAttack.particle(kind, beast), puff.x, puff.y, puff.z, 1, 0.2D, 0.2D, 0.2D, 0.01D);
            }
            if (this.active % 10 == 0) {
                // Sonic breath plays at a fixed pitch of 1.4; the other kinds vary between 0.8 and
                // 1.0.
                beast.sound(BreathAttack.sound(kind), 1.0f, kind == Breath.SONIC ? 1.4f : 0.8f + beast.getRandom().nextFloat() * 0.2f);
            }
            if (this.active % 5 == 0) {
                // A foe is inside the cone when the cosine of its angle to dir is at least
                // cos(0.4887 rad), about 0.883; e.g. a foe 3 ahead and 1 aside gives 3/√10 ≈ 0.949
                // and is hit, while one 2 ahead and 2 aside gives 0.707 and is missed.
                double cosHalf = Math.cos(0.48869219422340393D); // ~28 degrees
                for (LivingEntity victim : Abilities.foesAround(beast, from, this.range)) {
                    Vec3 to = victim.getBoundingBox().getCenter().subtract(from);
                    // Foes at the origin itself are skipped because their direction cannot be
                    // normalized.
                    if (to.length() < 0.001D || to.normalize().dot(dir) < cosHalf) {
                        continue;
                    }
                    // Each pulse deals 0.3 of the multiplier; with duration 40 the pulses fall on
                    // counts 35, 30, … 0, eight in all, so a foe held in the cone takes 2.4 ×
                    // multiplier × attack damage.
                    float damage = Abilities.damage(beast, this.multiplier * 0.3f);
                    // Sonic breath uses the sonic-boom damage source and the others count as mob
                    // attacks; a refused hit skips the kind's side effect.
                    if (!victim.hurt(kind == Breath.SONIC ? beast.damageSources().sonicBoom(beast) : beast.damageSources().mobAttack(beast), damage)) {
                        continue;
                    }
                    switch (kind) {
                        case FIRE -> victim.igniteForSeconds(4.0f);
                        case BLUE_FIRE -> {
                            victim.igniteForSeconds(6.0f);
                            // Clearing invulnerability lets the extra magic hit of 40% land in the
                            // same tick as the breath hit.
                            victim.invulnerableTime = 0;
                            victim.hurt(beast.damageSources().magic(), damage * 0.4f);
                        }
                        case BLACK_FIRE -> {
                            victim.igniteForSeconds(6.0f);
                            victim.addEffect(new MobEffectInstance(MobEffects.WITHER, 80, 1), beast);
                        }
                        case POISON -> {
                            victim.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 1), beast);
                            victim.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 120, 0), beast);
                        }
                        case SONIC -> victim.knockback(0.9D, -dir.x, -dir.z);
                        case EMERALD -> {
                            victim.igniteForSeconds(5.0f);
                            // Emerald breath heals the beast by half of each landed pulse's
                            // damage.
                            beast.heal(damage * 0.5f);
                        }
                        case FROST -> {
                            // Frost adds 60 frozen ticks per pulse, but never more than the freeze
                            // threshold plus 120.
                            victim.setTicksFrozen(Math.min(victim.getTicksRequiredToFreeze() + 120, victim.getTicksFrozen() + 60));
                            victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 2), beast);
                        }
                    }
                }
            }
            if (this.active <= 0) {
                beast.set(ManaBeast.BREATHING, false);
            }
        }

        @Override
        public boolean busy(ManaBeast beast) {
            return this.active > 0;
        }

        /**
         * Per-kind particle for the sparse server-side puffs along the breath.
         */
        static ParticleOptions particle(Breath kind, ManaBeast beast) {
            return switch (kind) {
                case FIRE -> ParticleTypes.FLAME;
                case BLUE_FIRE -> ParticleTypes.SOUL_FIRE_FLAME;
                case BLACK_FIRE -> ParticleTypes.LARGE_SMOKE;
                case POISON -> ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0xFF7FC23A);
                case SONIC -> ParticleTypes.CLOUD;
                case EMERALD -> ParticleTypes.HAPPY_VILLAGER;
                case FROST -> ParticleTypes.SNOWFLAKE;
            };
        }

        static SoundEvent sound(Breath kind) {
            // Per-kind sound; SOUL_ESCAPE is a registry holder here, so its value is unwrapped.
            return switch (kind) {
                case FIRE -> SoundEvents.BLAZE_SHOOT;
                case BLUE_FIRE -> SoundEvents.SOUL_ESCAPE.value();
                case BLACK_FIRE -> SoundEvents.WITHER_SHOOT;
                case POISON -> SoundEvents.FIRE_EXTINGUISH;
                case SONIC -> SoundEvents.WARDEN_SONIC_CHARGE;
                case EMERALD -> SoundEvents.BLAZE_SHOOT;
                case FROST -> SoundEvents.POWDER_SNOW_STEP;
            };
        }
    }

    // ===================== venom =====================
    /** Passive: some hits poison / inflict an effect. */
    public static class Venom extends BeastAbility {
        private final Holder<MobEffect> effect;
        private final int duration;
        private final int amplifier;
        private final float chance;

        public Venom(Holder<MobEffect> effect, int duration, int amplifier, float chance) {
            super(0);
            this.effect = effect;
            this.duration = duration;
            this.amplifier = amplifier;
            this.chance = chance;
        }

        @Override
        public void onAttack(ManaBeast beast, LivingEntity target) {
            // nextFloat is uniform in [0, 1), so a chance of 0.25 applies the effect on about one
            // hit in four, and 1 applies it on every hit.
            if (beast.getRandom().nextFloat() < this.chance) {
                target.addEffect(new MobEffectInstance(this.effect, this.duration, this.amplifier), beast);
            }
        }
    }

    // ===================== ignite =====================
    /** Passive: every hit sets the target on fire. */
    public static class Ignite extends BeastAbility {
        private final int seconds;

        public Ignite(int seconds) {
            super(0);
            this.seconds = seconds;
        }

        @Override
        public void onAttack(ManaBeast beast, LivingEntity target) {
            // Every attack relights the target for the configured number of seconds.
            target.igniteForSeconds(this.seconds);
        }
    }

    // ===================== lifedrain =====================
    /** Passive: hits heal the beast. */
    public static class LifeDrain extends BeastAbility {
        private final float fraction;

        public LifeDrain(float fraction) {
            super(0);
            this.fraction = fraction;
        }

        @Override
        public void onAttack(ManaBeast beast, LivingEntity target) {
            // Heals a fraction of the attack-damage attribute, not of the damage actually dealt;
            // e.g. attack 10 and fraction 0.2 heal 2 per hit.
            beast.heal(Abilities.damage(beast, this.fraction));
            Abilities.puff(beast, ParticleTypes.DAMAGE_INDICATOR, target.getBoundingBox().getCenter(), 4, 0.3D, 0.1D);
        }
    }

    // ===================== plating =====================
    /** Passive: hard shell that resists projectiles. */
    public static class Plating extends BeastAbility {
        private final float projectile;

        public Plating(float projectile) {
            super(0);
            this.projectile = projectile;
        }

        @Override
        public float onHurt(ManaBeast beast, DamageSource source, float amount) {
            // Only projectile damage is scaled; e.g. a factor of 0.4 turns an arrow's 10 into 4,
            // while melee and other sources pass through.
            if (source.is(DamageTypeTags.IS_PROJECTILE)) {
                beast.sound(SoundEvents.ANVIL_LAND, 0.25f, 1.8f);
                return amount * this.projectile;
            }
            return amount;
        }
    }

    // ===================== summon =====================
    /** Periodically calls a spawn type nearby that fight for it. */
    public static class Summon extends BeastAbility {
        /**
         * Supplier of the spawned type, resolved each time the ability counts or creates mobs.
         */
        private final Supplier<? extends EntityType<? extends Mob>> type;
        private final int count;
        private final int max;

        public Summon(int cooldown, Supplier<? extends EntityType<? extends Mob>> type, int count, int max) {
            super(cooldown);
            this.type = type;
            this.count = count;
            this.max = max;
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            // Only wild beasts with a target summon.
            if (this.target(beast) == null || beast.isTame()) {
                return false;
            }
            EntityType<?> thisType = this.type.get();
            // The cap counts every mob of that type inside the 24-block box, summoned or not; e.g.
            // max 6 with 6 already nearby blocks the cast.
            return beast.level().getEntitiesOfClass(Mob.class, beast.getBoundingBox().inflate(24.0D), m -> m.getType() == thisType).size() < this.max;
        }

        @Override
        protected boolean start(ManaBeast beast) {
            ServerLevel level = beast.serverLevel();
            LivingEntity target = this.target(beast);
            for (int i = 0; i < this.count; i++) {
                // create may return null; that summon is skipped and the rest still spawn.
                Mob mob = this.type.get().create(level);
                if (mob == null) {
                    continue;
                }
                // Each summon is placed on a circle of radius body width + 1.5 around the beast,
                // at a random angle.
                double angle = beast.getRandom().nextDouble() * Math.PI * 2.0D;
                double radius = beast.getBbWidth() + 1.5D;
                BlockPos pos = BlockPos.containing(beast.getX() + Math.cos(angle) * radius, beast.getY(), beast.getZ() + Math.sin(angle) * radius);
                // The column's top surface is used as the spawn height unless it lies more than 4
                // blocks from the beast's feet; in that case the beast's own height is used.
                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());
                if (Math.abs(y - beast.getY()) > 4.0D) {
                    y = (int) beast.getY();
                }
                mob.moveTo(pos.getX() + 0.5D, y, pos.getZ() + 0.5D, beast.getRandom().nextFloat() * 360.0f, 0.0f);
                // Runs the platform's spawn finalization as a summoned mob, then sets the
                // summoner's target on it before it is added to the level.
                EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(pos), MobSpawnType.MOB_SUMMONED, null);
                mob.setTarget(target);
                level.addFreshEntityWithPassengers(mob);
                Abilities.puff(beast, ParticleTypes.POOF, mob.position().add(0.0D, 0.5D, 0.0D), 10, 0.4D, 0.05D);
            }
            // Marks the beast ROARING for 25 ticks while the summon animation plays.
            beast.pulse(ManaBeast.ROARING, 25);
            beast.playAction(BeastAction.SUMMON);
            beast.sound(SoundEvents.EVOKER_PREPARE_SUMMON, 1.0f, 0.6f);
            return true;
        }
    }

    // ===================== devour =====================
    /**
     * Hunts its own kind: killing one raises the beast to rank AA, once.
     */
    public static class Devour extends BeastAbility {
        public Devour() {
            // Fixed cooldown of 200.
            super(200);
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            // Only an unevolved beast with no target tries, and then only on a 1-in-4 roll per
            // check.
            return !beast.has(ManaBeast.EVOLVED) && beast.getTarget() == null && beast.getRandom().nextInt(4) == 0;
        }

        @Override
        protected boolean start(ManaBeast beast) {
            // pick a nearby beast of the same kind to eat
            List<ManaBeast> others = beast.level().getEntitiesOfClass(ManaBeast.class,
                beast.getBoundingBox().inflate(28.0D),
                other -> other != beast && other.getType() == beast.getType()
                    && !other.has(ManaBeast.EVOLVED) && !other.isTame());
            // Targets the first same-type, unevolved, untamed beast within 28 blocks; the kin rule
            // in foe then allows the fight, since this beast now targets it. The start reports
            // success even when none is found.
            if (!others.isEmpty()) {
                beast.setTarget(others.get(0));
            }
            return true;
        }

        @Override
        public void onKill(ManaBeast beast, LivingEntity target) {
            // Only a kill of its own type counts, and only once, guarded by EVOLVED.
            if (target.getType() != beast.getType() || beast.has(ManaBeast.EVOLVED)) {
                return;
            }
            // ascend to rank AA and gain strength
            beast.set(ManaBeast.EVOLVED, true);
            beast.setRank(BeastClass.AA);
            beast.boost(2.4D, 2.0D);
            beast.sound(SoundEvents.RAVAGER_ROAR, 1.6f, 0.6f);
            Abilities.puff(beast, ParticleTypes.DAMAGE_INDICATOR, beast.position().add(0.0D, 1.0D, 0.0D), 30, 1.2D, 0.2D);
            Abilities.puff(beast, ParticleTypes.SOUL, beast.position().add(0.0D, 1.0D, 0.0D), 20, 1.0D, 0.05D);
        }
    }

    // ===================== burrow =====================
    /** Tunnels under the target then erupts beneath them. */
    public static class Burrow extends BeastAbility {
        private final double range;
        private final float multiplier;
        private final boolean resurfaceQuickly;
        /**
         * Ticks spent underground; zero means surfaced.
         */
        private int under;

        public Burrow(int cooldown, double range, float multiplier, boolean resurfaceQuickly) {
            // The four-argument form means dig 0, so the beast vanishes at once.
            this(cooldown, range, multiplier, resurfaceQuickly, 0);
        }

        /**
         * When positive, an exposed channel of this many ticks comes before going under.
         */
        private final int dig;

        public Burrow(int cooldown, double range, float multiplier, boolean resurfaceQuickly, int dig) {
            super(cooldown);
            this.range = range;
            this.multiplier = multiplier;
            this.resurfaceQuickly = resurfaceQuickly;
            this.dig = dig;
        }

        /**
         * Counts the channel down; tick handles it before anything else.
         */
        private int digging;

        @Override
        protected boolean canStart(ManaBeast beast) {
            LivingEntity target = this.target(beast);
            // Needs footing and a target between 3.5 and range blocks away.
            return target != null && beast.onGround() && beast.distanceTo(target) > 3.5D && beast.distanceTo(target) < this.range;
        }

        @Override
        protected boolean start(ManaBeast beast) {
            if (this.dig > 0) {
                // long channeled dig first, then fully submerged
                this.digging = this.dig;
                beast.playAction(BeastAction.BURROW);
                beast.getNavigation().stop();
                return true;
            }
            this.goUnder(beast);
            return true;
        }

        /**
         * Enters the underground state: hidden, with gravity and collision off; onHurt returns
         * zero damage while under is positive.
         */
        private void goUnder(ManaBeast beast) {
            this.under = 1;
            beast.set(ManaBeast.BURROWED, true);
            beast.setInvisible(true);
            beast.setNoGravity(true);
            beast.noPhysics = true;
            this.dirt(beast, beast.position(), 30);
            beast.sound(SoundEvents.ROOTED_DIRT_BREAK, 1.5f, 0.6f);
        }

        @Override
        public void tick(ManaBeast beast) {
            if (this.digging > 0) {
                // exposed and vulnerable while channeling the full dig
                beast.setDeltaMovement(Vec3.ZERO);
                if (this.digging % 3 == 0) {
                    this.dirt(beast, beast.position(), 6);
                }
                // The pre-decrement runs goUnder on the tick the count reaches zero; e.g. dig 40
                // goes under on the 40th channel tick.
                if (--this.digging == 0) {
                    this.goUnder(beast);
                }
                return;
            }
            if (this.under <= 0) {
                super.tick(beast);
                return;
            }
            this.under++;
            LivingEntity target = this.target(beast);
            beast.setDeltaMovement(Vec3.ZERO);
            beast.getNavigation().stop();
            Vec3 goal = target != null ? target.position() : beast.position();
            Vec3 cur = beast.position();
            // Each tick the beast moves 0.42 blocks horizontally toward the goal and is pinned 2.5
            // blocks below the surface of the column it enters, so it follows the terrain; e.g. a
            // target 10 blocks away is reached in about 21 ticks.
            Vec3 step = Abilities.flat(goal.subtract(cur)).scale(0.42D);
            int ground = beast.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mth.floor(cur.x + step.x), Mth.floor(cur.z + step.z));
            beast.setPos(cur.x + step.x, ground - 2.5D, cur.z + step.z);
            if (beast.tickCount % 2 == 0) {
                this.dirt(beast, new Vec3(beast.getX(), ground, beast.getZ()), 4);
            }
            if (beast.tickCount % 12 == 0) {
                beast.level().playSound(null, beast.getX(), ground, beast.getZ(), SoundEvents.GRAVEL_BREAK, beast.getSoundSource(), 1.0f, 0.5f);
            }
            // Emerges when the target is lost, within 1.2 blocks horizontally, or once under
            // passes 160.
            double dist = target == null ? 0.0D : Math.hypot(goal.x - beast.getX(), goal.z - beast.getZ());
            if (target == null || dist < 1.2D || this.under > 160) {
                this.emerge(beast, target);
            }
        }

        private void emerge(ManaBeast beast, LivingEntity target) {
            this.under = 0;
            int ground = beast.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, beast.getBlockX(), beast.getBlockZ());
            // Surfaces at the target's height when that is within 4 blocks of the ground level,
            // otherwise at the ground level itself.
            double y = target != null && Math.abs(target.getY() - ground) < 4.0D ? target.getY() : ground;
            beast.setPos(beast.getX(), y, beast.getZ());
            beast.noPhysics = false;
            beast.setNoGravity(false);
            beast.setInvisible(false);
            beast.set(ManaBeast.BURROWED, false);
            // Pops upward with 0.55 vertical speed.
            beast.setDeltaMovement(0.0D, 0.55D, 0.0D);
            beast.hasImpulse = true;
            beast.playAction(BeastAction.EMERGE);
            this.dirt(beast, beast.position(), 30);
            Fx.shockwave(beast, beast.position().add(0.0D, 0.05D, 0.0D), beast.getBbWidth() + 1.5f, FxKind.GROUND_CRACK);
            beast.sound(SoundEvents.RAVAGER_ROAR, 1.2f, 0.55f);
            // Foes within body width + 1.5 take multiplier × attack damage and get 0.7 added to
            // their upward speed.
            for (LivingEntity victim : Abilities.foesAround(beast, beast.position(), beast.getBbWidth() + 1.5D)) {
                if (victim.hurt(beast.damageSources().mobAttack(beast), Abilities.damage(beast, this.multiplier))) {
                    victim.setDeltaMovement(victim.getDeltaMovement().add(0.0D, 0.7D, 0.0D));
                    victim.hurtMarked = true;
                }
            }
            // With resurfaceQuickly, the inherited timer is set to half the inherited cooldown.
            if (this.resurfaceQuickly) {
                this.timer = this.cooldown / 2;
            }
        }

        private void dirt(ManaBeast beast, Vec3 at, int count) {
            BlockState under = beast.level().getBlockState(BlockPos.containing(at).below());
            // Falls back to dirt particles when the block below is air.
            if (under.isAir()) {
                under = Blocks.DIRT.defaultBlockState();
            }
            Abilities.puff(beast, new BlockParticleOption(ParticleTypes.BLOCK, under), at.add(0.0D, 0.2D, 0.0D), count, beast.getBbWidth() * 0.5D, 0.15D);
        }

        @Override
        public float onHurt(ManaBeast beast, DamageSource source, float amount) {
            // immune to all damage while underground
            return this.under > 0 ? 0.0f : amount;
        }

        @Override
        public boolean busy(ManaBeast beast) {
            return this.under > 0 || this.digging > 0;
        }

        @Override
        public void save(CompoundTag tag) {
            // Stores only the underground tick count.
            tag.putInt("Under", this.under);
        }

        @Override
        public void load(CompoundTag tag) {
            this.under = tag.getInt("Under");
        }
    }

    // ===================== webshot =====================
    /** Lobs a web: slows the target and (if it may) leaves a short-lived web. */
    public static class WebShot extends BeastAbility {
        /**
         * Parallel lists: webs.get(i) expires at expiry.get(i), measured in this beast's
         * tickCount; entries are always added and removed in pairs.
         */
        private final List<BlockPos> webs = new ArrayList<>();
        private final List<Integer> expiry = new ArrayList<>();

        public WebShot(int cooldown) {
            super(cooldown);
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            LivingEntity target = this.target(beast);
            // Targets must be in sight, more than 2.5 and under 18 blocks away.
            return target != null && beast.distanceTo(target) > 2.5D && beast.distanceTo(target) < 18.0f && beast.hasLineOfSight(target);
        }

        @Override
        protected boolean start(ManaBeast beast) {
            LivingEntity target = this.target(beast);
            Vec3 from = beast.getEyePosition();
            Vec3 to = target.position().add(0.0D, 0.5D, 0.0D);
            // shoot a little stream from the spinnerets
            for (int i = 0; i <= 10; i++) {
                Vec3 p = from.lerp(to, i / 10.0D);
                beast.serverLevel().sendParticles(ParticleTypes.WHITE_ASH, p.x, p.y, p.z, 3, 0.05D, 0.05D, 0.05D, 0.0D);
            }
            beast.sound(SoundEvents.SPIDER_AMBIENT, 1.2f, 0.5f);
            // Always slows the target for 60 ticks at amplifier 2, whether or not webs can be
            // placed.
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 2), beast);
            if (Abilities.griefs(beast)) {
                BlockPos at = target.blockPosition();
                // Tries the target's block, the one above it, and its north and south neighbours;
                // only air is replaced, so one shot places at most four webs.
                for (BlockPos p : List.of(at, at.above(), at.north(), at.south())) {
                    if (beast.level().getBlockState(p).isAir()) {
                        // Flag 3 triggers a block update and sends the change to clients.
                        beast.level().setBlock(p, Blocks.COBWEB.defaultBlockState(), 3);
                        this.webs.add(p);
                        // Each web expires 240 ticks later by this beast's tick count.
                        this.expiry.add(beast.tickCount + 240);
                    }
                }
            }
            return true;
        }

        @Override
        public void tick(ManaBeast beast) {
            super.tick(beast);
            // Walks backward so that removing index i does not shift entries still to be visited.
            for (int i = this.webs.size() - 1; i >= 0; i--) {
                if (beast.tickCount >= this.expiry.get(i)) {
                    BlockPos pos = this.webs.remove(i);
                    this.expiry.remove(i);
                    // Removes the block only if it is still a cobweb, leaving anything placed
                    // there since.
                    if (beast.level().getBlockState(pos).is(Blocks.COBWEB)) {
                        beast.level().removeBlock(pos, false);
                    }
                }
            }
        }
    }

    // ===================== stealth =====================
    /** Goes invisible after staying calm for a while in the dark. */
    public static class Stealth extends BeastAbility {
        /**
         * Consecutive undisturbed ticks.
         */
        private int calm;
        private final boolean anyLight;

        public Stealth() {
            this(false);
        }

        /** anyLight: stealth works at any light level. */
        public Stealth(boolean anyLight) {
            super(0);
            this.anyLight = anyLight;
        }

        @Override
        public void tick(ManaBeast beast) {
            LivingEntity target = this.target(beast);
            // The target counts as seeing the beast within 3.5 blocks; being tame also keeps calm
            // at zero, so a tame beast never vanishes.
            boolean seen = target != null && beast.distanceTo(target) < 3.5D;
            int light = beast.level().getMaxLocalRawBrightness(beast.blockPosition());
            if (seen || beast.isTame()) {
                this.calm = 0;
            } else {
                this.calm++;
            }
            // Hides after more than 60 calm ticks with raw light below 12, or at any light when
            // anyLight is set; e.g. calm 61 at light 8 hides, at light 14 it does not.
            boolean invisible = this.calm > 60 && (this.anyLight || light < 12);
            // The flag, the invisibility and the shadow burst change only on a transition, not
            // every tick.
            if (invisible != beast.has(ManaBeast.STEALTH)) {
                beast.set(ManaBeast.STEALTH, invisible);
                beast.setInvisible(invisible);
                Fx.burst(beast, beast.position().add(0.0D, beast.getBbHeight() * 0.5D, 0.0D), FxKind.SHADOW_BURST, 0.8f);
            }
            // While hidden and moving, a smoke wisp every ninth tick hints at its position.
            if (invisible && beast.tickCount % 9 == 0 && beast.getDeltaMovement().horizontalDistanceSqr() > 0.001D) {
                Abilities.puff(beast, ParticleTypes.SMOKE, beast.position().add(0.0D, 0.3D, 0.0D), 1, 0.2D, 0.0D);
            }
        }

        @Override
        public void onAttack(ManaBeast beast, LivingEntity target) {
            // The bonus hit of 0.6 × attack damage needs the invulnerability window cleared
            // because the normal hit has just landed; calm then resets, so the next tick makes the
            // beast visible again.
            if (beast.has(ManaBeast.STEALTH)) {
                // first strike from stealth bites harder
                target.invulnerableTime = 0;
                target.hurt(beast.damageSources().mobAttack(beast), Abilities.damage(beast, 0.6f));
                beast.sound(SoundEvents.PHANTOM_BITE, 1.0f, 0.6f);
            }
            this.calm = 0;
        }

        @Override
        public float onHurt(ManaBeast beast, DamageSource source, float amount) {
            // being struck snaps the stealth
            this.calm = 0;
            return amount;
        }
    }

    // ===================== cocoon =====================
    /**
     * Below 35% health the beast wraps itself in a cocoon that takes only a
     * fraction of each hit, then teleports home (or far away) to recover.
     */
    public static class Cocoon extends BeastAbility {
        /**
         * Ticks left while wrapped.
         */
        private int cocoon;
        /**
         * Raw damage soaked by the cocoon in the current wrap.
         */
        private float absorbed;
        /**
         * Ticks left in the rest after fleeing; it is saved.
         */
        private int spent;
        /**
         * Spawn position, used as the flee destination.
         */
        private BlockPos home;

        public Cocoon() {
            super(0);
        }

        @Override
        public void onSpawn(ManaBeast beast) {
            // Records where the beast first spawned as its home.
            this.home = beast.blockPosition();
        }

        @Override
        public float onHurt(ManaBeast beast, DamageSource source, float amount) {
            // Damage that bypasses invulnerability passes in full and never triggers the cocoon.
            if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
                return amount;
            }
            if (beast.has(ManaBeast.COCOON)) {
                // wrapped: only 15% of each hit gets through, the rest wears the cocoon
                this.absorbed += amount * 0.85f;
                beast.sound(SoundEvents.SHULKER_HURT_CLOSED, 0.8f, 1.3f);
                return amount * 0.15f;
            }
            // Wraps when not resting and the hit would drop health under 35% of max; e.g. with max
            // 100 and health 40, a hit of 10 would leave 30, so the beast wraps and takes only
            // 1.5.
            if (this.spent <= 0 && beast.getHealth() - amount < beast.getMaxHealth() * 0.35f) {
                // wrap
                this.cocoon = 70;
                this.absorbed = 0.0f;
                beast.set(ManaBeast.COCOON, true);
                beast.getNavigation().stop();
                beast.sound(SoundEvents.SHULKER_CLOSE, 1.4f, 0.7f);
                Abilities.puff(beast, ParticleTypes.CHERRY_LEAVES, beast.position().add(0.0D, 0.8D, 0.0D), 30, 0.8D, 0.02D);
                return amount * 0.15f;
            }
            return amount;
        }

        @Override
        public void tick(ManaBeast beast) {
            // spent counts down in every state; SPENT clears on the tick it reaches zero, which
            // also allows breath again.
            if (this.spent > 0 && --this.spent == 0) {
                beast.set(ManaBeast.SPENT, false);
            }
            if (!beast.has(ManaBeast.COCOON)) {
                return;
            }
            // Cancels horizontal motion and keeps 60% of vertical motion each tick, so the wrapped
            // beast stays put but can still settle.
            beast.setDeltaMovement(beast.getDeltaMovement().multiply(0.0D, 0.6D, 0.0D));
            beast.getNavigation().stop();
            if (beast.tickCount % 6 == 0) {
                Abilities.puff(beast, ParticleTypes.END_ROD, beast.position().add(0.0D, 0.8D, 0.0D), 2, 0.6D, 0.01D);
            }
            this.cocoon--;
            // Breaks out after 70 ticks, or once absorbed damage exceeds 30% of max health; e.g.
            // with max 100 that is over 30 absorbed, about 35.3 raw damage at 85%.
            if (this.cocoon <= 0 || this.absorbed > beast.getMaxHealth() * 0.3f) {
                this.flee(beast);
            }
        }

        private void flee(ManaBeast beast) {
            ServerLevel level = beast.serverLevel();
            // return to the spawn point, or a random spot 64-128 blocks away when already near it
            BlockPos dest = this.home;
            // 1024 is 32 squared: within 32 blocks of home, or with no home, the beast flees to a
            // point 64 to 127 blocks away in a random direction instead.
            if (dest == null || dest.distSqr(beast.blockPosition()) < 1024.0D) {
                double angle = beast.getRandom().nextDouble() * Math.PI * 2.0D;
                double dist = 64 + beast.getRandom().nextInt(64);
                dest = BlockPos.containing(beast.getX() + Math.cos(angle) * dist, beast.getY(),
                    beast.getZ() + Math.sin(angle) * dist);
            }
            // load the destination chunk before measuring its ground height
            level.getChunk(dest.getX() >> 4, dest.getZ() >> 4);
            // Lands one block above the top surface of the destination column.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, dest.getX(), dest.getZ());
            Abilities.puff(beast, ParticleTypes.FLASH, beast.position().add(0.0D, 1.0D, 0.0D), 1, 0.0D, 0.0D);
            Abilities.puff(beast, ParticleTypes.CHERRY_LEAVES, beast.position().add(0.0D, 1.0D, 0.0D), 60, 1.5D, 0.1D);
            beast.sound(SoundEvents.ENDERMAN_TELEPORT, 1.5f, 0.6f);
            beast.teleportTo(dest.getX() + 0.5D, y + 1, dest.getZ() + 0.5D);
            beast.set(ManaBeast.COCOON, false);
            // 5 minute rest before it can cocoon again
            beast.set(ManaBeast.SPENT, true);
            // Clears its target and last attacker, then heals 40% of max health.
            beast.setTarget(null);
            beast.setLastHurtByMob(null);
            beast.heal(beast.getMaxHealth() * 0.4f);
            // 6000 ticks is five minutes at 20 ticks per second.
            this.spent = 6000;
        }

        @Override
        public boolean busy(ManaBeast beast) {
            return beast.has(ManaBeast.COCOON);
        }

        @Override
        public void save(CompoundTag tag) {
            // Home is written only when set; load keeps the field null when the key is absent.
            tag.putInt("Spent", this.spent);
            if (this.home != null) {
                tag.putLong("Home", this.home.asLong());
            }
        }

        @Override
        public void load(CompoundTag tag) {
            this.spent = tag.getInt("Spent");
            if (tag.contains("Home")) {
                this.home = BlockPos.of(tag.getLong("Home"));
            }
        }
    }

    // ===================== rockeater =====================
    /** Eats nearby stone to heal. */
    public static class RockEater extends BeastAbility {
        public RockEater() {
            // Fixed cooldown of 240.
            super(240);
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            // Below 75% health it eats when it has no target, and during a fight only below 40%;
            // e.g. with max 100 and health 50 it eats only without a target.
            return beast.getHealth() < beast.getMaxHealth() * 0.75f && (beast.getTarget() == null || beast.getHealth() < beast.getMaxHealth() * 0.4f);
        }

        @Override
        protected boolean start(ManaBeast beast) {
            BlockPos around = beast.blockPosition();
            // Scans a 5 × 4 × 5 box from two blocks below to one above the feet and stops at the
            // first stone-like block.
            for (BlockPos p : BlockPos.betweenClosed(around.offset(-2, -2, -2), around.offset(2, 1, 2))) {
                BlockState state = beast.level().getBlockState(p);
                if (state.is(BlockTags.BASE_STONE_OVERWORLD)
                    || state.is(Blocks.COBBLESTONE)
                    || state.is(BlockTags.STONE_ORE_REPLACEABLES)) {
                    Abilities.puff(beast, new BlockParticleOption(ParticleTypes.BLOCK, state), Vec3.atCenterOf(p), 20, 0.4D, 0.1D);
                    if (Abilities.griefs(beast)) {
                        // betweenClosed reuses one mutable position, so an immutable copy is
                        // passed on.
                        beast.level().destroyBlock(p.immutable(), false, beast);
                    }
                    beast.sound(SoundEvents.GENERIC_EAT, 1.0f, 0.6f);
                    // Heals 20% of max health even when griefing is off and the block stays in
                    // place.
                    beast.heal(beast.getMaxHealth() * 0.2f);
                    beast.swingAttack();
                    return true;
                }
            }
            // No stone in reach means the start fails.
            return false;
        }
    }

    // ===================== stalk =====================
    /** Circles its target for a while before closing in. */
    public static class Stalk extends BeastAbility {
        /**
         * Ticks of circling left.
         */
        private int stalking;
        /**
         * The target seen last tick; a change restarts the act.
         */
        private LivingEntity last;
        /**
         * Current bearing around the target, in radians.
         */
        private float angle;

        public Stalk() {
            super(0);
        }

        @Override
        public void tick(ManaBeast beast) {
            LivingEntity target = this.target(beast);
            if (target != this.last) {
                this.last = target;
                // A new target, or losing one, restarts the act: 50 to 89 ticks of circling for a
                // wild beast, none when tame or targetless.
                this.stalking = target == null || beast.isTame() ? 0 : 50 + beast.getRandom().nextInt(40);
                // The starting angle is the beast's current bearing from the target, so the circle
                // begins where it stands.
                angle = (float) Math.atan2(beast.getZ() - (target == null ? 0.0D : target.getZ()), beast.getX() - (target == null ? 0.0D : target.getX()));
            }
            beast.set(ManaBeast.STALKING, this.stalking > 0 && target != null);
            if (this.stalking > 0 && target != null) {
                this.stalking--;
                // Advances 0.045 rad per tick on a 6.5-block circle; e.g. 89 ticks sweep about 4
                // rad, roughly two thirds of a lap.
                angle += 0.045f;
                double radius = 6.5D;
                beast.getNavigation().moveTo(target.getX() + Math.cos(angle) * radius, target.getY(), target.getZ() + Math.sin(angle) * radius, 1.0D);
                beast.getLookControl().setLookAt(target, 30.0f, 30.0f);
                if (beast.tickCount % 30 == 0) {
                    beast.sound(SoundEvents.WOLF_GROWL, 0.9f, 0.7f);
                }
            }
        }

        @Override
        public float onHurt(ManaBeast beast, DamageSource source, float amount) {
            // discovered: drop the act
            this.stalking = 0;
            return amount;
        }

        @Override
        public boolean busy(ManaBeast beast) {
            return this.stalking > 0;
        }
    }

    // ===================== lightning =====================
    /** Calls a bolt on the target after a short warning. Rider-triggerable. */
    public static class Lightning extends BeastAbility {
        /**
         * Ticks between the marker beam and the strike.
         */
        private static final int WARN = 18;
        /**
         * Countdown to the strike; zero means idle.
         */
        private int strike;
        /**
         * Strike point, at the bottom center of a block.
         */
        private Vec3 at = Vec3.ZERO;

        public Lightning(int cooldown) {
            super(cooldown);
        }

        @Override
        public int riderPriority() {
            return 3;
        }

        @Override
        public boolean riderUsable(ManaBeast beast) {
            return true;
        }

        @Override
        protected boolean riderStart(ManaBeast beast, Player rider, @Nullable LivingEntity aim) {
            Vec3 point;
            if (aim != null) {
                point = aim.position();
            } else {
                // Without an aimed entity, the rider's 32-block pick must hit a block to supply
                // the point; otherwise the press is refused.
                HitResult hit = rider.pick(32.0D, 1.0f, false);
                if (hit.getType() != HitResult.Type.BLOCK) {
                    return false;
                }
                point = hit.getLocation();
            }
            if (!beast.level().canSeeSky(BlockPos.containing(point).above())) {
                return false; // no open sky above the point
            }
            this.at = Vec3.atBottomCenterOf(BlockPos.containing(point));
            this.strike = WARN;
            Fx.skyBeam(beast, this.at, 1.6f, WARN);
            beast.sound(SoundEvents.BEACON_ACTIVATE, 1.0f, 1.8f);
            return true;
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            LivingEntity target = this.target(beast);
            // Needs a target in sight within 24 blocks, standing under open sky.
            return target != null && beast.distanceTo(target) < 24.0f && beast.hasLineOfSight(target) && beast.level().canSeeSky(target.blockPosition());
        }

        @Override
        protected boolean start(ManaBeast beast) {
            this.at = Vec3.atBottomCenterOf(this.target(beast).blockPosition());
            this.strike = WARN;
            Fx.skyBeam(beast, this.at, 1.6f, WARN);
            beast.playAction(BeastAction.ROAR);
            beast.sound(SoundEvents.BEACON_ACTIVATE, 1.0f, 1.8f);
            return true;
        }

        @Override
        public void tick(ManaBeast beast) {
            if (this.strike <= 0) {
                super.tick(beast);
                return;
            }
            // The pre-decrement makes the strike land on the eighteenth tick after start.
            if (--this.strike == 0) {
                LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(beast.level());
                if (bolt != null) {
                    bolt.moveTo(this.at);
                    // The bolt is visual only; damage is dealt here to foes within 2.5 blocks of a
                    // point half a block up, at least 5 or the full attack damage, so the beast's
                    // allies are not hit.
                    bolt.setVisualOnly(true);
                    beast.level().addFreshEntity(bolt);
                }
                for (LivingEntity victim : Abilities.foesAround(beast, this.at.add(0.0D, 0.5D, 0.0D), 2.5D)) {
                    if (victim.hurt(beast.damageSources().lightningBolt(), Math.max(5.0f, Abilities.damage(beast, 1.0f)))) {
                        victim.igniteForSeconds(5.0f);
                    }
                }
                beast.swingAttack();
            }
        }
    }

    // ===================== grab =====================
    /** Seizes a small target and carries it upward for a while. */
    public static class Grab extends BeastAbility {
        private final float maxWidth;
        /**
         * Ticks left carrying.
         */
        private int carrying;

        public Grab(int cooldown, float maxWidth) {
            super(cooldown);
            this.maxWidth = maxWidth;
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            LivingEntity target = this.target(beast);
            // Accepts non-player targets no wider than maxWidth within 2.8 blocks, and only when
            // nothing rides the beast.
            return target != null && !(target instanceof Player) && target.getBbWidth() <= this.maxWidth && beast.distanceTo(target) < 2.8D && !beast.isVehicle();
        }

        @Override
        protected boolean start(ManaBeast beast) {
            LivingEntity victim = this.target(beast);
            // Forces the victim to mount the beast; if the mount is refused, the start fails.
            if (victim.startRiding(beast, true)) {
                this.carrying = 45;
                beast.sound(SoundEvents.PHANTOM_SWOOP, 1.0f, 1.2f);
                return true;
            }
            return false;
        }

        @Override
        public void tick(ManaBeast beast) {
            if (this.carrying <= 0) {
                super.tick(beast);
                return;
            }
            this.carrying--;
            // carry upward, then drop it
            beast.setDeltaMovement(beast.getDeltaMovement().multiply(0.8D, 0.0D, 0.8D).add(0.0D, 0.28D, 0.0D));
            // Drops the victim when time runs out, or stops early once the victim has already
            // dismounted.
            if (this.carrying == 0 || !beast.isVehicle()) {
                this.carrying = 0;
                beast.ejectPassengers();
                beast.sound(SoundEvents.PHANTOM_FLAP, 1.0f, 0.8f);
            }
        }

        @Override
        public boolean busy(ManaBeast beast) {
            return this.carrying > 0;
        }
    }

    // ===================== sonicdive =====================
    /** Rises high, then plunges the whole body into a sonic boom at the target. */
    public static class SonicDive extends BeastAbility {
        private int phase; // 0 idle, 1 soaring up, 2 plunge
        /**
         * Ticks spent in the current phase.
         */
        private int ticks;

        public SonicDive(int cooldown) {
            super(cooldown);
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            LivingEntity target = this.target(beast);
            return target != null && beast.distanceTo(target) > 6.0f && beast.distanceTo(target) < 30.0f && beast.hasLineOfSight(target);
        }

        @Override
        protected boolean start(ManaBeast beast) {
            this.phase = 1;
            this.ticks = 0;
            beast.sound(SoundEvents.PHANTOM_FLAP, 1.2f, 1.4f);
            return true;
        }

        @Override
        public void tick(ManaBeast beast) {
            if (this.phase == 0) {
                super.tick(beast);
                return;
            }
            LivingEntity target = this.target(beast);
            this.ticks++;
            // Losing the target aborts the dive at once.
            if (target == null) {
                this.phase = 0;
                return;
            }
            beast.getNavigation().stop();
            if (this.phase == 1) {
                // While rising, vertical speed is set to 0.42 each tick; ticks passes 14 on the
                // fifteenth tick, and the dive begins.
                beast.setDeltaMovement(beast.getDeltaMovement().multiply(0.6D, 0.0D, 0.6D).add(0.0D, 0.42D, 0.0D));
                if (this.ticks > 14) {
                    this.phase = 2;
                    this.ticks = 0;
                    beast.sound(SoundEvents.WARDEN_SONIC_CHARGE, 1.2f, 1.6f);
                }
                return;
            }
            // Dives at speed 1.7 toward the target's box center, recomputed each tick so the dive
            // homes in.
            Vec3 dive = target.getBoundingBox().getCenter().subtract(beast.position()).normalize();
            beast.setDeltaMovement(dive.scale(1.7D));
            beast.getLookControl().setLookAt(target, 60.0f, 60.0f);
            if (beast.tickCount % 2 == 0) {
                Abilities.puff(beast, ParticleTypes.CLOUD, beast.position(), 2, 0.1D, 0.0D);
            }
            // Impact comes when the grown box touches the target's box, after 40 dive ticks, or on
            // hitting a wall.
            if (beast.getBoundingBox().inflate(1.2D).intersects(target.getBoundingBox()) || this.ticks > 40 || beast.horizontalCollision) {
                Vec3 at = beast.position();
                beast.serverLevel().sendParticles(ParticleTypes.SONIC_BOOM, at.x, at.y + 0.5D, at.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                beast.serverLevel().sendParticles(ParticleTypes.EXPLOSION, at.x, at.y + 0.5D, at.z, 2, 0.5D, 0.3D, 0.5D, 0.0D);
                beast.sound(SoundEvents.WARDEN_SONIC_BOOM, 1.4f, 1.6f);
                // Foes within 3 blocks take 1.5 × attack damage and are knocked outward from the
                // impact point.
                for (LivingEntity victim : Abilities.foesAround(beast, at, 3.0D)) {
                    if (victim.hurt(beast.damageSources().sonicBoom(beast), Abilities.damage(beast, 1.5f))) {
                        Vec3 out = Abilities.flat(victim.position().subtract(at));
                        victim.knockback(1.4D, -out.x, -out.z);
                        victim.hurtMarked = true;
                    }
                }
                // The beast rebounds backward and upward after the boom.
                beast.setDeltaMovement(dive.scale(-0.6D).add(0.0D, 0.6D, 0.0D));
                beast.swingAttack();
                this.phase = 0;
            }
        }

        @Override
        public boolean busy(ManaBeast beast) {
            return this.phase > 0;
        }
    }

    // ===================== rootsnare =====================
    /**
     * A line of root (or iron) bursts erupts along the ground toward the target,
     * one per tick, hitting and slowing whatever stands on it.
     */
    public static class RootSnare extends BeastAbility {
        private final boolean iron;
        /**
         * Precomputed burst points, fired one per tick.
         */
        private final List<Vec3> bursts = new ArrayList<>();
        /**
         * Index of the next burst; busy while it is below the list size.
         */
        private int step;

        public RootSnare(int cooldown, boolean iron) {
            super(cooldown);
            this.iron = iron;
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            LivingEntity target = this.target(beast);
            return target != null && beast.distanceTo(target) < 16.0f && beast.hasLineOfSight(target);
        }

        @Override
        protected boolean start(ManaBeast beast) {
            LivingEntity target = this.target(beast);
            ServerLevel level = beast.serverLevel();
            Vec3 dir = Abilities.flat(target.position().subtract(beast.position()));
            // One burst per 1.25 blocks of distance plus one, clamped to 3..12; e.g. at 10 blocks,
            // 10 / 1.25 + 1 = 9 bursts reaching 11.25 blocks out.
            int count = Mth.clamp((int) (beast.distanceTo(target) / 1.25D) + 1, 3, 12);
            this.bursts.clear();
            for (int i = 1; i <= count; i++) {
                double x = beast.getX() + dir.x * i * 1.25D;
                double z = beast.getZ() + dir.z * i * 1.25D;
                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z));
                // Bursts whose column surface is more than 5 blocks from the beast's feet use the
                // beast's own height.
                if (Math.abs(y - beast.getY()) > 5.0D) {
                    y = (int) beast.getY();
                }
                this.bursts.add(new Vec3(x, y, z));
            }
            this.step = 0;
            beast.sound(this.iron ? SoundEvents.ANVIL_PLACE : SoundEvents.ROOTED_DIRT_BREAK, 1.2f, 0.6f);
            if (this.iron) {
                beast.playAction(BeastAction.SLAM);
            } else {
                beast.swingAttack();
            }
            return true;
        }

        @Override
        public void tick(ManaBeast beast) {
            super.tick(beast);
            if (this.step >= this.bursts.size()) {
                return;
            }
            // Fires one burst per tick, in order from the beast outward.
            Vec3 at = this.bursts.get(this.step++);
            // The last argument is a color for iron bursts and 0 for roots.
            Fx.impact(beast, at, new Vec3(0.0D, 1.0D, 0.0D), FxKind.ROOT_BURST, this.iron ? 0xFF8C949C : 0);
            if (this.step % 3 == 0) {
                beast.level().playSound(null, at.x, at.y, at.z, this.iron ? SoundEvents.CHAIN_PLACE : SoundEvents.ROOTED_DIRT_PLACE, beast.getSoundSource(), 0.8f, 0.7f + beast.getRandom().nextFloat() * 0.3f);
            }
            // Foes within 1.1 blocks of a point 0.6 above the burst take 0.9 (iron) or 0.7 (root)
            // × attack damage, lose 80% of their horizontal speed and get a small lift.
            for (LivingEntity victim : Abilities.foesAround(beast, at.add(0.0D, 0.6D, 0.0D), 1.1D)) {
                if (victim.hurt(beast.damageSources().mobAttack(beast), Abilities.damage(beast, this.iron ? 0.9f : 0.7f))) {
                    // knocked up out of stride
                    victim.setDeltaMovement(victim.getDeltaMovement().multiply(0.2D, 1.0D, 0.2D).add(0.0D, this.iron ? 0.25D : 0.1D, 0.0D));
                    victim.hurtMarked = true;
                    if (!this.iron) {
                        victim.addEffect(new MobEffectInstance(ModEffects.ROOTED, 50, 0), beast);
                    } else {
                        victim.addEffect(new MobEffectInstance(ModEffects.SUNDERED, 100, 0), beast);
                    }
                }
            }
            // Empties the list once the last burst has fired; start clears it as well.
            if (this.step >= this.bursts.size()) {
                this.bursts.clear();
            }
        }

        @Override
        public boolean busy(ManaBeast beast) {
            return this.step < this.bursts.size();
        }
    }

    // ===================== regrowth =====================
    /**
     * Standing on the right ground, the beast regrows wounds. Passive.
     */
    public static class Regrowth extends BeastAbility {
        private final float perSecond;
        private final Predicate<BlockState> ground;

        public Regrowth(float perSecond, Predicate<BlockState> ground) {
            super(0);
            this.perSecond = perSecond;
            this.ground = ground;
        }

        @Override
        public void tick(ManaBeast beast) {
            // Checks once per second and skips when health is full; e.g. perSecond 2 on matching
            // ground heals 2 health each second.
            if (beast.tickCount % 20 != 0 || beast.getHealth() >= beast.getMaxHealth()) {
                return;
            }
            BlockState under = beast.level().getBlockState(beast.blockPosition().below());
            if (this.ground.test(under)) {
                beast.heal(this.perSecond);
                Abilities.puff(beast, ParticleTypes.HAPPY_VILLAGER, beast.position().add(0.0D, 0.5D, 0.0D), 3, beast.getBbWidth() * 0.4D, 0.0D);
            }
        }
    }

    // ===================== hydra =====================
    /**
     * Multi-headed body: extra heads may snap on melee, axe/sword hits can
     * sever one, and time regrows them.
     */
    public static class Hydra extends BeastAbility {
        /**
         * Head count set at spawn; a count below it regrows two heads at a time.
         */
        private final int start;
        /**
         * Upper limit for regrowth.
         */
        private final int max;
        /**
         * Ticks until the next head regrows; it is saved.
         */
        private int regrow;

        public Hydra(int start, int max) {
            super(0);
            this.start = start;
            this.max = max;
        }

        @Override
        public void onSpawn(ManaBeast beast) {
            beast.setHeads(this.start);
        }

        @Override
        public void onAttack(ManaBeast beast, LivingEntity target) {
            // every head past the first snaps on its own (per-head proc chance)
            for (int i = 1; i < beast.heads(); i++) {
                // Each extra head rolls 50% for 0.3 × attack damage; e.g. three heads give two
                // rolls, 0.3 × attack damage expected in total.
                if (beast.getRandom().nextFloat() < 0.5f) {
                    target.invulnerableTime = 0; // extra heads bypass the per-swing i-frames
                    target.hurt(beast.damageSources().mobAttack(beast), Abilities.damage(beast, 0.3f));
                }
            }
        }

        @Override
        public float onHurt(ManaBeast beast, DamageSource source, float amount) {
            // Only hits whose direct entity is a player can sever a head; projectiles and mob hits
            // pass unchanged.
            if (!(source.getDirectEntity() instanceof Player player)) {
                return amount;
            }
            // Severing needs more than one head, a hit of at least 6, an axe or sword in the main
            // hand, and a 30% roll.
            if (beast.heads() > 1 && amount >= 6.0f
                && (player.getMainHandItem().getItem() instanceof AxeItem || player.getMainHandItem().getItem() instanceof SwordItem)
                && beast.getRandom().nextFloat() < 0.3f) {
                // a head is severed
                beast.setHeads(beast.heads() - 1);
                // A severed head starts a 300-tick regrowth wait.
                this.regrow = 300;
                Abilities.puff(beast, new BlockParticleOption(ParticleTypes.BLOCK, Blocks.IRON_BLOCK.defaultBlockState()), beast.getEyePosition(), 30, 0.5D, 0.2D);
                beast.sound(SoundEvents.ANVIL_BREAK, 1.2f, 0.7f);
                return amount * 1.5f; // the severing blow itself lands extra
            }
            return amount;
        }

        @Override
        public void tick(ManaBeast beast) {
            // regrow counts down only while below max; at zero, heads grow by two when under the
            // start count, else by one, capped at max, and the countdown restarts at 500.
            if (beast.heads() < this.max && --this.regrow <= 0) {
                this.regrow = 500;
                beast.setHeads(Math.min(this.max, beast.heads() + (beast.heads() < this.start ? 2 : 1)));
                beast.pulse(ManaBeast.ROARING, 30);
                beast.playAction(BeastAction.ROAR);
                beast.sound(SoundEvents.RAVAGER_ROAR, 1.2f, 0.8f);
            }
        }

        @Override
        public void save(CompoundTag tag) {
            tag.putInt("Regrow", this.regrow);
        }

        @Override
        public void load(CompoundTag tag) {
            this.regrow = tag.getInt("Regrow");
        }
    }

    // ===================== roar =====================
    /** AoE intimidation: knockback plus an optional effect. Rider key too. */
    public static class Roar extends BeastAbility {
        private final double radius;
        private final Holder<MobEffect> effect;
        /**
         * Ticks left in the roar; it drives both the ROARING flag and busy.
         */
        private int roaring;

        public Roar(int cooldown, double radius, Holder<MobEffect> effect) {
            super(cooldown);
            this.radius = radius;
            this.effect = effect;
        }

        @Override
        public boolean riderUsable(ManaBeast beast) {
            return true;
        }

        @Override
        protected boolean riderStart(ManaBeast beast, Player rider, @Nullable LivingEntity aim) {
            return this.start(beast);
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            LivingEntity target = this.target(beast);
            return target != null && beast.distanceTo(target) < this.radius;
        }

        @Override
        protected boolean start(ManaBeast beast) {
            this.roaring = 30;
            beast.set(ManaBeast.ROARING, true);
            beast.playAction(BeastAction.ROAR);
            beast.sound(SoundEvents.RAVAGER_ROAR, 1.6f, beast.getVoicePitch() * 0.8f);
            beast.getNavigation().stop();
            // Foes in the radius are pushed away from the beast and, when an effect is set,
            // receive it for 80 ticks at amplifier 1.
            for (LivingEntity target : Abilities.foesAround(beast, beast.position(), this.radius)) {
                Vec3 shove = Abilities.flat(target.position().subtract(beast.position()));
                target.knockback(1.5D, -shove.x, -shove.z);
                target.hurtMarked = true;
                if (this.effect != null) {
                    target.addEffect(new MobEffectInstance(this.effect, 80, 1), beast);
                }
            }
            Fx.shockwave(beast, beast.position().add(0.0D, 0.1D, 0.0D), (float) this.radius, FxKind.ROAR_WAVE);
            return true;
        }

        @Override
        public void tick(ManaBeast beast) {
            // Clears ROARING on the tick the countdown reaches zero.
            if (this.roaring > 0 && --this.roaring == 0) {
                beast.set(ManaBeast.ROARING, false);
            }
            super.tick(beast);
        }

        @Override
        public boolean busy(ManaBeast beast) {
            // Busy only for the first 18 of the 30 ticks, while roaring is above 12.
            return this.roaring > 12;
        }
    }

    // ===================== worldhowl =====================
    /**
     * A windup, then a sonic beam from the mouth that slowly turns toward the
     * target, hitting and knocking back anything along it.
     */
    public static class WorldHowl extends BeastAbility {
        /**
         * Windup of 16 ticks, then a beam of 20; phase counts down from 36 across both.
         */
        private static final int WINDUP = 16;
        private static final int BEAM = 20;
        private final double range;
        private final float multiplier;
        /**
         * After the decrement in tick, phases 35 down to 20 are windup (16 ticks) and 19 down to 0
         * are the beam (20 ticks).
         */
        private int phase; // ticks left: above BEAM is windup, below is the beam
        /**
         * Beam direction: it follows the target freely during windup and turns only slowly once
         * fired.
         */
        private Vec3 aim = Vec3.ZERO;

        public WorldHowl(int cooldown, double range, float multiplier) {
            super(cooldown);
            this.range = range;
            this.multiplier = multiplier;
        }

        @Override
        public int riderPriority() {
            return 3;
        }

        @Override
        public boolean riderUsable(ManaBeast beast) {
            return true;
        }

        @Override
        protected boolean riderStart(ManaBeast beast, Player rider, @Nullable LivingEntity aimEnt) {
            return this.start(beast);
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            LivingEntity target = this.target(beast);
            return target != null && beast.onGround() && beast.distanceTo(target) > 4.0D && beast.distanceTo(target) < this.range && beast.hasLineOfSight(target);
        }

        @Override
        protected boolean start(ManaBeast beast) {
            this.phase = WINDUP + BEAM;
            beast.set(ManaBeast.ROARING, true);
            beast.playAction(BeastAction.HOWL);
            beast.getNavigation().stop();
            Fx.charge(beast, FxKind.AETHER_RING, WINDUP);
            beast.sound(SoundEvents.WARDEN_SONIC_CHARGE, 1.6f, 0.6f);
            return true;
        }

        @Override
        public void tick(ManaBeast beast) {
            if (this.phase <= 0) {
                super.tick(beast);
                return;
            }
            this.phase--;
            LivingEntity target = this.target(beast);
            beast.getNavigation().stop();
            if (this.phase >= BEAM) {
                // windup: track the target
                if (target != null) {
                    beast.getLookControl().setLookAt(target, 20.0f, 20.0f);
                    this.aim = target.getEyePosition().subtract(beast.getEyePosition()).normalize();
                } else {
                    this.aim = beast.getLookAngle();
                }
                // On the last windup tick, the beam effect launches along the aim locked so far.
                if (this.phase == BEAM) {
                    Fx.breath(beast, beast.getEyePosition(), this.aim, (float) this.range, FxKind.HOWL_BEAM, BEAM);
                    Fx.shockwave(beast, beast.position().add(0.0D, 0.1D, 0.0D), 5.0f, FxKind.ROAR_WAVE);
                    beast.sound(SoundEvents.RAVAGER_ROAR, 2.4f, 0.5f);
                    beast.sound(SoundEvents.WARDEN_SONIC_BOOM, 2.0f, 0.6f);
                }
                return;
            }
            // the beam is out: it turns only slowly toward the target, so it can be dodged
            if (target != null) {
                Vec3 to = target.getEyePosition().subtract(beast.getEyePosition()).normalize();
                // Moves the aim 8% of the way toward the target direction each tick, then
                // renormalizes, so a target moving sideways can stay ahead of the beam.
                this.aim = this.aim.add(to.subtract(this.aim).scale(0.08D)).normalize();
                beast.getLookControl().setLookAt(target, 6.0f, 6.0f);
            }
            // Damage pulses fall at phases 16, 12, 8, 4 and 0, five in all.
            if (this.phase % 4 == 0) {
                Vec3 from = beast.getEyePosition();
                Vec3 end = from.add(this.aim.scale(this.range));
                // A coarse box around the beam segment comes first, followed by an exact test
                // against the line.
                AABB slab = new AABB(from, end).inflate(1.8D);
                for (LivingEntity victim : beast.level().getEntitiesOfClass(LivingEntity.class, slab, e -> Abilities.foe(beast, e))) {
                    Vec3 c = victim.getBoundingBox().getCenter();
                    double along = c.subtract(from).dot(this.aim);
                    // Projects the victim's center onto the beam: it must lie between 0 and range
                    // along the beam and within 1.4 plus half its width from the line; e.g. a foe
                    // of width 0.6 qualifies up to 1.7 blocks off the axis.
                    if (along < 0.0D || along > this.range || c.distanceTo(from.add(this.aim.scale(along))) > 1.4D + victim.getBbWidth() * 0.5D) {
                        continue;
                    }
                    // Each pulse deals 0.35 × multiplier, pushes the victim along the beam, and
                    // sparks at its center.
                    if (victim.hurt(beast.damageSources().sonicBoom(beast), Abilities.damage(beast, this.multiplier * 0.35f))) {
                        victim.knockback(1.2D, -this.aim.x, -this.aim.z);
                        victim.hurtMarked = true;
                        Fx.impact(beast, c, this.aim.reverse(), FxKind.HIT_SPARK, 0xFFE0A050);
                    }
                }
            }
            if (this.phase == 0) {
                beast.set(ManaBeast.ROARING, false);
            }
        }

        @Override
        public boolean busy(ManaBeast beast) {
            return this.phase > 0;
        }
    }

    // ===================== nightpower =====================
    /** Stronger and faster at night or in the dark; now and then darkens nearby foes. */
    public static class NightPower extends BeastAbility {
        public NightPower() {
            super(0);
        }

        @Override
        public void tick(ManaBeast beast) {
            if (beast.tickCount % 20 != 0) {
                return;
            }
            // Night always counts as dark; by day, only raw light below 7 does.
            boolean dark = beast.level().isDay() ? beast.level().getMaxLocalRawBrightness(beast.blockPosition()) < 7 : true;
            if (dark) {
                // The 40-tick ambient buffs, renewed every 20 ticks, overlap, so they never lapse
                // while it is dark and fade within two seconds after.
                beast.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 40, 1, true, false));
                beast.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, 0, true, false));
            }
            LivingEntity target = this.target(beast);
            // tickCount % 200 == 0 also passes the 20-tick gate, so every 10 seconds, with a
            // target within 16 blocks, foes within 14 blocks get Darkness for 140 ticks.
            if (target != null && beast.tickCount % 200 == 0 && beast.distanceTo(target) < 16.0f) {
                // dread: gloom settles on every foe in ear-shot
                for (LivingEntity near : Abilities.foesAround(beast, beast.position(), 14.0D)) {
                    near.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 140, 0), beast);
                }
                beast.sound(SoundEvents.WARDEN_ROAR, 0.8f, 0.6f);
            }
        }
    }

    // ===================== disguise =====================
    /** Passive: stays disguised until a player gets close. */
    public static class Disguise extends BeastAbility {
        /**
         * Ticks revealed without a target or a nearby threat.
         */
        private int lonely;

        public Disguise() {
            super(0);
        }

        @Override
        public void onSpawn(ManaBeast beast) {
            // Picks disguise 1, 2 or 3; zero means revealed.
            beast.setDisguise(1 + beast.getRandom().nextInt(3));
        }

        @Override
        public void tick(ManaBeast beast) {
            Player near = beast.level().getNearestPlayer(beast, 16.0D);
            // Only a survival-mode player within 16 blocks counts as a threat, and never to a tame
            // beast.
            boolean threat = near != null && !near.isCreative() && !near.isSpectator() && !beast.isTame();
            if (beast.disguise() > 0) {
                // springs when a player comes close
                if (threat && near.distanceTo(beast) < 4.5D && beast.getRandom().nextInt(10) == 0) {
                    beast.setDisguise(0);
                    beast.setTarget(near);
                    Abilities.puff(beast, ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0xFF7FC23A), beast.position().add(0.0D, 0.8D, 0.0D), 40, 0.6D, 0.1D);
                    Abilities.puff(beast, ParticleTypes.POOF, beast.position().add(0.0D, 0.8D, 0.0D), 12, 0.5D, 0.05D);
                    beast.sound(SoundEvents.WITCH_CELEBRATE, 1.0f, 0.6f);
                }
                return;
            }
            // Revealed with no target and no threat for more than 600 ticks, the beast takes a new
            // random disguise; any target or threat resets the count.
            if (beast.getTarget() == null && !threat) {
                this.lonely++;
                if (this.lonely > 600) {
                    // alone for a long stretch: disguise again
                    this.lonely = 0;
                    beast.setDisguise(1 + beast.getRandom().nextInt(3));
                }
            } else {
                this.lonely = 0;
            }
        }
    }
}
