// Stand-in for GeckoLib's AnimationController (TBATEC build, stubs/): one animation channel. Each process() call runs the state
// handler, which picks a RawAnimation; the controller queues its stages (clip lengths from the model's baked animations when a
// model is given, else unknown clips count as zero-length), transitions, loops, holds or finishes them against the seek time.
package software.bernie.geckolib.animation;

import java.util.LinkedList;
import java.util.Queue;
import java.util.function.Function;
import org.jetbrains.annotations.Nullable;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected Queue<AnimationProcessor.QueuedAnimation> animationQueue = new LinkedList<>();
    protected boolean isJustStarting;
    protected boolean needsAnimationReload;
    protected boolean shouldResetTick;
    private boolean justStartedTransition;
    private boolean justStopped = true;
    protected double transitionLength;
    @Nullable
    protected RawAnimation currentRawAnimation;
    @Nullable
    protected AnimationProcessor.QueuedAnimation currentAnimation;
    State animationState = State.STOPPED;
    protected double tickOffset;
    protected Function<T, Double> animationSpeedModifier = animatable -> 1.0;
    @Nullable
    private GeoModel<T> lastModel;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public AnimationController<T> setAnimationSpeedHandler(Function<T, Double> speedModFunction) {
        this.animationSpeedModifier = speedModFunction;
        return this;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public RawAnimation getCurrentRawAnimation() {
        return currentRawAnimation;
    }

    public boolean hasAnimationFinished() {
        return currentRawAnimation != null && animationState == State.STOPPED;
    }

    public AnimationController<T> transitionLength(int ticks) {
        this.transitionLength = ticks;
        return this;
    }

    public void forceAnimationReset() {
        this.needsAnimationReload = true;
    }

    public void stop() {
        this.animationState = State.STOPPED;
    }

    public void setAnimation(@Nullable RawAnimation rawAnimation) {
        if (rawAnimation == null || rawAnimation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        if (!needsAnimationReload && rawAnimation.equals(currentRawAnimation)) return;
        // With no model seen yet, this stub still queues the stages through
        // AnimationProcessor.unbakedQueue. GeckoLib instead stops the controller when it has no
        // last model to build the queue from.
        Queue<AnimationProcessor.QueuedAnimation> queue = lastModel != null
                ? lastModel.getAnimationProcessor().buildAnimationQueue(animatable, rawAnimation)
                : AnimationProcessor.unbakedQueue(rawAnimation);
        if (queue == null) {
            stop();
            return;
        }
        this.animationQueue = queue;
        this.currentRawAnimation = rawAnimation;
        this.shouldResetTick = true;
        this.animationState = State.TRANSITIONING;
        this.justStartedTransition = true;
        this.needsAnimationReload = false;
    }

    protected PlayState handleAnimationState(AnimationState<T> state) {
        return stateHandler.handle(state);
    }

    // One frame of this controller at the given seek time (ticks); model may be null where none is loaded (server side).
    public void process(@Nullable GeoModel<T> model, AnimationState<T> state, double seekTime) {
        // Only the queue and state advance here. GeckoLib's process also takes the bone and
        // snapshot maps, applies keyframes to the bones, fires sound, particle and custom keyframe
        // events, and lerps bones while transitioning; none of that happens in this stub.
        this.lastModel = model;
        double tick = adjustTick(seekTime);
        if (animationState == State.TRANSITIONING && tick >= transitionLength) {
            shouldResetTick = true;
            animationState = State.RUNNING;
            tick = adjustTick(seekTime);
        }
        state.withController(this);
        PlayState playState = handleAnimationState(state);
        if (playState == PlayState.STOP || currentAnimation == null && animationQueue.isEmpty()) {
            animationState = State.STOPPED;
            justStopped = true;
            return;
        }
        if (justStartedTransition && (shouldResetTick || justStopped)) {
            justStopped = false;
            tick = adjustTick(seekTime);
            if (currentAnimation == null) animationState = State.TRANSITIONING;
        } else if (currentAnimation == null) {
            shouldResetTick = true;
            animationState = State.TRANSITIONING;
            justStartedTransition = true;
            needsAnimationReload = false;
            tick = adjustTick(seekTime);
        } else if (animationState != State.TRANSITIONING) {
            animationState = State.RUNNING;
        }
        if (animationState == State.RUNNING) {
            processCurrentAnimation(tick, seekTime);
        } else if (animationState == State.TRANSITIONING) {
            if (tick == 0 || isJustStarting) {
                justStartedTransition = false;
                AnimationProcessor.QueuedAnimation next = animationQueue.poll();
                // An empty queue keeps the previous stage here. GeckoLib assigns the poll result
                // as it is, so its current animation becomes null.
                if (next != null) currentAnimation = next;
            }
        }
    }

    private void processCurrentAnimation(double tick, double seekTime) {
        if (currentAnimation == null) return;
        if (tick >= currentAnimation.animation().length()) {
            if (currentAnimation.loopType().shouldPlayAgain(animatable, this, currentAnimation.animation())) {
                if (animationState != State.PAUSED) shouldResetTick = true;
            } else {
                AnimationProcessor.QueuedAnimation next = animationQueue.peek();
                if (next == null) {
                    animationState = State.STOPPED;
                    return;
                }
                animationState = State.TRANSITIONING;
                shouldResetTick = true;
                currentAnimation = animationQueue.poll();
            }
        }
    }

    protected double adjustTick(double tick) {
        if (!shouldResetTick) return animationSpeedModifier.apply(animatable) * Math.max(tick - tickOffset, 0.0);
        if (animationState != State.STOPPED) tickOffset = tick;
        shouldResetTick = false;
        return 0.0;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public enum State {
        RUNNING, TRANSITIONING, PAUSED, STOPPED
    }
}
