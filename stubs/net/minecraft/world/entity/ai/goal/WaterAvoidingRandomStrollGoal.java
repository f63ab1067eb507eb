// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal (TBATEC build, stubs/): strolls to dry standing places.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    protected final float probability;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, 0.001F);
    }

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier, float probability) {
        super(mob, speedModifier);
        this.probability = probability;
    }

    @Override
    protected Vec3 getPosition() {
        // Minecraft's goal instead uses range 15 only in water, and range 10 only by the given
        // chance, or else its parent's random spot.
        return LandRandomPos.getPos(mob, mob.isInWater() || mob.getRandom().nextFloat() < probability ? 15 : 10, 7);
    }
}
