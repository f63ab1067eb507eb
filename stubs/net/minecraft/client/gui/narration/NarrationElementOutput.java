// Stand-in for Minecraft's NarrationElementOutput (TBATEC build, stubs/): where a widget writes its narration.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    default void add(NarratedElementType type, Component contents) {
        add(type, contents.getString());
    }

    void add(NarratedElementType type, String contents);
}
