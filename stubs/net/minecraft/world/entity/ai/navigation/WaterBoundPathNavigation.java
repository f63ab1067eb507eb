// Stand-in for Minecraft's WaterBoundPathNavigation (TBATEC build, stubs/): straight-line swimming, no pathfinding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class WaterBoundPathNavigation extends PathNavigation {
    public WaterBoundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected boolean canUpdatePath() {
        return mob.isInWater() || mob.isPassenger();
    }

    @Override
    protected boolean canMoveVertically() {
        return true;
    }
}
