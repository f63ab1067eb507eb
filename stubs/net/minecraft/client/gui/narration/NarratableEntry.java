// Stand-in for Minecraft's NarratableEntry (TBATEC build, stubs/): something a screen can narrate.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    NarrationPriority narrationPriority();

    void updateNarration(NarrationElementOutput output);

    default boolean isActive() { return true; }

    enum NarrationPriority {
        NONE,
        HOVERED,
        FOCUSED;

        public boolean isTerminal() { return this == FOCUSED; }
    }
}
