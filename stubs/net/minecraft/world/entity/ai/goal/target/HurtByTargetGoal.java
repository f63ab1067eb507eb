// Stand-in for Minecraft's HurtByTargetGoal (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

public class HurtByTargetGoal extends TargetGoal {
    private static final TargetingConditions HURT_BY_TARGETING = TargetingConditions.forCombat()
            .ignoreLineOfSight().ignoreInvisibilityTesting();
    private final Class<?>[] toIgnoreDamage;
    private boolean alertSameType;
    private int timestamp;
    private Class<?>[] toIgnoreAlert;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        int stamp = mob.getLastHurtByMobTimestamp();
        LivingEntity attacker = mob.getLastHurtByMob();
        // Minecraft's goal also refuses a player attacker while the universal anger game rule is
        // on; this stub has no such check.
        if (stamp == timestamp || attacker == null) return false;
        for (Class<?> ignored : toIgnoreDamage) {
            if (ignored.isAssignableFrom(attacker.getClass())) return false;
        }
        return canAttack(attacker, HURT_BY_TARGETING);
    }

    public HurtByTargetGoal setAlertOthers(Class<?>... reinforcementsToIgnore) {
        this.alertSameType = true;
        this.toIgnoreAlert = reinforcementsToIgnore;
        return this;
    }

    @Override
    public void start() {
        mob.setTarget(mob.getLastHurtByMob());
        targetMob = mob.getTarget();
        timestamp = mob.getLastHurtByMobTimestamp();
        unseenMemoryTicks = 300;
        if (alertSameType) alertOthers();
        super.start();
    }

    protected void alertOthers() {
        LivingEntity attacker = mob.getLastHurtByMob();
        if (attacker == null) return;
        double range = getFollowDistance();
        AABB area = new AABB(mob.getX(), mob.getY(), mob.getZ(), mob.getX() + 1, mob.getY() + 1, mob.getZ() + 1)
                .inflate(range, 10.0, range);
        for (Mob other : mob.level().getEntitiesOfClass(mob.getClass(), area, e -> !e.isSpectator())) {
            if (other == mob || other.getTarget() != null || other.isAlliedTo(attacker)) continue;
            if (mob instanceof TamableAnimal tame && other instanceof TamableAnimal otherTame
                    && tame.getOwner() != otherTame.getOwner()) continue;
            boolean ignored = false;
            if (toIgnoreAlert != null) {
                for (Class<?> type : toIgnoreAlert) {
                    if (other.getClass() == type) {
                        ignored = true;
                        break;
                    }
                }
            }
            if (!ignored) alertOther(other, attacker);
        }
    }

    protected void alertOther(Mob other, LivingEntity target) {
        other.setTarget(target);
    }
}
