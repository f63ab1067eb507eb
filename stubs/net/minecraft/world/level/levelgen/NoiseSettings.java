// Stand-in for Minecraft's NoiseSettings (TBATEC build, stubs/): the generator's height range and cell size.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record NoiseSettings(int minY, int height, int noiseSizeHorizontal, int noiseSizeVertical) {
    /**
     * Both sizes are optional here, defaulting to 1 and 2, while Minecraft requires them.
     */
    public static final Codec<NoiseSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("min_y").forGetter(NoiseSettings::minY),
            Codec.INT.fieldOf("height").forGetter(NoiseSettings::height),
            Codec.INT.optionalFieldOf("size_horizontal", 1).forGetter(NoiseSettings::noiseSizeHorizontal),
            Codec.INT.optionalFieldOf("size_vertical", 2).forGetter(NoiseSettings::noiseSizeVertical)
    ).apply(i, NoiseSettings::new));
}
