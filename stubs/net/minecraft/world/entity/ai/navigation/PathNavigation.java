// Stand-in for Minecraft's PathNavigation (TBATEC build, stubs/): a straight-line navigation, no pathfinding.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob mob;
    protected Path path;
    protected double speedModifier;
    protected int tick;
    protected int lastStuckCheck;
    protected Vec3 lastStuckCheckPos = Vec3.ZERO;
    protected float maxDistanceToWaypoint = 0.5F;
    private BlockPos targetPos;

    /**
     * The level argument is ignored here, while Minecraft's constructor also keeps the level and
     * builds its path finder from it.
     */
    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    protected abstract boolean canUpdatePath();

    /** Whether the mob follows the nodes in three dimensions (fliers, swimmers). */
    protected boolean canMoveVertically() {
        return false;
    }

    protected Vec3 getTempMobPos() {
        return mob.position();
    }

    public void setSpeedModifier(double speedModifier) {
        this.speedModifier = speedModifier;
    }

    public final Path createPath(double x, double y, double z, int accuracy) {
        return createPath(BlockPos.containing(x, y, z), accuracy);
    }

    public Path createPath(Entity entity, int accuracy) {
        return createPath(entity.blockPosition(), accuracy);
    }

    /** A straight line of nodes from the mob to the target, cut at the follow range (then not reaching). */
    public Path createPath(BlockPos target, int accuracy) {
        if (!canUpdatePath()) return null;
        if (path != null && !path.isDone() && target.equals(targetPos)) return path;
        Vec3 from = mob.position();
        double tx = target.getX() + 0.5;
        double ty = target.getY();
        double tz = target.getZ() + 0.5;
        double dx = tx - from.x;
        double dy = ty - from.y;
        double dz = tz - from.z;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double limit = followRange() + 8.0;
        boolean reached = dist <= limit;
        double length = Math.min(dist, limit);
        int steps = Math.max(1, (int) Math.ceil(length));
        List<Node> nodes = new ArrayList<>();
        Node last = null;
        for (int i = 1; i <= steps; i++) {
            double f = dist < 1.0E-6 ? 1.0 : length * i / steps / dist;
            Node node = new Node((int) Math.floor(from.x + dx * f), (int) Math.floor(from.y + dy * f + 1.0E-4),
                    (int) Math.floor(from.z + dz * f));
            if (!node.equals(last)) nodes.add(node);
            last = node;
        }
        if (reached && !nodes.isEmpty()) {
            Node end = nodes.get(nodes.size() - 1);
            if (!end.asBlockPos().equals(target)) nodes.add(new Node(target.getX(), target.getY(), target.getZ()));
        }
        this.targetPos = target;
        return new Path(nodes, target, reached);
    }

    private double followRange() {
        AttributeInstance range = mob.getAttribute(Attributes.FOLLOW_RANGE);
        return range == null ? 16.0 : range.getValue();
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return moveTo(createPath(x, y, z, 1), speed);
    }

    public boolean moveTo(Entity entity, double speed) {
        Path newPath = createPath(entity, 1);
        return newPath != null && moveTo(newPath, speed);
    }

    public boolean moveTo(Path newPath, double speed) {
        if (newPath == null) {
            path = null;
            return false;
        }
        if (!newPath.sameAs(path)) path = newPath;
        if (isDone()) return false;
        speedModifier = speed;
        lastStuckCheck = tick;
        lastStuckCheckPos = getTempMobPos();
        return true;
    }

    /**
     * Unlike Minecraft, this tick follows the path even when canUpdatePath is false, and the
     * wanted height is the node's own y rather than a ground height looked up under it.
     */
    public void tick() {
        tick++;
        if (isDone()) return;
        followThePath();
        if (isDone()) return;
        Vec3 next = path.getNextEntityPos(mob);
        mob.getMoveControl().setWantedPosition(next.x, next.y, next.z, speedModifier);
    }

    protected void followThePath() {
        Vec3 pos = getTempMobPos();
        float reach = mob.getBbWidth() > 0.75F ? mob.getBbWidth() / 2.0F : 0.75F - mob.getBbWidth() / 2.0F;
        maxDistanceToWaypoint = Math.max(0.5F, reach);
        while (!path.isDone()) {
            Vec3 next = path.getNextEntityPos(mob);
            double dx = Math.abs(next.x - pos.x);
            double dz = Math.abs(next.z - pos.z);
            double dy = Math.abs(next.y - pos.y);
            boolean close = dx < maxDistanceToWaypoint && dz < maxDistanceToWaypoint
                    && (!canMoveVertically() || dy < Math.max(1.0, mob.getBbHeight() / 2.0));
            if (!close) break;
            path.advance();
        }
        doStuckDetection(pos);
    }

    /**
     * Minecraft judges progress by the mob's movement speed, while this stub uses the speed
     * modifier clamped to 0.5 to 1.5 blocks.
     */
    protected void doStuckDetection(Vec3 pos) {
        if (tick - lastStuckCheck > 100) {
            double expected = Math.max(0.5, Math.min(1.5, speedModifier * 3.0));
            if (pos.distanceToSqr(lastStuckCheckPos) < expected * expected) {
                stop();
            }
            lastStuckCheck = tick;
            lastStuckCheckPos = pos;
        }
    }

    public boolean isDone() {
        return path == null || path.isDone();
    }

    public void stop() {
        path = null;
    }

    /**
     * Does nothing in this stub, while in Minecraft it tells the node evaluator whether the mob
     * may float in water.
     */
    public void setCanFloat(boolean canFloat) {
    }
}
