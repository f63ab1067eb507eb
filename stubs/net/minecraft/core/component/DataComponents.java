// Stand-in for Minecraft's DataComponents (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core.component;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.ItemEnchantments;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantment;

public class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", b -> b.nbt(intForm()));
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", b -> b.nbt(intForm()));
    public static final DataComponentType<Integer> DAMAGE = register("damage", b -> b.nbt(intForm()));
    /**
     * Only the plain text of the name is stored, so styling is lost on a round trip, unlike
     * Minecraft, which serializes the whole text component.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", b -> b.nbt(new DataComponentType.NbtForm<>() {
        public void write(CompoundTag out, String key, Component value) {
            out.putString(key, value.getString());
        }

        public Component read(CompoundTag in, String key, net.minecraft.core.HolderLookup.Provider registries) {
            return Component.literal(in.getString(key));
        }
    }));
    public static final DataComponentType<ItemLore> LORE = register("lore", b -> b.nbt(new DataComponentType.NbtForm<>() {
        public void write(CompoundTag out, String key, ItemLore value) {
            ListTag list = new ListTag();
            for (Component line : value.lines()) list.add(StringTag.valueOf(line.getString()));
            out.put(key, list);
        }

        public ItemLore read(CompoundTag in, String key, net.minecraft.core.HolderLookup.Provider registries) {
            ListTag list = in.getList(key, 8);
            List<Component> lines = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) lines.add(Component.literal(list.getString(i)));
            return new ItemLore(lines);
        }
    }));
    public static final DataComponentType<Rarity> RARITY = register("rarity", b -> b.nbt(new DataComponentType.NbtForm<>() {
        public void write(CompoundTag out, String key, Rarity value) {
            out.putString(key, value.getSerializedName());
        }

        public Rarity read(CompoundTag in, String key, net.minecraft.core.HolderLookup.Provider registries) {
            return Rarity.byName(in.getString(key));
        }
    }));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", b -> b.nbt(new DataComponentType.NbtForm<>() {
        public void write(CompoundTag out, String key, ItemEnchantments value) {
            CompoundTag levels = new CompoundTag();
            for (var entry : value.entrySet()) {
                entry.getKey().unwrapKey().ifPresent(k -> levels.putInt(k.location().toString(), entry.getIntValue()));
            }
            out.put(key, levels);
        }

        // With no provider or no enchantment registry this gives empty enchantments, and unknown
        // ids are skipped, whereas Minecraft's codec reports an error for an unknown enchantment.
        public ItemEnchantments read(CompoundTag in, String key, net.minecraft.core.HolderLookup.Provider registries) {
            CompoundTag levels = in.getCompound(key);
            ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            var lookup = registries == null ? null : registries.<Enchantment>lookup(Registries.ENCHANTMENT).orElse(null);
            if (lookup == null) return ItemEnchantments.EMPTY;
            for (String id : levels.getAllKeys()) {
                ResourceKey<Enchantment> ench = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(id));
                lookup.get(ench).ifPresent(holder -> mutable.set(holder, levels.getInt(id)));
            }
            return mutable.toImmutable();
        }
    }));
    /**
     * No NBT form is given here, unlike Minecraft, where the food component has a persistent
     * codec.
     */
    public static final DataComponentType<FoodProperties> FOOD = register("food", b -> b);
    public static final DataComponentType<DyeColor> BASE_COLOR = register("base_color", b -> b.nbt(new DataComponentType.NbtForm<>() {
        public void write(CompoundTag out, String key, DyeColor value) {
            out.putString(key, value.getName());
        }

        public DyeColor read(CompoundTag in, String key, net.minecraft.core.HolderLookup.Provider registries) {
            return DyeColor.byName(in.getString(key), null);
        }
    }));
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents", b -> b.nbt(new DataComponentType.NbtForm<>() {
        public void write(CompoundTag out, String key, PotionContents value) {
            CompoundTag tag = new CompoundTag();
            value.potion().flatMap(p -> p.unwrapKey()).ifPresent(k -> tag.putString("potion", k.location().toString()));
            value.customColor().ifPresent(c -> tag.putInt("custom_color", c));
            out.put(key, tag);
        }

        public PotionContents read(CompoundTag in, String key, net.minecraft.core.HolderLookup.Provider registries) {
            CompoundTag tag = in.getCompound(key);
            java.util.Optional<net.minecraft.core.Holder<Potion>> potion = tag.contains("potion")
                    ? BuiltInRegistries.POTION.getHolder(ResourceLocation.parse(tag.getString("potion"))).map(h -> h)
                    : java.util.Optional.empty();
            // Custom effects are neither written nor read here, so they always come back as an
            // empty list, unlike Minecraft, which keeps them.
            return new PotionContents(potion,
                    tag.contains("custom_color") ? java.util.Optional.of(tag.getInt("custom_color")) : java.util.Optional.empty(),
                    List.of());
        }
    }));

    private static DataComponentType.NbtForm<Integer> intForm() {
        return new DataComponentType.NbtForm<>() {
            public void write(CompoundTag out, String key, Integer value) {
                out.putInt(key, value);
            }

            public Integer read(CompoundTag in, String key, net.minecraft.core.HolderLookup.Provider registries) {
                return in.getInt(key);
            }
        };
    }

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name),
                builder.apply(DataComponentType.builder()).build());
    }
}
