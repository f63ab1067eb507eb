// Stand-in for Minecraft's WeatheringCopper (TBATEC build, stubs/): the oxidation chain of the copper blocks in Blocks.
package net.minecraft.world.level.block;

import java.util.Optional;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.BlockState;

public interface WeatheringCopper {
    WeatherState getAge();

    static Optional<Block> getPrevious(Block block) {
        if (!(block instanceof WeatheringCopper w) || w.getAge() == WeatherState.UNAFFECTED) return Optional.empty();
        WeatherState want = WeatherState.values()[w.getAge().ordinal() - 1];
        // This picks the first COPPER_CHAIN block one stage less weathered, by age alone.
        // Minecraft maps each copper block to its own predecessor.
        return Blocks.COPPER_CHAIN.stream().filter(b -> ((WeatheringCopper) b).getAge() == want).findFirst();
    }

    static Optional<BlockState> getPrevious(BlockState state) {
        return getPrevious(state.getBlock()).map(b -> b.withPropertiesOf(state));
    }

    enum WeatherState implements StringRepresentable {
        UNAFFECTED("unaffected"),
        EXPOSED("exposed"),
        WEATHERED("weathered"),
        OXIDIZED("oxidized");

        private final String name;

        WeatherState(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() { return name; }
    }
}
