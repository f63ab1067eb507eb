// Stand-in for Minecraft's MobSpawnSettings (TBATEC build, stubs/): the biome's spawners per mob category.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class MobSpawnSettings {
    private static final Codec<MobCategory> CATEGORY_CODEC = Codec.STRING.comapFlatMap(name -> {
        for (MobCategory category : MobCategory.values()) {
            if (category.getName().equals(name)) {
                return DataResult.success(category);
            }
        }
        return DataResult.error(() -> "Unknown mob category " + name);
    }, MobCategory::getName);
    public static final MobSpawnSettings EMPTY = new MobSpawnSettings(0.1F, Map.of());
    /**
     * Minecraft requires spawners and also decodes spawn_costs, but here a missing spawners field
     * gives an empty map and spawn_costs is not read; each category also holds a plain list, not a
     * weighted list.
     */
    public static final MapCodec<MobSpawnSettings> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.floatRange(0.0F, 0.9999999F).optionalFieldOf("creature_spawn_probability", 0.1F)
                    .forGetter(MobSpawnSettings::getCreatureProbability),
            Codec.unboundedMap(CATEGORY_CODEC, SpawnerData.CODEC.listOf()).optionalFieldOf("spawners", Map.of())
                    .forGetter(settings -> settings.spawners)
    ).apply(i, MobSpawnSettings::new));

    private final float creatureGenerationProbability;
    private final Map<MobCategory, List<SpawnerData>> spawners;

    MobSpawnSettings(float creatureGenerationProbability, Map<MobCategory, List<SpawnerData>> spawners) {
        this.creatureGenerationProbability = creatureGenerationProbability;
        this.spawners = Map.copyOf(spawners);
    }

    public float getCreatureProbability() {
        return creatureGenerationProbability;
    }

    public record SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {
        public static final Codec<SpawnerData> CODEC = RecordCodecBuilder.create(i -> i.group(
                BuiltInRegistries.ENTITY_TYPE.byNameCodec().fieldOf("type").forGetter(SpawnerData::type),
                Codec.INT.fieldOf("weight").forGetter(SpawnerData::weight),
                Codec.intRange(1, Integer.MAX_VALUE).fieldOf("minCount").forGetter(SpawnerData::minCount),
                Codec.intRange(1, Integer.MAX_VALUE).fieldOf("maxCount").forGetter(SpawnerData::maxCount)
        ).apply(i, SpawnerData::new));
    }
}
