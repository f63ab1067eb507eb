// Stand-in for Minecraft's GroundPathNavigation (TBATEC build, stubs/): straight-line walking, no pathfinding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {

    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected boolean canUpdatePath() {
        return mob.onGround() || mob.isInWater() || mob.isInLava() || mob.isPassenger();
    }
}
