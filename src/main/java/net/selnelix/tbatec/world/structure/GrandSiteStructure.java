/*
 * Generates a structure from one jigsaw tree, then attaches optional extra pieces around the site
 * center. The three nested records and CODEC decode the structure's configuration.
 * findGenerationPoint runs the main jigsaw placement and rejects the site if no piece results or
 * the first piece's floor is above maxStartY. It then fixes a horizontal origin, either by moving
 * the tree so its first piece is centered on the chunk corner or by using that piece's center as
 * it lies. Massif pieces, the ground gate and annexes are all placed around that origin and
 * collected with the main pieces in one builder returned in the stub.
 */
package net.selnelix.tbatec.world.structure;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldGenerationContext;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.pools.DimensionPadding;
import net.minecraft.world.level.levelgen.structure.pools.JigsawPlacement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.pools.alias.PoolAliasLookup;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;

/**
 * A site generated from a single jigsaw tree. Optionally adds a massif (see
 * {@link WaterfallPiece} and {@link FloatingRockPiece}), a ground gate and annexes around
 * the site center.
 */
public class GrandSiteStructure extends Structure {

    /**
     * A massif placed around the site center.
     *
     * @param kind   shape: {@code waterfalls} or {@code floating_rock}
     * @param radius massif radius
     * @param depth  extra depth (used by floating_rock)
     * @param count  number of outlets (used by waterfalls)
     * @param seed   extra seed mixed into the massif randomness
     */
    public record Massif(String kind, int radius, int depth, int count, long seed) {
        /**
         * Only the two listed strings decode; any other value fails with an error naming it, so
         * findGenerationPoint treats every non-floating_rock massif as waterfalls.
         */
        private static final Codec<String> KIND = Codec.STRING.validate(kind ->
                kind.equals("waterfalls") || kind.equals("floating_rock")
                        ? DataResult.success(kind) : DataResult.error(() -> "Unknown massif " + kind));

        /**
         * type and radius (4 to 114) are required, while depth, count and seed may be omitted and
         * then default to 0.
         */
        public static final Codec<Massif> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                KIND.fieldOf("type").forGetter(Massif::kind),
                Codec.intRange(4, 114).fieldOf("radius").forGetter(Massif::radius),
                Codec.intRange(0, 160).optionalFieldOf("depth", 0).forGetter(Massif::depth),
                Codec.intRange(0, 32).optionalFieldOf("count", 0).forGetter(Massif::count),
                Codec.LONG.optionalFieldOf("seed", 0L).forGetter(Massif::seed)
        ).apply(instance, Massif::new));
    }

    /**
     * A small jigsaw fragment placed on the world surface, centered on the site.
     *
     * @param pool     start pool of the fragment
     * @param size     maximum number of pieces in the fragment
     * @param maxDistance maximum horizontal spread around the structure position
     */
    public record GroundSite(Holder<StructureTemplatePool> pool, int size, int maxDistance) {
        /**
         * Only start_pool and size (1 to 20) are required; max_distance_from_center falls back to
         * 80 when absent.
         */
        public static final Codec<GroundSite> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                StructureTemplatePool.CODEC.fieldOf("start_pool").forGetter(GroundSite::pool),
                Codec.intRange(1, 20).fieldOf("size").forGetter(GroundSite::size),
                Codec.intRange(1, 128).optionalFieldOf("max_distance_from_center", 80)
                        .forGetter(GroundSite::maxDistance)
        ).apply(instance, GroundSite::new));
    }

    /**
     * A small jigsaw fragment placed relative to the floor of the primary piece, centered on the site.
     *
     * @param pool        start pool of the fragment
     * @param size        maximum number of pieces in the fragment
     * @param maxDistance  maximum horizontal spread around the structure position
     * @param yOffset     vertical offset from one block above the primary piece's floor
     */
    public record Annex(Holder<StructureTemplatePool> pool, int size, int maxDistance, int yOffset) {
        /**
         * Unlike the other fields, y_offset has no default and must be present, in the range -256
         * to 256.
         */
        public static final Codec<Annex> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                StructureTemplatePool.CODEC.fieldOf("start_pool").forGetter(Annex::pool),
                Codec.intRange(1, 20).fieldOf("size").forGetter(Annex::size),
                Codec.intRange(1, 128).optionalFieldOf("max_distance_from_center", 80)
                        .forGetter(Annex::maxDistance),
                Codec.intRange(-256, 256).fieldOf("y_offset").forGetter(Annex::yOffset)
        ).apply(instance, Annex::new));
    }

    /**
     * max_distance_from_center is required here, unlike in the fragment records; center_on_chunk
     * defaults to true, annexes to an empty list, and the remaining optional fields stay empty
     * when absent.
     */
    public static final MapCodec<GrandSiteStructure> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            settingsCodec(instance),
            StructureTemplatePool.CODEC.fieldOf("start_pool").forGetter(structure -> structure.startPool),
            Codec.intRange(1, 20).fieldOf("size").forGetter(structure -> structure.size),
            HeightProvider.CODEC.fieldOf("start_height").forGetter(structure -> structure.startHeight),
            Heightmap.Types.CODEC.optionalFieldOf("project_start_to_heightmap")
                    .forGetter(structure -> structure.projectStartToHeightmap),
            Codec.intRange(1, 128).fieldOf("max_distance_from_center")
                    .forGetter(structure -> structure.maxDistanceFromCenter),
            Codec.BOOL.optionalFieldOf("center_on_chunk", true)
                    .forGetter(structure -> structure.centerOnChunk),
            Massif.CODEC.optionalFieldOf("massif").forGetter(structure -> structure.massif),
            GroundSite.CODEC.optionalFieldOf("ground_gate").forGetter(structure -> structure.groundGate),
            Codec.INT.optionalFieldOf("max_start_y").forGetter(structure -> structure.maxStartY),
            Annex.CODEC.listOf().optionalFieldOf("annexes", List.of()).forGetter(structure -> structure.annexes)
    ).apply(instance, GrandSiteStructure::new));

    private final Holder<StructureTemplatePool> startPool;
    private final int size;
    private final HeightProvider startHeight;
    private final Optional<Heightmap.Types> projectStartToHeightmap;
    private final int maxDistanceFromCenter;
    private final boolean centerOnChunk;
    private final Optional<Massif> massif;
    private final Optional<GroundSite> groundGate;
    /**
     * Upper limit for the first piece's floor Y; when empty, findGenerationPoint does no height
     * check.
     */
    private final Optional<Integer> maxStartY;
    private final List<Annex> annexes;

    public GrandSiteStructure(
            StructureSettings settings,
            Holder<StructureTemplatePool> startPool,
            int size,
            HeightProvider startHeight,
            Optional<Heightmap.Types> projectStartToHeightmap,
            int maxDistanceFromCenter,
            boolean centerOnChunk,
            Optional<Massif> massif,
            Optional<GroundSite> groundGate,
            Optional<Integer> maxStartY,
            List<Annex> annexes
    ) {
        super(settings);
        this.startPool = startPool;
        this.size = size;
        this.startHeight = startHeight;
        this.projectStartToHeightmap = projectStartToHeightmap;
        this.maxDistanceFromCenter = maxDistanceFromCenter;
        this.centerOnChunk = centerOnChunk;
        this.massif = massif;
        this.groundGate = groundGate;
        this.maxStartY = maxStartY;
        // Stored as an unmodifiable copy, so later changes to the decoded list do not reach the
        // structure.
        this.annexes = List.copyOf(annexes);
    }

    /**
     * Returns empty when the main tree cannot be placed, so no other piece is tried in that case;
     * failed ground gate or annex placements only drop that fragment.
     */
    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos chunkPos = context.chunkPos();
        int startY = this.startHeight
                .sample(context.random(), new WorldGenerationContext(context.chunkGenerator(), context.heightAccessor()));
        // The tree starts at the chunk's minimum X/Z corner, at the Y sampled from start_height.
        BlockPos startPos = new BlockPos(chunkPos.getMinBlockX(), startY, chunkPos.getMinBlockZ());
        // The main tree uses this structure's size, optional heightmap projection and spread
        // limit, with no pool aliases, zero padding and waterlogging applied.
        Optional<GenerationStub> maybePieces = JigsawPlacement.addPieces(
                context,
                this.startPool,
                Optional.empty(),
                this.size,
                startPos,
                false,
                this.projectStartToHeightmap,
                this.maxDistanceFromCenter,
                PoolAliasLookup.EMPTY,
                DimensionPadding.ZERO,
                LiquidSettings.APPLY_WATERLOGGING
        );
        if (maybePieces.isEmpty()) {
            return Optional.empty();
        }

        // Copied into a mutable list; index 0 is treated throughout as the primary piece that
        // centering, the height check and the annex floor are based on.
        List<StructurePiece> pieces = new ArrayList<>(maybePieces.get().getPiecesBuilder().build().pieces());
        if (pieces.isEmpty()) {
            return Optional.empty();
        }
        // Example: max_start_y 90 and a primary piece floor at 95 reject the site; a floor at 90
        // passes.
        if (this.maxStartY.isPresent() && pieces.get(0).getBoundingBox().minY() > this.maxStartY.get()) {
            return Optional.empty();
        }
        // The list was checked non-empty above, so orElseThrow cannot fire here.
        BoundingBox bounds = BoundingBox.encapsulatingBoxes(pieces.stream().map(StructurePiece::getBoundingBox).toList())
                .orElseThrow();
        int originX = chunkPos.getMinBlockX();
        int originZ = chunkPos.getMinBlockZ();
        // Center is (min + max + 1) / 2; a primary box spanning X 0..15 gives 8, and with the
        // chunk corner at X 32 every piece moves by +24 so the primary spans 24..39. Y is never
        // shifted, so the sampled height is kept.
        if (this.centerOnChunk) {
            BoundingBox primaryBox = pieces.get(0).getBoundingBox();
            int primaryCenterX = (primaryBox.minX() + primaryBox.maxX() + 1) / 2;
            int primaryCenterZ = (primaryBox.minZ() + primaryBox.maxZ() + 1) / 2;
            int shiftX = originX - primaryCenterX;
            int shiftZ = originZ - primaryCenterZ;
            for (StructurePiece piece : pieces) {
                piece.move(shiftX, 0, shiftZ);
            }
            bounds = bounds.moved(shiftX, 0, shiftZ);
        } else {
            BoundingBox primaryBox = pieces.get(0).getBoundingBox();
            originX = (primaryBox.minX() + primaryBox.maxX() + 1) / 2;
            originZ = (primaryBox.minZ() + primaryBox.maxZ() + 1) / 2;
        }

        // The lowest piece floor anchors the structure position and the floating rock.
        int fillY = pieces.stream()
                .mapToInt(piece -> piece.getBoundingBox().minY())
                .min()
                .orElse(bounds.minY());

        // Collects the main pieces first, then massif, ground gate and annex pieces in that order;
        // fillY was taken from the main pieces only, so the additions do not change it.
        StructurePiecesBuilder supportBuilder = new StructurePiecesBuilder();
        pieces.forEach(supportBuilder::addPiece);
        if (this.massif.isPresent()) {
            Massif massif = this.massif.get();
            // Seeded from the world seed, the massif's own seed and the chunk position, so the
            // same world, config and chunk always produce the same massif, while a different
            // massif seed changes it.
            RandomSource random = RandomSource.create(context.seed() ^ massif.seed()
                    ^ chunkPos.toLong() * 0x9E3779B97F4A7C15L);
            // The floating rock hangs from the lowest main-piece floor and gets its own derived
            // seed.
            if (massif.kind().equals("floating_rock")) {
                supportBuilder.addPiece(new FloatingRockPiece(originX, fillY, originZ, massif.radius(),
                        massif.depth(), random.nextLong()));
            } else {
                // Waterfall outlets are anchored to the generated terrain height at the origin,
                // not to the structure's floor.
                int surfaceY = context.chunkGenerator().getBaseHeight(
                        originX, originZ, Heightmap.Types.WORLD_SURFACE_WG,
                        context.heightAccessor(), context.randomState());
                WaterfallPiece.addOutlets(supportBuilder, context, originX, surfaceY, originZ,
                        massif.radius(), massif.count(), random);
            }
        }
        if (this.groundGate.isPresent()) {
            GroundSite groundGate = this.groundGate.get();
            // Copies are needed because originX/originZ may be reassigned above and so cannot be
            // captured by the lambda directly.
            int x = originX;
            int z = originZ;
            // The start Y of 0 is replaced by projection onto the WORLD_SURFACE_WG heightmap, so
            // the gate sits on the terrain; if placement yields nothing, the gate is simply left
            // out.
            JigsawPlacement.addPieces(
                    context,
                    groundGate.pool(),
                    Optional.empty(),
                    groundGate.size(),
                    new BlockPos(x, 0, z),
                    false,
                    Optional.of(Heightmap.Types.WORLD_SURFACE_WG),
                    groundGate.maxDistance(),
                    PoolAliasLookup.EMPTY,
                    DimensionPadding.ZERO,
                    LiquidSettings.APPLY_WATERLOGGING
            ).ifPresent(maybePiecesGate -> {
                List<StructurePiece> gatePieces = maybePiecesGate.getPiecesBuilder().build().pieces();
                if (gatePieces.isEmpty()) {
                    return;
                }
                BoundingBox gateBox = gatePieces.get(0).getBoundingBox();
                int cx = (gateBox.minX() + gateBox.maxX() + 1) / 2;
                int cz = (gateBox.minZ() + gateBox.maxZ() + 1) / 2;
                // Recenters the gate's first piece on the origin using the same center formula as
                // the primary piece; only X and Z move, so the surface-projected height is kept.
                int shiftX = x - cx;
                int shiftZ = z - cz;
                for (StructurePiece gatePiece : gatePieces) {
                    gatePiece.move(shiftX, 0, shiftZ);
                    supportBuilder.addPiece(gatePiece);
                }
            });
        }
        // Read after centering, which only moves pieces horizontally, so this is still the
        // jigsaw's floor height for the primary piece.
        int upperMinY = pieces.get(0).getBoundingBox().minY();
        for (Annex annex : this.annexes) {
            int x = originX;
            int z = originZ;
            // Example: a primary floor at 70 with y_offset -5 starts the annex at Y 66; there is
            // no heightmap projection and waterlogging is ignored, unlike the main tree and gate.
            JigsawPlacement.addPieces(
                    context,
                    annex.pool(),
                    Optional.empty(),
                    annex.size(),
                    new BlockPos(x, upperMinY + annex.yOffset() + 1, z),
                    false,
                    Optional.empty(),
                    annex.maxDistance(),
                    PoolAliasLookup.EMPTY,
                    DimensionPadding.ZERO,
                    LiquidSettings.IGNORE_WATERLOGGING
            ).ifPresent(maybePiecesAnnex -> {
                List<StructurePiece> annexPieces = maybePiecesAnnex.getPiecesBuilder().build().pieces();
                if (annexPieces.isEmpty()) {
                    return;
                }
                // Each annex is recentered on the origin independently of the other annexes.
                BoundingBox annexBox = annexPieces.get(0).getBoundingBox();
                int cx = (annexBox.minX() + annexBox.maxX() + 1) / 2;
                int cz = (annexBox.minZ() + annexBox.maxZ() + 1) / 2;
                int shiftX = x - cx;
                int shiftZ = z - cz;
                for (StructurePiece annexPiece : annexPieces) {
                    annexPiece.move(shiftX, 0, shiftZ);
                    supportBuilder.addPiece(annexPiece);
                }
            });
        }

        // Either.right hands over the already-built piece list; the stub's position uses the
        // origin X/Z and the lowest main-piece floor.
        return Optional.of(new GenerationStub(new BlockPos(originX, fillY, originZ), Either.right(supportBuilder)));
    }

    @Override
    public StructureType<?> type() {
        // Resolves the supplier registered in ModStructures, so registration must have completed
        // before this is called.
        return ModStructures.GRAND_SITE.get();
    }
}
