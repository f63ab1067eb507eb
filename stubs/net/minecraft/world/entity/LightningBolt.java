// Stand-in for Minecraft's LightningBolt (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Bolt that flashes, then discards itself, calling thunderHit once per nearby living entity.
 * Unlike Minecraft, it sets no fire and plays no thunder sound.
 */
public class LightningBolt extends Entity {
    private int life = 2;
    private int flashes;
    private boolean visualOnly;
    private final Set<Entity> hitEntities = new HashSet<>();

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.flashes = random.nextInt(3) + 1;
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    @Override
    public void tick() {
        super.tick();
        life--;
        if (life < 0) {
            if (flashes == 0) {
                discard();
            } else if (life < -random.nextInt(10)) {
                flashes--;
                life = 1;
            }
        }
        if (life >= 0 && !visualOnly && level() instanceof ServerLevel serverLevel) {
            List<Entity> struck = level().getEntities(this, getBoundingBox().inflate(3.0, 6.0, 3.0), Entity::isAlive);
            for (Entity entity : struck) {
                if (hitEntities.add(entity)) entity.thunderHit(serverLevel, this);
            }
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}
}
