// Stand-in for Minecraft's ClientPacketListener (TBATEC build, stubs/): the client's connection. Payloads go to the server through
// PacketDistributor; container actions and the player's commands (a mount's inventory, a riding jump, letting go of a used item) go to the ServerSide the
// launcher sets (none set: they only happen on the client). Vanilla packets from the server are handled here (Packet.handle).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MerchantMenu;

public class ClientPacketListener implements ClientGamePacketListener {
    public interface ServerSide {
        void containerClick(int containerId, int slotId, int button, ClickType type);

        void containerButtonClick(int containerId, int buttonId);

        void containerClose(int containerId);

        void selectTrade(int item);

        /** The inventory key while riding a mount that has an inventory of its own. */
        void openVehicleInventory();

        /** The jump key let go while riding a mount that jumps, with the charge it was held for (1 to 100). */
        void ridingJump(int power);

        /** The use key let go while an item is in use. */
        void releaseUsingItem();
    }

    private final Minecraft minecraft;
    private final RegistryAccess.Frozen registryAccess;
    private ServerSide serverSide;

    public ClientPacketListener(Minecraft minecraft, RegistryAccess.Frozen registryAccess) {
        this.minecraft = minecraft;
        this.registryAccess = registryAccess;
    }

    public void setServerSide(ServerSide serverSide) { this.serverSide = serverSide; }

    public ServerSide serverSide() { return serverSide; }

    public RegistryAccess.Frozen registryAccess() { return registryAccess; }

    @Override
    public void handleMerchantOffers(ClientboundMerchantOffersPacket packet) {
        AbstractContainerMenu menu = minecraft.player.containerMenu;
        if (packet.getContainerId() == menu.containerId && menu instanceof MerchantMenu merchant) merchant.setOffers(packet.getOffers());
    }

    @Override
    public void handleContainerClose(ClientboundContainerClosePacket packet) {
        minecraft.player.clientSideCloseContainer();
    }

    @Override
    public void handleEntityEvent(ClientboundEntityEventPacket packet) {
        Entity entity = packet.getEntity(minecraft.level);
        if (entity != null) entity.handleEntityEvent(packet.getEventId());
    }
}
