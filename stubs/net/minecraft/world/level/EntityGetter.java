// Stand-in for Minecraft's EntityGetter (TBATEC build, stubs/): entity queries by box and the players of a level.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {

    <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> predicate);

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> predicate) {
        return getEntities(EntityTypeTest.forClass(cls), box, predicate);
    }

    List<? extends Player> players();

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) { return getEntitiesOfClass(cls, box, e -> !e.isSpectator()); }

    default Player getNearestPlayer(double x, double y, double z, double distance, Predicate<Entity> predicate) {
        double best = -1.0;
        Player found = null;
        for (Player p : players()) {
            if (predicate != null && !predicate.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((distance < 0.0 || d < distance * distance) && (best == -1.0 || d < best)) {
                best = d;
                found = p;
            }
        }
        return found;
    }

    default Player getNearestPlayer(Entity entity, double distance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, false);
    }

    default Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        Predicate<Entity> p = creativePlayers ? e -> !e.isSpectator() && !(e instanceof Player pl && pl.isCreative()) : e -> !e.isSpectator();
        return getNearestPlayer(x, y, z, distance, p);
    }

    /**
     * This stub always limits the search to the given distance, while Minecraft treats a negative
     * distance as no limit and returns true for any living non-spectator player.
     */
    default boolean hasNearbyAlivePlayer(double x, double y, double z, double distance) {
        for (Player p : players()) {
            if (!p.isSpectator() && p.isAlive() && p.distanceToSqr(x, y, z) < distance * distance) return true;
        }
        return false;
    }

    default Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (uuid.equals(p.getUUID())) return p;
        return null;
    }
}
