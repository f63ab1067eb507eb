// Stand-in for Minecraft's Packet (TBATEC build, stubs/): a plain message object; sending one records/delivers it.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    default void handle(T handler) {
    }
}
