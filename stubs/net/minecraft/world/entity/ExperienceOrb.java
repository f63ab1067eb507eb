// Stand-in for Minecraft's ExperienceOrb (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * XP orb that drifts toward the nearest player within 8 blocks and pays its value on touch. Unlike
 * in Minecraft, award never merges new orbs into existing ones.
 */
public class ExperienceOrb extends Entity {
    private int age;
    private int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        setYRot((float) (random.nextDouble() * 360.0));
        this.value = value;
    }

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int value = getExperienceValue(amount);
            amount -= value;
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, value));
        }
    }

    public static int getExperienceValue(int amount) {
        if (amount >= 2477) return 2477;
        if (amount >= 1237) return 1237;
        if (amount >= 617) return 617;
        if (amount >= 307) return 307;
        if (amount >= 149) return 149;
        if (amount >= 73) return 73;
        if (amount >= 37) return 37;
        if (amount >= 17) return 17;
        if (amount >= 7) return 7;
        return amount >= 3 ? 3 : 1;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        Player nearest = level().getNearestPlayer(this, 8.0);
        if (nearest != null && !nearest.isSpectator() && nearest.isAlive()) {
            if (nearest.distanceToSqr(this) < 1.0 || nearest.getBoundingBox().inflate(0.5).intersects(getBoundingBox())) {
                playerTouch(nearest);
                return;
            }
            Vec3 to = new Vec3(nearest.getX() - getX(), nearest.getEyeY() / 2.0 + nearest.getY() / 2.0 - getY(),
                    nearest.getZ() - getZ());
            double closeness = 1.0 - Math.sqrt(to.lengthSqr()) / 8.0;
            setDeltaMovement(getDeltaMovement().add(to.normalize().scale(closeness * closeness * 0.1)));
        }
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (++age >= 6000) discard();
    }

    /**
     * Minecraft pays out only while the player's takeXpDelay is 0; this stub pays on every touch.
     */
    public void playerTouch(Player player) {
        if (level().isClientSide() || isRemoved()) return;
        player.takeXpDelay = 2;
        player.giveExperiencePoints(value);
        discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        value = tag.getShort("Value");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Age", (short) age);
        tag.putShort("Value", (short) value);
    }
}
