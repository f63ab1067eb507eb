// Stand-in for Minecraft's LookControl (TBATEC build, stubs/): turns the head toward a wanted point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookControl implements Control {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        setLookAt(entity.getX(), getWantedY(entity), entity.getZ(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void setLookAt(double x, double y, double z) {
        // Fixed 10 and 40 here; the game uses the mob's getHeadRotSpeed and getMaxHeadXRot.
        setLookAt(x, y, z, 10.0F, 40.0F);
    }

    public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.lookAtCooldown = 2;
    }

    public void tick() {
        if (resetXRotOnTick()) mob.setXRot(0.0F);
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.getX();
            double dy = wantedY - mob.getEyeY();
            double dz = wantedZ - mob.getZ();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dy) > 1.0E-5 || horizontal > 1.0E-5) {
                float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
                float pitch = (float) -(Math.atan2(dy, horizontal) * 180.0 / Math.PI);
                mob.yHeadRot = rotateTowards(mob.yHeadRot, yaw, yMaxRotSpeed);
                mob.setXRot(rotateTowards(mob.getXRot(), pitch, xMaxRotAngle));
            }
        } else {
            mob.yHeadRot = rotateTowards(mob.yHeadRot, mob.yBodyRot, 10.0F);
        }
        clampHeadRotationToBody();
    }

    protected void clampHeadRotationToBody() {
        if (!mob.getNavigation().isDone()) {
            float diff = MoveControl.wrapDegrees(mob.yHeadRot - mob.yBodyRot);
            // Fixed 75 degrees here; the game clamps by the mob's getMaxHeadYRot, which subclasses
            // may change.
            if (diff > 75.0F) mob.yHeadRot = mob.yBodyRot + 75.0F;
            else if (diff < -75.0F) mob.yHeadRot = mob.yBodyRot - 75.0F;
        }
    }

    protected boolean resetXRotOnTick() {
        return true;
    }

    protected float rotateTowards(float from, float to, float maxDelta) {
        float diff = MoveControl.wrapDegrees(to - from);
        return from + Math.max(-maxDelta, Math.min(maxDelta, diff));
    }

    private static double getWantedY(Entity entity) {
        return entity instanceof LivingEntity ? entity.getEyeY()
                : (entity.getBoundingBox().minY + entity.getBoundingBox().maxY) / 2.0;
    }
}
