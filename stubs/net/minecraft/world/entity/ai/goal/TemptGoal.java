// Stand-in for Minecraft's TemptGoal (TBATEC build, stubs/): follows a nearby player holding a liked item.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class TemptGoal extends Goal {
    private static final double RANGE = 10.0;
    private final TargetingConditions targetingConditions;
    protected final PathfinderMob mob;
    private final double speedModifier;
    private double px;
    private double py;
    private double pz;
    protected Player player;
    private int calmDown;
    private final Predicate<ItemStack> items;
    private final boolean canScare;

    public TemptGoal(PathfinderMob mob, double speedModifier, Predicate<ItemStack> items, boolean canScare) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.items = items;
        this.canScare = canScare;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        this.targetingConditions = TargetingConditions.forNonCombat().range(RANGE).ignoreLineOfSight()
                .selector(this::shouldFollow);
    }

    private boolean shouldFollow(LivingEntity entity) {
        return items.test(entity.getMainHandItem()) || items.test(entity.getOffhandItem());
    }

    @Override
    public boolean canUse() {
        if (calmDown > 0) {
            calmDown--;
            return false;
        }
        Player best = null;
        double bestDist = Double.MAX_VALUE;
        for (Player p : mob.level().getEntitiesOfClass(Player.class, mob.getBoundingBox().inflate(RANGE), e -> true)) {
            if (!targetingConditions.test(mob, p)) continue;
            double d = mob.distanceToSqr(p);
            if (d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        player = best;
        return player != null;
    }

    @Override
    public boolean canContinueToUse() {
        if (canScare && player != null) {
            if (mob.distanceToSqr(player) < 36.0) {
                // Only the player's position is checked in this stub; Minecraft's goal also ends
                // when the nearby player turns more than 5 degrees in pitch or yaw.
                if (player.distanceToSqr(px, py, pz) > 0.01) return false;
            } else {
                px = player.getX();
                py = player.getY();
                pz = player.getZ();
            }
        }
        return canUse();
    }

    @Override
    public void start() {
        if (player != null) {
            px = player.getX();
            py = player.getY();
            pz = player.getZ();
        }
    }

    @Override
    public void stop() {
        player = null;
        mob.getNavigation().stop();
        calmDown = reducedTickDelay(100);
    }

    @Override
    public void tick() {
        if (player == null) return;
        mob.getLookControl().setLookAt(player, mob.getMaxHeadYRot() + 20, mob.getMaxHeadXRot());
        if (mob.distanceToSqr(player) < 6.25) mob.getNavigation().stop();
        else mob.getNavigation().moveTo(player, speedModifier);
    }
}
