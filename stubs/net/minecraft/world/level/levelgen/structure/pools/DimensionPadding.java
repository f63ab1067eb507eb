// Stand-in for Minecraft's DimensionPadding (TBATEC build, stubs/): blocks kept free at the bottom and top.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record DimensionPadding(int bottom, int top) {
    public static final DimensionPadding ZERO = new DimensionPadding(0, 0);
    public static final Codec<DimensionPadding> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("bottom", 0).forGetter(DimensionPadding::bottom),
            Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("top", 0).forGetter(DimensionPadding::top)
    ).apply(i, DimensionPadding::new));

    public DimensionPadding(int value) {
        this(value, value);
    }

    public boolean hasEqualTopAndBottom() {
        return top == bottom;
    }
}
