// Stand-in for Minecraft's Ingredient (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;


import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of(), null);

    private final List<ItemStack> stacks;
    private final TagKey<Item> tag;

    private Ingredient(List<ItemStack> stacks, TagKey<Item> tag) {
        this.stacks = stacks;
        this.tag = tag;
    }

    public static Ingredient of(ItemLike... items) {
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemLike item : items) {
            ItemStack stack = new ItemStack(item);
            if (!stack.isEmpty()) stacks.add(stack);
        }
        return stacks.isEmpty() ? EMPTY : new Ingredient(List.copyOf(stacks), null);
    }

    @Override
    public boolean test(ItemStack stack) {
        // A null stack matches the empty ingredient here, whereas the game's Ingredient returns
        // false for null.
        if (stack == null || stack.isEmpty()) return isEmpty();
        if (tag != null) return stack.is(tag);
        for (ItemStack s : stacks) {
            if (s.is(stack.getItem())) return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return tag == null && stacks.isEmpty();
    }
}
