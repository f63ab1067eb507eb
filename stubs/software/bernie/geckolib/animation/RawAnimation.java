// Stand-in for GeckoLib's RawAnimation (TBATEC build, stubs/): an ordered list of clip stages with their loop types.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class RawAnimation {
    private final List<Stage> animationList = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animationName) {
        return then(animationName, Animation.LoopType.DEFAULT);
    }

    public RawAnimation thenLoop(String animationName) {
        return then(animationName, Animation.LoopType.LOOP);
    }

    public RawAnimation thenPlayAndHold(String animation) {
        return then(animation, Animation.LoopType.HOLD_ON_LAST_FRAME);
    }

    public RawAnimation then(String animationName, Animation.LoopType loopType) {
        animationList.add(new Stage(animationName, loopType));
        return this;
    }

    public List<Stage> getAnimationStages() {
        return animationList;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof RawAnimation other && animationList.equals(other.animationList);
    }

    @Override
    public int hashCode() {
        return animationList.hashCode();
    }

    @Override
    public String toString() {
        return "RawAnimation" + animationList;
    }

    public record Stage(String animationName, Animation.LoopType loopType, int additionalTicks) {
        public static final String WAIT = "internal.wait";

        /**
         * Every stage the builder methods here add has zero additional ticks; GeckoLib's
         * RawAnimation also has thenWait, which adds a WAIT stage with a tick count.
         */
        public Stage(String animationName, Animation.LoopType loopType) {
            this(animationName, loopType, 0);
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj || obj instanceof Stage other && Objects.equals(animationName, other.animationName)
                    && loopType == other.loopType && additionalTicks == other.additionalTicks;
        }

        @Override
        public int hashCode() {
            return Objects.hash(animationName, System.identityHashCode(loopType), additionalTicks);
        }

        @Override
        public String toString() {
            String loop = loopType == Animation.LoopType.LOOP ? "loop" : loopType == Animation.LoopType.PLAY_ONCE ? "once"
                    : loopType == Animation.LoopType.HOLD_ON_LAST_FRAME ? "hold" : loopType == Animation.LoopType.DEFAULT ? "default" : "custom";
            return animationName + "(" + loop + (additionalTicks > 0 ? ", " + additionalTicks + " ticks" : "") + ")";
        }
    }
}
