// Stand-in for Minecraft's Enchantment (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public record Enchantment(Component description, int maxLevel, int weight, Predicate<ItemStack> supportedItems) {
    public int getMaxLevel() {
        return maxLevel;
    }

    public int getMinLevel() {
        return 1;
    }

    public int getWeight() {
        return weight;
    }

    public boolean canEnchant(ItemStack stack) {
        return supportedItems.test(stack);
    }
}
