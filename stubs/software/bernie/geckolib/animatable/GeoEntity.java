// Stand-in for GeckoLib's GeoEntity (TBATEC build, stubs/): an animatable entity; its tick is the entity's tickCount.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.constant.dataticket.DataTicket;

public interface GeoEntity extends GeoAnimatable {
    @Override
    default double getTick(Object entity) {
        return ((Entity) entity).tickCount;
    }

    @Nullable
    default <D> D getAnimData(DataTicket<D> dataTicket) {
        return getAnimatableInstanceCache().getManagerForId(((Entity) this).getId()).getData(dataTicket);
    }

    default <D> void setAnimData(DataTicket<D> dataTicket, D data) {
        getAnimatableInstanceCache().getManagerForId(((Entity) this).getId()).setData(dataTicket, data);
    }

    // Server-side stand-in for GeckoLib's synced trigger: the named controller is restarted on the given clip stage list.
    default void triggerAnim(@Nullable String controllerName, String animName) {
        AnimatableManager<GeoAnimatable> manager = getAnimatableInstanceCache().getManagerForId(((Entity) this).getId());
        for (AnimationController<GeoAnimatable> controller : manager.getAnimationControllers().values()) {
            if (controllerName == null || controllerName.equals(controller.getName())) {
                controller.forceAnimationReset();
                controller.setAnimation(software.bernie.geckolib.animation.RawAnimation.begin().thenPlay(animName));
            }
        }
    }
}
