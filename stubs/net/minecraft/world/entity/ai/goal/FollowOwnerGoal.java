// Stand-in for Minecraft's FollowOwnerGoal (TBATEC build, stubs/): a pet walks after its owner, teleporting when far.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;

public class FollowOwnerGoal extends Goal {
    private final TamableAnimal tamable;
    private LivingEntity owner;
    private final double speedModifier;
    private final PathNavigation navigation;
    private int timeToRecalcPath;
    private final float stopDistance;
    private final float startDistance;

    public FollowOwnerGoal(TamableAnimal tamable, double speedModifier, float startDistance, float stopDistance) {
        this.tamable = tamable;
        this.speedModifier = speedModifier;
        this.navigation = tamable.getNavigation();
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity o = tamable.getOwner();
        if (o == null || tamable.unableToMoveToOwner()) return false;
        if (tamable.distanceToSqr(o) < startDistance * startDistance) return false;
        owner = o;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        if (owner == null || navigation.isDone() || tamable.unableToMoveToOwner()) return false;
        return tamable.distanceToSqr(owner) > stopDistance * stopDistance;
    }

    /**
     * Only the path countdown is reset in this stub; Minecraft's goal also zeroes the pet's water
     * pathfinding malus here and restores it in stop.
     */
    @Override
    public void start() {
        timeToRecalcPath = 0;
    }

    @Override
    public void stop() {
        owner = null;
        navigation.stop();
    }

    @Override
    public void tick() {
        if (owner == null) return;
        boolean teleport = tamable.shouldTryTeleportToOwner();
        if (!teleport) tamable.getLookControl().setLookAt(owner, 10.0F, tamable.getMaxHeadXRot());
        if (--timeToRecalcPath <= 0) {
            timeToRecalcPath = adjustedTickDelay(10);
            if (teleport) tamable.tryToTeleportToOwner();
            else navigation.moveTo(owner, speedModifier);
        }
    }
}
