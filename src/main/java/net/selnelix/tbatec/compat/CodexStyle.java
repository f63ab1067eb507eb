package net.selnelix.tbatec.compat;

import java.lang.ref.WeakReference;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/**
 * Styling hooks that only take effect inside the TBAtec codex (the Patchouli book with
 * id {@link PatchouliCompat#BOOK}); anywhere else they draw exactly what was asked for.
 */
public final class CodexStyle {
    /** Hover band color Patchouli draws with. */
    public static final int PATCHOULI_HOVER = 0x22000000;
    /** Hover fill used inside the codex. */
    public static final int HOVER = 0xD0040209;
    /** Hover left edge used inside the codex. */
    public static final int EDGE = 0xFFF0C85A;

    /**
     * A weak reference keeps the memo from holding a closed screen alive. Its initial empty value
     * matches no screen, so the first lookup always runs.
     */
    private static WeakReference<Screen> lastScreen = new WeakReference<>(null);
    private static boolean lastIsCodex;

    /** Draws a hover band; inside the codex, Patchouli's band is replaced by a tinted fill
     * with a two-pixel edge on its left side. */
    public static void hoverBand(GuiGraphics graphics, int x0, int y0, int x1, int y1, int color) {
        // Only the exact Patchouli hover color is restyled; any other color is drawn unchanged,
        // even inside the codex.
        if (color == PATCHOULI_HOVER && isCodex(Minecraft.getInstance().screen)) {
            // An empty or inverted band draws nothing at all, not even the edge.
            if (x1 <= x0) {
                return;
            }
            graphics.fill(x0, y0, x1, y1, HOVER);
            // The edge is clamped to the band, so a band from x0=10 to x1=11 gets a one-pixel
            // edge.
            graphics.fill(x0, y0, Math.min(x1, x0 + 2), y1, EDGE);
        } else {
            graphics.fill(x0, y0, x1, y1, color);
        }
    }

    /** True only when the screen exposes a {@code book} field whose {@code id} is the
     * TBAtec codex. The result for the last screen is memoized. */
    public static boolean isCodex(Screen screen) {
        if (screen == null) {
            return false;
        }
        // This is an identity comparison, so a new screen instance is checked again even if it
        // shows the same book.
        if (lastScreen.get() == screen) {
            return lastIsCodex;
        }
        boolean codex = false;
        // Any failure here, such as a missing or non-public field, means the screen is not the
        // codex.
        try {
            Object book = screen.getClass().getField("book").get(screen);
            codex = book != null && PatchouliCompat.BOOK.equals(book.getClass().getField("id").get(book));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // not a Patchouli book screen
        }
        // Both true and false results are memoized for this screen.
        lastScreen = new WeakReference<>(screen);
        lastIsCodex = codex;
        return codex;
    }

    private CodexStyle() {
    }
}
