/*
 * Reads a data-driven site definition through the nested record codecs and turns it into structure
 * pieces for one start. findGenerationPoint works out which structure supplies the content:
 * itself, or the master named by a satellite, whose start chunk is recomputed from the cell
 * offset. site() then fixes the origin and rotation, Region may veto the start, and addPieces
 * fills a StructurePiecesBuilder. Pieces go in this order: the rock massif, carves, shafts,
 * template tiles, surface tiles and, for the master cell only, jigsaw clusters. owner() and owns()
 * split tiles, shafts and surface tiles among up to three by three cells, and ForcedRotationRandom
 * fixes each jigsaw cluster's start rotation.
 */
package net.selnelix.tbatec.world.structure;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.selnelix.tbatec.world.BeastGlades;
import net.selnelix.tbatec.world.KingdomBiomes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.pools.DimensionPadding;
import net.minecraft.world.level.levelgen.structure.pools.JigsawPlacement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.pools.alias.PoolAliasLookup;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Data-driven structure that places premade template tiles around a start point, optionally together with a
 * floating rock massif, carves, shafts, surface tiles and vanilla jigsaw clusters. A sprawling site can be split
 * into satellite cells, each of which builds only the pieces it owns.
 */
public class TiledSiteStructure extends Structure {
    /**
     * x, y and z are the tile's corner offset from the site origin before rotation. sx and sz
     * default to 32 when absent, and addPieces uses them only to compute the centre for ownership.
     */
    public record Tile(ResourceLocation template, int x, int y, int z, int sx, int sz, Optional<Holder<StructureProcessorList>> processors) {
        /** sx/sz = the template's footprint, used to find the tile's centre for cell ownership. */
        public static final Codec<Tile> CODEC = RecordCodecBuilder.create(i -> i.group(
                        ResourceLocation.CODEC.fieldOf("template").forGetter(Tile::template),
                        Codec.INT.fieldOf("x").forGetter(Tile::x),
                        Codec.INT.fieldOf("y").forGetter(Tile::y),
                        Codec.INT.fieldOf("z").forGetter(Tile::z),
                        Codec.INT.optionalFieldOf("sx", 32).forGetter(Tile::sx),
                        Codec.INT.optionalFieldOf("sz", 32).forGetter(Tile::sz),
                        StructureProcessorType.LIST_CODEC.optionalFieldOf("processors").forGetter(Tile::processors))
                .apply(i, Tile::new));
    }

    /** A ground structure: projected onto the surface at (x, z) and offset from there by (dx, dy, dz). */
    public record SurfaceTile(ResourceLocation template, int x, int z, int dx, int dy, int dz, Optional<Holder<StructureProcessorList>> processors) {
        /**
         * dx, dy and dz default to 0, so a bare entry sits directly on the terrain height found at
         * its rotated (x, z). A missing processors entry becomes an empty processor list in
         * addPieces.
         */
        public static final Codec<SurfaceTile> CODEC = RecordCodecBuilder.create(i -> i.group(
                        ResourceLocation.CODEC.fieldOf("template").forGetter(SurfaceTile::template),
                        Codec.INT.fieldOf("x").forGetter(SurfaceTile::x),
                        Codec.INT.fieldOf("z").forGetter(SurfaceTile::z),
                        Codec.INT.optionalFieldOf("dx", 0).forGetter(SurfaceTile::dx),
                        Codec.INT.optionalFieldOf("dy", 0).forGetter(SurfaceTile::dy),
                        Codec.INT.optionalFieldOf("dz", 0).forGetter(SurfaceTile::dz),
                        StructureProcessorType.LIST_CODEC.optionalFieldOf("processors").forGetter(SurfaceTile::processors))
                .apply(i, SurfaceTile::new));
    }

    /**
     * site() compares mode exactly with "absolute", so any other string, including the default
     * "surface", samples the heightmap. y is read only in absolute mode and offset only in the
     * other modes.
     */
    public record Height(String mode, int offset, int y, Heightmap.Types heightmap) {
        /** "absolute": anchor at the given y; any other mode: terrain height + offset. */
        public static final Codec<Height> CODEC = RecordCodecBuilder.create(i -> i.group(
                        Codec.STRING.optionalFieldOf("mode", "surface").forGetter(Height::mode),
                        Codec.INT.optionalFieldOf("offset", 0).forGetter(Height::offset),
                        Codec.INT.optionalFieldOf("y", 64).forGetter(Height::y),
                        Heightmap.Types.CODEC.optionalFieldOf("heightmap", Heightmap.Types.WORLD_SURFACE_WG).forGetter(Height::heightmap))
                .apply(i, Height::new));
        /**
         * Holds the same values as the codec defaults and is used when the whole "height" object
         * is absent.
         */
        public static final Height DEFAULT = new Height("surface", 0, 64, Heightmap.Types.WORLD_SURFACE_WG);
    }

    /** Parameters of the site's FloatingRockPiece. */
    public record Massif(String type, int radius, int depth, long seed, List<List<Double>> lobes) {
        /**
         * radius must lie in 4..400 and is required, and depth lies in 0..200 with a default of
         * 40. seed is XORed with the world seed in addPieces, so the same massif config still
         * varies between worlds. lobes is passed to FloatingRockPiece unchanged.
         */
        public static final Codec<Massif> CODEC = RecordCodecBuilder.create(i -> i.group(
                        Codec.STRING.optionalFieldOf("type", "floating_rock").forGetter(Massif::type),
                        Codec.intRange(4, 400).fieldOf("radius").forGetter(Massif::radius),
                        Codec.intRange(0, 200).optionalFieldOf("depth", 40).forGetter(Massif::depth),
                        Codec.LONG.optionalFieldOf("seed", 0L).forGetter(Massif::seed),
                        Codec.DOUBLE.listOf().listOf().optionalFieldOf("lobes", List.of()).forGetter(Massif::lobes))
                .apply(i, Massif::new));
    }

    /** A carved-out shape for CarvePiece, with an optional shell block of the given thickness. */
    public record Carve(String shape, int x, int y, int z, int rx, int ry, int rz, Optional<BlockState> shell, int thickness) {
        /**
         * Coordinates and radii are required, while shape defaults to "ellipsoid" and thickness to
         * 2. The whole carve list goes to CarvePiece.create in a single call.
         */
        public static final Codec<Carve> CODEC = RecordCodecBuilder.create(i -> i.group(
                        Codec.STRING.optionalFieldOf("shape", "ellipsoid").forGetter(Carve::shape),
                        Codec.INT.fieldOf("x").forGetter(Carve::x),
                        Codec.INT.fieldOf("y").forGetter(Carve::y),
                        Codec.INT.fieldOf("z").forGetter(Carve::z),
                        Codec.INT.fieldOf("rx").forGetter(Carve::rx),
                        Codec.INT.fieldOf("ry").forGetter(Carve::ry),
                        Codec.INT.fieldOf("rz").forGetter(Carve::rz),
                        BlockState.CODEC.optionalFieldOf("shell").forGetter(Carve::shell),
                        Codec.INT.optionalFieldOf("thickness", 2).forGetter(Carve::thickness))
                .apply(i, Carve::new));
    }

    /** A ShaftPiece; mode is "up" (default) or "down". */
    public record Shaft(int x, int z, int y, int radius, String mode, String style) {
        /**
         * y is relative to the site origin's height, not absolute. Only the exact string "down"
         * sets the downward flag, so any other mode counts as up. radius is limited to 2..8 with a
         * default of 3.
         */
        public static final Codec<Shaft> CODEC = RecordCodecBuilder.create(i -> i.group(
                        Codec.INT.fieldOf("x").forGetter(Shaft::x),
                        Codec.INT.fieldOf("z").forGetter(Shaft::z),
                        Codec.INT.fieldOf("y").forGetter(Shaft::y),
                        Codec.intRange(2, 8).optionalFieldOf("radius", 3).forGetter(Shaft::radius),
                        Codec.STRING.optionalFieldOf("mode", "up").forGetter(Shaft::mode),
                        Codec.STRING.optionalFieldOf("style", "stone").forGetter(Shaft::style))
                .apply(i, Shaft::new));
    }

    /** A vanilla jigsaw cluster placed at (x, z) relative to the site origin. */
    public record JigsawSite(Holder<StructureTemplatePool> pool, int size, int maxDistance, int x, int z, Optional<Heightmap.Types> project, int y, int rotation) {
        /**
         * size is limited to 1..20 and max_distance_from_center to 1..128 with a default of 80.
         * When project is set, addPieces passes a start y of 0 and this y is not used.
         */
        public static final Codec<JigsawSite> CODEC = RecordCodecBuilder.create(i -> i.group(
                        StructureTemplatePool.CODEC.fieldOf("start_pool").forGetter(JigsawSite::pool),
                        Codec.intRange(1, 20).optionalFieldOf("size", 5).forGetter(JigsawSite::size),
                        Codec.intRange(1, 128).optionalFieldOf("max_distance_from_center", 80).forGetter(JigsawSite::maxDistance),
                        Codec.INT.optionalFieldOf("x", 0).forGetter(JigsawSite::x),
                        Codec.INT.optionalFieldOf("z", 0).forGetter(JigsawSite::z),
                        Heightmap.Types.CODEC.optionalFieldOf("project").forGetter(JigsawSite::project),
                        Codec.INT.optionalFieldOf("y", 0).forGetter(JigsawSite::y),
                        // quarter turns added to the site rotation (taken mod 4)
                        Codec.INT.optionalFieldOf("rotation", 0).forGetter(JigsawSite::rotation))
                .apply(i, JigsawSite::new));
    }

    /**
     * spacing is the distance in chunks between neighbouring cell centres and is limited to 4..15.
     * owner() multiplies it by 16 to get blocks per cell.
     */
    public record Satellites(int spacing) {
        /** Sprawling site: satellite sites at the given chunk-grid spacing, each claiming its own tiles/pieces. */
        public static final Codec<Satellites> CODEC = RecordCodecBuilder.create(i -> i.group(
                        Codec.intRange(4, 15).fieldOf("spacing").forGetter(Satellites::spacing))
                .apply(i, Satellites::new));
    }

    /**
     * findGenerationPoint reads only the first two entries of cell, as x and z. A list shorter
     * than two makes the satellite produce no start.
     */
    public record Satellite(ResourceKey<Structure> master, List<Integer> cell) {
        /** A satellite start: the master structure and which cell of its grid this is. */
        public static final Codec<Satellite> CODEC = RecordCodecBuilder.create(i -> i.group(
                        ResourceKey.codec(Registries.STRUCTURE).fieldOf("master").forGetter(Satellite::master),
                        Codec.INT.listOf().fieldOf("cell").forGetter(Satellite::cell))
                .apply(i, Satellite::new));
    }

    /**
     * Bundled as a MapCodec, so in the structure codec these keys sit at the same level as "tiles"
     * and "height" rather than under their own object. The list fields default to empty.
     */
    public record Options(
            Optional<Integer> maxStartY,
            Optional<Integer> minStartY,
            Optional<Massif> massif,
            List<Carve> carves,
            List<JigsawSite> jigsaw,
            List<Shaft> shafts,
            Optional<Satellites> satellites,
            Optional<Satellite> satellite,
            Optional<Region> region) {
        public static final MapCodec<Options> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                        Codec.INT.optionalFieldOf("max_start_y").forGetter(Options::maxStartY),
                        Codec.INT.optionalFieldOf("min_start_y").forGetter(Options::minStartY),
                        Massif.CODEC.optionalFieldOf("massif").forGetter(Options::massif),
                        Carve.CODEC.listOf().optionalFieldOf("carves", List.of()).forGetter(Options::carves),
                        JigsawSite.CODEC.listOf().optionalFieldOf("jigsaw", List.of()).forGetter(Options::jigsaw),
                        Shaft.CODEC.listOf().optionalFieldOf("shafts", List.of()).forGetter(Options::shafts),
                        Satellites.CODEC.optionalFieldOf("satellites").forGetter(Options::satellites),
                        Satellite.CODEC.optionalFieldOf("satellite").forGetter(Options::satellite),
                        Region.CODEC.optionalFieldOf("region").forGetter(Options::region))
                .apply(i, Options::new));
    }

    /** Restricts starts to a kingdom and/or a range of the BeastGlades depth field. */
    public record Region(Optional<String> kingdom, Optional<Integer> gladesMin, Optional<Integer> gladesMax) {
        /**
         * Every key is optional, and a region with none of them set allows every position.
         */
        public static final Codec<Region> CODEC = RecordCodecBuilder.create(i -> i.group(
                        Codec.STRING.optionalFieldOf("kingdom").forGetter(Region::kingdom),
                        Codec.INT.optionalFieldOf("glades_min").forGetter(Region::gladesMin),
                        Codec.INT.optionalFieldOf("glades_max").forGetter(Region::gladesMax))
                .apply(i, Region::new));

        /**
         * Example: glades_min -10 and glades_max -2 allow a depth of -5 but reject -1 and -12.
         * Both bounds are inclusive.
         */
        boolean allows(double x, double z) {
            double depth = BeastGlades.depth(x, z);
            // A kingdom restriction also rejects any position where the glades depth is zero or
            // above, even when the kingdom name matches. The name match ignores case.
            if (kingdom.isPresent() && (depth >= 0 || !KingdomBiomes.kingdom(x, z).name().equalsIgnoreCase(kingdom.get()))) {
                return false;
            }
            return gladesMin.map(min -> depth >= min).orElse(true) && gladesMax.map(max -> depth <= max).orElse(true);
        }
    }

    /**
     * Options is merged in through its MapCodec. rotation is a free string that site() only checks
     * against "none".
     */
    public static final MapCodec<TiledSiteStructure> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                    settingsCodec(i),
                    Tile.CODEC.listOf().optionalFieldOf("tiles", List.of()).forGetter(s -> s.tiles),
                    SurfaceTile.CODEC.listOf().optionalFieldOf("surface_tiles", List.of()).forGetter(s -> s.surfaceTiles),
                    Height.CODEC.optionalFieldOf("height", Height.DEFAULT).forGetter(s -> s.height),
                    Codec.STRING.optionalFieldOf("rotation", "random").forGetter(s -> s.rotation),
                    Options.CODEC.forGetter(s -> s.options))
            .apply(i, TiledSiteStructure::new));

    private final List<Tile> tiles;
    private final List<SurfaceTile> surfaceTiles;
    private final Height height;
    private final String rotation;
    private final Options options;

    public TiledSiteStructure(StructureSettings settings, List<Tile> tiles, List<SurfaceTile> surfaceTiles, Height height, String rotation, Options options) {
        super(settings);
        // List.copyOf gives unmodifiable snapshots, so the codec's lists cannot change the
        // structure after construction.
        this.tiles = List.copyOf(tiles);
        this.surfaceTiles = List.copyOf(surfaceTiles);
        this.height = height;
        this.rotation = rotation;
        this.options = options;
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.TILED_SITE.get();
    }

    /**
     * origin is the chunk's minimum corner at the chosen start height.
     */
    public record SiteInfo(BlockPos origin, Rotation rotation) {}

    /** The start decision for a chunk: origin and rotation, or empty if the start height is out of range. */
    public Optional<SiteInfo> site(Structure.GenerationContext context, ChunkPos chunkPos) {
        // The origin is always the chunk's minimum x and z, and the height sample is taken at that
        // corner only.
        int x = chunkPos.getMinBlockX(), z = chunkPos.getMinBlockZ();
        int y = "absolute".equals(height.mode())
                ? height.y()
                : context.chunkGenerator().getBaseHeight(x, z, height.heightmap(), context.heightAccessor(), context.randomState()) + height.offset();
        // Both limits are inclusive, so a y equal to max_start_y or min_start_y still starts.
        if (options.maxStartY().isPresent() && y > options.maxStartY().get()) {
            return Optional.empty();
        }
        if (options.minStartY().isPresent() && y < options.minStartY().get()) {
            return Optional.empty();
        }
        Rotation rot = Rotation.NONE;
        // Any rotation string other than "none" picks a random rotation, and the default is
        // "random".
        if (!"none".equals(rotation)) {
            WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0));
            // The random depends only on the world seed and the chunk coordinates. The same chunk
            // therefore always gets the same rotation, and satellites that evaluate the master's
            // chunk get the master's rotation.
            random.setLargeFeatureSeed(context.seed() ^ 0x5eed, chunkPos.x, chunkPos.z);
            rot = Rotation.getRandom(random);
        }
        return Optional.of(new SiteInfo(new BlockPos(x, y, z), rot));
    }

    /** Rotates a local offset around the origin. */
    static BlockPos turn(int halfX, int y, int halfZ, Rotation rotation) {
        // The pivot is zero and there is no mirror, so the offset only turns about the origin.
        // Example: CLOCKWISE_90 maps (5, y, 2) to (-2, y, 5).
        return StructureTemplate.transform(new BlockPos(halfX, y, halfZ), Mirror.NONE, rotation, BlockPos.ZERO);
    }

    /** The satellite cell nearest to a local block offset, clamped to one ring around the master's cell (0,0). */
    static int[] owner(double halfX, double halfZ, int spacing) {
        // Rounds each block offset to the nearest cell centre. Example: spacing 8 gives 128 blocks
        // per cell, so halfX 200 yields floor(1.5625 + 0.5) = 2, clamped to 1, and halfZ -60
        // yields floor(0.03) = 0, giving cell (1, 0). Because of the clamp, anything beyond the
        // first ring is built by the edge cell.
        double unit = spacing * 16.0;
        int radius = 1;
        return new int[]{
                Math.max(-radius, Math.min(radius, (int) Math.floor(halfX / unit + 0.5))),
                Math.max(-radius, Math.min(radius, (int) Math.floor(halfZ / unit + 0.5)))};
    }

    @Override
    public Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext context) {
        // Without a satellite option, cellX and cellZ stay 0 and this structure serves as its own
        // host.
        int cellX = 0, cellZ = 0;
        var chunk = context.chunkPos();
        TiledSiteStructure host = this;
        // satellite copies borrow the master's content and build only their own cell
        if (options.satellite().isPresent()) {
            var satellite = options.satellite().get();
            // The satellite gives up if the master key does not resolve to a TiledSiteStructure,
            // if the master declares no satellites, or if the cell list is too short.
            if (!(context.registryAccess().registryOrThrow(Registries.STRUCTURE).get(satellite.master()) instanceof TiledSiteStructure master)
                    || master.options.satellites().isEmpty() || satellite.cell().size() < 2) {
                return Optional.empty();
            }
            host = master;
            cellX = satellite.cell().get(0);
            cellZ = satellite.cell().get(1);
            int spacing = master.options.satellites().get().spacing();
            // evaluate the master's start at the master's own chunk
            chunk = new ChunkPos(context.chunkPos().x - cellX * spacing, context.chunkPos().z - cellZ * spacing);
        }
        Optional<SiteInfo> site = host.site(context, chunk);
        if (site.isEmpty()) {
            return Optional.empty();
        }
        BlockPos pos = site.get().origin();
        // The host's region is checked at the shared origin, so a rejected master suppresses all
        // of its satellites as well.
        if (host.options.region().isPresent() && !host.options.region().get().allows(pos.getX(), pos.getZ())) {
            return Optional.empty();
        }
        Rotation rot = site.get().rotation();
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        // jigsaw clusters are only added when this structure is not itself a satellite
        host.addPieces(context, builder, pos, rot, cellX, cellZ, options.satellite().isEmpty());
        // A cell that owns no tiles, shafts or surface tiles and has no massif or carves produces
        // no start.
        if (builder.isEmpty()) {
            return Optional.empty();
        }
        // Either.right hands the built pieces to the stub directly.
        return Optional.of(new Structure.GenerationStub(pos, Either.right(builder)));
    }

    /** Only this cell's pieces are built; without satellites every piece belongs to the site. */
    private boolean owns(double halfX, double halfZ, int cellX, int cellZ) {
        // Without satellites, every piece belongs to cell (0, 0), which is the only cell
        // findGenerationPoint passes.
        if (options.satellites().isEmpty()) {
            return true;
        }
        int[] cell = owner(halfX, halfZ, options.satellites().get().spacing());
        return cell[0] == cellX && cell[1] == cellZ;
    }

    /**
     * An absent processor list is replaced by an empty list, so the template is placed unchanged.
     */
    private Holder<StructureProcessorList> processors(Optional<Holder<StructureProcessorList>> processors) {
        return processors.orElseGet(() -> Holder.direct(new StructureProcessorList(List.of())));
    }

    /**
     * master is false for satellite structures, and cellX and cellZ select which owned pieces this
     * call builds. term and safe are handed to the rock piece so it can tell this cell's tiles
     * from all tiles.
     */
    private void addPieces(Structure.GenerationContext context, StructurePiecesBuilder builder, BlockPos pos, Rotation rot, int cellX, int cellZ, boolean master) {
        List<int[]> term = new ArrayList<>();   // footprints of the tiles this cell owns
        List<int[]> safe = new ArrayList<>();   // footprints of every tile
        // tile pieces, added after the massif, carves and shafts
        List<PoolElementStructurePiece> under = new ArrayList<>();
        for (var tile : tiles) {
            // Uses doubled coordinates so the centre keeps its half-block precision after
            // rotation. Example: x 16, z 0, sx 32, sz 32 gives (64, 0, 32), halved to (32, 16).
            // With CLOCKWISE_90 this becomes (-32, 0, 64), halved to (-16, 32), so ownership
            // follows the rotated layout.
            BlockPos center = turn(tile.x() * 2 + tile.sx(), 0, tile.z() * 2 + tile.sz(), rot);
            double halfX = center.getX() / 2.0, halfZ = center.getZ() / 2.0;
            // The rotated corner offset, including the tile's y, is added to the origin, and the
            // template is rotated about that corner.
            BlockPos absolute = pos.offset(turn(tile.x(), tile.y(), tile.z(), rot));
            StructurePoolElement element = StructurePoolElement.single(tile.template().toString(), processors(tile.processors()))
                    .apply(StructureTemplatePool.Projection.RIGID);
            // The box comes from the loaded template, so footprints reflect the template's real
            // size rather than sx and sz.
            BoundingBox box = element.getBoundingBox(context.structureTemplateManager(), absolute, rot);
            int[] footprint = {box.minX(), box.minZ(), box.maxX(), box.maxZ()};
            // Every tile is recorded in safe before the ownership test, while term receives only
            // the tiles this cell builds.
            safe.add(footprint);
            if (!owns(halfX, halfZ, cellX, cellZ)) {
                continue;
            }
            term.add(footprint);
            // distance from the site origin down to the tile's bottom
            int hang = Math.max(0, pos.getY() - box.minY());
            under.add(new PoolElementStructurePiece(context.structureTemplateManager(), element,
                    absolute, hang, rot, box, LiquidSettings.IGNORE_WATERLOGGING));
        }
        // block range of this cell: half a cell (spacing * 8 blocks) around its centre
        int reach = options.satellites().map(s -> s.spacing() * 8).orElse(64 * 64);
        // minX and minZ are the cell's centre: origin plus cell × spacing × 16 blocks. Example:
        // origin x 1000 and cell x 1 with spacing 8 give 1128, so the box covers x 1064 to 1191.
        int minX = pos.getX() + cellX * reach * 2, minZ = pos.getZ() + cellZ * reach * 2;
        int[] box = {minX - reach, minZ - reach, minX + reach - 1, minZ + reach - 1};
        // only sprawling sites pass the footprints and the cell range on
        boolean sprawl = options.satellites().isPresent();
        if (options.massif().isPresent()) {
            Massif massif = options.massif().get();
            // Every cell, satellites included, adds its own rock piece with the same origin, seed
            // and rotation. For sprawling sites, each copy also receives this cell's footprints
            // and block range.
            builder.addPiece(new FloatingRockPiece(pos.getX(), pos.getY(), pos.getZ(), massif.radius(), massif.depth(),
                    massif.seed() ^ context.seed(), massif.lobes(), rot.ordinal(),
                    sprawl ? term : List.of(), sprawl ? safe : List.of(), sprawl ? box : null));
        }
        // in-structure carving, restricted to this cell's block range
        if (!options.carves().isEmpty()) {
            // CarvePiece.create may return null, which is checked before the piece is added.
            var carve = CarvePiece.create(pos, rot, options.carves(), sprawl ? box : null);
            if (carve != null) {
                builder.addPiece(carve);
            }
        }
        // shafts, each built by the cell that owns it
        for (var shaft : options.shafts()) {
            // Ownership uses the rotated (x, z) directly as a block offset, the same scale as a
            // tile's halved centre.
            BlockPos center = turn(shaft.x(), 0, shaft.z(), rot);
            if (!owns(center.getX(), center.getZ(), cellX, cellZ)) {
                continue;
            }
            int px = pos.getX() + center.getX(), pz = pos.getZ() + center.getZ();
            // The terrain height is sampled at the shaft's own column and passed to the shaft
            // alongside its start height, which is the origin y plus the shaft's y.
            int ground = context.chunkGenerator().getBaseHeight(px, pz, Heightmap.Types.WORLD_SURFACE_WG,
                    context.heightAccessor(), context.randomState());
            builder.addPiece(new ShaftPiece(px, pz, pos.getY() + shaft.y(), ground, shaft.radius(),
                    "down".equals(shaft.mode()), shaft.style()));
        }
        // The builder keeps insertion order, so tile pieces follow the rock, carves and shafts in
        // the piece list.
        under.forEach(builder::addPiece);
        // surface tiles, projected onto the terrain at their rotated position
        for (var tile : surfaceTiles) {
            // Unlike regular tiles, a surface tile's ownership point is its projection point, not
            // the centre of its template.
            BlockPos center = turn(tile.x(), 0, tile.z(), rot);
            if (!owns(center.getX(), center.getZ(), cellX, cellZ)) {
                continue;
            }
            int px = pos.getX() + center.getX(), pz = pos.getZ() + center.getZ();
            int ground = context.chunkGenerator().getBaseHeight(px, pz, Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
            // The extra offset is rotated with the site, so it keeps its direction relative to the
            // layout. dy is added to the sampled ground height unrotated.
            BlockPos offset = turn(tile.dx(), 0, tile.dz(), rot);
            BlockPos absolute = new BlockPos(px + offset.getX(), ground + tile.dy(), pz + offset.getZ());
            StructurePoolElement element = StructurePoolElement.single(tile.template().toString(), processors(tile.processors()))
                    .apply(StructureTemplatePool.Projection.RIGID);
            BoundingBox bounds = element.getBoundingBox(context.structureTemplateManager(), absolute, rot);
            // The ground level delta is -dy. Example: dy -3 sinks the template three blocks below
            // the surface and passes a delta of 3.
            builder.addPiece(new PoolElementStructurePiece(context.structureTemplateManager(), element,
                    absolute, -tile.dy(), rot, bounds, LiquidSettings.IGNORE_WATERLOGGING));
        }
        // Jigsaw clusters are built only once per site: by a non-satellite structure in cell (0,
        // 0).
        if (!master || cellX != 0 || cellZ != 0) {
            return;
        }
        for (var jigsaw : options.jigsaw()) {
            BlockPos center = turn(jigsaw.x(), 0, jigsaw.z(), rot);
            BlockPos start = new BlockPos(pos.getX() + center.getX(),
                    jigsaw.project().isPresent() ? 0 : pos.getY() + jigsaw.y(),
                    pos.getZ() + center.getZ());
            // the wrapped random forces the start piece's rotation
            Rotation forced = rot.getRotated(Rotation.values()[Math.floorMod(jigsaw.rotation(), 4)]);
            // This copy differs from the original context only in its random source. Every other
            // field is passed through.
            var jigsawContext = new Structure.GenerationContext(
                    context.registryAccess(), context.chunkGenerator(), context.biomeSource(),
                    context.randomState(), context.structureTemplateManager(),
                    new ForcedRotationRandom(context.seed(), start, forced),
                    context.seed(), context.chunkPos(), context.heightAccessor(), context.validBiome());
            // recentre the cluster's first piece on the mapped position
            JigsawPlacement.addPieces(jigsawContext, jigsaw.pool(), Optional.empty(), jigsaw.size(), start, false,
                            jigsaw.project(), jigsaw.maxDistance(), PoolAliasLookup.EMPTY, DimensionPadding.ZERO,
                            LiquidSettings.APPLY_WATERLOGGING)
                    .ifPresent(stub -> {
                        // Builds the cluster's own builder to get the pieces, which are then moved
                        // and copied into the site builder.
                        List<StructurePiece> built = stub.getPiecesBuilder().build().pieces();
                        if (built.isEmpty()) {
                            return;
                        }
                        BoundingBox first = built.get(0).getBoundingBox();
                        // The first piece's centre uses (min + max + 1) / 2. Example: minX 100 and
                        // maxX 115 give 108, so a start x of 110 shifts every piece 2 blocks east.
                        // Height is left as placed.
                        int centerX = (first.minX() + first.maxX() + 1) / 2, centerZ = (first.minZ() + first.maxZ() + 1) / 2;
                        built.forEach(piece -> {
                            piece.move(start.getX() - centerX, 0, start.getZ() - centerZ);
                            builder.addPiece(piece);
                        });
                    });
        }
    }

    /**
     * Returns the forced rotation when the very first call is nextInt(4); every other value comes from a random
     * seeded by the world seed and the start chunk.
     */
    static final class ForcedRotationRandom extends WorldgenRandom {
        /**
         * Cleared by the first call to nextInt(int) whatever its bound, so only a first call with
         * bound 4 can return the forced value. The field is changed only in nextInt(int).
         */
        private boolean first = true;
        private final int forced;

        ForcedRotationRandom(long seed, BlockPos pos, Rotation rotation) {
            super(new LegacyRandomSource(0L));
            // Seeded from the start position's chunk, so a cluster's other draws depend on where
            // the cluster sits, not on the chunk being generated.
            setLargeFeatureSeed(seed, pos.getX() >> 4, pos.getZ() >> 4);
            // Stores the ordinal because it is the index into Rotation.values(), the array that
            // addPieces also indexes with a value from 0 to 3.
            this.forced = rotation.ordinal();
        }

        @Override
        public int nextInt(int bound) {
            // Later calls with bound 4, and a first call with a different bound, fall through to
            // the seeded random.
            if (first && bound == 4) {
                first = false;
                return forced;
            }
            first = false;
            return super.nextInt(bound);
        }
    }
}
