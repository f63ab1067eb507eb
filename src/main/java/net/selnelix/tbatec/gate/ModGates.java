/*
 * Declares the deferred registers for the rune-gate blocks, their items, the anchor's block entity
 * type and two sounds, all under the "tbatec" namespace. Every static holder is only a supplier
 * until register(bus) hooks the registers to the mod event bus and the registry events fill them,
 * so get() on any holder must wait until then. The anchor's block entity type calls
 * GATE_ANCHOR.get() inside its own supplier. That works because the game fills the block registry
 * before block entity types.
 */
package net.selnelix.tbatec.gate;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Blocks, items, block entity and sounds of the rune-gate network.
 */
public final class ModGates {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("tbatec");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("tbatec");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "tbatec");
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "tbatec");

    /** Warps a crest holds when new. */
    private static final int CREST_CHARGES = 16;

    /**
     * The anchor glows at light 14 while its ACTIVE state is true and 6 otherwise. Its 1200 blast
     * resistance lets it survive explosions, and PushReaction.BLOCK keeps pistons from moving it.
     */
    public static final DeferredBlock<GateAnchorBlock> GATE_ANCHOR = BLOCKS.register("gate_anchor",
            () -> new GateAnchorBlock(BlockBehaviour.Properties.of().mapColor(MapColor.QUARTZ)
                    .strength(3f, 1200f).sound(SoundType.AMETHYST)
                    .lightLevel(state -> state.getValue(GateAnchorBlock.ACTIVE) ? 14 : 6)
                    .pushReaction(PushReaction.BLOCK)));

    /**
     * The rune gives light 10 only while ACTIVE and none when unlit. Like the anchor, pistons
     * cannot push it.
     */
    public static final DeferredBlock<TeleportRuneBlock> TELEPORT_RUNE = BLOCKS.register("teleport_rune",
            () -> new TeleportRuneBlock(BlockBehaviour.Properties.of().mapColor(MapColor.QUARTZ)
                    .strength(1.5f, 6f).sound(SoundType.STONE)
                    .lightLevel(state -> state.getValue(TeleportRuneBlock.ACTIVE) ? 10 : 0)
                    .pushReaction(PushReaction.BLOCK)));

    public static final DeferredItem<BlockItem> GATE_ANCHOR_ITEM =
            ITEMS.registerSimpleBlockItem(GATE_ANCHOR, new Item.Properties().rarity(Rarity.RARE));
    public static final DeferredItem<BlockItem> TELEPORT_RUNE_ITEM =
            ITEMS.registerSimpleBlockItem(TELEPORT_RUNE, new Item.Properties().rarity(Rarity.UNCOMMON));

    /**
     * durability(CREST_CHARGES) sets the item's max damage to 16, which is the number of charges a
     * fresh crest has. It also limits the item to a stack of one.
     */
    public static final DeferredItem<TeleportationCrestItem> TELEPORTATION_CREST = ITEMS.register(
            "teleportation_crest", () -> new TeleportationCrestItem(new Item.Properties()
                    .durability(CREST_CHARGES).rarity(Rarity.RARE)));

    /**
     * The type is built with the anchor block as its only valid block. Passing null to build means
     * no data-fixer type is attached.
     */
    public static final Supplier<BlockEntityType<GateAnchorBlockEntity>> GATE_ANCHOR_ENTITY =
            BLOCK_ENTITIES.register("gate_anchor", () -> BlockEntityType.Builder
                    .of(GateAnchorBlockEntity::new, GATE_ANCHOR.get()).build(null));

    public static final Supplier<SoundEvent> GATE_HUM = sound("gate.hum");
    public static final Supplier<SoundEvent> GATE_ARM = sound("gate.arm");

    /**
     * The name is used both as the registry path and as the sound id, so "gate.hum" becomes
     * tbatec:gate.hum. A variable-range event has no fixed hearing distance; volume decides how
     * far it carries.
     */
    private static Supplier<SoundEvent> sound(String name) {
        return SOUNDS.register(name,
                () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("tbatec", name)));
    }

    /**
     * Each register attaches its listener to the given bus. Call this once with the mod event bus,
     * before registration starts, or every holder above stays empty.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        SOUNDS.register(bus);
    }

    private ModGates() {}
}
