/*
 * Creates the mod's three deferred registers under the "tbatec" namespace and registers three
 * structure types, five piece types and two processor types into them. Each entry is exposed as a
 * supplier that yields its registered object only after register has attached all three registers
 * to the mod event bus during startup.
 */
package net.selnelix.tbatec.world.structure;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Deferred registers for the mod's structure types, structure pieces and structure processors.
 */
public final class ModStructures {
    public static final DeferredRegister<StructureType<?>> TYPES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, "tbatec");
    public static final DeferredRegister<StructurePieceType> PIECES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, "tbatec");
    public static final DeferredRegister<StructureProcessorType<?>> PROCESSORS =
            DeferredRegister.create(Registries.STRUCTURE_PROCESSOR, "tbatec");

    /** Wraps a codec into a structure type with an explicit type parameter. */
    private static <S extends Structure> StructureType<S> explicit(MapCodec<S> codec) {
        // StructureType has a single method returning the codec, so a lambda implements it; the
        // generic method fixes S so the result is typed StructureType<S> rather than a wildcard.
        return () -> codec;
    }

    /**
     * Each structure type is built from that structure class's MapCodec; GrandSiteStructure.type()
     * reads this supplier.
     */
    public static final Supplier<StructureType<GrandSiteStructure>> GRAND_SITE = TYPES.register("grand_site",
            () -> explicit(GrandSiteStructure.CODEC));
    public static final Supplier<StructureType<TiledSiteStructure>> TILED_SITE = TYPES.register("tiled_site",
            () -> explicit(TiledSiteStructure.CODEC));
    public static final Supplier<StructureType<RiverBridgeStructure>> RIVER_BRIDGE = TYPES.register("river_bridge",
            () -> explicit(RiverBridgeStructure.CODEC));

    /**
     * Constructor references implement StructurePieceType, so each piece class must have a
     * constructor matching its loading signature for pieces read back from saved data.
     */
    public static final Supplier<StructurePieceType> WATERFALL_PIECE = PIECES.register("waterfall",
            () -> WaterfallPiece::new);
    public static final Supplier<StructurePieceType> FLOATING_ROCK_PIECE = PIECES.register("floating_rock",
            () -> FloatingRockPiece::new);
    public static final Supplier<StructurePieceType> CARVE_PIECE = PIECES.register("carve",
            () -> CarvePiece::new);
    public static final Supplier<StructurePieceType> SHAFT_PIECE = PIECES.register("shaft",
            () -> ShaftPiece::new);
    public static final Supplier<StructurePieceType> RIVER_BRIDGE_PIECE = PIECES.register("river_bridge",
            () -> RiverBridgePiece::new);

    /**
     * The outer lambda is the registry supplier, and the inner one implements
     * StructureProcessorType by returning the processor's codec.
     */
    public static final Supplier<StructureProcessorType<FoundationProcessor>> FOUNDATION =
            PROCESSORS.register("foundation", () -> () -> FoundationProcessor.CODEC);
    public static final Supplier<StructureProcessorType<OvergrowthProcessor>> OVERGROWTH =
            PROCESSORS.register("overgrowth", () -> () -> OvergrowthProcessor.CODEC);

    /**
     * Must run with the mod's event bus before any supplier above is queried, or none of the
     * entries exist.
     */
    public static void register(IEventBus modEventBus) {
        TYPES.register(modEventBus);
        PIECES.register(modEventBus);
        PROCESSORS.register(modEventBus);
    }

    /**
     * Holds only static registration state, so it is never instantiated.
     */
    private ModStructures() {
    }
}
