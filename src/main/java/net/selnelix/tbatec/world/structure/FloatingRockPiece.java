/*
 * Builds one floating rock island as a structure piece and carves it column by column when each
 * chunk is post-processed. Both constructors fix the same plan: centre, top, radius, depth, seed,
 * rim lobes, quarter turns and ownership boxes. Both then call layout, which derives the spikes
 * from the seed, so a piece restored from NBT has the same shape. postProcess runs each column
 * through mine, thickness, land and rock, then decorates the underside. noise and hash depend only
 * on the seed and coordinates, so chunks carved separately agree along their shared edges.
 */
package net.selnelix.tbatec.world.structure;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * One floating island. Its underside never comes closer than {@link #CLEARANCE} blocks to the
 * chunk generator's base-height estimate of the terrain below.
 *
 * <p>Column ownership: a column inside one of this piece's own pockets is always drawn, a
 * column inside any other pocket listed in {@code all} never is, and elsewhere the grid cell
 * decides.</p>
 */
public class FloatingRockPiece extends StructurePiece {

	/**
	 * cx and cz are the centre column; rock is placed from top - 1 downward, so top itself stays
	 * free.
	 */
	private final int cx;
	private final int top;
	private final int cz;
	private final int radius;
	private final int depth;
	private final long seed;
	/**
	 * Each spike is {x offset, z offset, footprint radius, extra height}; layout fills it and it
	 * is never saved.
	 */
	private final List<double[]> spikes = new ArrayList<>();
	/**
	 * Each lobe is {K, A, P} as read by rim; the constructor drops lists shorter than three
	 * values.
	 */
	private final List<double[]> lobes = new ArrayList<>();
	private final int turns;
	/**
	 * Boxes here and in all are {minX, minZ, maxX, maxZ} with inclusive bounds, which is the index
	 * order inAny tests.
	 */
	private final List<int[]> own = new ArrayList<>();
	private final List<int[]> all = new ArrayList<>();

	/**
	 * Same four-int layout as a pocket; null turns off all ownership checks in mine and
	 * clipBounds.
	 */
	private final int[] cell;

	public static final int CLEARANCE = 22;

	/**
	 * With no lobes, no pockets and a null cell, rim uses the fixed profile and mine accepts every
	 * column.
	 */
	public FloatingRockPiece(int cx, int top, int cz, int radius, int depth, long seed) {
		this(cx, top, cz, radius, depth, seed, List.of(), 0, List.of(), List.of(), null);
	}

	public FloatingRockPiece(int cx, int top, int cz, int radius, int depth, long seed,
			List<List<Double>> lobes, int turns, List<int[]> own, List<int[]> all, int[] cell) {
		// The box must be built before any field is set because super comes first, so it is
		// derived from the raw arguments.
		super(ModStructures.FLOATING_ROCK_PIECE.get(), 0, clipBounds(bounds(cx, top, cz, radius, depth), own, cell));
		this.cx = cx;
		this.top = top;
		this.cz = cz;
		this.radius = radius;
		this.depth = depth;
		this.seed = seed;
		for (List<Double> lobe : lobes) {
			if (lobe.size() >= 3) this.lobes.add(new double[] {lobe.get(0), lobe.get(1), lobe.get(2)});
		}
		this.turns = turns;
		this.own.addAll(own);
		this.all.addAll(all);
		this.cell = cell;
		// layout reads seed and radius, so it must run after both are assigned.
		layout();
	}

	/**
	 * Shrinks the box to the grid cell, widened by this piece's own pockets. Without a cell the
	 * box is returned unchanged.
	 */
	private static BoundingBox clipBounds(BoundingBox box, List<int[]> pockets, int[] cell) {
		// Example: cell {0,0,31,31} with own pocket {28,10,40,20} widens to x 0..40, z 0..31,
		// which is then intersected with the radius box; Y is left as is.
		if (cell == null) return box;
		int minX = cell[0], minZ = cell[1], maxX = cell[2], maxZ = cell[3];
		for (int[] pocket : pockets) {
			minX = Math.min(minX, pocket[0]); minZ = Math.min(minZ, pocket[1]);
			maxX = Math.max(maxX, pocket[2]); maxZ = Math.max(maxZ, pocket[3]);
		}
		return new BoundingBox(Math.max(box.minX(), minX), box.minY(), Math.max(box.minZ(), minZ),
				Math.min(box.maxX(), maxX), box.maxY(), Math.min(box.maxZ(), maxZ));
	}

	private static boolean inAny(List<int[]> pockets, int x, int z) {
		for (int[] pocket : pockets) {
			if (x >= pocket[0] && x <= pocket[2] && z >= pocket[1] && z <= pocket[3]) return true;
		}
		return false;
	}

	/**
	 * Does this piece own a column? A pure function of the column's position and the immutable
	 * plan. A pocket of this piece is always its own; a pocket of any other piece never is;
	 * anywhere else the grid cell decides.
	 */
	private boolean mine(int x, int z) {
		// own is tested before all, so a column inside both is drawn.
		if (cell == null) return true;
		if (inAny(own, x, z)) return true;
		if (inAny(all, x, z)) return false;
		return x >= cell[0] && x <= cell[2] && z >= cell[1] && z <= cell[3];
	}

	/**
	 * Copies the first four ints of each box; an array shorter than four makes arraycopy throw.
	 */
	private static int[] flat(List<int[]> boxes) {
		int[] out = new int[boxes.size() * 4];
		for (int i = 0; i < boxes.size(); i++) System.arraycopy(boxes.get(i), 0, out, i * 4, 4);
		return out;
	}

	/**
	 * Trailing ints that do not fill a group of four are ignored, and an empty array gives an
	 * empty list.
	 */
	private static List<int[]> unflat(int[] flat) {
		List<int[]> out = new ArrayList<>();
		for (int i = 0; i + 3 < flat.length; i += 4) out.add(new int[] {flat[i], flat[i + 1], flat[i + 2], flat[i + 3]});
		return out;
	}

	/**
	 * Reads the keys written by addAdditionalSaveData; the bounding box comes from the tag through
	 * super, and list type 10 is the compound tag id.
	 */
	public FloatingRockPiece(StructurePieceSerializationContext ctx, CompoundTag tag) {
		super(ModStructures.FLOATING_ROCK_PIECE.get(), tag);
		this.cx = tag.getInt("CX");
		this.top = tag.getInt("Top");
		this.cz = tag.getInt("CZ");
		this.radius = tag.getInt("Radius");
		this.depth = tag.getInt("Depth");
		this.seed = tag.getLong("Seed");
		for (Tag raw : tag.getList("Lobes", 10)) {
			CompoundTag c = (CompoundTag) raw;
			lobes.add(new double[] {c.getDouble("K"), c.getDouble("A"), c.getDouble("P")});
		}
		this.turns = tag.getInt("Turns");
		own.addAll(unflat(tag.getIntArray("Own")));
		all.addAll(unflat(tag.getIntArray("All")));
		// A missing Cell key restores null, matching the save side, which omits it when cell is
		// null.
		this.cell = tag.contains("Cell") ? tag.getIntArray("Cell") : null;
		layout();
	}

	/** Horizontal margin of radius * 1.1 plus two; vertically from the top down past the full depth. */
	private static BoundingBox bounds(int cx, int top, int cz, int radius, int depth) {
		// Example: radius 30 gives ceil(33.0) + 2 = 35. Spikes add under 38 blocks over max(depth,
		// topPush), so for depth of at least 11 the lowest rock and the block under it stay above
		// minY.
		int margin = (int) Math.ceil(radius * 1.1) + 2;
		return new BoundingBox(cx - margin, top - depth - 46, cz - margin, cx + margin, top - 1, cz + margin);
	}

	/** Purely a function of the seed, so regeneration is byte-identical. */
	private void layout() {
		RandomSource r = RandomSource.create(seed);
		// Example: radius 30 gives 9 + 2 = 11 spikes.
		int spikeCount = 9 + radius / 12;
		for (int i = 0; i < spikeCount; i++) {
			double angle = r.nextDouble() * Math.PI * 2;
			// Taking the square root spreads spike centres evenly over a disc of radius 0.78 *
			// radius rather than bunching them at the centre.
			double dist = Math.sqrt(r.nextDouble()) * radius * 0.78;
			// Footprint radius falls in 5 to 14 and extra height in 10 to 38.
			spikes.add(new double[] {
					Math.cos(angle) * dist,
					Math.sin(angle) * dist,
					5 + r.nextDouble() * 9,
					10 + r.nextDouble() * 28
			});
		}
	}

	@Override
	protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
		tag.putInt("CX", cx);
		tag.putInt("Top", top);
		tag.putInt("CZ", cz);
		tag.putInt("Radius", radius);
		tag.putInt("Depth", depth);
		tag.putLong("Seed", seed);
		// Lobes are stored as K/A/P compounds; spikes are left out because layout rebuilds them
		// from Seed.
		ListTag boes = new ListTag();
		for (double[] lobe : lobes) {
			CompoundTag c = new CompoundTag();
			c.putDouble("K", lobe[0]);
			c.putDouble("A", lobe[1]);
			c.putDouble("P", lobe[2]);
			boes.add(c);
		}
		tag.put("Lobes", boes);
		tag.putInt("Turns", turns);
		tag.putIntArray("Own", flat(own));
		tag.putIntArray("All", flat(all));
		if (cell != null) tag.putIntArray("Cell", cell);
	}

	// Hash-driven value noise: stable across runs and platforms, no dependency on call order.
	private double noise(double x, double y, double z, double scale, int salt) {
		// Result lies in [0, 1) because every corner hash does and the lerps are convex. Example:
		// x = 13 at scale 9 gives ix = 1, tx ≈ 0.444 and smoothed sx ≈ 0.417.
		double fx = x / scale, fy = y / scale, fz = z / scale;
		int ix = Mth.floor(fx), iy = Mth.floor(fy), iz = Mth.floor(fz);
		double tx = fx - ix, ty = fy - iy, tz = fz - iz;
		double sx = tx * tx * (3 - 2 * tx);
		double sy = ty * ty * (3 - 2 * ty);
		double sz = tz * tz * (3 - 2 * tz);

		double c000 = hash(ix, iy, iz, salt);
		double c100 = hash(ix + 1, iy, iz, salt);
		double c010 = hash(ix, iy + 1, iz, salt);
		double c110 = hash(ix + 1, iy + 1, iz, salt);
		double c001 = hash(ix, iy, iz + 1, salt);
		double c101 = hash(ix + 1, iy, iz + 1, salt);
		double c011 = hash(ix, iy + 1, iz + 1, salt);
		double c111 = hash(ix + 1, iy + 1, iz + 1, salt);

		double x00 = Mth.lerp(sx, c000, c100);
		double x10 = Mth.lerp(sx, c010, c110);
		double x01 = Mth.lerp(sx, c001, c101);
		double x11 = Mth.lerp(sx, c011, c111);
		return Mth.lerp(sz, Mth.lerp(sy, x00, x10), Mth.lerp(sy, x01, x11));
	}

	private double hash(int x, int y, int z, int salt) {
		// Mixes seed, salt and the lattice point; each caller passes its own salt (1 to 6), so
		// each use reads an independent field.
		long h = seed + salt * -7046029254386353131L ^ x * 7146057691288625177L ^ y * -8306560040656073257L
				^ z * -4658895280553007687L;
		long mixed = (h ^ h >>> 31) * -7723592293110705685L;
		// The top 53 bits times 2^-53 give a double in [0, 1).
		return ((mixed ^ mixed >>> 29) >>> 11) * 0x1.0p-53;
	}

	/**
	 * Radial profile of the silhouette. With lobes, a sum of radius-relative harmonics with the
	 * whole field rotated by turns * PI/2; without, a fixed profile phased by the seed.
	 */
	private double rim(double angle) {
		if (lobes.isEmpty()) {
			// The low 16 bits of the seed divided by 4096 give a phase from 0 to just under 16
			// radians; the rim stays within radius * (1 ± 0.09).
			double phase = (seed & 0xFFFF) / 4096.0;
			return radius * (1.0
					+ 0.045 * Math.sin(3 * angle + phase)
					+ 0.030 * Math.sin(7 * angle + 2 * phase)
					+ 0.015 * Math.sin(13 * angle + phase));
		}
		// Subtracting turns * PI/2 rotates the whole lobe pattern; for example, one turn shifts it
		// by a quarter circle.
		double a = angle - turns * Math.PI / 2;
		double blob = radius;
		for (double[] lobe : lobes) blob += radius * lobe[1] * Math.sin(lobe[0] * a + lobe[2]);
		return blob;
	}

	/** Solid rock thickness below the start-face top at this column, or -1 if the column is empty. */
	private int thickness(int x, int z) {
		double dx = x - cx, dz = z - cz;
		double norm = Math.sqrt(dx * dx + dz * dz);
		double blob = rim(Math.atan2(dz, dx));
		if (norm > blob) return -1;

		// t is 0 at the centre and 1 on the rim. Example: t = 0.5 gives (1 - 0.5^1.7)^0.85 ≈ 0.73,
		// so depth 30 domes to about 22 blocks.
		double t = norm / blob;
		// Flat-ish top corrugated by noise, domed underside.
		double topPush = 6 + noise(x, 0, z, 9, 1) * 5;
		double domed = depth * Math.pow(1 - Math.pow(t, 1.7), 0.85);
		double thickness = Math.max(topPush, domed) + (noise(x, 0, z, 6, 2) - 0.5) * 6;

		for (double[] spike : spikes) {
			// sd is the distance from the spike centre in footprint radii. Only sd < 1 counts, and
			// the spike's full height is reached at its centre.
			double sd = Math.hypot(dx - spike[0], dz - spike[1]) / spike[2];
			if (sd < 1) {
				thickness = Math.max(thickness, Math.max(domed, topPush) + spike[3] * Math.pow(1 - sd, 1.6));
			}
		}
		// Inside the silhouette this is at least 3, since topPush is at least 6 and the noise term
		// removes at most 3, so -1 marks only the outside.
		return (int) Math.round(thickness);
	}

	/**
	 * Surface height from the chunk generator's base-height estimate, bilinear-interpolated
	 * from a 4-block grid. Samples are memoised in the given cache.
	 */
	private static int land(Long2IntOpenHashMap cache, ChunkGenerator generator, WorldGenLevel level, RandomState randomState, int x, int z) {
		// The shift and the mask floor correctly for negatives. Example: x = -5 gives cell -2 (x =
		// -8) and fx = 3/4, which lands between -8 and -4.
		int x0 = x >> 2, z0 = z >> 2;
		double fx = (x & 3) / 4.0, fz = (z & 3) / 4.0;
		double v00 = sample(cache, generator, level, randomState, x0, z0);
		double v10 = sample(cache, generator, level, randomState, x0 + 1, z0);
		double v01 = sample(cache, generator, level, randomState, x0, z0 + 1);
		double v11 = sample(cache, generator, level, randomState, x0 + 1, z0 + 1);
		return (int) Math.round(Mth.lerp(fz, Mth.lerp(fx, v00, v10), Mth.lerp(fx, v01, v11)));
	}

	private static int sample(Long2IntOpenHashMap cache, ChunkGenerator generator, WorldGenLevel level, RandomState randomState, int cellX, int cellZ) {
		// ChunkPos.asLong only packs the two cell coordinates into a key; the cache lives for one
		// postProcess call.
		long key = ChunkPos.asLong(cellX, cellZ);
		if (!cache.containsKey(key)) {
			cache.put(key, generator.getBaseHeight(cellX << 2, cellZ << 2, Heightmap.Types.WORLD_SURFACE_WG, level, randomState));
		}
		return cache.get(key);
	}

	private BlockState rock(int x, int y, int z, int depthBelowTop) {
		// Grass at depth 0 and dirt at depths 1 and 2 sit above the stone layers.
		if (depthBelowTop == 0) return Blocks.GRASS_BLOCK.defaultBlockState();
		if (depthBelowTop < 3) return Blocks.DIRT.defaultBlockState();

		// Horizontal strata, wavy: a calcite band every seven blocks.
		double strata = (y + noise(x, 0, z, 14, 3) * 6) % 7;
		// Java's % keeps the sign of a negative dividend, so this wraps the value back into 0 to
		// 7.
		if (strata < 0) strata += 7;
		if (strata < 1) return Blocks.CALCITE.defaultBlockState();

		double n = noise(x, y, z, 4, 4);
		// Below 60% of depth the mix becomes deepslate, tuff and stone instead of andesite,
		// cobblestone and stone.
		if (depthBelowTop > depth * 0.6) {
			return n < 0.45 ? Blocks.DEEPSLATE.defaultBlockState() : n < 0.75 ? Blocks.TUFF.defaultBlockState() : Blocks.STONE.defaultBlockState();
		}
		return n < 0.25 ? Blocks.ANDESITE.defaultBlockState() : n > 0.82 ? Blocks.COBBLESTONE.defaultBlockState() : Blocks.STONE.defaultBlockState();
	}

	@Override
	public void postProcess(WorldGenLevel level, StructureManager manager, ChunkGenerator generator, RandomSource random,
							BoundingBox chunkBox, ChunkPos chunkPos, BlockPos dragOffset) {
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		RandomState randomState = level.getLevel().getChunkSource().randomState();
		Long2IntOpenHashMap landCache = new Long2IntOpenHashMap();

		// Only the overlap of this chunk and the piece's box is visited.
		int x0 = Math.max(chunkBox.minX(), this.boundingBox.minX());
		int x1 = Math.min(chunkBox.maxX(), this.boundingBox.maxX());
		int z0 = Math.max(chunkBox.minZ(), this.boundingBox.minZ());
		int z1 = Math.min(chunkBox.maxZ(), this.boundingBox.maxZ());

		for (int x = x0; x <= x1; x++) {
			for (int z = z0; z <= z1; z++) {
				if (!mine(x, z)) continue;
				int thickness = thickness(x, z);
				if (thickness < 0) continue;

				int landY = land(landCache, generator, level, randomState, x, z);
				// Example: top 150, thickness 40 and land 100 give a natural bottom of 109, raised
				// to 122 by CLEARANCE.
				int bottomY = Math.max(top - 1 - thickness, landY + CLEARANCE);
				// Skipping when bottomY > top - 2 keeps at least two blocks per drawn column.
				if (bottomY > top - 2) continue;

				int rockHeight = top - 1 - bottomY;
				for (int y = top - 1; y >= bottomY; y--) {
					pos.set(x, y, z);
					// Only air is replaced, so existing terrain or other structures inside the
					// island are kept.
					if (!level.getBlockState(pos).isAir()) continue;
					int fromTop = top - 1 - y;
					BlockState state = rock(x, y, z, fromTop);
					// Only columns more than eight blocks deep at their lowest block can get a sea
					// lantern or amethyst.
					if (y == bottomY && fromTop > 8) {
						// The lowest block of a thick column may become a sea lantern or amethyst.
						double n = noise(x, y, z, 3, 5);
						if (n > 0.86) state = Blocks.SEA_LANTERN.defaultBlockState();
						else if (n > 0.72) state = Blocks.AMETHYST_BLOCK.defaultBlockState();
					}
					// UPDATE_CLIENTS sends the change to clients without triggering neighbour
					// updates.
					level.setBlock(pos, state, Block.UPDATE_CLIENTS);
				}

				// Amethyst clusters, stalactites and hanging roots on the underside.
				pos.set(x, bottomY - 1, z);
				// The block under the island may fall outside this chunk's vertical range, and
				// decoration goes only into air.
				if (!chunkBox.isInside(pos) || !level.getBlockState(pos).isAir()) continue;
				BlockState overhead = level.getBlockState(pos.above());
				double decor = noise(x, bottomY, z, 2, 6);
				// Checks run in order: a cluster under amethyst first, then dripstone under
				// columns thicker than 70% of depth, then roots under columns thinner than 12.
				if (overhead.is(Blocks.AMETHYST_BLOCK) && decor > 0.40) {
					level.setBlock(pos, Blocks.AMETHYST_CLUSTER.defaultBlockState().setValue(AmethystClusterBlock.FACING, Direction.DOWN), Block.UPDATE_CLIENTS);
				} else if (rockHeight > depth * 0.7 && decor > 0.55) {
					level.setBlock(pos, Blocks.POINTED_DRIPSTONE.defaultBlockState()
						.setValue(PointedDripstoneBlock.TIP_DIRECTION, Direction.DOWN)
						.setValue(PointedDripstoneBlock.THICKNESS, DripstoneThickness.TIP), Block.UPDATE_CLIENTS);
				} else if (rockHeight < 12 && decor > 0.70) {
					level.setBlock(pos, Blocks.HANGING_ROOTS.defaultBlockState(), Block.UPDATE_CLIENTS);
				}
			}
		}
	}
}
