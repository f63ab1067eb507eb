// Stand-in for Minecraft's StructurePieceAccessor (TBATEC build, stubs/): adds pieces and finds collisions.
package net.minecraft.world.level.levelgen.structure;

public interface StructurePieceAccessor {
}
