// Stand-in for Minecraft's DefaultedRegistry (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core;

import org.jetbrains.annotations.Nullable;
import net.minecraft.resources.ResourceLocation;

public interface DefaultedRegistry<T> extends Registry<T> {
    @Override
    ResourceLocation getKey(T value);

    @Override
    T get(@Nullable ResourceLocation id);
}
