// Stand-in for Minecraft's NonTameRandomTargetGoal (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class NonTameRandomTargetGoal<T extends LivingEntity> extends NearestAttackableTargetGoal<T> {
    private final TamableAnimal tamableMob;

    public NonTameRandomTargetGoal(TamableAnimal tamableMob, Class<T> targetType, boolean mustSee,
                                   Predicate<LivingEntity> selector) {
        super(tamableMob, targetType, 10, mustSee, false, selector);
        this.tamableMob = tamableMob;
    }

    @Override
    public boolean canUse() {
        return !tamableMob.isTame() && super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        // Minecraft only retests the conditions against the goal's chosen target; this stub also
        // needs super's checks to pass.
        return targetConditions != null && mob.getTarget() != null
                ? targetConditions.test(mob, mob.getTarget()) && super.canContinueToUse()
                : super.canContinueToUse();
    }
}
