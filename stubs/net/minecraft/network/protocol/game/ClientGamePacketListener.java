// Stand-in for Minecraft's ClientGamePacketListener (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
    void handleMerchantOffers(ClientboundMerchantOffersPacket packet);

    void handleContainerClose(ClientboundContainerClosePacket packet);

    void handleEntityEvent(ClientboundEntityEventPacket packet);
}
