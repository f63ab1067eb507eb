// Stand-in for Minecraft's Blocks (TBATEC build, stubs/): the vanilla blocks the mod uses, registered by id.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public class Blocks {
    public static final Block AIR = register("air", new AirBlock(Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block VOID_AIR = register("void_air", new AirBlock(Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block STONE = register("stone", new Block(stone(MapColor.STONE, 1.5F, 6.0F)));
    public static final Block GRANITE = register("granite", new Block(stone(MapColor.DIRT, 1.5F, 6.0F)));
    public static final Block DIORITE = register("diorite", new Block(stone(MapColor.QUARTZ, 1.5F, 6.0F)));
    public static final Block POLISHED_DIORITE = register("polished_diorite", new Block(stone(MapColor.QUARTZ, 1.5F, 6.0F)));
    public static final Block ANDESITE = register("andesite", new Block(stone(MapColor.STONE, 1.5F, 6.0F)));
    public static final Block POLISHED_ANDESITE = register("polished_andesite", new Block(stone(MapColor.STONE, 1.5F, 6.0F)));
    /**
     * Plain Block here, unlike vanilla's GrassBlock, so grass gets no spreading, dying or
     * bone-meal behaviour of its own despite its random ticks.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().randomTicks().strength(0.6F).sound(SoundType.GRASS)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block PODZOL = register("podzol", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.ROOTED_DIRT)));
    /**
     * Plain Block here; vanilla mud is a MudBlock with a collision box lower than a full cube, so
     * entities sink into it slightly.
     */
    public static final Block MUD = register("mud", new Block(Properties.ofLegacyCopy(DIRT).sound(SoundType.MUD)));
    public static final Block PACKED_MUD = register("packed_mud", new Block(Properties.ofLegacyCopy(DIRT).strength(1.0F, 3.0F).sound(SoundType.PACKED_MUD)));
    /**
     * Plain full cube here; vanilla farmland is a FarmBlock with a lower top, moisture, and
     * trampling back to dirt.
     */
    public static final Block FARMLAND = register("farmland", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(stone(MapColor.STONE, 2.0F, 6.0F)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().replaceable().noCollission().strength(100.0F).noLootTable().sound(SoundType.EMPTY)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().replaceable().noCollission().randomTicks().strength(100.0F).lightLevel(s -> 15).noLootTable().sound(SoundType.EMPTY)));
    /**
     * Sand, red sand and gravel are plain blocks here and stay put when unsupported, whereas
     * vanilla makes them falling blocks.
     */
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block RED_SAND = register("red_sand", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)));
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(log(MapColor.WOOD, MapColor.PODZOL)));
    public static final Block SPRUCE_LOG = register("spruce_log", new RotatedPillarBlock(log(MapColor.PODZOL, MapColor.COLOR_BROWN)));
    public static final Block DARK_OAK_LOG = register("dark_oak_log", new RotatedPillarBlock(log(MapColor.COLOR_BROWN, MapColor.COLOR_BROWN)));
    public static final Block STRIPPED_SPRUCE_LOG = register("stripped_spruce_log", new RotatedPillarBlock(log(MapColor.PODZOL, MapColor.PODZOL)));
    public static final Block STRIPPED_DARK_OAK_LOG = register("stripped_dark_oak_log", new RotatedPillarBlock(log(MapColor.COLOR_BROWN, MapColor.COLOR_BROWN)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(leaves(SoundType.GRASS)));
    public static final Block AZALEA_LEAVES = register("azalea_leaves", new LeavesBlock(leaves(SoundType.GRASS)));
    public static final Block FLOWERING_AZALEA_LEAVES = register("flowering_azalea_leaves", new LeavesBlock(leaves(SoundType.GRASS)));
    public static final Block SANDSTONE = register("sandstone", new Block(stone(MapColor.SAND, 0.8F, 0.8F)));
    public static final Block CHISELED_SANDSTONE = register("chiseled_sandstone", new Block(stone(MapColor.SAND, 0.8F, 0.8F)));
    public static final Block CUT_SANDSTONE = register("cut_sandstone", new Block(stone(MapColor.SAND, 0.8F, 0.8F)));
    public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone", new Block(stone(MapColor.SAND, 2.0F, 6.0F)));
    public static final Block RED_SANDSTONE = register("red_sandstone", new Block(stone(MapColor.COLOR_ORANGE, 0.8F, 0.8F)));
    public static final Block COBWEB = register("cobweb", new WebBlock(Properties.of().sound(SoundType.WOOL).forceSolidOn().noCollission().strength(4.0F)));
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of().strength(5.0F, 6.0F).sound(SoundType.METAL)));
    public static final Block TNT = register("tnt", new TntBlock(Properties.of().instabreak().sound(SoundType.GRASS).isRedstoneConductor(Blocks::never)));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", new Block(stone(MapColor.STONE, 1.5F, 6.0F)));
    public static final Block OBSIDIAN = register("obsidian", new Block(stone(MapColor.COLOR_BLACK, 50.0F, 1200.0F)));
    public static final Block FIRE = register("fire", new FireBlock(Properties.of().replaceable().noCollission().instabreak().lightLevel(s -> 15).sound(SoundType.WOOL)));
    public static final Block SNOW = register("snow", new SnowLayerBlock(Properties.of().replaceable().forceSolidOff().randomTicks().strength(0.1F).sound(SoundType.SNOW)));
    /**
     * Vanilla ice is an IceBlock that melts in bright light and leaves water when broken; here it
     * is a plain half-transparent block.
     */
    public static final Block ICE = register("ice", new HalfTransparentBlock(Properties.of().friction(0.98F).randomTicks().strength(0.5F).sound(SoundType.GLASS).noOcclusion()));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().strength(0.2F).sound(SoundType.SNOW)));
    public static final Block IRON_BARS = register("iron_bars", new IronBarsBlock(Properties.of().strength(5.0F, 6.0F).sound(SoundType.METAL).noOcclusion()));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(stone(MapColor.STONE, 1.5F, 6.0F)));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", new Block(stone(MapColor.STONE, 1.5F, 6.0F)));
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks", new Block(stone(MapColor.STONE, 1.5F, 6.0F)));
    public static final Block VINE = register("vine", new VineBlock(Properties.of().replaceable().noCollission().randomTicks().strength(0.2F).sound(SoundType.VINE)));
    public static final Block NETHER_BRICKS = register("nether_bricks", new Block(stone(MapColor.NETHER, 2.0F, 6.0F).sound(SoundType.NETHER_BRICKS)));
    public static final Block CRACKED_NETHER_BRICKS = register("cracked_nether_bricks", new Block(stone(MapColor.NETHER, 2.0F, 6.0F).sound(SoundType.NETHER_BRICKS)));
    public static final Block TERRACOTTA = register("terracotta", new Block(stone(MapColor.COLOR_ORANGE, 1.25F, 4.2F)));
    public static final Block PACKED_ICE = register("packed_ice", new Block(Properties.of().friction(0.98F).strength(0.5F).sound(SoundType.GLASS)));
    public static final Block BLUE_ICE = register("blue_ice", new HalfTransparentBlock(Properties.of().strength(2.8F).friction(0.989F).sound(SoundType.GLASS)));
    public static final Block SEA_LANTERN = register("sea_lantern", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS).lightLevel(s -> 15)));
    public static final Block MAGMA_BLOCK = register("magma_block", new MagmaBlock(stone(MapColor.NETHER, 0.5F, 0.5F).lightLevel(s -> 3).isValidSpawn((s, l, p, t) -> t.fireImmune())));
    public static final Block FROSTED_ICE = register("frosted_ice", new FrostedIceBlock(Properties.of().friction(0.98F).strength(0.5F).sound(SoundType.GLASS).noOcclusion()));
    public static final Block SMOOTH_STONE_SLAB = register("smooth_stone_slab", new SlabBlock(stone(MapColor.STONE, 2.0F, 6.0F)));
    public static final Block STONE_BRICK_SLAB = register("stone_brick_slab", new SlabBlock(stone(MapColor.STONE, 2.0F, 6.0F)));
    public static final Block POLISHED_DIORITE_SLAB = register("polished_diorite_slab", new SlabBlock(Properties.ofLegacyCopy(POLISHED_DIORITE)));
    public static final Block POLISHED_ANDESITE_SLAB = register("polished_andesite_slab", new SlabBlock(Properties.ofLegacyCopy(POLISHED_ANDESITE)));
    public static final Block STONE_BRICK_WALL = register("stone_brick_wall", new WallBlock(Properties.ofLegacyCopy(STONE_BRICKS).forceSolidOn()));
    public static final Block DIORITE_WALL = register("diorite_wall", new WallBlock(Properties.ofLegacyCopy(DIORITE).forceSolidOn()));
    public static final Block BASALT = register("basalt", new RotatedPillarBlock(stone(MapColor.COLOR_BLACK, 1.25F, 4.2F).sound(SoundType.BASALT)));
    public static final Block SMOOTH_BASALT = register("smooth_basalt", new Block(Properties.ofLegacyCopy(BASALT)));
    public static final Block BLACKSTONE = register("blackstone", new Block(stone(MapColor.COLOR_BLACK, 1.5F, 6.0F)));
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks", new Block(stone(MapColor.COLOR_BLACK, 1.5F, 6.0F)));
    public static final Block CRACKED_POLISHED_BLACKSTONE_BRICKS = register("cracked_polished_blackstone_bricks", new Block(stone(MapColor.COLOR_BLACK, 1.5F, 6.0F)));
    public static final Block LANTERN = register("lantern", new LanternBlock(Properties.of().forceSolidOn().strength(3.5F).sound(SoundType.LANTERN).lightLevel(s -> 15).noOcclusion()));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", new Block(Properties.of().strength(1.5F).sound(SoundType.AMETHYST)));
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", new AmethystClusterBlock(7.0F, 3.0F, Properties.of().forceSolidOn().noOcclusion().sound(SoundType.AMETHYST_CLUSTER).strength(1.5F).lightLevel(s -> 5)));
    public static final Block TUFF = register("tuff", new Block(stone(MapColor.TERRACOTTA_GRAY, 1.5F, 6.0F).sound(SoundType.TUFF)));
    public static final Block CALCITE = register("calcite", new Block(stone(MapColor.TERRACOTTA_WHITE, 0.75F, 0.75F).sound(SoundType.CALCITE)));
    /**
     * Plain Block with no collision, so entities drop straight through, unlike vanilla's
     * PowderSnowBlock, which lets them sink slowly, freezes them and holds up walkers in leather
     * boots.
     */
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Properties.of().strength(0.25F).sound(SoundType.POWDER_SNOW).noCollission().noOcclusion().isRedstoneConductor(Blocks::never)));
    public static final Block COPPER_BLOCK = register("copper_block", new WeatheringCopperFullBlock(WeatheringCopper.WeatherState.UNAFFECTED, copper(MapColor.COLOR_ORANGE)));
    public static final Block EXPOSED_COPPER = register("exposed_copper", new WeatheringCopperFullBlock(WeatheringCopper.WeatherState.EXPOSED, copper(MapColor.TERRACOTTA_LIGHT_GRAY)));
    public static final Block WEATHERED_COPPER = register("weathered_copper", new WeatheringCopperFullBlock(WeatheringCopper.WeatherState.WEATHERED, copper(MapColor.WARPED_STEM)));
    public static final Block OXIDIZED_COPPER = register("oxidized_copper", new WeatheringCopperFullBlock(WeatheringCopper.WeatherState.OXIDIZED, copper(MapColor.WARPED_NYLIUM)));
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", new PointedDripstoneBlock(Properties.of().forceSolidOn().noOcclusion().sound(SoundType.POINTED_DRIPSTONE).randomTicks().strength(1.5F, 3.0F).isRedstoneConductor(Blocks::never)));
    public static final Block DRIPSTONE_BLOCK = register("dripstone_block", new Block(stone(MapColor.TERRACOTTA_BROWN, 1.5F, 1.0F).sound(SoundType.DRIPSTONE_BLOCK)));
    public static final Block CAVE_VINES = register("cave_vines", new CaveVinesBlock(Properties.of().randomTicks().noCollission().lightLevel(CaveVines::emission).instabreak().sound(SoundType.CAVE_VINES)));
    public static final Block CAVE_VINES_PLANT = register("cave_vines_plant", new CaveVinesPlantBlock(Properties.of().noCollission().lightLevel(CaveVines::emission).instabreak().sound(SoundType.CAVE_VINES)));
    public static final Block MOSS_CARPET = register("moss_carpet", new CarpetBlock(Properties.of().strength(0.1F).sound(SoundType.MOSS_CARPET)));
    public static final Block MOSS_BLOCK = register("moss_block", new MossBlock(Properties.of().strength(0.1F).sound(SoundType.MOSS)));
    /**
     * Plain Block here; vanilla hanging roots need a sturdy block above and can be waterlogged.
     */
    public static final Block HANGING_ROOTS = register("hanging_roots", new Block(Properties.of().replaceable().noCollission().instabreak().sound(SoundType.HANGING_ROOTS)));
    public static final Block MANGROVE_ROOTS = register("mangrove_roots", new Block(Properties.of().strength(0.7F).sound(SoundType.MANGROVE_ROOTS).noOcclusion()));
    public static final Block GLOW_LICHEN = register("glow_lichen", new GlowLichenBlock(Properties.of().replaceable().noCollission().strength(0.2F).sound(SoundType.GLOW_LICHEN).lightLevel(s -> 7)));
    public static final Block DEEPSLATE = register("deepslate", new RotatedPillarBlock(stone(MapColor.DEEPSLATE, 3.0F, 6.0F).sound(SoundType.DEEPSLATE)));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(Properties.ofLegacyCopy(DEEPSLATE).strength(3.5F, 6.0F)));
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", new Block(Properties.ofLegacyCopy(COBBLED_DEEPSLATE).sound(SoundType.DEEPSLATE_TILES)));
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", new Block(Properties.ofLegacyCopy(COBBLED_DEEPSLATE).sound(SoundType.DEEPSLATE_BRICKS)));
    public static final Block CRACKED_DEEPSLATE_BRICKS = register("cracked_deepslate_bricks", new Block(Properties.ofLegacyCopy(DEEPSLATE_BRICKS)));
    public static final Block CRACKED_DEEPSLATE_TILES = register("cracked_deepslate_tiles", new Block(Properties.ofLegacyCopy(DEEPSLATE_TILES)));

    static final List<Block> COPPER_CHAIN = List.of(COPPER_BLOCK, EXPOSED_COPPER, WEATHERED_COPPER, OXIDIZED_COPPER);

    static {
        FireBlock fire = (FireBlock) FIRE;
        fire.setFlammable(OAK_PLANKS, 5, 20);
        for (Block log : List.of(OAK_LOG, SPRUCE_LOG, DARK_OAK_LOG, STRIPPED_SPRUCE_LOG, STRIPPED_DARK_OAK_LOG)) fire.setFlammable(log, 5, 5);
        for (Block leaves : List.of(OAK_LEAVES, AZALEA_LEAVES, FLOWERING_AZALEA_LEAVES)) fire.setFlammable(leaves, 30, 60);
        fire.setFlammable(TNT, 15, 100);
        fire.setFlammable(VINE, 15, 100);
        fire.setFlammable(MOSS_BLOCK, 5, 100);
        fire.setFlammable(MOSS_CARPET, 5, 100);
        fire.setFlammable(HANGING_ROOTS, 30, 60);
        fire.setFlammable(CAVE_VINES, 15, 60);
        fire.setFlammable(CAVE_VINES_PLANT, 15, 60);
        fire.setFlammable(GLOW_LICHEN, 15, 100);
    }

    public static boolean never(BlockState state, BlockGetter level, BlockPos pos) { return false; }

    public static Boolean never(BlockState state, BlockGetter level, BlockPos pos, EntityType<?> type) { return false; }

    public static Boolean ocelotOrParrot(BlockState state, BlockGetter level, BlockPos pos, EntityType<?> type) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return id != null && "minecraft".equals(id.getNamespace()) && ("ocelot".equals(id.getPath()) || "parrot".equals(id.getPath()));
    }

    private static Properties stone(MapColor color, float hardness, float resistance) {
        // The color is ignored, and unlike vanilla's stone-like blocks none of these requires the
        // correct tool to drop anything.
        return Properties.of().strength(hardness, resistance);
    }

    private static Properties log(MapColor top, MapColor side) {
        // Both colors are ignored; vanilla uses the top color on the map when the log stands
        // upright and the side color otherwise, and lets lava ignite logs.
        return Properties.of().strength(2.0F).sound(SoundType.WOOD);
    }

    private static Properties leaves(SoundType sound) {
        // Vanilla leaves also never suffocate entities or block the view, break when pushed by a
        // piston and can be lit by lava; none of that is set here.
        return Properties.of().strength(0.2F).randomTicks().sound(sound).noOcclusion()
                .isValidSpawn(Blocks::ocelotOrParrot).isRedstoneConductor(Blocks::never);
    }

    private static Properties copper(MapColor color) {
        // The color is ignored, and unlike vanilla no correct tool is needed for copper to drop.
        return Properties.of().strength(3.0F, 6.0F).sound(SoundType.COPPER);
    }

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
