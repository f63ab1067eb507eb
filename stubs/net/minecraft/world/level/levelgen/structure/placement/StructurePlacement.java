// Stand-in for Minecraft's StructurePlacement (TBATEC build, stubs/): decides which chunks may start a structure.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public abstract class StructurePlacement {
    private static final Codec<Vec3i> OFFSET_CODEC = Codec.intRange(-16, 16).listOf().comapFlatMap(
            list -> list.size() == 3 ? com.mojang.serialization.DataResult.success(new Vec3i(list.get(0), list.get(1),
                    list.get(2))) : com.mojang.serialization.DataResult.error(() -> "An offset needs 3 values"),
            offset -> java.util.List.of(offset.getX(), offset.getY(), offset.getZ()));
    public static final Codec<StructurePlacement> CODEC = BuiltInRegistries.STRUCTURE_PLACEMENT.byNameCodec()
            .dispatch(StructurePlacement::type, StructurePlacementType::codec);

    static {
        StructurePlacementType.bootstrap();
    }

    private final Vec3i locateOffset;
    private final FrequencyReductionMethod frequencyReductionMethod;
    private final float frequency;
    private final int salt;
    private final Optional<ExclusionZone> exclusionZone;

    protected static <S extends StructurePlacement> Products.P5<RecordCodecBuilder.Mu<S>, Vec3i,
            FrequencyReductionMethod, Float, Integer, Optional<ExclusionZone>> placementCodec(
            RecordCodecBuilder.Instance<S> instance) {
        return instance.group(
                OFFSET_CODEC.optionalFieldOf("locate_offset", Vec3i.ZERO)
                        .forGetter(StructurePlacement::locateOffset),
                FrequencyReductionMethod.CODEC.optionalFieldOf("frequency_reduction_method",
                        FrequencyReductionMethod.DEFAULT).forGetter(StructurePlacement::frequencyReductionMethod),
                Codec.floatRange(0.0F, 1.0F).optionalFieldOf("frequency", 1.0F)
                        .forGetter(StructurePlacement::frequency),
                Codec.intRange(0, Integer.MAX_VALUE).fieldOf("salt").forGetter(StructurePlacement::salt),
                ExclusionZone.CODEC.optionalFieldOf("exclusion_zone").forGetter(StructurePlacement::exclusionZone));
    }

    protected StructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod,
                                 float frequency, int salt, Optional<ExclusionZone> exclusionZone) {
        this.locateOffset = locateOffset;
        this.frequencyReductionMethod = frequencyReductionMethod;
        this.frequency = frequency;
        this.salt = salt;
        this.exclusionZone = exclusionZone;
    }

    protected Vec3i locateOffset() {
        return locateOffset;
    }

    protected FrequencyReductionMethod frequencyReductionMethod() {
        return frequencyReductionMethod;
    }

    protected float frequency() {
        return frequency;
    }

    protected int salt() {
        return salt;
    }

    protected Optional<ExclusionZone> exclusionZone() {
        return exclusionZone;
    }

    /**
     * The exclusion zone is kept but never checked here. Minecraft also rejects a chunk that lies
     * near a start of the zone's other structure set.
     */
    public boolean isStructureChunk(ChunkGeneratorStructureState structureState, int x, int z) {
        return isPlacementChunk(structureState, x, z)
                && (frequency >= 1.0F
                || frequencyReductionMethod.shouldGenerate(structureState.getLevelSeed(), salt, x, z, frequency));
    }

    protected abstract boolean isPlacementChunk(ChunkGeneratorStructureState structureState, int x, int z);

    public abstract StructurePlacementType<?> type();

    public enum FrequencyReductionMethod implements StringRepresentable {
        DEFAULT("default", 0),
        LEGACY_TYPE_1("legacy_type_1", 10387320),
        LEGACY_TYPE_2("legacy_type_2", 14357921),
        LEGACY_TYPE_3("legacy_type_3", 0);

        public static final Codec<FrequencyReductionMethod> CODEC =
                StringRepresentable.fromEnum(FrequencyReductionMethod::values);
        private final String name;
        private final int extraSalt;

        FrequencyReductionMethod(String name, int extraSalt) {
            this.name = name;
            this.extraSalt = extraSalt;
        }

        /**
         * Minecraft gives each method its own reducer: DEFAULT seeds with the salt in the region-x
         * slot, LEGACY_TYPE_1 reseeds from the shifted coordinates and rolls an integer, and
         * LEGACY_TYPE_3 compares nextDouble. This stub uses nextFloat with other seeds, so its
         * rolls need not match the game's.
         */
        public boolean shouldGenerate(long seed, int salt, int x, int z, float probability) {
            WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
            if (this == LEGACY_TYPE_1) {
                random.setLargeFeatureWithSalt(seed, x >> 4, z >> 4, extraSalt);
            } else if (this == LEGACY_TYPE_3) {
                random.setLargeFeatureSeed(seed, x, z);
            } else {
                random.setLargeFeatureWithSalt(seed, x, z, salt + extraSalt);
            }
            return random.nextFloat() < probability;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    public record ExclusionZone(Holder<StructureSet> otherSet, int chunkCount) {
        public static final Codec<ExclusionZone> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.lazyInitialized(() -> StructureSet.CODEC).fieldOf("other_set").forGetter(ExclusionZone::otherSet),
                Codec.intRange(1, 16).fieldOf("chunk_count").forGetter(ExclusionZone::chunkCount)
        ).apply(i, ExclusionZone::new));
    }
}
