// Stand-in for Minecraft's ThrownExperienceBottle (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class ThrownExperienceBottle extends ThrowableItemProjectile {
    public ThrownExperienceBottle(EntityType<? extends ThrownExperienceBottle> type, Level level) {
        super(type, level);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.07;
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // No splash particles or sound here; the game fires a level event first.
        if (level() instanceof ServerLevel serverLevel) {
            ExperienceOrb.award(serverLevel, position(), 3 + random.nextInt(5) + random.nextInt(5));
            discard();
        }
    }
}
