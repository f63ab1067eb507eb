// Stand-in for Minecraft's IdMap (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core;


public interface IdMap<T> extends Iterable<T> {
}
