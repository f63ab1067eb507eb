/*
 * Decides a structure's chunks by shifting each queried chunk back by a fixed chunk offset and
 * asking a nested parent placement. The structure therefore lands wherever the parent would place,
 * displaced by (dx, dz). The codec reads the shared placement fields plus the parent and an offset
 * list, the constructor reduces that list to dx and dz, and type() links the placement to its
 * registered type.
 */
package net.selnelix.tbatec.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * Places a structure in the chunk offset from a parent placement's chunk, so
 * it follows the parent's grid, spacing and separation.
 */
public class SatellitePlacement extends StructurePlacement {
    /**
     * The offset is written back as the two-element list [dx, dz]; decoding accepts shorter lists
     * because the constructor fills missing entries with 0.
     */
    public static final MapCodec<SatellitePlacement> CODEC = RecordCodecBuilder.mapCodec(instance -> placementCodec(instance)
            .and(instance.group(
                    StructurePlacement.CODEC.fieldOf("parent").forGetter(placement -> placement.parent),
                    Codec.INT.listOf().fieldOf("offset").forGetter(placement -> List.of(placement.dx, placement.dz))))
            .apply(instance, SatellitePlacement::new));

    private final StructurePlacement parent;
    private final int dx;
    private final int dz;

    public SatellitePlacement(Vec3i locateOffset, FrequencyReductionMethod reduction, float frequency, int salt,
                              Optional<StructurePlacement.ExclusionZone> zone,
                              StructurePlacement parent, List<Integer> offset) {
        super(locateOffset, reduction, frequency, salt, zone);
        this.parent = parent;
        // Example: offset [3] gives dx 3, dz 0, and an empty list gives 0, 0, so the placement
        // matches the parent's chunks exactly; entries past the second are ignored.
        this.dx = offset.size() > 0 ? offset.get(0) : 0;
        this.dz = offset.size() > 1 ? offset.get(1) : 0;
    }

    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState structureState, int chunkX, int chunkZ) {
        // The offset is subtracted, not added: with dx 2 and dz -1, chunk (10, 5) qualifies when
        // the parent accepts chunk (8, 6). The parent's structure-chunk test is used, not only its
        // grid test.
        return this.parent.isStructureChunk(structureState, chunkX - this.dx, chunkZ - this.dz);
    }

    @Override
    public StructurePlacementType<?> type() {
        return ModWorldgen.SATELLITE_PLACEMENT.get();
    }
}
