// Stand-in for Minecraft's BiomeSpecialEffects (TBATEC build, stubs/): the biome's colours.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public class BiomeSpecialEffects {
    /**
     * Only four colours are kept; Minecraft's effects also carry grass and foliage colour
     * overrides, particles, sounds and music.
     */
    public static final Codec<BiomeSpecialEffects> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("fog_color", 0xC0D8FF).forGetter(BiomeSpecialEffects::getFogColor),
            Codec.INT.optionalFieldOf("sky_color", 0x78A7FF).forGetter(BiomeSpecialEffects::getSkyColor),
            Codec.INT.optionalFieldOf("water_color", 0x3F76E4).forGetter(BiomeSpecialEffects::getWaterColor),
            Codec.INT.optionalFieldOf("water_fog_color", 0x050533).forGetter(BiomeSpecialEffects::getWaterFogColor)
    ).apply(i, BiomeSpecialEffects::new));
    public static final BiomeSpecialEffects DEFAULT = new BiomeSpecialEffects(0xC0D8FF, 0x78A7FF, 0x3F76E4, 0x050533);

    private final int fogColor;
    private final int skyColor;
    private final int waterColor;
    private final int waterFogColor;

    public BiomeSpecialEffects(int fogColor, int skyColor, int waterColor, int waterFogColor) {
        this.fogColor = fogColor;
        this.skyColor = skyColor;
        this.waterColor = waterColor;
        this.waterFogColor = waterFogColor;
    }

    public int getFogColor() {
        return fogColor;
    }

    public int getSkyColor() {
        return skyColor;
    }

    public int getWaterColor() {
        return waterColor;
    }

    public int getWaterFogColor() {
        return waterFogColor;
    }
}
