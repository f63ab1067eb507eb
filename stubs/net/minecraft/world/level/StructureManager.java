// Stand-in for Minecraft's StructureManager (TBATEC build, stubs/): the structure starts placed in a level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    /**
     * Nothing ever adds to this list, so every lookup finds no starts; Minecraft reads starts from
     * the level's chunks.
     */
    private final List<StructureStart> starts = new ArrayList<>();

    public StructureManager(LevelAccessor level) {
    }

    public List<StructureStart> startsForStructure(Structure structure) {
        return starts.stream().filter(s -> s.getStructure() == structure).toList();
    }

    public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
        for (StructureStart s : startsForStructure(structure)) {
            if (!s.getBoundingBox().isInside(pos)) continue;
            for (StructurePiece piece : s.getPieces()) if (piece.getBoundingBox().isInside(pos)) return s;
        }
        return StructureStart.INVALID_START;
    }
}
