// Stand-in for DataFixerUpper's RecordBuilder (TBATEC build, stubs/): collects the fields of an encoded map.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

public interface RecordBuilder<T> {
    DynamicOps<T> ops();

    RecordBuilder<T> add(T key, DataResult<T> value);

    RecordBuilder<T> withErrorsFrom(DataResult<?> result);

    DataResult<T> build(T prefix);

    default RecordBuilder<T> add(String key, DataResult<T> value) { return add(ops().createString(key), value); }

    final class MapBuilder<T> implements RecordBuilder<T> {
        private final DynamicOps<T> ops;
        private final Map<T, T> entries = new LinkedHashMap<>();
        private final List<String> errors = new ArrayList<>();
        /**
         * Always the identity in this stub, since nothing sets it; the library's
         * RecordBuilder.mapError wraps the error messages.
         */
        private UnaryOperator<String> errorMapper = UnaryOperator.identity();

        public MapBuilder(DynamicOps<T> ops) { this.ops = ops; }

        public DynamicOps<T> ops() { return ops; }

        public RecordBuilder<T> add(T key, DataResult<T> value) {
            value.error().ifPresent(e -> errors.add(e.message()));
            value.partialOrResult().ifPresent(v -> entries.put(key, v));
            return this;
        }

        public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
            result.error().ifPresent(e -> errors.add(e.message()));
            return this;
        }

        public DataResult<T> build(T prefix) {
            DataResult<T> merged = ops.mergeToMap(prefix, entries);
            if (errors.isEmpty()) return merged;
            String message = errorMapper.apply(String.join("; ", errors));
            return DataResult.error(() -> message, merged.partialOrResult().orElse(null));
        }
    }
}
