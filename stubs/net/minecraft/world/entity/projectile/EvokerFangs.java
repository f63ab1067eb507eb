// Stand-in for Minecraft's EvokerFangs (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;

public class EvokerFangs extends Entity implements TraceableEntity {
    private int warmupDelayTicks;
    private boolean sentSpikeEvent;
    private int lifeTicks = 22;
    private LivingEntity owner;
    private UUID ownerUUID;

    /**
     * Only this constructor is given, so nothing sets the owner except loading saved data;
     * Minecraft's fangs also take a position and a caster.
     */
    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) {
        super(type, level);
    }

    public LivingEntity getOwner() {
        if (owner == null && ownerUUID != null && level() instanceof ServerLevel serverLevel
                && serverLevel.getEntity(ownerUUID) instanceof LivingEntity living) owner = living;
        return owner;
    }

    @Override
    public void tick() {
        super.tick();
        // Returns at once on the client, where Minecraft's fangs run the bite animation and
        // particles.
        if (level().isClientSide()) return;
        if (--warmupDelayTicks < 0) {
            if (warmupDelayTicks == -8) {
                for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class,
                        getBoundingBox().inflate(0.2, 0.0, 0.2), e -> true)) dealDamageTo(target);
            }
            if (!sentSpikeEvent) {
                level().broadcastEntityEvent(this, (byte) 4);
                sentSpikeEvent = true;
            }
            if (--lifeTicks < 0) discard();
        }
    }

    private void dealDamageTo(LivingEntity target) {
        LivingEntity caster = getOwner();
        if (!target.isAlive() || target.isInvulnerable() || target == caster) return;
        if (caster == null) target.hurt(damageSources().magic(), 6.0F);
        else if (!caster.isAlliedTo(target)) target.hurt(damageSources().indirectMagic(this, caster), 6.0F);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        warmupDelayTicks = tag.getInt("Warmup");
        if (tag.hasUUID("Owner")) ownerUUID = tag.getUUID("Owner");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Warmup", warmupDelayTicks);
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
    }
}
