// Stand-in for Minecraft's StreamMemberEncoder (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
