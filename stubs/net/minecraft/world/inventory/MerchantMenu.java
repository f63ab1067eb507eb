// Stand-in for Minecraft's MerchantMenu (TBATEC build, stubs/): two payment slots, the result, the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.npc.ClientSideMerchant;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

// Slots: 0 and 1 payment, 2 result, 3-29 main inventory, 30-38 hotbar.
public class MerchantMenu extends AbstractContainerMenu {
    private static final int INV_SLOT_START = 3;
    private static final int INV_SLOT_END = 30;
    private static final int USE_ROW_SLOT_END = 39;

    private final Merchant trader;
    private final MerchantContainer tradeContainer;

    public MerchantMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, new ClientSideMerchant(playerInventory.player));
    }

    public MerchantMenu(int containerId, Inventory playerInventory, Merchant trader) {
        super(MenuType.MERCHANT, containerId);
        this.trader = trader;
        this.tradeContainer = new MerchantContainer(trader);
        addSlot(new Slot(tradeContainer, 0, 136, 37));
        addSlot(new Slot(tradeContainer, 1, 162, 37));
        addSlot(new MerchantResultSlot(playerInventory.player, trader, tradeContainer, 2, 220, 37));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(playerInventory, col + row * 9 + 9, 108 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) addSlot(new Slot(playerInventory, col, 108 + col * 18, 142));
    }

    @Override
    public void slotsChanged(Container container) {
        tradeContainer.updateSellItem();
        super.slotsChanged(container);
    }

    /** The offer the player picked (vanilla's ServerboundSelectTradePacket sets it). */
    public void setSelectionHint(int index) {
        tradeContainer.setSelectionHint(index);
    }

    public MerchantOffers getOffers() {
        return trader.getOffers();
    }

    /** The client's copy of the offers, from the server's merchant-offers packet. */
    public void setOffers(MerchantOffers offers) {
        trader.overrideOffers(offers);
    }

    /** Choosing an offer: the payment left in the slots goes back, then the offer's cost comes from the inventory. */
    public void tryMoveItems(int selected) {
        if (selected < 0 || selected >= getOffers().size()) return;
        for (int i = 0; i < 2; i++) {
            ItemStack stack = tradeContainer.getItem(i);
            if (stack.isEmpty()) continue;
            if (!moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, true)) return;
            tradeContainer.setItem(i, stack);
        }
        if (tradeContainer.getItem(0).isEmpty() && tradeContainer.getItem(1).isEmpty()) {
            MerchantOffer offer = getOffers().get(selected);
            moveFromInventoryToPaymentSlot(0, offer.getItemCostA());
            offer.getItemCostB().ifPresent(cost -> moveFromInventoryToPaymentSlot(1, cost));
        }
    }

    // Gathers stacks matching the cost into the payment slot, up to a full stack.
    private void moveFromInventoryToPaymentSlot(int paymentSlot, ItemCost cost) {
        for (int i = INV_SLOT_START; i < USE_ROW_SLOT_END; i++) {
            ItemStack stack = slots.get(i).getItem();
            if (!cost.test(stack)) continue;
            ItemStack paid = tradeContainer.getItem(paymentSlot);
            if (!paid.isEmpty() && !ItemStack.isSameItemSameComponents(stack, paid)) continue;
            int max = stack.getMaxStackSize();
            int move = Math.min(max - paid.getCount(), stack.getCount());
            ItemStack moved = stack.copyWithCount(paid.getCount() + move);
            stack.shrink(move);
            tradeContainer.setItem(paymentSlot, moved);
            if (moved.getCount() >= max) break;
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return trader.getTradingPlayer() == player;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Shift-taking the result plays no trade sound here, unlike the game.
        if (index == 2) {
            if (!moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, true)) return ItemStack.EMPTY;
        } else if (index != 0 && index != 1) {
            if (index < INV_SLOT_END) {
                if (!moveItemStackTo(stack, INV_SLOT_END, USE_ROW_SLOT_END, false)) return ItemStack.EMPTY;
            } else if (!moveItemStackTo(stack, INV_SLOT_START, INV_SLOT_END, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return copy;
    }

    /** Closing ends the trade and hands the payment left in the slots back. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        trader.setTradingPlayer(null);
        if (trader.isClientSide()) return;
        for (int i = 0; i < 2; i++) {
            ItemStack stack = tradeContainer.removeItemNoUpdate(i);
            if (stack.isEmpty()) continue;
            // Any living, connected player gets the payment placed back here; the game does this
            // only for a server player.
            if (player.isAlive() && !(player instanceof ServerPlayer sp && sp.hasDisconnected())) {
                player.getInventory().placeItemBackInInventory(stack);
            } else {
                player.drop(stack, false);
            }
        }
    }
}
