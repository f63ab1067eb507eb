/*
 * Defines a guard mob whose way of fighting follows what it holds. The constructor adds two
 * server-side combat goals: a ranged one that runs only while the main hand holds a bow, and a
 * melee one that runs otherwise, so changing the weapon changes the behavior without rebuilding
 * any goals. On spawn, finalizeSpawn rolls a synced variant, asks PeopleIndex for the kit of this
 * entity type and variant, and passes it to KinKits to equip. The variant is saved to NBT and
 * restored from it, while the race is fixed at construction and sets stats, chase speed and voice
 * pitch.
 */
package net.selnelix.tbatec.kin;

import javax.annotation.Nullable;

import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.origin.Race;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The soldier of the kin. Fights with a bow when holding one, otherwise in melee;
 * stats depend on the race. {@code personType} is the entity type's registry path.
 */
public class KinGuard extends PathfinderMob implements RangedAttackMob, Person {

    /**
     * Synced int holding the variant, defined as 0. It is rolled in finalizeSpawn and wrapped back
     * into range on load.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(KinGuard.class, EntityDataSerializers.INT);

    /**
     * Set per instance by the constructor and never written to NBT, so a reloaded guard gets its
     * race again from whatever constructs it.
     */
    private final Race race;
    private final PersonState personState = new PersonState();
    /**
     * GeckoLib cache bound to this entity and returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public KinGuard(EntityType<? extends KinGuard> type, Level level, Race race) {
        super(type, level);
        this.race = race;
        this.xpReward = 5;
        // Both combat goals share priority 2 and are gated on opposite values of archer(), so only
        // one of them can start at a time. The ranged goal moves at speed 1.0, attacks every 22
        // ticks and has a 16-block range.
        if (!level.isClientSide) {
            goalSelector.addGoal(2, new RangedAttackGoal(this, 1.0, 22, 16.0f) {
                @Override public boolean canUse() { return archer() && super.canUse(); }
                // Also checked while the goal runs, so losing the bow mid-fight ends ranged
                // attacks. The melee goal overrides only canUse, so picking up a bow does not stop
                // a melee chase already under way.
                @Override public boolean canContinueToUse() {
                    return archer() && super.canContinueToUse();
                }
            });
            // Dwarves chase at a 1.1 speed modifier and every other race at 1.2. The true argument
            // keeps the chase going while the target is out of sight.
            goalSelector.addGoal(2, new MeleeAttackGoal(this, race == Race.DWARF ? 1.1 : 1.2, true) {
                @Override public boolean canUse() { return !archer() && super.canUse(); }
            });
        }
    }

    /**
     * Humans get their own builder, and every other race falls into the second one, where only
     * DWARF gets the heavy values. An elf, for example, gets 30 health, 0.32 speed, 4 damage and 6
     * armor. Follow range is 32 in every case.
     */
    public static AttributeSupplier.Builder createAttributes(Race r) {
        boolean dwarf = r == Race.DWARF;
        if (r == Race.HUMAN) {
            return Mob.createMobAttributes()
                    .add(Attributes.MAX_HEALTH, 36.0)
                    .add(Attributes.MOVEMENT_SPEED, 0.30)
                    .add(Attributes.ATTACK_DAMAGE, 6.0)
                    .add(Attributes.ARMOR, 15.0)
                    .add(Attributes.ARMOR_TOUGHNESS, 2.0)
                    .add(Attributes.KNOCKBACK_RESISTANCE, 0.4)
                    .add(Attributes.FOLLOW_RANGE, 32.0);
        }
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, dwarf ? 40.0 : 30.0)
                .add(Attributes.MOVEMENT_SPEED, dwarf ? 0.27 : 0.32)
                .add(Attributes.ATTACK_DAMAGE, dwarf ? 7.0 : 4.0)
                .add(Attributes.ARMOR, dwarf ? 14.0 : 6.0)
                .add(Attributes.ARMOR_TOUGHNESS, dwarf ? 2.0 : 0.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, dwarf ? 0.6 : 0.1)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    public Race race() { return race; }

    @Override public int variant() { return entityData.get(DATA_VARIANT); }
    /**
     * Uses only the path of the registry key, so the namespace is dropped.
     */
    @Override public String personType() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(getType()).getPath();
    }
    @Override public Person.PersonState personState() { return personState; }
    /**
     * True only for the "rapier" and "spear" kit names.
     */
    @Override public boolean thrusts() {
        String k = kit();
        return k.equals("rapier") || k.equals("spear");
    }

    /** This guard's kit name, looked up by person type and variant. */
    public String kit() { return PeopleIndex.kit(personType(), variant()); }

    /**
     * Checks the main hand only, and only for the vanilla bow item.
     */
    boolean archer() { return getMainHandItem().is(Items.BOW); }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        PersonAnimations.register(this, controllers);
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_VARIANT, 0);
    }

    /**
     * Mob's constructor calls this before the race field is assigned, which is why the
     * race-dependent combat goals are added in KinGuard's own constructor. Lower numbers take
     * priority: floating at 0 wins over combat at 2, and combat wins over returning home at 4.
     */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(4, new MoveTowardsRestrictionGoal(this, 0.8));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.6));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // Retaliates against whoever hurts it, except other KinGuards and KinVillagers.
        targetSelector.addGoal(1, new HurtByTargetGoal(this, KinGuard.class, KinVillager.class)
                .setAlertOthers(KinGuard.class));
        // Checks for targets on a random interval of 5, needs line of sight but not a reachable
        // path, and skips creepers and other guards.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Mob.class, 5, true, false,
                e -> e instanceof Enemy && !(e instanceof Creeper) && !(e instanceof KinGuard)));
        // only hostile, untamed beasts are targeted
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<ManaBeast>(
                this, ManaBeast.class, 5, true, false, e -> e instanceof ManaBeast b
                && b.spec().hostile() && !b.isTame()));
    }

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType spawnType, @Nullable SpawnGroupData data) {
        // The variant must be set before kit() is called below, because the kit lookup uses it.
        // nextInt gives a value in [0, variants), and it throws if the count is not positive.
        entityData.set(DATA_VARIANT, random.nextInt(PeopleIndex.variants(personType())));
        // Sets a home of radius 32 around the spawn point, which MoveTowardsRestrictionGoal walks
        // the guard back to.
        restrictTo(blockPosition(), 32);
        setPersistenceRequired();
        KinKits.equip(this, kit(), race);
        for (EquipmentSlot slot : EquipmentSlot.values()) setDropChance(slot, 0.02f);
        return super.finalizeSpawn(level, difficulty, spawnType, data);
    }

    // ---- combat ----

    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        // Aims at one third of the target's height and lifts the aim by 0.2 for each block of
        // horizontal distance to make an arc. At 10 blocks away, 2.0 is added to dy. The arrow is
        // built from a fresh arrow stack, so no ammunition is used up.
        ItemStack bow = getItemInHand(ProjectileUtil.getWeaponHoldingHand(this, Items.BOW));
        AbstractArrow arrow = ProjectileUtil.getMobArrow(this, new ItemStack(Items.ARROW), power, bow);
        double dx = target.getX() - getX();
        double dy = target.getY(0.3333) - arrow.getY();
        double dz = target.getZ() - getZ();
        double d = Math.sqrt(dx * dx + dz * dz);
        arrow.shoot(dx, dy + d * 0.2, dz, 1.7f, 6.0f);
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;   // fired arrows can't be picked up
        // The pitch is 1 divided by a value from 0.8 to 1.2, so it falls between about 0.83 and
        // 1.25.
        playSound(SoundEvents.SKELETON_SHOOT, 1.0f, 1.0f / (getRandom().nextFloat() * 0.4f + 0.8f));
        level().addFreshEntity(arrow);
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // The arm swing plays on every melee attempt, even when super reports that no damage
        // landed.
        swing(InteractionHand.MAIN_HAND);
        return super.doHurtTarget(target);
    }

    /**
     * Never despawns because of distance, which works alongside setPersistenceRequired in
     * finalizeSpawn.
     */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return false; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Variant", variant());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // floorMod keeps a stored value inside [0, variants). With 5 variants, a saved 7 becomes 2
        // and a saved -1 becomes 4. A missing tag reads as 0, and a variant count of 0 throws
        // ArithmeticException.
        entityData.set(DATA_VARIANT, Math.floorMod(tag.getInt("Variant"), PeopleIndex.variants(personType())));
    }

    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.VINDICATOR_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.VINDICATOR_DEATH; }

    @Override
    public float getVoicePitch() {
        // Dwarves speak at 0.75 of the base pitch and every other race at 1.2.
        return super.getVoicePitch() * (race == Race.DWARF ? 0.75f : 1.2f);
    }
}
