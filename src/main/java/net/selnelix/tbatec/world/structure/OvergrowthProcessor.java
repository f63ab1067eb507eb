package net.selnelix.tbatec.world.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.QuartPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.MultifaceBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Weathers structures: blocks turn mossy or cracked where such variants exist,
 * vines hang from walls, roots or glow lichen hang beneath blocks, and moss
 * carpet grows on top of them.
 *
 * <p>Every decision is a pure function of the world coordinate — no random
 * source is consulted — so the result does not depend on the thread or the
 * order in which structures are assembled.
 */
public class OvergrowthProcessor extends StructureProcessor {

    private static final Codec<Float> UNIT = Codec.floatRange(0.0f, 1.0f);

    public static final MapCodec<OvergrowthProcessor> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            TagKey.hashedCodec(Registries.BIOME).optionalFieldOf("biomes")
                    .forGetter(p -> p.biomes),
            UNIT.optionalFieldOf("mossiness", 0.4f)
                    .forGetter(p -> p.mossiness),
            UNIT.optionalFieldOf("cracks", 0.12f)
                    .forGetter(p -> p.cracks),
            UNIT.optionalFieldOf("vines", 0.3f)
                    .forGetter(p -> p.vines),
            UNIT.optionalFieldOf("roots", 0.18f)
                    .forGetter(p -> p.roots),
            Codec.intRange(1, 256).optionalFieldOf("fade_height", 18)
                    .forGetter(p -> p.fadeHeight)
    ).apply(instance, OvergrowthProcessor::new));

    /** which biomes count as overgrown; absent means every biome does */
    private final Optional<TagKey<Biome>> biomes;
    /**
     * The codec keeps these four between 0 and 1.
     */
    private final float mossiness;
    private final float cracks;
    private final float vines;
    private final float roots;
    /** height above the structure origin over which growth fades out */
    private final int fadeHeight;

    public OvergrowthProcessor(Optional<TagKey<Biome>> biomes, float mossiness, float cracks,
                               float vines, float roots, int fadeHeight) {
        this.biomes = biomes;
        this.mossiness = mossiness;
        this.cracks = cracks;
        this.vines = vines;
        this.roots = roots;
        // The codec limits this to 1 to 256, so the divisions by it never see zero when built from
        // data.
        this.fadeHeight = fadeHeight;
    }

    /** mixes coordinate and salt into a double in [0, 1) — the same input yields the same verdict on every thread */
    private static double hash(int x, int y, int z, int salt) {
        // Each int is promoted to long before multiplying, so the products wrap in 64 bits rather
        // than 32.
        long h = x * 7146057691288625177L ^ y * -8306560040656073257L ^ z * -4658895280553007687L ^ salt * -7046029254386353131L;
        h = (h ^ (h >>> 31)) * -7723592293110705685L;
        // Keeps the top 53 bits of the mixed long and scales them by 2^-53, giving a double in [0,
        // 1) that never reaches 1.
        return ((h ^ (h >>> 29)) >>> 11) * 0x1.0p-53;
    }

    /**
     * Coarse value noise, trilinearly blended between hashed lattice corners,
     * so growth forms patches instead of single-block speckle.
     */
    static double patch(int x, int y, int z, double scale, int salt) {
        double gx = x / scale;
        double gy = y / scale;
        double gz = z / scale;
        // Mth.floor rather than a cast, so negative coordinates fall into the right cell: -0.5
        // gives -1, not 0.
        int x0 = Mth.floor(gx);
        int y0 = Mth.floor(gy);
        int z0 = Mth.floor(gz);
        // Smoothstep flattens the blend at each lattice point so cell borders leave no visible
        // creases.
        double tx = Mth.smoothstep(gx - x0);
        double ty = Mth.smoothstep(gy - y0);
        double tz = Mth.smoothstep(gz - z0);
        return Mth.lerp3(tx, ty, tz,
                hash(x0, y0, z0, salt), hash(x0 + 1, y0, z0, salt),
                hash(x0, y0 + 1, z0, salt), hash(x0 + 1, y0 + 1, z0, salt),
                hash(x0, y0, z0 + 1, salt), hash(x0 + 1, y0, z0 + 1, salt),
                hash(x0, y0 + 1, z0 + 1, salt), hash(x0 + 1, y0 + 1, z0 + 1, salt));
    }

    /** keeps the block state's properties (stairs, walls, slabs) and swaps the path prefix */
    static BlockState twin(BlockState state, String prefix) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        ResourceLocation twinId = ResourceLocation.fromNamespaceAndPath(
                id.getNamespace(), prefix + id.getPath());
        // Returns null when no block with the prefixed name is registered. Callers then keep the
        // state. For example, stone_bricks with "mossy_" gives mossy_stone_bricks.
        return BuiltInRegistries.BLOCK.getOptional(twinId)
                .map(block -> block.withPropertiesOf(state))
                .orElse(null);
    }

    /** Last biome verdict per thread, keyed by position, so repeated calls for the same position skip the biome lookup. */
    private final ThreadLocal<long[]> lastVerdict = ThreadLocal.withInitial(() -> new long[]{Long.MIN_VALUE, 0});

    private boolean applies(LevelReader level, BlockPos pos) {
        if (biomes.isEmpty()) {
            return true;
        }
        long posLong = pos.asLong();
        long[] cached = lastVerdict.get();
        // Each thread has its own array: slot 0 holds the packed position, slot 1 holds 1 or 0 for
        // the verdict.
        if (cached[0] == posLong) {
            return cached[1] != 0;
        }
        boolean verdict = judge(level, pos);
        cached[0] = posLong;
        cached[1] = verdict ? 1 : 0;
        return verdict;
    }

    /** outside world generation only loaded chunks are asked, so the biome lookup never loads chunks */
    private boolean judge(LevelReader level, BlockPos pos) {
        TagKey<Biome> wanted = biomes.get();
        try {
            // During world generation ask the chunk generator's biome source
            // directly. Any failure counts as no overgrowth.
            if (level instanceof WorldGenLevel world) {
                ServerChunkCache cache = world.getLevel().getChunkSource();
                // The biome source works in quart coordinates, four blocks per step.
                return cache.getGenerator().getBiomeSource().getNoiseBiome(
                        QuartPos.fromBlock(pos.getX()), QuartPos.fromBlock(pos.getY()),
                        QuartPos.fromBlock(pos.getZ()), cache.randomState().sampler()).is(wanted);
            }
            if (!level.hasChunk(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()))) {
                return false;
            }
            return level.getBiome(pos).is(wanted);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** the template rotates states again when placing them, so grown states are stored unrotated */
    private static BlockState unrotated(BlockState state, StructurePlaceSettings settings) {
        return switch (settings.getRotation()) {
            // Applies the inverse rotation. A half turn is its own inverse.
            case CLOCKWISE_90 -> state.rotate(Rotation.COUNTERCLOCKWISE_90);
            case COUNTERCLOCKWISE_90 -> state.rotate(Rotation.CLOCKWISE_90);
            case CLOCKWISE_180 -> state.rotate(Rotation.CLOCKWISE_180);
            case NONE -> state;
        };
    }

    @Override
    public StructureTemplate.StructureBlockInfo processBlock(LevelReader level, BlockPos portalPos,
                                                             BlockPos pos,
                                                             StructureTemplate.StructureBlockInfo rawBlockInfo,
                                                             StructureTemplate.StructureBlockInfo blockInfo,
                                                             StructurePlaceSettings settings) {
        BlockState state = blockInfo.state();
        // Entries with NBT are passed through untouched, because the replacements below are built
        // with null NBT and would drop a block entity's data. The biome is judged once at the
        // piece origin, so a whole piece is overgrown or not.
        if (state.isAir() || blockInfo.nbt() != null || !applies(level, portalPos)) {
            return blockInfo;
        }

        BlockPos worldPos = blockInfo.pos();
        // growth thins out with height above the structure origin
        double height = 1.0 - Mth.clamp((worldPos.getY() - portalPos.getY()) / (double) fadeHeight, 0.0, 1.0);

        // Moss follows broad continuous patches, never single blocks.
        if (patch(worldPos.getX(), worldPos.getY(), worldPos.getZ(), 3.5, 11)
                < mossiness * (0.35 + 0.65 * height)) {
            BlockState mossy = twin(state, "mossy_");
            if (mossy != null) {
                return new StructureTemplate.StructureBlockInfo(worldPos, mossy, null);
            }
        }

        // Moss is tested first, so a block that qualifies for both ends up mossy, not cracked.
        if (hash(worldPos.getX(), worldPos.getY(), worldPos.getZ(), 12) < cracks) {
            BlockState cracked = twin(state, "cracked_");
            if (cracked != null) {
                return new StructureTemplate.StructureBlockInfo(worldPos, cracked, null);
            }
        }

        return blockInfo;
    }

    @Override
    public List<StructureTemplate.StructureBlockInfo> finalizeProcessing(ServerLevelAccessor level,
                                                                         BlockPos portalPos,
                                                                         BlockPos structurePos,
                                                                         List<StructureTemplate.StructureBlockInfo> rawBlockInfos,
                                                                         List<StructureTemplate.StructureBlockInfo> blockInfos,
                                                                         StructurePlaceSettings settings) {
        BoundingBox bounds = settings.getBoundingBox();
        // Without a bounding box there is nothing to limit growth to, so the list is returned
        // unchanged.
        if (bounds == null || blockInfos.isEmpty() || !applies(level, portalPos)) {
            return blockInfos;
        }

        // Template entries are indexed by position so growth can be checked
        // against and written over them.
        Map<BlockPos, Integer> indexOf = new HashMap<>();
        for (int i = 0; i < blockInfos.size(); i++) {
            indexOf.put(blockInfos.get(i).pos(), i);
        }

        List<StructureTemplate.StructureBlockInfo> result = new ArrayList<>(blockInfos);
        Map<BlockPos, BlockState> growth = new HashMap<>();

        for (StructureTemplate.StructureBlockInfo info : blockInfos) {
            BlockState state = info.state();
            // Only full, dry, solid blocks carry growth.
            if (!state.isSolid() || !state.isCollisionShapeFullBlock(level, info.pos())
                    || !state.getFluidState().isEmpty()) {
                continue;
            }

            BlockPos pos = info.pos();
            // Fades over twice the fade height, so wall growth reaches higher than the block
            // swaps.
            double height = 1.0 - Mth.clamp((pos.getY() - portalPos.getY()) / (double) (fadeHeight * 2), 0.0, 1.0);

            // a chosen side hangs a short column of vine down the wall
            for (Direction side : Direction.Plane.HORIZONTAL) {
                // With the default of 0.3 at full height, each side is chosen with a chance of
                // about 0.105.
                if (hash(pos.getX(), pos.getY(), pos.getZ(), 20 + side.ordinal()) >= vines * 0.35 * (0.4 + 0.6 * height)) {
                    continue;
                }
                BlockPos onFace = pos.relative(side);
                // Ranges from 1 to 5. The salt does not include the side, so every chosen side of
                // one block hangs the same length.
                int length = 1 + (int) (hash(pos.getX(), pos.getY(), pos.getZ(), 30) * 5);
                for (int i = 0; i < length; i++) {
                    BlockPos vinePos = onFace.below(i);
                    // The column stops at the first blocked position, so vines never float below a
                    // gap.
                    if (!open(level, bounds, indexOf, result, growth, vinePos)) {
                        break;
                    }
                    // Vines attach on the face pointing back at the wall. Growth states are stored
                    // unrotated, so the template's own rotation turns them into place.
                    growth.put(vinePos, unrotated(Blocks.VINE.defaultBlockState().setValue(
                            VineBlock.getPropertyForFace(side.getOpposite()), true), settings));
                }
            }

            // hanging roots or glow lichen beneath the block
            BlockPos below = pos.below();
            if (hash(pos.getX(), pos.getY(), pos.getZ(), 40) < roots
                    && open(level, bounds, indexOf, result, growth, below)) {
                // Only the UP face is set, and rotation about the vertical axis leaves it and the
                // hanging roots unchanged, so these need no unrotation.
                growth.put(below, patch(pos.getX(), pos.getY(), pos.getZ(), 4.0, 41) < 0.6
                        ? Blocks.HANGING_ROOTS.defaultBlockState()
                        : Blocks.GLOW_LICHEN.defaultBlockState()
                        .setValue(MultifaceBlock.getFaceProperty(Direction.UP), true));
            }

            // moss carpet on top of the block
            BlockPos above = pos.above();
            // Reaches zero at twice the fade height, so no carpet grows above that.
            if (patch(pos.getX(), pos.getY(), pos.getZ(), 3.0, 50) < mossiness * 0.45 * height
                    && open(level, bounds, indexOf, result, growth, above)) {
                growth.put(above, Blocks.MOSS_CARPET.defaultBlockState());
            }
        }

        // fold the new blocks into the result: over existing entries at the
        // same position, appended otherwise
        for (var entry : growth.entrySet()) {
            Integer listIndex = indexOf.get(entry.getKey());
            StructureTemplate.StructureBlockInfo placed = new StructureTemplate.StructureBlockInfo(entry.getKey(), entry.getValue(), null);
            if (listIndex != null) {
                result.set(listIndex, placed);
            } else {
                // Overwritten entries can only be template air, because open() requires air.
                result.add(placed);
            }
        }
        return result;
    }

    /** Inside the box, not yet grown into, and air in the template or, where the template has no entry, in the world. */
    private boolean open(LevelReader level, BoundingBox bounds, Map<BlockPos, Integer> indexOf,
                         List<StructureTemplate.StructureBlockInfo> result, Map<BlockPos, BlockState> growth,
                         BlockPos pos) {
        // Whatever grows first at a position keeps it. Blocks are visited in list order, so the
        // outcome is repeatable.
        if (growth.containsKey(pos) || !bounds.isInside(pos)) {
            return false;
        }
        Integer listIndex = indexOf.get(pos);
        // Reads the template entries, which are only overwritten after all growth is chosen, so
        // growth never rests on other growth.
        return listIndex != null
                ? result.get(listIndex).state().isAir()
                : level.getBlockState(pos).isAir();
    }

    @Override
    protected StructureProcessorType<?> getType() {
        return ModStructures.OVERGROWTH.get();
    }
}
