package net.selnelix.tbatec.kin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ShieldItem;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

/** The animation-controller wiring shared by every rigged Kin person (villagers and guards). */
public final class PersonAnimations {
    private PersonAnimations() {}

    /** Walk speed at which the walk clip plays at its authored rate. */
    private static final float WALK_RATE = 0.6f;

    /** RawAnimations cached by clip name, so the controllers don't rebuild them every frame. */
    private static final Map<String, RawAnimation> LOOPS = new ConcurrentHashMap<>();
    /**
     * These are separate caches because one clip name maps to a looping and a one-shot animation.
     * Each grows by one entry per distinct clip name.
     */
    private static final Map<String, RawAnimation> ONCE = new ConcurrentHashMap<>();
    static RawAnimation loop(String clip) { return LOOPS.computeIfAbsent(clip, c -> RawAnimation.begin().thenLoop(c)); }
    static RawAnimation once(String clip) { return ONCE.computeIfAbsent(clip, c -> RawAnimation.begin().thenPlay(c)); }

    /**
     * The action controller blends in 1 tick rather than 4, so strikes and hits start almost at
     * once.
     */
    public static <T extends Mob & Person> void register(T entity, AnimatableManager.ControllerRegistrar controllers) {
        // Locomotion, death, sitting and idle fidgets; playback speed follows the walk speed.
        controllers.add(new AnimationController<>(entity, "move", 4, PersonAnimations::move)
                .setAnimationSpeedHandler(e -> e.personState().animSpeed));
        // Pose layers: aim, block, talk, work, and the guard stance when armed and aggressive.
        controllers.add(new AnimationController<>(entity, "pose", 4, PersonAnimations::pose));
        // One-shot actions: attack/thrust, cast, hurt.
        controllers.add(new AnimationController<>(entity, "action", 1, PersonAnimations::action));
    }

    private static <T extends Mob & Person> PlayState move(AnimationState<T> state) {
        T e = state.getAnimatable();
        Person.PersonState ps = ((Person) e).personState();
        // The reset means death, sitting, fidgets and idle always play at the authored rate.
        ps.animSpeed = 1.0;
        if (e.deathTime > 0 || e.isDeadOrDying()) {
            return state.setAndContinue(RawAnimation.begin().thenPlayAndHold("death"));
        }
        // Riding: the seated clip wins over locomotion.
        if (e.isPassenger()) return state.setAndContinue(loop("sit"));
        float speed = e.walkAnimation.speed(state.getPartialTick());
        // Below 0.05, residual walk speed counts as standing.
        if (speed > 0.05f) {
            ps.fidget = null;
            // Moving pushes the next fidget to at least 80 ticks (4 s) after the last movement.
            ps.nextFidget = Math.max(ps.nextFidget, e.tickCount + 80);
            // Run above 0.7, walk below.
            boolean run = speed > 0.7f;
            // Scale the clip to the pace the instance actually moves at.
            ps.animSpeed = Mth.clamp((speed / (run ? 0.9f : WALK_RATE)) * (run ? 1.0f : 1.0f), 0.4f, 2.2f);
            return state.setAndContinue(loop(run ? "run" : "walk"));
        }
        int age = e.tickCount;
        if (ps.fidget != null) {
            if (age < ps.fidgetEnd) return state.setAndContinue(once(ps.fidget));
            ps.fidget = null;
            // The next fidget comes 160–559 ticks later, since nextInt(400) yields 0–399.
            ps.nextFidget = age + 160 + e.getRandom().nextInt(400);
        } else if (age >= ps.nextFidget && !e.isAggressive() && !((Person) e).talking() && !((Person) e).working()) {
            // Combat, conversations and work suppress fidgets.
            List<String> idles = PeopleIndex.get(((Person) e).personType()).fidgets();
            if (!idles.isEmpty()) {
                String pick = idles.get(e.getRandom().nextInt(idles.size()));
                ps.fidget = pick;
                // Clip length in ticks (2 s when unknown), plus one tick of slack.
                ps.fidgetEnd = age + Mth.ceil(PeopleIndex.get(((Person) e).personType())
                        .clipLength().getOrDefault(pick, 2f) * 20f) + 1;
                return state.setAndContinue(once(pick));
            }
            // Types with no idle_ clips retry only every 400 ticks instead of every frame.
            ps.nextFidget = age + 400;
        }
        return state.setAndContinue(loop("idle"));
    }

    private static <T extends Mob & Person> PlayState pose(AnimationState<T> state) {
        T e = state.getAnimatable();
        if (e.deathTime > 0 || e.isDeadOrDying()) return PlayState.STOP;
        boolean ranged = e.getMainHandItem().getItem() instanceof BowItem
                || e.getMainHandItem().getItem() instanceof CrossbowItem;
        // Aim pose for a bow or crossbow while aggressive or using the item.
        if (ranged && (e.isAggressive() || e.isUsingItem())) return state.setAndContinue(loop("aim"));
        // Held block: blocking, or using a shield.
        if (e.isBlocking() || (e.isUsingItem() && e.getUseItem().getItem() instanceof ShieldItem))
            return state.setAndContinue(loop("block"));
        // Priority runs aim, block, talk, work, guard; only the first match plays.
        if (((Person) e).talking()) return state.setAndContinue(loop("talk"));
        if (((Person) e).working()) return state.setAndContinue(loop("work"));
        // Guard stance needs both aggression and something in the main hand.
        if (e.isAggressive() && !e.getMainHandItem().isEmpty()) return state.setAndContinue(loop("guard"));
        return PlayState.STOP;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Mob & Person> PlayState action(AnimationState<T> state) {
        T e = state.getAnimatable();
        if (e.deathTime > 0 || e.isDeadOrDying()) return PlayState.STOP;
        Person.PersonState ps = ((Person) e).personState();
        AnimationController<T> c = (AnimationController<T>) state.getController();
        // Attack: start the clip once at the beginning of each swing.
        if (e.swinging && e.swingTime <= 1 && !ps.wasSwinging) {
            ps.wasSwinging = true;
            // The reset lets the same one-shot replay even when it is already the current clip.
            c.forceAnimationReset();
            c.setAnimation(once(((Person) e).thrusts() ? "thrust" : "attack"));
            return PlayState.CONTINUE;
        }
        // The latch clears only once the swing ends, so the next swing can trigger.
        if (!e.swinging) ps.wasSwinging = false;
        // Cast: a fresh castSerial restarts the clip.
        if (((Person) e).castSerial() != ps.castSeen) {
            ps.castSeen = ((Person) e).castSerial();
            c.forceAnimationReset();
            c.setAnimation(once("cast"));
            return PlayState.CONTINUE;
        }
        // Hurt only on a fresh hit: hurtTime's first frame (== hurtDuration - 1),
        // latched once per tick.
        if (e.hurtTime > 0 && e.hurtTime == e.hurtDuration - 1 && ps.hurtSeen != e.tickCount) {
            ps.hurtSeen = e.tickCount;
            c.forceAnimationReset();
            c.setAnimation(once("hurt"));
            return PlayState.CONTINUE;
        }
        // Keep a one-shot running until it finishes.
        if (c.getCurrentRawAnimation() != null && !c.hasAnimationFinished()) return PlayState.CONTINUE;
        return PlayState.STOP;
    }
}
