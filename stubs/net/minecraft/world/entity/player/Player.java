// Stand-in for Minecraft's Player (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.event.EventHooks;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    protected FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = createItemCooldowns();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    public int takeXpDelay;
    protected int attackStrengthTicker;
    private int enchantmentSeed;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1F)
                .add(Attributes.ATTACK_SPEED)
                .add(Attributes.LUCK)
                .add(Attributes.BLOCK_INTERACTION_RANGE, 4.5)
                .add(Attributes.ENTITY_INTERACTION_RANGE, 3.0)
                .add(Attributes.BLOCK_BREAK_SPEED)
                .add(Attributes.SNEAKING_SPEED);
    }

    protected ItemCooldowns createItemCooldowns() {
        return new ItemCooldowns();
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public abstract boolean isSpectator();

    public abstract boolean isCreative();

    public boolean isLocalPlayer() {
        return false;
    }

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    public double entityInteractionRange() {
        return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE);
    }

    /** Event 9: the server finished this player's use of an item, and the client finishes it too. */
    @Override
    public void handleEntityEvent(byte id) {
        // Other event ids are dropped here, whereas Minecraft's Player passes them on to its
        // parent handler.
        if (id == 9) completeUsingItem();
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void sendMerchantOffers(int containerId, MerchantOffers offers) {}

    public void displayClientMessage(Component message, boolean actionBar) {}

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    /**
     * This stub always gives the right arm, while Minecraft's Player reads the main arm from its
     * synced entity data.
     */
    @Override
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    // ---- ticking ----

    @Override
    public void tick() {
        EventHooks.firePlayerTickPre(this);
        super.tick();
        if (!level().isClientSide()) {
            if (containerMenu != null && containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
            foodData.tick(this);
        }
        attackStrengthTicker++;
        cooldowns.tick();
        if (takeXpDelay > 0) takeXpDelay--;
        EventHooks.firePlayerTickPost(this);
    }

    @Override
    public void aiStep() {
        inventory.tick();
        setSpeed((float) getAttributeValue(Attributes.MOVEMENT_SPEED));   // how fast the movement keys walk
        super.aiStep();
        if (getHealth() > 0.0F && !isSpectator()) {
            // Only item entities and experience orbs are touched here, while Minecraft's Player
            // calls playerTouch on every entity in this box, which also picks up arrows.
            List<Entity> touching = level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0), Entity::isAlive);
            for (Entity entity : touching) {
                if (entity instanceof ItemEntity item) item.playerTouch(this);
                else if (entity instanceof ExperienceOrb orb) orb.playerTouch(this);
            }
        }
    }

    @Override
    protected boolean isImmobile() {
        return super.isImmobile() || isSleeping();
    }

    /** A sneaking rider gets off its mount (on the server; the client learns it from there). */
    @Override
    public void rideTick() {
        if (!level().isClientSide() && isShiftKeyDown() && isPassenger()) {
            stopRiding();
            setShiftKeyDown(false);
            return;
        }
        super.rideTick();
    }

    public void take(Entity entity, int amount) {}

    // ---- combat ----

    public float getCurrentItemAttackStrengthDelay() {
        return (float) (1.0 / getAttributeValue(Attributes.ATTACK_SPEED) * 20.0);
    }

    public float getAttackStrengthScale(float adjust) {
        return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + adjust) / getCurrentItemAttackStrengthDelay()));
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    /**
     * This attack has no enchantment damage bonus, sweeping hit, sounds or critical-hit event, all
     * of which Minecraft's Player.attack includes.
     */
    public void attack(Entity target) {
        if (!CommonHooks.onPlayerAttackTarget(this, target)) return;
        if (!target.isAttackable() || target.skipAttackInteraction(this)) return;
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        DamageSource source = damageSources().playerAttack(this);
        float strength = getAttackStrengthScale(0.5F);
        damage *= 0.2F + strength * strength * 0.8F;
        resetAttackStrengthTicker();
        if (damage <= 0.0F) return;
        boolean strong = strength > 0.9F;
        float knockback = getAttributes().hasAttribute(Attributes.ATTACK_KNOCKBACK)
                ? (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK) : 0.0F;
        if (isSprinting() && strong) knockback += 1.0F;
        boolean critical = strong && fallDistance > 0.0F && !onGround() && !onClimbable() && !isInWater()
                && !hasEffect(MobEffects.BLINDNESS) && !isPassenger() && target instanceof LivingEntity && !isSprinting();
        if (critical) damage *= 1.5F;
        Vec3 targetMotion = target.getDeltaMovement();
        boolean hurt = target.hurt(source, damage);
        if (hurt) {
            if (knockback > 0.0F) {
                float yaw = getYRot() * ((float) Math.PI / 180.0F);
                if (target instanceof LivingEntity living) living.knockback(knockback * 0.5F, Math.sin(yaw), -Math.cos(yaw));
                else target.push(-Math.sin(yaw) * knockback * 0.5F, 0.1, Math.cos(yaw) * knockback * 0.5F);
                setDeltaMovement(getDeltaMovement().multiply(0.6, 1.0, 0.6));
                setSprinting(false);
            }
            setLastHurtMob(target);
            ItemStack weapon = getMainHandItem();
            if (target instanceof LivingEntity living && !weapon.isEmpty()) {
                if (weapon.hurtEnemy(living, this)) weapon.postHurtEnemy(living, this);
            }
            causeFoodExhaustion(0.1F);
        } else if (targetMotion != null) {
            target.setDeltaMovement(targetMotion);
        }
    }

    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        // For a spectator, Minecraft's Player first opens the menu of an entity that provides one,
        // but this stub just passes.
        if (isSpectator()) return InteractionResult.PASS;
        ItemStack stack = getItemInHand(hand);
        ItemStack copy = stack.copy();
        InteractionResult result = entity.interact(this, hand);
        if (result.consumesAction()) {
            if (abilities.instabuild && stack == getItemInHand(hand) && stack.getCount() < copy.getCount())
                stack.setCount(copy.getCount());
            return result;
        }
        if (!stack.isEmpty() && entity instanceof LivingEntity living) {
            if (abilities.instabuild) stack = copy;
            InteractionResult itemResult = stack.interactLivingEntity(this, living, hand);
            if (itemResult.consumesAction()) {
                if (stack.isEmpty() && !abilities.instabuild) setItemInHand(hand, ItemStack.EMPTY);
                return itemResult;
            }
        }
        return InteractionResult.PASS;
    }

    public void disableShield() {
        cooldowns.addCooldown(net.minecraft.world.item.Items.SHIELD, 100);
        stopUsingItem();
        level().broadcastEntityEvent(this, (byte) 30);
    }

    public void startFallFlying() {
        setFallFlying(true);
    }

    public void stopFallFlying() {
        setFallFlying(false);
    }

    /**
     * This is always true here, while Minecraft's Player returns false for a teammate when the
     * team disallows friendly fire.
     */
    public boolean canHarmPlayer(Player other) {
        return true;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable
                && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        if (abilities.invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        if (source.getEntity() instanceof Player other && !canHarmPlayer(other)) return false;
        // Minecraft's Player scales damage from difficulty-scaled sources for peaceful, easy and
        // hard before this step, but this stub does not.
        return amount == 0.0F ? false : super.hurt(source, amount);
    }

    @Override
    public boolean canBeSeenAsEnemy() {
        return !abilities.invulnerable && super.canBeSeenAsEnemy();
    }

    @Override
    protected void dropEquipment() {
        super.dropEquipment();
        // This drops everything even when the keepInventory game rule is on, while Minecraft's
        // Player checks that rule first.
        inventory.dropAll();
    }

    @Override
    protected int getBaseExperienceReward() {
        // Minecraft's Player gives no experience when keepInventory is on, but this stub ignores
        // the rule and withholds experience from creative-building players instead.
        return !abilities.instabuild && !isSpectator() ? Math.min(experienceLevel * 7, 100) : 0;
    }

    @Override
    protected boolean isAlwaysExperienceDropper() {
        return true;
    }

    // ---- food / experience ----

    public void causeFoodExhaustion(float exhaustion) {
        if (!abilities.invulnerable && !level().isClientSide()) foodData.addExhaustion(exhaustion);
    }

    public boolean canEat(boolean canAlwaysEat) {
        return abilities.invulnerable || canAlwaysEat || foodData.needsFood();
    }

    @Override
    public ItemStack eat(Level level, ItemStack stack, FoodProperties food) {
        foodData.eat(food);
        return super.eat(level, stack, food);
    }

    public void giveExperiencePoints(int amount) {
        experienceProgress += (float) amount / getXpNeededForNextLevel();
        totalExperience = Math.max(0, Math.min(Integer.MAX_VALUE, totalExperience + amount));
        while (experienceProgress < 0.0F) {
            float lost = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0F + lost / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        // Clamping at 0 first means the reset below never runs, so unlike Minecraft's Player a
        // drop below level 0 keeps progress and total experience, and no level-up sound plays.
        experienceLevel = Math.max(0, experienceLevel + levels);
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    // ---- items ----

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (retainOwnership) item.setThrower(this);
        if (throwRandomly) {
            float power = random.nextFloat() * 0.5F;
            float angle = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Math.sin(angle) * power, 0.2, Math.cos(angle) * power);
        } else {
            float pitch = getXRot() * ((float) Math.PI / 180.0F);
            float yaw = getYRot() * ((float) Math.PI / 180.0F);
            item.setDeltaMovement(-Math.sin(yaw) * Math.cos(pitch) * 0.3, -Math.sin(pitch) * 0.3 + 0.1,
                    Math.cos(yaw) * Math.cos(pitch) * 0.3);
        }
        if (!level().isClientSide()) {
            if (captureDrops() != null) captureDrops().add(item);
            else level().addFreshEntity(item);
        }
        return item;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            // No equip hook or equip sound runs here, unlike in Minecraft's Player.
            case MAINHAND -> inventory.setItem(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            case BODY -> {}
        }
    }

    @Override
    public boolean canSprint() {
        return true;
    }

    @Override
    protected float getFlyingSpeed() {
        return abilities.flying && !isPassenger() ? (isSprinting() ? abilities.getFlyingSpeed() * 2.0F
                : abilities.getFlyingSpeed()) : (isSprinting() ? 0.025999999F : 0.02F);
    }

    @Override
    public void travel(Vec3 input) {
        if (abilities.flying && !isPassenger()) {
            double dy = getDeltaMovement().y;
            super.travel(input);
            setDeltaMovement(getDeltaMovement().x, dy * 0.6, getDeltaMovement().z);
            resetFallDistance();
        } else {
            super.travel(input);
        }
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        if (abilities.mayfly) return false;
        return super.causeFallDamage(fallDistance, multiplier, source);
    }

    // ---- save / load ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Only these fields are saved, while Minecraft's Player also writes the ender chest
        // contents, score, spawn point and more.
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putFloat("XpP", experienceProgress);
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        tag.putInt("XpSeed", enchantmentSeed);
        foodData.addAdditionalSaveData(tag);
        abilities.addSaveData(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", 10));
        inventory.selected = tag.getInt("SelectedItemSlot");
        experienceProgress = tag.getFloat("XpP");
        experienceLevel = tag.getInt("XpLevel");
        totalExperience = tag.getInt("XpTotal");
        enchantmentSeed = tag.getInt("XpSeed");
        foodData.readAdditionalSaveData(tag);
        abilities.loadSaveData(tag);
    }
}
