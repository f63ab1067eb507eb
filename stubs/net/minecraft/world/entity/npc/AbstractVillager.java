// Stand-in for Minecraft's AbstractVillager (TBATEC build, stubs/): a trading mob with offers and a customer.
package net.minecraft.world.entity.npc;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends AgeableMob implements InventoryCarrier, Npc, Merchant {
    private Player tradingPlayer;
    protected MerchantOffers offers;
    private final SimpleContainer inventory = new SimpleContainer(8);

    public AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    @Override
    public int getVillagerXp() {
        return 0;
    }

    @Override
    public boolean isClientSide() {
        return level().isClientSide;
    }

    @Override
    public void setTradingPlayer(Player player) {
        this.tradingPlayer = player;
    }

    @Override
    public Player getTradingPlayer() {
        return tradingPlayer;
    }

    public boolean isTrading() {
        return tradingPlayer != null;
    }

    @Override
    public MerchantOffers getOffers() {
        // Minecraft's AbstractVillager throws when offers are requested on the client, but this
        // stub builds them on either side.
        if (offers == null) {
            offers = new MerchantOffers();
            updateTrades();
        }
        return offers;
    }

    @Override
    public void overrideOffers(MerchantOffers offers) {
    }

    @Override
    public void overrideXp(int xp) {
    }

    @Override
    public void notifyTrade(MerchantOffer offer) {
        // Unlike Minecraft's AbstractVillager, no trade advancement trigger fires here and the
        // ambient sound timer is not reset.
        offer.increaseUses();
        rewardTradeXp(offer);
    }

    protected abstract void rewardTradeXp(MerchantOffer offer);

    @Override
    public boolean showProgressBar() {
        return true;
    }

    @Override
    public void notifyTradeUpdated(ItemStack stack) {
        // The sound plays on every change here, whereas Minecraft's version first checks and
        // resets the ambient sound timer, which spaces out rapid changes.
        if (!level().isClientSide) playSound(getTradeUpdatedSound(!stack.isEmpty()), getSoundVolume(), getVoicePitch());
    }

    @Override
    public SoundEvent getNotifyTradeSound() {
        return SoundEvents.VILLAGER_YES;
    }

    protected SoundEvent getTradeUpdatedSound(boolean yes) {
        return yes ? SoundEvents.VILLAGER_YES : SoundEvents.VILLAGER_NO;
    }

    protected abstract void updateTrades();

    protected void stopTrading() {
        setTradingPlayer(null);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        stopTrading();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        HolderLookup.Provider registries = registryAccess();
        if (offers != null) {
            ListTag list = new ListTag();
            for (MerchantOffer offer : offers) {
                CompoundTag entry = new CompoundTag();
                entry.put("buy", offer.getBaseCostA().save(registries));
                if (offer.getItemCostB().isPresent()) entry.put("buyB", offer.getCostB().save(registries));
                entry.put("sell", offer.getResult().save(registries));
                entry.putInt("uses", offer.getUses());
                entry.putInt("maxUses", offer.getMaxUses());
                entry.putInt("xp", offer.getXp());
                entry.putFloat("priceMultiplier", offer.getPriceMultiplier());
                entry.putInt("specialPrice", offer.getSpecialPriceDiff());
                entry.putInt("demand", offer.getDemand());
                list.add(entry);
            }
            CompoundTag offersTag = new CompoundTag();
            offersTag.put("Recipes", list);
            tag.put("Offers", offersTag);
        }
        ListTag items = new ListTag();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) items.add(stack.save(registries));
        }
        tag.put("Inventory", items);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        HolderLookup.Provider registries = registryAccess();
        if (tag.contains("Offers")) {
            MerchantOffers loaded = new MerchantOffers();
            ListTag list = tag.getCompound("Offers").getList("Recipes", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.getCompound(i);
                ItemStack buy = ItemStack.parseOptional(registries, entry.getCompound("buy"));
                ItemStack sell = ItemStack.parseOptional(registries, entry.getCompound("sell"));
                if (buy.isEmpty()) continue;
                Optional<ItemCost> costB = Optional.empty();
                if (entry.contains("buyB")) {
                    ItemStack buyB = ItemStack.parseOptional(registries, entry.getCompound("buyB"));
                    if (!buyB.isEmpty()) costB = Optional.of(new ItemCost(buyB.getItem(), buyB.getCount()));
                }
                MerchantOffer offer = new MerchantOffer(new ItemCost(buy.getItem(), buy.getCount()), costB, sell,
                        entry.getInt("uses"), entry.getInt("maxUses"), entry.getInt("xp"),
                        entry.getFloat("priceMultiplier"), entry.getInt("demand"));
                offer.setSpecialPriceDiff(entry.getInt("specialPrice"));
                loaded.add(offer);
            }
            offers = loaded;
        }
        inventory.clearContent();
        ListTag items = tag.getList("Inventory", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = ItemStack.parseOptional(registries, items.getCompound(i));
            if (!stack.isEmpty()) inventory.addItem(stack);
        }
    }
}
