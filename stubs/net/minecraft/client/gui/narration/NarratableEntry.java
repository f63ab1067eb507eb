// Stand-in for Minecraft's NarratableEntry (TBATEC build, stubs/): something a screen can narrate.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
