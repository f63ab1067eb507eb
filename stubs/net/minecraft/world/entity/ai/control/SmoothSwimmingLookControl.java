// Stand-in for Minecraft's SmoothSwimmingLookControl (TBATEC build, stubs/): a look control with a bounded head turn.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class SmoothSwimmingLookControl extends LookControl {
    private final int maxYRotFromCenter;

    public SmoothSwimmingLookControl(Mob mob, int maxYRotFromCenter) {
        super(mob);
        this.maxYRotFromCenter = maxYRotFromCenter;
    }

    @Override
    protected void clampHeadRotationToBody() {
        float diff = MoveControl.wrapDegrees(mob.yHeadRot - mob.yBodyRot);
        if (diff > maxYRotFromCenter) mob.yHeadRot = mob.yBodyRot + maxYRotFromCenter;
        else if (diff < -maxYRotFromCenter) mob.yHeadRot = mob.yBodyRot - maxYRotFromCenter;
    }
}
