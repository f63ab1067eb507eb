// Stand-in for Minecraft's VerticalAnchor (TBATEC build, stubs/): absolute or bottom/top-relative heights.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

public interface VerticalAnchor {
    Codec<VerticalAnchor> CODEC = RecordCodecBuilder.<Optional<Integer>[]>create(i -> i.group(
            Codec.INT.optionalFieldOf("absolute").forGetter(a -> a[0]),
            Codec.INT.optionalFieldOf("above_bottom").forGetter(a -> a[1]),
            Codec.INT.optionalFieldOf("below_top").forGetter(a -> a[2])
    ).apply(i, VerticalAnchor::fields)).comapFlatMap(VerticalAnchor::fromFields, VerticalAnchor::toFields);

    static VerticalAnchor absolute(int y) {
        return new Absolute(y);
    }

    static VerticalAnchor aboveBottom(int offset) {
        return new AboveBottom(offset);
    }

    static VerticalAnchor belowTop(int offset) {
        return new BelowTop(offset);
    }

    int resolveY(WorldGenerationContext context);

    @SuppressWarnings("unchecked")
    private static Optional<Integer>[] fields(Optional<Integer> a, Optional<Integer> b, Optional<Integer> c) {
        return new Optional[] {a, b, c};
    }

    /**
     * When more than one key is present this stub keeps the first found in the order absolute,
     * above_bottom, below_top, while Minecraft's codec, built with Codec.xor, rejects such input.
     */
    private static DataResult<VerticalAnchor> fromFields(Optional<Integer>[] f) {
        if (f[0].isPresent()) {
            return DataResult.success(absolute(f[0].get()));
        }
        if (f[1].isPresent()) {
            return DataResult.success(aboveBottom(f[1].get()));
        }
        if (f[2].isPresent()) {
            return DataResult.success(belowTop(f[2].get()));
        }
        return DataResult.error(() -> "Vertical anchor needs absolute, above_bottom or below_top");
    }

    private static Optional<Integer>[] toFields(VerticalAnchor anchor) {
        return switch (anchor) {
            case Absolute a -> fields(Optional.of(a.y()), Optional.empty(), Optional.empty());
            case AboveBottom a -> fields(Optional.empty(), Optional.of(a.offset()), Optional.empty());
            case BelowTop a -> fields(Optional.empty(), Optional.empty(), Optional.of(a.offset()));
            default -> throw new IllegalArgumentException("Unknown anchor " + anchor);
        };
    }

    record Absolute(int y) implements VerticalAnchor {
        @Override
        public int resolveY(WorldGenerationContext context) {
            return y;
        }
    }

    record AboveBottom(int offset) implements VerticalAnchor {
        @Override
        public int resolveY(WorldGenerationContext context) {
            return context.getMinGenY() + offset;
        }
    }

    record BelowTop(int offset) implements VerticalAnchor {
        @Override
        public int resolveY(WorldGenerationContext context) {
            return context.getGenDepth() - 1 + context.getMinGenY() - offset;
        }
    }
}
