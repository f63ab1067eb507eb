// Stand-in for Minecraft's EnchantmentHelper (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemEnchantments;

public class EnchantmentHelper {

    // Rolls enchantments the item supports: the enchanting power picks how many and how strong.
    public static ItemStack enchantItem(RandomSource random, ItemStack stack, int level, RegistryAccess registryAccess,
                                        Optional<? extends HolderSet<Enchantment>> possible) {
        List<Holder<Enchantment>> candidates = new ArrayList<>();
        if (possible.isPresent()) {
            possible.get().stream().forEach(candidates::add);
        } else {
            registryAccess.lookupOrThrow(Registries.ENCHANTMENT).listElements().forEach(candidates::add);
        }
        // Enchantability and mutual exclusion play no part here, so, for example, sharpness and
        // smite can land together. A book also keeps its item and gets ENCHANTMENTS, where the
        // game turns it into an enchanted book with stored enchantments.
        candidates.removeIf(h -> !h.value().canEnchant(stack) || stack.getEnchantments().getLevel(h) > 0);
        if (candidates.isEmpty() || level <= 0) return stack;
        ItemEnchantments.Mutable result = new ItemEnchantments.Mutable(stack.getEnchantments());
        int power = level + 1 + random.nextInt(Math.max(1, level / 4 + 1));
        do {
            Holder<Enchantment> pick = weighted(random, candidates);
            Enchantment ench = pick.value();
            int lvl = Math.max(ench.getMinLevel(), Math.min(ench.getMaxLevel(), 1 + power * ench.getMaxLevel() / 31));
            result.set(pick, lvl);
            candidates.remove(pick);
            power /= 2;
        } while (!candidates.isEmpty() && random.nextInt(50) <= power);
        stack.set(net.minecraft.core.component.DataComponents.ENCHANTMENTS, result.toImmutable());
        return stack;
    }

    private static Holder<Enchantment> weighted(RandomSource random, List<Holder<Enchantment>> candidates) {
        int total = 0;
        for (Holder<Enchantment> h : candidates) total += Math.max(1, h.value().getWeight());
        int roll = random.nextInt(total);
        for (Holder<Enchantment> h : candidates) {
            roll -= Math.max(1, h.value().getWeight());
            if (roll < 0) return h;
        }
        return candidates.get(candidates.size() - 1);
    }
}
