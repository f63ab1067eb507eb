// Stand-in for Minecraft's BodyRotationControl (TBATEC build, stubs/): keeps body and head within reach of each other.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class BodyRotationControl implements Control {
    private final Mob mob;

    public BodyRotationControl(Mob mob) {
        this.mob = mob;
    }

    public void clientTick() {
        Mob m = mob;
        double dx = m.getX() - m.xo;
        double dz = m.getZ() - m.zo;
        if (dx * dx + dz * dz > 2.5E-7) {
            m.yBodyRot = m.getYRot();
            float diff = MoveControl.wrapDegrees(m.yHeadRot - m.yBodyRot);
            if (diff > 75.0F) m.yHeadRot = m.yBodyRot + 75.0F;
            else if (diff < -75.0F) m.yHeadRot = m.yBodyRot - 75.0F;
        } else {
            // Standing still only clamps here; the game also turns the body toward a steady head.
            float diff = MoveControl.wrapDegrees(m.yHeadRot - m.yBodyRot);
            if (diff > 75.0F) m.yBodyRot = m.yHeadRot - 75.0F;
            else if (diff < -75.0F) m.yBodyRot = m.yHeadRot + 75.0F;
        }
    }
}
