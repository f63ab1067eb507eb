// Stand-in for Minecraft's ItemEntity (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private int health = 5;
    private UUID thrower;
    private UUID target;
    public int lifespan = LIFETIME;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.getRandom().nextDouble() * 0.2 - 0.1, 0.2, level.getRandom().nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    @Override
    protected Component getTypeName() {
        return item.isEmpty() ? super.getTypeName() : Component.translatable(item.getDescriptionId());
    }

    public void setThrower(Entity entity) {
        this.thrower = entity == null ? null : entity.getUUID();
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    public void setPickUpDelay(int delay) {
        pickupDelay = delay;
    }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        // Minecraft also merges the item with matching nearby item entities during its tick.
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        // Minecraft pulls the item down by 0.04 each tick whenever it has gravity, and lifts it in
        // water or lava instead.
        if (!isNoGravity() && hasGroundBelow()) setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        else if (!hasGroundBelow()) setDeltaMovement(getDeltaMovement().multiply(1.0, 0.0, 1.0));
        Vec3 motion = getDeltaMovement();
        if (!onGround() || motion.horizontalDistanceSqr() > 1.0E-5 || (tickCount + getId()) % 4 == 0) {
            move(MoverType.SELF, motion);
            // Minecraft takes the friction of the block underneath, while this stub uses 0.6, a
            // normal block's value, for all ground.
            float friction = onGround() ? 0.6F * 0.98F : 0.98F;
            setDeltaMovement(getDeltaMovement().multiply(friction, 0.98, friction));
            if (onGround() && getDeltaMovement().y < 0.0) setDeltaMovement(getDeltaMovement().multiply(1.0, -0.5, 1.0));
        }
        if (age != -32768) age++;
        if (!level().isClientSide() && age >= lifespan) discard();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide()) return false;
        health = (int) (health - amount);
        if (health <= 0) discard();
        return true;
    }

    public void playerTouch(Player player) {
        if (level().isClientSide() || pickupDelay > 0) return;
        if (target != null && !target.equals(player.getUUID())) return;
        int count = item.getCount();
        ItemStack copy = item.copy();
        // Minecraft also awards the item-picked-up statistic here.
        if (player.getInventory().add(item)) {
            player.take(this, count - item.getCount());
            if (item.isEmpty()) discard();
        } else if (item.getCount() != copy.getCount()) {
            player.take(this, copy.getCount() - item.getCount());
        }
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Health", (short) health);
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        tag.putInt("Lifespan", lifespan);
        if (thrower != null) tag.putUUID("Thrower", thrower);
        if (target != null) tag.putUUID("Owner", target);
        if (!item.isEmpty()) tag.put("Item", item.save(registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        health = tag.getShort("Health");
        age = tag.getShort("Age");
        if (tag.contains("PickupDelay")) pickupDelay = tag.getShort("PickupDelay");
        if (tag.contains("Lifespan")) lifespan = tag.getInt("Lifespan");
        if (tag.hasUUID("Owner")) target = tag.getUUID("Owner");
        if (tag.hasUUID("Thrower")) thrower = tag.getUUID("Thrower");
        if (tag.contains("Item", 10))
            setItem(ItemStack.parse(registryAccess(), tag.getCompound("Item")).orElse(ItemStack.EMPTY));
        else setItem(ItemStack.EMPTY);
        if (item.isEmpty()) discard();
    }
}
