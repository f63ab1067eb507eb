/*
 * Chooses where a river bridge goes: a chunk qualifies when its middle column lies below sea level
 * on the ocean-floor heightmap and a water run through it, closed by ground on both sides, fits
 * the span limits. The bridge follows whichever horizontal axis has the shorter run. Bank heights,
 * deck height and a riverbed profile are sampled from the generator's heightmap and handed to one
 * RiverBridgePiece.
 */
package net.selnelix.tbatec.world.structure;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public class RiverBridgeStructure extends Structure {
    /**
     * Spans are limited to 4..32 for min_span (default 7) and 8..96 for max_span (default 60).
     */
    public static final MapCodec<RiverBridgeStructure> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
        settingsCodec(instance),
        Codec.intRange(4, 32).optionalFieldOf("min_span", 7).forGetter(structure -> structure.minSpan),
        Codec.intRange(8, 96).optionalFieldOf("max_span", 60).forGetter(structure -> structure.maxSpan)
    ).apply(instance, RiverBridgeStructure::new));

    private final int minSpan;
    private final int maxSpan;

    public RiverBridgeStructure(StructureSettings settings, int minSpan, int maxSpan) {
        super(settings);
        this.minSpan = minSpan;
        this.maxSpan = maxSpan;
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos chunkPos = context.chunkPos();
        int x = chunkPos.getMiddleBlockX();
        int z = chunkPos.getMiddleBlockZ();
        int sea = context.chunkGenerator().getSeaLevel();

        // center column has to be open water; the bridge crosses the shorter water run
        if (!water(context, x, z, sea)) {
            return Optional.empty();
        }
        int[] runX = measure(context, x, z, true, sea);
        int[] runZ = measure(context, x, z, false, sea);
        // A missing run counts as endlessly long, so the other axis wins.
        int lenX = runX == null ? Integer.MAX_VALUE : runX[1] - runX[0] + 1;
        int lenZ = runZ == null ? Integer.MAX_VALUE : runZ[1] - runZ[0] + 1;

        // On a tie the bridge runs along X; if both runs are missing the null check below rejects
        // the chunk.
        boolean axisX = lenX <= lenZ;
        int[] run = axisX ? runX : runZ;
        if (run == null) {
            return Optional.empty();
        }
        int span = run[1] - run[0] + 1;
        if (span < this.minSpan || span > this.maxSpan) {
            return Optional.empty();
        }

        int line = axisX ? z : x;
        // Banks are sampled four columns past each end of the run; minus 1 turns the heightmap's
        // first free Y into the top ground block.
        int bankA = ground(context, axisX, run[0] - 4, line) - 1;
        int bankB = ground(context, axisX, run[1] + 4, line) - 1;
        // Example: sea 62, banks 64 and 66: min + 1 = 65, clamped to [66, 74], gives a deck at 66.
        int deck = Mth.clamp(Math.min(bankA, bankB) + 1, sea + 4, sea + 12);
        int[] floor = new int[span];
        for (int i = 0; i < span; i++) {
            // Capped at sea - 1 so no bed sample rises above the water line.
            floor[i] = Math.min(sea - 1, ground(context, axisX, run[0] + i, line) - 1);
        }

        RiverBridgePiece piece = new RiverBridgePiece(axisX, run[0], run[1], line, deck, sea, floor, bankA, bankB);
        StructurePiecesBuilder pieces = new StructurePiecesBuilder();
        pieces.addPiece(piece);
        // The stub is anchored at the chunk centre on the sea-level plane.
        return Optional.of(new GenerationStub(new BlockPos(x, sea, z), Either.right(pieces)));
    }

    private int ground(GenerationContext context, boolean axisX, int along, int line) {
        int x = axisX ? along : line;
        int z = axisX ? line : along;
        return context.chunkGenerator().getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, context.heightAccessor(), context.randomState());
    }

    private boolean water(GenerationContext context, int x, int z, int sea) {
        return context.chunkGenerator().getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, context.heightAccessor(), context.randomState()) < sea;
    }

    // {start, end} of the water run through the center along the axis, or null if a bank is not found within reach
    private int[] measure(GenerationContext context, int x, int z, boolean axisX, int sea) {
        // Probes both directions at once, up to reach columns each way; max_span 60 gives reach
        // 34.
        int reach = this.maxSpan / 2 + 4;
        int line = axisX ? z : x;
        int along = axisX ? x : z;
        int start = Integer.MIN_VALUE;
        int end = Integer.MIN_VALUE;
        for (int d = 1; d <= reach; d++) {
            // A probe at or above sea level marks ground, so the run starts one column nearer the
            // centre; e.g. ground at along - 5 and along + 7 gives run along - 4 to along + 6,
            // length 11.
            if (start == Integer.MIN_VALUE && ground(context, axisX, along - d, line) >= sea) {
                start = along - d + 1;
            }
            if (end == Integer.MIN_VALUE && ground(context, axisX, along + d, line) >= sea) {
                end = along + d - 1;
            }
            if (start != Integer.MIN_VALUE && end != Integer.MIN_VALUE) {
                // Returns as soon as both banks are found, without probing further.
                return new int[] {start, end};
            }
        }
        return null;
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.RIVER_BRIDGE.get();
    }
}
