package net.selnelix.tbatec.beast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

/**
 * Layered-controller driver for {@link ManaBeast}s. Three independent GeckoLib controllers run together:
 *
 * <ul>
 *   <li><b>move</b> (4 tick transition) — continuous locomotion. Picks the clip for the beast's current
 *       state from its behavior flags (possessed, cocooned, hunkered, dormant, sleeping, flying, landing,
 *       swimming, sitting, jumping, charging, stalking, running, walking, idle). Its playback speed is
 *       scaled to how fast the beast actually moves.</li>
 *   <li><b>action</b> (2 tick transition) — discrete one-shots. Plays the latest {@link BeastAction}'s
 *       clip once; loops the breath clip while that flag is up.</li>
 *   <li><b>hurt</b> (no transition) — flinch overlay, plays once per hit.</li>
 * </ul>
 */
public final class BeastAnimations {
    // Movement speeds at which the walk, run and stalk clips play at normal rate
    public static final float WALK_RATE = 0.60f;
    public static final float RUN_RATE = 0.90f;
    private static final float STALK_RATE = 0.45f;

    /**
     * Each clip name maps to one reused instance per play mode, so the same name can be looped,
     * played once or held without the three clashing.
     */
    private static final Map<String, RawAnimation> LOOPS = new ConcurrentHashMap<>();
    private static final Map<String, RawAnimation> ONCE = new ConcurrentHashMap<>();
    private static final Map<String, RawAnimation> HOLD = new ConcurrentHashMap<>();

    static RawAnimation loop(String clip) {
        return LOOPS.computeIfAbsent(clip, c -> RawAnimation.begin().thenLoop(c));
    }

    static RawAnimation once(String clip) {
        return ONCE.computeIfAbsent(clip, c -> RawAnimation.begin().thenPlay(c));
    }

    /** Play once then hold the last frame. */
    static RawAnimation hold(String clip) {
        return HOLD.computeIfAbsent(clip, c -> RawAnimation.begin().thenPlayAndHold(c));
    }

    public static void register(ManaBeast beast, AnimatableManager.ControllerRegistrar registrar) {
        registrar.add(new AnimationController<>(beast, "move", 4, BeastAnimations::move)
                // playback speed is set per frame by move()
                .setAnimationSpeedHandler(b -> b.animSpeed));
        registrar.add(new AnimationController<>(beast, "action", 2, BeastAnimations::action));
        registrar.add(new AnimationController<>(beast, "hurt", 0, BeastAnimations::hurt));
    }

    /** Continuous physical state — always produces an animation (idle as the floor). */
    private static PlayState move(AnimationState<ManaBeast> state) {
        ManaBeast b = state.getAnimatable();
        AnimationController<ManaBeast> c = state.getController();
        // Default playback rate
        b.animSpeed = 1.0;
        // slower blend for a while after leaving a sitting or sleeping pose
        c.transitionLength(b.tickCount < b.slowBlendUntil ? 10 : 4);
        // Death is checked first and overrides every other state; hold keeps the final death
        // frame.
        if (b.deathTime > 0 || b.isDeadOrDying()) {
            return state.setAndContinue(hold(b.clip("death", "idle")));
        }
        float partialTick = state.getPartialTick();
        if (b.isPassenger() && b.hasClip("possess")) {
            // The possess pose is held unless the beast rides a ManaBeast whose first passenger is
            // another rider; those riders fall through to the normal states.
            if (!(b.getVehicle() instanceof ManaBeast v) || !v.isVehicle() || v.getFirstPassenger() == b) {
                return state.setAndContinue(hold("possess"));
            }
        }
        if (b.has(ManaBeast.COCOON) && b.hasClip("cocoon"))
            return state.setAndContinue(loop("cocoon"));
        // Hunkering needs at least one of the three clips, otherwise the beast falls through to
        // the later states.
        if (b.has(ManaBeast.HUNKERED) && (b.hasClip("hunker") || b.hasClip("dormant") || b.hasClip("cower"))) {
            return idleElse(b, state, loop(b.clip("hunker", "dormant", "cower")));
        }
        if (b.spec().swimmer() && !b.isInWaterOrBubble() && b.hasClip("flop"))
            return idleElse(b, state, loop("flop"));
        if (b.has(ManaBeast.DORMANT))
            return idleElse(b, state, loop(b.clip("dormant", "disguise", "disguised", "buried", "sleep", "idle")));
        if (b.has(ManaBeast.SLEEPING)) {
            c.transitionLength(14);
            // Renewed every sleeping frame, so after waking the move controller blends over 10
            // ticks for up to 14 ticks.
            b.slowBlendUntil = b.tickCount + 14;
            return idleElse(b, state, loop(b.clip("sleep", "rest", "sit", "idle")));
        }
        boolean flying = b.spec().flier() && b.flyAmount(partialTick) > 0.5F && !b.isInSittingPose();
        if (flying) {
            b.wasFlying = true;
        } else if (b.wasFlying) {
            b.wasFlying = false;
            // play the landing clip for its full length after touchdown
            if (b.hasClip("land"))
                b.landUntil = b.tickCount + Mth.ceil(ManaBeast.CLIP_SECONDS.applyAsDouble(b, "land") * 20.0);
        }
        // Taking off again skips the rest of the landing clip.
        if (!flying && b.tickCount < b.landUntil) {
            c.transitionLength(3);
            return idleElse(b, state, once("land"));
        }
        if (flying) { // glide when descending fast, hover when nearly still, otherwise fly
            Vec3 dm = b.getDeltaMovement();
            double hspeed = dm.horizontalDistance();
            // Glide needs a fall faster than 0.06 and horizontal speed over 0.12 per tick; hover
            // needs both nearly zero.
            String fc = dm.y < -0.06 && hspeed > 0.12 ? "glide"
                    : hspeed < 0.04 && Math.abs(dm.y) < 0.06 ? "hover" : "fly";
            return idleElse(b, state, loop(b.clip(fc, "fly", "idle")));
        }
        float spd = b.walkAnimation.speed(partialTick);
        // Babies animate 1.6 times faster for the same movement speed.
        float mobility = b.isBaby() ? 1.6f : 1.0f;
        if (b.isInWaterOrBubble() && !b.onGround() && b.hasClip("swim")) {
            c.transitionLength(6);
            // For example an adult at speed 0.5 swims at 0.7 + 0.6 = 1.3, always held within 0.6
            // to 2.0.
            b.animSpeed = Mth.clamp(0.7f + spd * mobility * 1.2f, 0.6f, 2.0f);
            return idleElse(b, state, loop("swim"));
        }
        // && binds tighter: any sitting pose, or ordered to sit while on the ground.
        if (b.isInSittingPose() || b.isOrderedToSit() && b.onGround()) {
            // sitting for over 600 client ticks switches to the rest clip
            c.transitionLength(8);
            b.slowBlendUntil = b.tickCount + 10;
            return idleElse(b, state,
                    loop(b.clientSitTicks > 600 ? b.clip("rest", "sit", "idle") : b.clip("sit", "idle")));
        }
        Vec3 dm = b.getDeltaMovement();
        boolean aerial = !b.onGround() && !b.spec().flier() && !b.isPassenger()
                && !b.onClimbable()
                && !b.has(ManaBeast.CLIMBING)
                && (dm.y > 0.12 || b.fallDistance > 1.5F);
        // Segmented bodies never use the jump clip, even when airborne.
        if (aerial && b.hasClip("jump") && b.spec().bodySegments == 0) {
            c.transitionLength(3);
            return idleElse(b, state, hold("jump"));
        }
        if (b.has(ManaBeast.CHARGING)) {
            // prefers charge, then run, then walk
            b.animSpeed = Mth.clamp(Math.max(spd, 0.8f) * mobility / RUN_RATE, 0.5f, 2.5f);
            return idleElse(b, state, loop(b.clip("charge", "run", "walk")));
        }
        // Walk-animation speed at or below 0.06 counts as standing still and drops to idle.
        if (spd > 0.06F) {
            if (b.has(ManaBeast.STALKING) && b.hasClip("stalk")) {
                b.animSpeed = Mth.clamp(spd * mobility / STALK_RATE, 0.35f, 2.0f);
                return idleElse(b, state, loop("stalk"));
            }
            // Without a run clip the walk clip plays at any speed, with its rate capped at 2.5.
            boolean sprint = spd > 0.75F && b.hasClip("run");
            float rate = sprint ? RUN_RATE : WALK_RATE;
            // For example an adult at speed 0.3 walks at 0.3 / 0.6 = 0.5 and at 0.9 runs at 0.9 /
            // 0.9 = 1.0.
            b.animSpeed = Mth.clamp(spd * mobility / rate, 0.3f, 2.5f);
            return idleElse(b, state, loop(sprint ? "run" : "walk"));
        }
        return idle(b, state);
    }

    /** Idle loop with occasional fidgets. A due fidget plays once as a brief break from idle;
     *  otherwise idle loops. Fidgets never start while aggressive. */
    private static PlayState idle(ManaBeast b, AnimationState<ManaBeast> state) {
        int t = b.tickCount;
        if (b.fidget != null) {
            if (t < b.fidgetEnd)
                return state.setAndContinue(once(b.fidget));
            b.fidget = null;
            b.nextFidget = t + 140 + b.getRandom().nextInt(360); // 7–25s of steady idle
        } else if (t >= b.nextFidget && !b.isAggressive()) {
            List<String> list = ManaBeast.FIDGETS.apply(b);
            if (!list.isEmpty()) {
                String pick = list.get(b.getRandom().nextInt(list.size()));
                b.fidget = pick;
                // One extra tick past the clip length, e.g. a 2.0 s fidget ends 41 ticks after it
                // starts.
                b.fidgetEnd = t + Mth.ceil(ManaBeast.CLIP_SECONDS.applyAsDouble(b, pick) * 20.0) + 1;
                state.getController().transitionLength(5);
                return state.setAndContinue(once(pick));
            }
            b.nextFidget = t + 400; // nothing to fidget with, check again in 20s
        }
        return state.setAndContinue(loop("idle"));
    }

    /** Plays a non-idle animation, cancelling any running fidget and delaying the next one. */
    private static PlayState idleElse(ManaBeast b, AnimationState<ManaBeast> state, RawAnimation anim) {
        if (b.fidget != null)
            b.fidget = null;
        // Math.max keeps a later scheduled fidget from being pulled earlier.
        b.nextFidget = Math.max(b.nextFidget, b.tickCount + 80); // at least 4s before the next fidget
        return state.setAndContinue(anim);
    }

    /** Discrete action one-shot. STOP when there is nothing active, so {@code move} shows locomotion. */
    private static PlayState action(AnimationState<ManaBeast> state) {
        ManaBeast b = state.getAnimatable();
        if (b.deathTime > 0 || b.isDeadOrDying())
            return PlayState.STOP;
        AnimationController<ManaBeast> c = state.getController();
        // a changed serial means a new action was triggered
        final int serial = b.actionSerial();
        // Comparing serials lets the same action replay when triggered twice in a row.
        if (serial != b.actionSeen) {
            b.actionSeen = serial;
            final BeastAction act = b.lastAction();
            final String pick = b.clip(act.clip(), act.fallbacks());
            // When no clip is found the trigger is consumed and the breath and finish checks below
            // decide.
            if (pick != null && b.hasClip(pick)) {
                // The reset makes a repeated clip restart from its first frame instead of
                // continuing.
                c.forceAnimationReset();
                c.setAnimation(once(pick));
                b.actionLooping = false;
                return PlayState.CONTINUE;
            }
        }
        if (b.has(ManaBeast.BREATHING) && b.hasClip("breath")) {
            b.actionLooping = true;
            return state.setAndContinue(loop("breath"));
        }
        // The flag tells a breath loop that just ended apart from a one-shot still playing.
        if (b.actionLooping) {
            // the breath loop just ended
            b.actionLooping = false;
            return PlayState.STOP;
        }
        // A one-shot that has started keeps playing until it finishes, then the controller stops
        // so move shows through.
        return c.getCurrentRawAnimation() != null && !c.hasAnimationFinished() ? PlayState.CONTINUE : PlayState.STOP;
    }

    /** `hurt` one-shot overlay on each new hit. */
    private static PlayState hurt(AnimationState<ManaBeast> state) {
        ManaBeast b = state.getAnimatable();
        if (b.deathTime > 0 || b.isDeadOrDying())
            return PlayState.STOP;
        AnimationController<ManaBeast> c = state.getController();
        // Each new hit replays the flinch from the start; without a hurt clip the hit is consumed
        // silently.
        if (b.hurtSerial != b.hurtSeen) {
            b.hurtSeen = b.hurtSerial;
            if (b.hasClip("hurt")) {
                c.forceAnimationReset();
                c.setAnimation(once("hurt"));
                return PlayState.CONTINUE;
            }
        }
        return c.getCurrentRawAnimation() != null && !c.hasAnimationFinished() ? PlayState.CONTINUE : PlayState.STOP;
    }

    private BeastAnimations() {}
}
