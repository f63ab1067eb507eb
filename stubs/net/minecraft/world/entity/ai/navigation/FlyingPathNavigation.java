// Stand-in for Minecraft's FlyingPathNavigation (TBATEC build, stubs/): straight-line flight, no pathfinding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class FlyingPathNavigation extends PathNavigation {

    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected boolean canUpdatePath() {
        return !mob.isPassenger();
    }

    @Override
    protected boolean canMoveVertically() {
        return true;
    }

    /**
     * Both door setters do nothing in this stub, while Minecraft passes each flag on to its node
     * evaluator.
     */
    public void setCanOpenDoors(boolean canOpenDoors) {
    }

    public void setCanPassDoors(boolean canPassDoors) {
    }
}
