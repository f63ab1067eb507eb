// Stand-in for Minecraft's DataComponentHolder (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core.component;


public interface DataComponentHolder {
    DataComponentMap getComponents();

    default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        return getComponents().getOrDefault(type, fallback);
    }

    default boolean has(DataComponentType<?> type) {
        return getComponents().has(type);
    }
}
