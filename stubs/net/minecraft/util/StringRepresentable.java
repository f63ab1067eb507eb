// Stand-in for Minecraft's StringRepresentable (TBATEC build, stubs/): enums with a serialized name and their codec.
package net.minecraft.util;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return fromEnumWithMapping(values, Function.identity());
    }

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnumWithMapping(Supplier<E[]> values, Function<String, String> keyMapper) {
        E[] all = values.get();
        Map<String, E> byName = Arrays.stream(all).collect(Collectors.toMap(e -> keyMapper.apply(e.getSerializedName()), e -> e));
        return new EnumCodec<>(all, byName::get);
    }

    class StringRepresentableCodec<S extends StringRepresentable> implements Codec<S> {
        private final S[] values;
        private final Function<String, S> resolver;

        public StringRepresentableCodec(S[] values, Function<String, S> resolver) {
            this.values = values;
            this.resolver = resolver;
        }

        /**
         * Always tries a name first and then an index, for any ops, whereas Minecraft picks name
         * or ordinal by whether the ops compress maps.
         */
        public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<String> name = ops.getStringValue(input);
            if (name.isSuccess()) {
                String key = name.result().get();
                S value = resolver.apply(key);
                return value != null ? DataResult.success(Pair.of(value, ops.empty()))
                        : DataResult.error(() -> "Unknown element name: " + key);
            }
            DataResult<Number> id = ops.getNumberValue(input);
            if (id.isSuccess()) {
                int i = id.result().get().intValue();
                return i >= 0 && i < values.length ? DataResult.success(Pair.of(values[i], ops.empty()))
                        : DataResult.error(() -> "Unknown element id: " + i);
            }
            return DataResult.error(() -> "Not a string or number: " + input);
        }

        /**
         * Always writes the serialized name, even for ops that compress maps, where Minecraft
         * writes the ordinal.
         */
        public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
            return ops.mergeToPrimitive(prefix, ops.createString(input.getSerializedName()));
        }
    }

    class EnumCodec<E extends Enum<E> & StringRepresentable> extends StringRepresentableCodec<E> {

        public EnumCodec(E[] values, Function<String, E> resolver) {
            super(values, resolver);
        }
    }
}
