package net.selnelix.tbatec.beast.ability;

import java.util.Locale;

import javax.annotation.Nullable;

import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.beast.companion.Companion;
import net.selnelix.tbatec.effect.ModEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * One facet of a Mana-Beast: a single behaviour archetype. A beast carries
 * several of these, so its tactics are made of primitives (pounce, howl, spit…).
 *
 * <p>Lifecycle per beast: {@link #tick} runs each server tick; the archetype
 * decides whether a target is in range and calls {@link #start} to launch the
 * move, which may then run until {@link #busy} clears. {@link #onHurt} and
 * {@link #onKill} let abilities react to combat.
 */
public abstract class BeastAbility {
    protected final int cooldown;
    protected int timer;

    protected BeastAbility(int cooldown) {
        // Integer division: a 100-tick cooldown first fires after 33 ticks; cooldowns under 3
        // start ready.
        this.cooldown = cooldown;
        // stagger the first use of each of a beast's abilities so they don't all fire at once
        this.timer = cooldown / 3;
    }

    /** Called every server tick. The base version counts down and, when ready and
     *  a {@link #canStart condition holds}, calls {@link #start}. Override for a
     *  different cadence. */
    public void tick(ManaBeast beast) {
        // Counts down even while sitting, sealed or dead; only the checks below wait for 0.
        if (timer > 0) {
            timer--;
            return;
        }
        // A tamed beast that is sitting or in passive stance holds back.
        if (beast.isTame() && (beast.isOrderedToSit()
                || beast.stance() == Companion.Stance.PASSIVE)) return;
        // A mana-sealed beast cannot use its abilities.
        if (beast.hasEffect(ModEffects.MANA_SEALED)) return;
        // Reads as alive and (wild or worksWhenTame). start runs only if canStart holds, and the
        // cooldown is set only when start returns true; otherwise it retries next tick.
        if ((beast.isAlive() && !beast.isTame()
                || beast.isAlive() && worksWhenTame())
                && canStart(beast) && start(beast)) {
            timer = Math.round(cooldown * Companion.ownCooldownScale(beast));
        }
    }

    /** True if this ability should also run on a tamed beast. Defaults true. */
    protected boolean worksWhenTame() {
        return true;
    }

    /** Whether the conditions to fire hold given the current target. Default: never. */
    protected boolean canStart(ManaBeast beast) {
        return false;
    }

    /** Launch the move. Return true if it actually started (drives the cooldown). */
    protected boolean start(ManaBeast beast) {
        return true;
    }

    /** React to damage taken; may return an adjusted amount. Default: unchanged. */
    public float onHurt(ManaBeast beast, DamageSource source, float amount) {
        return amount;
    }

    /** A chance to intercept a player's interaction with the beast.
     *  Return a result to consume the click, else null. */
    public @Nullable InteractionResult interact(ManaBeast beast, Player player, InteractionHand hand) {
        return null;
    }

    /** Called when the beast lands a melee hit on {@code target}. Default: nothing. */
    public void onAttack(ManaBeast beast, LivingEntity target) {
    }

    /** Called when the beast is removed — clean up anything this ability placed in the world. */
    public void onRemove(ManaBeast beast) {
    }

    /** Called when the beast kills something. Default: nothing. */
    public void onKill(ManaBeast beast, LivingEntity victim) {
    }

    /** Called when the beast spawns into the world. Default: nothing. */
    public void onSpawn(ManaBeast beast) {
    }

    /** True while a move is in progress. */
    public boolean busy(ManaBeast beast) {
        return false;
    }

    public void save(CompoundTag tag) {
    }

    public void load(CompoundTag tag) {
    }

    // ------------------------- direct rider use -------------------------
    // When a player rides a beast, they fire its abilities themselves instead of it
    // deciding. Each archetype opts in by overriding riderUsable + riderStart; a
    // refused move (false) costs no cooldown. riderPriority orders candidates for
    // the targeted move.

    /** True if a rider may fire this move directly. Default false. */
    public boolean riderUsable(ManaBeast beast) {
        return false;
    }

    /** Order for the targeted rider move (lower fires first). Default 1. */
    public int riderPriority() {
        return 1;
    }

    /** The rider's version of {@link #start}: aim the move at {@code target} (possibly
     *  null) and launch it. Return true to commit (cooldown applies), false for no cost. */
    protected boolean riderStart(ManaBeast beast, Player rider, @Nullable LivingEntity target) {
        // The default also demands canStart, so the ability's own range rules still bind a rider.
        return target != null && canStart(beast) && start(beast);
    }

    /** Rider entry point: fire the move under rider rules (own cooldown scaled by
     *  {@code cooldownScale}, at least 20 ticks, reusing the {@link #start} path). Returns the
     *  resulting cooldown in ticks, or {@code -1} if it can't fire now (busy / cooling down /
     *  refused) — no cooldown then. */
    public final int riderUse(ManaBeast beast, Player rider, @Nullable LivingEntity target, float cooldownScale) {
        // A move still running counts as not ready, even with the timer at 0.
        if (timer > 0 || busy(beast)) return -1;
        // start() reads the target, so point it at the rider's choice first.
        LivingEntity prior = beast.getTarget();
        beast.setTarget(target);
        if (!riderStart(beast, rider, target)) {
            // A refused move restores the old target; on success the rider's target is kept.
            beast.setTarget(prior);
            return -1;
        }
        // At least 20 ticks: a 30-tick cooldown at scale 0.5 gives 20, not 15.
        timer = Math.max(20, Math.round(cooldown * cooldownScale));
        return timer;
    }

    /** Ticks until this ability can fire again (0 = ready). For the rider HUD. */
    public int remaining() {
        return timer;
    }

    /** The base cooldown in ticks — scaled by
     *  {@link net.selnelix.tbatec.beast.companion.Companion#ownCooldownScale} when the beast fires it itself. */
    public int cooldown() {
        return cooldown;
    }

    /** Short id for the rider HUD label, derived from the class name ({@code PackCall} →
     *  {@code pack_call}). */
    public String id(ManaBeast beast) {
        // Splits only where a lowercase letter meets an uppercase one: AetherBolt becomes
        // aether_bolt.
        return getClass().getSimpleName().replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT);
    }

    protected static LivingEntity target(ManaBeast beast) {
        LivingEntity t = beast.getTarget();
        // A dead target counts as none.
        return t != null && t.isAlive() ? t : null;
    }
}
