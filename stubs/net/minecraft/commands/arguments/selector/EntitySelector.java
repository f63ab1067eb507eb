// Stand-in for Minecraft's EntitySelector (TBATEC build, stubs/): a parsed @-selector or player name, resolved against the server.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.BiPredicate;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntitySelector {
    public enum Order { ARBITRARY, NEAREST, FURTHEST, RANDOM }

    private final int maxResults;
    private final boolean includesEntities;
    private final boolean currentEntity;
    private final String playerName;
    private final UUID entityUUID;
    private final Order order;
    private final BiPredicate<CommandSourceStack, Entity> predicate;

    public EntitySelector(int maxResults, boolean includesEntities, boolean currentEntity, boolean usesSelector, String playerName,
                          UUID entityUUID, Order order, BiPredicate<CommandSourceStack, Entity> predicate) {
        this.maxResults = maxResults;
        this.includesEntities = includesEntities;
        this.currentEntity = currentEntity;
        this.playerName = playerName;
        this.entityUUID = entityUUID;
        this.order = order;
        this.predicate = predicate;
    }

    public int getMaxResults() { return maxResults; }

    public boolean includesEntities() { return includesEntities; }

    public boolean isSelfSelector() { return currentEntity; }

    /**
     * No permission check is made, and usesSelector is dropped by the constructor; Minecraft
     * throws here when a selector is used by a source below permission level 2.
     */
    public List<? extends Entity> findEntities(CommandSourceStack source) throws CommandSyntaxException {
        MinecraftServer server = source.getServer();
        List<Entity> found = new ArrayList<>();
        if (playerName != null) {
            ServerPlayer player = server.getPlayerList().getPlayerByName(playerName);
            if (player != null) found.add(player);
            return found;
        }
        if (entityUUID != null) {
            ServerPlayer player = server.getPlayerList().getPlayer(entityUUID);
            if (player != null) {
                found.add(player);
                return found;
            }
            for (ServerLevel level : server.getAllLevels()) {
                Entity entity = level.getEntity(entityUUID);
                if (entity != null) {
                    found.add(entity);
                    break;
                }
            }
            return found;
        }
        if (currentEntity) {
            Entity self = source.getEntity();
            if (self != null && predicate.test(source, self)) found.add(self);
            return found;
        }
        if (includesEntities) {
            // Every level is scanned even for a distance option; Minecraft limits such selectors
            // to the source's own level.
            for (ServerLevel level : server.getAllLevels()) {
                for (Entity entity : level.getAllEntities()) if (entity.isAlive() && predicate.test(source, entity)) found.add(entity);
            }
        } else {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) if (predicate.test(source, player)) found.add(player);
        }
        return sortAndLimit(source.getPosition(), found);
    }

    private List<Entity> sortAndLimit(Vec3 origin, List<Entity> entities) {
        switch (order) {
            case NEAREST -> entities.sort(Comparator.comparingDouble(e -> e.distanceToSqr(origin)));
            case FURTHEST -> entities.sort(Comparator.comparingDouble((Entity e) -> e.distanceToSqr(origin)).reversed());
            case RANDOM -> Collections.shuffle(entities);
            default -> { }
        }
        return entities.size() > maxResults ? new ArrayList<>(entities.subList(0, maxResults)) : entities;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : findEntities(source)) if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }
}
