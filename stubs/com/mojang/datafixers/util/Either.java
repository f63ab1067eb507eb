// Stand-in for DataFixerUpper's Either (TBATEC build, stubs/): only what the mod calls.
package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.function.Function;

/**
 * Offers only left/right construction, map and unwrap. DataFixerUpper's Either also has accessors
 * such as left(), right(), mapLeft and ifLeft, which do not exist in this stub.
 */
public abstract class Either<L, R> {
    private Either() {}

    public static <L, R> Either<L, R> left(L value) { return new Left<>(value); }

    public static <L, R> Either<L, R> right(R value) { return new Right<>(value); }

    public abstract <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r);

    public static <U> U unwrap(Either<? extends U, ? extends U> e) { return e.map(l -> l, r -> r); }

    private static final class Left<L, R> extends Either<L, R> {
        private final L value;
        Left(L value) { this.value = value; }
        public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) { return l.apply(value); }
        public boolean equals(Object o) { return o instanceof Left<?, ?> x && Objects.equals(value, x.value); }
        public int hashCode() { return Objects.hashCode(value); }
        public String toString() { return "Left[" + value + "]"; }
    }

    private static final class Right<L, R> extends Either<L, R> {
        private final R value;
        Right(R value) { this.value = value; }
        public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) { return r.apply(value); }
        public boolean equals(Object o) { return o instanceof Right<?, ?> x && Objects.equals(value, x.value); }
        public int hashCode() { return Objects.hashCode(value); }
        public String toString() { return "Right[" + value + "]"; }
    }
}
