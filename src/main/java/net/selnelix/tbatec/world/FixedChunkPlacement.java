/*
 * Decides where a structure can start. The codec reads the usual placement fields plus chunk_x and
 * chunk_z, and the constructor passes the usual fields to the base class. The check below then
 * accepts only the chunk with those chunk coordinates. Frequency and exclusion-zone settings still
 * come from the base class.
 */
package net.selnelix.tbatec.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * Structure placement that accepts exactly one chunk, given by {@code chunk_x} and {@code chunk_z}.
 */
public class FixedChunkPlacement extends StructurePlacement {
    /**
     * placementCodec supplies the shared fields in the order that the constructor takes them, and
     * the two chunk coordinates follow last.
     */
    public static final MapCodec<FixedChunkPlacement> CODEC = RecordCodecBuilder.mapCodec(instance -> placementCodec(instance)
            .and(instance.group(
                    Codec.INT.fieldOf("chunk_x").forGetter(placement -> placement.chunkX),
                    Codec.INT.fieldOf("chunk_z").forGetter(placement -> placement.chunkZ)))
            .apply(instance, FixedChunkPlacement::new));

    private final int chunkX;
    private final int chunkZ;

    public FixedChunkPlacement(Vec3i locationOffset, FrequencyReductionMethod frequencyReductionMethod,
                               float frequency, int salt, Optional<ExclusionZone> exclusionZone,
                               int chunkX, int chunkZ) {
        super(locationOffset, frequencyReductionMethod, frequency, salt, exclusionZone);
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState placement, int originX, int originZ) {
        // These are chunk coordinates, not block coordinates; chunk_x 3 covers block x 48 to 63.
        return originX == this.chunkX && originZ == this.chunkZ;
    }

    @Override
    public StructurePlacementType<?> type() {
        // The type has to be registered through ModWorldgen before this placement is decoded or
        // saved.
        return ModWorldgen.FIXED_PLACEMENT.get();
    }
}
