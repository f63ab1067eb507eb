// Stand-in for Minecraft's LivingEntity (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

/**
 * Living entity with health, absorption, attributes, effects, damage, death, jumping and item use.
 * baseTick handles air, timers, death and effects, and tick then runs item use, swing and aiStep,
 * which ends in travel. Damage flows from hurt to actuallyHurt (armor, resistance, absorption,
 * health), then to die and dropAllDeathLoot. Some Minecraft checks return fixed values here:
 * onClimbable, isSleeping, isBlocking and canBreatheUnderwater are always false.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private float health;
    private float absorptionAmount;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public float xxa;
    public float yya;
    public float zza;
    public int hurtTime;
    public int hurtDuration;
    public int deathTime;
    public int swingTime;
    public boolean swinging;
    public InteractionHand swingingArm;
    public float attackAnim;
    public float oAttackAnim;
    public int invulnerableDuration = 20;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    protected boolean jumping;
    protected boolean dead;
    protected int noActionTime;
    protected float lastHurt;
    protected int lastHurtByPlayerTime;
    protected Player lastHurtByPlayer;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    protected int deathScore;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private float speed;
    private int noJumpDelay;
    private float lastScale = 1.0F;
    private double restY = Double.NaN;
    private boolean fallFlying;

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        this.yBodyRot = getYRot();
        this.yHeadRot = getYRot();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.MAX_ABSORPTION)
                .add(Attributes.STEP_HEIGHT)
                .add(Attributes.SCALE)
                .add(Attributes.GRAVITY)
                .add(Attributes.SAFE_FALL_DISTANCE)
                .add(Attributes.FALL_DAMAGE_MULTIPLIER)
                .add(Attributes.JUMP_STRENGTH)
                .add(Attributes.OXYGEN_BONUS)
                .add(Attributes.BURNING_TIME)
                .add(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE)
                .add(Attributes.WATER_MOVEMENT_EFFICIENCY)
                .add(Attributes.ATTACK_KNOCKBACK);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}

    // ---- attributes ----

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return attributes.getBaseValue(attribute);
    }

    public float getScale() {
        AttributeInstance scale = attributes.hasAttribute(Attributes.SCALE) ? getAttribute(Attributes.SCALE) : null;
        return scale == null ? 1.0F : (float) scale.getValue();
    }

    public float getAgeScale() {
        return isBaby() ? 0.5F : 1.0F;
    }

    public EntityDimensions getDefaultDimensions(Pose pose) {
        return pose == Pose.SLEEPING ? EntityDimensions.fixed(0.2F, 0.2F) : getType().getDimensions().scale(getAgeScale());
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return getDefaultDimensions(pose).scale(getScale());
    }

    public int getArmorValue() {
        return (int) Math.floor(attributes.hasAttribute(Attributes.ARMOR) ? getAttributeValue(Attributes.ARMOR) : 0.0);
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    // ---- health ----

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    public final float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isHurt() {
        return getHealth() > 0.0F && getHealth() < getMaxHealth();
    }

    public void heal(float amount) {
        amount = EventHooks.onLivingHeal(this, amount);
        if (amount <= 0.0F) return;
        float current = getHealth();
        if (current > 0.0F) setHealth(current + amount);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public void setAbsorptionAmount(float amount) {
        double max = attributes.hasAttribute(Attributes.MAX_ABSORPTION) ? getAttributeValue(Attributes.MAX_ABSORPTION) : 0.0;
        this.absorptionAmount = (float) Math.max(0.0, Math.min(max, amount));
    }

    public boolean isBaby() {
        return false;
    }

    public boolean isInvertedHealAndHarm() {
        return getType().is(net.minecraft.tags.EntityTypeTags.UNDEAD);
    }

    // ---- ticking ----

    @Override
    public void tick() {
        super.tick();
        updatingUsingItem();
        updateSwingTime();
        if (!level().isClientSide()) {
            if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
            float scale = getScale();
            if (scale != lastScale) {
                lastScale = scale;
                refreshDimensions();
            }
        }
        aiStep();
        if (!isDeadOrDying() && (xxa != 0 || zza != 0 || getDeltaMovement().horizontalDistanceSqr() > 1.0E-6))
            yBodyRot = getYRot();
        calculateEntityAnimation(false);
    }

    public void calculateEntityAnimation(boolean includeHeight) {
        double dx = getX() - xo;
        double dy = includeHeight ? getY() - yo : 0.0;
        double dz = getZ() - zo;
        float distance = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        walkAnimation.update(Math.min(distance * 4.0F, 1.0F), 0.4F);
    }

    @Override
    public void baseTick() {
        oAttackAnim = attackAnim;
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        super.baseTick();
        if (isAlive() && !level().isClientSide()) {
            boolean drowning = isUnderWater() && !hasEffect(MobEffects.WATER_BREATHING) && !canBreatheUnderwater();
            if (drowning) {
                setAirSupply(getAirSupply() - 1);
                if (getAirSupply() <= -20) {
                    setAirSupply(0);
                    hurt(damageSources().drown(), 2.0F);
                }
            } else if (getAirSupply() < getMaxAirSupply()) {
                setAirSupply(Math.min(getAirSupply() + 4, getMaxAirSupply()));
            }
        }
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (isDeadOrDying()) tickDeath();
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--;
        else lastHurtByPlayer = null;
        if (lastHurtMob != null && !lastHurtMob.isAlive()) lastHurtMob = null;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100))
            setLastHurtByMob(null);
        tickEffects();
    }

    @Override
    protected void onBelowWorld() {
        hurt(damageSources().fellOutOfWorld(), 4.0F);
    }

    public boolean canBreatheUnderwater() {
        return false;
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide() && !isRemoved()) {
            level().broadcastEntityEvent(this, (byte) 60);
            remove(RemovalReason.KILLED);
        }
    }

    /**
     * Minecraft's aiStep also pushes nearby entities and handles jumping out of water or lava;
     * this stub does neither.
     */
    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (isImmobile()) {
            jumping = false;
            xxa = 0.0F;
            zza = 0.0F;
        } else if (isEffectiveAi()) {
            serverAiStep();
        }
        if (jumping && onGround() && noJumpDelay == 0) {
            jumpFromGround();
            noJumpDelay = 10;
        } else if (!jumping) {
            noJumpDelay = 0;
        }
        xxa *= 0.98F;
        zza *= 0.98F;
        if (hasEffect(MobEffects.SLOW_FALLING) || hasEffect(MobEffects.LEVITATION)) resetFallDistance();
        if (isAlive() && !isPassenger()) {
            Vec3 input = new Vec3(xxa, yya, zza);
            if (getControllingPassenger() instanceof Player rider) travelRidden(rider, input);
            else travel(input);
        }
    }

    protected void serverAiStep() {}

    protected boolean isImmobile() {
        return isDeadOrDying();
    }

    private void travelRidden(Player rider, Vec3 input) {
        Vec3 ridden = getRiddenInput(rider, input);
        tickRidden(rider, ridden);
        setSpeed(getRiddenSpeed(rider));
        travel(ridden);
    }

    protected void tickRidden(Player rider, Vec3 input) {}

    protected Vec3 getRiddenInput(Player rider, Vec3 input) {
        return input;
    }

    protected float getRiddenSpeed(Player rider) {
        return getSpeed();
    }

    public boolean canSprint() {
        return false;
    }

    /** Plain movement: input steers, the entity moves by its motion, stops on full blocks, then drag and gravity. */
    public void travel(Vec3 input) {
        if (!isEffectiveAi() && !(this instanceof Player)) return;
        boolean flying = this instanceof Player p && p.getAbilities().flying;
        // Minecraft takes friction from the block underfoot, multiplied by 0.91. This stub assumes
        // a block friction of 0.6 everywhere, so ground drag is always 0.546 and the ground speed
        // factor 0.216 / 0.6³ comes to 1, giving plain getSpeed().
        float friction = onGround() ? 0.546F : 0.91F;
        float inputSpeed = onGround() ? getSpeed() * (0.21600002F / (0.6F * 0.6F * 0.6F)) : getFlyingSpeed();
        moveRelative(inputSpeed, input);
        double fromY = getY();
        move(MoverType.SELF, getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        double dy = motion.y;
        MobEffectInstance levitation = getEffect(MobEffects.LEVITATION);
        boolean ground = hasGroundBelow();
        if (levitation != null) {
            dy += (0.05 * (levitation.getAmplifier() + 1) - dy) * 0.2;
            restY = Double.NaN;
        } else if (!flying && !isNoGravity()) {
            double gravity = getGravityValue();
            if (dy <= 0.0 && hasEffect(MobEffects.SLOW_FALLING)) gravity = Math.min(gravity, 0.01);
            dy -= gravity;
        } else {
            dy *= 0.6;
        }
        dy *= 0.98;
        if (!ground && !flying && levitation == null) {
            // restY has no counterpart in Minecraft, where only block collisions in move end a
            // fall. Here, when no ground is found below, the lower of the tick's start and end
            // heights becomes a floor: the entity is snapped onto it and set on ground.
            if (Double.isNaN(restY)) restY = Math.min(fromY, getY());   // a jump comes down where it left
            if (getY() + dy <= restY && dy <= 0.0) {
                if (getY() != restY) setPos(getX(), restY, getZ());
                dy = 0.0;
                setOnGround(true);
                resetFallDistance();
            }
        } else if (ground) {
            restY = Double.NaN;
        }
        setDeltaMovement(motion.x * friction, dy, motion.z * friction);
    }

    protected double getGravityValue() {
        return attributes.hasAttribute(Attributes.GRAVITY) ? getAttributeValue(Attributes.GRAVITY) : 0.08;
    }

    @Override
    protected double getDefaultGravity() {
        return getGravityValue();
    }

    protected float getFlyingSpeed() {
        return getControllingPassenger() instanceof Player ? getSpeed() * 0.1F : 0.02F;
    }

    @Override
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        super.moveTo(x, y, z, yRot, xRot);
        restY = Double.NaN;
        yHeadRot = yRot;
        yBodyRot = yRot;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    protected float getJumpPower() {
        // Minecraft also multiplies jump strength by the jump factor of the block underfoot; this
        // stub does not.
        double strength = attributes.hasAttribute(Attributes.JUMP_STRENGTH) ? getAttributeValue(Attributes.JUMP_STRENGTH) : 0.42;
        return (float) strength + getJumpBoostPower();
    }

    public float getJumpBoostPower() {
        MobEffectInstance jump = getEffect(MobEffects.JUMP);
        return jump == null ? 0.0F : 0.1F * (jump.getAmplifier() + 1.0F);
    }

    public void jumpFromGround() {
        float power = getJumpPower();
        if (power <= 1.0E-5F) return;
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x, Math.max(power, motion.y), motion.z);
        if (isSprinting()) {
            float yaw = getYRot() * ((float) Math.PI / 180.0F);
            addDeltaMovement(new Vec3(-Math.sin(yaw) * 0.2, 0.0, Math.cos(yaw) * 0.2));
        }
        setOnGround(false);
        restY = Double.NaN;
        hasImpulse = true;
        CommonHooks.onLivingJump(this);
    }

    public boolean onClimbable() {
        return false;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    protected void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    public boolean isSleeping() {
        return false;
    }

    public boolean isBlocking() {
        return false;
    }

    public boolean isAffectedByPotions() {
        return true;
    }

    public boolean canBeSeenAsEnemy() {
        return !isInvulnerable() && canBeSeenByAnyone();
    }

    public boolean canBeSeenByAnyone() {
        return !isSpectator() && isAlive();
    }

    public boolean canAttack(LivingEntity target) {
        return !(target instanceof Player && level().getDifficulty() == net.minecraft.world.Difficulty.PEACEFUL)
                && target.canBeSeenAsEnemy();
    }

    public boolean canAttackType(EntityType<?> type) {
        return true;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean isPushable() {
        return isAlive() && !isSpectator() && !onClimbable();
    }

    public AABB getHitbox() {
        return getBoundingBox();
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public int getExperienceReward(ServerLevel level, Entity killer) {
        return getBaseExperienceReward();
    }

    protected int getBaseExperienceReward() {
        return 0;
    }

    public boolean shouldDropExperience() {
        return !isBaby();
    }

    protected boolean isAlwaysExperienceDropper() {
        return false;
    }

    // ---- damage ----

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        if (level().isClientSide()) return false;
        if (isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        noActionTime = 0;
        LivingIncomingDamageEvent incoming = CommonHooks.onEntityIncomingDamage(this, source, amount);
        if (incoming.isCanceled()) return false;
        amount = Math.max(0.0F, incoming.getAmount());
        boolean fresh = true;
        if (invulnerableTime > 10.0F && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = invulnerableDuration;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        Entity attacker = source.getEntity();
        if (attacker != null) {
            if (attacker instanceof LivingEntity living && !source.is(DamageTypeTags.NO_ANGER))
                setLastHurtByMob(living);
            if (attacker instanceof Player player) {
                lastHurtByPlayerTime = 100;
                lastHurtByPlayer = player;
            }
        }
        if (fresh) {
            markHurt();
            level().broadcastDamageEvent(this, source);
            if (!source.is(DamageTypeTags.NO_KNOCKBACK)) {
                Vec3 from = source.getSourcePosition();
                if (from != null) {
                    double dx = from.x - getX();
                    double dz = from.z - getZ();
                    while (dx * dx + dz * dz < 1.0E-4) {
                        dx = (Math.random() - Math.random()) * 0.01;
                        dz = (Math.random() - Math.random()) * 0.01;
                    }
                    knockback(0.4F, dx, dz);
                }
            }
        }
        // Unlike Minecraft, there is no shield blocking, no totem check and no death sound here: a
        // lethal hit goes straight to die.
        if (isDeadOrDying()) {
            die(source);
        } else if (fresh) {
            playHurtSound(source);
        }
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        float original = amount;
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        amount = CommonHooks.onLivingDamagePre(this, source, amount);
        float absorbed = Math.min(getAbsorptionAmount(), amount);
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        float damage = amount - absorbed;
        if (damage != 0.0F) setHealth(getHealth() - damage);
        CommonHooks.onLivingDamagePost(this, source, original, damage);
    }

    /**
     * Minecraft also wears down the worn armor items at this step; this stub only computes the
     * reduction.
     */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.BYPASSES_ARMOR)) return amount;
        float armor = getArmorValue();
        float toughness = attributes.hasAttribute(Attributes.ARMOR_TOUGHNESS)
                ? (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS) : 0.0F;
        float f = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor * 0.2F, Math.min(armor - amount / f, 20.0F));
        return amount * (1.0F - effective / 25.0F);
    }

    /**
     * Minecraft further reduces damage here by protection enchantments; this stub applies only
     * Resistance.
     */
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.BYPASSES_EFFECTS)) return amount;
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
            int level = (resistance.getAmplifier() + 1) * 5;
            amount = Math.max(amount * (25 - level) / 25.0F, 0.0F);
        }
        return amount;
    }

    public void knockback(double strength, double x, double z) {
        LivingKnockBackEvent event = CommonHooks.onLivingKnockBack(this, (float) strength, x, z);
        if (event.isCanceled()) return;
        strength = event.getStrength();
        x = event.getRatioX();
        z = event.getRatioZ();
        if (attributes.hasAttribute(Attributes.KNOCKBACK_RESISTANCE))
            strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        hasImpulse = true;
        while (x * x + z * z < 1.0E-5) {
            x = (Math.random() - Math.random()) * 0.01;
            z = (Math.random() - Math.random()) * 0.01;
        }
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(motion.x / 2.0 - push.x, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y,
                motion.z / 2.0 - push.z);
    }

    public void die(DamageSource source) {
        if (CommonHooks.onLivingDeath(this, source)) return;
        if (isRemoved() || dead) return;
        Entity killer = source.getEntity();
        LivingEntity credit = getKillCredit();
        if (deathScore >= 0 && credit != null) credit.awardKillScore(this, deathScore, source);
        dead = true;
        if (level() instanceof ServerLevel serverLevel) {
            if (killer == null || killer.killedEntity(serverLevel, this)) dropAllDeathLoot(serverLevel, source);
            level().broadcastEntityEvent(this, (byte) 3);
        }
        setPose(Pose.DYING);
    }

    /**
     * Unlike Minecraft, no loot table is rolled and the doMobLoot game rule is not checked. Only
     * dropCustomDeathLoot, dropEquipment and experience produce drops.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        captureDrops(new ArrayList<>());
        boolean recentlyHit = lastHurtByPlayerTime > 0;
        if (shouldDropLoot()) dropCustomDeathLoot(level, source, recentlyHit);
        dropEquipment();
        dropExperience(source.getEntity());
        Collection<ItemEntity> drops = captureDrops(null);
        if (!CommonHooks.onLivingDrops(this, source, drops, recentlyHit)) drops.forEach(level::addFreshEntity);
    }

    protected boolean shouldDropLoot() {
        return !isBaby();
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}

    protected void dropEquipment() {}

    protected void dropExperience(Entity killer) {
        if (level() instanceof ServerLevel serverLevel
                && (isAlwaysExperienceDropper() || lastHurtByPlayerTime > 0 && shouldDropExperience())) {
            int reward = EventHooks.getExperienceDrop(this, lastHurtByPlayer, getExperienceReward(serverLevel, killer));
            ExperienceOrb.award(serverLevel, position(), reward);
        }
    }

    public LivingEntity getKillCredit() {
        if (lastHurtByPlayer != null) return lastHurtByPlayer;
        return lastHurtByMob;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public int getLastHurtMobTimestamp() {
        return lastHurtMobTimestamp;
    }

    public void setLastHurtMob(Entity entity) {
        this.lastHurtMob = entity instanceof LivingEntity living ? living : null;
        this.lastHurtMobTimestamp = tickCount;
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        boolean result = super.causeFallDamage(fallDistance, multiplier, source);
        int damage = calculateFallDamage(fallDistance, multiplier);
        if (damage > 0) {
            playSound(damage > 4 ? SoundEvents.GENERIC_BIG_FALL : SoundEvents.GENERIC_SMALL_FALL, 1.0F, 1.0F);
            hurt(source, damage);
            return true;
        }
        return result;
    }

    protected int calculateFallDamage(float fallDistance, float multiplier) {
        if (getType().is(net.minecraft.tags.EntityTypeTags.FALL_DAMAGE_IMMUNE)) return 0;
        double safe = attributes.hasAttribute(Attributes.SAFE_FALL_DISTANCE) ? getAttributeValue(Attributes.SAFE_FALL_DISTANCE) : 3.0;
        double factor = attributes.hasAttribute(Attributes.FALL_DAMAGE_MULTIPLIER)
                ? getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER) : 1.0;
        return (int) Math.ceil((fallDistance - safe) * multiplier * factor);
    }

    protected void playHurtSound(DamageSource source) {
        SoundEvent sound = getHurtSound(source);
        if (sound != null) playSound(sound, getSoundVolume(), getVoicePitch());
    }

    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    protected SoundEvent getDeathSound() {
        return SoundEvents.GENERIC_DEATH;
    }

    protected float getSoundVolume() {
        return 1.0F;
    }

    public float getVoicePitch() {
        return isBaby() ? (random.nextFloat() - random.nextFloat()) * 0.2F + 1.5F
                : (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F;
    }

    protected void playStepSound(BlockPos pos, BlockState state) {}

    @Override
    public void thunderHit(ServerLevel level, LightningBolt bolt) {
        super.thunderHit(level, bolt);
    }

    // ---- effects ----

    protected void tickEffects() {
        if (level().isClientSide()) return;
        for (Holder<MobEffect> key : new ArrayList<>(activeEffects.keySet())) {
            MobEffectInstance instance = activeEffects.get(key);
            if (instance == null) continue;
            if (!instance.tick(this, () -> onEffectUpdated(instance, true, null))) {
                if (activeEffects.get(key) == instance) {
                    NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, instance));
                    activeEffects.remove(key);
                    onEffectRemoved(instance);
                }
            }
        }
        setInvisible(hasEffect(MobEffects.INVISIBILITY));
    }

    public boolean removeAllEffects() {
        if (level().isClientSide()) return false;
        boolean removed = false;
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, instance.getEffect(), instance)).isCanceled())
                continue;
            activeEffects.remove(instance.getEffect());
            onEffectRemoved(instance);
            removed = true;
        }
        return removed;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
        return activeEffects;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect) || getEffect(effect) != null;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        MobEffectInstance found = activeEffects.get(effect);
        if (found != null) return found;
        for (MobEffectInstance instance : activeEffects.values()) if (instance.is(effect)) return instance;
        return null;
    }

    public final boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        if (!canBeAffected(effect)) return false;
        MobEffectInstance old = getEffect(effect.getEffect());
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, effect, source));
        boolean changed = false;
        if (old == null) {
            activeEffects.put(effect.getEffect(), effect);
            onEffectAdded(effect, source);
            changed = true;
            effect.onEffectAdded(this);
        } else if (old.update(effect)) {
            onEffectUpdated(old, true, source);
            changed = true;
        }
        effect.onEffectStarted(this);
        // Minecraft's addEffect only stores an instantaneous effect and lets it act on the next
        // effect tick. This stub applies it at once, passing source as both the direct and the
        // indirect source, and then removes it.
        if (effect.getEffect().value().isInstantenous()) {
            effect.getEffect().value().applyInstantenousEffect(source, source, this, effect.getAmplifier(), 1.0);
            MobEffectInstance removed = activeEffects.remove(effect.getEffect());
            if (removed != null) onEffectRemoved(removed);
        }
        return changed;
    }

    public boolean canBeAffected(MobEffectInstance effect) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, effect);
        NeoForge.EVENT_BUS.post(event);
        if (event.getResult() != MobEffectEvent.Applicable.Result.DEFAULT)
            return event.getResult() == MobEffectEvent.Applicable.Result.APPLY;
        if (!isAffectedByPotions()) return false;
        if (isInvertedHealAndHarm() && (effect.is(MobEffects.REGENERATION) || effect.is(MobEffects.POISON))) return false;
        return true;
    }

    public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) {
            MobEffectInstance match = getEffect(effect);
            if (match != null) {
                activeEffects.remove(match.getEffect());
                removed = match;
            }
        }
        return removed;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance current = getEffect(effect);
        if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect, current)).isCanceled()) return false;
        MobEffectInstance removed = removeEffectNoUpdate(effect);
        if (removed != null) {
            onEffectRemoved(removed);
            return true;
        }
        return false;
    }

    protected void onEffectAdded(MobEffectInstance effect, Entity source) {
        if (!level().isClientSide()) effect.getEffect().value().addAttributeModifiers(attributes, effect.getAmplifier());
        if (effect.is(MobEffects.INVISIBILITY)) setInvisible(true);
    }

    protected void onEffectUpdated(MobEffectInstance effect, boolean reapply, Entity source) {
        if (reapply && !level().isClientSide()) {
            MobEffect value = effect.getEffect().value();
            value.removeAttributeModifiers(attributes);
            value.addAttributeModifiers(attributes, effect.getAmplifier());
        }
    }

    protected void onEffectRemoved(MobEffectInstance effect) {
        if (!level().isClientSide()) effect.getEffect().value().removeAttributeModifiers(attributes);
        if (effect.is(MobEffects.INVISIBILITY)) setInvisible(false);
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
    }

    @Override
    public boolean isCurrentlyGlowing() {
        return super.isCurrentlyGlowing() || hasEffect(MobEffects.GLOWING);
    }

    // ---- equipment / hands ----

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);

    public abstract HumanoidArm getMainArm();

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getItemBySlot(EquipmentSlot.MAINHAND)
                : getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public void swing(InteractionHand hand) {
        swing(hand, false);
    }

    /**
     * On a server, Minecraft also sends an animate packet to tracking players, and to the swinging
     * player when updateSelf is true. This stub only sets the local swing state, so updateSelf is
     * ignored.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {
        if (!swinging || swingTime >= getCurrentSwingDuration() / 2 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    protected int getCurrentSwingDuration() {
        MobEffectInstance haste = getEffect(MobEffects.DIG_SPEED);
        if (haste != null) return 6 - (1 + haste.getAmplifier());
        MobEffectInstance fatigue = getEffect(MobEffects.DIG_SLOWDOWN);
        return fatigue != null ? 6 + (1 + fatigue.getAmplifier()) * 2 : 6;
    }

    protected void updateSwingTime() {
        int duration = getCurrentSwingDuration();
        if (swinging) {
            swingTime++;
            if (swingTime >= duration) {
                swingTime = 0;
                swinging = false;
            }
        } else {
            swingTime = 0;
        }
        attackAnim = (float) swingTime / duration;
    }

    public float getAttackAnim(float partialTick) {
        float diff = attackAnim - oAttackAnim;
        if (diff < 0.0F) diff++;
        return oAttackAnim + diff * partialTick;
    }

    // ---- using items ----

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public InteractionHand getUsedItemHand() {
        return usedItemHand;
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    /**
     * Minecraft passes the duration through NeoForge's item-use-start event, which can change or
     * cancel it; this stub uses the item's duration directly.
     */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            int duration = stack.getUseDuration(this);
            if (duration < 0) return;
            useItem = stack;
            useItemRemaining = duration;
            usedItemHand = hand;
        }
    }

    private void updatingUsingItem() {
        if (!isUsingItem()) return;
        ItemStack held = getItemInHand(usedItemHand);
        if (ItemStack.isSameItem(held, useItem)) {
            useItem = held;
            updateUsingItem(useItem);
        } else {
            stopUsingItem();
        }
    }

    /**
     * Unlike Minecraft, there is no per-tick NeoForge use event and no eating or drinking
     * particles or sounds here.
     */
    protected void updateUsingItem(ItemStack stack) {
        if (getUseItemRemainingTicks() > 0) stack.onUseTick(level(), this, getUseItemRemainingTicks());
        if (--useItemRemaining == 0 && !level().isClientSide() && !stack.useOnRelease()) completeUsingItem();
    }

    /**
     * The result of finishUsingItem goes straight into the hand. Minecraft first passes it through
     * NeoForge's item-use-finish event.
     */
    protected void completeUsingItem() {
        if (level().isClientSide() && !isUsingItem()) return;
        InteractionHand hand = usedItemHand;
        if (!useItem.equals(getItemInHand(hand))) {
            releaseUsingItem();
        } else if (!useItem.isEmpty() && isUsingItem()) {
            ItemStack result = useItem.finishUsingItem(level(), this);
            if (result != useItem) setItemInHand(hand, result);
            stopUsingItem();
        }
    }

    public void releaseUsingItem() {
        if (!useItem.isEmpty()) {
            useItem.releaseUsing(level(), this, getUseItemRemainingTicks());
            if (useItem.useOnRelease()) updatingUsingItem();
        }
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /**
     * Minecraft also plays an eating sound here; this stub only rolls the food effects and shrinks
     * the stack.
     */
    public ItemStack eat(Level level, ItemStack stack, FoodProperties food) {
        if (!level.isClientSide()) {
            for (FoodProperties.PossibleEffect possible : food.effects()) {
                if (random.nextFloat() < possible.probability()) addEffect(possible.effect());
            }
        }
        if (!(this instanceof Player player && player.getAbilities().instabuild)) stack.shrink(1);
        return stack;
    }

    // ---- save / load ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putInt("HurtByTimestamp", lastHurtByMobTimestamp);
        tag.putShort("DeathTime", (short) deathTime);
        tag.putFloat("AbsorptionAmount", getAbsorptionAmount());
        tag.put("attributes", attributes.save());
        if (!activeEffects.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance effect : activeEffects.values()) list.add(effect.save());
            tag.put("active_effects", list);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("attributes", 9) && level() != null && !level().isClientSide())
            attributes.load(tag.getList("attributes", 10));
        if (tag.contains("active_effects", 9)) {
            ListTag list = tag.getList("active_effects", 10);
            for (int i = 0; i < list.size(); i++) {
                MobEffectInstance effect = MobEffectInstance.load(list.getCompound(i));
                if (effect != null) {
                    activeEffects.put(effect.getEffect(), effect);
                    effect.getEffect().value().addAttributeModifiers(attributes, effect.getAmplifier());
                }
            }
        }
        if (tag.contains("Health", 99)) setHealth(tag.getFloat("Health"));
        setAbsorptionAmount(tag.getFloat("AbsorptionAmount"));
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
        lastHurtByMobTimestamp = tag.getInt("HurtByTimestamp");
    }
}
