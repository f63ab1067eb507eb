// Stand-in for Minecraft's Enchantments (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = key("protection");
    public static final ResourceKey<Enchantment> FIRE_PROTECTION = key("fire_protection");
    public static final ResourceKey<Enchantment> FEATHER_FALLING = key("feather_falling");
    public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = key("projectile_protection");
    public static final ResourceKey<Enchantment> THORNS = key("thorns");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> SMITE = key("smite");
    public static final ResourceKey<Enchantment> KNOCKBACK = key("knockback");
    public static final ResourceKey<Enchantment> FIRE_ASPECT = key("fire_aspect");
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> POWER = key("power");
    public static final ResourceKey<Enchantment> PUNCH = key("punch");
    public static final ResourceKey<Enchantment> FLAME = key("flame");
    public static final ResourceKey<Enchantment> INFINITY = key("infinity");
    public static final ResourceKey<Enchantment> LOYALTY = key("loyalty");
    public static final ResourceKey<Enchantment> IMPALING = key("impaling");
    public static final ResourceKey<Enchantment> MULTISHOT = key("multishot");
    public static final ResourceKey<Enchantment> QUICK_CHARGE = key("quick_charge");
    public static final ResourceKey<Enchantment> PIERCING = key("piercing");
    public static final ResourceKey<Enchantment> DENSITY = key("density");
    public static final ResourceKey<Enchantment> MENDING = key("mending");

    // The vanilla enchantments as data the host puts into the ENCHANTMENT registry of its RegistryAccess.
    public static void bootstrap(BiConsumer<ResourceKey<Enchantment>, Enchantment> register) {
        // Items qualify by the end of their registry path, where the game uses item tags. The
        // plain suffix test makes "bow" also accept the crossbow, which the game's power, punch,
        // flame and infinity do not support.
        Predicate<ItemStack> armor = kind("_helmet", "_chestplate", "_leggings", "_boots", "turtle_helmet");
        Predicate<ItemStack> sword = kind("_sword");
        Predicate<ItemStack> melee = kind("_sword", "_axe", "mace");
        Predicate<ItemStack> tool = kind("_pickaxe", "_axe", "_shovel", "_hoe", "shears");
        // Only the 25 keys above are registered. The game also defines others, such as bane of
        // arthropods, respiration and the curses, which do not exist here.
        register(register, PROTECTION, 4, 10, armor);
        register(register, FIRE_PROTECTION, 4, 5, armor);
        register(register, FEATHER_FALLING, 4, 5, kind("_boots"));
        register(register, PROJECTILE_PROTECTION, 4, 5, armor);
        register(register, THORNS, 3, 1, armor);
        register(register, SHARPNESS, 5, 10, melee);
        register(register, SMITE, 5, 5, melee);
        register(register, KNOCKBACK, 2, 5, sword);
        register(register, FIRE_ASPECT, 2, 2, sword);
        register(register, LOOTING, 3, 2, sword);
        register(register, EFFICIENCY, 5, 10, tool);
        register(register, SILK_TOUCH, 1, 1, tool);
        register(register, UNBREAKING, 3, 5, ItemStack::isDamageableItem);
        register(register, FORTUNE, 3, 2, tool);
        register(register, POWER, 5, 10, kind("bow"));
        register(register, PUNCH, 2, 2, kind("bow"));
        register(register, FLAME, 1, 2, kind("bow"));
        register(register, INFINITY, 1, 1, kind("bow"));
        register(register, LOYALTY, 3, 5, kind("trident"));
        register(register, IMPALING, 5, 2, kind("trident"));
        register(register, MULTISHOT, 1, 2, kind("crossbow"));
        register(register, QUICK_CHARGE, 3, 5, kind("crossbow"));
        register(register, PIERCING, 4, 10, kind("crossbow"));
        register(register, DENSITY, 5, 5, kind("mace"));
        register(register, MENDING, 1, 2, ItemStack::isDamageableItem);
    }

    private static void register(BiConsumer<ResourceKey<Enchantment>, Enchantment> register, ResourceKey<Enchantment> key,
                                 int maxLevel, int weight, Predicate<ItemStack> supported) {
        String path = key.location().getPath();
        register.accept(key, new Enchantment(Component.translatable("enchantment.minecraft." + path), maxLevel, weight, supported));
    }

    private static Predicate<ItemStack> kind(String... suffixes) {
        return stack -> {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            String path = id == null ? "" : id.getPath();
            for (String suffix : suffixes) {
                if (path.endsWith(suffix)) return true;
            }
            return false;
        };
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }
}
