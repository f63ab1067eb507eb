// Stand-in for Minecraft's TargetingConditions (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class TargetingConditions {
    public static final TargetingConditions DEFAULT = forCombat();
    private final boolean isCombat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    private boolean testInvisible = true;
    private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean isCombat) {
        this.isCombat = isCombat;
    }

    public static TargetingConditions forCombat() {
        return new TargetingConditions(true);
    }

    public static TargetingConditions forNonCombat() {
        return new TargetingConditions(false);
    }

    public TargetingConditions copy() {
        TargetingConditions copy = isCombat ? forCombat() : forNonCombat();
        copy.range = range;
        copy.checkLineOfSight = checkLineOfSight;
        copy.testInvisible = testInvisible;
        copy.selector = selector;
        return copy;
    }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions ignoreLineOfSight() {
        this.checkLineOfSight = false;
        return this;
    }

    public TargetingConditions ignoreInvisibilityTesting() {
        this.testInvisible = false;
        return this;
    }

    public TargetingConditions selector(Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    public boolean test(LivingEntity attacker, LivingEntity target) {
        if (attacker == target || target == null || !target.canBeSeenByAnyone()) return false;
        if (selector != null && !selector.test(target)) return false;
        if (attacker == null) {
            return !isCombat || target.canBeSeenAsEnemy()
                    && target.level().getDifficulty() != net.minecraft.world.Difficulty.PEACEFUL;
        }
        if (isCombat && (!attacker.canAttack(target) || !attacker.canAttackType(target.getType())
                || attacker.isAlliedTo(target))) {
            return false;
        }
        if (range > 0.0) {
            double reach = range;
            // Minecraft scales the range by the target's visibility percent, which also counts
            // worn armor and mob heads, and never lets it fall below two blocks; this stub applies
            // only the bare invisible factor and has no floor.
            if (testInvisible && target.isInvisible()) reach *= 0.07;
            if (attacker.distanceToSqr(target.getX(), target.getY(), target.getZ()) > reach * reach) return false;
        }
        return !checkLineOfSight || !(attacker instanceof Mob mob) || mob.getSensing().hasLineOfSight(target);
    }
}
