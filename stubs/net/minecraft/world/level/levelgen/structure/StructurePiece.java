// Stand-in for Minecraft's StructurePiece (TBATEC build, stubs/): a piece with a box that writes its blocks into a level.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    protected BoundingBox boundingBox;

    /**
     * Type and genDepth are dropped here, while Minecraft keeps both on the piece.
     */
    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.getInt("GD"), box(tag.getIntArray("BB")));
        int orientation = tag.getInt("O");
        setOrientation(orientation == -1 ? null : Direction.from2DDataValue(orientation));
    }

    private static BoundingBox box(int[] values) {
        return values.length == 6 ? new BoundingBox(values[0], values[1], values[2], values[3], values[4], values[5])
                : new BoundingBox(0, 0, 0, 0, 0, 0);
    }

    protected abstract void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag);

    public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                     RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pos);

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public void move(int x, int y, int z) {
        boundingBox.move(x, y, z);
    }

    public void setOrientation(Direction orientation) {
        if (orientation == null) {
            return;
        }
        // Every branch is empty, so a direction changes nothing. Minecraft stores the direction
        // and sets the piece's mirror and rotation from it.
        switch (orientation) {
            case SOUTH -> {
            }
            case WEST -> {
            }
            case EAST -> {
            }
            default -> {
            }
        }
    }
}
