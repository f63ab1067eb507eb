// Stand-in for NeoForge's ServerStoppingEvent (TBATEC build, stubs/): the launcher posts it on NeoForge.EVENT_BUS.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}
