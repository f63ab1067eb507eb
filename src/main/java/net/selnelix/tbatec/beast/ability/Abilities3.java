/*
 * Eight beast abilities, each plugged into the BeastAbility lifecycle that the beast drives once
 * per server tick. ShadowStep, AetherBolt, Baying and Hunker go through the base tick's cooldown
 * countdown and canStart/start pair. Dormant, Birth and Guardian replace tick outright, and
 * Construct replaces it with nothing, so none of those four ever counts a cooldown. Multi-tick
 * moves keep a phase or countdown field and report busy while it runs. Dormant, Birth and Hunker
 * also adjust or react to incoming damage in onHurt, and Dormant and Birth persist part of their
 * state through save/load.
 */
package net.selnelix.tbatec.beast.ability;

import javax.annotation.Nullable;

import net.selnelix.tbatec.beast.BeastAction;
import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.fx.Fx;
import net.selnelix.tbatec.fx.FxEventPayload;
import net.selnelix.tbatec.fx.FxKind;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Third pack of beast abilities.
 */
public final class Abilities3 {
    private Abilities3() {}

    /** Dormant ambush predator — rouses when a foe closes in or starts a fight, and falls dormant
     *  again after a long spell without a target. */
    public static class Dormant extends BeastAbility {
        private final double wake;
        private final boolean reveal;
        /**
         * Consecutive awake ticks without a target. Pre-incremented against 400, so the beast
         * sleeps again on the 401st such tick, about twenty seconds at twenty ticks a second.
         */
        private int idle;

        public Dormant(double wake, boolean reveal) {
            // Cooldown 0 is never used, because tick below does not call super, so canStart and
            // start are never consulted.
            super(0);
            this.wake = wake;
            this.reveal = reveal;
        }

        @Override
        public void onSpawn(ManaBeast beast) {
            // Every freshly spawned beast begins asleep.
            beast.set(ManaBeast.DORMANT, true);
        }

        @Override
        public void tick(ManaBeast beast) {
            // A tamed beast never stays dormant; the flag is cleared on its next tick.
            if (beast.isTame()) {
                if (beast.has(ManaBeast.DORMANT)) beast.set(ManaBeast.DORMANT, false);
                return;
            }
            if (!beast.has(ManaBeast.DORMANT)) {
                if (beast.getTarget() == null) {
                    if (++idle > 400) { idle = 0; beast.set(ManaBeast.DORMANT, true); }
                } else idle = 0;
                return;
            }
            // Dormant: hold still until roused.
            beast.getNavigation().stop();
            // Zeroes horizontal drift and any upward speed while keeping a fall: y of 0.3 becomes
            // 0, y of -0.5 stays -0.5.
            beast.setDeltaMovement(0, Math.min(0, beast.getDeltaMovement().y), 0);
            LivingEntity t = beast.getTarget();
            Player near = beast.level().getNearestPlayer(beast, wake);
            // A live current target within wake takes precedence. A nearby player wakes it only
            // when visible and in neither creative nor spectator mode.
            if (t != null && t.isAlive() && beast.distanceTo(t) < wake) {
                rouse(beast, t);
            } else if (near != null && !near.isCreative() && !near.isSpectator()
                    && beast.hasLineOfSight(near)) {
                rouse(beast, near);
            }
        }

        /**
         * Shared by tick and onHurt. Resetting idle gives the woken beast a full 400-tick grace
         * before it may sleep again.
         */
        void rouse(ManaBeast beast, @Nullable LivingEntity target) {
            beast.set(ManaBeast.DORMANT, false);
            idle = 0;
            beast.playAction(BeastAction.EMERGE);
            // From onHurt a non-living damage source passes null, which leaves any existing target
            // in place.
            if (target != null) beast.setTarget(target);
            if (reveal) {
                var below = beast.level().getBlockState(beast.blockPosition().below());
                // The particle puff only appears over a non-air block, and it takes that block's
                // texture.
                if (!below.isAir()) {
                    Abilities.puff(beast, new BlockParticleOption(ParticleTypes.BLOCK, below),
                            beast.position().add(0, 0.6, 0), 60, beast.getBbWidth() * 0.6, 0.25);
                }
                Fx.shockwave(beast, beast.position().add(0, 0.05, 0), beast.getBbWidth() + 1f,
                        FxKind.GROUND_CRACK);
                beast.sound(SoundEvents.ROOTED_DIRT_BREAK, 1.4f, 0.5f);
            }
            // This sound plays whether or not reveal is set.
            beast.sound(SoundEvents.WARDEN_EMERGE, 0.6f, 1.2f);
        }

        @Override
        public float onHurt(ManaBeast beast, DamageSource source, float amount) {
            // Damage passes through unchanged whether or not the hit wakes the beast.
            if (beast.has(ManaBeast.DORMANT)) {
                rouse(beast, source.getEntity() instanceof LivingEntity l ? l : null);
            }
            return amount;
        }

        @Override
        public boolean busy(ManaBeast beast) {
            return beast.has(ManaBeast.DORMANT);
        }

        @Override
        public void save(CompoundTag tag) {
            // Only the idle counter is written here; the DORMANT flag lives on the beast.
            tag.putInt("DormantIdle", idle);
        }

        @Override
        public void load(CompoundTag tag) {
            idle = tag.getInt("DormantIdle");
        }
    }

    /** Shadow step — drops out of sight, then reappears behind the target. */
    public static class ShadowStep extends BeastAbility {
        private final double range;
        private final float multiplier;
        /**
         * 0 means idle. Trace from launch: within one tick the base tick calls start (phase 1),
         * then this tick raises it to 2. Seven ticks later phase 9 teleports, and seven more later
         * phase 16 strikes and resets to 0.
         */
        private int phase;

        public ShadowStep(int cooldown, double range, float multiplier) {
            super(cooldown);
            this.range = range;
            this.multiplier = multiplier;
        }

        @Override
        public boolean riderUsable(ManaBeast beast) {
            return false;
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            LivingEntity t = target(beast);
            if (t == null) return false;
            double dist = beast.distanceTo(t);
            // Fires only strictly between 3 blocks and range from a live target.
            return dist > 3 && dist < range;
        }

        @Override
        protected boolean start(ManaBeast beast) {
            if (target(beast) == null) return false;
            phase = 1;
            beast.playAction(BeastAction.DASH);
            beast.getNavigation().stop();
            Fx.burst(beast, beast.position().add(0, 0.2, 0), FxKind.SHADOW_BURST, 0.5f);
            return true;
        }

        @Override
        public void tick(ManaBeast beast) {
            // Super runs first, so a start it triggers advances the phase in the same tick. The
            // cooldown also counts down during the move.
            super.tick(beast);
            if (phase == 0) return;
            LivingEntity t = target(beast);
            // Losing the target or dying aborts with no strike, while the cooldown already set
            // stays.
            if (t == null || !beast.isAlive()) { phase = 0; return; }
            phase++;
            if (phase == 9) {
                // Materialise behind the target; fall back beside it if walls block the spot.
                Vec3 landing = t.position()
                        .subtract(t.getLookAngle().multiply(1, 0, 1).normalize().scale(1.6));
                // The landing spot is 1.6 blocks behind the target's look direction with its
                // vertical part removed. A target facing +x gives a landing at its x minus 1.6.
                Vec3 here = beast.position();
                // The beast's box is tested shifted onto that spot. If blocked, it lands 1.6
                // blocks from the target along the flattened vector towards where it stood; that
                // fallback is not tested.
                if (!beast.level().noCollision(beast, beast.getBoundingBox().move(landing.subtract(here)))) {
                    landing = t.position().add(Abilities.flat(here.subtract(t.position())).scale(1.6));
                }
                Fx.afterimage(beast, here);
                Fx.burst(beast, here.add(0, beast.getBbHeight() * 0.5, 0), FxKind.SHADOW_BURST, 0.7f);
                beast.teleportTo(landing.x, landing.y, landing.z);
                // Turn limits of 360 let it face the target at once.
                beast.lookAt(t, 360, 360);
                Fx.burst(beast, beast.position().add(0, beast.getBbHeight() * 0.5, 0), FxKind.SHADOW_BURST, 0.7f);
                beast.sound(SoundEvents.ENDERMAN_TELEPORT, 0.8f, 1.4f);
            } else if (phase == 16) {
                phase = 0;
                beast.lookAt(t, 360, 360);
                // The strike lands only if the target is still within 3.2 blocks at phase 16, so a
                // target that moves away escapes it.
                if (beast.distanceTo(t) < 3.2) {
                    // Clearing invulnerableTime lets the hit land even if the target was hurt
                    // moments earlier.
                    t.invulnerableTime = 0;
                    t.hurt(beast.damageSources().mobAttack(beast), Abilities.damage(beast, multiplier));
                    Fx.impact(beast, t.getBoundingBox().getCenter(), t.position().subtract(beast.position()),
                            FxKind.HIT_SPARK, 0xFFB98CFF);
                }
            }
        }

        @Override
        public boolean busy(ManaBeast beast) {
            return phase > 0;
        }
    }

    /** Aether bolt — a beam of aether fired at its target. */
    public static class AetherBolt extends BeastAbility {
        private final double range;
        private final float multiplier;

        public AetherBolt(int cooldown, double range, float multiplier) {
            super(cooldown);
            this.range = range;
            this.multiplier = multiplier;
        }

        @Override
        public boolean riderUsable(ManaBeast beast) {
            return true;
        }

        @Override
        public int riderPriority() {
            // Lower fires first, so moves left at the default of 1 go ahead of this one.
            return 2;
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            LivingEntity t = target(beast);
            if (t == null) return false;
            double dist = beast.distanceTo(t);
            // Needs more than 4 blocks, less than range, and a clear line of sight.
            return dist > 4 && dist < range && beast.hasLineOfSight(t);
        }

        @Override
        protected boolean start(ManaBeast beast) {
            LivingEntity t = target(beast);
            if (t == null) return false;
            Vec3 from = beast.getEyePosition();
            Vec3 to = t.getBoundingBox().getCenter();
            Vec3 dir = to.subtract(from).normalize();
            beast.playAction(BeastAction.SPIT);
            // The streak and the burst are two different effects: a beam for the bolt, a flash at the hit.
            Fx.send(beast, from, new FxEventPayload(FxKind.HOWL_BEAM, beast.getId(),
                    from.x, from.y, from.z, (float) dir.x, (float) dir.y, (float) dir.z,
                    (float) from.distanceTo(to), 0xFFB070FF, 6));
            // The hit is instant at the target's box centre; the beam is only visual.
            Fx.impact(beast, to, dir, FxKind.AETHER_PING, 0xFFC896FF);
            Abilities2.aetheric(beast, t, Abilities.damage(beast, multiplier));
            beast.sound(SoundEvents.ILLUSIONER_CAST_SPELL, 1f, 0.7f);
            return true;
        }

        @Override
        protected boolean riderStart(ManaBeast beast, Player rider, @Nullable LivingEntity target) {
            // Unlike the base riderStart, canStart is skipped here, so a rider may fire without
            // the range and sight limits. start still reads the target through target(), so a dead
            // choice refuses with no cooldown.
            if (target == null) return false;
            beast.setTarget(target); // direction first, then the shared casting path
            return start(beast);
        }
    }

    /** Birth — below half health it labours and bears another beast, which takes up
     *  its fight while the parent is gone. */
    public static class Birth extends BeastAbility {
        /**
         * Path within the tbatec namespace, resolved to an entity type only at birth.
         */
        private final String into;
        /**
         * Saved as Born, so each beast labours at most once, even across reloads.
         */
        private boolean done;
        private int swelling;

        public Birth(String into) {
            super(0);
            this.into = into;
        }

        @Override
        public void tick(ManaBeast beast) {
            // The labour countdown runs for 30 ticks. The heartbeat plays at 30, 24, 18, 12 and 6,
            // five beats in all, and birth happens on the tick that brings it to 0.
            if (swelling > 0) {
                beast.getNavigation().stop();
                // Horizontal motion is dropped and vertical motion kept.
                beast.setDeltaMovement(beast.getDeltaMovement().multiply(0, 1, 0));
                if (swelling % 6 == 0) beast.sound(SoundEvents.WARDEN_HEARTBEAT, 1.2f, 1.4f);
                if (--swelling == 0) birth(beast);
                return;
            }
            // Starts below half health: at 40 max health, at 19.5 but not at 20.
            if (!done && beast.isAlive() && !beast.isTame()
                    && beast.getHealth() < beast.getMaxHealth() * 0.5f) {
                done = true;
                swelling = 30;
                beast.playAction(BeastAction.SUMMON);
            }
        }

        @Override
        public boolean busy(ManaBeast beast) {
            return swelling > 0;
        }

        /**
         * While labouring, damage is clamped to health minus one. At health 5 a 10 hit deals 4; at
         * health 0.5 it deals 0.
         */
        @Override
        public float onHurt(ManaBeast beast, DamageSource source, float amount) {
            // Labouring — damage cannot bring it below one health while giving birth.
            return swelling > 0 ? Math.min(amount, Math.max(0, beast.getHealth() - 1)) : amount;
        }

        void birth(ManaBeast beast) {
            // Birth only takes effect on the server.
            if (!(beast.level() instanceof ServerLevel level)) return;
            var type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("tbatec", into));
            // If the created entity is not a ManaBeast, the parent simply stays, with done already
            // true.
            if (!(type.create(level) instanceof ManaBeast child)) return;
            Vec3 at = beast.position();
            child.moveTo(at.x, at.y, at.z, beast.getYRot(), 0);
            EventHooks.finalizeMobSpawn(child, level, level.getCurrentDifficultyAt(BlockPos.containing(at)),
                    MobSpawnType.MOB_SUMMONED, null);
            // With no current target the child takes up the parent's last attacker instead.
            LivingEntity t = beast.getTarget() != null ? beast.getTarget() : beast.getLastHurtByMob();
            // Creative or spectator players are not handed on as targets.
            child.setTarget(t instanceof Player p && (p.isCreative() || p.isSpectator()) ? null : t);
            // Marked persistent so the child does not despawn like a natural spawn.
            child.setPersistenceRequired();
            level.addFreshEntity(child);
            child.playAction(BeastAction.ROAR);
            Fx.burst(beast, at.add(0, 0.6, 0), FxKind.POSSESSION, 2f);
            Fx.shockwave(beast, at.add(0, 0.05, 0), 5, FxKind.ROAR_WAVE);
            level.sendParticles(ParticleTypes.SQUID_INK, at.x, at.y + 0.8, at.z, 60, 0.8, 0.8, 0.8, 0.08);
            beast.sound(SoundEvents.WARDEN_EMERGE, 1.4f, 1.6f);
            beast.sound(SoundEvents.RAVAGER_ROAR, 1.6f, 0.6f);
            // Each player within 32 blocks of the parent's box gets the message on the action bar.
            for (Player p : level.getEntitiesOfClass(Player.class, beast.getBoundingBox().inflate(32))) {
                p.displayClientMessage(Component.translatable("message.tbatec.questing_birth"), true);
            }
            // The parent is removed only after the child is in the world, so the child replaces
            // it.
            beast.discard();
        }

        @Override
        public void save(CompoundTag tag) {
            tag.putBoolean("Born", done);
        }

        @Override
        public void load(CompoundTag tag) {
            done = tag.getBoolean("Born");
        }
    }

    /** Baying — a howl that darkens and slows all foes within the radius. */
    public static class Baying extends BeastAbility {
        private final double radius;

        public Baying(int cooldown, double radius) {
            super(cooldown);
            this.radius = radius;
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            // Falls back to the last attacker when there is no live target, and checks that one is
            // alive.
            LivingEntity t = target(beast) != null ? target(beast) : beast.getLastHurtByMob();
            // The radius gates only the trigger foe; the effects below reach every foe that
            // Abilities.foesAround returns.
            return t != null && t.isAlive() && beast.distanceTo(t) < radius;
        }

        @Override
        protected boolean start(ManaBeast beast) {
            beast.playAction(BeastAction.HOWL);
            Fx.shockwave(beast, beast.position().add(0, 0.1, 0), (float) radius, FxKind.ROAR_WAVE);
            for (LivingEntity e : Abilities.foesAround(beast, beast.position(), radius)) {
                // Darkness for 100 ticks at level I; slowness for 60 ticks at amplifier 1, which
                // is Slowness II.
                e.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 100, 0));
                e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
            }
            beast.sound(SoundEvents.WOLF_HOWL, 1.6f, 0.7f);
            beast.sound(SoundEvents.WARDEN_HEARTBEAT, 1.2f, 0.6f);
            return true;
        }
    }

    /** Guardian — a tamed beast that, while its owner is in a fight, comes to the owner's side
     *  and clears weakness, slowness and darkness from them, granting resistance. */
    public static class Guardian extends BeastAbility {
        public Guardian() {
            // tick is replaced without super, so this cooldown is never used; the ability acts
            // every 20 ticks instead.
            super(0);
        }

        @Override
        public void tick(ManaBeast beast) {
            // Acts only for a tamed beast on every 20th tick, with a player owner in the same
            // level.
            if (!beast.isTame() || beast.tickCount % 20 != 0
                    || !(beast.getOwner() instanceof Player owner) || owner.level() != beast.level()) return;
            // The && binds tighter than ||, so it is alerted if the owner was hurt by a mob in the
            // last 100 ticks, or if the beast has a target.
            boolean alerted = owner.getLastHurtByMob() != null
                    && owner.tickCount - owner.getLastHurtByMobTimestamp() < 100
                    || beast.getTarget() != null;
            if (!alerted) return;
            double dist = beast.distanceTo(owner);
            // Teleports only beyond 14 blocks, and not while sitting or carrying a rider.
            if (dist > 14 && !beast.isOrderedToSit() && !beast.isVehicle()) {
                // It does not walk — it arrives. Beside the owner, on the side it already was.
                Vec3 spot = owner.position().add(Abilities.flat(beast.position().subtract(owner.position())).scale(2));
                // The spot is 2 blocks from the owner on the beast's current side. If that box
                // collides, it neither teleports nor moves.
                if (beast.level().noCollision(beast, beast.getBoundingBox().move(spot.subtract(beast.position())))) {
                    Fx.burst(beast, beast.position().add(0, beast.getBbHeight() * 0.5, 0), FxKind.AETHER_PING, 1.2f);
                    beast.teleportTo(spot.x, spot.y, spot.z);
                    beast.getNavigation().stop();
                    Fx.burst(beast, beast.position().add(0, beast.getBbHeight() * 0.5, 0), FxKind.AETHER_PING, 1.2f);
                    beast.sound(SoundEvents.ENDERMAN_TELEPORT, 0.7f, 0.6f);
                    // Distance is recomputed so the buff check below uses the new position.
                    dist = beast.distanceTo(owner);
                }
            }
            // Between 14 and 16 blocks there is no teleport, but the owner is still buffed.
            // Resistance lasts 50 ticks and is renewed every 20, so it never lapses while alerted.
            if (dist < 16) {
                owner.removeEffect(MobEffects.WEAKNESS);
                owner.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
                owner.removeEffect(MobEffects.DARKNESS);
                owner.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 50, 0, true, true));
            }
        }
    }

    /** Hunker — draws in on itself when cornered, then emerges. */
    public static class Hunker extends BeastAbility {
        private final int duration;
        /**
         * left counts the ticks still hunkered. recent is a decaying tally of damage taken.
         */
        private int left;
        private float recent;
        /**
         * Shy beasts hunker from nearby players or light damage rather than from a fight.
         */
        private final boolean shy;

        public Hunker(int cooldown, int duration) {
            this(cooldown, duration, false);
        }

        public Hunker(int cooldown, int duration, boolean shy) {
            super(cooldown);
            this.duration = duration;
            this.shy = shy;
        }

        @Override
        public void tick(ManaBeast beast) {
            // While hunkered, super.tick is skipped, so the cooldown pauses and recent stops
            // decaying.
            if (left > 0) {
                beast.getNavigation().stop();
                beast.setDeltaMovement(0, Math.min(0, beast.getDeltaMovement().y), 0);
                if (--left == 0) {
                    beast.set(ManaBeast.HUNKERED, false);
                    beast.playAction(BeastAction.EMERGE);
                }
                return;
            }
            // Decays 3% per tick: 10 damage falls to about 5 after 23 ticks.
            recent *= 0.97f;
            super.tick(beast);
        }

        @Override
        protected boolean canStart(ManaBeast beast) {
            if (shy) {
                // A shy beast hunkers when recent exceeds 0.5, or when a non-sneaking survival
                // player is within 3.5 blocks.
                return recent > 0.5f
                        || beast.level().getNearestPlayer(beast.getX(), beast.getY(), beast.getZ(),
                        3.5, p -> p instanceof Player pl && !pl.isShiftKeyDown()
                                && !pl.isCreative() && !pl.isSpectator()) != null;
            }
            // Otherwise it needs a target plus low health or heavy recent damage. At 50 max health
            // that means health under 20 or recent over 7.5.
            LivingEntity t = beast.getTarget();
            return t != null
                    && (beast.getHealth() < beast.getMaxHealth() * 0.4f || recent > beast.getMaxHealth() * 0.15f);
        }

        @Override
        protected boolean start(ManaBeast beast) {
            // recent is cleared so one burst of damage cannot retrigger straight after emerging.
            left = duration;
            recent = 0;
            beast.set(ManaBeast.HUNKERED, true);
            beast.sound(SoundEvents.SHULKER_CLOSE, 1f, 0.6f);
            return true;
        }

        @Override
        public float onHurt(ManaBeast beast, DamageSource source, float amount) {
            // The full amount is tallied before any reduction, including hits taken while
            // hunkered.
            recent += amount;
            // Hunkered, it takes a quarter of the damage, except damage that bypasses armour,
            // which lands in full.
            return beast.has(ManaBeast.HUNKERED) && !source.is(DamageTypeTags.BYPASSES_ARMOR)
                    ? amount * 0.25f : amount;
        }

        @Override
        public boolean busy(ManaBeast beast) {
            // busy follows the beast's flag rather than the countdown.
            return beast.has(ManaBeast.HUNKERED);
        }
    }

    /** Construct — a marker ability with no behaviour of its own. */
    public static class Construct extends BeastAbility {
        public Construct() {
            super(0);
        }

        /**
         * The empty override means canStart and start never run; every other hook keeps the base
         * default.
         */
        @Override
        public void tick(ManaBeast beast) {
            // Does nothing, not even the base cooldown countdown.
        }
    }
}
