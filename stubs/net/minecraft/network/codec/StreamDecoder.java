// Stand-in for Minecraft's StreamDecoder (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
