// Stand-in for Minecraft's IdMap (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core;

import org.jetbrains.annotations.Nullable;

public interface IdMap<T> extends Iterable<T> {

    int getId(T value);

    @Nullable
    T byId(int id);

    default T byIdOrThrow(int id) {
        T value = byId(id);
        if (value == null) throw new IllegalArgumentException("No value with id " + id);
        return value;
    }
}
