// Stand-in for Minecraft's Util (TBATEC build, stubs/): only what the mod calls.
package net.minecraft;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import com.mojang.datafixers.util.Pair;

public final class Util {
    public static final UUID NIL_UUID = new UUID(0L, 0L);

    public static <T, R> Function<T, R> memoize(Function<T, R> function) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        return key -> cache.computeIfAbsent(key, function);
    }

    public static <T, U, R> BiFunction<T, U, R> memoize(BiFunction<T, U, R> function) {
        Map<Pair<T, U>, R> cache = new ConcurrentHashMap<>();
        return (a, b) -> cache.computeIfAbsent(Pair.of(a, b), p -> function.apply(p.getFirst(), p.getSecond()));
    }

    public static <T> T make(Supplier<T> factory) { return factory.get(); }

    public static <T> T make(T object, Consumer<? super T> initializer) {
        initializer.accept(object);
        return object;
    }

    public static long getMillis() { return System.nanoTime() / 1_000_000L; }

    public static long getNanos() { return System.nanoTime(); }

    public static long getEpochMillis() { return System.currentTimeMillis(); }

    private Util() {}
}
