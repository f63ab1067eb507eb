// Stand-in for Minecraft's Font (TBATEC build, stubs/): a fixed-advance font (6 px per character, 7 when bold, 9 px lines)
// that measures, trims and word-wraps text; nothing is drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;

    private record Glyph(int codePoint, Style style) {}

    /**
     * Every glyph has the same advance here, whereas the game takes each width from the font's
     * glyphs, so 'i' measures the same as 'W'.
     */
    public static int advance(int codePoint, Style style) {
        if (codePoint == '\n') return 0;
        return ADVANCE + (style != null && style.isBold() ? 1 : 0);
    }

    public int width(String text) {
        if (text == null) return 0;
        int w = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (cp == '\u00a7' && i + 1 < text.length()) {
                i += 2;
                continue;
            }
            w += advance(cp, Style.EMPTY);
            i += Character.charCount(cp);
        }
        return w;
    }

    public int width(FormattedText text) {
        int[] w = {0};
        text.visit((style, content) -> {
            for (int i = 0; i < content.length(); ) {
                int cp = content.codePointAt(i);
                w[0] += advance(cp, style);
                i += Character.charCount(cp);
            }
            return Optional.empty();
        }, Style.EMPTY);
        return w[0];
    }

    public int width(FormattedCharSequence text) {
        int[] w = {0};
        text.accept((pos, style, cp) -> {
            w[0] += advance(cp, style);
            return true;
        });
        return w[0];
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return plainSubstrByWidth(text, maxWidth, false);
    }

    public String plainSubstrByWidth(String text, int maxWidth, boolean tail) {
        StringBuilder out = new StringBuilder();
        int w = 0;
        if (tail) {
            for (int i = text.length(); i > 0; ) {
                int cp = text.codePointBefore(i);
                w += advance(cp, Style.EMPTY);
                if (w > maxWidth) break;
                out.insert(0, Character.toChars(cp));
                i -= Character.charCount(cp);
            }
            return out.toString();
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            w += advance(cp, Style.EMPTY);
            if (w > maxWidth) break;
            out.appendCodePoint(cp);
            i += Character.charCount(cp);
        }
        return out.toString();
    }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (List<Glyph> line : wrap(glyphs(text), maxWidth)) out.add(toSequence(line));
        return out;
    }

    public int wordWrapHeight(FormattedText text, int maxWidth) {
        return lineHeight * wrap(glyphs(text), maxWidth).size();
    }

    private static List<Glyph> glyphs(FormattedText text) {
        List<Glyph> out = new ArrayList<>();
        text.visit((style, content) -> {
            for (int i = 0; i < content.length(); ) {
                int cp = content.codePointAt(i);
                out.add(new Glyph(cp, style));
                i += Character.charCount(cp);
            }
            return Optional.empty();
        }, Style.EMPTY);
        return out;
    }

    // Greedy word wrap: break at the last space that fits (the space is dropped), else mid-word; '\n' always breaks.
    private static List<List<Glyph>> wrap(List<Glyph> glyphs, int maxWidth) {
        List<List<Glyph>> lines = new ArrayList<>();
        int start = 0;
        while (start < glyphs.size()) {
            int w = 0, lastSpace = -1, end = start;
            boolean hardBreak = false;
            while (end < glyphs.size()) {
                Glyph g = glyphs.get(end);
                if (g.codePoint == '\n') {
                    hardBreak = true;
                    break;
                }
                int a = advance(g.codePoint, g.style);
                if (w + a > maxWidth && end > start) break;
                if (g.codePoint == ' ') lastSpace = end;
                w += a;
                end++;
            }
            if (hardBreak || end >= glyphs.size()) {
                lines.add(glyphs.subList(start, end));
                start = end + (hardBreak ? 1 : 0);
                if (hardBreak && start >= glyphs.size()) lines.add(List.of());
                continue;
            }
            if (lastSpace > start) {
                lines.add(glyphs.subList(start, lastSpace));
                start = lastSpace + 1;
            } else {
                lines.add(glyphs.subList(start, end));
                start = end;
            }
        }
        if (lines.isEmpty()) lines.add(List.of());
        return lines;
    }

    private static FormattedCharSequence toSequence(List<Glyph> line) {
        List<Glyph> copy = List.copyOf(line);
        return sink -> {
            for (int i = 0; i < copy.size(); i++) if (!sink.accept(i, copy.get(i).style, copy.get(i).codePoint)) return false;
            return true;
        };
    }
}
