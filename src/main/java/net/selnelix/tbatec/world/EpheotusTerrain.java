/*
 * A density function with no parameters, kept as a single shared instance. It reads depth at the
 * sampled block from the layout column: a depth of 4 gives 0.5, while 20 and -12 clamp to 1 and
 * -1.
 */
package net.selnelix.tbatec.world;

import com.mojang.serialization.MapCodec;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * Epheotus's density function: the layout column's depth at the block height, divided by 8 and
 * clamped to [-1, 1].
 */
public record EpheotusTerrain() implements DensityFunction.SimpleFunction {
    public static final EpheotusTerrain INSTANCE = new EpheotusTerrain();

    /**
     * The unit codec has no fields and always decodes to INSTANCE.
     */
    public static final MapCodec<EpheotusTerrain> MAP_CODEC = MapCodec.unit(INSTANCE);
    public static final KeyDispatchDataCodec<EpheotusTerrain> CODEC = KeyDispatchDataCodec.of(MAP_CODEC);

    @Override
    public double compute(FunctionContext context) {
        return Math.max(-1.0,
                Math.min(1.0, EpheotusLayout.column(context.blockX(), context.blockZ()).depth(context.blockY()) / 8.0));
    }

    @Override
    public double minValue() {
        // These bounds must match the clamp in compute.
        return -1;
    }

    @Override
    public double maxValue() {
        return 1;
    }

    @Override
    public KeyDispatchDataCodec<? extends DensityFunction> codec() {
        return CODEC;
    }
}
