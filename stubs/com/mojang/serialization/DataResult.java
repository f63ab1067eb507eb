// Stand-in for DataFixerUpper's DataResult (TBATEC build, stubs/): only what the mod calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {

    static <R> DataResult<R> success(R result) { return new Success<>(result); }

    static <R> DataResult<R> success(R result, Lifecycle lifecycle) { return new Success<>(result); }

    static <R> DataResult<R> error(Supplier<String> message) { return new Error<>(message, Optional.empty()); }

    static <R> DataResult<R> error(Supplier<String> message, R partial) { return new Error<>(message, Optional.ofNullable(partial)); }

    static <R> DataResult<R> error(Supplier<String> message, R partial, Lifecycle lifecycle) { return error(message, partial); }

    Optional<R> result();

    Optional<Error<R>> error();

    Optional<R> partialOrResult();

    <T> DataResult<T> map(Function<? super R, ? extends T> fn);

    <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> fn);

    DataResult<R> mapError(UnaryOperator<String> fn);

    DataResult<R> setPartial(Supplier<R> partial);

    DataResult<R> promotePartial(Consumer<String> onError);

    default DataResult<R> setPartial(R partial) { return setPartial(() -> partial); }

    default boolean isSuccess() { return this instanceof Success; }

    default boolean isError() { return this instanceof Error; }

    default boolean hasResultOrPartial() { return partialOrResult().isPresent(); }

    default Lifecycle lifecycle() { return Lifecycle.stable(); }

    default DataResult<R> setLifecycle(Lifecycle lifecycle) { return this; }

    default DataResult<R> addLifecycle(Lifecycle lifecycle) { return this; }

    default Optional<R> resultOrPartial(Consumer<String> onError) {
        error().ifPresent(e -> onError.accept(e.message()));
        return partialOrResult();
    }

    default Optional<R> resultOrPartial() { return partialOrResult(); }

    default R getOrThrow() { return getOrThrow(IllegalStateException::new); }

    default <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (this instanceof Error<R> e) throw exception.apply(e.message());
        return result().orElseThrow();
    }

    default R getPartialOrThrow() { return getPartialOrThrow(IllegalStateException::new); }

    default <E extends Throwable> R getPartialOrThrow(Function<String, E> exception) throws E {
        Optional<R> value = partialOrResult();
        if (value.isPresent()) return value.get();
        throw exception.apply(error().map(Error::message).orElse("no value"));
    }

    default R orElse(R other) { return result().orElse(other); }

    default R orElseGet(Consumer<String> onError, R other) {
        error().ifPresent(e -> onError.accept(e.message()));
        return result().orElse(other);
    }

    default <T> T mapOrElse(Function<? super R, ? extends T> success, Function<? super Error<R>, ? extends T> error) {
        return this instanceof Error<R> e ? error.apply(e) : success.apply(result().orElseThrow());
    }

    default DataResult<R> ifSuccess(Consumer<? super R> action) { result().ifPresent(action); return this; }

    default DataResult<R> ifError(Consumer<? super Error<R>> action) { error().ifPresent(action); return this; }

    default <R2, S> DataResult<S> apply2(BiFunction<R, R2, S> fn, DataResult<R2> other) {
        if (this instanceof Error<R> e1) {
            String msg = other instanceof Error<R2> e2 ? e1.message() + "; " + e2.message() : e1.message();
            return error(() -> msg);
        }
        if (other instanceof Error<R2> e2) return error(e2.messageSupplier());
        return success(fn.apply(result().orElseThrow(), other.result().orElseThrow()));
    }

    record Success<R>(R value) implements DataResult<R> {
        public Optional<R> result() { return Optional.ofNullable(value); }
        public Optional<Error<R>> error() { return Optional.empty(); }
        public Optional<R> partialOrResult() { return Optional.ofNullable(value); }
        public <T> DataResult<T> map(Function<? super R, ? extends T> fn) { return new Success<>(fn.apply(value)); }
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> fn) { return fn.apply(value); }
        public DataResult<R> mapError(UnaryOperator<String> fn) { return this; }
        public DataResult<R> setPartial(Supplier<R> partial) { return this; }
        public DataResult<R> promotePartial(Consumer<String> onError) { return this; }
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
        public DataResult<R> mapError(UnaryOperator<String> fn) {
            return new Error<>(() -> fn.apply(message()), partialValue);
        }
        public DataResult<R> setPartial(Supplier<R> partial) { return new Error<>(messageSupplier, Optional.ofNullable(partial.get())); }
        public DataResult<R> promotePartial(Consumer<String> onError) {
            onError.accept(message());
            return partialValue.<DataResult<R>>map(DataResult::success).orElse(this);
        }
        public String toString() { return "DataResult.Error['" + message() + "'" + partialValue.map(p -> ": " + p).orElse("") + "]"; }
    }
}
