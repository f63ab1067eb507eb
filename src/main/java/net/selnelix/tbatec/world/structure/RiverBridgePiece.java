/*
 * Builds a stone-brick bridge over one straight run of water during world generation, from heights
 * measured before the piece is made. Positions are handled as along (the bridge's run; columns w0
 * to w1 lie over water), across (offset from line, -3 to 3 on the deck) and vert, and at() maps
 * them to world blocks for either axis. postProcess is called per chunk with that chunk's clip
 * box, so put and read act only inside it. Stone variants come from a coordinate hash, so
 * separately generated chunks agree. Per column it lays the deck, headroom and parapet, then an
 * abutment, pier or arch below; then starlings round each pier and finally the two stepped ramps.
 */
package net.selnelix.tbatec.world.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WallSide;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

public class RiverBridgePiece extends StructurePiece {
    /**
     * Half-width of the deck: across rows -3..3 make a 7-wide road whose outer rows carry the
     * parapet, while starlings sit at ±4 and ±5.
     */
    private static final int HALF = 3;

    private final boolean axisX;
    private final int w0;
    private final int w1;
    /**
     * World coordinate on the cross axis through the bridge centre; across offsets are added to
     * it.
     */
    private final int line;
    private final int deck;
    private final int sea;
    /**
     * One riverbed height per water column, indexed by along - w0.
     */
    private final int[] floor;
    private final int bankA;
    private final int bankB;
    /**
     * Not saved; both constructors rebuild it from w0 and w1, so a loaded piece gets the same
     * piers.
     */
    private final int[] piers;

    public RiverBridgePiece(boolean axisX, int w0, int w1, int line, int deck, int sea, int[] floor, int bankA, int bankB) {
        // The bounding box must exist before the fields are set because it is handed to the super
        // constructor.
        super(ModStructures.RIVER_BRIDGE_PIECE.get(), 0, bounds(axisX, w0, w1, line, deck, sea, floor, bankA, bankB));
        this.axisX = axisX;
        this.w0 = w0;
        this.w1 = w1;
        this.line = line;
        this.deck = deck;
        this.sea = sea;
        this.floor = floor;
        this.bankA = bankA;
        this.bankB = bankB;
        this.piers = piers(w0, w1);
    }

    public RiverBridgePiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(ModStructures.RIVER_BRIDGE_PIECE.get(), tag);
        this.axisX = tag.getBoolean("AxisX");
        this.w0 = tag.getInt("W0");
        this.w1 = tag.getInt("W1");
        this.line = tag.getInt("Line");
        this.deck = tag.getInt("Deck");
        this.sea = tag.getInt("Sea");
        this.floor = tag.getIntArray("Floor");
        this.bankA = tag.getInt("BankA");
        this.bankB = tag.getInt("BankB");
        this.piers = piers(w0, w1);
    }

    // both ramps rise 1 block per 2 columns
    private static int rampLength(int deck, int bank) {
        // Example: deck 70, bank 66 gives 8 columns; a bank at or above the deck gives 0.
        return Math.max(0, 2 * (deck - bank));
    }

    private static BoundingBox bounds(boolean axisX, int w0, int w1, int line, int deck, int sea, int[] floor, int bankA, int bankB) {
        // Example: w0 = 100, ramp 8: the ramp covers along 96 down to 89 and the box reaches 87.
        int minAlong = w0 - HALF - 1 - rampLength(deck, bankA) - 1;
        int maxAlong = w1 + HALF + 1 + rampLength(deck, bankB) + 1;
        int minVert = sea - 1;
        for (int f : floor) {
            minVert = Math.min(minVert, f - 1);
        }
        // Lowest ramp tops sit near bank height and ramp() fills up to 9 below a top, so bank - 10
        // keeps that fill inside the box.
        minVert = Math.min(minVert, Math.min(bankA, bankB) - HALF - 7);
        // Top deck + 5 covers headroom cleared up to deck + 4; across ±5 covers the outer starling
        // column.
        return axisX
                ? new BoundingBox(minAlong, minVert, line - HALF - 2, maxAlong, deck + HALF + 2, line + HALF + 2)
                : new BoundingBox(line - HALF - 2, minVert, minAlong, line + HALF + 2, deck + HALF + 2, maxAlong);
    }

    // evenly spaced pier positions, roughly one bay per 13 blocks of span
    private static int[] piers(int w0, int w1) {
        int span = w1 - w0 + 1;
        // Span 40 gives round(3.08) = 3 bays and piers at w0 + 13 and w0 + 27; span 7 rounds to 1
        // bay and no piers.
        int count = Math.max(1, Math.round(span / 13f));
        int[] piers = new int[count - 1];
        for (int k = 1; k < count; k++) {
            piers[k - 1] = w0 + Math.round((float) k * span / count);
        }
        return piers;
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putBoolean("AxisX", axisX);
        tag.putInt("W0", w0);
        tag.putInt("W1", w1);
        tag.putInt("Line", line);
        tag.putInt("Deck", deck);
        tag.putInt("Sea", sea);
        tag.putIntArray("Floor", floor);
        tag.putInt("BankA", bankA);
        tag.putInt("BankB", bankB);
    }

    // along = world axis parallel to the stream, across = direction to bank, vert = height
    private BlockPos at(int along, int across, int vert) {
        return axisX
                ? new BlockPos(along, vert, line + across)
                : new BlockPos(line + across, vert, along);
    }

    private void put(WorldGenLevel level, BoundingBox box, int along, int across, int vert, BlockState state) {
        BlockPos pos = at(along, across, vert);
        if (box.isInside(pos)) {
            // Flag 2 sends the change to clients without neighbour updates.
            level.setBlock(pos, state, 2);
        }
    }

    private BlockState read(WorldGenLevel level, BoundingBox box, int along, int across, int vert) {
        BlockPos pos = at(along, across, vert);
        // Outside the box every read reports stone, so loops stop at the chunk edge as if on solid
        // ground and never try to clear there.
        return box.isInside(pos) ? level.getBlockState(pos) : Blocks.STONE.defaultBlockState();
    }

    // stateless per-block hash in [0,1): every chunk comes to the same verdict, no seams
    private static double hash(int x, int y, int z, int salt) {
        // Keyed on piece-local along, across and vert, so the choice for a block never depends on
        // which chunk places it.
        long h = (long) x * 7146057691288625177L;
        h ^= (long) y * -8306560040656073257L;
        h ^= (long) z * -4658895280553007687L;
        h ^= (long) salt * -7046029254386353131L;
        h = (h ^ (h >>> 31)) * -7723592293110705685L;
        h = h ^ (h >>> 29);
        // The top 53 bits scaled by 2^-53 give a double in [0,1).
        return (h >>> 11) * 0x1.0p-53;
    }

    private BlockState masonry(int along, int across, int vert) {
        double roll = hash(along, across, vert, 1);
        // At or below sea + 2: 30% mossy, 10% cracked, 60% plain; higher up 10%, 10%, 80%.
        double mossy = vert <= sea + 2 ? 0.30 : 0.10;
        if (roll < mossy) {
            return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        }
        if (roll < mossy + 0.10) {
            return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        }
        return Blocks.STONE_BRICKS.defaultBlockState();
    }

    // low stone-brick wall segment running along the bridge
    private BlockState wall() {
        // Post off, low sides only on the two faces along the bridge, so neighbouring rail
        // segments read as one wall.
        BlockState state = Blocks.STONE_BRICK_WALL.defaultBlockState().setValue(WallBlock.UP, false);
        return axisX
                ? state.setValue(WallBlock.EAST_WALL, WallSide.LOW).setValue(WallBlock.WEST_WALL, WallSide.LOW)
                : state.setValue(WallBlock.NORTH_WALL, WallSide.LOW).setValue(WallBlock.SOUTH_WALL, WallSide.LOW);
    }

    /**
     * Each pier is three columns wide, p - 1 to p + 1.
     */
    private boolean isPier(int along) {
        for (int pier : piers) {
            if (Math.abs(along - pier) <= 1) {
                return true;
            }
        }
        return false;
    }

    // deck ornaments only: over piers and at the span ends, wall-rails everywhere else
    private boolean isPost(int along) {
        for (int pier : piers) {
            if (along == pier) {
                return true;
            }
        }
        // w0 - HALF and w1 + HALF are the first and last deck columns, where the ramps join.
        return along == w0 - HALF || along == w1 + HALF;
    }

    // elliptical intrados between the pier caps (or span ends) bounding this bay
    private int underside(int along) {
        // The bay defaults to one column past each end of the water run; piers on either side
        // narrow it to their nearest cap edges.
        int lo = w0 - 1;
        int hi = w1 + 1;
        for (int p : piers) {
            if (p + 1 < along) {
                lo = Math.max(lo, p + 1);
            }
            if (p - 1 > along) {
                hi = Math.min(hi, p - 1);
            }
        }
        double mid = (lo + hi) / 2.0;
        // t runs from -1 at lo to +1 at hi; pier columns never reach here, so hi - lo is at least
        // 2.
        double t = (along - mid) / ((hi - lo) / 2.0);
        double rise = (deck - 2) - (sea + 1);
        // Example: deck = sea + 8 gives rise 5; at mid the underside is deck - 2, at the bay edges
        // sea + 1, so the opening is tallest mid-bay.
        return sea + 1 + (int) Math.round(rise * Math.sqrt(Math.max(0, 1 - t * t)));
    }

    private int floorAt(int along) {
        int i = along - w0;
        // Outside the water run the bed is taken as sea - 1.
        return i >= 0 && i < floor.length ? floor[i] : sea - 1;
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos referencePos) {
        BlockState air = Blocks.AIR.defaultBlockState();

        // HALF extra columns on each side of the water run are drawn as abutment (ramp) columns.
        for (int along = w0 - HALF; along <= w1 + HALF; along++) {
            boolean ramp = along < w0 || along > w1;
            boolean pier = !ramp && isPier(along);

            for (int across = -HALF; across <= HALF; across++) {
                // deck plate
                put(level, box, along, across, deck, masonry(along, across, deck));

                // clear headroom above the deck, sparing the parapet rows
                for (int vert = deck + 1; vert <= deck + 4; vert++) {
                    // Outer rows keep deck + 1 and deck + 2 for rail, post and lantern; blocks
                    // already air are not rewritten.
                    if ((Math.abs(across) >= HALF && vert <= deck + 2)
                            || read(level, box, along, across, vert).isAir()) {
                        continue;
                    }
                    put(level, box, along, across, vert, air);
                }

                // parapet and deck ornaments
                if (Math.abs(across) == HALF) {
                    if (isPost(along)) {
                        put(level, box, along, across, deck + 1, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                        put(level, box, along, across, deck + 2, Blocks.LANTERN.defaultBlockState());
                    } else {
                        put(level, box, along, across, deck + 1, wall());
                    }
                }

                if (ramp) {
                    // fill the abutment downward until it meets native ground
                    for (int vert = deck - 1; vert > deck - 24; vert--) {
                        BlockState existing = read(level, box, along, across, vert);
                        // vert < deck - 1 means the block under the deck is always placed;
                        // existing plain stone bricks never stop the fill.
                        if (existing.isSolid() && !existing.is(Blocks.STONE_BRICKS) && vert < deck - 1) {
                            break; // hit native ground
                        }
                        put(level, box, along, across, vert, masonry(along, across, vert));
                    }
                } else if (pier) {
                    // masonry column down to the riverbed
                    for (int vert = deck - 1; vert >= floorAt(along) - 1; vert--) {
                        put(level, box, along, across, vert, masonry(along, across, vert));
                    }
                } else {
                    // elliptical intrados arch with ring courses on the outer faces
                    int under = underside(along);
                    for (int vert = deck - 1; vert >= under; vert--) {
                        // Chiselled ring blocks only on the outer faces and only where the
                        // underside is within 3 of the deck, i.e. near each crown.
                        boolean ring = vert == under && under >= deck - 3 && Math.abs(across) == HALF;
                        put(level, box, along, across, vert, ring
                                ? Blocks.CHISELED_STONE_BRICKS.defaultBlockState()
                                : masonry(along, across, vert));
                    }
                }
            }
        }

        for (int pier : piers) {
            // starlings on both faces of each pier, capped with a slab
            for (int side = -1; side <= 1; side += 2) {
                for (int d = -1; d <= 1; d++) {
                    // The middle column stands one higher than its neighbours to carry the slab at
                    // sea + 3.
                    int vTop = d == 0 ? sea + 2 : sea + 1;
                    for (int vert = vTop; vert >= floorAt(pier + d) - 1; vert--) {
                        // The hash is fed side rather than the real across offset; the pattern
                        // stays deterministic either way.
                        put(level, box, pier + d, side * (HALF + 1), vert, masonry(pier + d, side, vert));
                    }
                }
                // A single outer nose column at ±5, up to sea + 1.
                for (int vert = sea + 1; vert >= floorAt(pier) - 1; vert--) {
                    put(level, box, pier, side * (HALF + 2), vert, masonry(pier, side * 2, vert));
                }
                put(level, box, pier, side * (HALF + 1), sea + 3, Blocks.STONE_BRICK_SLAB.defaultBlockState());
            }
        }

        // Each ramp starts one column beyond its deck end and runs away from the water.
        ramp(level, box, w0 - HALF - 1, -1, bankA);
        ramp(level, box, w1 + HALF + 1, +1, bankB);
    }

    // ground ramp: each step is 1/2 a block lower, two steps per block, ending flush with the bank
    private void ramp(WorldGenLevel level, BoundingBox box, int end, int dir, int bank) {
        int length = rampLength(deck, bank);
        BlockState air = Blocks.AIR.defaultBlockState();
        // At least two steps are built even when the bank is at or above the deck.
        for (int step = 0; step < Math.max(length, 2); step++) {
            int along = end + dir * step;
            // Steps 0..4 give tops deck, deck-1, deck-1, deck-2, deck-2; with length 8 the last
            // step (7) ends at deck - 4, the bank height.
            int top = deck - (step + 1) / 2;
            // True on odd steps, the first column at each new lower height, which gets a slab to
            // make a half-block step.
            boolean upper = step > 0 && top < deck - step / 2;

            for (int across = -HALF; across <= HALF; across++) {
                put(level, box, along, across, top, masonry(along, across, top));
                // continue the retaining face downward until solid ground
                for (int vert = top - 1; vert > top - 10; vert--) {
                    if (read(level, box, along, across, vert).isSolid()) {
                        break;
                    }
                    // The first two courses below the top are masonry, deeper fill cobblestone,
                    // stopping at the first solid block or 9 down.
                    put(level, box, along, across, vert, vert > top - 3
                            ? masonry(along, across, vert) : Blocks.COBBLESTONE.defaultBlockState());
                }

                // Clearing runs before the rail and slab are placed so they are not erased.
                for (int vert = top + 1; vert <= top + 4; vert++) {
                    if (!read(level, box, along, across, vert).isAir()) {
                        put(level, box, along, across, vert, air);
                    }
                }

                if (Math.abs(across) == HALF) {
                    put(level, box, along, across, top + 1,
                            step == Math.max(length, 2) - 1 ? Blocks.STONE_BRICKS.defaultBlockState() : wall());
                } else if (upper) {
                    put(level, box, along, across, top + 1, Blocks.STONE_BRICK_SLAB.defaultBlockState());
                }
            }
        }
    }
}
