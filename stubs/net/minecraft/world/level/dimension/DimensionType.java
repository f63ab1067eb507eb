// Stand-in for Minecraft's DimensionType (TBATEC build, stubs/): a dimension's fixed properties as decoded.
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft, nothing here checks that min_y and height are multiples of 16, that their sum
 * stays within the build limit, or that logical_height does not exceed height; fields such as
 * fixed_time and infiniburn are not kept.
 */
public record DimensionType(boolean hasSkyLight, boolean hasCeiling, boolean ultraWarm, boolean natural,
                            double coordinateScale, boolean bedWorks, boolean respawnAnchorWorks, int minY, int height,
                            int logicalHeight, ResourceLocation effectsLocation, float ambientLight) {
    public static final ResourceLocation OVERWORLD_EFFECTS = ResourceLocation.withDefaultNamespace("overworld");
    public static final Codec<DimensionType> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.fieldOf("has_skylight").forGetter(DimensionType::hasSkyLight),
            Codec.BOOL.fieldOf("has_ceiling").forGetter(DimensionType::hasCeiling),
            Codec.BOOL.fieldOf("ultrawarm").forGetter(DimensionType::ultraWarm),
            Codec.BOOL.fieldOf("natural").forGetter(DimensionType::natural),
            Codec.doubleRange(1.0E-5F, 3.0E7).fieldOf("coordinate_scale").forGetter(DimensionType::coordinateScale),
            Codec.BOOL.fieldOf("bed_works").forGetter(DimensionType::bedWorks),
            Codec.BOOL.fieldOf("respawn_anchor_works").forGetter(DimensionType::respawnAnchorWorks),
            Codec.intRange(-2032, 2031).fieldOf("min_y").forGetter(DimensionType::minY),
            Codec.intRange(16, 4064).fieldOf("height").forGetter(DimensionType::height),
            Codec.intRange(0, 4064).fieldOf("logical_height").forGetter(DimensionType::logicalHeight),
            ResourceLocation.CODEC.optionalFieldOf("effects", OVERWORLD_EFFECTS).forGetter(DimensionType::effectsLocation),
            Codec.FLOAT.fieldOf("ambient_light").forGetter(DimensionType::ambientLight)
    ).apply(i, DimensionType::new));
    public static final Codec<Holder<DimensionType>> CODEC = RegistryFileCodec.create(Registries.DIMENSION_TYPE,
            DIRECT_CODEC);
}
