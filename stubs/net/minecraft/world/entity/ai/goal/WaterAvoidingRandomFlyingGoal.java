// Stand-in for Minecraft's WaterAvoidingRandomFlyingGoal (TBATEC build, stubs/): flies to random places ahead.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.HoverRandomPos;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomFlyingGoal extends WaterAvoidingRandomStrollGoal {
    public WaterAvoidingRandomFlyingGoal(PathfinderMob mob, double speedModifier) {
        super(mob, speedModifier);
    }

    @Override
    protected Vec3 getPosition() {
        Vec3 view = mob.getViewVector(0.0F);
        Vec3 pos = HoverRandomPos.getPos(mob, 8, 7, view.x, view.z, (float) (Math.PI / 2.0), 3, 1);
        // The fallback is a land spot here, while Minecraft's goal falls back to a spot in air or
        // water.
        return pos != null ? pos : LandRandomPos.getPos(mob, 8, 4);
    }
}
