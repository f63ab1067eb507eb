// Stand-in for Minecraft's GoalSelector (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    /**
     * Nothing in this stub ever adds to this set, so no goal is blocked by it; Minecraft's
     * selector fills it through disableControlFlag.
     */
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public GoalSelector() {
    }

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    private boolean usesDisabled(WrappedGoal wrapped) {
        for (Goal.Flag flag : wrapped.getFlags()) {
            if (disabledFlags.contains(flag)) return true;
        }
        return false;
    }

    private boolean flagsFree(WrappedGoal wrapped) {
        for (Goal.Flag flag : wrapped.getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder != wrapped && !holder.canBeReplacedBy(wrapped)) return false;
        }
        return true;
    }

    /** Stops goals that cannot go on, starts usable goals whose flags are free (or held by a goal of
     * lower priority, which is stopped), then ticks all running goals. */
    public void tick() {
        List<WrappedGoal> snapshot = new ArrayList<>(availableGoals);
        for (WrappedGoal wrapped : snapshot) {
            if (wrapped.isRunning() && (usesDisabled(wrapped) || !wrapped.canContinueToUse())) wrapped.stop();
        }
        lockedFlags.values().removeIf(w -> !w.isRunning());
        snapshot.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal wrapped : snapshot) {
            if (wrapped.isRunning() || !availableGoals.contains(wrapped) || usesDisabled(wrapped)
                    || !flagsFree(wrapped) || !wrapped.canUse()) continue;
            for (Goal.Flag flag : wrapped.getFlags()) {
                WrappedGoal old = lockedFlags.get(flag);
                if (old != null && old != wrapped) old.stop();
                lockedFlags.put(flag, wrapped);
            }
            lockedFlags.values().removeIf(w -> !w.isRunning() && w != wrapped);
            wrapped.start();
        }
        tickRunningGoals(true);
    }

    public void tickRunningGoals(boolean tickAll) {
        for (WrappedGoal wrapped : new ArrayList<>(availableGoals)) {
            if (wrapped.isRunning() && (tickAll || wrapped.requiresUpdateEveryTick())) wrapped.tick();
        }
    }
}
