// Stand-in for Minecraft's StreamEncoder (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
