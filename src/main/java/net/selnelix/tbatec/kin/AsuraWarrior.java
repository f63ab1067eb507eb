/*
 * Defines a race-dependent warrior mob whose base stats, movement and defences are chosen by its
 * Race. On the server, ArtGoal picks an art from AsuranPowers by cooldown, range and sight, winds
 * it up for the art's windup ticks, then casts it. customServerAiStep counts down the per-art
 * cooldowns and ticks the book of live effects. Race traits hook into hurt, actuallyHurt and
 * aiStep: the Pantheon sidestep lasts while gazeUntil is ahead, the Phoenix rebirth is kept in
 * NBT, and the Sylph falls slowly. Static event handlers tick beasts tagged as guardians and
 * cancel their loot and XP.
 */
package net.selnelix.tbatec.kin;

import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.selnelix.tbatec.fx.Fx;
import net.selnelix.tbatec.fx.FxEventPayload;
import net.selnelix.tbatec.fx.FxKind;
import net.selnelix.tbatec.origin.Race;
import net.selnelix.tbatec.spell.SpellContext;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.fluids.FluidType;

/**
 * Asuras — the kin warrior.
 *
 * Race-specific stats and traits; their Arts live in {@link AsuranPowers}.
 */
@EventBusSubscriber(modid = "tbatec")
public class AsuraWarrior extends KinGuard {
    /**
     * Synced cast counter that starts at 0 and rises by one each time ArtGoal starts an art;
     * castSerial reads it on either side.
     */
    private static final EntityDataAccessor<Integer> DATA_CAST =
            SynchedEntityData.defineId(AsuraWarrior.class, EntityDataSerializers.INT);

    /** Live art effects, ticked on the server and cleared on removal. */
    private final AsuranPowers.Book book = new AsuranPowers.Book();

    /**
     * Remaining cooldown ticks, indexed by an art's position in AsuranPowers.arts(race()); canUse
     * skips any art whose slot is above zero.
     */
    private final int[] cooldowns = new int[2];

    /** PANTHEON — the sidestep window ends at this game tick. */
    private long gazeUntil;

    /** PHOENIX — the rebirth happens only once. */
    private boolean reborn;

    /** The last player the pressure burst fired on. */
    @Nullable private LivingEntity pressed;

    /**
     * Goals are added only on the server, so client copies never run ArtGoal.
     */
    public AsuraWarrior(EntityType<? extends AsuraWarrior> type, Level level, Race race) {
        super(type, level, race);
        xpReward = 40;
        if (!level.isClientSide) goalSelector.addGoal(1, new ArtGoal());
    }

    public static AttributeSupplier.Builder createAttributes(Race race) {
        // Each row holds health, attack, armor, toughness, speed and knockback resistance, read as
        // s[0] to s[5] below; for example, TITAN gets 300 health and full knockback resistance,
        // and any unlisted race takes the default row.
        double[] s = switch (race) {
            case DRAGON -> new double[] {220d, 14d, 16d, 4d, 0.32d, 0.6d};
            case BASILISK -> new double[] {200d, 13d, 14d, 3d, 0.32d, 0.5d};
            case PANTHEON -> new double[] {240d, 15d, 12d, 2d, 0.36d, 0.6d};
            case PHOENIX -> new double[] {180d, 12d, 12d, 2d, 0.33d, 0.4d};
            case TITAN -> new double[] {300d, 18d, 20d, 6d, 0.28d, 1.0d};
            case HAMADRYAD -> new double[] {200d, 11d, 16d, 3d, 0.30d, 0.8d};
            case LEVIATHAN -> new double[] {210d, 13d, 14d, 3d, 0.32d, 0.5d};
            case SYLPH -> new double[] {150d, 10d, 8d, 1d, 0.40d, 0.2d};
            default -> new double[] {180d, 12d, 12d, 2d, 0.32d, 0.5d};
        };
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, s[0])
                .add(Attributes.ATTACK_DAMAGE, s[1])
                .add(Attributes.ARMOR, s[2])
                .add(Attributes.ARMOR_TOUGHNESS, s[3])
                .add(Attributes.MOVEMENT_SPEED, s[4])
                .add(Attributes.KNOCKBACK_RESISTANCE, s[5])
                .add(Attributes.FOLLOW_RANGE, 40d)
                // Titan bulk crests stairs rather than running into them.
                .add(Attributes.STEP_HEIGHT, race == Race.TITAN ? 1.5d : 1.0d)
                .add(Attributes.SAFE_FALL_DISTANCE, 8d);
    }

    /**
     * The super call comes first so that parent entries exist before DATA_CAST is defined with its
     * initial 0.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_CAST, 0);
    }

    @Override
    public int castSerial() {
        return entityData.get(DATA_CAST);
    }

    /**
     * Added effects are ticked by book.tick each server AI step and dropped by book.clear on
     * removal.
     */
    void addLive(AsuranPowers.Live live) {
        book.live.add(live);
    }

    /**
     * A constant 1.0 here, so the scale leaves art damage unchanged for this class.
     */
    float artDamageScale() {
        return 1.0f;
    }

    /**
     * Takes an absolute game tick: hurt may sidestep while getGameTime() is below it, and canUse
     * will not pick panoptic_gaze again until then.
     */
    void setGazeUntil(long tick) {
        gazeUntil = tick;
    }

    @Override
    public boolean thrusts() {
        // Exact, case-sensitive names; calling equals on k means a null kit would throw.
        String k = kit();
        return k.equals("spear") || k.equals("spear_shield") || k.equals("rapier");
    }

    /**
     * Picks an art that is off cooldown and fits range and sight, winds it up,
     * then casts it.
     */
    final class ArtGoal extends Goal {
        /**
         * Null means no art is pending; canUse sets it and tick or stop clears it.
         */
        @Nullable private AsuranPowers.Art art;
        /**
         * Cooldown slot of the chosen art, written once its cast resolves.
         */
        private int artIndex;
        private int windup;
        @Nullable private LivingEntity target;
        /** Earliest game tick at which the next art may start. */
        private long nextAt;

        /**
         * Claiming MOVE and LOOK keeps other goals that use them from steering the mob during a
         * windup.
         */
        ArtGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            AsuraWarrior w = AsuraWarrior.this;
            LivingEntity t = w.getTarget();
            // nextAt is checked first, so nothing is picked during the 30 to 59 tick pause after a
            // successful cast.
            if (t == null || !t.isAlive() || w.level().getGameTime() < nextAt) return false;
            if (w.isPassenger()) return false;
            double d = w.distanceTo(t);
            List<AsuranPowers.Art> arts = AsuranPowers.arts(w.race());
            // Start at a random art so the pick order varies.
            int start = w.random.nextInt(Math.max(1, arts.size()));
            for (int k = 0; k < arts.size(); k++) {
                // Wraps around the list: with three arts and start 2, the order is 2, 0, 1.
                int i = (start + k) % arts.size();
                AsuranPowers.Art a = arts.get(i);
                if (w.cooldowns[i] > 0) continue;
                if (d < a.minRange() || d > a.maxRange()) continue;
                // Self-targeted arts ignore line of sight.
                if (!a.self() && !w.hasLineOfSight(t)) continue;
                // Healing is held back until health is at most three quarters: with 200 max health
                // it is skipped above 150.
                if (a.id().equals("verdant_grove") && w.getHealth() > w.getMaxHealth() * 0.75f) {
                    continue;
                }
                // The gaze is not recast while it is still active.
                if (a.id().equals("panoptic_gaze") && w.level().getGameTime() < w.gazeUntil) {
                    continue;
                }
                this.art = a;
                this.artIndex = i;
                this.target = t;
                return true;
            }
            return false;
        }

        @Override
        public boolean canContinueToUse() {
            // Turns false as soon as tick clears art, which ends the goal after each cast.
            return art != null && target != null && target.isAlive() && AsuraWarrior.this.isAlive();
        }

        @Override
        public void start() {
            AsuraWarrior w = AsuraWarrior.this;
            // Windup comes from the chosen art, and AsuranPowers.windup runs once here, before any
            // tick.
            windup = art.windup();
            w.getNavigation().stop();
            // Bump the synced serial so clients notice a new cast.
            w.entityData.set(DATA_CAST, w.castSerial() + 1);
            AsuranPowers.windup(w, art);
        }

        @Override
        public void stop() {
            art = null;
            target = null;
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            // Makes windup count every game tick rather than every other one.
            return true;
        }

        @Override
        public void tick() {
            AsuraWarrior w = AsuraWarrior.this;
            if (art == null || target == null) return;
            w.getLookControl().setLookAt(target, 60f, 60f);
            w.getNavigation().stop();
            // Decrements before testing, so a windup of 20 casts on the 20th tick, and 0 or 1
            // casts on the first.
            if (--windup > 0) return;
            if (AsuranPowers.cast(w, art, target)) {
                w.cooldowns[artIndex] = art.cooldown();
                // Success sets the art's own cooldown plus a shared pause of 30 to 59 ticks before
                // the next pick.
                nextAt = w.level().getGameTime() + 30 + w.random.nextInt(30);
            } else {
                // A failed cast gets a short retry cooldown.
                w.cooldowns[artIndex] = 40;
            }
            art = null;
        }
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // Runs only on the server, so cooldowns fall one per server AI step; the book ticks only
        // when the level is a ServerLevel.
        for (int i = 0; i < cooldowns.length; i++) if (cooldowns[i] > 0) cooldowns[i]--;
        if (level() instanceof ServerLevel level) book.tick(level);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // ── Sylph: slow fall ────────────────────────────────────────────────
        if (race() == Race.SYLPH) {
            Vec3 m = getDeltaMovement();
            // Only downward speed is capped: a y of -0.5 becomes -0.08, while upward motion is
            // untouched.
            if (!onGround() && m.y < -0.08D) setDeltaMovement(m.x, -0.08D, m.z);
            // Resetting every step keeps fall distance from building up at all.
            resetFallDistance();
            // Particles are client-only, at about one step in six for Sylph and one in ten for
            // Phoenix.
            if (level().isClientSide && random.nextInt(6) == 0) {
                level().addParticle(ParticleTypes.CLOUD, getRandomX(0.6D), getY() + 0.1D,
                        getRandomZ(0.6D), 0D, 0.02D, 0D);
            }
        } else if (race() == Race.PHOENIX && level().isClientSide && random.nextInt(10) == 0) {
            level().addParticle(ParticleTypes.SMALL_FLAME, getRandomX(0.5D), getRandomY(),
                    getRandomZ(0.5D), 0D, 0.02D, 0D);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // ── Pantheon: chance to sidestep attacks while the gaze lasts ───────
        if (!level().isClientSide
                && race() == Race.PANTHEON
                && level().getGameTime() < gazeUntil
                && source.getEntity() != null
                && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                && random.nextFloat() < 0.35f) {
            // All gates must hold: server side, a Pantheon, an active gaze, an attacking entity,
            // damage that can be dodged, and a 35 percent roll.
            Vec3 from = position();
            // Sidestep a stride, perpendicular to the threat, if it fits.
            Vec3 away = position().subtract(source.getEntity().position());
            // Turns the horizontal threat vector 90 degrees: away (2, y, 0) gives side (0, 0, 2),
            // which becomes (0, 0, ±1.6).
            Vec3 side = new Vec3(-away.z, 0, away.x);
            // With an attacker straight overhead the side has no length, so a fixed unscaled
            // one-block step along +x is used.
            side = side.lengthSqr() < 1.0E-4 ? new Vec3(1, 0, 0)
                    : side.normalize().scale(random.nextBoolean() ? 1.6D : -1.6D);
            Vec3 to = from.add(side);
            // When the shifted box collides, no sidestep happens and the hit passes to normal
            // damage below.
            if (level().noCollision(this, getBoundingBox().move(side))) {
                teleportTo(to.x, to.y, to.z);
                Fx.afterimage(this, from);
                AsuranPowers.sound(this, SoundEvents.ILLUSIONER_MIRROR_MOVE, 0.8f, 1.2f);
                // Returning false means the hit dealt no damage.
                return false;
            }
        }
        return super.hurt(source, amount);
    }

    // ── Phoenix: the rebirth ────────────────────────────────────────────────

    @Override
    protected void actuallyHurt(DamageSource source, float amount) {
        // Damage is applied first, so the check sees the health left after this hit.
        super.actuallyHurt(source, amount);
        if (race() != Race.PHOENIX || reborn || getHealth() > 0f) return;
        // Damage that bypasses invulnerability kills outright without rebirth.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return;
        if (!(level() instanceof ServerLevel level)) return;
        // Set before healing so a second lethal hit cannot trigger it again.
        reborn = true;
        // Raising health inside actuallyHurt lets the mob survive the blow: 180 max health comes
        // back as 90.
        setHealth(getMaxHealth() * 0.5f);
        removeAllEffects();
        addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 600, 0));
        // Amplifier 1 is level II; strength and fire resistance last 600 ticks, regeneration 200.
        addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 600, 1));
        addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 1));
        int color = race().art().color();
        SpellContext.run(race().art(), true, () -> SpellFxEntity.spawn(level,
                SpellFxEntity.Kind.IMPACT,
                race().art().carrier(), position().add(0D, 1D, 0D), new Vec3(0, 1, 0), 10f,
                4f, 0f, 24, color, this));
        level.sendParticles(ParticleTypes.FLAME, getX(), getY() + 1D, getZ(), 120,
                1.2D, 1.2D, 1.2D, 0.15D);
        for (LivingEntity e : AsuranPowers.foes(this, getBoundingBox().inflate(4D))) {
            e.igniteForSeconds(6f);
            // Pushes foes within 4 blocks away by 0.3 of their horizontal offset and lifts them
            // 0.5.
            AsuranPowers.fling(e, (e.getX() - getX()) * 0.3D, 0.5D, (e.getZ() - getZ()) * 0.3D);
        }
        AsuranPowers.sound(this, SoundEvents.TOTEM_USE, 1f, 0.8f);
        AsuranPowers.sound(this, SoundEvents.BLAZE_SHOOT, 1.4f, 0.6f);
    }

    @Override
    public boolean canDrownInFluidType(FluidType type) {
        // Leviathans never drown, in any fluid type.
        if (race() == Race.LEVIATHAN) return false;
        return super.canDrownInFluidType(type);
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        // Sylph and Phoenix take no fall damage at any height.
        if (race() == Race.SYLPH || race() == Race.PHOENIX) return false;
        return super.causeFallDamage(fallDistance, multiplier, source);
    }

    @Override
    public boolean fireImmune() {
        return race() == Race.PHOENIX || super.fireImmune();
    }

    // ── Pressure burst on a newly targeted player ───────────────────────────

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        super.setTarget(target);
        // pressed keeps the burst from repeating for the same player: switching to player B and
        // back to A fires it again, but a null or non-player target leaves pressed as it was.
        if (target != null && target != pressed && !level().isClientSide) {
            if (target instanceof Player) {
                pressed = target;
                Vec3 at = position();
                Fx.send(this, at, new FxEventPayload(FxKind.PRESSURE_BURST, getId(),
                        at.x, at.y, at.z, 0f, 0f, 0f, 7f, 0, 30));
                // Slow and weaken hostile players nearby.
                for (Player p : level().getEntitiesOfClass(Player.class,
                        getBoundingBox().inflate(7D))) {
                    if (AsuranPowers.foe(this, p)) {
                        p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                        p.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0));
                    }
                }
                AsuranPowers.sound(this, SoundEvents.WARDEN_ROAR, 0.5f, 1.6f);
            }
        }
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Live effects are cleared on the server before the entity is removed.
        if (!level().isClientSide) book.clear();
        super.remove(reason);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saving the flag keeps a spent rebirth spent after a reload; a missing key reads as
        // false.
        tag.putBoolean("Reborn", reborn);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        reborn = tag.getBoolean("Reborn");
    }

    @Override
    protected @Nullable SoundEvent getAmbientSound() {
        // No idle sound for any race.
        return null;
    }

    @Override
    public float getVoicePitch() {
        float base = switch (race()) {
            case BASILISK -> 0.8f;
            case TITAN -> 0.6f;
            case SYLPH -> 1.5f;
            default -> 1.0f;
        };
        // Adds ±5 percent jitter: a Titan speaks at a pitch of 0.57 to 0.63.
        return base * (0.95f + random.nextFloat() * 0.1f);
    }

    /* ---------------------------------------------------------------------
     * Asura guardian beasts.
     * ------------------------------------------------------------------- */

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Only server-side ManaBeast instances carrying the guardian key in persistent data get
        // guardian ticking.
        if (!(event.getEntity() instanceof ManaBeast pet)) return;
        if (pet.level().isClientSide) return;
        if (!pet.getPersistentData().contains("tbatec_asura_guardian")) return;
        AsuranPowers.tickGuardian(pet);
    }

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        // Guardians drop no loot and no XP.
        if (event.getEntity().getPersistentData().contains("tbatec_asura_guardian")) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onExperience(LivingExperienceDropEvent event) {
        // Matches the drop handler, so a guardian gives neither loot nor experience.
        if (event.getEntity().getPersistentData().contains("tbatec_asura_guardian")) event.setCanceled(true);
    }
}
