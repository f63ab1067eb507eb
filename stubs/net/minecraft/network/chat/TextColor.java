// Stand-in for Minecraft's TextColor (TBATEC build, stubs/): an RGB text colour, optionally named.
package net.minecraft.network.chat;

import java.util.Locale;
import net.minecraft.ChatFormatting;

public final class TextColor {

    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    private TextColor(int value) { this(value, null); }

    public String serialize() { return name != null ? name : formatValue(); }

    public String formatValue() { return String.format(Locale.ROOT, "#%06X", value); }

    public static TextColor fromLegacyFormat(ChatFormatting format) {
        return format.isColor() ? new TextColor(format.getColor(), format.getName()) : null;
    }

    /**
     * Gives exact legacy colours their name, so serialize yields the name rather than "#RRGGBB".
     * The game's fromRgb leaves the colour unnamed.
     */
    public static TextColor fromRgb(int color) {
        for (ChatFormatting f : ChatFormatting.values()) if (f.isColor() && f.getColor() == (color & 0xFFFFFF)) return new TextColor(color, f.getName());
        return new TextColor(color);
    }

    @Override
    public boolean equals(Object o) { return o instanceof TextColor c && c.value == value; }

    @Override
    public int hashCode() { return Integer.hashCode(value); }

    @Override
    public String toString() { return serialize(); }
}
