// Stand-in for NeoForge's ServerLifecycleEvent (TBATEC build, stubs/): the launcher posts the server lifecycle events.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public abstract class ServerLifecycleEvent extends Event {

    protected ServerLifecycleEvent(MinecraftServer server) {
    }
}
