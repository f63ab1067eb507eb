// Stand-in for Minecraft's Tooltip (TBATEC build, stubs/): a widget tooltip's message, wrapped at 170 px.
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Tooltip {
    private final Component message;

    /**
     * Drops the narration argument, which Minecraft's Tooltip keeps for narrating.
     */
    private Tooltip(Component message, Component narration) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message, message);
    }

    public List<FormattedCharSequence> toCharSequence(Minecraft minecraft) {
        return minecraft.font.split(message, 170);
    }

    @Override
    public String toString() { return message.getString(); }
}
