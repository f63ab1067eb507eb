// Stand-in for Minecraft's NarratedElementType (TBATEC build, stubs/): the kinds of narration text.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE,
    USAGE
}
