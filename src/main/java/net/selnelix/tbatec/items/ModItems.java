/*
 * Declares the mod's items on one DeferredRegister: plain debug items, the rebirth crystal and
 * asura sigil, a food item, one core per beast class, and spawn eggs for every beast species and
 * kin role. Static initializers run in source order, so each map is declared above the block that
 * fills it, and items enter ITEMS in the order written here. The item objects themselves are built
 * later by the supplier lambdas, once register hands ITEMS to the event bus. The maps hold the
 * DeferredItem holders, which the creative tab walks in iteration order.
 */
package net.selnelix.tbatec.items;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.selnelix.tbatec.beast.BeastClass;
import net.selnelix.tbatec.beast.BeastSpecies;
import net.selnelix.tbatec.beast.ModBeasts;
import net.selnelix.tbatec.kin.ModAsura;
import net.selnelix.tbatec.kin.ModKin;
import net.selnelix.tbatec.origin.Race;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {

    // White for both egg colours, so spawn egg textures are not tinted.
    public static final int EGG_UNTINTED = 0xFFFFFF;

    /**
     * Every item below is registered on this one register, under the tbatec namespace.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("tbatec");

    /**
     * The eight debug items are bare Items with default properties; this file gives them no
     * behaviour of their own.
     */
    public static final DeferredItem<Item> DEBUG_BOLT = ITEMS.register("debug_bolt",
            () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> DEBUG_SHIELD = ITEMS.register("debug_shield",
            () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> DEBUG_BEAM = ITEMS.register("debug_beam",
            () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> DEBUG_CONE = ITEMS.register("debug_cone",
            () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> DEBUG_CIRCLE = ITEMS.register("debug_circle",
            () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> DEBUG_WALL = ITEMS.register("debug_wall",
            () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> DEBUG_TRAP = ITEMS.register("debug_trap",
            () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> DEBUG_VOLLEY = ITEMS.register("debug_volley",
            () -> new Item(new Item.Properties()));
    /**
     * Stacks to 16, has epic rarity, and as a dropped item is not destroyed by fire or lava.
     */
    public static final DeferredItem<Item> REBIRTH_CRYSTAL = ITEMS.register("rebirth_crystal",
            () -> new RebirthCrystalItem(new Item.Properties()
                    .stacksTo(16).rarity(Rarity.EPIC).fireResistant()));

    /** One core item per class, rarity rising with the class. */
    public static final Map<BeastClass, DeferredItem<Item>> BEAST_CORES = new EnumMap<>(BeastClass.class);
    /** Beast spawn eggs, keyed by species id in registration order. */
    public static final Map<String, DeferredItem<Item>> BEAST_EGGS = new java.util.LinkedHashMap<>();

    static {
        // Worked through: ordinal 0 or 1 gives COMMON, 2 or 3 UNCOMMON, 4 or 5 RARE, 6 and above
        // EPIC; so ordinal 5 is RARE and fire resistant, while ordinal 3 is UNCOMMON and not.
        for (BeastClass cls : BeastClass.values()) {
            // Rarity steps up every two class ordinals; the upper half is fire resistant.
            Rarity rarity = cls.ordinal() >= 6 ? Rarity.EPIC
                    : cls.ordinal() >= 4 ? Rarity.RARE
                    : cls.ordinal() >= 2 ? Rarity.UNCOMMON : Rarity.COMMON;
            // A fresh Properties per class matters because the lambda captures it and builds the
            // item later; one shared instance would give every core the settings left by the last
            // iteration.
            Item.Properties props = new Item.Properties().stacksTo(16).rarity(rarity);
            if(cls.ordinal() >= 4) props.fireResistant();
            // The registry name is beast_core_ followed by the class id, and the item is handed
            // its class.
            BEAST_CORES.put(cls, ITEMS.register("beast_core_" + cls.id(),
                    () -> new BeastCoreItem(props, cls)));
        }
        // One egg per entry of ModBeasts.all(); an id foo gives the item foo_spawn_egg, stored
        // under the bare key foo. Both egg colours are white, so the texture shows untinted.
        for (var entry : ModBeasts.all().entrySet()) {
            BeastSpecies.byId(entry.getKey());
            BEAST_EGGS.put(entry.getKey(), ITEMS.register(entry.getKey() + "_spawn_egg",
                    () -> new DeferredSpawnEggItem(entry.getValue(),
                            EGG_UNTINTED, EGG_UNTINTED, new Item.Properties())));
        }
    }

    /** Kin spawn eggs keyed by a unique id: elf, dwarf and sapin roles, plus
     *  a citizen and a warrior egg per asura race. */
    public static final Map<String, DeferredItem<Item>> KIN_EGGS;
    static {
        // Insertion order here is the order the kin eggs are listed in the creative tab.
        KIN_EGGS = new java.util.LinkedHashMap<>();
        KIN_EGGS.put("elf_villager", ITEMS.register("elf_villager_spawn_egg", () -> new DeferredSpawnEggItem(ModKin.ELF_VILLAGER, EGG_UNTINTED, EGG_UNTINTED, new Item.Properties())));
        KIN_EGGS.put("elf_guard", ITEMS.register("elf_guard_spawn_egg", () -> new DeferredSpawnEggItem(ModKin.ELF_GUARD, EGG_UNTINTED, EGG_UNTINTED, new Item.Properties())));
        KIN_EGGS.put("dwarf_villager", ITEMS.register("dwarf_villager_spawn_egg", () -> new DeferredSpawnEggItem(ModKin.DWARF_VILLAGER, EGG_UNTINTED, EGG_UNTINTED, new Item.Properties())));
        KIN_EGGS.put("dwarf_guard", ITEMS.register("dwarf_guard_spawn_egg", () -> new DeferredSpawnEggItem(ModKin.DWARF_GUARD, EGG_UNTINTED, EGG_UNTINTED, new Item.Properties())));
        KIN_EGGS.put("sapin_knight", ITEMS.register("sapin_knight_spawn_egg", () -> new DeferredSpawnEggItem(ModKin.SAPIN_KNIGHT, EGG_UNTINTED, EGG_UNTINTED, new Item.Properties())));
        KIN_EGGS.put("sapin_quest_master", ITEMS.register("sapin_quest_master_spawn_egg", () -> new DeferredSpawnEggItem(ModKin.SAPIN_QUEST_MASTER, EGG_UNTINTED, EGG_UNTINTED, new Item.Properties())));
        // Each asura race adds two eggs. Lowercasing with Locale.ROOT keeps names stable under any
        // system locale. A race constant FOO yields asura_foo_spawn_egg under key asura_foo and
        // asura_foo_warrior_spawn_egg under key asura_foo_warrior.
        for (Race race : ModAsura.RACES) {
            String prefix = "asura_" + race.name().toLowerCase(Locale.ROOT);
            // The entity types are read from the maps now, outside the lambdas, so each supplier
            // captures its own race's value instead of doing the lookup when the item is built.
            var citizenType = ModAsura.CITIZENS.get(race);
            var warriorType = ModAsura.WARRIORS.get(race);
            DeferredItem<Item> citizen = ITEMS.register(prefix + "_spawn_egg", () -> new DeferredSpawnEggItem(
                    citizenType,
                    EGG_UNTINTED, EGG_UNTINTED, new Item.Properties()));
            KIN_EGGS.put(prefix, citizen);
            DeferredItem<Item> warrior = ITEMS.register(prefix + "_warrior_spawn_egg", () -> new DeferredSpawnEggItem(
                    warriorType,
                    EGG_UNTINTED, EGG_UNTINTED, new Item.Properties()));
            KIN_EGGS.put(prefix + "_warrior", warrior);
        }
    }

    /** The Blight-Hob Tongue: food granting regeneration and resistance. */
    public static final DeferredItem<Item> BLIGHT_HOB_TONGUE = ITEMS.register("blight_hob_tongue",
            () -> new Item(new Item.Properties().rarity(Rarity.UNCOMMON)
                    .food(new FoodProperties.Builder().nutrition(6).saturationModifier(1.2f)
                            .effect(() -> new MobEffectInstance(MobEffects.REGENERATION, 200, 0), 1.0f)
                            .effect(() -> new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 600, 0), 1.0f)
                            .build())));

    /**
     * Limited to one per stack, epic rarity and fire resistant.
     */
    public static final DeferredItem<Item> ASURA_SIGIL = ITEMS.register("asura_sigil",
            () -> new AsuraSigilItem(new Item.Properties()
                    .stacksTo(1).rarity(Rarity.EPIC).fireResistant()));

    /**
     * Call once with the mod event bus. BeastDropItems.init() runs before ITEMS is attached;
     * DeferredRegister refuses new entries after that point, so this order must hold if init
     * registers anything through ITEMS.
     */
    public static void register(IEventBus eventBus) {
        BeastDropItems.init();
        ITEMS.register(eventBus);
    }
}
