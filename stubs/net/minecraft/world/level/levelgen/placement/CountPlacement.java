// Stand-in for Minecraft's CountPlacement (TBATEC build, stubs/): repeats the position a fixed number of times.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public class CountPlacement extends PlacementModifier {
    /**
     * The count is a fixed int here, while Minecraft reads an IntProvider from 0 to 256 and
     * samples it on each call.
     */
    public static final MapCodec<CountPlacement> CODEC = Codec.intRange(0, 256).fieldOf("count")
            .xmap(CountPlacement::new, placement -> placement.count);
    private final int count;

    private CountPlacement(int count) {
        this.count = count;
    }

    @Override
    public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
        return IntStream.range(0, count).mapToObj(i -> pos);
    }

    @Override
    public PlacementModifierType<?> type() {
        return PlacementModifierType.COUNT;
    }
}
