// Stand-in for Minecraft's MultiPlayerGameMode (TBATEC build, stubs/): the client's game mode and its container actions; a slot
// click is applied to the client menu and sent to the server side, button clicks, closes and letting go of a used item are sent to the server side.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;
    private GameType localPlayerMode = GameType.DEFAULT_MODE;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.connection = connection;
    }

    public GameType getPlayerMode() { return localPlayerMode; }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != containerId) return;
        menu.clicked(slotId, button, type, player);
        if (connection != null && connection.serverSide() != null) connection.serverSide().containerClick(containerId, slotId, button, type);
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        if (connection != null && connection.serverSide() != null) connection.serverSide().containerButtonClick(containerId, buttonId);
    }

    /** The use key let go: the server lets go of the item first, then the client. */
    public void releaseUsingItem(Player player) {
        if (connection != null && connection.serverSide() != null) connection.serverSide().releaseUsingItem();
        player.releaseUsingItem();
    }

    public void handleContainerClose(int containerId) {
        if (connection != null && connection.serverSide() != null) connection.serverSide().containerClose(containerId);
    }
}
