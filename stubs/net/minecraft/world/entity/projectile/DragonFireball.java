// Stand-in for Minecraft's DragonFireball (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class DragonFireball extends AbstractHurtingProjectile {
    public DragonFireball(EntityType<? extends DragonFireball> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean shouldBurn() {
        return false;
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (result.getType() == HitResult.Type.ENTITY && ((net.minecraft.world.phys.EntityHitResult) result).getEntity() == getOwner())
            return;
        if (level().isClientSide()) return;
        Entity owner = getOwner();
        // Deals direct magic damage here instead of leaving the lingering harming cloud that
        // Minecraft's dragon fireball spawns.
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(4.0, 2.0, 4.0),
                e -> e != owner)) {
            if (living.distanceToSqr(this) < 16.0)
                living.hurt(damageSources().indirectMagic(this, owner), 6.0F);
        }
        discard();
    }
}
