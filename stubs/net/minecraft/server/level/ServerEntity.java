// Stand-in for Minecraft's ServerEntity (TBATEC build, stubs/): the server-side tracker of one entity.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

public class ServerEntity {

    public ServerEntity(ServerLevel level, Entity entity) {
    }
}
