// Stand-in for Minecraft's CommonComponents (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component GUI_YES = Component.translatable("gui.yes");
    public static final Component GUI_NO = Component.translatable("gui.no");

    private CommonComponents() {}
}
