// Stand-in for Minecraft's PacketListener (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.network;

public interface PacketListener {
}
