/*
 * Builds waterfall outlets for a structure site during world generation. addOutlets spaces count
 * points on a circle around the site centre, asks the chunk generator for the surface height at
 * each point, and adds one piece per point with a cardinal facing that points away from the
 * centre. Each piece keeps its centre block and facing, writes them to NBT and reads them back
 * through the load constructor. postProcess then builds a 3×3 stone cup around and under that
 * centre, clears its outward side to air, and places a water source in the middle with an
 * immediate fluid tick.
 */
package net.selnelix.tbatec.world.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.material.Fluids;

/**
 * One waterfall outlet on the flank of a site's massif: a water source set in a stone cup that is
 * open on its outward side, so the water spills off the flank.
 */
public class WaterfallPiece extends StructurePiece {

    private final int x;
    private final int y;
    private final int z;
    private final Direction facing;

    public WaterfallPiece(int x, int y, int z, Direction facing) {
        // The box reaches two blocks out from the centre and one block above and below it, which
        // holds the 3×3 cup at y and its floor at y - 1.
        super(ModStructures.WATERFALL_PIECE.get(), 0, new BoundingBox(x - 2, y - 1, z - 2, x + 2, y + 1, z + 2));
        this.x = x;
        this.y = y;
        this.z = z;
        this.facing = facing;
    }

    /** Load constructor (NBT). */
    public WaterfallPiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(ModStructures.WATERFALL_PIECE.get(), tag);
        this.x = tag.getInt("X");
        this.y = tag.getInt("Y");
        this.z = tag.getInt("Z");
        // Facing is stored as its 2D data value, so only horizontal directions survive a save and
        // load; addOutlets only ever produces EAST, WEST, SOUTH or NORTH.
        this.facing = Direction.from2DDataValue(tag.getInt("Facing"));
    }

    /**
     * Adds {@code count} outlets evenly spaced (from a random start angle) on a circle of
     * {@code radius} around the site centre, each one block below the lower of the centre's
     * surface and the surface at the outlet, facing away from the centre.
     */
    public static void addOutlets(StructurePiecesBuilder builder, Structure.GenerationContext context,
                                  int x, int surfaceY, int z, int radius, int count, RandomSource random) {
        double start = random.nextDouble() * Math.PI * 2;
        for (int i = 0; i < count; i++) {
            // Equal steps of 2π/count. For example, count 4 with start 0 gives angles 0, π/2, π
            // and 3π/2, which are east, south, west and north outlets. A count of 0 runs no
            // iterations, so it adds nothing and never divides.
            double angle = start + i * Math.PI * 2 / count;
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            int ox = x + (int) Math.round(cos * radius);
            int oz = z + (int) Math.round(sin * radius);
            int local = context.chunkGenerator().getBaseHeight(ox, oz, Heightmap.Types.WORLD_SURFACE_WG,
                    context.heightAccessor(), context.randomState());
            // The axis with the larger offset picks the facing. At 30°, |cos| 0.87 beats |sin|
            // 0.5, so the facing is EAST. When the two are equal the test is false, so the z axis
            // wins.
            Direction facing = Math.abs(cos) > Math.abs(sin)
                    ? (cos > 0 ? Direction.EAST : Direction.WEST)
                    : (sin > 0 ? Direction.SOUTH : Direction.NORTH);
            // Sinking the source one block below the lower of the two surfaces keeps it under
            // ground at both the centre height and the outlet column. For example, surfaceY 80 and
            // local 74 put the water at y 73.
            builder.addPiece(new WaterfallPiece(ox, Math.min(surfaceY, local) - 1, oz, facing));
        }
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("X", x);
        tag.putInt("Y", y);
        tag.putInt("Z", z);
        tag.putInt("Facing", facing.get2DDataValue());
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos referenceOrigin) {
        BlockPos.MutableBlockPos target = new BlockPos.MutableBlockPos();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // True only for the column in front along facing. For EAST (step x 1, step z 0) it
                // holds for the three cells with dx = 1; the other six cells form the back and
                // sides.
                boolean outward = dx * facing.getStepX() + dz * facing.getStepZ() > 0;
                // The floor of the cup, except under its open side.
                target.set(x + dx, y - 1, z + dz);
                // Only blocks with an empty collision shape are replaced, so existing solid ground
                // stays as it is. chunkBox limits each write to the chunk being processed in this
                // call.
                if (!outward && chunkBox.isInside(target) && level.getBlockState(target).getCollisionShape(level, target).isEmpty()) {
                    level.setBlock(target, Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
                target.set(x + dx, y, z + dz);
                // The centre cell is left for the water source placed after the loop.
                if (!chunkBox.isInside(target) || dx == 0 && dz == 0) {
                    continue;
                }
                if (outward) {
                    // The outward column is set to air whatever was there, which opens the lip the
                    // water spills through.
                    level.setBlock(target, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                } else if (level.getBlockState(target).getCollisionShape(level, target).isEmpty()) {
                    level.setBlock(target, Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
        target.set(x, y, z);
        if (chunkBox.isInside(target)) {
            level.setBlock(target, Blocks.WATER.defaultBlockState(), Block.UPDATE_CLIENTS);
            // UPDATE_CLIENTS does not notify neighbours, so this zero-delay fluid tick is what
            // starts the new source spreading.
            level.scheduleTick(target, Fluids.WATER, 0);
        }
    }
}
