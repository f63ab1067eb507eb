// Stand-in for Minecraft's MinecraftServer (TBATEC build, stubs/): a plain server holding its levels, players,
// commands and advancements; tickServer runs one tick (the launcher calls it; no thread, no network).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.EventHooks;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final RegistryAccess.Frozen registryAccess;
    private Commands commands;
    private int tickCount;

    public MinecraftServer(RegistryAccess.Frozen registryAccess, Commands commands) {
        this.registryAccess = registryAccess;
        this.commands = commands;
    }

    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public Iterable<ServerLevel> getAllLevels() { return List.copyOf(levels.values()); }

    public PlayerList getPlayerList() { return playerList; }

    public ServerAdvancementManager getAdvancements() { return advancements; }

    public RegistryAccess.Frozen registryAccess() { return registryAccess; }

    public Commands getCommands() { return commands; }

    public int getTickCount() { return tickCount; }

    /** One server tick: ServerTickEvent.Pre, each level's tick between LevelTickEvent Pre/Post, ServerTickEvent.Post. */
    public void tickServer(BooleanSupplier hasTime) {
        tickCount++;
        EventHooks.fireServerTickPre(hasTime, this);
        // Only the levels are ticked here: none of Minecraft's player-list, connection or autosave
        // work runs.
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            EventHooks.fireLevelTickPre(level, hasTime);
            level.tick(hasTime);
            EventHooks.fireLevelTickPost(level, hasTime);
        }
        EventHooks.fireServerTickPost(hasTime, this);
    }
}
