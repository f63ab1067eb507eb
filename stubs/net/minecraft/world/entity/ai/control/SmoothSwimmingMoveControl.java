// Stand-in for Minecraft's SmoothSwimmingMoveControl (TBATEC build, stubs/): swims straight in water, walks on land.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class SmoothSwimmingMoveControl extends MoveControl {
    private final int maxTurnX;
    private final float inWaterSpeedModifier;
    private final float outsideWaterSpeedModifier;
    private final boolean applyGravity;

    public SmoothSwimmingMoveControl(Mob mob, int maxTurnX, int maxTurnY, float inWaterSpeedModifier,
                                     float outsideWaterSpeedModifier, boolean applyGravity) {
        super(mob);
        this.maxTurnX = maxTurnX;
        this.inWaterSpeedModifier = inWaterSpeedModifier;
        this.outsideWaterSpeedModifier = outsideWaterSpeedModifier;
        this.applyGravity = applyGravity;
    }

    @Override
    public void tick() {
        boolean inWater = mob.isInWater();
        if (applyGravity && inWater) mob.setDeltaMovement(mob.getDeltaMovement().add(0.0, 0.005, 0.0));
        if (operation != Operation.MOVE_TO || !inWater) {
            super.tick();
            return;
        }
        operation = Operation.WAIT;
        double dx = wantedX - mob.getX();
        double dy = wantedY - mob.getY();
        double dz = wantedZ - mob.getZ();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist < 2.5E-4) return;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5) {
            float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
            // The yaw turns at most 90 degrees a tick here, and the maxTurnY argument is ignored,
            // unlike Minecraft, which caps the yaw turn by that value.
            mob.setYRot(rotlerp(mob.getYRot(), yaw, 90.0F));
            mob.yBodyRot = mob.getYRot();
        }
        float pitch = (float) -(Math.atan2(dy, horizontal) * 180.0 / Math.PI);
        mob.setXRot(rotlerp(mob.getXRot(), Math.max(-85.0F, Math.min(85.0F, pitch)), maxTurnX));
        double speed = moveSpeed() * inWaterSpeedModifier * 10.0;
        double step = Math.min(speed, dist) / dist;
        steer(dx * step, dz * step);
        mob.setDeltaMovement(mob.getDeltaMovement().x, dy * step, mob.getDeltaMovement().z);
    }

    @Override
    protected double moveSpeed() {
        return mob.isInWater() ? super.moveSpeed() : super.moveSpeed() * outsideWaterSpeedModifier * 10.0;
    }
}
