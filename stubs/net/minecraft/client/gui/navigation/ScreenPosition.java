// Stand-in for Minecraft's ScreenPosition (TBATEC build, stubs/): a GUI point.
package net.minecraft.client.gui.navigation;

public record ScreenPosition(int x, int y) {
}
