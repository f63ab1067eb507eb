/*
 * Declares the mod's decorative and functional blocks, their items and one block entity type as
 * deferred registry entries. None of them is built until register hooks the three registers onto
 * the mod event bus. Static initialisation runs top to bottom: each helper queues a block supplier
 * and an item, and appends that item to a creative list, so the list follows declaration order.
 * Shared property recipes hold the common material settings, and the stairs, slab and wall shapes
 * copy a base block's full properties when they are built. After registration, common setup makes
 * the charwood and leaf blocks flammable, and a game-bus listener turns charwood logs into
 * stripped logs when an axe strips them.
 */
package net.selnelix.tbatec.arch;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** TBATEC's own building blocks. */
public final class ModArchitecture {
    /**
     * All three registers use the same namespace, and they must be declared above every block
     * field: static fields initialise in textual order, and the helpers below use these registers
     * during that initialisation.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("tbatec");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("tbatec");
    /**
     * Holds a single block entity type, whose supplier looks up the wellspring block.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "tbatec");

    /**
     * Filled as a side effect of block() and item() while the static fields initialise, so its
     * order is the order of declaration. It must stay above the first block field, or those calls
     * would find a null list. Only creativeItems() reads it, and only through a copy.
     */
    private static final List<DeferredItem<? extends Item>> CREATIVE = new ArrayList<>();

    /* Jade */
    public static final DeferredBlock<Block> JADE =
            block("jade", () -> new Block(stone(MapColor.GLOW_LICHEN, SoundType.STONE)));
    public static final DeferredBlock<Block> POLISHED_JADE =
            block("polished_jade", () -> new Block(stone(MapColor.GLOW_LICHEN, SoundType.STONE)));
    /**
     * The stairs, slab and wall helpers call POLISHED_JADE.get() inside their suppliers. The base
     * must therefore be added, and so registered, before its variants, because DeferredRegister
     * registers entries in the order they were added.
     */
    public static final DeferredBlock<StairBlock> POLISHED_JADE_STAIRS = stairs("polished_jade_stairs", POLISHED_JADE);
    public static final DeferredBlock<SlabBlock> POLISHED_JADE_SLAB = slab("polished_jade_slab", POLISHED_JADE);
    public static final DeferredBlock<WallBlock> POLISHED_JADE_WALL = wall("polished_jade_wall", POLISHED_JADE);
    public static final DeferredBlock<Block> JADE_BRICKS =
            block("jade_bricks", () -> new Block(stone(MapColor.GLOW_LICHEN, SoundType.STONE)));
    public static final DeferredBlock<StairBlock> JADE_BRICK_STAIRS = stairs("jade_brick_stairs", JADE_BRICKS);
    public static final DeferredBlock<SlabBlock> JADE_BRICK_SLAB = slab("jade_brick_slab", JADE_BRICKS);
    public static final DeferredBlock<WallBlock> JADE_BRICK_WALL = wall("jade_brick_wall", JADE_BRICKS);
    /**
     * Uses the same stone recipe as the other jade blocks but with the deepslate tile sound, which
     * the tile stairs and slab inherit through the full property copy.
     */
    public static final DeferredBlock<Block> JADE_TILES =
            block("jade_tiles", () -> new Block(stone(MapColor.GLOW_LICHEN, SoundType.DEEPSLATE_TILES)));
    public static final DeferredBlock<StairBlock> JADE_TILE_STAIRS = stairs("jade_tile_stairs", JADE_TILES);
    public static final DeferredBlock<SlabBlock> JADE_TILE_SLAB = slab("jade_tile_slab", JADE_TILES);
    public static final DeferredBlock<Block> CHISELED_JADE =
            block("chiseled_jade", () -> new Block(stone(MapColor.GLOW_LICHEN, SoundType.STONE)));

    /* Pearlstone */
    public static final DeferredBlock<Block> PEARLSTONE =
            block("pearlstone", () -> new Block(stone(MapColor.QUARTZ, SoundType.CALCITE)));
    /**
     * Every pearlstone variant takes the calcite sound and quartz map colour from its base through
     * ofFullCopy, without restating them.
     */
    public static final DeferredBlock<StairBlock> PEARLSTONE_STAIRS = stairs("pearlstone_stairs", PEARLSTONE);
    public static final DeferredBlock<SlabBlock> PEARLSTONE_SLAB = slab("pearlstone_slab", PEARLSTONE);
    public static final DeferredBlock<WallBlock> PEARLSTONE_WALL = wall("pearlstone_wall", PEARLSTONE);
    public static final DeferredBlock<Block> PEARLSTONE_BRICKS =
            block("pearlstone_bricks", () -> new Block(stone(MapColor.QUARTZ, SoundType.CALCITE)));
    public static final DeferredBlock<StairBlock> PEARLSTONE_BRICK_STAIRS = stairs("pearlstone_brick_stairs", PEARLSTONE_BRICKS);
    public static final DeferredBlock<SlabBlock> PEARLSTONE_BRICK_SLAB = slab("pearlstone_brick_slab", PEARLSTONE_BRICKS);
    public static final DeferredBlock<WallBlock> PEARLSTONE_BRICK_WALL = wall("pearlstone_brick_wall", PEARLSTONE_BRICKS);
    public static final DeferredBlock<Block> CHISELED_PEARLSTONE =
            block("chiseled_pearlstone", () -> new Block(stone(MapColor.QUARTZ, SoundType.CALCITE)));

    /* Seascale */
    public static final DeferredBlock<Block> SEASCALE_TILES =
            block("seascale_tiles", () -> new Block(stone(MapColor.WARPED_NYLIUM, SoundType.DEEPSLATE_TILES)));
    public static final DeferredBlock<StairBlock> SEASCALE_TILE_STAIRS = stairs("seascale_tile_stairs", SEASCALE_TILES);
    public static final DeferredBlock<SlabBlock> SEASCALE_TILE_SLAB = slab("seascale_tile_slab", SEASCALE_TILES);

    /* Turquoise */
    public static final DeferredBlock<Block> TURQUOISE_TILES =
            block("turquoise_tiles", () -> new Block(stone(MapColor.DIAMOND, SoundType.DEEPSLATE_TILES)));
    public static final DeferredBlock<StairBlock> TURQUOISE_TILE_STAIRS = stairs("turquoise_tile_stairs", TURQUOISE_TILES);
    public static final DeferredBlock<SlabBlock> TURQUOISE_TILE_SLAB = slab("turquoise_tile_slab", TURQUOISE_TILES);

    /* Coralstone */
    public static final DeferredBlock<Block> ROSE_CORALSTONE =
            block("rose_coralstone", () -> new Block(stone(MapColor.COLOR_PINK, SoundType.CORAL_BLOCK)));
    public static final DeferredBlock<StairBlock> ROSE_CORALSTONE_STAIRS = stairs("rose_coralstone_stairs", ROSE_CORALSTONE);
    public static final DeferredBlock<SlabBlock> ROSE_CORALSTONE_SLAB = slab("rose_coralstone_slab", ROSE_CORALSTONE);
    /**
     * Amber and azure coralstone get only a block and its plain item from block(); no shaped
     * variants are built from them.
     */
    public static final DeferredBlock<Block> AMBER_CORALSTONE =
            block("amber_coralstone", () -> new Block(stone(MapColor.COLOR_ORANGE, SoundType.CORAL_BLOCK)));
    public static final DeferredBlock<Block> AZURE_CORALSTONE =
            block("azure_coralstone", () -> new Block(stone(MapColor.COLOR_LIGHT_BLUE, SoundType.CORAL_BLOCK)));

    /* Runic stone */
    public static final DeferredBlock<Block> RUNIC_STONE =
            block("runic_stone", () -> new Block(stone(MapColor.QUARTZ, SoundType.STONE)));
    public static final DeferredBlock<StairBlock> RUNIC_STONE_STAIRS = stairs("runic_stone_stairs", RUNIC_STONE);
    public static final DeferredBlock<SlabBlock> RUNIC_STONE_SLAB = slab("runic_stone_slab", RUNIC_STONE);
    public static final DeferredBlock<WallBlock> RUNIC_STONE_WALL = wall("runic_stone_wall", RUNIC_STONE);
    public static final DeferredBlock<Block> RUNIC_STONE_BRICKS =
            block("runic_stone_bricks", () -> new Block(stone(MapColor.QUARTZ, SoundType.STONE)));
    public static final DeferredBlock<StairBlock> RUNIC_STONE_BRICK_STAIRS = stairs("runic_stone_brick_stairs", RUNIC_STONE_BRICKS);
    public static final DeferredBlock<SlabBlock> RUNIC_STONE_BRICK_SLAB = slab("runic_stone_brick_slab", RUNIC_STONE_BRICKS);
    public static final DeferredBlock<WallBlock> RUNIC_STONE_BRICK_WALL = wall("runic_stone_brick_wall", RUNIC_STONE_BRICKS);
    /**
     * lightLevel takes a function of block state; this one ignores the state, so every state of
     * the block emits light 10.
     */
    public static final DeferredBlock<Block> GLOWING_RUNIC_STONE =
            block("glowing_runic_stone", () -> new Block(stone(MapColor.QUARTZ, SoundType.STONE).lightLevel(state -> 10)));

    /* Gemset stone */
    public static final DeferredBlock<Block> GEMSET_STONE =
            block("gemset_stone", () -> new Block(stone(MapColor.TERRACOTTA_WHITE, SoundType.STONE)));
    public static final DeferredBlock<StairBlock> GEMSET_STONE_STAIRS = stairs("gemset_stone_stairs", GEMSET_STONE);
    public static final DeferredBlock<SlabBlock> GEMSET_STONE_SLAB = slab("gemset_stone_slab", GEMSET_STONE);
    public static final DeferredBlock<WallBlock> GEMSET_STONE_WALL = wall("gemset_stone_wall", GEMSET_STONE);
    public static final DeferredBlock<Block> GEMSET_BRICKS =
            block("gemset_bricks", () -> new Block(stone(MapColor.TERRACOTTA_WHITE, SoundType.STONE)));
    public static final DeferredBlock<StairBlock> GEMSET_BRICK_STAIRS = stairs("gemset_brick_stairs", GEMSET_BRICKS);
    public static final DeferredBlock<SlabBlock> GEMSET_BRICK_SLAB = slab("gemset_brick_slab", GEMSET_BRICKS);
    public static final DeferredBlock<WallBlock> GEMSET_BRICK_WALL = wall("gemset_brick_wall", GEMSET_BRICKS);
    /**
     * RotatedPillarBlock adds an axis property so the pillar can lie along X, Y or Z. It uses the
     * plain stone recipe rather than log(), so it has one map colour on every axis.
     */
    public static final DeferredBlock<RotatedPillarBlock> GEMSET_PILLAR =
            block("gemset_pillar", () -> new RotatedPillarBlock(stone(MapColor.TERRACOTTA_WHITE, SoundType.STONE)));

    /* Charwood */
    public static final DeferredBlock<RotatedPillarBlock> CHARWOOD_LOG =
            block("charwood_log", () -> new RotatedPillarBlock(log(MapColor.TERRACOTTA_BLACK, MapColor.COLOR_LIGHT_GRAY)));
    /**
     * log(cap, bark) chooses the map colour by axis. Wood passes light grey for both, so it looks
     * the same on a map however it is turned, while CHARWOOD_LOG shows black only when upright.
     */
    public static final DeferredBlock<RotatedPillarBlock> CHARWOOD_WOOD =
            block("charwood_wood", () -> new RotatedPillarBlock(log(MapColor.COLOR_LIGHT_GRAY, MapColor.COLOR_LIGHT_GRAY)));
    /**
     * Black on every axis, and the block that the axe strip handler at the bottom produces.
     */
    public static final DeferredBlock<RotatedPillarBlock> STRIPPED_CHARWOOD_LOG =
            block("stripped_charwood_log", () -> new RotatedPillarBlock(log(MapColor.TERRACOTTA_BLACK, MapColor.TERRACOTTA_BLACK)));
    /**
     * wood() sets no strength of its own, so hardness 2 and blast resistance 3 are set here
     * explicitly.
     */
    public static final DeferredBlock<Block> CHARWOOD_PLANKS =
            block("charwood_planks", () -> new Block(wood(MapColor.TERRACOTTA_BLACK).strength(2f, 3f)));
    /**
     * Copies the planks' full properties, so the stairs and slab get the same hardness, sound and
     * lava ignition.
     */
    public static final DeferredBlock<StairBlock> CHARWOOD_STAIRS = stairs("charwood_stairs", CHARWOOD_PLANKS);
    public static final DeferredBlock<SlabBlock> CHARWOOD_SLAB = slab("charwood_slab", CHARWOOD_PLANKS);
    /**
     * forceSolidOn forces the state's solid flag on; the fence's partial shape would otherwise
     * clear it.
     */
    public static final DeferredBlock<FenceBlock> CHARWOOD_FENCE =
            block("charwood_fence", () -> new FenceBlock(wood(MapColor.TERRACOTTA_BLACK).forceSolidOn().strength(2f, 3f)));
    /**
     * The dark oak wood type supplies the gate's opening and closing sounds.
     */
    public static final DeferredBlock<FenceGateBlock> CHARWOOD_FENCE_GATE =
            block("charwood_fence_gate", () -> new FenceGateBlock(WoodType.DARK_OAK, wood(MapColor.TERRACOTTA_BLACK).forceSolidOn().strength(2f, 3f)));
    /**
     * Registered through BLOCKS directly rather than block(), because block() would add a plain
     * single-block item and the door needs the two-high item declared next. PushReaction.DESTROY
     * makes a piston break the door instead of pushing it.
     */
    public static final DeferredBlock<DoorBlock> CHARWOOD_DOOR =
            BLOCKS.register("charwood_door", () -> new DoorBlock(BlockSetType.DARK_OAK, wood(MapColor.TERRACOTTA_BLACK).strength(3f).noOcclusion().pushReaction(PushReaction.DESTROY)));
    /**
     * DoubleHighBlockItem places the upper half along with the lower one. Its supplier reads
     * CHARWOOD_DOOR.get(), which resolves because items register after blocks. item() adds it to
     * the creative list by hand.
     */
    public static final DeferredItem<DoubleHighBlockItem> CHARWOOD_DOOR_ITEM =
            item(ITEMS.register("charwood_door", () -> new DoubleHighBlockItem(CHARWOOD_DOOR.get(), new Item.Properties())));
    /**
     * isValidSpawn(Blocks::never) stops any mob from spawning on the trapdoor.
     */
    public static final DeferredBlock<TrapDoorBlock> CHARWOOD_TRAPDOOR =
            block("charwood_trapdoor", () -> new TrapDoorBlock(BlockSetType.DARK_OAK, wood(MapColor.TERRACOTTA_BLACK).strength(3f).noOcclusion().isValidSpawn(Blocks::never)));
    /**
     * The leaves() recipe turns on random ticks, which LeavesBlock uses to decay leaves cut off
     * from logs.
     */
    public static final DeferredBlock<LeavesBlock> CHARWOOD_LEAVES =
            block("charwood_leaves", () -> new LeavesBlock(leaves(MapColor.COLOR_ORANGE)));

    /* Gilded leaves */
    public static final DeferredBlock<LeavesBlock> GILDED_LEAVES =
            block("gilded_leaves", () -> new LeavesBlock(leaves(MapColor.GOLD)));

    /* Prismatic glass */
    public static final DeferredBlock<TransparentBlock> PRISMATIC_GLASS =
            block("prismatic_glass", () -> new TransparentBlock(prismatic()));
    /**
     * IronBarsBlock gives the pane its thin shape that connects to neighbouring panes and solid
     * faces.
     */
    public static final DeferredBlock<IronBarsBlock> PRISMATIC_GLASS_PANE =
            block("prismatic_glass_pane", () -> new IronBarsBlock(prismatic()));
    public static final DeferredBlock<PrismaticBlocks.Slab> PRISMATIC_SLAB =
            block("prismatic_slab", () -> new PrismaticBlocks.Slab(prismatic()));
    /**
     * Reads PRISMATIC_GLASS.get() inside the supplier, so the glass must be registered first,
     * which its earlier declaration ensures.
     */
    public static final DeferredBlock<PrismaticBlocks.Stairs> PRISMATIC_STAIRS =
            block("prismatic_stairs", () -> new PrismaticBlocks.Stairs(PRISMATIC_GLASS.get().defaultBlockState(), prismatic()));

    /* Aether crystal, as block and cluster. */
    public static final DeferredBlock<TransparentBlock> AETHER_CRYSTAL =
            block("aether_crystal", () -> new TransparentBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE).strength(1.5f).sound(SoundType.AMETHYST)
                    .noOcclusion().lightLevel(state -> 12).requiresCorrectToolForDrops()
                    .isViewBlocking((state, level, pos) -> false)));
    /**
     * 7 and 3 are the cluster's height and side inset, from which its shape for each facing is
     * built. DESTROY lets pistons break it, and its light of 8 is the same in every state.
     */
    public static final DeferredBlock<AmethystClusterBlock> AETHER_CRYSTAL_CLUSTER =
            block("aether_crystal_cluster", () -> new AmethystClusterBlock(7f, 3f, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE).forceSolidOn().noOcclusion()
                    .sound(SoundType.AMETHYST_CLUSTER).strength(1.5f).lightLevel(state -> 8)
                    .pushReaction(PushReaction.DESTROY)));

    /* Cloud: no collision and no drops. */
    public static final DeferredBlock<CloudBlock> CLOUD =
            block("cloud", () -> new CloudBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.SNOW).strength(0.25f).sound(SoundType.WOOL)
                    .noCollission().noLootTable().isValidSpawn(Blocks::never)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .isSuffocating((state, level, pos) -> false)
                    .isViewBlocking((state, level, pos) -> false)));

    /* Light orbs */
    public static final DeferredBlock<LightOrbBlock> LIGHT_ORB =
            block("light_orb", () -> new LightOrbBlock(orb(MapColor.GOLD, 15), LightOrbBlock.Glow.WARM));
    /**
     * orb() captures its light argument in a lambda, so this orb emits 12 in every state. The Glow
     * value is handed to LightOrbBlock unchanged.
     */
    public static final DeferredBlock<LightOrbBlock> AETHER_ORB =
            block("aether_orb", () -> new LightOrbBlock(orb(MapColor.COLOR_PURPLE, 12), LightOrbBlock.Glow.AETHER));
    public static final DeferredBlock<LightOrbBlock> PALE_ORB =
            block("pale_orb", () -> new LightOrbBlock(orb(MapColor.ICE, 15), LightOrbBlock.Glow.PALE));

    /* Decorative flames */
    public static final DeferredBlock<DecorFlameBlock> AETHER_FLAME =
            block("aether_flame", () -> new DecorFlameBlock(flame(MapColor.COLOR_PURPLE), DecorFlameBlock.Hue.AETHER));
    /**
     * flame() makes these replaceable, so placing a block into their space overwrites them; they
     * also drop nothing and have no collision.
     */
    public static final DeferredBlock<DecorFlameBlock> WHITE_FLAME =
            block("white_flame", () -> new DecorFlameBlock(flame(MapColor.SNOW), DecorFlameBlock.Hue.WHITE));

    /* Aether bloom: a flower tied to night vision. */
    public static final DeferredBlock<FlowerBlock> AETHER_BLOOM =
            block("aether_bloom", () -> new FlowerBlock(MobEffects.NIGHT_VISION, 5f, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE).noCollission().instabreak().sound(SoundType.GRASS)
                    .offsetType(BlockBehaviour.OffsetType.XZ).lightLevel(state -> 7)
                    .pushReaction(PushReaction.DESTROY)));

    /* Aether Wellspring. */
    public static final DeferredBlock<AetherWellspringBlock> AETHER_WELLSPRING = BLOCKS.register("aether_wellspring",
            () -> new AetherWellspringBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PURPLE)
                    .instrument(NoteBlockInstrument.BASEDRUM).requiresCorrectToolForDrops()
                    .strength(3f, 6f).sound(SoundType.BASALT).lightLevel(state -> 15)));
    /**
     * The wellspring block bypasses block() so that its item can carry EPIC rarity; item() then
     * adds that item to the creative list.
     */
    public static final DeferredItem<BlockItem> AETHER_WELLSPRING_ITEM = item(
            ITEMS.registerSimpleBlockItem(AETHER_WELLSPRING, new Item.Properties().rarity(Rarity.EPIC)));

    /* Dormant portal: unbreakable, no drops. */
    public static final DeferredBlock<DormantPortalBlock> DORMANT_PORTAL = BLOCKS.register("dormant_portal",
            () -> new DormantPortalBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLACK)
                    .strength(-1f, 3600000f).noLootTable().noCollission().noOcclusion()
                    .sound(SoundType.GLASS).lightLevel(state -> 4).pushReaction(PushReaction.BLOCK)
                    .isValidSpawn(Blocks::never).isSuffocating((state, level, pos) -> false)
                    .isViewBlocking((state, level, pos) -> false)));
    /**
     * The portal block above has hardness -1, so it cannot be broken in survival, resistance
     * 3600000 against explosions, and PushReaction.BLOCK, so pistons cannot move it. Its item is
     * epic and listed for the creative tab all the same.
     */
    public static final DeferredItem<BlockItem> DORMANT_PORTAL_ITEM = item(
            ITEMS.registerSimpleBlockItem(DORMANT_PORTAL, new Item.Properties().rarity(Rarity.EPIC)));

    /**
     * Ties the type to the wellspring block alone, and build(null) passes no data fixer type.
     * AETHER_WELLSPRING.get() runs inside the supplier, so it resolves when block entity types are
     * registered, after blocks.
     */
    public static final Supplier<BlockEntityType<AetherWellspringBlockEntity>> WELLSPRING_ENTITY =
            BLOCK_ENTITIES.register("aether_wellspring", () -> BlockEntityType.Builder
                    .of(AetherWellspringBlockEntity::new, AETHER_WELLSPRING.get()).build(null));

    /* ----- property recipes ----- */

    private static BlockBehaviour.Properties stone(MapColor colour, SoundType sound) {
        // Shared stone recipe: hardness 1.5 and resistance 6, a bass drum sound for note blocks,
        // and drops only when mined with the proper tool.
        return BlockBehaviour.Properties.of().mapColor(colour)
                .instrument(NoteBlockInstrument.BASEDRUM).requiresCorrectToolForDrops()
                .strength(1.5f, 6f).sound(sound);
    }

    private static BlockBehaviour.Properties wood(MapColor colour) {
        // No strength is set here, so each caller sets its own; lava can set blocks made with this
        // recipe alight.
        return BlockBehaviour.Properties.of().mapColor(colour).instrument(NoteBlockInstrument.BASS)
                .sound(SoundType.WOOD).ignitedByLava();
    }

    /**
     * Gives a map colour per state: the Y axis, an upright log seen from above, shows cap, and X
     * or Z shows bark. For CHARWOOD_LOG, upright gives TERRACOTTA_BLACK and lying down gives
     * COLOR_LIGHT_GRAY. Only blocks with an AXIS property can use it, because getValue throws on a
     * missing property.
     */
    private static BlockBehaviour.Properties log(MapColor cap, MapColor bark) {
        // strength(2f) sets both hardness and blast resistance to 2.
        return BlockBehaviour.Properties.of()
                .mapColor(state -> state.getValue(RotatedPillarBlock.AXIS) == Direction.Axis.Y ? cap : bark)
                .instrument(NoteBlockInstrument.BASS).strength(2f).sound(SoundType.WOOD).ignitedByLava();
    }

    /**
     * Spawning is allowed only through Blocks.ocelotOrParrot, as on vanilla leaves. The
     * see-through flags keep suffocation, view blocking and redstone conduction off, and pistons
     * destroy leaves rather than push them.
     */
    private static BlockBehaviour.Properties leaves(MapColor colour) {
        return BlockBehaviour.Properties.of().mapColor(colour).strength(0.2f).randomTicks()
                .sound(SoundType.GRASS).noOcclusion()
                .isValidSpawn((state, level, pos, entity) -> Blocks.ocelotOrParrot(state, level, pos, entity))
                .isSuffocating((state, level, pos) -> false)
                .isViewBlocking((state, level, pos) -> false)
                .ignitedByLava().pushReaction(PushReaction.DESTROY)
                .isRedstoneConductor((state, level, pos) -> false);
    }

    /**
     * Glass recipe shared by all four prismatic blocks: weak (0.3), light 4 in every state, a
     * hi-hat note, and no spawning, suffocation, view blocking or redstone conduction.
     */
    private static BlockBehaviour.Properties prismatic() {
        return BlockBehaviour.Properties.of().mapColor(MapColor.DIAMOND)
                .instrument(NoteBlockInstrument.HAT).strength(0.3f).sound(SoundType.GLASS)
                .noOcclusion().lightLevel(state -> 4)
                .isValidSpawn(Blocks::never)
                .isRedstoneConductor((state, level, pos) -> false)
                .isSuffocating((state, level, pos) -> false)
                .isViewBlocking((state, level, pos) -> false);
    }

    /**
     * light is captured by the lambda, so each orb has one fixed level across all its states. Orbs
     * have no collision, and pistons break them.
     */
    private static BlockBehaviour.Properties orb(MapColor colour, int light) {
        return BlockBehaviour.Properties.of().mapColor(colour).strength(0.3f)
                .sound(SoundType.AMETHYST_CLUSTER).noCollission().noOcclusion()
                .lightLevel(state -> light).pushReaction(PushReaction.DESTROY)
                .isValidSpawn(Blocks::never);
    }

    private static BlockBehaviour.Properties flame(MapColor colour) {
        // Flames can be replaced, have no collision, break instantly, drop nothing and always
        // shine at 15.
        return BlockBehaviour.Properties.of().mapColor(colour).replaceable().noCollission()
                .instabreak().noLootTable().sound(SoundType.WOOL).lightLevel(state -> 15)
                .pushReaction(PushReaction.DESTROY);
    }

    /* ----- registration shapes ----- */

    private static <B extends Block> DeferredBlock<B> block(String name, Supplier<B> factory) {
        // Only queues the supplier; no block is built until the block registry event.
        DeferredBlock<B> deferred = BLOCKS.register(name, factory);
        // Every block made here gets a plain block item under the same name, and that item joins
        // the creative list. A block that needs a special item must therefore go through BLOCKS
        // directly and add its item with item().
        CREATIVE.add(ITEMS.registerSimpleBlockItem(deferred));
        return deferred;
    }

    /**
     * Pass-through for items registered outside block(), so that they still join the creative list
     * in declaration order.
     */
    private static <I extends Item> DeferredItem<I> item(DeferredItem<I> deferred) {
        CREATIVE.add(deferred);
        return deferred;
    }

    private static DeferredBlock<StairBlock> stairs(String name, DeferredBlock<? extends Block> base) {
        // StairBlock keeps the base's default state and takes a full copy of the base's
        // properties. Both are read inside the supplier, so the base must be registered before
        // this entry.
        return block(name, () -> new StairBlock(base.get().defaultBlockState(), BlockBehaviour.Properties.ofFullCopy(base.get())));
    }

    private static DeferredBlock<SlabBlock> slab(String name, DeferredBlock<? extends Block> base) {
        // The slab copies everything from its base, including hardness, sound and the proper-tool
        // requirement.
        return block(name, () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(base.get())));
    }

    private static DeferredBlock<WallBlock> wall(String name, DeferredBlock<? extends Block> base) {
        // The wall copies its base and adds forceSolidOn, since its thin shape would otherwise
        // clear the solid flag.
        return block(name, () -> new WallBlock(BlockBehaviour.Properties.ofFullCopy(base.get()).forceSolidOn()));
    }

    /**
     * Must be called once with the mod event bus before the registry events fire; otherwise none
     * of the deferred entries are created.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        // Common setup handlers run in parallel and FireBlock's flammability table is not thread
        // safe, so enqueueWork moves the work onto the main thread. All blocks exist by then, so
        // every get() call resolves.
        modBus.addListener(FMLCommonSetupEvent.class, event -> event.enqueueWork(ModArchitecture::registerFlammables));
        // Tool modification is a game event, so its listener goes on NeoForge.EVENT_BUS rather
        // than the mod bus.
        NeoForge.EVENT_BUS.addListener(BlockEvent.BlockToolModificationEvent.class, ModArchitecture::onToolModification);
    }

    /** Makes the charwood blocks and both leaf kinds catch and spread fire. */
    private static void registerFlammables() {
        // Blocks.FIRE is typed as Block, so the cast is needed to reach setFlammable.
        FireBlock fire = (FireBlock) Blocks.FIRE;
        for (DeferredBlock<? extends Block> woodBlock : List.of(CHARWOOD_PLANKS, CHARWOOD_SLAB, CHARWOOD_STAIRS,
                CHARWOOD_FENCE, CHARWOOD_FENCE_GATE)) {
            // setFlammable takes the chance of catching fire and then the chance of burning away;
            // 5 and 20 match vanilla planks.
            fire.setFlammable(woodBlock.get(), 5, 20);
        }
        for (DeferredBlock<RotatedPillarBlock> log : List.of(CHARWOOD_LOG, CHARWOOD_WOOD, STRIPPED_CHARWOOD_LOG)) {
            // 5 and 5: logs catch fire as readily as planks but burn away more slowly, as vanilla
            // logs do.
            fire.setFlammable(log.get(), 5, 5);
        }
        // 30 and 60: leaves catch fire and burn away fastest of the three groups.
        fire.setFlammable(CHARWOOD_LEAVES.get(), 30, 60);
        fire.setFlammable(GILDED_LEAVES.get(), 30, 60);
    }

    /**
     * Handles only the axe strip ability on a charwood log; any other ability or block leaves the
     * event's final state unchanged.
     */
    private static void onToolModification(BlockEvent.BlockToolModificationEvent event) {
        BlockState state = event.getState();
        if (event.getItemAbility() == ItemAbilities.AXE_STRIP && state.is(CHARWOOD_LOG.get())) {
            // The axis is copied from the original state, so a log lying along X strips to a
            // stripped log along X rather than the default upright Y.
            event.setFinalState(STRIPPED_CHARWOOD_LOG.get().defaultBlockState()
                    .setValue(RotatedPillarBlock.AXIS, state.getValue(RotatedPillarBlock.AXIS)));
        }
    }

    public static List<DeferredItem<? extends Item>> creativeItems() {
        // Returns an unmodifiable copy, so callers cannot add to or reorder the list; its order
        // follows the order of field declaration.
        return List.copyOf(CREATIVE);
    }

    /**
     * No instances are made; every member is static.
     */
    private ModArchitecture() {}
}
