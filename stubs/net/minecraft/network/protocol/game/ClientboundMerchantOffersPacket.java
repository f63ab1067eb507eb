// Stand-in for Minecraft's ClientboundMerchantOffersPacket (TBATEC build, stubs/): a merchant's offers for the client's trade
// menu; it carries a copy of them, as the wire would.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.trading.MerchantOffers;

public class ClientboundMerchantOffersPacket implements Packet<ClientGamePacketListener> {
    private final int containerId;
    private final MerchantOffers offers;

    public ClientboundMerchantOffersPacket(int containerId, MerchantOffers offers) {
        this.containerId = containerId;
        this.offers = offers.copy();
    }

    @Override
    public void handle(ClientGamePacketListener handler) {
        handler.handleMerchantOffers(this);
    }

    public int getContainerId() {
        return containerId;
    }

    public MerchantOffers getOffers() {
        return offers;
    }
}
