// Stand-in for GeckoLib's GeckoLibUtil (TBATEC build, stubs/): instance caches, plus the server-side frame the host runs for an
// animatable entity's controllers.
package software.bernie.geckolib.util;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animatable.instance.InstancedAnimatableInstanceCache;
import software.bernie.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.constant.DataTickets;

public final class GeckoLibUtil {
    private GeckoLibUtil() {
    }

    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
        return createInstanceCache(animatable, !(animatable instanceof GeoEntity));
    }

    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable, boolean singletonObject) {
        return singletonObject ? new SingletonAnimatableInstanceCache(animatable) : new InstancedAnimatableInstanceCache(animatable);
    }

    // Runs one frame of an entity's controllers without a model (no clip lengths known): each state handler runs and the
    // controllers keep the animation it picked. Seek time is the entity's tick plus the partial tick.
    public static <T extends Entity & GeoAnimatable> void processAnimations(T entity, float partialTick) {
        float limbSwing = 0.0F;
        float limbSwingAmount = 0.0F;
        if (entity instanceof LivingEntity living && living.isAlive() && !living.isPassenger()) {
            limbSwingAmount = Math.min(1.0F, living.walkAnimation.speed(partialTick));
            limbSwing = living.walkAnimation.position(partialTick);
        }
        Vec3 velocity = entity.getDeltaMovement();
        float avgVelocity = (float) ((Math.abs(velocity.x) + Math.abs(velocity.z)) / 2.0);
        AnimationState<T> state = new AnimationState<>(entity, limbSwing, limbSwingAmount, partialTick,
                avgVelocity >= 0.015F && limbSwingAmount != 0.0F);
        double tick = entity.getTick(entity) + partialTick;
        state.setData(DataTickets.TICK, tick);
        state.setData(DataTickets.ENTITY, entity);
        state.animationTick = tick;
        AnimatableManager<T> manager = entity.getAnimatableInstanceCache().getManagerForId(entity.getId());
        manager.processControllers(null, state, tick);
    }
}
