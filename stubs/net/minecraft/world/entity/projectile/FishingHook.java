// Stand-in for Minecraft's FishingHook (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class FishingHook extends Projectile {
    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public Player getPlayerOwner() {
        return getOwner() instanceof Player player ? player : null;
    }

    @Override
    public void tick() {
        super.tick();
        Player owner = getPlayerOwner();
        // Unlike Minecraft, skips the check that the owner still holds a fishing rod.
        if (!level().isClientSide() && (owner == null || !owner.isAlive() || owner.distanceToSqr(this) > 1024.0)) discard();
    }
}
