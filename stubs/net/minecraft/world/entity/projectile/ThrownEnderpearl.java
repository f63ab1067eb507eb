// Stand-in for Minecraft's ThrownEnderpearl (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class ThrownEnderpearl extends ThrowableItemProjectile {
    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
        super(type, level);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        result.getEntity().hurt(damageSources().thrown(this, getOwner()), 0.0F);
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (level().isClientSide() || isRemoved()) return;
        Entity owner = getOwner();
        if (owner instanceof ServerPlayer player && player.level() == level() && !player.hasDisconnected()) {
            // Unlike the game, no portal particles show and there is no chance to spawn an
            // endermite.
            if (player.isPassenger()) player.stopRiding();
            player.teleportTo(getX(), getY(), getZ());
            player.resetFallDistance();
            player.hurt(damageSources().fall(), 5.0F);
        } else if (owner != null) {
            owner.teleportTo(getX(), getY(), getZ());
            owner.resetFallDistance();
        }
        discard();
    }
}
