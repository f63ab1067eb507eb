// Stand-in for Minecraft's PoolElementStructurePiece (TBATEC build, stubs/): places one pool element at its position.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Unlike Minecraft's piece, this stub keeps no jigsaw junction list, so nothing is read from or
 * saved under a junctions key.
 */
public class PoolElementStructurePiece extends StructurePiece {
    protected final StructurePoolElement element;
    protected BlockPos position;
    private final int groundLevelDelta;
    protected final Rotation rotation;
    private final LiquidSettings liquidSettings;
    private final StructureTemplateManager structureTemplateManager;

    public PoolElementStructurePiece(StructureTemplateManager structureTemplateManager, StructurePoolElement element,
                                     BlockPos position, int groundLevelDelta, Rotation rotation, BoundingBox box,
                                     LiquidSettings liquidSettings) {
        super(StructurePieceType.JIGSAW, 0, box);
        this.structureTemplateManager = structureTemplateManager;
        this.element = element;
        this.position = position;
        this.groundLevelDelta = groundLevelDelta;
        this.rotation = rotation;
        this.liquidSettings = liquidSettings;
    }

    public PoolElementStructurePiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(StructurePieceType.JIGSAW, tag);
        this.structureTemplateManager = context.structureTemplateManager();
        this.position = new BlockPos(tag.getInt("PosX"), tag.getInt("PosY"), tag.getInt("PosZ"));
        this.groundLevelDelta = tag.getInt("ground_level_delta");
        // Parses with plain NbtOps, while Minecraft parses through RegistryOps built from the
        // context's registry access.
        this.element = StructurePoolElement.CODEC.parse(NbtOps.INSTANCE, tag.getCompound("pool_element"))
                .getOrThrow();
        this.rotation = Rotation.valueOf(tag.getString("rotation"));
        this.liquidSettings = tag.contains("liquid_settings")
                ? LiquidSettings.valueOf(tag.getString("liquid_settings")) : LiquidSettings.APPLY_WATERLOGGING;
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("PosX", position.getX());
        tag.putInt("PosY", position.getY());
        tag.putInt("PosZ", position.getZ());
        tag.putInt("ground_level_delta", groundLevelDelta);
        // Encodes with plain NbtOps, while Minecraft encodes through RegistryOps.
        tag.put("pool_element", StructurePoolElement.CODEC.encodeStart(NbtOps.INSTANCE, element).getOrThrow());
        tag.putString("rotation", rotation.name());
        tag.putString("liquid_settings", liquidSettings.name());
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pos) {
        place(level, structureManager, generator, random, box, pos, false);
    }

    public void place(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                      RandomSource random, BoundingBox box, BlockPos pos, boolean keepJigsaws) {
        element.place(structureTemplateManager, level, structureManager, generator, position, pos, rotation, box,
                random, liquidSettings, keepJigsaws);
    }

    @Override
    public void move(int x, int y, int z) {
        super.move(x, y, z);
        position = position.offset(x, y, z);
    }

    public int getGroundLevelDelta() {
        return groundLevelDelta;
    }

    @Override
    public String toString() {
        return "<PoolElementStructurePiece | " + position + " | " + rotation + " | " + element + ">";
    }
}
