// Stand-in for Minecraft's MerchantContainer (TBATEC build, stubs/): the two payment slots and the result of a trade.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantContainer implements Container {
    private final Merchant merchant;
    private final NonNullList<ItemStack> itemStacks = NonNullList.withSize(3, ItemStack.EMPTY);
    private MerchantOffer activeOffer;
    private int selectionHint;

    public MerchantContainer(Merchant merchant) {
        this.merchant = merchant;
    }

    @Override
    public int getContainerSize() {
        return itemStacks.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return itemStacks.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = itemStacks.get(slot);
        if (slot == 2 && !stack.isEmpty()) {
            itemStacks.set(slot, ItemStack.EMPTY);
            return stack;
        }
        if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) itemStacks.set(slot, ItemStack.EMPTY);
        if (isPaymentSlot(slot)) updateSellItem();
        return taken;
    }

    private boolean isPaymentSlot(int slot) {
        return slot == 0 || slot == 1;
    }

    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = itemStacks.get(slot);
        itemStacks.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        itemStacks.set(slot, stack);
        stack.limitSize(getMaxStackSize(stack));
        if (isPaymentSlot(slot)) updateSellItem();
    }

    @Override
    public void setChanged() {
        updateSellItem();
    }

    /** Shows the result of the selected offer (else the first one the payment satisfies), as the game does. */
    public void updateSellItem() {
        activeOffer = null;
        ItemStack a = itemStacks.get(0).isEmpty() ? itemStacks.get(1) : itemStacks.get(0);
        ItemStack b = itemStacks.get(0).isEmpty() ? ItemStack.EMPTY : itemStacks.get(1);
        if (a.isEmpty()) {
            itemStacks.set(2, ItemStack.EMPTY);
            return;
        }
        MerchantOffers offers = merchant.getOffers();
        if (!offers.isEmpty()) {
            MerchantOffer offer = offers.getRecipeFor(a, b, selectionHint);
            if (offer == null || offer.isOutOfStock()) {
                activeOffer = offer;
                offer = offers.getRecipeFor(b, a, selectionHint);
            }
            // No trade experience is recorded here, whereas Minecraft also stores the chosen
            // offer's XP as futureXp at this point.
            if (offer != null && !offer.isOutOfStock()) {
                activeOffer = offer;
                itemStacks.set(2, offer.assemble());
            } else {
                itemStacks.set(2, ItemStack.EMPTY);
            }
        }
        merchant.notifyTradeUpdated(itemStacks.get(2));
    }

    public MerchantOffer getActiveOffer() {
        return activeOffer;
    }

    public void setSelectionHint(int selectionHint) {
        this.selectionHint = selectionHint;
        updateSellItem();
    }
}
