package net.selnelix.tbatec.world.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.material.Fluids;

/**
 * Extends each column of a placed template downward from its lowest solid block, in
 * {@code finalizeProcessing}, until it meets the structure's own blocks, something that does
 * not give way, the placement box's bottom, the world's bottom, or {@code max_depth}.
 */
public class FoundationProcessor extends StructureProcessor {

	/**
	 * Defaults are max_depth 24, max_base 1 and skirt_depth 4; a missing deep_material becomes
	 * null.
	 */
	public static final MapCodec<FoundationProcessor> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
		BlockStateProvider.CODEC.fieldOf("material").forGetter(proc -> proc.material),
		BlockStateProvider.CODEC.optionalFieldOf("deep_material").forGetter(proc -> Optional.ofNullable(proc.deepMaterial)),
		Codec.intRange(1, 128).optionalFieldOf("max_depth", 24).forGetter(proc -> proc.maxDepth),
		Codec.intRange(0, 128).optionalFieldOf("max_base", 1).forGetter(proc -> proc.maxBase),
		Codec.intRange(0, 32).optionalFieldOf("skirt_depth", 4).forGetter(proc -> proc.skirtDepth)
	).apply(instance, (material, deepMaterial, maxDepth, maxBase, skirtDepth) ->
		new FoundationProcessor(material, deepMaterial.orElse(null), maxDepth, maxBase, skirtDepth)));

	private final BlockStateProvider material;
	/**
	 * Null means material is used at every depth.
	 */
	private final BlockStateProvider deepMaterial;
	private final int maxDepth;
	private final int maxBase;
	private final int skirtDepth;

	public FoundationProcessor(BlockStateProvider material, BlockStateProvider deepMaterial,
							   int maxDepth, int maxBase, int skirtDepth) {
		this.material = material;
		this.deepMaterial = deepMaterial;
		this.maxDepth = maxDepth;
		this.maxBase = maxBase;
		this.skirtDepth = skirtDepth;
	}

	/** A block the foundation may overwrite: air, anything replaceable, water, or anything not solid. */
	static boolean yields(BlockState state) {
		return state.isAir() || state.canBeReplaced()
			|| (!state.getFluidState().isEmpty() && state.getFluidState().is(Fluids.WATER))
			|| !state.isSolid();
	}

	/** A block that can carry a foundation: solid, not air, and without fluid. */
	static boolean bearing(BlockState state) {
		return !state.isAir() && state.isSolid() && state.getFluidState().isEmpty();
	}

	@Override
	public List<StructureTemplate.StructureBlockInfo> finalizeProcessing(ServerLevelAccessor level, BlockPos pos, BlockPos pivot,
																		 List<StructureTemplate.StructureBlockInfo> originals,
																		 List<StructureTemplate.StructureBlockInfo> processed,
																		 StructurePlaceSettings settings) {
		BoundingBox box = settings.getBoundingBox();
		// With no box or no placed blocks the list is returned unchanged.
		if (box == null || processed.isEmpty()) return processed;

		// Each column's floor: its lowest bearing block, keyed by column.
		Long2IntOpenHashMap floors = new Long2IntOpenHashMap();
		// MAX_VALUE lets the first bearing block in a column always win; columns with no bearing
		// block get no entry.
		floors.defaultReturnValue(Integer.MAX_VALUE);
		int originY = pos.getY();

		// Every processed position is recorded, bearing or not, so the foundation never overwrites
		// the template.
		LongOpenHashSet ours = new LongOpenHashSet(processed.size());
		for (StructureTemplate.StructureBlockInfo info : processed) {
			ours.add(info.pos().asLong());
			// Only solid, dry blocks count toward a column's floor.
			if (!bearing(info.state())) continue;
			// Y is zeroed so the key names the column alone.
			long column = BlockPos.asLong(info.pos().getX(), 0, info.pos().getZ());
			if (info.pos().getY() < floors.get(column)) floors.put(column, info.pos().getY());
		}

		// A copy, so the incoming processed list is left unchanged.
		List<StructureTemplate.StructureBlockInfo> out = new ArrayList<>(processed);
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		for (Long2IntMap.Entry entry : floors.long2IntEntrySet()) {
			int x = BlockPos.getX(entry.getLongKey());
			int z = BlockPos.getZ(entry.getLongKey());
			int floor = entry.getIntValue();

			// Columns whose floor sits more than maxBase above the origin get no foundation.
			if (floor - originY > maxBase) continue;
			if (x < box.minX() || x > box.maxX() || z < box.minZ() || z > box.maxZ()) continue;

			// Seeded from the column and its floor, so material choices repeat for the same
			// position whatever order columns come in.
			RandomSource random = RandomSource.create(BlockPos.asLong(x, floor, z) * -7046029254386353131L);
			// At most maxDepth blocks: floor 64 and maxDepth 24 fill from 63 down to 40.
			for (int y = floor - 1; y >= floor - maxDepth; y--) {
				// Y only decreases, so once below either bound the column is done.
				if (y < box.minY() || y < level.getMinBuildHeight()) break;
				cursor.set(x, y, z);
				// Stop at the structure's own blocks or at anything that does not give way.
				if (ours.contains(cursor.asLong())) break;
				if (!yields(level.getBlockState(cursor))) break;
				BlockStateProvider provider =
					(deepMaterial != null && (floor - 1 - y) >= skirtDepth) ? deepMaterial : material;
				// The cursor is reused across iterations, so each entry needs its own immutable
				// copy.
				out.add(new StructureTemplate.StructureBlockInfo(cursor.immutable(), provider.getState(random, cursor), null));
			}
		}
		return out;
	}

	@Override
	public StructureTemplate.StructureBlockInfo processBlock(LevelReader level, BlockPos pos, BlockPos pivot,
															 StructureTemplate.StructureBlockInfo original,
															 StructureTemplate.StructureBlockInfo processed,
															 StructurePlaceSettings settings) {
		// Foundation blocks are added in finalizeProcessing; the template's own blocks pass through untouched.
		return processed;
	}

	@Override
	protected StructureProcessorType<?> getType() {
		return ModStructures.FOUNDATION.get();
	}
}
