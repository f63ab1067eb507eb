// Stand-in for Minecraft's StructurePieceSerializationContext (TBATEC build, stubs/): what loading a piece may need.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public record StructurePieceSerializationContext(RegistryAccess registryAccess,
                                                 StructureTemplateManager structureTemplateManager) {
}
