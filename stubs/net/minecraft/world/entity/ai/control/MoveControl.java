// Stand-in for Minecraft's MoveControl (TBATEC build, stubs/): steers the mob by setting its delta movement.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl implements Control {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected float strafeForwards;
    protected float strafeRight;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        if (operation != Operation.JUMPING) operation = Operation.MOVE_TO;
    }

    protected double moveSpeed() {
        return speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    public void tick() {
        if (operation == Operation.STRAFE) {
            double speed = moveSpeed();
            double yaw = Math.toRadians(mob.getYRot());
            double sin = Math.sin(yaw);
            double cos = Math.cos(yaw);
            double len = Math.max(1.0, Math.sqrt(strafeForwards * strafeForwards + strafeRight * strafeRight));
            double fwd = strafeForwards / len * speed;
            double right = strafeRight / len * speed;
            steer(-sin * fwd - cos * right, cos * fwd - sin * right);
            operation = Operation.WAIT;
        } else if (operation == Operation.MOVE_TO) {
            operation = Operation.WAIT;
            double dx = wantedX - mob.getX();
            double dy = wantedY - mob.getY();
            double dz = wantedZ - mob.getZ();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (horizontal < 1.0E-3) return;
            float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
            mob.setYRot(rotlerp(mob.getYRot(), yaw, 90.0F));
            mob.yBodyRot = mob.getYRot();
            steerTowards(dx, dz, horizontal);
            if (mob.onGround() && (mob.horizontalCollision
                    || dy > 1.0 && horizontal < Math.max(1.0, mob.getBbWidth()))) {
                mob.getJumpControl().jump();
                operation = Operation.JUMPING;
            }
        } else if (operation == Operation.JUMPING) {
            if (mob.onGround()) {
                operation = Operation.WAIT;
            } else {
                double dx = wantedX - mob.getX();
                double dz = wantedZ - mob.getZ();
                double horizontal = Math.sqrt(dx * dx + dz * dz);
                if (horizontal >= 1.0E-3) steerTowards(dx, dz, horizontal);
            }
        }
    }

    /** Heads straight at the wanted position by the speed (modifier times movement speed) per tick. */
    private void steerTowards(double dx, double dz, double horizontal) {
        double step = Math.min(moveSpeed(), horizontal);
        steer(dx / horizontal * step, dz / horizontal * step);
    }

    private double walkX;
    private double walkZ;
    private double walkFriction;
    private int walkTick = Integer.MIN_VALUE;

    /**
     * Sets the horizontal motion to the walk, keeping the vertical one. As the game's walk only adds to the motion,
     * a push from outside (knockback, a pull) carries on over it: what the motion holds beyond the last tick's walk
     * (after the friction the travel applied to it) stays, unless a wall or a web took the motion (a passenger does not
     * travel, so keeps none).
     */
    protected void steer(double x, double z) {
        Vec3 motion = mob.getDeltaMovement();
        double pushX = 0.0;
        double pushZ = 0.0;
        if (!mob.horizontalCollision && !mob.isPassenger() && motion.horizontalDistanceSqr() > 1.0E-7) {
            boolean walked = walkTick == mob.tickCount - 1;
            pushX = motion.x - (walked ? walkX * walkFriction : 0.0);
            pushZ = motion.z - (walked ? walkZ * walkFriction : 0.0);
        }
        walkX = x;
        walkZ = z;
        walkFriction = mob.onGround() ? 0.546 : 0.91;
        walkTick = mob.tickCount;
        mob.setDeltaMovement(x + pushX, motion.y, z + pushZ);
    }

    protected float rotlerp(float from, float to, float maxStep) {
        float diff = wrapDegrees(to - from);
        if (diff > maxStep) diff = maxStep;
        if (diff < -maxStep) diff = -maxStep;
        float result = from + diff;
        if (result < 0.0F) result += 360.0F;
        else if (result > 360.0F) result -= 360.0F;
        return result;
    }

    static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    public enum Operation {
        WAIT,
        MOVE_TO,
        STRAFE,
        JUMPING
    }
}
