package net.selnelix.tbatec.entity.custom;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.entity.ModEntities;
import net.selnelix.tbatec.particle.ModParticles;
import net.selnelix.tbatec.spell.Deviant;
import net.selnelix.tbatec.spell.LoreSpells;
import net.selnelix.tbatec.spell.SpellContext;
import net.selnelix.tbatec.spell.SpellDamage;
import net.selnelix.tbatec.spell.SpellData;
import net.selnelix.tbatec.spell.SpellTargeting;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BoltEntity extends AbstractHurtingProjectile implements TraceableEntity {

    /**
     * Compared with squared lengths, so this is a speed of 1e-4 blocks per tick. Below it the bolt
     * counts as still and is not normalized.
     */
    private static final double DIRECTION_EPSILON_SQUARED = 1.0 / Math.pow(10, 8);

    private static final EntityDataAccessor<Integer> COLOR =
            SynchedEntityData.defineId(BoltEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<String> ELEMENT =
            SynchedEntityData.defineId(BoltEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Float> POWER =
            SynchedEntityData.defineId(BoltEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> SPEED =
            SynchedEntityData.defineId(BoltEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> ARROW =
            SynchedEntityData.defineId(BoltEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Byte> STYLE =
            SynchedEntityData.defineId(BoltEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Integer> TINT =
            SynchedEntityData.defineId(BoltEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> BLAST =
            SynchedEntityData.defineId(BoltEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Byte> DEVIANT =
            SynchedEntityData.defineId(BoltEntity.class, EntityDataSerializers.BYTE);

    /** Targets a piercing bolt has already struck. */
    private final Set<UUID> pierced = new HashSet<>();

    /** Blocks the bolt may travel before fizzling. */
    private float maxDistance = 40.0F;
    /**
     * Saved with the bolt, so a reloaded bolt keeps only the range it had left.
     */
    private double distanceTravelled;
    /** Packed modifier flags: bit 1 homing, bit 2 area burst on impact. */
    private int modifiers;
    /** Id of the {@link SpellFxEntity} discarded together with this bolt, or -1. */
    private int markerId = -1;
    /** Entity id of the bolt's standing homing lock, or -1 when not currently locked. */
    private int homingTarget = -1;
    private boolean finished;
    /** Memo for {@link #getElement()} -- the entity-data element name rarely changes. */
    private SpellData.Element cachedElement;
    private String cachedElementName;
    /** The learned-spell shape this bolt carries; null for plain bolts. */
    private SpellData.Shape lore;

    public BoltEntity(EntityType<? extends BoltEntity> type, Level level) {
        super(type, level);
    }

    /**
     * The bolt starts at the shooter's eye height.
     */
    public BoltEntity(Level level, LivingEntity shooter) {
        this(ModEntities.BOLT.get(), level);
        setOwner(shooter);
        setPos(shooter.getX(), shooter.getEyeY(), shooter.getZ());
    }

    // ------------------------------------------------------------------ style

    /** The bolt's geometry; it decides the hitbox, trail and spell shape. */
    public enum Style {BOLT, ARROW, LANCE, METEOR, SPEAR, CRESCENT}

    public Style style() {
        Style[] all = Style.values();
        // floorMod maps any byte to a valid style. Example: -1 becomes 5, CRESCENT.
        return all[Math.floorMod(entityData.get(STYLE), all.length)];
    }

    public void setStyle(Style style) {
        entityData.set(STYLE, (byte) style.ordinal());
        // The ARROW flag mirrors the style, so the saved arrow flag and the synced value stay
        // consistent.
        entityData.set(ARROW, style == Style.ARROW);
        refreshDimensions();
    }

    public boolean isArrow() {
        return style() == Style.ARROW;
    }

    public void setArrow(boolean arrow) {
        setStyle(arrow ? Style.ARROW : Style.BOLT);
    }

    /** Arrows, lances, spears and crescents strike through every target in their path. */
    public boolean isPiercing() {
        Style style = style();
        return style == Style.ARROW || style == Style.LANCE || style == Style.SPEAR || style == Style.CRESCENT;
    }

    /** The Lore shape this learned spell carries, or null for a plain bolt. */
    @org.jetbrains.annotations.Nullable
    public SpellData.Shape lore() {
        return lore;
    }

    /** Learned spells are priced by their own shape instead of the bolt's style. */
    public void setLore(@org.jetbrains.annotations.Nullable SpellData.Shape lore) {
        this.lore = lore;
    }

    /** The damage this bolt deals on a hit, from its shape and power. */
    public float spellDamage() {
        // A learned spell's shape takes priority over the style for damage.
        return ManaProgressionConfig.damage(lore != null ? lore : shape(), getBoltPower());
    }

    /** The spell shape matching this bolt's style. */
    public SpellData.Shape shape() {
        return switch (style()) {
            case BOLT -> SpellData.Shape.BOLT;
            // Crescents use the arrow spell shape.
            case ARROW, CRESCENT -> SpellData.Shape.ARROW;
            case LANCE -> SpellData.Shape.LANCE;
            case METEOR -> SpellData.Shape.METEOR;
            case SPEAR -> SpellData.Shape.SPEAR;
        };
    }

    @Override
    protected void defineSynchedData(@NotNull SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // -1 is the default colour; DEVIANT -1 means no Deviant.
        builder.define(COLOR, -1);
        builder.define(ELEMENT, SpellData.Element.FIRE.name());
        builder.define(POWER, 1.0F);
        builder.define(SPEED, 0.05F);
        builder.define(ARROW, false);
        builder.define(STYLE, (byte) 0);
        builder.define(TINT, 0);
        builder.define(BLAST, 0.0F);
        builder.define(DEVIANT, (byte) -1);
    }

    @Override
    public void onSyncedDataUpdated(@NotNull EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // The hitbox size depends on these values; keep it current on the client too.
        if (POWER.equals(key) || ARROW.equals(key) || STYLE.equals(key) || BLAST.equals(key))
            refreshDimensions();
    }

    public void setColor(int color) {
        entityData.set(COLOR, color);
    }

    public int getColor() {
        return entityData.get(COLOR);
    }

    /** {@code tint}: the display tint passed on to the bolt's impact effects. */
    public void setTint(int tint) {
        entityData.set(TINT, tint);
    }

    public int getTint() {
        return entityData.get(TINT);
    }

    public void setElement(SpellData.Element element) {
        entityData.set(ELEMENT, element.name());
    }

    public SpellData.Element getElement() {
        String name = entityData.get(ELEMENT);
        // Cached by name. An unknown name falls back to FIRE, and that fallback is cached too, so
        // the lookup is not retried every call.
        if (!name.equals(cachedElementName)) {
            cachedElementName = name;
            try {
                cachedElement = SpellData.Element.valueOf(name);
            } catch (IllegalArgumentException ex) {
                cachedElement = SpellData.Element.FIRE;
            }
        }
        return cachedElement;
    }

    /** {@code power}: scales the bolt's damage and effects. */
    public void setBoltPower(float power) {
        // The plain bolt's hitbox scales with power.
        entityData.set(POWER, power);
        refreshDimensions();
    }

    public float getBoltPower() {
        return entityData.get(POWER);
    }

    public void setBoltSpeed(float speed) {
        entityData.set(SPEED, speed);
    }

    public void setMaxDistance(float maxDistance) {
        this.maxDistance = maxDistance;
    }

    public void setModifiers(int modifiers) {
        this.modifiers = modifiers;
    }

    public void setBlastRadius(float radius) {
        entityData.set(BLAST, radius);
    }

    public float getBlastRadius() {
        return entityData.get(BLAST);
    }

    /** The Deviant that shapes this projectile, or null. */
    public void setDeviant(@org.jetbrains.annotations.Nullable Deviant deviant) {
        // -1 means no Deviant. The byte cast holds ordinals up to 127.
        entityData.set(DEVIANT, (byte) (deviant == null ? -1 : deviant.ordinal()));
    }

    @org.jetbrains.annotations.Nullable
    public Deviant getDeviant() {
        byte ord = entityData.get(DEVIANT);
        Deviant[] all = Deviant.values();
        // Any byte outside the Deviant ordinals reads as no Deviant.
        return ord < 0 || ord >= all.length ? null : all[ord];
    }

    /** Links the visual {@link SpellFxEntity} that is discarded when the bolt ends. */
    public void setMarker(@org.jetbrains.annotations.Nullable Entity marker) {
        this.markerId = marker == null ? -1 : marker.getId();
    }

    // ------------------------------------------------------------------ flight

    /** Whether an art fired this bolt; passed to the spell context on the server. */
    private boolean art;

    @Override
    public void tick() {
        // Server-side effects of the bolt run inside its spell context (Deviant and art).
        if (level().isClientSide) {
            tickInner();
        } else {
            // The context wraps the whole tick, so every effect this tick sees the bolt's Deviant
            // and art flag.
            SpellContext.run(getDeviant(), art, this::tickInner);
        }
    }

    public void setArt(boolean art) {
        this.art = art;
    }

    private void tickInner() {
        boolean server = !level().isClientSide;
        // A spent or ownerless bolt ends quietly before moving again.
        if (server && (distanceTravelled >= maxDistance || ownerGone())) {
            finish(position(), false); // fizzle quietly: the path was travelled, nothing was struck
            return;
        }
        // Homing: steer the aim vector before physics integrates it.
        Vec3 movement = getDeltaMovement();
        if (server && movement.lengthSqr() > DIRECTION_EPSILON_SQUARED) {
            // Bit 1 enables homing. Steering starts only after the first two ticks of flight.
            if ((modifiers & 1) != 0 && tickCount > 2)
                movement = steer(movement);
            // never integrate past the travel cap
            double remaining = maxDistance - distanceTravelled;
            // The step is cut to the distance left, so the bolt ends exactly at maxDistance.
            // Example: max 40, travelled 39.7, speed 1.5 gives a 0.3-block step. The check above
            // keeps remaining positive here.
            setDeltaMovement(movement.normalize().scale(
                    Math.min(entityData.get(SPEED), remaining)));
        }
        Vec3 before = position();

        // Server-side spell wall check: a wall in the path may stop the bolt.
        if (server && level() instanceof ServerLevel sl) {
            net.selnelix.tbatec.spell.SpellWalls.Hit hit = net.selnelix.tbatec.spell.SpellWalls.find(sl,
                    getOwner(), getBoundingBox().getCenter(), getBoundingBox().getCenter().add(getDeltaMovement()));
            if (hit != null && net.selnelix.tbatec.spell.SpellWalls.stop(sl, hit, this, spellDamage())) return;
        }
        // Pierce every target along the coming travel segment before physics hands over the hit.
        if (isPiercing() && server) pierceTargets();
        if (isRemoved()) return; // a pierce hit may have finished the bolt

        super.tick();
        if (isRemoved()) return;

        // Measured from the position before the wall check and the physics step, so all movement
        // this tick counts toward the range.
        distanceTravelled += position().distanceTo(before);
        // 1200 ticks is 60 seconds at 20 ticks per second, a lifetime cap even for bolts that have
        // not used up their range.
        if (server && (distanceTravelled >= maxDistance || tickCount > 1200)) {
            finish(position(), false);
            return;
        }
        // Hold a steady speed; the drag model must not eat a bolt's momentum.
        Vec3 after = getDeltaMovement();
        // The full synced speed is restored, including after the capped last step or a homing
        // turn.
        if (after.lengthSqr() > DIRECTION_EPSILON_SQUARED)
            setDeltaMovement(after.normalize().scale(entityData.get(SPEED)));

        if (!server) clientTrail();
    }

    /**
     * A bolt fizzles once its owning player dies, is removed, or is no longer in
     * the bolt's level.
     */
    private boolean ownerGone() {
        // Only a player owner can be gone. A bolt with any other owner, or none, never fizzles
        // here.
        return getOwner() instanceof Player player
                && (!player.isAlive() || player.isRemoved() || player.level() != level());
    }

    /** {@code homing}: curve the flight toward -- and hold -- a target the mage may affect. */
    private Vec3 steer(Vec3 movement) {
        if (!(getOwner() instanceof Player mage)) return movement;
        double speed = movement.length();
        // Speed is above zero here, because the caller only steers past the epsilon check.
        Vec3 dir = movement.scale(1.0D / speed);
        // Keep the current lock unless its target died, was already pierced, got more than
        // 48 blocks away or can no longer be affected; only then look for a new one.
        LivingEntity locked = homingTarget >= 0 && level().getEntity(homingTarget) instanceof LivingEntity held
                ? held : null;
        // A lock on a pierced target is dropped, so homing never brings a piercing bolt back to
        // someone it already struck.
        if (locked != null && (!locked.isAlive() || pierced.contains(locked.getUUID())
                || locked.distanceToSqr(this) > 48 * 48
                || !SpellTargeting.canSpellAffect(mage, locked))) locked = null;
        LivingEntity target = locked != null ? locked : acquireTarget(mage, dir);
        homingTarget = target == null ? -1 : target.getId();
        if (target == null) return movement;
        Vec3 toAim = target.getBoundingBox().getCenter().subtract(position());
        double distance = toAim.length();
        if (distance < 1e-3) return movement;
        // Within two ticks of travel plus the target's width, the bolt aims straight at the centre
        // instead of turning gradually.
        if (distance <= speed * 2 + target.getBbWidth()) {
            // point-blank: aim straight at the target.
            hasImpulse = true;
            return toAim.scale(speed / distance);
        }
        // Pursue intercept-style: lead the target along its own velocity instead of tailing it.
        double lead = Math.min(20.0D, distance / Math.max(speed, 0.05D));
        Vec3 desired = target.getBoundingBox().getCenter()
                .add(target.getDeltaMovement().scale(lead)).subtract(position()).normalize();
        // The clamp keeps acos defined when rounding pushes the dot product just past 1 or -1.
        double turn = Math.acos(Mth.clamp(dir.dot(desired), -1.0D, 1.0D));
        if (turn < 1e-4) return movement;
        // The turn ceiling grows with speed and within 10 blocks of the target,
        // capped at 60 degrees per tick.
        double rate = ManaProgressionConfig.configured(ManaProgressionConfig.HOMING_TURN_RATE);
        // Terminal is 0 at 10 or more blocks and rises to 1 at contact. Example: 4 blocks gives
        // 0.6, so the turn ceiling is multiplied by 2.2.
        double terminal = Mth.clamp(1.0D - distance / 10.0D, 0.0D, 1.0D);
        // Example: rate 0.1 at speed 1.5 and 4 blocks gives 0.1 * 1.5 * 2.2 = 0.33 radians this
        // tick. Speeds below 1 do not shrink the ceiling.
        double maxTurn = rate * Math.max(1.0D, speed) * (1.0D + 2.0D * terminal);
        double step = Math.min(Math.PI / 3.0D, maxTurn);
        // The fraction of the remaining angle taken this tick. A value of 1 turns fully onto the
        // desired direction.
        double applied = Math.min(1.0D, step / turn);
        // Rotate the unit aim toward the desired direction within the plane both span, by turn *
        // applied radians. The perpendicular part vanishes only when desired points straight back
        // (an aligned aim already returned above), and then the bolt snaps to desired.
        Vec3 onPlane = desired.subtract(dir.scale(dir.dot(desired)));
        Vec3 newDir = onPlane.lengthSqr() < 1e-8 ? desired
                : dir.scale(Math.cos(turn * applied)).add(onPlane.normalize().scale(Math.sin(turn * applied)));
        hasImpulse = true;
        return newDir.normalize().scale(speed);
    }

    /** The best target the mage's spell may affect, ahead of the shot and in clear line of sight. */
    @org.jetbrains.annotations.Nullable
    private LivingEntity acquireTarget(Player mage, Vec3 dir) {
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        // The search radius is twelve ticks of travel, and never less than 20 blocks.
        double range = Math.max(20.0D, entityData.get(SPEED) * 12.0D);
        for (LivingEntity candidate : level().getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(range),
                e -> SpellTargeting.canSpellAffect(mage, e) && !pierced.contains(e.getUUID()))) {
            Vec3 to = candidate.getBoundingBox().getCenter().subtract(position());
            double distance = to.length();
            if (distance < 0.01 || distance > range) continue;
            double facing = to.scale(1.0D / distance).dot(dir);
            // A facing of 0.35 is a cone of about 69.5 degrees either side of the aim.
            if (facing < 0.35) continue; // outside the acquisition cone ahead of the shot
            // Example: 10 blocks dead ahead scores 10, while 10 blocks at facing 0.5 scores 15.
            double score = distance * (2.0D - facing); // closer and more centered scores lower
            // Skipped before the costly line-of-sight clip, because it cannot beat the current
            // best.
            if (score >= bestScore) continue;
            // Line of sight is blocked by solid block colliders only; fluids do not block it.
            if (level().clip(new net.minecraft.world.level.ClipContext(position(),
                    candidate.getBoundingBox().getCenter(),
                    net.minecraft.world.level.ClipContext.Block.COLLIDER,
                    net.minecraft.world.level.ClipContext.Fluid.NONE, this))
                    .getType() != HitResult.Type.MISS) continue;
            bestScore = score;
            best = candidate;
        }
        return best;
    }

    /** The bolt's energy body streams element particles behind it while in flight. */
    private void clientTrail() {
        RandomSource random = this.random;
        Vec3 at = position().add(0.0D, getBbHeight() / 2.0D, 0.0D);
        Vec3 backset = getDeltaMovement().lengthSqr() > DIRECTION_EPSILON_SQUARED
                ? getDeltaMovement().normalize().scale(-0.4D) : Vec3.ZERO;
        int burst = style() == Style.METEOR ? 4 : style() == Style.LANCE ? 2 : 1;
        for (int i = 0; i < burst; i++) {
            double dx = (random.nextDouble() - 0.5D) * getBbWidth();
            double dy = (random.nextDouble() - 0.5D) * getBbHeight();
            double dz = (random.nextDouble() - 0.5D) * getBbWidth();
            level().addParticle(trailParticle(random),
                    at.x + backset.x + dx, at.y + backset.y + dy, at.z + backset.z + dz,
                    backset.x * 0.1D, backset.y * 0.1D + 0.01D, backset.z * 0.1D);
        }
    }

    private net.minecraft.core.particles.ParticleOptions trailParticle(RandomSource random) {
        Deviant deviant = getDeviant();
        if (deviant != null && random.nextBoolean())
            return net.selnelix.tbatec.spell.DeviantArts.particle(deviant, random);
        return switch (getElement()) {
            case FIRE -> random.nextInt(3) == 0 ? ParticleTypes.SMOKE : ModParticles.TRAIL_FIRE.get();
            case WATER -> random.nextBoolean() ? ParticleTypes.SPLASH : ModParticles.TRAIL_WATER.get();
            case EARTH -> random.nextBoolean()
                    ? new BlockParticleOption(ParticleTypes.BLOCK, Blocks.COBBLESTONE.defaultBlockState())
                    : ModParticles.TRAIL_EARTH.get();
            case WIND -> ModParticles.TRAIL_WIND.get();
        };
    }

    // ------------------------------------------------------------------ impact

    @Override
    protected boolean canHitEntity(Entity target) {
        // Pierced targets are rejected first, so no further check runs for them.
        if (isPiercing() && pierced.contains(target.getUUID())) return false; // struck already
        if (target instanceof BoltEntity || target instanceof SpellFxEntity) return false;
        if (!super.canHitEntity(target)) return false;
        // For a player-owned bolt, living entities must pass the spell targeting rules. Entities
        // that are not living only need the parent's checks.
        if (target instanceof LivingEntity living && getOwner() instanceof Player mage)
            return SpellTargeting.canSpellAffect(mage, living);
        return true;
    }

    @Override
    protected void onHitBlock(@NotNull BlockHitResult result) {
        finish(result.getLocation(), true);
    }

    @Override
    protected void onHitEntity(@NotNull EntityHitResult result) {
        Entity target = result.getEntity();
        Player mage = getOwner() instanceof Player owner ? owner : null;
        // A meteor crashes -- it never pierces.
        if (style() == Style.METEOR) {
            finish(result.getLocation(), true);
            return;
        }
        // Without a player owner no damage is dealt, but the bolt still finishes or marks the
        // target as pierced.
        if (target instanceof LivingEntity living && mage != null) {
            Vec3 direction = getDeltaMovement().normalize();
            // Health is read before the hit so learned-spell effects can compare it with the
            // result.
            float before = living.getHealth();
            boolean connected = SpellTargeting.hitWithSpell(mage, living, getElement(),
                    spellDamage(), getBoltPower(), direction, SpellDamage.source(level(), getElement(), this, mage));
            // Learned spells get their on-hit effects, given the target's health before the hit.
            if (connected && lore != null) LoreSpells.onBoltHit(mage, living, this, before);
            // A piercing bolt shows an element burst at each target it strikes.
            if (connected && isPiercing() && mage instanceof net.minecraft.server.level.ServerPlayer sp)
                net.selnelix.tbatec.spell.SpellParticleEffects.impact(sp, getElement(), result.getLocation(), getBoltPower());
            // Plain spears apply the conjurer's spear hit effect.
            if (connected && style() == Style.SPEAR && lore == null)
                net.selnelix.tbatec.spell.ConjurerArts.spearHit(living, getElement(), getBoltPower());
        }
        if (isPiercing()) {
            pierced.add(target.getUUID());
        } else {
            finish(result.getLocation(), true);
        }
    }

    /** Ends the bolt at {@code pos}: removes its marker, applies its end effects, then discards it. */
    private void finish(Vec3 pos, boolean impact) {
        // finish may be reached several times in one tick, from walls, pierce hits, block hits or
        // the range cap. The flag runs end effects once only.
        if (finished) return;
        finished = true;
        // On the client, or without a ServerPlayer owner, the bolt is only discarded: its marker
        // stays and no end effects run.
        if (!(level() instanceof ServerLevel sl) || !(getOwner() instanceof net.minecraft.server.level.ServerPlayer mage)) {
            discard();
            return;
        }
        // Remove the bolt's visual body along with it.
        if (markerId >= 0 && sl.getEntity(markerId) instanceof SpellFxEntity body) body.discard();
        SpellData.Element element = getElement();
        // Every spell leaves its element's mark on the world where it ended.
        net.selnelix.tbatec.spell.SpellEnvironment.affect(sl, pos,
                style() == Style.METEOR ? Math.max(1.5F, getBlastRadius()) : Math.min(2.5F, 1.2F + getBoltPower() * 0.08F),
                element);
        // A learned spell may handle its own ending; true means nothing else should run.
        if (lore == null || !LoreSpells.onBoltEnd(mage, this, pos)) {
            if (style() == Style.METEOR) {
                net.selnelix.tbatec.spell.SpellShapes.meteorImpact(mage, pos, element,
                        getBoltPower(), Math.max(1.5F, getBlastRadius()), getTint());
            } else if ((modifiers & 2) != 0) {
                net.selnelix.tbatec.spell.SpellShapes.burst(mage, this, pos, element, shape(),
                        getBoltPower(), getTint());
            } else if (impact) {
                net.selnelix.tbatec.spell.SpellParticleEffects.impact(mage, element, pos, getBoltPower());
                // Example: power 10 gives a scale of 1.3. The 2.0 cap is reached at power 18.75.
                float scale = Math.min(2.0F, 0.5F + getBoltPower() * 0.08F);
                SpellFxEntity.spawn(sl, SpellFxEntity.Kind.IMPACT, element, pos,
                        getDeltaMovement(), getBoltPower(), scale, 0.0F, 10, getTint(), mage);
            }
        }
        discard();
    }

    /** Stops the bolt at {@code pos} as if it struck something there. */
    public void blockAt(Vec3 pos) {
        finish(pos, true);
    }

    /** Ends the bolt where it is, with its impact effects. */
    public void discardBolt() {
        finish(position(), true);
    }

    /** Strikes every target along this tick's path, nearest first, up to the first block. */
    private void pierceTargets() {
        if (!(getOwner() instanceof Player mage)) return;
        Vec3 from = position();
        Vec3 end = from.add(getDeltaMovement());
        BlockHitResult blockHit = level()
                .clip(new ClipContext(from, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // The sweep stops at the first block in the path, so targets behind a wall are never
        // pierced.
        if (blockHit.getType() != HitResult.Type.MISS) end = blockHit.getLocation();
        Vec3 to = end;
        double halfWidth = getBbWidth() / 2.0D;
        // Inflating by half the bolt's width lets wide bolts strike targets near, not only on, the
        // centre line.
        List<EntityHitResult> hits = level()
                .getEntitiesOfClass(LivingEntity.class, new AABB(from, to).inflate(halfWidth),
                        e -> !pierced.contains(e.getUUID()) && SpellTargeting.canSpellAffect(mage, e))
                .stream()
                .map(e -> e.getBoundingBox().inflate(halfWidth).clip(from, to)
                        .map(at -> new EntityHitResult(e, at)).orElse(null))
                .filter(Objects::nonNull)
                .sorted(Comparator.comparingDouble(candidate -> from.distanceToSqr(candidate.getLocation())))
                .toList();
        for (EntityHitResult hit : hits) {
            // Mark the target before the hit runs, so it is never struck twice and canHitEntity
            // skips it during this tick's physics. A cancelled impact event skips the hit, but the
            // target still counts as pierced.
            pierced.add(hit.getEntity().getUUID());
            Vec3 movement = getDeltaMovement();
            if (!EventHooks.onProjectileImpact(this, hit)) onHitEntity(hit);
            // stop as soon as a hit removed, redirected, moved or re-owned the bolt
            if (isRemoved() || getOwner() != mage || !movement.equals(getDeltaMovement())
                    || !from.equals(position())) return;
        }
    }

    @NotNull
    @Override
    public EntityDimensions getDimensions(@NotNull Pose pose) {
        return switch (style()) {
            case BOLT -> {
                // plain bolts grow slowly with their visual power
                float scale = Mth.clamp(1.0F + (float) (Math.log1p(Math.max(0.0F,
                        ManaProgressionConfig.visualPower(getBoltPower()) - 1.0F)) * 0.8F), 1.0F, 20.0F);
                yield EntityDimensions.scalable(0.3125F * scale, 0.3125F * scale);
            }
            case ARROW -> EntityDimensions.scalable(0.2F, 0.2F);
            case LANCE -> EntityDimensions.scalable(0.5F, 0.5F);
            case METEOR -> {
                // Example: a blast radius of 4 gives a 1.8-block hitbox, within the 0.8-3.0 range.
                float size = Mth.clamp(getBlastRadius() * 0.45F, 0.8F, 3.0F);
                yield EntityDimensions.scalable(size, size);
            }
            case SPEAR -> EntityDimensions.scalable(0.3F, 0.3F);
            case CRESCENT -> EntityDimensions.scalable(1.1F, 0.45F);
        };
    }

    // -------------------------------------------------- hooks for AbstractHurtingProjectile's physics

    @Override
    protected boolean shouldBurn() {
        return false; // never inherit vanilla fireball ignition
    }

    @Nullable
    @Override
    protected ParticleOptions getTrailParticle() {
        return null; // the client tick sends its own element particles
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false; // bolts ignore damage
    }

    // ------------------------------------------------------------------ nbt

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("SpellArrow", isArrow());
        tag.putByte("SpellStyle", (byte) style().ordinal());
        net.minecraft.nbt.ListTag pierceList = new net.minecraft.nbt.ListTag();
        pierced.forEach(id -> pierceList.add(NbtUtils.createUUID(id)));
        tag.put("PiercedTargets", pierceList);
        tag.putInt("BoltColor", entityData.get(COLOR));
        tag.putInt("BoltTint", entityData.get(TINT));
        tag.putString("BoltElement", entityData.get(ELEMENT));
        tag.putFloat("BoltPower", entityData.get(POWER));
        tag.putFloat("BoltSpeed", entityData.get(SPEED));
        tag.putFloat("BlastRadius", entityData.get(BLAST));
        tag.putFloat("MaxDistance", maxDistance);
        tag.putDouble("DistanceTravelled", distanceTravelled);
        tag.putInt("Modifiers", modifiers);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The style key takes priority. Without it, the arrow flag alone chooses between an arrow
        // and a plain bolt.
        if (tag.contains("SpellStyle")) setStyle(Style.values()[Math.floorMod(tag.getByte("SpellStyle"), Style.values().length)]);
        else setArrow(tag.getBoolean("SpellArrow"));
        pierced.clear();
        // Type 11 is the int-array tag that UUIDs are written as.
        tag.getList("PiercedTargets", 11 /* IntArray */).forEach(uuid -> pierced.add(NbtUtils.loadUUID(uuid)));
        // Absent keys keep the current values. Tint, blast radius, distance and modifiers fall
        // back to 0.
        if (tag.contains("BoltSpeed")) entityData.set(SPEED, tag.getFloat("BoltSpeed"));
        if (tag.contains("MaxDistance")) maxDistance = tag.getFloat("MaxDistance");
        distanceTravelled = tag.getDouble("DistanceTravelled");
        modifiers = tag.getInt("Modifiers");
        if (tag.contains("BoltElement")) entityData.set(ELEMENT, tag.getString("BoltElement"));
        if (tag.contains("BoltColor")) entityData.set(COLOR, tag.getInt("BoltColor"));
        entityData.set(TINT, tag.getInt("BoltTint"));
        entityData.set(BLAST, tag.getFloat("BlastRadius"));
        if (tag.contains("BoltPower")) entityData.set(POWER, tag.getFloat("BoltPower"));
    }
}
