/*
 * Registers the realm's content under the "tbatec" namespace through six deferred registers:
 * blocks, items for those blocks plus a few standalone items, two block entity types, one mob
 * effect, five features and one carver. Each entry is a static supplier whose lambda runs only
 * when its register fires on the mod event bus, and register(bus) is what attaches all six. The
 * item and block entity lambdas call get() on block holders, so they rely on blocks being
 * registered before items and block entity types. creativeItems() hands out a fixed list of every
 * item declared here for display.
 */
package net.selnelix.tbatec.realm;

import net.selnelix.tbatec.particle.ModParticles;
import net.selnelix.tbatec.realm.feature.AbyssCavernCarver;
import net.selnelix.tbatec.realm.feature.AbyssStrataFeature;
import net.selnelix.tbatec.realm.feature.CrystalStalactiteFeature;
import net.selnelix.tbatec.realm.feature.HangingLeavesFeature;
import net.selnelix.tbatec.realm.feature.MagmaRiverFeature;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.carver.CaveCarverConfiguration;
import net.minecraft.world.level.levelgen.carver.WorldCarver;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Blocks, items, block entities, effects and worldgen of the realms, kept in
 * one class.
 */
public final class ModRealm {

    /**
     * Block register; the item and block entity registers below hold suppliers that look blocks up
     * through it.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("tbatec");
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("tbatec");
    /**
     * Block entity types are created through the generic register keyed by registry, not a typed
     * helper like BLOCKS or ITEMS.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "tbatec");
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(BuiltInRegistries.MOB_EFFECT, "tbatec");
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "tbatec");
    public static final DeferredRegister<WorldCarver<?>> CARVERS =
            DeferredRegister.create(Registries.CARVER, "tbatec");

    /**
     * Hardness of -1 makes a block impossible for players to break by mining in Minecraft; it is
     * paired with BEDROCK as the blast resistance on every unbreakable realm fixture below.
     */
    private static final float UNBREAKABLE = -1f;
    /**
     * Blast resistance large enough that explosions never break these blocks, used together with
     * UNBREAKABLE.
     */
    private static final float BEDROCK = 3_600_000f;

    /**
     * Crop block: no collision so players walk through it, breaks instantly, receives random
     * ticks, and is destroyed rather than moved when a piston pushes it.
     */
    public static final DeferredBlock<GoldenWheatBlock> GOLDEN_WHEAT = BLOCKS.register("golden_wheat",
            () -> new GoldenWheatBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.GOLD).noCollission().randomTicks().instabreak()
                    .sound(SoundType.CROP).pushReaction(PushReaction.DESTROY)));

    /**
     * Unbreakable spawner fixture: no loot table, so nothing drops even if it is removed; pistons
     * cannot move it; it emits a constant light level of 5 whatever its state.
     */
    public static final DeferredBlock<FactionSpawnerBlock> FACTION_SPAWNER = BLOCKS.register(
            "faction_spawner",
            () -> new FactionSpawnerBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLUE).strength(UNBREAKABLE, BEDROCK)
                    .noLootTable().sound(SoundType.METAL).noOcclusion().lightLevel(s -> 5)
                    .pushReaction(PushReaction.BLOCK)));

    /**
     * Light level 12 in every state; pistons destroy it instead of moving it.
     */
    public static final DeferredBlock<GlowLotusBlock> GLOW_LOTUS = BLOCKS.register("glow_lotus",
            () -> new GlowLotusBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .instabreak().noOcclusion().sound(SoundType.LILY_PAD).lightLevel(s -> 12)
                    .pushReaction(PushReaction.DESTROY)));
    /**
     * replaceable lets placing another block overwrite it like grass; the XYZ offset shifts its
     * model per position, so a patch of ferns is not grid-aligned.
     */
    public static final DeferredBlock<AuraFernBlock> AURA_FERN = BLOCKS.register("aura_fern",
            () -> new AuraFernBlock(BlockBehaviour.Properties.of().mapColor(MapColor.PLANT)
                    .replaceable().noCollission().instabreak().sound(SoundType.GRASS)
                    .offsetType(BlockBehaviour.OffsetType.XYZ).lightLevel(s -> 4)
                    .ignitedByLava().pushReaction(PushReaction.DESTROY)));

    /**
     * Unbreakable, immovable seal with wood sounds and a light level of 6; no loot table.
     */
    public static final DeferredBlock<RuneSealBlock> PLANT_RUNE_SEAL = BLOCKS.register(
            "plant_rune_seal",
            () -> new RuneSealBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GREEN).strength(UNBREAKABLE, BEDROCK)
                    .noLootTable().sound(SoundType.WOOD).lightLevel(s -> 6)
                    .pushReaction(PushReaction.BLOCK)));

    /**
     * RotatedPillarBlock gives it an axis like vanilla logs; strength(2f) sets both hardness and
     * blast resistance to 2.
     */
    public static final DeferredBlock<RotatedPillarBlock> GLOWBARK = BLOCKS.register("glowbark",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_CYAN)
                    .strength(2f).sound(SoundType.WOOD).lightLevel(s -> 9).ignitedByLava()));
    /**
     * Without the correct tool the block drops nothing; noOcclusion keeps neighbouring faces
     * rendered behind it.
     */
    public static final DeferredBlock<TransparentBlock> ABYSS_CRYSTAL = BLOCKS.register("abyss_crystal",
            () -> new TransparentBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PURPLE)
                    .strength(1.5f).sound(SoundType.AMETHYST).noOcclusion().lightLevel(s -> 10)
                    .requiresCorrectToolForDrops()));

    /**
     * Same UpdraftBlock class as the vent below, with smaller numeric arguments, a mod particle
     * supplier instead of vanilla flame, and false as the last flag; RealmMovement reads each
     * vent's lift() and speed() when it scans down from a player's feet.
     */
    public static final DeferredBlock<UpdraftBlock> WIND_RUNE = BLOCKS.register("wind_rune",
            () -> new UpdraftBlock(BlockBehaviour.Properties.of().mapColor(MapColor.QUARTZ)
                    .strength(UNBREAKABLE, BEDROCK).noLootTable().sound(SoundType.AMETHYST)
                    .lightLevel(s -> 8).pushReaction(PushReaction.BLOCK),
                    18, 0.75, ModParticles.ELEMENT_WIND, false));

    // Updraft vent: lifts players standing up to 32 blocks above it.
    public static final DeferredBlock<UpdraftBlock> UPDRAFT_VENT = BLOCKS.register("updraft_vent",
            () -> new UpdraftBlock(BlockBehaviour.Properties.of().mapColor(MapColor.FIRE)
                    .strength(UNBREAKABLE, BEDROCK).noLootTable().sound(SoundType.NETHERRACK)
                    .lightLevel(s -> 12).pushReaction(PushReaction.BLOCK),
                    32, 1.1, () -> ParticleTypes.FLAME, true));

    /**
     * Invisible on maps, no collision or occlusion, and replaceable, so players pass through it
     * and blocks can be placed over it; RealmMovement samples this block at chest height and
     * pushes players along its FACING property.
     */
    public static final DeferredBlock<GaleCurrentBlock> GALE_CURRENT = BLOCKS.register("gale_current",
            () -> new GaleCurrentBlock(BlockBehaviour.Properties.of().mapColor(MapColor.NONE)
                    .strength(UNBREAKABLE, BEDROCK).noLootTable().noCollission().noOcclusion()
                    .replaceable().pushReaction(PushReaction.BLOCK)));

    /**
     * Players pass through it; the false view-blocking and suffocation predicates stop the screen
     * darkening or damage being taken while the player's head is inside it.
     */
    public static final DeferredBlock<TideMembraneBlock> TIDE_MEMBRANE = BLOCKS.register("tide_membrane",
            () -> new TideMembraneBlock(BlockBehaviour.Properties.of().mapColor(MapColor.WATER)
                    .strength(0.6f).sound(SoundType.GLASS).noOcclusion().noCollission()
                    .lightLevel(s -> 6).isViewBlocking((s, g, p) -> false)
                    .isSuffocating((s, g, p) -> false)));

    /**
     * Unbreakable and immovable, yet like the membrane it neither blocks view nor suffocates a
     * player standing in it.
     */
    public static final DeferredBlock<SpatialWardBlock> SPATIAL_WARD = BLOCKS.register("spatial_ward",
            () -> new SpatialWardBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PURPLE)
                    .strength(UNBREAKABLE, BEDROCK).noLootTable().sound(SoundType.AMETHYST)
                    .noOcclusion().lightLevel(s -> 7).isViewBlocking((s, g, p) -> false)
                    .isSuffocating((s, g, p) -> false).pushReaction(PushReaction.BLOCK)));

    // Closed, the gate glows and blocks view; open, it is dark and passable to sight.
    public static final DeferredBlock<RuneGateBlock> RUNE_GATE = BLOCKS.register("rune_gate",
            () -> new RuneGateBlock(BlockBehaviour.Properties.of().mapColor(MapColor.GOLD)
                    .strength(UNBREAKABLE, BEDROCK).noLootTable().sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(RuneGateBlock.OPEN) ? 0 : 5)
                    .isSuffocating((s, g, p) -> !s.getValue(RuneGateBlock.OPEN))
                    .isViewBlocking((s, g, p) -> !s.getValue(RuneGateBlock.OPEN))
                    .pushReaction(PushReaction.BLOCK)));

    /**
     * Unbreakable table that owns a block entity, HOLO_MAP_ENTITY, bound to this block.
     */
    public static final DeferredBlock<HoloMapTableBlock> HOLO_MAP_TABLE = BLOCKS.register(
            "holo_map_table",
            () -> new HoloMapTableBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.QUARTZ).strength(UNBREAKABLE, BEDROCK).noLootTable()
                    .sound(SoundType.AMETHYST).noOcclusion().lightLevel(s -> 10)
                    .pushReaction(PushReaction.BLOCK)));

    /**
     * Emits the maximum light level of 15 in every state; unbreakable and immovable.
     */
    public static final DeferredBlock<AetherReservoirBlock> AETHER_RESERVOIR = BLOCKS.register(
            "aether_reservoir",
            () -> new AetherReservoirBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_MAGENTA).strength(UNBREAKABLE, BEDROCK).noLootTable()
                    .sound(SoundType.AMETHYST).noOcclusion().lightLevel(s -> 15)
                    .pushReaction(PushReaction.BLOCK)));

    // Items.
    public static final DeferredItem<Item> GOLDEN_WHEAT_ITEM =
            ITEMS.register("golden_wheat", () -> new Item(new Item.Properties()));
    /**
     * ItemNameBlockItem places the golden wheat crop but takes its own item name, so the seeds
     * plant the crop while GOLDEN_WHEAT_ITEM above is a separate plain item.
     */
    public static final DeferredItem<ItemNameBlockItem> GOLDEN_WHEAT_SEEDS =
            ITEMS.register("golden_wheat_seeds",
                    () -> new ItemNameBlockItem(GOLDEN_WHEAT.get(), new Item.Properties()));
    /**
     * registerSimpleBlockItem names the item after the block's registry name, so it shares the
     * "faction_spawner" id in the item registry.
     */
    public static final DeferredItem<BlockItem> FACTION_SPAWNER_ITEM =
            ITEMS.registerSimpleBlockItem(FACTION_SPAWNER, new Item.Properties().rarity(Rarity.EPIC));
    /**
     * Custom item class for the lotus instead of a plain BlockItem, registered under the block's
     * name.
     */
    public static final DeferredItem<GlowLotusItem> GLOW_LOTUS_ITEM =
            ITEMS.register("glow_lotus",
                    () -> new GlowLotusItem(GLOW_LOTUS.get(), new Item.Properties()));
    /**
     * No properties given, so default item properties and rarity apply.
     */
    public static final DeferredItem<BlockItem> AURA_FERN_ITEM =
            ITEMS.registerSimpleBlockItem(AURA_FERN);
    public static final DeferredItem<BlockItem> PLANT_RUNE_SEAL_ITEM =
            ITEMS.registerSimpleBlockItem(PLANT_RUNE_SEAL, new Item.Properties().rarity(Rarity.EPIC));
    public static final DeferredItem<BlockItem> GLOWBARK_ITEM =
            ITEMS.registerSimpleBlockItem(GLOWBARK);
    public static final DeferredItem<BlockItem> ABYSS_CRYSTAL_ITEM =
            ITEMS.registerSimpleBlockItem(ABYSS_CRYSTAL);
    public static final DeferredItem<BlockItem> WIND_RUNE_ITEM =
            ITEMS.registerSimpleBlockItem(WIND_RUNE, new Item.Properties().rarity(Rarity.RARE));
    public static final DeferredItem<BlockItem> UPDRAFT_VENT_ITEM =
            ITEMS.registerSimpleBlockItem(UPDRAFT_VENT, new Item.Properties().rarity(Rarity.RARE));
    public static final DeferredItem<BlockItem> GALE_CURRENT_ITEM =
            ITEMS.registerSimpleBlockItem(GALE_CURRENT, new Item.Properties().rarity(Rarity.EPIC));
    public static final DeferredItem<BlockItem> TIDE_MEMBRANE_ITEM =
            ITEMS.registerSimpleBlockItem(TIDE_MEMBRANE, new Item.Properties().rarity(Rarity.RARE));
    public static final DeferredItem<BlockItem> SPATIAL_WARD_ITEM =
            ITEMS.registerSimpleBlockItem(SPATIAL_WARD, new Item.Properties().rarity(Rarity.EPIC));
    public static final DeferredItem<BlockItem> RUNE_GATE_ITEM =
            ITEMS.registerSimpleBlockItem(RUNE_GATE, new Item.Properties().rarity(Rarity.EPIC));
    public static final DeferredItem<BlockItem> HOLO_MAP_TABLE_ITEM =
            ITEMS.registerSimpleBlockItem(HOLO_MAP_TABLE, new Item.Properties().rarity(Rarity.EPIC));
    public static final DeferredItem<BlockItem> AETHER_RESERVOIR_ITEM =
            ITEMS.registerSimpleBlockItem(AETHER_RESERVOIR, new Item.Properties().rarity(Rarity.EPIC));

    /**
     * Single-stack key; fireResistant keeps the dropped item from burning in fire or lava.
     */
    public static final DeferredItem<LoreItem> AETHER_KEY =
            ITEMS.register("aether_key", () -> new LoreItem(new Item.Properties()
                    .stacksTo(1).rarity(Rarity.EPIC).fireResistant()));
    /**
     * Stacks to 16 instead of the default 64.
     */
    public static final DeferredItem<WindWardCharmItem> WIND_WARD_CHARM =
            ITEMS.register("wind_ward_charm", () -> new WindWardCharmItem(new Item.Properties()
                    .stacksTo(16).rarity(Rarity.UNCOMMON)));

    /**
     * The type accepts only FACTION_SPAWNER, fetched when this lambda runs; build(null) passes no
     * data-fixer type.
     */
    public static final java.util.function.Supplier<BlockEntityType<FactionSpawnerBlockEntity>>
            FACTION_SPAWNER_ENTITY = BLOCK_ENTITIES.register("faction_spawner",
                    () -> BlockEntityType.Builder.of(FactionSpawnerBlockEntity::new,
                            FACTION_SPAWNER.get()).build(null));

    /**
     * Uses the Entity class nested in HoloMapTableBlock and accepts only the holo map table block.
     */
    public static final java.util.function.Supplier<BlockEntityType<net.selnelix.tbatec.realm.HoloMapTableBlock.Entity>>
            HOLO_MAP_ENTITY = BLOCK_ENTITIES.register("holo_map_table",
                    () -> BlockEntityType.Builder.of(net.selnelix.tbatec.realm.HoloMapTableBlock.Entity::new,
                            HOLO_MAP_TABLE.get()).build(null));

    // Wind ward: lets the player ride gale currents and shields against tempest gusts.
    public static final net.minecraft.core.Holder<MobEffect> WIND_WARD = EFFECTS.register(
            "wind_ward",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xc6f7e6) {});

    // Worldgen.
    public static final java.util.function.Supplier<Feature<net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration>>
            HANGING_LEAVES = FEATURES.register("hanging_leaves",
                    () -> new HangingLeavesFeature(
                            net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration.CODEC));
    /**
     * Like the hanging leaves feature, these features take NoneFeatureConfiguration, so their
     * configured-feature data carries no parameters and each feature class decides all placement
     * itself.
     */
    public static final java.util.function.Supplier<Feature<net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration>>
            CRYSTAL_STALACTITES = FEATURES.register("crystal_stalactites",
                    () -> new CrystalStalactiteFeature(
                            net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration.CODEC));
    public static final java.util.function.Supplier<Feature<net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration>>
            MAGMA_RIVER = FEATURES.register("magma_river",
                    () -> new MagmaRiverFeature(
                            net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration.CODEC));
    public static final java.util.function.Supplier<Feature<net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration>>
            ABYSS_STRATA = FEATURES.register("abyss_strata",
                    () -> new AbyssStrataFeature(
                            net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration.CODEC));

    /**
     * The road feature lives in the world package but is registered here with the realm features.
     */
    public static final java.util.function.Supplier<Feature<net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration>>
            EPHEOTUS_ROADS = FEATURES.register("epheotus_roads",
                    () -> new net.selnelix.tbatec.world.EpheotusRoadFeature(
                            net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration.CODEC));

    /**
     * Reuses the vanilla cave carver configuration codec, so configured carver data for it has the
     * same fields as ordinary cave carvers.
     */
    public static final java.util.function.Supplier<WorldCarver<CaveCarverConfiguration>>
            ABYSS_CAVERN = CARVERS.register("abyss_cavern",
                    () -> new AbyssCavernCarver(CaveCarverConfiguration.CODEC));

    /**
     * Must be called once with the mod event bus during mod construction; until each register is
     * attached, its holders never get values and get() on them fails. The order of these calls
     * does not change the order in which the registries themselves are filled.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        EFFECTS.register(bus);
        FEATURES.register(bus);
        CARVERS.register(bus);
    }

    /**
     * Immutable list of all 18 items declared in this class, in display order; an item added above
     * shows up in the creative list only if it is also added here.
     */
    public static java.util.List<DeferredItem<? extends Item>> creativeItems() {
        return java.util.List.of(GOLDEN_WHEAT_SEEDS, GOLDEN_WHEAT_ITEM, GLOW_LOTUS_ITEM,
                AURA_FERN_ITEM, GLOWBARK_ITEM, ABYSS_CRYSTAL_ITEM, WIND_WARD_CHARM,
                AETHER_KEY,
                WIND_RUNE_ITEM, UPDRAFT_VENT_ITEM, TIDE_MEMBRANE_ITEM, GALE_CURRENT_ITEM,
                AETHER_RESERVOIR_ITEM, HOLO_MAP_TABLE_ITEM,
                SPATIAL_WARD_ITEM, RUNE_GATE_ITEM, PLANT_RUNE_SEAL_ITEM, FACTION_SPAWNER_ITEM);
    }

    /**
     * Holds only static registers and holders, so it is never instantiated.
     */
    private ModRealm() {}
}
