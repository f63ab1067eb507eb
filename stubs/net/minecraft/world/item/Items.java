// Stand-in for Minecraft's Items (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;

// Loading this class registers every item below in BuiltInRegistries.ITEM under minecraft:<name>.
public class Items {
    /**
     * AIR is a plain Item here, while the game registers it from the air block as an AirItem.
     */
    public static final Item AIR = registerItem("air", new Item(new Item.Properties()));
    public static final Item GLASS_BOTTLE = registerItem("glass_bottle", new Item(new Item.Properties()));
    public static final Item AMETHYST_BLOCK = registerItem("amethyst_block", new Item(new Item.Properties()));
    public static final Item AMETHYST_SHARD = registerItem("amethyst_shard", new Item(new Item.Properties()));
    /**
     * The anvil, chest, dirt, cobblestone, obsidian, saplings and other blocks are plain Items
     * here, while the game registers them as BlockItems that place their block when used.
     */
    public static final Item ANVIL = registerItem("anvil", new Item(new Item.Properties()));
    public static final Item ARROW = registerItem("arrow", new Item(new Item.Properties()));
    public static final Item BEEF = registerItem("beef", food(3, 0.3F));
    public static final Item BLAZE_POWDER = registerItem("blaze_powder", new Item(new Item.Properties()));
    public static final Item BLAZE_ROD = registerItem("blaze_rod", new Item(new Item.Properties()));
    public static final Item BONE = registerItem("bone", new Item(new Item.Properties()));
    public static final Item BONE_MEAL = registerItem("bone_meal", new BoneMealItem(new Item.Properties()));
    public static final Item BOOK = registerItem("book", new Item(new Item.Properties()));
    public static final Item BOW = registerItem("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item BREEZE_ROD = registerItem("breeze_rod", new Item(new Item.Properties()));
    public static final Item CHERRY_SAPLING = registerItem("cherry_sapling", new Item(new Item.Properties()));
    /**
     * Carrots, potatoes, wheat seeds and the berries plant nothing here, unlike the game's
     * versions, which place crops or bushes.
     */
    public static final Item CARROT = registerItem("carrot", food(3, 0.6F));
    public static final Item POTATO = registerItem("potato", food(1, 0.3F));
    public static final Item BEETROOT = registerItem("beetroot", food(1, 0.6F));
    public static final Item DANDELION = registerItem("dandelion", new Item(new Item.Properties()));
    public static final Item CHEST = registerItem("chest", new Item(new Item.Properties()));
    public static final Item CHICKEN = registerItem("chicken", food(2, 0.3F));
    public static final Item COAL = registerItem("coal", new Item(new Item.Properties()));
    public static final Item COBBLESTONE = registerItem("cobblestone", new Item(new Item.Properties()));
    public static final Item COD = registerItem("cod", food(2, 0.1F));
    public static final Item COMPASS = registerItem("compass", new Item(new Item.Properties()));
    public static final Item COOKED_BEEF = registerItem("cooked_beef", food(8, 0.8F));
    public static final Item CROSSBOW = registerItem("crossbow", new CrossbowItem(new Item.Properties().durability(465)));
    public static final Item CRYING_OBSIDIAN = registerItem("crying_obsidian", new Item(new Item.Properties()));
    public static final Item DIAMOND = registerItem("diamond", new Item(new Item.Properties()));
    public static final Item DIAMOND_CHESTPLATE = registerItem("diamond_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, 8, 2.0F, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(33))));
    public static final Item DIAMOND_PICKAXE = registerItem("diamond_pickaxe", new PickaxeItem(Tiers.DIAMOND, new Item.Properties()));
    public static final Item DIAMOND_SWORD = registerItem("diamond_sword", new SwordItem(Tiers.DIAMOND, new Item.Properties()));
    public static final Item DIRT = registerItem("dirt", new Item(new Item.Properties()));
    public static final Item DRAGON_BREATH = registerItem("dragon_breath", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item DRAGON_HEAD = registerItem("dragon_head", new Item(new Item.Properties().rarity(Rarity.EPIC)));
    public static final Item DRIED_KELP = registerItem("dried_kelp", food(1, 0.3F));
    public static final Item ELYTRA = registerItem("elytra", new ElytraItem(new Item.Properties().durability(432).rarity(Rarity.UNCOMMON)));
    public static final Item EMERALD = registerItem("emerald", new Item(new Item.Properties()));
    public static final Item ENCHANTED_GOLDEN_APPLE = registerItem("enchanted_golden_apple", new Item(new Item.Properties().rarity(Rarity.EPIC).food(new FoodProperties.Builder().nutrition(4).saturationModifier(1.2F).alwaysEdible()
            .effect(() -> new MobEffectInstance(MobEffects.REGENERATION, 400, 1), 1.0F)
            .effect(() -> new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 6000, 0), 1.0F)
            .effect(() -> new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 6000, 0), 1.0F)
            .effect(() -> new MobEffectInstance(MobEffects.ABSORPTION, 2400, 3), 1.0F).build())));
    /**
     * The ender eye, ender pearl, experience bottle, fire charge, wind charge, compass and
     * spyglass are plain Items here, so using them does none of what the game's dedicated item
     * classes do, such as throwing, lighting fire or zooming.
     */
    public static final Item ENDER_EYE = registerItem("ender_eye", new Item(new Item.Properties()));
    public static final Item ENDER_PEARL = registerItem("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item EXPERIENCE_BOTTLE = registerItem("experience_bottle", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item FEATHER = registerItem("feather", new Item(new Item.Properties()));
    public static final Item FIRE_CHARGE = registerItem("fire_charge", new Item(new Item.Properties()));
    public static final Item FLOWERING_AZALEA = registerItem("flowering_azalea", new Item(new Item.Properties()));
    public static final Item GLOW_BERRIES = registerItem("glow_berries", food(2, 0.1F));
    public static final Item GOLDEN_APPLE = registerItem("golden_apple", new Item(new Item.Properties().rarity(Rarity.RARE).food(new FoodProperties.Builder().nutrition(4).saturationModifier(1.2F).alwaysEdible()
            .effect(() -> new MobEffectInstance(MobEffects.REGENERATION, 100, 1), 1.0F)
            .effect(() -> new MobEffectInstance(MobEffects.ABSORPTION, 2400, 0), 1.0F).build())));
    public static final Item GOLDEN_CARROT = registerItem("golden_carrot", food(6, 1.2F));
    public static final Item GOLDEN_SWORD = registerItem("golden_sword", new SwordItem(Tiers.GOLD, new Item.Properties()));
    public static final Item GOLD_INGOT = registerItem("gold_ingot", new Item(new Item.Properties()));
    public static final Item GUNPOWDER = registerItem("gunpowder", new Item(new Item.Properties()));
    public static final Item HAY_BLOCK = registerItem("hay_block", new Item(new Item.Properties()));
    public static final Item HEART_OF_THE_SEA = registerItem("heart_of_the_sea", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item HEAVY_CORE = registerItem("heavy_core", new Item(new Item.Properties().rarity(Rarity.EPIC)));
    /**
     * The honey bottle is plain food here. It neither leaves a glass bottle nor clears poison, as
     * the game's version does, and dragon breath here likewise has no glass-bottle crafting
     * remainder.
     */
    public static final Item HONEY_BOTTLE = registerItem("honey_bottle", new Item(new Item.Properties().stacksTo(16).food(new FoodProperties.Builder().nutrition(6).saturationModifier(0.1F).build())));
    public static final Item INK_SAC = registerItem("ink_sac", new Item(new Item.Properties()));
    public static final Item IRON_AXE = registerItem("iron_axe", new AxeItem(Tiers.IRON, new Item.Properties()));
    public static final Item IRON_BOOTS = registerItem("iron_boots", new ArmorItem(ArmorItem.Type.BOOTS, 2, 0.0F, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(15))));
    public static final Item IRON_CHESTPLATE = registerItem("iron_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, 6, 0.0F, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(15))));
    public static final Item IRON_HELMET = registerItem("iron_helmet", new ArmorItem(ArmorItem.Type.HELMET, 2, 0.0F, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(15))));
    public static final Item IRON_INGOT = registerItem("iron_ingot", new Item(new Item.Properties()));
    public static final Item IRON_LEGGINGS = registerItem("iron_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, 5, 0.0F, new Item.Properties().durability(ArmorItem.Type.LEGGINGS.getDurability(15))));
    public static final Item IRON_PICKAXE = registerItem("iron_pickaxe", new PickaxeItem(Tiers.IRON, new Item.Properties()));
    public static final Item IRON_SWORD = registerItem("iron_sword", new SwordItem(Tiers.IRON, new Item.Properties()));
    public static final Item LAPIS_LAZULI = registerItem("lapis_lazuli", new Item(new Item.Properties()));
    /**
     * The lava and water buckets place no fluid and leave no empty bucket, unlike the game's
     * BucketItem.
     */
    public static final Item LAVA_BUCKET = registerItem("lava_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item LEATHER = registerItem("leather", new Item(new Item.Properties()));
    /**
     * The mace and trident are plain durable Items here, without the game's attack modifiers,
     * throwing or smash attack, and the shears below likewise do not shear.
     */
    public static final Item MACE = registerItem("mace", new Item(new Item.Properties().durability(500).rarity(Rarity.EPIC)));
    public static final Item MANGROVE_PROPAGULE = registerItem("mangrove_propagule", new Item(new Item.Properties()));
    public static final Item MOSS_BLOCK = registerItem("moss_block", new Item(new Item.Properties()));
    public static final Item MUTTON = registerItem("mutton", food(2, 0.3F));
    public static final Item NAUTILUS_SHELL = registerItem("nautilus_shell", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item NETHERITE_AXE = registerItem("netherite_axe", new AxeItem(Tiers.NETHERITE, new Item.Properties()));
    public static final Item NETHERITE_SCRAP = registerItem("netherite_scrap", new Item(new Item.Properties()));
    public static final Item NETHERITE_SWORD = registerItem("netherite_sword", new SwordItem(Tiers.NETHERITE, new Item.Properties()));
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = registerItem("netherite_upgrade_smithing_template", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item OAK_SAPLING = registerItem("oak_sapling", new Item(new Item.Properties()));
    public static final Item OBSIDIAN = registerItem("obsidian", new Item(new Item.Properties()));
    public static final Item PHANTOM_MEMBRANE = registerItem("phantom_membrane", new Item(new Item.Properties()));
    public static final Item POINTED_DRIPSTONE = registerItem("pointed_dripstone", new Item(new Item.Properties()));
    public static final Item PORKCHOP = registerItem("porkchop", food(3, 0.3F));
    public static final Item POTION = registerItem("potion", new PotionItem(new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY)));
    public static final Item PRISMARINE_CRYSTALS = registerItem("prismarine_crystals", new Item(new Item.Properties()));
    public static final Item PRISMARINE_SHARD = registerItem("prismarine_shard", new Item(new Item.Properties()));
    public static final Item RABBIT = registerItem("rabbit", food(3, 0.3F));
    public static final Item RAW_GOLD = registerItem("raw_gold", new Item(new Item.Properties()));
    public static final Item RAW_IRON = registerItem("raw_iron", new Item(new Item.Properties()));
    public static final Item REDSTONE = registerItem("redstone", new Item(new Item.Properties()));
    public static final Item ROTTEN_FLESH = registerItem("rotten_flesh", food(4, 0.1F));
    public static final Item SADDLE = registerItem("saddle", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SALMON = registerItem("salmon", food(2, 0.1F));
    public static final Item SHEARS = registerItem("shears", new Item(new Item.Properties().durability(238)));
    public static final Item SHIELD = registerItem("shield", new ShieldItem(new Item.Properties().durability(336)));
    public static final Item SOUL_SAND = registerItem("soul_sand", new Item(new Item.Properties()));
    public static final Item SPIDER_EYE = registerItem("spider_eye", food(2, 0.8F));
    public static final Item SPONGE = registerItem("sponge", new Item(new Item.Properties()));
    public static final Item SPYGLASS = registerItem("spyglass", new Item(new Item.Properties().stacksTo(1)));
    public static final Item STICK = registerItem("stick", new Item(new Item.Properties()));
    public static final Item STRING = registerItem("string", new Item(new Item.Properties()));
    public static final Item SWEET_BERRIES = registerItem("sweet_berries", food(2, 0.1F));
    public static final Item TNT = registerItem("tnt", new Item(new Item.Properties()));
    public static final Item TOTEM_OF_UNDYING = registerItem("totem_of_undying", new Item(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final Item TRIDENT = registerItem("trident", new Item(new Item.Properties().durability(250).rarity(Rarity.EPIC)));
    public static final Item TROPICAL_FISH = registerItem("tropical_fish", food(1, 0.1F));
    public static final Item WATER_BUCKET = registerItem("water_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item WHEAT = registerItem("wheat", new Item(new Item.Properties()));
    public static final Item WHEAT_SEEDS = registerItem("wheat_seeds", new Item(new Item.Properties()));
    public static final Item WIND_CHARGE = registerItem("wind_charge", new Item(new Item.Properties()));
    public static final Item WITHER_ROSE = registerItem("wither_rose", new Item(new Item.Properties()));
    public static final Item WITHER_SKELETON_SKULL = registerItem("wither_skeleton_skull", new Item(new Item.Properties().rarity(Rarity.RARE)));

    public static Item registerItem(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }

    /**
     * This food has only nutrition and saturation. In the game, raw chicken, rotten flesh and
     * spider eye also give hunger or poison when eaten, and dried kelp is eaten faster.
     */
    private static Item food(int nutrition, float saturation) {
        return new Item(new Item.Properties().food(new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturation).build()));
    }
}
