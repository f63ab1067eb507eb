// Stand-in for Minecraft's TypedDataComponent (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core.component;

public record TypedDataComponent<T>(DataComponentType<T> type, T value) {
}
