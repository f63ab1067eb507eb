// Stand-in for NeoForge's ServerLifecycleHooks (TBATEC build, stubs/): the running server (set by MinecraftServer).
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {

    public static void setCurrentServer(MinecraftServer server) {}
}
