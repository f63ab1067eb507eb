/*
 * Implements a data-driven tamable mob: a species record, looked up from the entity type, supplies
 * its stats, movement style, AI goals, sounds and multipart layout, and a list of abilities hooks
 * into spawning, server AI ticks, damage, attacks, kills, interaction, removal and saving. Two
 * synced integers carry most of its state: one holds bit flags, and the other holds the companion
 * contract, mode, stance, harness tier, level and loyalty packed together. The server tick clears
 * timed flags, runs melee bookkeeping, companion upkeep and sleep, while the client tick eases the
 * flight, travel and head-look values that the animation code reads. Owners interact through an
 * ordered chain of item and click checks that covers taming, feeding, equipping, mounting and
 * sitting, and a saddled mount gives its rider a move menu built from abilities plus a dash.
 */
package net.selnelix.tbatec.beast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.selnelix.tbatec.beast.ability.BeastAbility;
import net.selnelix.tbatec.beast.companion.Companion;
import net.selnelix.tbatec.world.BeastGlades;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HasCustomInventoryScreen;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NonTameRandomTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The generic beast: a {@code ManaBeast} whose {@link BeastSpecies}, looked up from its entity type,
 * supplies stats and behaviour flags. Abilities compose from {@link BeastAbility}; animation
 * controllers come from BeastAnimations.
 */
public class ManaBeast extends TamableAnimal implements PlayerRideableJumping, HasCustomInventoryScreen, GeoEntity {

    /**
     * Bit flags from the constants below, combined by OR; has and set read and write single bits,
     * and saving strips the short-lived ones.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE = SynchedEntityData.defineId(ManaBeast.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_VARIANT = SynchedEntityData.defineId(ManaBeast.class, EntityDataSerializers.INT);
    /**
     * Holds a 24-bit serial above an 8-bit action ordinal; playAction writes it, and actionSerial
     * and lastAction read it back.
     */
    private static final EntityDataAccessor<Integer> DATA_ACTION = SynchedEntityData.defineId(ManaBeast.class, EntityDataSerializers.INT);
    /**
     * Head count, synced and saved; it starts at 3.
     */
    private static final EntityDataAccessor<Integer> DATA_HEADS = SynchedEntityData.defineId(ManaBeast.class, EntityDataSerializers.INT);
    /**
     * A BeastClass ordinal, or −1 to fall back to the species' base rank (see rank()).
     */
    private static final EntityDataAccessor<Integer> DATA_RANK = SynchedEntityData.defineId(ManaBeast.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_DISGUISE = SynchedEntityData.defineId(ManaBeast.class, EntityDataSerializers.INT);
    /** Packed companion state: see {@link Companion} for the layout. */
    private static final EntityDataAccessor<Integer> DATA_COMPANION = SynchedEntityData.defineId(ManaBeast.class, EntityDataSerializers.INT);

    /**
     * Each flag is a distinct power of two, so any mix fits in DATA_STATE; SADDLED|CHEST, for
     * example, is 3. STALKING, CLIMBING, CHARGING, BREATHING and ROARING are left out when saving.
     */
    public static final int SADDLED = 1;
    public static final int CHEST = 2;
    public static final int ROARING = 4;
    /** Dug in: ignores ordinary damage and makes no step sound. */
    public static final int BURROWED = 8;
    /** Cocooned: cannot melee. */
    public static final int COCOON = 16;
    /** Evolved form: larger, deeper voice, more experience. */
    public static final int EVOLVED = 32;
    public static final int BREATHING = 64;
    public static final int STEALTH = 128;
    public static final int CHARGING = 256;
    /** Glade-heart elder: one rank up and boosted. */
    public static final int ELDER = 512;
    public static final int SPENT = 1024;
    /** Pressed against a wall, so a climber can climb. */
    public static final int CLIMBING = 2048;
    public static final int STALKING = 4096;
    /** Wearing a harness. */
    public static final int ARMORED = 8192;
    /** Asleep; see {@link #sleepTick}. */
    public static final int SLEEPING = 16384;
    public static final int DORMANT = 32768;
    public static final int HUNKERED = 65536;

    /**
     * Values for DATA_VARIANT; finalizeSpawn switches to the corrupted variant by the species'
     * chance.
     */
    public static final int VARIANT_NORMAL = 0;
    public static final int VARIANT_CORRUPTED = 1;

    /**
     * Filled in the constructor and, if still null, by spec(), so calls that the superclass
     * constructor makes before the constructor body runs still find the species.
     */
    private BeastSpecies species;
    /**
     * Built once per entity from the species. An entry's index is its save key and the value that
     * mountMoves hands out.
     */
    private final List<BeastAbility> abilities;

    /**
     * Chest storage; it is saved, loaded and dropped only while the CHEST flag is set.
     */
    private final SimpleContainer inventory = new SimpleContainer(27);
    /**
     * The listener added in the constructor runs equipmentChanged on every slot change, which
     * keeps the SADDLED and ARMORED flags and the packed harness tier in step with these slots.
     */
    private final SimpleContainer equipment = new SimpleContainer(2); // saddle, harness
    /** Experience toward the next companion level. */
    private int companionXp;
    /** Where the beast stands on guard, when ordered to guard. */
    @Nullable
    private BlockPos guardPos;
    /**
     * Server-side dash cooldown in ticks; tick() counts it down, and useMountMove refuses to dash
     * while it is above 0.
     */
    private int dashTimer;

    // --- melee state ---
    /** Ticks left on a mount lunge; when it reaches 0 the dash has expired. */
    private int lunging;
    /** Whether this lunge already struck someone, so one dash is one blow. */
    private boolean lungeHit;
    /** Tick the last swing started; doHurtTarget only starts a new swing after 8 ticks. */
    private int swungAt = -100;
    /** A queued assist strike's target, or null. */
    @Nullable
    private LivingEntity assistTarget;
    /**
     * assistTicks counts down to a queued strike landing; assistCooldown is the minimum gap before
     * another strike may be queued, taken from BeastCombat.interval.
     */
    private int assistTicks;
    private int assistCooldown;
    /**
     * The player MountReach was last applied to, kept so the effect can be cleared once that
     * player is no longer the controlling rider.
     */
    @Nullable
    private net.minecraft.world.entity.player.Player reachRider;
    /** Tick of the last loyalty reward for a kill. */
    private int lastKillLoyalty;
    /** True while equipment loads from the save, to skip equip sounds and ejecting riders. */
    private boolean loadingEquipment;
    /** Consecutive ticks spent sitting in STAY mode. */
    private int sitTicks;
    /** Tick a sitting companion's nap ends. */
    private int napUntil;

    /**
     * Maps a flag bit to the tick at which tick() turns it off; a flag has one entry, so pulsing
     * it again replaces the earlier deadline.
     */
    private final Map<Integer, Integer> pulses = new HashMap<>();
    /**
     * Created on the first updateBossBar call; null until then, so each user checks for null.
     */
    private ServerBossEvent bossEvent;

    /** Body positions along the travelled path, newest first. */
    public final ArrayDeque<Vec3> trail = new ArrayDeque<>();
    /**
     * Client-side running distance moved, with the previous tick's value for interpolation; steps
     * of 4 blocks or more are not added.
     */
    public double travel, travelO;
    /**
     * Client-side flight blend and its previous value; clientTick eases it toward 1 or 0.
     */
    private float flyAmount, flyAmountO;

    /**
     * GeckoLib's per-entity animation cache, returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    // Client-side animation state.
    public double animSpeed = 1.0;
    /**
     * Public fields for the client animation code. Within this class, hurtSerial advances in
     * handleDamageEvent and clientSitTicks and the look weight change in clientTick.
     */
    public int actionSeen;
    public boolean actionLooping;
    public int hurtSerial, hurtSeen;
    @Nullable
    public String fidget;
    public int fidgetEnd;
    public int nextFidget = 200;
    public int clientSitTicks, slowBlendUntil;
    public boolean wasFlying;
    public int landUntil;
    /** How far the head may turn; eased toward its target each client tick. */
    public float lookWeight = 1f, lookWeightO = 1f;

    @Nullable
    public Object renderState;
    /** Cached entity used to render a disguise. */
    @Nullable
    public net.minecraft.world.entity.Entity disguiseDummy;

    /**
     * Hit parts first, one per entry in the species' hitParts, then one part per body segment;
     * empty for a single-body species.
     */
    private final BeastPart[] parts;

    /** Client sit ticks after which the head-look weight eases down. */
    public static final int RESTING_AFTER = 600;

    /**
     * Builds the parts, reserves entity ids for them, creates abilities, hooks the equipment
     * listener and picks the move control and path costs for the species' movement style.
     */
    public ManaBeast(EntityType<? extends ManaBeast> type, Level level) {
        super(type, level);
        this.species = BeastSpecies.of(type);
        var sp = spec();
        // A hitParts entry is read as {offset along facing, offset up, width, height}, as
        // placeParts uses it.
        int partCount = sp == null ? 0 : sp.hitParts.size() + sp.bodySegments;
        this.parts = new BeastPart[partCount];
        if (partCount > 0) {
            for (int i = 0; i < sp.hitParts.size(); i++) {
                float[] p = sp.hitParts.get(i);
                // Hit parts take their width and height from the entry; segments below are square,
                // bodyDiameter on each side.
                this.parts[i] = new BeastPart(this, p[2], p[3]);
            }
            for (int i = 0; i < sp.bodySegments; i++) {
                this.parts[sp.hitParts.size() + i] = new BeastPart(this, sp.bodyDiameter, sp.bodyDiameter);
            }
            // getAndAdd returns the counter's previous value, so base is the first of partCount +
            // 1 fresh ids; setId then gives the parts base+1 up to base+partCount. With 2 hit
            // parts and 3 segments, 6 ids are reserved.
            int base = ENTITY_COUNTER.getAndAdd(partCount + 1) + 1;
            this.setId(base);
        }
        this.abilities = spec().createAbilities();
        // Registered after the containers exist, so every later saddle or harness change runs
        // equipmentChanged.
        this.equipment.addListener(c -> this.equipmentChanged());
        if (spec().flier()) {
            // Fliers get vanilla flying control with a maximum turn of 20 and hovering in place
            // allowed.
            this.moveControl = new FlyingMoveControl(this, 20, true);
        } else if (spec().swimmer()) {
            this.moveControl = new net.minecraft.world.entity.ai.control.SmoothSwimmingMoveControl(
                    this, 85, 10, 0.02F, 0.1F, true);
            this.lookControl = new net.minecraft.world.entity.ai.control.SmoothSwimmingLookControl(this, 10);
            // Water costs nothing to path through, so a swimmer plans routes in it freely.
            this.setPathfindingMalus(net.minecraft.world.level.pathfinder.PathType.WATER, 0F);
        }
        this.xpReward = spec().xp;
        if (spec().fireImmune) {
            // A fire-immune species treats lava as passable at a cost of 8 and fire cells as free,
            // where both are normally avoided.
            this.setPathfindingMalus(net.minecraft.world.level.pathfinder.PathType.LAVA, 8F);
            this.setPathfindingMalus(net.minecraft.world.level.pathfinder.PathType.DANGER_FIRE, 0F);
            this.setPathfindingMalus(net.minecraft.world.level.pathfinder.PathType.DAMAGE_FIRE, 0F);
        }
    }

    /**
     * Falls back to a lookup by entity type when the field is still null, as it is during the
     * superclass constructor.
     */
    public BeastSpecies spec() {
        if (species == null) species = BeastSpecies.of(getType());
        return species;
    }

    /**
     * Builds the attribute set from the species record; jump strength is fixed at 0.5, and only
     * fliers get FLYING_SPEED, which getRiddenSpeed reads for an airborne flier.
     */
    public static AttributeSupplier.Builder createAttributes(BeastSpecies sp) {
        var b = TamableAnimal.createMobAttributes()
                .add(Attributes.MAX_HEALTH, sp.health)
                .add(Attributes.ATTACK_DAMAGE, sp.damage)
                .add(Attributes.MOVEMENT_SPEED, sp.speed)
                .add(Attributes.ARMOR, sp.armor)
                .add(Attributes.ARMOR_TOUGHNESS, sp.toughness)
                .add(Attributes.KNOCKBACK_RESISTANCE, sp.knockbackResistance)
                .add(Attributes.FOLLOW_RANGE, sp.followRange)
                .add(Attributes.STEP_HEIGHT, sp.stepHeight)
                .add(Attributes.ATTACK_KNOCKBACK, sp.attackKnockback)
                .add(Attributes.JUMP_STRENGTH, 0.5);
        if (sp.flier()) b.add(Attributes.FLYING_SPEED, sp.flySpeed);
        return b;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_STATE, 0);
        builder.define(DATA_VARIANT, VARIANT_NORMAL);
        builder.define(DATA_ACTION, 0);
        builder.define(DATA_HEADS, 3);
        builder.define(DATA_RANK, -1);
        builder.define(DATA_DISGUISE, 0);
        builder.define(DATA_COMPANION, 0);
    }

    // --- companion state ---

    private int companion() {
        return entityData.get(DATA_COMPANION);
    }

    /**
     * Every companion setter below reads the packed word, unpacks each field and repacks it with
     * one field replaced; level and loyalty are capped at 255 here.
     */
    private void companion(Companion.Contract contract, Companion.Mode mode, Companion.Stance stance,
                           int harness, int level, int loyalty) {
        entityData.set(DATA_COMPANION, Companion.pack(
                contract, mode, stance, harness, Math.min(255, level), Math.min(255, loyalty)));
    }

    public Companion.Contract contract() {
        return Companion.contract(companion());
    }

    public void setContract(Companion.Contract contract) {
        int c = companion();
        companion(contract, Companion.mode(c), Companion.stance(c), Companion.harness(c),
                Companion.level(c), Companion.loyalty(c));
    }

    public Companion.Mode companionMode() {
        return Companion.mode(companion());
    }

    public void setCompanionMode(Companion.Mode mode) {
        int c = companion();
        companion(Companion.contract(c), mode, Companion.stance(c), Companion.harness(c),
                Companion.level(c), Companion.loyalty(c));
        // STAY also drives the vanilla sit flag and pose; the call goes to super so the override
        // below isn't entered again.
        super.setOrderedToSit(mode == Companion.Mode.STAY);
        setInSittingPose(mode == Companion.Mode.STAY);
        // Changing mode stops the current path and any held jump.
        this.navigation.stop();
        jumping = false;
        if (mode == Companion.Mode.GUARD) {
            // Guarding pins the post at the current block and keeps wandering within 12 blocks;
            // any other mode clears both the post and the restriction.
            guardPos = blockPosition();
            restrictTo(guardPos, 12);
        } else {
            guardPos = null;
            clearRestriction();
        }
        if (mode == Companion.Mode.STAY) setTarget(null);
    }

    @Override
    public void setOrderedToSit(boolean sit) {
        // Sit orders go through the companion mode, so the follow goal, which checks the mode, stops too.
        if (sit != (companionMode() == Companion.Mode.STAY)) {
            setCompanionMode(sit ? Companion.Mode.STAY : Companion.Mode.FOLLOW);
        } else {
            super.setOrderedToSit(sit);
        }
    }

    public Companion.Stance stance() {
        return Companion.stance(companion());
    }

    public void setStance(Companion.Stance stance) {
        int c = companion();
        companion(Companion.contract(c), Companion.mode(c), stance, Companion.harness(c),
                Companion.level(c), Companion.loyalty(c));
        // A passive stance also drops the current target at once.
        if (stance == Companion.Stance.PASSIVE) setTarget(null);
    }

    public int harnessTier() {
        return Companion.harness(companion());
    }

    private void setHarnessTier(int tier) {
        int c = companion();
        companion(Companion.contract(c), Companion.mode(c), Companion.stance(c), tier,
                Companion.level(c), Companion.loyalty(c));
    }

    public int companionLevel() {
        return Companion.level(companion());
    }

    public void setCompanionLevel(int level) {
        int c = companion();
        companion(Companion.contract(c), Companion.mode(c), Companion.stance(c), Companion.harness(c),
                level, Companion.loyalty(c));
    }

    public int loyalty() {
        return Companion.loyalty(companion());
    }

    public void setLoyalty(int loyalty) {
        int c = companion();
        companion(Companion.contract(c), Companion.mode(c), Companion.stance(c), Companion.harness(c),
                Companion.level(c), loyalty);
    }

    public int companionXp() {
        return companionXp;
    }

    public void setCompanionXp(int xp) {
        // Negative values become 0.
        companionXp = Math.max(0, xp);
    }

    public SimpleContainer equipment() {
        return equipment;
    }

    public SimpleContainer chestInventory() {
        return inventory;
    }

    private void equipmentChanged() {
        // Runs on the server only; the flags it sets reach clients through synced data.
        if (level().isClientSide) return;
        boolean saddle = equipment.getItem(0).is(Items.SADDLE);
        // The saddle sound plays only when the saddle is new and the equipment isn't being loaded
        // from a save.
        if (saddle && !isSaddled() && !loadingEquipment) {
            playSound(SoundEvents.HORSE_SADDLE, 0.8F, 1F);
        }
        set(SADDLED, saddle);
        // Taking the saddle off throws the riders off, except while loading.
        if (!saddle && isVehicle() && !loadingEquipment) {
            ejectPassengers();
        }
        // The tier is the harness item's tier ordinal plus one, so no harness gives 0 and the
        // first tier gives 1.
        int tier = equipment.getItem(1).getItem() instanceof net.selnelix.tbatec.beast.companion.BeastHarnessItem h
                ? h.tier.ordinal() + 1 : 0;
        // Work happens only when the tier changes, so repeated listener calls don't reapply the
        // harness.
        if (tier != harnessTier()) {
            if (tier > 0 && !loadingEquipment) {
                playSound(SoundEvents.ARMOR_EQUIP_NETHERITE.value(), 1.0F, 0.8F);
            }
            setHarnessTier(tier);
            Companion.applyHarness(this, tier);
        }
        set(ARMORED, tier > 0);
    }

    // --- mount moves: the rider's menu, built from rider-usable abilities ---

    /** The list the menu shows: rider-usable ability indices with −1 (the dash) appended last. */
    public List<Integer> mountMoves() {
        // Rebuilt on every call, so a menu slot means a position in this list at the moment of the
        // call. The sort is stable, so equal priorities keep ability order; with abilities A
        // (priority 1), B (not rider-usable) and C (priority 5) the result is [2, 0, −1].
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < abilities.size(); i++) {
            if (abilities.get(i).riderUsable(this)) list.add(i);
        }
        // Highest rider priority first; the dash goes last.
        list.sort((a, b) -> Integer.compare(abilities.get(b).riderPriority(), abilities.get(a).riderPriority()));
        list.add(-1);
        return list;
    }

    public String mountMoveId(int slot) {
        // Takes an entry of mountMoves (an ability index, or −1 for the dash), not a menu
        // position.
        if (slot < 0) return spec().flier() ? "surge" : "lunge";
        return abilities.get(slot).id(this);
    }

    /** Ticks until the move in the slot can fire again (0 for the dash or no move). For the rider HUD. */
    public int mountMoveRemaining(int slot) {
        var slots = mountMoves();
        // Here the slot is a menu position, mapped through mountMoves; the dash, and positions
        // outside the list, give 0.
        return slot >= 0 && slot < slots.size() && slots.get(slot) >= 0 ? abilities.get(slots.get(slot)).remaining() : 0;
    }

    /** Fires the chosen move, aimed at the rider's crosshair target if that is in range. Returns the
     * move's cooldown in ticks, or −1 if nothing fired. */
    public int useMountMove(int slot, net.minecraft.world.entity.player.Player rider) {
        var slots = mountMoves();
        // Out-of-range slots and babies fire nothing.
        if (slot < 0 || slot >= slots.size() || isBaby()) return -1;
        int ability = slots.get(slot);
        // The companion's cooldown scale goes to ability moves as their cost and multiplies the
        // dash's 60-tick cooldown; a scale of 0.8 gives Math.round(48) = 48 ticks.
        float cost = Companion.cooldownScale(this);
        if (ability >= 0) return abilities.get(ability).riderUse(this, rider, riderAim(rider), cost);
        // The dash is refused while its cooldown runs; ability moves handle their own cooldowns.
        if (dashTimer > 0) return -1;
        var target = riderAim(rider);
        // Steer at the aimed target if it is close, otherwise along the rider's look.
        net.minecraft.world.phys.Vec3 dir = rider.getLookAngle();
        // Only a target within 12 blocks bends the dash toward its box centre.
        if (target != null && target.distanceTo(this) < 12) {
            dir = target.getBoundingBox().getCenter().subtract(getBoundingBox().getCenter()).normalize();
        }
        // An airborne flier adds 1.4 times the direction to its velocity.
        if (spec().flier() && !onGround()) {
            setDeltaMovement(getDeltaMovement().add(dir.scale(1.4)));
        } else if (onGround()) {
            // On the ground the direction is flattened to a horizontal speed of 1.3, plus a hop of
            // 0.3 and half of any upward look; a look with dir.y = 0.5 gives an upward speed of
            // 0.55. An airborne non-flier fires nothing.
            net.minecraft.world.phys.Vec3 flat = new net.minecraft.world.phys.Vec3(dir.x, 0, dir.z).normalize();
            setDeltaMovement(flat.x * 1.3, 0.3 + Math.max(0, dir.y) * 0.5, flat.z * 1.3);
        } else return -1;
        // Sends the new velocity straight to the riding player's client.
        if (rider instanceof net.minecraft.server.level.ServerPlayer sp) {
            sp.connection.send(new net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket(this));
        }
        // Opens the 12-tick window in which combatTick looks for a body to hit, and resets the
        // one-hit guard.
        lunging = 12;
        lungeHit = false;
        hasImpulse = true;
        playAction(net.selnelix.tbatec.beast.BeastAction.DASH);
        net.selnelix.tbatec.fx.Fx.trail(this, net.selnelix.tbatec.fx.FxKind.DASH_TRAIL, 12);
        sound(SoundEvents.PHANTOM_FLAP, 1F, 0.8F);
        dashTimer = Math.round(60F * cost);
        return dashTimer;
    }

    /** The living target under the rider's crosshair, up to 32 blocks away. */
    @Nullable
    private LivingEntity riderAim(net.minecraft.world.entity.player.Player rider) {
        return BeastCombat.riderAim(rider, this, 32);
    }

    // --- state accessors ---

    public boolean has(int flag) {
        // True if any bit of the argument is set, so an OR of several flags tests for any of them.
        return (entityData.get(DATA_STATE) & flag) != 0;
    }

    public void set(int flag, boolean value) {
        int state = entityData.get(DATA_STATE);
        // Sets or clears just the given bits and leaves the rest of the word as it was.
        entityData.set(DATA_STATE, value ? state | flag : state & ~flag);
    }

    public int variant() {
        return entityData.get(DATA_VARIANT);
    }

    public void setVariant(int variant) {
        entityData.set(DATA_VARIANT, variant);
    }

    public boolean corrupted() {
        return variant() == VARIANT_CORRUPTED;
    }

    public int heads() {
        return entityData.get(DATA_HEADS);
    }

    public void setHeads(int heads) {
        entityData.set(DATA_HEADS, heads);
    }

    /** The current disguise; 0 when undisguised. */
    public int disguise() {
        return entityData.get(DATA_DISGUISE);
    }

    public void setDisguise(int disguise) {
        entityData.set(DATA_DISGUISE, disguise);
    }

    /** The beast's rank; the synced value −1 means the species' base rank. */
    public BeastClass rank() {
        int r = entityData.get(DATA_RANK);
        return r < 0 ? spec().rank : BeastClass.byIndex(r);
    }

    public void setRank(BeastClass rank) {
        // Stores the ordinal; rank() turns it back with BeastClass.byIndex.
        entityData.set(DATA_RANK, rank.ordinal());
    }

    /** Turns a state flag on for a while, then it clears by itself on the server (the client just reads it). */
    public void pulse(int flag, int ticks) {
        set(flag, true);
        pulses.put(flag, tickCount + ticks);
    }

    public boolean isSaddled() {
        return has(SADDLED);
    }

    public boolean hasChest() {
        return has(CHEST);
    }

    public boolean hasArmor() {
        return has(ARMORED);
    }

    /** Starts the attack swing animation. */
    public void swingAttack() {
        // Also marks the swing start that doHurtTarget checks before starting its own swing
        // animation.
        swungAt = tickCount;
        playAction(net.selnelix.tbatec.beast.BeastAction.ATTACK);
    }

    /** Where this beast's blows land, for abilities that want to swing or track along it. */
    public AABB attackBox() {
        // The attack box, widened for long or tall models by getAttackBoundingBox below.
        return getAttackBoundingBox();
    }

    /** Strikes the target with a full melee attack, for abilities that land their own blows. */
    public boolean strike(LivingEntity target) {
        // Setting swungAt first means doHurtTarget sees a swing 0 ticks old and doesn't start
        // another animation.
        swungAt = tickCount;
        return doHurtTarget(target);
    }

    /** Queues a follow-up strike on the target that lands a few ticks later if it is still in reach. */
    public void assist(LivingEntity target) {
        // Nothing is queued during the assist cooldown, for babies, while melee is blocked, on
        // itself or on a dead target.
        if (assistCooldown > 0 || isBaby() || !canMelee() || target == this || !target.isAlive()) return;
        // The reach at queue time is 1.2, while combatTick allows 1.6 when the strike lands, so a
        // target that shifts a little is still hit.
        if (!BeastCombat.inReach(this, target, 1.2)) return;
        assistTarget = target;
        assistTicks = 5;
        assistCooldown = BeastCombat.interval(this);
        swingAttack();
    }

    public void playAction(net.selnelix.tbatec.beast.BeastAction action) {
        // Pack a serial into the high bits so replaying the same action still reads as a fresh value
        // in the synced data.
        int word = entityData.get(DATA_ACTION);
        // The serial wraps at 24 bits. Word 0x305 (serial 3, action 5) becomes 0x402 when action 2
        // plays; action ordinals must fit in 8 bits.
        int serial = (word >>> 8) + 1;
        entityData.set(DATA_ACTION, (serial & 0xFFFFFF) << 8 | action.ordinal());
    }

    public int actionSerial() {
        return entityData.get(DATA_ACTION) >>> 8;
    }

    public net.selnelix.tbatec.beast.BeastAction lastAction() {
        // The low byte is the action ordinal.
        return net.selnelix.tbatec.beast.BeastAction.byId(entityData.get(DATA_ACTION) & 0xFF);
    }

    public boolean hasClip(String name) {
        // The default CLIPS answers true, so without the client hook every clip counts as present.
        return CLIPS.test(this, name);
    }

    /** The primary clip if the rig carries it, else the first fallback it carries, else the primary. */
    public String clip(String primary, String... fallbacks) {
        // clip("roar", "howl") gives "howl" when the rig lacks "roar" but has "howl", and "roar"
        // when it has neither.
        if (hasClip(primary)) return primary;
        for (String fallback : fallbacks) if (hasClip(fallback)) return fallback;
        return primary;
    }

    /** Client-side flight blend, 0 on the ground and 1 in the air. */
    public float flyAmount(float partialTick) {
        // Interpolates between the previous and the current tick's blend.
        return Mth.lerp(partialTick, flyAmountO, flyAmount);
    }

    // --- client animation (implementation in BeastAnimations) ---

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Controller setup is delegated with this beast as the animatable.
        BeastAnimations.register(this, controllers);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    /** This beast never steers a vehicle it rides. */
    @Override
    public boolean canControlVehicle() {
        // Always false: this beast never takes control of a vehicle it is riding.
        return false;
    }

    /** Counts hurt events for the client-side animation player. */
    @Override
    public void handleDamageEvent(net.minecraft.world.damagesource.DamageSource source) {
        super.handleDamageEvent(source);
        // A counter that only grows, so a change marks a new hit for the client animation.
        hurtSerial++;
    }

    @Override
    protected void tickDeath() {
        // The vanilla death tick isn't called, so the body stays until deathTime reaches 40
        // instead of being removed earlier.
        deathTime++;
        // Constructs crumble at once: witch particles and death motes, then the death skips ahead.
        if (deathTime == 3 && !level().isClientSide
                && abilities().stream().anyMatch(a -> a instanceof net.selnelix.tbatec.beast.ability.Abilities3.Construct)
                && level() instanceof net.minecraft.server.level.ServerLevel sl) {
            sl.sendParticles(net.minecraft.core.particles.ParticleTypes.WITCH,
                    getX(), getY() + getBbHeight() * 0.5, getZ(), 40,
                    getBbWidth() * 0.4, getBbHeight() * 0.3, getBbWidth() * 0.4, 0.03);
            net.selnelix.tbatec.fx.Fx.burst(this, getBoundingBox().getCenter(),
                    net.selnelix.tbatec.fx.FxKind.DEATH_MOTES, Math.max(getBbWidth(), getBbHeight() * 0.6f));
            // Jumping to 32 leaves 8 ticks before removal and skips the tick-20 burst below.
            deathTime = 32;
        }
        // Other beasts dissolve into motes partway through the death.
        if (deathTime == 20 && !level().isClientSide()) {
            net.selnelix.tbatec.fx.Fx.burst(this, getBoundingBox().getCenter(),
                    net.selnelix.tbatec.fx.FxKind.DEATH_MOTES, Math.max(getBbWidth(), getBbHeight() * 0.6f));
        }
        if (deathTime >= 40 && !level().isClientSide() && !isRemoved()) {
            // Sends the same entity event vanilla death uses for its poof particles before
            // removing the body.
            level().broadcastEntityEvent(this, (byte) 60);
            remove(RemovalReason.KILLED);
        }
    }

    // --- routing ---

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Called while the superclass is being constructed, so spec() resolves the species lazily
        // here.
        var sp = spec();
        if (sp != null && sp.flier()) {
            var nav = new FlyingPathNavigation(this, level);
            // Flying paths don't open doors but may float and pass through open doorways.
            nav.setCanOpenDoors(false);
            nav.setCanFloat(true);
            nav.setCanPassDoors(true);
            return nav;
        }
        if (sp != null && sp.motion == BeastSpecies.Motion.CLIMBER) {
            // Climbers use wall-climbing navigation, which fits the CLIMBING flag and onClimbable.
            return new net.minecraft.world.entity.ai.navigation.WallClimberNavigation(this, level);
        }
        if (sp != null && sp.swimmer()) {
            return new net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation(this, level);
        }
        return super.createNavigation(level);
    }

    /**
     * Lower goal numbers run first. Swimmers get their own short set and return early, so they
     * never sit, sleep, follow an owner or take owner-related targets.
     */
    @Override
    protected void registerGoals() {
        var sp = spec();
        if (sp.swimmer()) {
            // Swimmers: panic, shy from players while wild, fight back unless passive, and roam the water.
            goalSelector.addGoal(1, new PanicGoal(this, 1.25));
            goalSelector.addGoal(2, new AvoidEntityGoal<>(this, net.minecraft.world.entity.player.Player.class, 8F,
                    1.6, 1.4, e -> !isTame()));
            if (sp.temper != BeastSpecies.Temper.PASSIVE) {
                goalSelector.addGoal(3, new BeastCombat.MeleeGoal(this, sp.chaseSpeed));
                targetSelector.addGoal(1, new HurtByTargetGoal(this));
            }
            goalSelector.addGoal(4, new net.minecraft.world.entity.ai.goal.RandomSwimmingGoal(this, 1.0, 10));
            return;
        }
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new SitWhenOrderedToGoal(this));
        goalSelector.addGoal(1, new SleepGoal(this));
        if (sp.temper == BeastSpecies.Temper.PASSIVE) {
            goalSelector.addGoal(1, new PanicGoal(this, 1.5));
            // A passive beast flees only from the player who last hurt it, and only while wild.
            goalSelector.addGoal(2, new AvoidEntityGoal<>(this, net.minecraft.world.entity.player.Player.class, 10F,
                    1.1, 1.4, e -> !isTame() && getLastHurtByMob() == e));
        } else {
            goalSelector.addGoal(3, new BeastCombat.MeleeGoal(this, sp.chaseSpeed));
        }
        // Starts following beyond 10 blocks and stops within 3; the mode check keeps STAY and
        // GUARD companions from following.
        goalSelector.addGoal(5, new FollowOwnerGoal(this, 1.15, 10, 3) {
            @Override
            public boolean canUse() {
                return companionMode() == Companion.Mode.FOLLOW && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return companionMode() == Companion.Mode.FOLLOW && super.canContinueToUse();
            }
        });
        // Species with a taming food can be tempted and bred.
        if (sp.tameFood != null) {
            // Tempting, breeding and following a parent all need a taming food.
            goalSelector.addGoal(4, new TemptGoal(this, 1.1, sp.tameFood, false));
            goalSelector.addGoal(6, new BreedGoal(this, 1.0));
            goalSelector.addGoal(7, new FollowParentGoal(this, 1.1));
        }
        if (sp.flier()) {
            goalSelector.addGoal(8, new WaterAvoidingRandomFlyingGoal(this, 1.0));
        } else {
            goalSelector.addGoal(8, new WaterAvoidingRandomStrollGoal(this, 0.9));
        }
        goalSelector.addGoal(9, new LookAtPlayerGoal(this, net.minecraft.world.entity.player.Player.class, 10F));
        goalSelector.addGoal(10, new RandomLookAroundGoal(this));

        // Defending the owner and joining the owner's fights are both skipped in a passive stance.
        targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this) {
            @Override
            public boolean canUse() {
                return stance() != Companion.Stance.PASSIVE && super.canUse();
            }
        });
        targetSelector.addGoal(2, new OwnerHurtTargetGoal(this) {
            @Override
            public boolean canUse() {
                return stance() != Companion.Stance.PASSIVE && super.canUse();
            }
        });
        // Tamed companions hunt monsters (never creepers) when aggressive, or when guarding unless
        // passive; a guard only goes after monsters near its post.
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<Mob>(this, Mob.class, 10, true, false,
                e -> e instanceof Enemy && !(e instanceof net.minecraft.world.entity.monster.Creeper)
                        && isTame() && !isOrderedToSit()
                        && (stance() == Companion.Stance.AGGRESSIVE
                        || companionMode() == Companion.Mode.GUARD && stance() != Companion.Stance.PASSIVE)
                        && (guardPos == null || e.blockPosition().closerThan(guardPos, 16))) {
            @Override
            public boolean canUse() {
                return isTame() && super.canUse();
            }
        });
        if (sp.temper != BeastSpecies.Temper.PASSIVE) {
            // Retaliation: wild beasts always fight back, tamed ones unless passive; pack species
            // also alert nearby kin.
            var hurt = new HurtByTargetGoal(this) {
                @Override
                public boolean canUse() {
                    return (!isTame() || stance() != Companion.Stance.PASSIVE) && super.canUse();
                }
            };
            targetSelector.addGoal(3, sp.packAlert ? hurt.setAlertOthers() : hurt);
        }
        // Hostile species hunt players through wantsToHunt, and this goal only runs while the
        // beast is untamed.
        if (sp.temper == BeastSpecies.Temper.HOSTILE) {
            targetSelector.addGoal(4, new NonTameRandomTargetGoal<>(this, Player.class, false,
                    player -> wantsToHunt(player)));
        }
        // The species' prey predicate picks other living targets, never the beast itself.
        if (sp.prey != null) {
            targetSelector.addGoal(5, new NonTameRandomTargetGoal<>(this, LivingEntity.class, false,
                    e -> e != this && sp.prey.test(e)));
        }
    }

    /** Whether a hostile beast goes after this player: burrowed beasts only with vibration sense, and
     * nocturnal beasts hunt by day only inside the glades. */
    protected boolean wantsToHunt(LivingEntity candidate) {
        // A burrowed beast hunts only if the species has vibration sense.
        if (has(BURROWED) && !spec().vibrationSense) return false;
        // Vibration sense misses a sneaking player more than 3 blocks away.
        if (spec().vibrationSense && candidate.isSteppingCarefully() && candidate.distanceToSqr(this) > 9) return false;
        // Day beasts always hunt, and nocturnal ones always at night; by day a nocturnal beast
        // hunts only where the glade depth is 0 or more.
        return !spec().nocturnal || !level().isDay()
                || net.selnelix.tbatec.world.BeastGlades.depth(getX(), getZ()) >= 0;
    }

    /** Whether the beast may swing: not cocooned, not disguised, and no ability busy. */
    public boolean canMelee() {
        // Blocked while cocooned, disguised, or while any ability reports itself busy.
        if (has(ManaBeast.COCOON) || disguise() > 0) return false;
        for (var ability : abilities) {
            if (ability.busy(this)) return false;
        }
        return true;
    }

    public List<BeastAbility> abilities() {
        return abilities;
    }

    // --- tick ---

    @Override
    public void tick() {
        // The superclass tick moves the entity first, so the trail and parts follow this tick's
        // position.
        super.tick();
        if (parts.length > 0) {
            // The server records the trail only for segmented species; clientTick records it on
            // the client for every beast.
            if (!level().isClientSide && spec().bodySegments > 0) recordTrail();
            // Parts are placed on both sides, so client hitboxes match the server.
            placeParts();
        }
        if (level().isClientSide) {
            clientTick();
        } else {
            // Clears each timed flag whose deadline has passed and drops its entry in the same
            // pass.
            if (!pulses.isEmpty()) {
                pulses.entrySet().removeIf(e -> {
                    if (tickCount >= e.getValue()) {
                        set(e.getKey(), false);
                        return true;
                    }
                    return false;
                });
            }
            // CLIMBING mirrors this tick's horizontal collision; onClimbable reads it for
            // climbers.
            if (spec().motion == BeastSpecies.Motion.CLIMBER) set(CLIMBING, horizontalCollision);
            if (dashTimer > 0) dashTimer--;
            // Order: combat bookkeeping, companion upkeep (tamed only), then sleep.
            combatTick();
            if (isTame()) companionTick();
            sleepTick();
            // A ridden flier ignores gravity while airborne.
            if (spec().flier() && isVehicle() && getControllingPassenger() != null) setNoGravity(!onGround());
        }
    }

    /** Per-tick melee bookkeeping: queued assist strikes, the mount lunge hit and the rider's reach. */
    private void combatTick() {
        // A queued assist lands when its 5-tick countdown hits 0, if the target is still alive and
        // within 1.6 reach; either way the queue is emptied.
        if (assistCooldown > 0) assistCooldown--;
        if (assistTicks > 0 && --assistTicks == 0) {
            var target = assistTarget;
            assistTarget = null;
            if (target != null && target.isAlive() && BeastCombat.inReach(this, target, 1.6)) strike(target);
        }
        // A lunge hits the first mob it touches once and knocks it back.
        if (lunging > 0 && --lunging >= 0 && !lungeHit) {
            var box = attackBox().inflate(0.5);
            var rider = getControllingPassenger() instanceof net.minecraft.world.entity.player.Player p ? p : null;
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, box, e ->
                    e != this && e != rider && e.isAlive()
                            && !(e instanceof net.minecraft.world.entity.TamableAnimal tame && rider != null && tame.isOwnedBy(rider))
                            && !isAlliedTo(e)
                            && !(e instanceof net.minecraft.world.entity.player.Player p
                            && (p.isCreative() || p.isSpectator())))) {
                // A lunge deals 1.25 times attack damage; an attack of 8 gives 10.
                float hit = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.25F;
                var src = rider != null ? damageSources().mobAttack(this) : damageSources().mobAttack(this);
                if (target.hurt(src, hit)) {
                    // Knockback pushes the target along the mount's horizontal motion, and is
                    // skipped when the mount is nearly still.
                    var away = getDeltaMovement().multiply(1, 0, 1);
                    if (away.lengthSqr() > 1.0E-4) {
                        away = away.normalize();
                        target.knockback(0.9, -away.x, -away.z);
                    }
                    net.selnelix.tbatec.fx.Fx.impact(this, target.getBoundingBox().getCenter(), away,
                            net.selnelix.tbatec.fx.FxKind.HIT_SPARK, 0);
                    // A landing lunge triggers each ability's onAttack and a swing animation,
                    // marks the lunge spent and stops the search, so only one body is hit.
                    for (var ability : abilities) ability.onAttack(this, target);
                    lungeHit = true;
                    swingAttack();
                    break;
                }
            }
        }
        // MountReach is reapplied every 10 ticks to a controlling player and cleared as soon as
        // that player stops being the rider.
        var rider = getControllingPassenger() instanceof net.minecraft.world.entity.player.Player p ? p : null;
        if (reachRider != null && reachRider != rider) {
            MountReach.clear(reachRider);
            reachRider = null;
        }
        if (rider != null && tickCount % 10 == 0) {
            MountReach.apply(rider, this);
            reachRider = rider;
        }
    }

    /**
     * A new point is added only after the body moves more than 0.2 blocks (0.04 is 0.2 squared),
     * and the deque keeps the newest 400 points.
     */
    private void recordTrail() {
        Vec3 here = position();
        if (trail.isEmpty() || trail.peekFirst().distanceToSqr(here) > 0.04) {
            trail.addFirst(here);
            while (trail.size() > 400) trail.removeLast();
        }
    }

    /** Companion housekeeping: drop unwanted targets, grow loyalty slowly, enforce the guard post. */
    private void companionTick() {
        // A target is dropped every 10 ticks, but only when melee is allowed, so a busy ability
        // keeps its target until it finishes.
        var owner = getOwner();
        // Passive or sitting companions drop their target.
        if (getTarget() != null && (stance() == Companion.Stance.PASSIVE || isOrderedToSit())
                && canMelee() && tickCount % 10 == 0) {
            setTarget(null);
        }
        // Every 1200 ticks, an owner within 32 blocks earns the companion one loyalty point.
        if (tickCount % 1200 == 0 && owner != null && owner.distanceToSqr(this) < 32 * 32) {
            Companion.addLoyalty(this, 1);
        }
        // Every 20 ticks a guard restores its post and restriction, and walks back to the post's
        // centre when it has no target and has strayed 14 blocks or more.
        if (companionMode() == Companion.Mode.GUARD && tickCount % 20 == 0) {
            if (guardPos == null) guardPos = blockPosition();
            restrictTo(guardPos, 12);
            if (getTarget() == null && !guardPos.closerToCenterThan(position(), 14)) {
                navigation.moveTo(guardPos.getX() + 0.5, guardPos.getY(), guardPos.getZ() + 0.5, 1.1);
            }
        }
    }

    /** Model and hitbox scale: babies, evolved and elder forms, and companion growth. */
    public float bodyScale() {
        // Factors multiply; an evolved baby is 0.55 × 1.3 = 0.715 times the companion growth.
        return (isBaby() ? 0.55f : 1f) *
                (has(EVOLVED) ? 1.3f : 1f) * (has(ELDER) ? 1.1f : 1f) * Companion.growth(this);
    }

    /** Places the hit parts around the body and the body segments along the trail. */
    private void placeParts() {
        // (s, c) is the facing direction on the ground, taken from body yaw; each hit part sits
        // p[0] along that facing and p[1] up, all scaled by bodyScale.
        var sp = spec();
        float scale = bodyScale();
        float yawRad = yBodyRot * Mth.DEG_TO_RAD;
        double s = -Math.sin(yawRad);
        double c = Math.cos(yawRad);
        int limbs = sp.hitParts.size();
        for (int i = 0; i < limbs; i++) {
            float[] p = sp.hitParts.get(i);
            BeastPart part = parts[i];
            part.resize(p[2] * scale, p[3] * scale);
            part.follow(getX() + s * p[0] * scale, getY() + p[1] * scale, getZ() + c * p[0] * scale);
        }
        // Segments are laid by walking back along the trail from the current position, one every
        // spacing of path length, placed between trail points by linear interpolation; once the
        // trail runs out the chain extends straight behind the body.
        if (sp.bodySegments > 0) {
            double spacing = sp.bodySpacing * scale;
            Vec3 prev = position();
            double walked = 0;
            double wantAt = spacing;
            int placed = 0;
            Vec3 fallback = new Vec3(-s, 0, -c);
            Iterator<Vec3> it = trail.iterator();
            while (placed < sp.bodySegments) {
                Vec3 next = it.hasNext() ? it.next() : prev.add(fallback.scale(spacing));
                double d = next.distanceTo(prev);
                // A long stretch may hold several segments. With spacing 1, a first stretch of 0.6
                // and a second of 1.0, the first segment sits 0.4 into the second stretch.
                while (d > 1.0E-4 && walked + d >= wantAt && placed < sp.bodySegments) {
                    double f = (wantAt - walked) / d;
                    Vec3 pos = prev.lerp(next, f);
                    BeastPart part = parts[limbs + placed];
                    part.resize(sp.bodyDiameter * scale, sp.bodyDiameter * scale);
                    part.follow(pos.x, pos.y, pos.z);
                    placed++;
                    wantAt += spacing;
                }
                walked += d;
                prev = next;
                // When a stretch has no length and the trail is used up, the walk is pushed one
                // spacing backward so placement keeps going.
                if (d <= 1.0E-4 && !it.hasNext()) prev = prev.add(fallback.scale(spacing));
            }
        }
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) parts[i].setId(id + i + 1);
        }
    }

    @Override
    public boolean isMultipartEntity() {
        // Reports multipart status to NeoForge only for species that have parts.
        return parts.length > 0;
    }

    @Override
    public net.neoforged.neoforge.entity.PartEntity<?>[] getParts() {
        return parts;
    }

    @Override
    protected AABB getAttackBoundingBox() {
        AABB base = super.getAttackBoundingBox();
        var sp = spec();
        float h = Math.max(0, sp.visualLength * 0.5f - sp.width * 0.5f) * 0.7f * bodyScale();
        float v = Math.max(0, sp.visualHeight - sp.height) * 0.5f * bodyScale();
        return h > 0 || v > 0 ? base.inflate(h, v, h) : base;
    }

    /**
     * The render box, grown to cover the posed model and the body segments, which can reach well
     * past the hitbox.
     */
    public AABB getBoundingBoxForCulling() {
        var sp = spec();
        float scale = bodyScale();
        // Height grows upward only; horizontal reach covers the model and the segment chain.
        double grow = Math.max(sp.visualLength * 0.6f, sp.bodySegments * sp.bodySpacing) * scale;
        double up = Math.max(0F, sp.visualHeight - sp.height) * scale;
        AABB box = getBoundingBox();
        return grow > 0 || up > 0 ? box.inflate(grow, 0, grow).expandTowards(0, up, 0) : box;
    }

    /**
     * Client upkeep: ease the flight blend, add up the travel distance, record the trail, count
     * sit ticks, ease the head-look weight, then run the installed client hook.
     */
    private void clientTick() {
        flyAmountO = flyAmount;
        boolean airborne = spec().flier() && !onGround() && !isInSittingPose();
        // The blend closes 25% of the gap each tick, about 0.25, 0.44 and 0.58 after three
        // airborne ticks.
        flyAmount += ((airborne ? 1F : 0F) - flyAmount) * 0.25F;
        Vec3 now = position();
        travelO = travel;
        double dx = now.x - xo, dy = now.y - yo, dz = now.z - zo;
        double moved = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (moved < 4) travel += moved; // ignore teleports
        recordTrail();
        clientSitTicks = isInSittingPose() && !has(SLEEPING) ? clientSitTicks + 1 : 0;
        // Sleeping beasts stop turning their heads; a long sit eases the turn down.
        lookWeightO = lookWeight;
        // The look weight eases 12% per tick toward 0 while asleep, 0.45 after more than 600 sit
        // ticks, and 1 otherwise.
        float target = has(SLEEPING) ? 0f : clientSitTicks > RESTING_AFTER ? 0.45f : 1f;
        lookWeight += (target - lookWeight) * 0.12f;
        CLIENT_TICK.accept(this);
    }

    /** Client per-tick hook, installed by the client side. */
    public static java.util.function.Consumer<ManaBeast> CLIENT_TICK = beast -> {};
    /** Whether the loaded rig carries a clip; installed by the client side. */
    public static java.util.function.BiPredicate<ManaBeast, String> CLIPS = (beast, clip) -> true;
    /** Idle fidget clips for a beast's rig; empty until the client side installs a lookup. */
    public static java.util.function.Function<ManaBeast, java.util.List<String>> FIDGETS = beast -> java.util.List.of();
    /** A named clip's length in seconds; 2 until the client side installs a lookup. */
    public static java.util.function.ToDoubleBiFunction<ManaBeast, String> CLIP_SECONDS = (beast, clip) -> 2d;
    /** Whether the local player rides the entity; installed by the client side. */
    public static java.util.function.Predicate<net.minecraft.world.entity.Entity> RIDDEN_BY_LOCAL = entity -> false;

    /** Interpolated head-look weight: 0 means no turning, 1 full turning. */
    public float lookWeight(float partialTick) {
        // Interpolates between the previous and the current tick's weight.
        return Mth.lerp(partialTick, lookWeightO, lookWeight);
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (spec().swimmer()) breatheLikeAFish();
        for (var ability : abilities) ability.tick(this);
        if (spec().boss() && !isTame() && tickCount % 10 == 0) updateBossBar();
    }

    /** Swimmers breathe freely in water; on land they run out of air, dry out and flop about. */
    private void breatheLikeAFish() {
        // In water air stays full at 300; out of water it falls 1 per tick, so the first 2-point
        // hurt comes after 320 ticks and another every 20 ticks after that, since air resets to 0.
        if (isInWaterOrBubble()) {
            setAirSupply(300);
            return;
        }
        int air = getAirSupply() - 1;
        setAirSupply(air);
        if (air <= -20) {
            setAirSupply(0);
            hurt(damageSources().dryOut(), 2F);
        }
        // Beached: the whole body flops the way a landed fish does.
        if (onGround() && random.nextInt(12) == 0) {
            setDeltaMovement(getDeltaMovement().add(
                    (random.nextFloat() * 2F - 1F) * 0.05F, 0.4, (random.nextFloat() * 2F - 1F) * 0.05F));
            setOnGround(false);
            hasImpulse = true;
            playSound(SoundEvents.SALMON_FLOP, 0.8F, 1.2F);
        }
    }

    @Override
    public boolean canDrownInFluidType(net.neoforged.neoforge.fluids.FluidType type) {
        // Swimmers never drown and aren't pushed by flowing fluid.
        return !spec().swimmer() && super.canDrownInFluidType(type);
    }

    @Override
    public boolean isPushedByFluid() {
        return !spec().swimmer() && super.isPushedByFluid();
    }

    /** Removes every player from the boss bar. */
    public void clearBossBar() {
        if (bossEvent != null) bossEvent.removeAllPlayers();
    }

    /**
     * A player is removed beyond 64 blocks and added within 48, so the bar doesn't flicker at the
     * edge; everyone is removed once the beast has no target and hasn't been hurt for 200 ticks.
     */
    private void updateBossBar() {
        if (bossEvent == null) {
            bossEvent = new ServerBossEvent(getDisplayName(), BossEvent.BossBarColor.RED,
                    BossEvent.BossBarOverlay.NOTCHED_10);
        }
        bossEvent.setName(getDisplayName());
        bossEvent.setProgress(getHealth() / getMaxHealth());
        boolean engaged = getTarget() != null || getLastHurtByMobTimestamp() > tickCount - 200;
        // Loops over a copy, because players are removed from the bar during the loop.
        for (ServerPlayer player : java.util.List.copyOf(bossEvent.getPlayers())) {
            if (!engaged || player.distanceToSqr(this) > 64 * 64 || !player.isAlive()) {
                bossEvent.removePlayer(player);
            }
        }
        if (engaged) {
            for (ServerPlayer player : ((ServerLevel) level()).getPlayers(p -> p.distanceToSqr(this) < 48 * 48)) {
                bossEvent.addPlayer(player);
            }
        }
    }

    @Override
    public void stopSeenByPlayer(net.minecraft.server.level.ServerPlayer player) {
        // A player who stops tracking the beast loses its bar.
        super.stopSeenByPlayer(player);
        if (bossEvent != null) bossEvent.removePlayer(player);
    }

    @Override
    public void remove(RemovalReason reason) {
        // Clears the bar and lets abilities clean up before the entity is removed.
        if (bossEvent != null) bossEvent.removeAllPlayers();
        for (var ability : abilities) ability.onRemove(this);
        super.remove(reason);
    }

    // --- rest ---

    /** Whether it is this species' time to rest: night for day beasts, day for nocturnal ones. */
    public boolean restingHour() {
        // Night is day-time 12800 to 23199 of each 24000-tick day; a day-time of 30000 reduces to
        // 6000, which is day.
        long time = level().getDayTime() % 24000L;
        boolean night = time >= 12800 && time < 23200;
        // True when the species' nocturnal setting differs from night: a day beast rests at night,
        // a nocturnal one by day.
        return spec().nocturnal != night;
    }

    /** Wakes a sleeping beast. */
    public void wake() {
        if (has(SLEEPING)) {
            set(SLEEPING, false);
            napUntil = 0;
        }
    }

    /** Whether anything keeps the beast from sleeping: fighting, riding, hazards, love or its abilities. */
    private boolean restless() {
        // Being hurt by a mob within the last 600 ticks also counts, as does being an untamed boss
        // or an airborne flier.
        var sp = spec();
        return isVehicle() || isPassenger() || isInWaterOrBubble() || isInLava() || isOnFire()
                || isLeashed() || getTarget() != null || isAggressive() || has(BURROWED) || has(COCOON)
                || has(BREATHING) || has(CHARGING) || isInLove()
                || getLastHurtByMobTimestamp() > tickCount - 600 && getLastHurtByMob() != null
                || sp.boss() && !isTame() || sp.flier() && !onGround();
    }

    /** A non-owner player close enough to disturb the beast; sneaking players must come closer. */
    @Nullable
    private Player nearestWaker(double distance, double stealthDistance) {
        // Returns the first matching player in the level's list; sneaking players count only
        // within the smaller radius, and the owner never counts.
        for (Player player : level().players()) {
            if (player.isSpectator() || !player.isAlive()) continue;
            double reach = player.isShiftKeyDown() ? stealthDistance : distance;
            if (player.distanceToSqr(this) < reach * reach && !isOwnedBy(player)) return player;
        }
        return null;
    }

    /** Puts idle beasts to sleep: wild ones in their resting hours, tame ones beside a sleeping owner or
     * while sitting, and wakes them when the reason ends or something disturbs them. */
    private void sleepTick() {
        // A tame beast may sleep beside its owner when the owner sleeps within 20 blocks.
        boolean anchorAsleep = (isTame() ? getOwner() : null) instanceof Player owner
                && owner.isSleeping() && owner.distanceToSqr(this) < 20 * 20;
        boolean sitting = isTame() && companionMode() == Companion.Mode.STAY && isInSittingPose();
        sitTicks = sitting ? sitTicks + 1 : 0;
        if (has(SLEEPING)) {
            // Keep sleeping only while the reason to sleep holds and nothing disturbs the beast.
            boolean bedWorthy = !isTame() ? restingHour() && nearestWaker(4.5, 1.5) == null
                    : anchorAsleep || sitting && (restingHour() || napUntil > tickCount);
            if (!bedWorthy || restless()) {
                wake();
                return;
            }
            // While asleep it stops pathing and loses horizontal motion every tick, and the checks
            // for falling asleep below are skipped.
            getNavigation().stop();
            setDeltaMovement(getDeltaMovement().multiply(0, 1, 0));
            return;
        }
        // Falling asleep is checked once every 20 ticks, only on the ground and when nothing makes
        // the beast restless.
        if (tickCount % 20 != 0 || restless() || !onGround()) return;
        if (!isTame()) {
            // A wild beast dozes off with chance 1 in 12 per check during resting hours, when idle
            // and no player is within 10 blocks (5 sneaking).
            if (restingHour() && getNavigation().isDone() && nearestWaker(10, 5) == null
                    && random.nextInt(12) == 0) set(SLEEPING, true);
            return;
        }
        // A guarding companion doesn't sleep with its owner; others do so with chance 1 in 3 per
        // check.
        if (anchorAsleep && companionMode() != Companion.Mode.GUARD) {
            if (random.nextInt(3) == 0) set(SLEEPING, true);
            return;
        }
        if (sitting) {
            // A sitting companion sleeps with chance 1 in 6 during resting hours; otherwise, after
            // more than 2400 sit ticks, a nap starts with chance 1 in 90 per check and lasts 1200
            // to 2399 ticks.
            if (restingHour() && random.nextInt(6) == 0) {
                set(SLEEPING, true);
            } else if (sitTicks > 2400 && random.nextInt(90) == 0) {
                // A long sit can end in a nap of one to two minutes.
                napUntil = tickCount + 1200 + random.nextInt(1200);
                set(SLEEPING, true);
            }
        }
    }

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        // A sleeper ignores a new target unless it is the mob that last hurt it or is within 3
        // blocks; any target accepted wakes it first.
        if (target != null && has(SLEEPING) && target != getLastHurtByMob() && target.distanceToSqr(this) > 3 * 3) return;
        if (target != null) wake();
        super.setTarget(target);
    }

    /** Holds the beast still while it sleeps; {@link #sleepTick} sets and clears the flag. */
    static final class SleepGoal extends Goal {
        private final ManaBeast beast;

        SleepGoal(ManaBeast beast) {
            this.beast = beast;
            // Claiming movement, look and jump keeps goals that need them from running while the
            // flag is set.
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        @Override
        public boolean canUse() {
            // The default continue check calls canUse, so the goal lasts exactly as long as
            // SLEEPING is set.
            return beast.has(SLEEPING);
        }

        @Override
        public void start() {
            beast.getNavigation().stop();
        }
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // The swing animation starts only if none began in the last 8 ticks, so strike() and
        // assist swings aren't doubled.
        boolean hit = super.doHurtTarget(target);
        if (tickCount - swungAt > 8) swingAttack();
        // A blocked swing ripples on the shield; a clean hit sparks on the target.
        if (target instanceof Player player && player.isBlocking()) {
            net.selnelix.tbatec.fx.Fx.impact(this,
                    player.getEyePosition().add(player.getLookAngle().scale(0.6)).add(0, -0.4, 0),
                    player.getLookAngle(), net.selnelix.tbatec.fx.FxKind.SHIELD_RIPPLE, 0);
        } else if (hit) {
            var center = target.getBoundingBox().getCenter();
            net.selnelix.tbatec.fx.Fx.impact(this, center,
                    center.subtract(getEyePosition()).normalize(), net.selnelix.tbatec.fx.FxKind.HIT_SPARK, 0);
        }
        // Abilities react only to hits that land on a living target.
        if (hit && target instanceof LivingEntity living) {
            for (var ability : abilities) ability.onAttack(this, living);
        }
        return hit;
    }

    // --- hurt and death ---

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // A beast's own passengers can't hurt it.
        if (source.getEntity() != null && source.getEntity() != this && hasPassenger(source.getEntity())) return false;
        // On the client this returns false; damage is resolved on the server.
        if (level().isClientSide || isInvulnerableTo(source)) return false;
        // Burrowed beasts take only damage types tagged as bypassing invulnerability.
        if (has(BURROWED) && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        wake();
        for (var ability : abilities) {
            // Each ability may change the amount in turn; once it reaches 0 or less, the hit is
            // cancelled and later abilities aren't asked.
            amount = ability.onHurt(this, source, amount);
            if (amount <= 0) return false;
        }
        // Any blow breaks a disguise.
        if (disguise() > 0) setDisguise(0);
        if (rank().asuran()) {
            // Asuran ranks shrug off part of aetheric and magic damage.
            if (source.is(net.selnelix.tbatec.beast.ability.Abilities2.AETHERIC)) {
                // 10 aetheric damage becomes 5; 10 spell or witch-resisted damage becomes 6 below.
                amount *= 0.5F;
            } else if (net.selnelix.tbatec.spell.SpellDamage.isSpell(source)
                    || source.is(DamageTypeTags.WITCH_RESISTANT_TO)) {
                amount *= 0.6F;
            }
        }
        boolean hurt = super.hurt(source, amount);
        // Only the owner's own blows cost loyalty.
        if (hurt && isTame() && source.getEntity() instanceof LivingEntity attacker && isOwnedBy(attacker)) {
            // An owner's blow that lands costs 6 loyalty.
            Companion.addLoyalty(this, -6);
        }
        // Sparks on the side of the body facing the attacker; asuran beasts show an aether ping instead.
        if (hurt && !level().isClientSide && source.getEntity() != null && source.getEntity() != this) {
            // The direct entity, such as a projectile, is preferred so the spark appears on the
            // side it came from; the point lies 45% of the body width from the centre toward the
            // attacker's eyes.
            var attacker = source.getDirectEntity() != null ? source.getDirectEntity() : source.getEntity();
            net.minecraft.world.phys.Vec3 core = getBoundingBox().getCenter();
            net.minecraft.world.phys.Vec3 toward = attacker.getEyePosition().subtract(core).normalize();
            net.minecraft.world.phys.Vec3 struck = toward.scale(getBbWidth() * 0.45).add(core);
            net.selnelix.tbatec.fx.Fx.impact(this, struck,
                    attacker.getEyePosition().subtract(struck).normalize(),
                    rank().asuran() ? net.selnelix.tbatec.fx.FxKind.AETHER_PING
                            : net.selnelix.tbatec.fx.FxKind.HIT_SPARK, 0);
        }
        return hurt;
    }

    @Override
    public void awardKillScore(Entity killed, int score, DamageSource source) {
        super.awardKillScore(killed, score, source);
        // Tame beasts earn companion experience for non-player kills, and a loyalty point at most every
        // 400 ticks while the owner is near.
        if (isTame() && killed instanceof LivingEntity living && !(living instanceof Player)) {
            Companion.addXp(this, Companion.killXp(living));
            var owner = getOwner();
            if (owner != null && owner.distanceToSqr(this) < 24 * 24 && tickCount - lastKillLoyalty > 400) {
                lastKillLoyalty = tickCount;
                Companion.addLoyalty(this, 1);
            }
        }
        if (killed instanceof LivingEntity living) {
            for (var ability : abilities) ability.onKill(this, living);
        }
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        // Fliers and burrowers take no fall damage; the others take 60% of the usual multiplier.
        if (spec().flier() || spec().motion == BeastSpecies.Motion.BURROWER) return false;
        return super.causeFallDamage(distance, multiplier * 0.6f, source);
    }

    @Override
    public boolean onClimbable() {
        // A climber can climb only while pressed against a wall.
        return spec().motion == BeastSpecies.Motion.CLIMBER ? has(CLIMBING) : super.onClimbable();
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        // Wild, unevolved beasts don't attack their own type; any other case falls to the vanilla
        // check.
        if (target instanceof ManaBeast other && other.getType() == getType() && !has(EVOLVED) && !isTame()) {
            // Wild beasts leave their own kind alone, except a widow queen, which may attack kin that
            // are not targeting her.
            return spec().id.equals("widow_queen") && other.getTarget() != this;
        }
        return super.canAttack(target);
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        // A core drops only from a wild, uncorrupted beast recently hit by a player, at the rank's
        // drop chance.
        if (recentlyHit && !corrupted() && !isTame() && random.nextFloat() < rank().coreChance) {
            spawnAtLocation(new ItemStack(rank().core()));
        }
    }

    @Override
    protected void dropEquipment() {
        super.dropEquipment();
        // The chest comes back as an item along with its contents; saddle and harness drop either
        // way.
        if (hasChest()) {
            spawnAtLocation(Items.CHEST);
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                ItemStack stack = inventory.removeItemNoUpdate(i);
                if (!stack.isEmpty()) spawnAtLocation(stack);
            }
        }
        for (int i = 0; i < equipment.getContainerSize(); i++) {
            ItemStack stack = equipment.removeItemNoUpdate(i);
            if (!stack.isEmpty()) spawnAtLocation(stack);
        }
    }

    @Override
    protected int getBaseExperienceReward() {
        // Elder or evolved beasts give 1.6 times the species experience, cut to an int; 25 becomes
        // 40.
        return (int) (spec().xp * (has(ELDER) || has(EVOLVED) ? 1.6 : 1.0));
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType reason, @Nullable SpawnGroupData spawnData) {
        SpawnGroupData group = spawnData;
        var sp = spec();
        // The baby chance is supplied only when no group data arrives, so the vanilla spawn logic
        // rolls babies from it.
        if (group == null && sp.babyChance > 0) group = new AgeableMob.AgeableMobGroupData(sp.babyChance);
        SpawnGroupData out = super.finalizeSpawn(level, difficulty, reason, group);
        // Corruption wins over elder: it raises the rank by one with 1.8× health and 1.6× damage,
        // while elders get 1.5× and 1.35×.
        if (sp.corruptedChance > 0 && random.nextFloat() < sp.corruptedChance) {
            setVariant(VARIANT_CORRUPTED);
            setRank(sp.rank.up(1));
            boost(1.8, 1.6);
        } else if (reason != MobSpawnType.SPAWN_EGG && reason != MobSpawnType.BREEDING
                && BeastGlades.inHeart(getX(), getZ()) && random.nextFloat() < 0.25f
                && sp.rank.ordinal() < BeastClass.S.ordinal()) {
            // Natural spawns in the glade heart may come as elders, one rank up.
            set(ELDER, true);
            setRank(sp.rank.up(1));
            boost(1.5, 1.35);
        }
        // Health is filled last, so it matches any maximum the abilities changed.
        for (var ability : abilities) ability.onSpawn(this);
        setHealth(getMaxHealth());
        return out;
    }

    /** Scales a wild encounter up by a multiplicative factor on its health and attack. */
    public void boost(double healthFactor, double damageFactor) {
        // Each factor adds (factor − 1) times the base value; with a base of 40 health, 1.8 adds
        // 32 for 72. Two 1.5 boosts add up to 2.0×, not 2.25×.
        addModifier(Attributes.MAX_HEALTH, healthFactor - 1.0);
        addModifier(Attributes.ATTACK_DAMAGE, damageFactor - 1.0);
        setHealth(getMaxHealth());
    }

    private void addModifier(Holder<Attribute> attribute, double amount) {
        var instance = getAttribute(attribute);
        if (instance == null) return;
        // Pick the first unused numbered id, so repeated boosts don't collide.
        int k = instance.getModifiers().size();
        var id = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                ELDER_ID.getNamespace(), ELDER_ID.getPath() + "_" + k);
        while (instance.hasModifier(id)) id = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                ELDER_ID.getNamespace(), ELDER_ID.getPath() + "_" + (++k));
        instance.addPermanentModifier(new AttributeModifier(
                id, amount, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
    }

    /**
     * Base id for the boost modifiers; addModifier appends a number to it.
     */
    private static final net.minecraft.resources.ResourceLocation ELDER_ID = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("tbatec", "elder_beast");

    @Override
    public boolean removeWhenFarAway(double distanceSq) {
        // Owned, named, leashed, persistent or ridden beasts stay.
        return spec().despawns && !isTame() && !hasCustomName() && !isLeashed()
                && !isPersistenceRequired() && !isVehicle();
    }

    @Override
    protected boolean shouldDespawnInPeaceful() {
        // Only hostile species leave in peaceful difficulty.
        return spec().hostile();
    }

    @Override
    public int getMaxSpawnClusterSize() {
        // Never less than 1.
        return Math.max(1, spec().groupMax);
    }

    @Override
    protected Component getTypeName() {
        // Corrupted, evolved and elder forms get a titled name; the rank letter follows in its colour.
        String key = corrupted() ? "beast.tbatec.corrupted"
                : has(EVOLVED) ? spec().evolvedTitle
                : has(ELDER) ? "beast.tbatec.elder" : null;
        // The rank letter follows in square brackets, styled with the rank's colour.
        var base = Component.translatable(getType().getDescriptionId());
        Component named = key == null ? base : Component.translatable(key, base);
        var rank = rank();
        return Component.empty().append(named).append(" ")
                .append(Component.literal("[" + rank.letter() + "]").withStyle(rank.color));
    }

    // --- sounds ---

    @Override
    protected SoundEvent getAmbientSound() {
        // A disguised beast uses the sheep ambient sound.
        return disguise() > 0 ? SoundEvents.SHEEP_AMBIENT : BeastSpecies.sound(spec().ambientSound);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return BeastSpecies.sound(spec().hurtSound);
    }

    @Override
    protected SoundEvent getDeathSound() {
        return BeastSpecies.sound(spec().deathSound);
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState block) {
        SoundEvent step = BeastSpecies.sound(spec().stepSound);
        // Step volume grows with width; a width of 2 gives 0.35.
        if (step != null && !has(BURROWED)) playSound(step, 0.15F + spec().width * 0.1F, getVoicePitch());
    }

    @Override
    public float getVoicePitch() {
        // Evolved voices drop to 0.8 and babies rise by 1.4, plus a random offset of up to ±0.15.
        float base = spec().pitch * (has(EVOLVED) ? 0.8F : 1.0F);
        return (random.nextFloat() - random.nextFloat()) * 0.15F + base * (isBaby() ? 1.4F : 1.0F);
    }

    @Override
    protected float getSoundVolume() {
        // A width of 3 gives 1.4; the cap of 2.0 is reached at width 6.
        return 0.8F + Math.min(1.2F, spec().width * 0.2F);
    }

    // --- taming ---

    public boolean isFood(ItemStack stack) {
        // False for species without a taming food.
        return spec().tameFood != null && spec().tameFood.test(stack);
    }

    /** Whether the item is a beast core of at least this beast's rank. */
    private boolean bondsWith(ItemStack stack) {
        // Compares ordinals, so a core of equal or higher rank bonds.
        return stack.getItem() instanceof net.selnelix.tbatec.items.BeastCoreItem core
                && core.beastClass().ordinal() >= rank().ordinal();
    }

    /**
     * Abilities are asked first. A wild beast then handles subduing, taming and core messages; for
     * the owner the checks run in order: wake, menu, core, food, saddle, harness, chest, mount,
     * sit toggle. Other players get the vanilla handling.
     */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Abilities get first claim on the interaction.
        for (var ability : abilities) {
            var claimed = ability.interact(this, player, hand);
            if (claimed != null) return claimed;
        }
        ItemStack stack = player.getItemInHand(hand);
        var sp = spec();
        boolean remote = level().isClientSide;

        if (!isTame()) {
            // A core at most one rank below, offered to a beast at 20% health or less, binds it as a servant.
            BeastClass coreClass = stack.getItem() instanceof net.selnelix.tbatec.items.BeastCoreItem ci ? ci.beastClass() : null;
            // A core offered at 20% health or less can bind; a 100-health beast qualifies at 20.
            if (coreClass != null && !sp.untamable && getHealth() <= getMaxHealth() * 0.2f) {
                // A core one rank below is enough, but an asuran beast needs an asuran core; the
                // failure message names the lowest rank that works.
                if (coreClass.ordinal() >= rank().ordinal() - 1
                        && (!rank().asuran() || coreClass.asuran())) {
                    if (!remote) {
                        if (!player.getAbilities().instabuild) stack.shrink(1);
                        navigation.stop();
                        setTarget(null);
                        setLastHurtByMob(null);
                        Companion.bond(this, player, Companion.Contract.SERVANT);
                        level().broadcastEntityEvent(this, (byte) 7);
                    }
                    return InteractionResult.sidedSuccess(remote);
                }
                if (!remote) {
                    player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                            "message.tbatec.contract.core_too_weak", getDisplayName(),
                            (rank().asuran() ? rank().letter() : rank().up(-1).letter()))
                            .withStyle(net.minecraft.ChatFormatting.RED), true);
                }
                return InteractionResult.sidedSuccess(remote);
            }

            boolean food = sp.tameFood != null && sp.tameFood.test(stack);
            // A core bond skips both the tame-chance roll and the babies-only rule.
            boolean bond = (sp.coreBond || sp.tameable()) && bondsWith(stack);
            // Taming never works on a beast that is targeting this player.
            if (sp.tameable() && (food || bond) && (!sp.tameBabiesOnly || isBaby() || bond)
                    && getTarget() != player) {
                if (!player.getAbilities().instabuild) stack.shrink(1);
                if (!remote) {
                    // Event 6 shows the vanilla failed-taming smoke and event 7 the hearts.
                    if (!bond && !(random.nextFloat() < sp.tameChance)) {
                        level().broadcastEntityEvent(this, (byte) 6);
                        playAction(net.selnelix.tbatec.beast.BeastAction.EAT);
                    } else {
                        Companion.bond(this, player, Companion.Contract.EQUALS);
                        navigation.stop();
                        setTarget(null);
                        level().broadcastEntityEvent(this, (byte) 7);
                        playAction(net.selnelix.tbatec.beast.BeastAction.HAPPY);
                    }
                }
                return InteractionResult.sidedSuccess(remote);
            }

            // Otherwise a core only tells the player the beast must be subdued first.
            if (coreClass != null && !sp.untamable) {
                if (!remote) {
                    player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                            "message.tbatec.contract.subdue", getDisplayName())
                            .withStyle(net.minecraft.ChatFormatting.GRAY), true);
                }
                return InteractionResult.sidedSuccess(remote);
            }
            return super.mobInteract(player, hand);
        }

        if (!isOwnedBy(player)) {
            return super.mobInteract(player, hand);
        }

        // An empty-handed click wakes a sleeping companion.
        if (has(SLEEPING) && !player.isSecondaryUseActive() && stack.isEmpty()) {
            if (!remote) {
                wake();
                sitTicks = 0;
                playAction(net.selnelix.tbatec.beast.BeastAction.HAPPY);
            }
            return InteractionResult.sidedSuccess(remote);
        }

        // Shift-use opens the companion menu.
        if (player.isSecondaryUseActive()) {
            if (!remote && player instanceof ServerPlayer sp2) openCompanionMenu(sp2);
            return InteractionResult.sidedSuccess(remote);
        }

        // Feeding a core grows the companion.
        if (stack.getItem() instanceof net.selnelix.tbatec.items.BeastCoreItem core) {
            // The core is used up only when feedCore accepts it.
            if (!remote && Companion.feedCore(this, player, core.beastClass())) {
                wake();
                playAction(net.selnelix.tbatec.beast.BeastAction.EAT);
                if (!player.getAbilities().instabuild) stack.shrink(1);
            }
            return InteractionResult.sidedSuccess(remote);
        }

        if (isFood(stack)) {
            // Play the eating action whenever the food will be used.
            if (!remote && (isBaby() || getHealth() < getMaxHealth() || (getAge() == 0 && canFallInLove()))) {
                wake();
                playAction(net.selnelix.tbatec.beast.BeastAction.EAT);
            }
            // Babies age by the vanilla feeding amount and gain 2 loyalty; injured adults heal the
            // larger of 4 and 15% of max health, so a 60-health beast heals 9.
            if (isBaby()) {
                usePlayerItem(player, hand, stack);
                ageUp(getSpeedUpSecondsWhenFeeding(-getAge()), true);
                Companion.addLoyalty(this, 2);
                return InteractionResult.sidedSuccess(remote);
            }
            if (getHealth() < getMaxHealth()) {
                usePlayerItem(player, hand, stack);
                heal(Math.max(4, getMaxHealth() * 0.15f));
                Companion.addLoyalty(this, 1);
                return InteractionResult.sidedSuccess(remote);
            }
            // Breeding mode is entered only on the server, for a grown beast ready to mate.
            if (!remote && getAge() == 0 && canFallInLove()) {
                usePlayerItem(player, hand, stack);
                setInLove(player);
                Companion.addLoyalty(this, 1);
                return InteractionResult.SUCCESS;
            }
        }

        // Saddle, harness, chest.
        if (sp.rideable && !isBaby() && equipment.getItem(0).isEmpty() && stack.is(Items.SADDLE)) {
            if (!remote) {
                equipment.setItem(0, stack.copyWithCount(1));
                if (!player.getAbilities().instabuild) stack.shrink(1);
            }
            return InteractionResult.sidedSuccess(remote);
        }
        if (!isBaby() && equipment.getItem(1).isEmpty()
                && stack.getItem() instanceof net.selnelix.tbatec.beast.companion.BeastHarnessItem) {
            if (!remote) {
                equipment.setItem(1, stack.copyWithCount(1));
                if (!player.getAbilities().instabuild) stack.shrink(1);
            }
            return InteractionResult.sidedSuccess(remote);
        }
        // The chest is kept as a flag, not in the equipment slots.
        if (sp.chest && !isBaby() && !hasChest() && stack.is(Items.CHEST)) {
            if (!remote) {
                set(CHEST, true);
                this.playSound(SoundEvents.DONKEY_CHEST, 1.0F, 1.0F);
                if (!player.getAbilities().instabuild) stack.shrink(1);
            }
            return InteractionResult.sidedSuccess(remote);
        }

        // Mount up. Low-loyalty servants refuse half the time.
        if (isSaddled() && !isBaby() && !isVehicle()) {
            if (!remote) {
                if (contract() == Companion.Contract.SERVANT && loyalty() < 20 && random.nextFloat() < 0.5f) {
                    player.displayClientMessage(Component.translatable("message.tbatec.companion.refuses",
                            getDisplayName()).withStyle(ChatFormatting.RED), true);
                    playSound(getHurtSound(damageSources().generic()), 1.0F, 0.8F);
                    return InteractionResult.SUCCESS;
                }
                if (companionMode() != Companion.Mode.FOLLOW) setCompanionMode(Companion.Mode.FOLLOW);
                player.setYRot(getYRot());
                player.setXRot(getXRot());
                if (player.startRiding(this) && player instanceof ServerPlayer rider)
                    for (int slot = 0; slot < 2; slot++)   // the rider's HUD shows the moves still cooling down
                        net.selnelix.tbatec.beast.companion.CompanionPayloads.sendCooldown(rider, this, slot, mountMoveRemaining(slot));
            }
            return InteractionResult.sidedSuccess(remote);
        }

        // Any other interaction sits or stands the beast.
        toggleSit(player);
        return InteractionResult.sidedSuccess(remote);
    }

    public void openCompanionMenu(ServerPlayer player) {
        // Non-owners are turned away. The extra data gives the client menu the entity id and
        // whether the chest exists.
        if (!isOwnedBy(player)) return;
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new net.selnelix.tbatec.beast.companion.CompanionMenu(id, inv, this),
                getDisplayName()), buf -> {
            buf.writeVarInt(getId());
            buf.writeBoolean(hasChest());
        });
    }

    @Override
    protected void removePassenger(Entity passenger) {
        // The reach effect ends on dismount, not waiting for the next combatTick check.
        super.removePassenger(passenger);
        if (passenger instanceof net.minecraft.world.entity.player.Player rider) {
            if (!level().isClientSide) {
                MountReach.clear(rider);
                if (reachRider == rider) reachRider = null;
            }
        }
    }

    @Override
    public void openCustomInventoryScreen(Player player) {
        if (!level().isClientSide && player instanceof ServerPlayer sp && isOwnedBy(player)) {
            openCompanionMenu(sp);
        }
    }

    /** On the client, a beast ridden by the local player is not pickable (see {@link #RIDDEN_BY_LOCAL}). */
    @Override
    public boolean isPickable() {
        // Keeps the local rider from targeting its own mount on the client.
        return super.isPickable()
                && (!level().isClientSide || !RIDDEN_BY_LOCAL.test(this));
    }

    /** Toggles between sitting and following, and tells the player the new mode. */
    private void toggleSit(Player player) {
        if (!level().isClientSide) {
            // Any mode other than STAY, GUARD included, switches to STAY.
            Companion.Mode to = companionMode() == Companion.Mode.STAY ? Companion.Mode.FOLLOW : Companion.Mode.STAY;
            setCompanionMode(to);
            player.displayClientMessage(Component.translatable("message.tbatec.companion.mode",
                    getDisplayName(), to.label()), true);
        }
    }

    // --- breeding ---

    @Override
    public boolean canMate(Animal partner) {
        // Both partners must be tame, of the same type and in love.
        return partner != this && partner instanceof ManaBeast beast && beast.getType() == getType()
                && isTame() && beast.isTame() && isInLove() && beast.isInLove();
    }

    @Nullable
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // A child of an owned parent is bound to the same owner as an equal at level 1, with 90
        // loyalty, following.
        if (!(getType().create(level) instanceof ManaBeast child)) return null;
        var owner = getOwnerUUID();
        if (owner != null) {
            child.setOwnerUUID(owner);
            child.setTame(true, true);
            child.setContract(Companion.Contract.EQUALS);
            child.setCompanionLevel(1);
            child.setLoyalty(90);
            child.setCompanionMode(Companion.Mode.FOLLOW);
        }
        return child;
    }

    // --- riding ---

    @Nullable
    @Override
    public LivingEntity getControllingPassenger() {
        // Only a saddled beast lets a player in front steer it.
        if (isSaddled() && getFirstPassenger() instanceof Player player) return player;
        return super.getControllingPassenger();
    }

    @Override
    protected void tickRidden(Player player, Vec3 input) {
        // The mount takes the rider's yaw and half their pitch, and body and head snap to it with
        // no turn smoothing.
        super.tickRidden(player, input);
        // The mount faces where the rider looks.
        setRot(player.getYRot(), player.getXRot() * 0.5f);
        float yaw = getYRot();
        this.yHeadRot = yaw;
        this.yBodyRot = yaw;
        this.yRotO = yaw;
    }

    @Override
    protected Vec3 getRiddenInput(Player player, Vec3 raw) {
        // Strafing is halved and backing up quartered: full reverse input −1 becomes −0.25.
        float side = player.xxa * 0.5f;
        float forward = player.zza;
        // Backing up is slow.
        if (forward <= 0) forward *= 0.25f;
        // Airborne fliers climb or dive with the rider's pitch while moving forward.
        double vertical = 0;
        if (spec().flier() && !onGround()) {
            // Looking 30° up while moving fully forward gives −sin(−30°) × 1 × 1.4 = 0.7 climb.
            vertical = -Mth.sin(player.getXRot() * Mth.DEG_TO_RAD) * Math.max(0, forward) * 1.4;
        }
        return new Vec3(side, vertical, forward);
    }

    @Override
    protected float getRiddenSpeed(Player player) {
        // An airborne flier uses 55% of its flying speed, otherwise movement speed; both scale by
        // the species mount speed and by 1.35 while the rider sprints.
        return (float) ((spec().flier() && !onGround()
                ? getAttributeValue(Attributes.FLYING_SPEED) * 0.55
                : getAttributeValue(Attributes.MOVEMENT_SPEED)) * spec().mountSpeed
                * (player.isSprinting() ? 1.35 : 1.0));
    }

    @Override
    public boolean canSprint() {
        // Only saddled beasts can sprint.
        return isSaddled();
    }

    @Override
    public void travel(Vec3 motion) {
        // Water movement applies only on the side controlling the entity: 0.01 acceleration, 0.9
        // damping each tick, and a 0.005 sink without a target.
        if (spec().swimmer() && isControlledByLocalInstance() && isInWater()) {
            // Water movement: steer slowly, damp the speed, and sink a little without a target.
            moveRelative(0.01F, motion);
            move(MoverType.SELF, getDeltaMovement());
            setDeltaMovement(getDeltaMovement().scale(0.9));
            if (getTarget() == null) setDeltaMovement(getDeltaMovement().add(0, -0.005, 0));
            calculateEntityAnimation(false);
            return;
        }
        // Ridden fliers in the air move with their own damped flight.
        if (spec().flier() && !onGround() && getControllingPassenger() instanceof Player) {
            // The tick loop turns gravity off for a ridden airborne flier; the controlling side
            // applies damping here, and the other side only updates walk animation.
            if (isControlledByLocalInstance()) {
                moveRelative(getSpeed(), motion);
                move(MoverType.SELF, getDeltaMovement());
                setDeltaMovement(getDeltaMovement().scale(0.9));
            }
            calculateEntityAnimation(false);
            return;
        }
        super.travel(motion);
    }

    // --- seat ---

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dims, float scale) {
        // A species seat offset is scaled and turned with the body yaw; otherwise the rider sits
        // at the species' fraction of the body height.
        Vec3 seat = passenger instanceof Player ? BeastSeat.of(spec()) : null;
        if (seat != null) {
            float s = bodyScale();
            return new Vec3(0, seat.y * s, seat.z * s).yRot(-yBodyRot * Mth.DEG_TO_RAD);
        }
        return new Vec3(0.0, dims.height() * spec().seatHeight, 0.0);
    }

    // --- jumping ---

    public boolean canJump() {
        // Only a saddled beast takes charged jumps.
        return isSaddled();
    }

    public void handleStartJump(int strength) {
    }

    public void handleStopJump() {
    }

    /** A saddled flier springs up and turns off gravity; a grounded beast jumps by the charge. */
    @Override
    public void onPlayerJump(int jumpPower) {
        // Charge is 1.0 at power 90 or more, else 0.4 + 0.4 × power / 90; power 45 gives 0.6.
        if (!isSaddled()) return;
        float charge = jumpPower >= 90 ? 1.0f : 0.4f + 0.4f * jumpPower / 90f;
        var motion = getDeltaMovement();
        if (spec().flier()) {
            // A flier springs up by 0.55 + 0.5 × charge with gravity off; a grounded beast jumps
            // 0.45 + 0.45 × charge; an airborne non-flier keeps its motion.
            setDeltaMovement(motion.x, 0.55 + charge * 0.5, motion.z);
            setNoGravity(true);
        } else if (onGround()) {
            setDeltaMovement(motion.x, 0.45 + charge * 0.45, motion.z);
        }
        hasImpulse = true;
    }

    // --- persistence ---

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Short-lived action flags are removed before saving; rank is saved raw, so −1 survives a
        // reload.
        tag.putInt("BeastState", entityData.get(DATA_STATE) & ~(STALKING | CLIMBING | CHARGING | BREATHING | ROARING));
        tag.putInt("Variant", variant());
        tag.putInt("Heads", heads());
        tag.putInt("Rank", entityData.get(DATA_RANK));
        tag.putInt("Disguise", disguise());
        // Chest contents are written only while the chest flag is set.
        if (hasChest()) tag.put("Items", inventory.createTag(registryAccess()));
        CompoundTag abilityTags = new CompoundTag();
        // Keys are list indices, so createAbilities must build abilities in the same order for
        // saves to load back into the right ability.
        for (int i = 0; i < abilities.size(); i++) {
            CompoundTag t = new CompoundTag();
            abilities.get(i).save(t);
            if (!t.isEmpty()) abilityTags.put(String.valueOf(i), t);
        }
        tag.put("Abilities", abilityTags);

        // The harness tier isn't written; loading rebuilds it from the equipment.
        CompoundTag comp = new CompoundTag();
        comp.putInt("Contract", contract().ordinal());
        comp.putInt("Mode", companionMode().ordinal());
        comp.putInt("Stance", stance().ordinal());
        comp.putInt("Level", companionLevel());
        comp.putInt("Loyalty", loyalty());
        comp.putInt("Xp", companionXp);
        if (guardPos != null) comp.putLong("Guard", guardPos.asLong());
        tag.put("Companion", comp);
        CompoundTag gear = new CompoundTag();
        for (int i = 0; i < equipment.getContainerSize(); i++) {
            if (!equipment.getItem(i).isEmpty()) gear.put(String.valueOf(i), equipment.getItem(i).save(registryAccess()));
        }
        tag.put("Equipment", gear);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Restores all saved flags, SADDLED, CHEST and ARMORED included.
        entityData.set(DATA_STATE, tag.getInt("BeastState"));
        setVariant(tag.getInt("Variant"));
        // Heads and rank change only when saved; otherwise the synced defaults remain.
        if (tag.contains("Heads")) setHeads(tag.getInt("Heads"));
        if (tag.contains("Rank")) entityData.set(DATA_RANK, tag.getInt("Rank"));
        setDisguise(tag.getInt("Disguise"));
        if (tag.contains("Items")) inventory.fromTag(tag.getList("Items", 10), registryAccess());
        CompoundTag abilityTags = tag.getCompound("Abilities");
        for (int i = 0; i < abilities.size(); i++) {
            // A missing key gives an empty compound, which each ability receives.
            abilities.get(i).load(abilityTags.getCompound(String.valueOf(i)));
        }
        CompoundTag comp = tag.getCompound("Companion");
        // Contract, mode and stance ordinals are clamped to 0–2; a tame beast with no contract
        // becomes an equal, and the vanilla sit flag, read by the superclass, forces STAY.
        Companion.Contract keep = Companion.Contract.values()[
                Mth.clamp(comp.getInt("Contract"), 0, 2)];
        if (isTame() && keep == Companion.Contract.NONE) keep = Companion.Contract.EQUALS;
        Companion.Mode savedMode = isOrderedToSit() ? Companion.Mode.STAY
                : Companion.Mode.values()[Mth.clamp(comp.getInt("Mode"), 0, 2)];
        // Saves without these fields default to 60 loyalty and level 1 when tame, and 0 for both
        // when wild.
        int loyalty = comp.contains("Loyalty") ? comp.getInt("Loyalty") : isTame() ? 60 : 0;
        int level = comp.contains("Level") ? comp.getInt("Level") : isTame() ? 1 : 0;
        // Keeps the packed harness tier as it stands; equipmentChanged resets it below.
        companion(keep, savedMode, Companion.Stance.values()[
                        Mth.clamp(comp.getInt("Stance"), 0, 2)],
                harnessTier(), level, loyalty);
        companionXp = comp.getInt("Xp");
        guardPos = comp.contains("Guard") ? BlockPos.of(comp.getLong("Guard")) : null;
        // The restriction is restored only for a guard with a saved post.
        if (savedMode == Companion.Mode.GUARD && guardPos != null) {
            restrictTo(guardPos, 12);
        }
        // While this is set, the listener calls from setItem play no sounds and eject no riders; a
        // save with SADDLED but no equipment gets a saddle.
        loadingEquipment = true;
        if (tag.contains("Equipment")) {
            CompoundTag gear = tag.getCompound("Equipment");
            for (int i = 0; i < equipment.getContainerSize(); i++) {
                equipment.setItem(i, ItemStack.parseOptional(registryAccess(), gear.getCompound(String.valueOf(i))));
            }
        } else if (has(SADDLED)) {
            equipment.setItem(0, new ItemStack(Items.SADDLE));
        }
        loadingEquipment = false;
        // Runs once more after loading finishes, so the flags and harness tier match the final
        // equipment.
        equipmentChanged();
        // Level effects are applied after the companion word is restored.
        Companion.applyLevel(this);
    }

    // --- thin wrappers for abilities ---

    public net.minecraft.server.level.ServerLevel serverLevel() {
        // The cast holds only on the server.
        return (net.minecraft.server.level.ServerLevel) level();
    }

    public void sound(SoundEvent sound, float volume, float pitch) {
        // With no excluded player, everyone nearby hears the sound, in the hostile category.
        level().playSound(null, getX(), getY(), getZ(), sound, SoundSource.HOSTILE, volume, pitch);
    }

    public Vec3 eyes() {
        return getEyePosition();
    }

    public static net.minecraft.world.item.crafting.Ingredient ingredient(Item... items) {
        // Shorthand for building an Ingredient from items.
        return net.minecraft.world.item.crafting.Ingredient.of(items);
    }
}
