// Stand-in for Minecraft's CaveCarverConfiguration (TBATEC build, stubs/): cave radii and floor on top of the base.
package net.minecraft.world.level.levelgen.carver;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.valueproviders.FloatProvider;

public class CaveCarverConfiguration extends CarverConfiguration {
    public static final Codec<CaveCarverConfiguration> CODEC = RecordCodecBuilder.create(i -> i.group(
            CarverConfiguration.CODEC.forGetter(c -> c),
            FloatProvider.CODEC.fieldOf("horizontal_radius_multiplier").forGetter(c -> c.horizontalRadiusMultiplier),
            FloatProvider.CODEC.fieldOf("vertical_radius_multiplier").forGetter(c -> c.verticalRadiusMultiplier),
            FloatProvider.CODEC.fieldOf("floor_level").forGetter(c -> c.floorLevel)
    ).apply(i, CaveCarverConfiguration::new));
    public final FloatProvider horizontalRadiusMultiplier;
    public final FloatProvider verticalRadiusMultiplier;
    public final FloatProvider floorLevel;

    public CaveCarverConfiguration(CarverConfiguration base, FloatProvider horizontalRadiusMultiplier,
                                   FloatProvider verticalRadiusMultiplier, FloatProvider floorLevel) {
        super(base.probability, base.y, base.yScale, base.lavaLevel, base.replaceable);
        this.horizontalRadiusMultiplier = horizontalRadiusMultiplier;
        this.verticalRadiusMultiplier = verticalRadiusMultiplier;
        this.floorLevel = floorLevel;
    }
}
