// Stand-in for Minecraft's JigsawPlacement (TBATEC build, stubs/): places the start element of a pool (no jigsaw expansion).
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pools.alias.PoolAliasLookup;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;

public class JigsawPlacement {
    private JigsawPlacement() {
    }

    public static Optional<Structure.GenerationStub> addPieces(Structure.GenerationContext context,
            Holder<StructureTemplatePool> startPool, Optional<ResourceLocation> startJigsawName, int maxDepth,
            BlockPos startPos, boolean useExpansionHack, Optional<Heightmap.Types> projectStartToHeightmap,
            int maxDistanceFromCenter, PoolAliasLookup aliasLookup, DimensionPadding dimensionPadding,
            LiquidSettings liquidSettings) {
        // startJigsawName, maxDepth, useExpansionHack, maxDistanceFromCenter, aliasLookup and
        // dimensionPadding go unused. Minecraft uses them to align the start on a named jigsaw and
        // grow further pieces, while here only the start piece is added.
        WorldgenRandom random = context.random();
        Rotation rotation = Rotation.getRandom(random);
        StructurePoolElement element = startPool.value().getRandomTemplate(random);
        if (element == EmptyPoolElement.INSTANCE) {
            return Optional.empty();
        }
        BoundingBox box = element.getBoundingBox(context.structureTemplateManager(), startPos, rotation);
        PoolElementStructurePiece piece = new PoolElementStructurePiece(context.structureTemplateManager(), element,
                startPos, element.getGroundLevelDelta(), rotation, box, liquidSettings);
        int centerX = (box.maxX() + box.minX()) / 2;
        int centerZ = (box.maxZ() + box.minZ()) / 2;
        int surfaceY = projectStartToHeightmap.isPresent()
                ? startPos.getY() + context.chunkGenerator().getFirstFreeHeight(centerX, centerZ,
                projectStartToHeightmap.get(), context.heightAccessor(), context.randomState())
                : startPos.getY();
        piece.move(0, surfaceY - (box.minY() + piece.getGroundLevelDelta()), 0);
        BlockPos position = new BlockPos(centerX, surfaceY, centerZ);
        return Optional.of(new Structure.GenerationStub(position, builder -> builder.addPiece(piece)));
    }
}
