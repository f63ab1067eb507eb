// Stand-in for Minecraft's ClientboundContainerClosePacket (TBATEC build, stubs/): the server closed the player's menu, and the
// client closes its screen (the
// game's client closes whichever menu it has open, so the id is not kept).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundContainerClosePacket implements Packet<ClientGamePacketListener> {
    public ClientboundContainerClosePacket(int containerId) {
    }

    @Override
    public void handle(ClientGamePacketListener handler) {
        handler.handleContainerClose(this);
    }
}
