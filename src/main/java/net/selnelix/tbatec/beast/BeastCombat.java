/*
 * Decides when a beast reaches a target, drives its chase-and-strike melee AI, and finds what a
 * rider is aiming at. Reach tests intersect an inflated attack box with the target's hitbox or
 * parts, and gap measures the distance still left. MeleeGoal runs every tick. It chases by
 * pathfinding or direct steering, starts a STRIKE_FRAME windup once in reach, strikes only if the
 * target is still within a looser reach, then waits out the size-based interval. Its countdowns
 * persist from tick to tick until stop.
 */
package net.selnelix.tbatec.beast;

import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.selnelix.tbatec.beast.companion.Companion;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.PartEntity;

/**
 * Beast melee — hitbox intersection and windup strikes.
 *
 * Strike cadence scales with body size. The beast stands and winds up
 * before landing each hit: when it is in range it plants, plays the attack
 * swing, and strikes a few ticks later. Also provides the rider's aim
 * target lookup.
 */
public final class BeastCombat {

    /** Ticks the attack swing plays before the hit lands. */
    public static final int STRIKE_FRAME = 5;

    private BeastCombat() {
    }

    /** Whether the beast's attack box reaches the target. */
    public static boolean inReach(ManaBeast beast, LivingEntity target, double grow) {
        // Grows X and Z by the full amount but Y by only half, so grow 0.9 adds 0.9 sideways and
        // 0.45 vertically at each face.
        AABB box = beast.attackBox().inflate(grow, grow * 0.5, grow);
        if (box.intersects(target.getHitbox())) {
            return true;
        }
        // A multipart target also counts as reached when the box touches any one of its parts.
        if (target.isMultipartEntity() && target.getParts() != null) {
            for (PartEntity<?> part : target.getParts()) {
                if (box.intersects(part.getBoundingBox())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Gap between the attack box and the target hitbox (0 = overlapping). */
    public static double gap(ManaBeast beast, LivingEntity target) {
        AABB box = beast.attackBox();
        AABB hit = target.getHitbox();
        // Each axis takes the face-to-face distance, or zero where the ranges overlap. For
        // example, dx 0.3, dy 0 and dz 0.4 give 0.5. Unlike inReach, the box is not inflated here.
        double dx = Math.max(0.0, Math.max(box.minX - hit.maxX, hit.minX - box.maxX));
        double dy = Math.max(0.0, Math.max(box.minY - hit.maxY, hit.minY - box.maxY));
        double dz = Math.max(0.0, Math.max(box.minZ - hit.maxZ, hit.minZ - box.maxZ));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * The living entity the rider is aiming at within reach, stopping at the
     * first block the look ray meets: the one the ray hits, otherwise the
     * best-aligned visible candidate in a narrow cone.
     */
    @Nullable
    public static LivingEntity riderAim(Player rider, ManaBeast beast, double reach) {
        Vec3 eye = rider.getEyePosition();
        Vec3 look = rider.getLookAngle();
        HitResult block = rider.pick(reach, 1.0F, false);
        // A block hit clips the search range, so entities behind that block are skipped.
        double range = block.getType() != HitResult.Type.MISS
                ? block.getLocation().distanceTo(eye) : reach;
        Vec3 end = eye.add(look.scale(range));
        Predicate<Entity> valid = e -> {
            // Parts resolve to their beast, so the ridden beast's own parts are rejected along
            // with the beast itself.
            Entity resolved = e instanceof BeastPart part ? part.getParent() : e;
            return resolved != beast && resolved != rider
                    && resolved instanceof LivingEntity living
                    && living.isAlive() && !living.isSpectator()
                    && !(resolved instanceof TamableAnimal tame && tame.isOwnedBy(rider))
                    && !(resolved instanceof Player p && p.isCreative());
        };
        // Sweeps the rider's box along the clipped ray, padded by one block, and passes the
        // distance limit as a squared value.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(rider, eye, end,
                rider.getBoundingBox().expandTowards(end.subtract(eye)).inflate(1.0),
                valid, range * range);
        if (hit != null) {
            return (LivingEntity) (hit.getEntity() instanceof BeastPart part
                    ? part.getParent() : hit.getEntity());
        }

        // The look ray missed — pick the best-aligned valid living target
        // inside a 7° cone instead.
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        // A candidate passes only when the cosine of its angle from the look vector is at least
        // this value.
        double cone = Math.cos(0.12217304669320583);
        // The padding is the cone's radius at full range plus two blocks, so candidates at the far
        // edges of the cone are still fetched.
        AABB search = new AABB(eye, end).inflate(range * Math.tan(0.12217304669320583) + 2.0);
        for (Entity candidate : rider.level().getEntities(rider, search, valid)) {
            Entity resolved = candidate instanceof BeastPart part ? part.getParent() : candidate;
            // The angle and sight checks use the candidate itself, which is a part's own centre
            // for multipart beasts, while the returned entity is the parent.
            Vec3 to = candidate.getBoundingBox().getCenter().subtract(eye);
            double dist = to.length();
            if (dist < 0.001 || dist > range) {
                continue;
            }
            double facing = to.dot(look) / dist;
            if (facing < cone || !rider.hasLineOfSight(candidate)) {
                continue;
            }
            // Misalignment dominates the score. Facing 0.995 at 10 blocks scores 2.0 + 0.5 = 2.5,
            // while facing 1.0 at 20 blocks scores 1.0 and wins.
            double score = (1.0 - facing) * 400.0 + dist * 0.05;
            if (score < bestScore) {
                bestScore = score;
                best = (LivingEntity) resolved;
            }
        }
        return best;
    }

    /** Strike cadence in ticks — smaller bodies swing faster. */
    static int interval(ManaBeast beast) {
        // Uses the larger of hitbox width and visual height, so tall but narrow beasts also swing
        // slower.
        float size = Math.max(beast.getBbWidth(), beast.spec().visualHeight);
        // Size 1 gives 15 ticks, and size 7 gives 33, which is clamped to 30. Any size below about
        // 0.83 lands on the 14-tick floor.
        return Mth.clamp(Math.round(12.0F + size * 3.0F), 14, 30);
    }

    /**
     * Chase + wound up strike. The beast plants when it can reach, swings,
     * and strikes {@link #STRIKE_FRAME} ticks later.
     */
    public static class MeleeGoal extends Goal {
        private final ManaBeast beast;
        private final double speed;
        private Path path;
        private int repath;
        /**
         * Ticks left before a pending hit lands; a nonzero value means a swing is in progress.
         */
        private int windup;
        private int cooldown;
        /**
         * Counts consecutive approach calls in which the beast moved less than 0.05 blocks.
         */
        private int stuck;
        private Vec3 lastPos = Vec3.ZERO;

        public MeleeGoal(ManaBeast beast, double speed) {
            this.beast = beast;
            this.speed = speed;
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        private boolean allowed() {
            return beast.canMelee()
                    && !beast.isOrderedToSit()
                    && !(beast.isTame() && beast.stance() == Companion.Stance.PASSIVE)
                    && !(beast.getControllingPassenger() instanceof Player);
        }

        @Override
        public boolean canUse() {
            LivingEntity target = beast.getTarget();
            return target != null && target.isAlive() && allowed() && beast.canAttack(target);
        }

        @Override
        public boolean canContinueToUse() {
            LivingEntity target = beast.getTarget();
            // The distance condition is waived mid-swing. Otherwise the target must be inside the
            // restriction area or within 32 blocks (1024 is 32 squared). Creative and spectator
            // players end the goal.
            return target != null && target.isAlive() && allowed()
                    && !(target instanceof Player p && (p.isCreative() || p.isSpectator()))
                    && (windup > 0 || beast.isWithinRestriction(target.blockPosition())
                        || beast.distanceToSqr(target) < 1024.0);
        }

        @Override
        public void start() {
            repath = 0;
            path = null;
            beast.setAggressive(true);
        }

        @Override
        public void stop() {
            // Clears any pending swing so it cannot land after a restart. Cooldown is kept, so the
            // strike cadence carries over.
            windup = 0;
            beast.getNavigation().stop();
            beast.setAggressive(false);
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            LivingEntity target = beast.getTarget();
            if (target == null) {
                return;
            }
            beast.getLookControl().setLookAt(target, 30.0F, 30.0F);

            if (cooldown > 0) {
                cooldown--;
            }

            if (windup > 0) {
                // Winding up: plant, track the target, land the hit.
                face(target);
                // The hit resolves on the fifth tick after the swing starts.
                if (--windup == 0) {
                    // This grow is looser than the 0.25 needed to start a swing, so a target that
                    // drifted slightly during the windup can still be hit.
                    if (inReach(beast, target, 0.9)) {
                        beast.strike(target);
                    }
                    // Set even when the hit misses, so a whiffed swing still costs a full
                    // interval.
                    cooldown = interval(beast);
                }
                approach(target, 0.6);
                return;
            }

            boolean inRange = inReach(beast, target, 0.25);
            if (inRange && cooldown <= 0 && beast.hasLineOfSight(target)) {
                windup = STRIKE_FRAME;
                beast.swingAttack();
                beast.getNavigation().stop();
            } else if (!inRange || gap(beast, target) > 0.3) {
                approach(target, 1.0);
            } else {
                beast.getNavigation().stop();
            }
        }

        private void face(LivingEntity target) {
            double dx = target.getX() - beast.getX();
            double dz = target.getZ() - beast.getZ();
            // Entity yaw 0 faces +Z. A target straight along +Z gives atan2 of 90 degrees, minus
            // 90, which is yaw 0.
            float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
            // The body turns at most 30 degrees a tick and the head at most 45, so a large turn
            // spreads over several ticks.
            float turned = Mth.approachDegrees(beast.getYRot(), yaw, 30.0F);
            beast.setYRot(turned);
            beast.yBodyRot = turned;
            beast.yHeadRot = Mth.approachDegrees(beast.yHeadRot, yaw, 45.0F);
        }

        private void approach(LivingEntity target, double factor) {
            double go = speed * factor;
            // Fliers skip pathing when airborne or when the target is more than two blocks above.
            // They aim straight at a point 60% up the target's height.
            if ((beast.spec().flier() && !beast.onGround())
                    || (beast.spec().flier() && target.getY() > beast.getY() + 2.0)) {
                Vec3 aim = target.position().add(0, target.getBbHeight() * 0.6, 0);
                beast.getMoveControl().setWantedPosition(aim.x, aim.y, aim.z, go);
                return;
            }
            // Beyond 16 blocks (256 is 16 squared) the path is recomputed every 10 to 15 ticks;
            // closer, every 4 to 6.
            if (--repath <= 0) {
                repath = beast.distanceToSqr(target) > 256.0 ? 10 + beast.getRandom().nextInt(6)
                        : 4 + beast.getRandom().nextInt(3);
                path = beast.getNavigation().createPath(target, 0);
                // An unreachable path is dropped, which lets the direct steering below take over.
                if (path != null && path.canReach()) {
                    beast.getNavigation().moveTo(path, go);
                } else {
                    path = null;
                }
            }
            // No path, stalled, or finished navigating — steer straight at it.
            Vec3 pos = beast.position();
            // 0.0025 is 0.05 squared. Any larger move resets the count.
            stuck = pos.distanceToSqr(lastPos) < 0.0025 ? stuck + 1 : 0;
            lastPos = pos;
            // Direct steering applies only within 24 blocks (576 is 24 squared).
            if ((path == null || stuck > 10 || beast.getNavigation().isDone())
                    && beast.distanceToSqr(target) < 576.0) {
                beast.getMoveControl().setWantedPosition(target.getX(), target.getY(), target.getZ(), go);
            }
        }
    }
}
