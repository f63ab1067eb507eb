// Stand-in for Minecraft's FlyingMoveControl (TBATEC build, stubs/): flies straight at the wanted position.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    @Override
    public void tick() {
        if (operation != Operation.MOVE_TO) {
            if (!hoversInPlace) mob.setNoGravity(false);
            return;
        }
        operation = Operation.WAIT;
        mob.setNoGravity(true);
        double dx = wantedX - mob.getX();
        double dy = wantedY - mob.getY();
        double dz = wantedZ - mob.getZ();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist < 1.0E-3) return;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5) {
            float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
            mob.setYRot(rotlerp(mob.getYRot(), yaw, 90.0F));
            mob.yBodyRot = mob.getYRot();
        }
        float pitch = (float) -(Math.atan2(dy, horizontal) * 180.0 / Math.PI);
        mob.setXRot(rotlerp(mob.getXRot(), pitch, maxTurn));
        double speed = speedModifier * flySpeed();
        double step = Math.min(speed, dist) / dist;
        // Sets velocity straight at the target, capped at the distance; the game sets speed and
        // vertical input and lets travel move the mob.
        mob.setDeltaMovement(dx * step, dy * step, dz * step);
    }

    private double flySpeed() {
        AttributeInstance fly = mob.getAttribute(Attributes.FLYING_SPEED);
        return mob.onGround() || fly == null ? mob.getAttributeValue(Attributes.MOVEMENT_SPEED) : fly.getValue();
    }
}
