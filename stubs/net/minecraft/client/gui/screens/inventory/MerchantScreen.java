// Stand-in for Minecraft's MerchantScreen (TBATEC build, stubs/): the trade screen over a MerchantMenu. Each offer is a button
// reading its cost (the discounted count, with the base count it replaces) and its result; choosing one moves the payment from
// the inventory into the slots, on the client and on the server; taking the result from its slot buys it. No scrolling: the
// buttons stand one under another. The offers reach the client menu after the screen opens; the next tick shows them.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantScreen extends AbstractContainerScreen<MerchantMenu> {
    private int shopItem;
    private int shownOffers;

    public MerchantScreen(MerchantMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 276;
        this.inventoryLabelX = 107;
    }

    @Override
    protected void init() {
        super.init();
        MerchantOffers offers = menu.getOffers();
        for (int i = 0; i < offers.size(); i++) {
            int index = i;
            addRenderableWidget(Button.builder(describe(offers.get(i)), button -> {
                shopItem = index;
                postButtonClick();
            }).pos(leftPos + 5, topPos + 18 + 20 * i).size(88, 20).build());
        }
        shownOffers = offers.size();
    }

    private static Component describe(MerchantOffer offer) {
        ItemStack cost = offer.getCostA();
        MutableComponent text = Component.literal(cost.getCount() + " ");
        if (cost.getCount() != offer.getBaseCostA().getCount()) text.append("(was " + offer.getBaseCostA().getCount() + ") ");
        text.append(cost.getHoverName());
        ItemStack costB = offer.getCostB();
        if (!costB.isEmpty()) text.append(" + " + costB.getCount() + " ").append(costB.getHoverName());
        return text.append(" -> " + offer.getResult().getCount() + " ").append(offer.getResult().getHoverName());
    }

    private void postButtonClick() {
        menu.setSelectionHint(shopItem);
        menu.tryMoveItems(shopItem);
        ClientPacketListener connection = minecraft.getConnection();
        if (connection != null && connection.serverSide() != null) connection.serverSide().selectTrade(shopItem);
    }

    @Override
    protected void containerTick() {
        if (shownOffers != menu.getOffers().size()) rebuildWidgets();
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }
}
