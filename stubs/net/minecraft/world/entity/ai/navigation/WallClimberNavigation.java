// Stand-in for Minecraft's WallClimberNavigation (TBATEC build, stubs/): walks straight, then steers at the goal.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

public class WallClimberNavigation extends GroundPathNavigation {
    private BlockPos pathToPosition;

    public WallClimberNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    public Path createPath(BlockPos pos, int accuracy) {
        pathToPosition = pos;
        return super.createPath(pos, accuracy);
    }

    @Override
    public Path createPath(Entity entity, int accuracy) {
        pathToPosition = entity.blockPosition();
        return super.createPath(entity, accuracy);
    }

    @Override
    public boolean moveTo(Entity entity, double speed) {
        Path newPath = createPath(entity, 0);
        if (newPath != null) return moveTo(newPath, speed);
        pathToPosition = entity.blockPosition();
        speedModifier = speed;
        return true;
    }

    @Override
    public void stop() {
        super.stop();
        pathToPosition = null;
    }

    @Override
    public void tick() {
        if (!isDone()) {
            super.tick();
        } else if (pathToPosition != null) {
            // The reach is at least one block in this stub, while Minecraft's
            // WallClimberNavigation uses the bounding-box width as is, so a mob 0.7 wide stops
            // steering at 1.0 here.
            double reach = Math.max(1.0, mob.getBbWidth());
            if (pathToPosition.closerToCenterThan(mob.position(), reach)
                    || mob.getY() > pathToPosition.getY()
                    && BlockPos.containing(pathToPosition.getX(), mob.getY(), pathToPosition.getZ())
                    .closerToCenterThan(mob.position(), reach)) {
                pathToPosition = null;
            } else {
                mob.getMoveControl().setWantedPosition(pathToPosition.getX() + 0.5, pathToPosition.getY(),
                        pathToPosition.getZ() + 0.5, speedModifier);
            }
        }
    }
}
