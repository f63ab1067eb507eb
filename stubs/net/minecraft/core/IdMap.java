// Stand-in for Minecraft's IdMap (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core;

import org.jetbrains.annotations.Nullable;

public interface IdMap<T> extends Iterable<T> {

    @Nullable
    T byId(int id);
}
