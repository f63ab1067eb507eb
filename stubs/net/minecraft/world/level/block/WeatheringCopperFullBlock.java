// Stand-in for Minecraft's WeatheringCopperFullBlock (TBATEC build, stubs/): a full copper block at one oxidation stage.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

public class WeatheringCopperFullBlock extends Block implements WeatheringCopper {
    private final WeatherState weatherState;

    public WeatheringCopperFullBlock(WeatherState weatherState, Properties properties) {
        super(properties);
        this.weatherState = weatherState;
    }

    @Override
    protected MapCodec<? extends WeatheringCopperFullBlock> codec() {
        return simpleCodec(p -> new WeatheringCopperFullBlock(weatherState, p));
    }

    @Override
    public WeatherState getAge() { return weatherState; }
}
