// Stand-in for DataFixerUpper's DataResult (TBATEC build, stubs/): only what the mod calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Success and Error carry no Lifecycle here, unlike DataFixerUpper, and the library's other
 * helpers are absent. Error.flatMap follows the library: on a partial value it runs the next step
 * and joins both messages with "; ".
 */
public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {

    static <R> DataResult<R> success(R result) { return new Success<>(result); }

    static <R> DataResult<R> error(Supplier<String> message) { return new Error<>(message, Optional.empty()); }

    static <R> DataResult<R> error(Supplier<String> message, R partial) { return new Error<>(message, Optional.ofNullable(partial)); }

    Optional<R> result();

    Optional<Error<R>> error();

    Optional<R> partialOrResult();

    <T> DataResult<T> map(Function<? super R, ? extends T> fn);

    <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> fn);

    default boolean isSuccess() { return this instanceof Success; }

    default boolean isError() { return this instanceof Error; }

    default R getOrThrow() { return getOrThrow(IllegalStateException::new); }

    default <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (this instanceof Error<R> e) throw exception.apply(e.message());
        return result().orElseThrow();
    }

    record Success<R>(R value) implements DataResult<R> {
        public Optional<R> result() { return Optional.ofNullable(value); }
        public Optional<Error<R>> error() { return Optional.empty(); }
        public Optional<R> partialOrResult() { return Optional.ofNullable(value); }
        public <T> DataResult<T> map(Function<? super R, ? extends T> fn) { return new Success<>(fn.apply(value)); }
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> fn) { return fn.apply(value); }
        public String toString() { return "DataResult.Success[" + value + "]"; }
    }

    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
        public String message() { return messageSupplier.get(); }
        public Optional<R> result() { return Optional.empty(); }
        public Optional<Error<R>> error() { return Optional.of(this); }
        public Optional<R> partialOrResult() { return partialValue; }
        public <T> DataResult<T> map(Function<? super R, ? extends T> fn) {
            return new Error<>(messageSupplier, partialValue.map(fn));
        }
        public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> fn) {
            if (partialValue.isEmpty()) return new Error<>(messageSupplier, Optional.empty());
            DataResult<T> second = fn.apply(partialValue.get());
            if (second instanceof Error<T> e) {
                return new Error<>(() -> message() + "; " + e.message(), e.partialValue());
            }
            return new Error<>(messageSupplier, second.result());
        }
        public String toString() { return "DataResult.Error['" + message() + "'" + partialValue.map(p -> ": " + p).orElse("") + "]"; }
    }
}
