// Stand-in for Minecraft's ClientPacketListener (TBATEC build, stubs/): the client's connection. Payloads go to the server through
// PacketDistributor; container actions and the player's commands (a mount's inventory, a riding jump) go to the ServerSide the
// launcher sets (none set: they only happen on the client).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.inventory.ClickType;
import net.neoforged.neoforge.network.PacketDistributor;

public class ClientPacketListener {
    public interface ServerSide {
        void containerClick(int containerId, int slotId, int button, ClickType type);

        void containerButtonClick(int containerId, int buttonId);

        void containerClose(int containerId);

        /** The inventory key while riding a mount that has an inventory of its own. */
        void openVehicleInventory();

        /** The jump key let go while riding a mount that jumps, with the charge it was held for (1 to 100). */
        void ridingJump(int power);
    }

    private final Minecraft minecraft;
    private final RegistryAccess.Frozen registryAccess;
    private ClientLevel level;
    private ServerSide serverSide;

    public ClientPacketListener(Minecraft minecraft, RegistryAccess.Frozen registryAccess) {
        this.minecraft = minecraft;
        this.registryAccess = registryAccess;
    }

    public void setServerSide(ServerSide serverSide) { this.serverSide = serverSide; }

    public ServerSide serverSide() { return serverSide; }

    void setLevel(ClientLevel level) { this.level = level; }

    public ClientLevel getLevel() { return level; }

    public RegistryAccess.Frozen registryAccess() { return registryAccess; }

    public Minecraft minecraft() { return minecraft; }

    public void send(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }
}
