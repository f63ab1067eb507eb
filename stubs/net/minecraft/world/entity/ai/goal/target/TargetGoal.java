// Stand-in for Minecraft's TargetGoal (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.pathfinder.Path;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    private final boolean mustReach;
    private int reachCache;
    private int reachCacheTime;
    private int unseenTicks;
    protected LivingEntity targetMob;
    protected int unseenMemoryTicks = 60;

    public TargetGoal(Mob mob, boolean mustSee) {
        this(mob, mustSee, false);
    }

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.mob = mob;
        this.mustSee = mustSee;
        this.mustReach = mustReach;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null) target = targetMob;
        if (target == null || !target.isAlive() || !mob.canAttack(target)) return false;
        if (mob.isAlliedTo(target)) return false;
        double range = getFollowDistance();
        if (mob.distanceToSqr(target) > range * range) return false;
        if (mustSee) {
            if (mob.getSensing().hasLineOfSight(target)) {
                unseenTicks = 0;
            } else if (++unseenTicks > reducedTickDelay(unseenMemoryTicks)) {
                return false;
            }
        }
        if (target instanceof Player player && (player.isCreative() || player.isSpectator())) return false;
        mob.setTarget(target);
        return true;
    }

    protected double getFollowDistance() {
        return mob.getAttributeValue(Attributes.FOLLOW_RANGE);
    }

    @Override
    public void start() {
        reachCache = 0;
        reachCacheTime = 0;
        unseenTicks = 0;
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }

    protected boolean canAttack(LivingEntity target, TargetingConditions conditions) {
        if (target == null || !conditions.test(mob, target)) return false;
        if (mob instanceof net.minecraft.world.entity.PathfinderMob pathfinder
                && !pathfinder.isWithinRestriction(target.blockPosition())) return false;
        if (mustReach) {
            if (--reachCacheTime <= 0) reachCache = 0;
            if (reachCache == 0) reachCache = canReach(target) ? 1 : 2;
            return reachCache != 2;
        }
        return true;
    }

    private boolean canReach(LivingEntity target) {
        reachCacheTime = reducedTickDelay(10 + mob.getRandom().nextInt(5));
        Path path = mob.getNavigation().createPath(target, 0);
        // Minecraft's goal instead accepts a path whose end node lies within 1.5 blocks
        // horizontally of the target's block, rather than asking the path whether it reaches.
        return path != null && path.canReach();
    }
}
