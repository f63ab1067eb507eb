/*
 * Shows the current choice on a button whose press toggles a pop-up list. Because the list
 * overlaps other widgets, the owning screen must draw it with renderMenu and forward clicks and
 * wheel events to menuClick and menuScroll. renderMenu computes visibleRows, clamps scroll and
 * places popupY, and menuClick reuses those values, so a click is mapped against the layout of the
 * last drawn frame. Every selection, whether by mouse or by Enter/Space, goes through choose.
 * choose accepts only listed, available options, updates the button text, closes the list and
 * fires the change callback. While the list is open, Escape closes it and Up/Down move a wrapping
 * keyboard highlight.
 */
package net.selnelix.tbatec.client.screen.widgets;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.selnelix.tbatec.client.screen.WorkshopTheme;
import net.selnelix.tbatec.client.ui.SpellIcons;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * A themed dropdown button. The option list drops down over the widgets below
 * and is drawn by the screen after the rest via {@link #renderMenu}. Options
 * that aren't available stay visible but dimmed, with the reason shown on hover.
 */
public final class SpellDropdown<T> extends AbstractButton {
    /**
     * Upper bound on rows shown at once; longer lists scroll inside the pop-up.
     */
    private static final int MAX_ROWS = 8;

    /**
     * Immutable copy made in the constructor; highlighted and scroll are indexes into it.
     */
    private final List<T> values;
    private final Function<T, Component> label;
    private final Consumer<T> changed;
    /**
     * Every option is selectable until restrict replaces this.
     */
    private Predicate<T> available = v -> true;
    private Function<T, Component> lockedTooltip = v -> Component.empty();

    // Optional embellishments, off by default so simple pickers stay plain:
    // card icons, a trailing badge, and rich descriptions for the hover tooltip.
    private java.util.function.Function<T, String> icon = null;
    private Function<T, Component> badge = v -> null;
    private Function<T, Component> describe = v -> null;

    /**
     * May hold an initial value that is not in values; onPress then highlights index 0, because
     * indexOf returns -1 and Math.max lifts it to 0.
     */
    private T value;
    private boolean open;
    private int highlighted;
    /**
     * Top edge of the pop-up, written by renderMenu and read by menuClick; it stays 0 until the
     * first renderMenu call.
     */
    private int popupY;
    /**
     * Index of the first visible row, kept within 0..maxScroll().
     */
    private int scroll;
    /**
     * Recomputed on every renderMenu from the screen height; until then reveal uses MAX_ROWS.
     */
    private int visibleRows = MAX_ROWS;
    /**
     * Row height in pixels; icons raises it to 18 so a 16-pixel icon fits with a 1-pixel margin.
     */
    private int row = 16;

    public SpellDropdown(int x, int y, int width, int height, List<T> values, T initial,
                         Function<T, Component> label, Consumer<T> changed) {
        // The label function is applied to initial right away, so it must handle whatever initial
        // is.
        super(x, y, width, height, label.apply(initial));
        // List.copyOf rejects null elements, so option.equals(value) in renderMenu is never called
        // on null.
        this.values = List.copyOf(values);
        this.value = initial;
        this.label = label;
        this.changed = changed;
    }

    public T getValue() { return value; }
    public boolean isOpen() { return open; }

    public void close() { open = false; }

    /**
     * Makes some options unselectable: they keep their place but render
     * dimmed, and hovering shows {@code lockedTooltip}.
     */
    public void restrict(Predicate<T> available, Function<T, Component> lockedTooltip) {
        this.available = available;
        this.lockedTooltip = lockedTooltip;
    }

    /**
     * Draws a card icon per option; the rows grow a little to fit.
     */
    public SpellDropdown<T> icons(java.util.function.Function<T, String> icon) {
        this.icon = icon;
        this.row = 18;
        return this;
    }

    /** A trailing badge per option; null draws nothing. */
    public SpellDropdown<T> badges(Function<T, Component> badge) {
        this.badge = badge;
        return this;
    }

    /** Rich hover description shown under the option's name. */
    public SpellDropdown<T> descriptions(Function<T, Component> describe) {
        this.describe = describe;
        return this;
    }

    /** Rich description of an option, or null. */
    public Component describe(T option) { return describe.apply(option); }
    /** Whether the option is selectable. */
    public boolean isAvailable(T option) { return available.test(option); }

    /** Select an option by value. */
    public void choose(T option) {
        // Unknown or locked options are silently ignored, and the list stays open.
        if (values.contains(option) && available.test(option)) {
            value = option;
            setMessage(label.apply(option));
            open = false;
            // State is updated before the callback runs, so getValue() already returns option
            // inside it.
            changed.accept(option);
        }
    }

    @Override
    public void onPress() {
        // An empty list never opens.
        if (values.isEmpty()) {
            open = false;
            return;
        }
        open = !open;
        // Each open starts the keyboard highlight on the current value and scrolls it into view.
        highlighted = Math.max(0, values.indexOf(value));
        reveal(highlighted);
    }

    private int maxScroll() {
        // Example: with 12 values and 8 visible rows the list can scroll down by 4 rows.
        return Math.max(0, values.size() - visibleRows);
    }

    private void reveal(int index) {
        // Scrolls by the smallest amount that brings index into view; e.g. with scroll 0 and 8
        // rows, index 10 gives scroll 3, so rows 3 to 10 show.
        if (index < scroll) {
            scroll = index;
        } else if (index >= scroll + visibleRows) {
            scroll = index - visibleRows + 1;
        }
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
    }

    /** Wheel over the open list by whole rows. */
    public boolean menuScroll(double x, double y, double delta) {
        if (!open) return false;
        // Moves one row per wheel event whatever the delta's size; a positive delta moves toward
        // the top.
        scroll = Math.max(0, Math.min(scroll - (int) Math.signum(delta), maxScroll()));
        return true;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput out) {
        defaultButtonNarrationText(out);
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        Font font = Minecraft.getInstance().font;
        // Keeps the button lit for as long as its list is open.
        boolean hot = isHoveredOrFocused() || open;
        WorkshopTheme.button(g, getX(), getY(), width, height, active, hot);
        int text = active ? WorkshopTheme.TEXT : WorkshopTheme.LOCKED;
        int ty = getY() + (height - 8) / 2;
        // Leaves 18 pixels for the left padding and the arrow glyph.
        String shown = font.plainSubstrByWidth(getMessage().getString(), width - 18);
        g.drawString(font, shown, getX() + 5, ty, text);
        g.drawString(font, open ? "▴" : "▾", getX() + width - 10, ty,
                hot ? WorkshopTheme.GOLD_BRIGHT : WorkshopTheme.GOLD);
    }

    /** The open list, drawn by the screen after the rest of the widgets. */
    public void renderMenu(GuiGraphics g, int mouseX, int mouseY, int screenHeight) {
        if (!open) return;
        Font font = Minecraft.getInstance().font;
        // Fit the list under the picker when it can; otherwise shift it up to
        // stay on screen, and scroll inside it.
        visibleRows = Math.max(3, Math.min(Math.min(MAX_ROWS, values.size()),
                (screenHeight - 6) / row));
        // The row count can change between frames, so scroll is clamped again here.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
        int popupH = visibleRows * row + 2;

        // Prefers the spot just under the button, moves up so the bottom stays 2 pixels inside the
        // screen, and never goes above y = 2.
        popupY = Math.max(2, Math.min(getY() + height, screenHeight - popupH - 2));
        boolean scrolling = maxScroll() > 0;
        // When scrolling, the right 4 pixels are kept for the scrollbar column and are not part of
        // any row.
        int listRight = getX() + width - (scrolling ? 5 : 1);

        g.pose().pushPose();
        // Raises the pop-up in depth so it draws over widgets already rendered at lower depth.
        g.pose().translate(0.0F, 0.0F, 500.0F);
        g.fill(getX(), popupY, getX() + width, popupY + popupH, WorkshopTheme.MENU_BG);
        g.renderOutline(getX(), popupY, width, popupH, WorkshopTheme.GOLD_DIM);
        T hoveredValue = null;
        for (int i = 0; i < visibleRows; i++) {
            int index = i + scroll;
            if (index >= values.size()) break;
            int rowY = popupY + 1 + i * row;
            // Uses the same geometry as menuClick, so the hovered row is the one a click would
            // pick.
            boolean over = mouseX >= getX() && mouseX < listRight
                    && mouseY >= rowY && mouseY < rowY + row;
            T option = values.get(index);
            if (option.equals(value)) {
                g.fill(getX() + 1, rowY, listRight, rowY + row, WorkshopTheme.MENU_SELECTED);
                g.fill(getX() + 1, rowY, getX() + 2, rowY + row, WorkshopTheme.GOLD);
            }
            // Mouse hover and keyboard highlight share one tint.
            if (over || index == highlighted) {
                g.fill(getX() + 1, rowY, listRight, rowY + row, 0x40B8A0F0);
            }
            boolean ok = available.test(option);
            int textX = getX() + 5;
            if (icon != null) {
                String art = icon.apply(option);
                if (art != null) {
                    SpellIcons.draw(g, art, getX() + 3, rowY + 1, 16);
                    // Darkens the icon of an unavailable option.
                    if (!ok) g.fill(getX() + 3, rowY + 1, getX() + 19, rowY + 17, 0xA00F0C17);
                }
                // The text column moves past the icon slot even when art is null, so names stay
                // aligned.
                textX = getX() + 23;
            }
            Component badgeText = badge.apply(option);
            // Badge width plus 4 pixels of padding; the name below is truncated to leave that
            // space.
            int badgeW = badgeText == null ? 0 : font.width(badgeText) + 4;

            String name = font.plainSubstrByWidth(label.apply(option).getString(),
                    listRight - textX - badgeW - 2);
            int color = ok ? (over ? WorkshopTheme.GOLD_BRIGHT : WorkshopTheme.TEXT)
                           : WorkshopTheme.LOCKED;
            g.drawString(font, name, textX, rowY + (row - 8) / 2, color);
            if (badgeText != null) {
                g.drawString(font, badgeText, listRight - badgeW, rowY + (row - 8) / 2,
                        0xFFFFFFFF);
            }
            if (over) hoveredValue = option;
        }
        if (scrolling) {
            int trackH = visibleRows * row;
            // Thumb length is proportional to the share of rows shown, with a minimum of 8; e.g. 8
            // rows of 16 pixels (track 128) over 32 values gives 128*8/32 = 32.
            int thumbH = Math.max(8, trackH * visibleRows / values.size());
            // maxScroll() is positive whenever this branch runs, so the division is defined;
            // scroll at maxScroll puts the thumb at the bottom.
            int thumbY = popupY + 1 + (trackH - thumbH) * scroll / maxScroll();
            g.fill(getX() + width - 4, popupY + 1, getX() + width - 1,
                    popupY + 1 + trackH, 0xFF07060C);
            g.fill(getX() + width - 4, thumbY, getX() + width - 1, thumbY + thumbH,
                    WorkshopTheme.GOLD_DIM);
        }
        if (hoveredValue != null) {
            java.util.List<net.minecraft.util.FormattedCharSequence> tip = new ArrayList<>();
            tip.add(label.apply(hoveredValue).copy()
                    .withStyle(ChatFormatting.GOLD).getVisualOrderText());
            Component desc = describe.apply(hoveredValue);
            if (desc != null) {
                tip.addAll(font.split(desc.copy().withStyle(ChatFormatting.GRAY), 190));
            }
            if (!available.test(hoveredValue)) {
                tip.addAll(font.split(lockedTooltip.apply(hoveredValue)
                        .copy().withStyle(ChatFormatting.RED), 190));
            }
            // A tooltip holding only the name would repeat the row text, so it appears only with a
            // description or a lock reason.
            if (tip.size() > 1 || !available.test(hoveredValue)) {
                g.renderTooltip(font, tip, mouseX, mouseY);
            }
        }
        g.pose().popPose();
    }

    /**
     * Click routing while open: true when the list consumed the click (picked
     * a row, jumped the scrollbar or dismissed); rows drawn per {@link #renderMenu}.
     */
    public boolean menuClick(double mouseX, double mouseY) {
        if (!open) return false;
        boolean scrolling = maxScroll() > 0;
        int listRight = getX() + width - (scrolling ? 5 : 1);
        // The band covers the visible row slots only, not the 1-pixel borders.
        boolean inList = mouseY >= popupY + 1 && mouseY < popupY + 1 + visibleRows * row;
        if (inList && mouseX >= getX() && mouseX < listRight) {
            // Example: popupY 40, row 16, mouseY 75, scroll 2 gives (75-41)/16 = 2, so index 4. A
            // click on an empty slot picks nothing and leaves the list open.
            int index = scroll + (int) ((mouseY - popupY - 1) / row);
            if (index < values.size()) {
                choose(values.get(index));
            }
        } else if (inList && mouseX >= listRight && mouseX < getX() + width) {
            double t = (mouseY - popupY - 1) / Math.max(1, visibleRows * row);
            scroll = Math.max(0, Math.min(maxScroll(),
                    (int) Math.round(t * maxScroll())));
        } else {
            // A click outside closes the list and is still reported as consumed, so it does not
            // also act on what lies under it.
            open = false;
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!open) {
            // While closed, the usual button keys apply, including the ones that press it and open
            // the list.
            return super.keyPressed(keyCode, scanCode, modifiers);
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            open = false;
            return true;
        }
        if (values.isEmpty()) {
            open = false;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_DOWN) {
            int dir = keyCode == GLFW.GLFW_KEY_UP ? -1 : 1;
            // floorMod wraps around, so Up on the first row goes to the last row.
            highlighted = Math.floorMod(highlighted + dir, values.size());
            reveal(highlighted);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_SPACE) {
            // The index is clamped into range; Enter on a locked option does nothing, because
            // choose rejects it.
            choose(values.get(Math.max(0, Math.min(values.size() - 1, highlighted))));
            return true;
        }
        // Other keys are left to the screen.
        return false;
    }
}
