// Stand-in for GeckoLib's AnimatableManager (TBATEC build, stubs/): the controllers an animatable registered (through its
// registerControllers), with frame timing; processControllers runs each controller's state handler for one frame.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.Nullable;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/**
 * Unlike GeckoLib's manager, this one keeps only controllers and frame timing; it has no
 * per-instance data store or bone snapshots.
 */
public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> animationControllers;
    private double lastUpdateTime;
    private boolean isFirstTick = true;
    private double firstTickTime = -1;

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>(4));
        animatable.registerControllers(registrar);
        Map<String, AnimationController<T>> controllers = new LinkedHashMap<>(registrar.controllers().size());
        for (AnimationController<?> controller : registrar.controllers()) {
            controllers.put(controller.getName(), (AnimationController<T>) controller);
        }
        this.animationControllers = controllers;
    }

    // Runs one frame of every controller, in registration order.
    public void processControllers(@Nullable GeoModel<T> model, AnimationState<T> state, double seekTime) {
        for (AnimationController<T> controller : animationControllers.values()) {
            state.withController(controller);
            controller.process(model, state, seekTime);
        }
        finishFirstTick();
    }

    public double getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void updatedAt(double updateTime) {
        this.lastUpdateTime = updateTime;
    }

    public double getFirstTickTime() {
        return firstTickTime;
    }

    public void startedAt(double time) {
        this.firstTickTime = time;
    }

    public boolean isFirstTick() {
        return isFirstTick;
    }

    protected void finishFirstTick() {
        this.isFirstTick = false;
    }

    public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
        /**
         * Here add takes one controller per call, where GeckoLib's registrar accepts several at
         * once.
         */
        public ControllerRegistrar add(AnimationController<?> controller) {
            controllers.add(controller);
            return this;
        }
    }
}
