// Stand-in for Minecraft's ClientboundBossEventPacket (TBATEC build, stubs/): a boss bar shown to (added) or taken
// from (removed) a player, as ServerBossEvent sends it.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.BossEvent;

public class ClientboundBossEventPacket implements Packet<ClientGamePacketListener> {
    private final UUID id;
    private final Component name;

    private ClientboundBossEventPacket(UUID id, Component name) {
        this.id = id;
        this.name = name;
    }

    public static ClientboundBossEventPacket createAddPacket(BossEvent event) {
        return new ClientboundBossEventPacket(event.getId(), event.getName());
    }

    public static ClientboundBossEventPacket createRemovePacket(UUID id) {
        return new ClientboundBossEventPacket(id, null);
    }

    /** The bar's name for an add, null for a removal. */
    public Component getName() { return name; }

    @Override
    public String toString() {
        return "BossEvent[" + id + (name == null ? " remove" : " add " + name.getString()) + "]";
    }
}
