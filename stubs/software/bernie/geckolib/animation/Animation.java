// Stand-in for GeckoLib's Animation (TBATEC build, stubs/): a baked clip's name, length in ticks and default loop type.
package software.bernie.geckolib.animation;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import software.bernie.geckolib.animatable.GeoAnimatable;

/**
 * In this stub a clip has only a name, length and loop type; GeckoLib's Animation also carries the
 * bone animations and keyframe data.
 */
public record Animation(String name, double length, LoopType loopType) {
    @FunctionalInterface
    public interface LoopType {
        LoopType DEFAULT = (animatable, controller, currentAnimation) -> currentAnimation.loopType().shouldPlayAgain(animatable, controller, currentAnimation);
        LoopType PLAY_ONCE = (animatable, controller, currentAnimation) -> false;
        LoopType HOLD_ON_LAST_FRAME = (animatable, controller, currentAnimation) -> {
            controller.animationState = AnimationController.State.PAUSED;
            return true;
        };
        LoopType LOOP = (animatable, controller, currentAnimation) -> true;

        boolean shouldPlayAgain(GeoAnimatable animatable, AnimationController<? extends GeoAnimatable> controller, Animation currentAnimation);

        /**
         * Only the names in the switch are known here, and any other name gives PLAY_ONCE;
         * GeckoLib also looks up loop types registered by name.
         */
        static LoopType fromJson(JsonElement json) {
            if (json == null || !json.isJsonPrimitive()) return PLAY_ONCE;
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) return primitive.getAsBoolean() ? LOOP : PLAY_ONCE;
            if (primitive.isString()) {
                return switch (primitive.getAsString()) {
                    case "true", "loop" -> LOOP;
                    case "hold_on_last_frame" -> HOLD_ON_LAST_FRAME;
                    default -> PLAY_ONCE;
                };
            }
            return PLAY_ONCE;
        }
    }
}
