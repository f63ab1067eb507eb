/*
 * A themed slider that maps a float range min..max onto the base slider's 0..1 position, or onto
 * min..scaleMax once nextCap has raised the scale. The stretch above max is drawn as a hatched
 * zone the knob cannot enter. If max is not greater than min, the slider is disabled for good: its
 * position stays 0, no callback fires and the message reads the label plus "N/A" or the
 * lockedUntil text. Each drag ends in applyValue, which clamps the position to usable(), passes
 * getActual() to the callback and rebuilds the message.
 */
package net.selnelix.tbatec.client.screen.widgets;

import net.selnelix.tbatec.client.screen.WorkshopTheme;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/** Themed slider. Disabled sliders draw dim with "label: N/A". The accent
 *  fills the progress; a "next cap" lets the slider's scale grow past its own
 *  max behind a locked hatched zone. */
public class StatSlider extends net.minecraft.client.gui.components.AbstractSliderButton {
    /**
     * Fixed widget height; the constructor takes no height.
     */
    public static final int HEIGHT = 12;
    private final String label;
    private final float min;
    private final float max;
    private final java.util.function.DoubleConsumer onChange;
    private int accent = WorkshopTheme.GOLD;
    /**
     * Top of the drawn scale; it equals max unless nextCap raised it.
     */
    private float scaleMax;
    private net.minecraft.network.chat.Component lockedUntil;
    /**
     * Set once in the constructor; disabled sliders also start inactive.
     */
    private final boolean enabled;

    public StatSlider(int x, int y, int width, String label, float min, float max,
                      float value, java.util.function.DoubleConsumer onChange) {
        super(x, y, width, HEIGHT, net.minecraft.network.chat.Component.empty(), 0.0);
        this.label = label;
        this.min = min;
        this.max = max;
        this.scaleMax = max;
        this.onChange = onChange;
        // Requiring max > min also keeps the normalisation below from dividing by zero.
        boolean range = max > min;
        this.enabled = range;
        this.active = range;
        // Example: min 0, max 10 and value 2.5 give a position of 0.25; values out of range are
        // pinned to an end.
        this.value = range ? Mth.clamp((value - min) / (max - min), 0.0f, 1.0f) : 0.0;
        updateMessage();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public StatSlider accent(int color) {
        this.accent = color;
        return this;
    }

    /** Extends the slider's scale up to a later cap: the part past the
     *  current max renders as a locked hatched zone. */
    public StatSlider nextCap(float newMax) {
        // The scale only grows, and a cap within 1e-4 of max is ignored. Re-normalising keeps the
        // actual value: min 0, max 10, actual 5 and newMax 20 give a position of 0.25.
        if (enabled && newMax > max + 1e-4f) {
            float kept = getActual();
            this.scaleMax = newMax;
            this.value = (kept - min) / (scaleMax - min);
        }
        return this;
    }

    /** What unlocking this slider takes; replaces the plain "N/A" reason. */
    public StatSlider lockedUntil(net.minecraft.network.chat.Component text) {
        // Enabled sliders ignore this text.
        if (!enabled) {
            this.lockedUntil = text;
            updateMessage();
        }
        return this;
    }

    /** The furthest slider position the base range allows (the rest is the
     *  locked zone behind the cap). */
    private double usable() {
        // Example: min 0, max 10 and scaleMax 20 give 0.5, so the knob stops halfway.
        return scaleMax > max ? (max - min) / (scaleMax - min) : 1.0;
    }

    public float getActual() {
        if (!enabled) return 0.0f;
        // Interpolates over the full drawn scale, then caps the result at max.
        return Math.min(max, Mth.lerp((float) this.value, min, scaleMax));
    }

    @Override
    protected void updateMessage() {
        if (!enabled) {
            var na = lockedUntil != null ? lockedUntil
                    : net.minecraft.network.chat.Component.literal("N/A");
            this.setMessage(net.minecraft.network.chat.Component.literal(label + ": ").append(na));
        } else {
            this.setMessage(net.minecraft.network.chat.Component.literal(
                    label + ": " + String.format(java.util.Locale.US, "%.2f", getActual())));
        }
    }

    @Override
    protected void applyValue() {
        if (enabled) {
            // Pulls the knob back out of the locked zone before the value is reported.
            this.value = Math.min(value, usable());
            this.onChange.accept(getActual());
            this.updateMessage();
        }
    }

    @Override
    public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        Font font = Minecraft.getInstance().font;
        int x = getX(), y = getY();
        g.blitSprite(WorkshopTheme.SLIDER_TRACK, x, y, this.width, this.height);

        boolean live = enabled && active;
        boolean hovered = live && isHoveredOrFocused();
        int innerW = this.width - 4;
        // Fill width over the inner track, which has a 2-pixel inset on each side.
        int fillW = (int) Math.round(value * innerW);
        if (enabled && fillW > 0) {
            // Left end keeps the accent's RGB with alpha 0xA0. The right end halves each channel
            // for a darker tone: accent 0xFFD0A040 gives 0xA0D0A040 on the left and 0xA0685020 on
            // the right.
            int left = accent & 0x00FFFFFF | 0xA0000000;
            int right = (accent >>> 1) & 0x007F7F7F | 0xA0000000;
            g.fillGradient(x + 2, y + 2, x + 2 + fillW, y + this.height - 2, left, right);
        }
        // The locked zone: darkened and striped past the cap, with a cap mark.
        if (enabled && scaleMax > max) {
            // The cap line sits at the usable fraction of the inner width.
            int capX = x + 2 + (int) Math.round(usable() * innerW);
            g.fill(capX, y + 2, x + this.width - 2, y + this.height - 2, 0x90000000);
            // One-pixel light stripes every other column hatch the locked zone.
            for (int sx = capX + 1; sx < x + this.width - 2; sx += 2) {
                g.fill(sx, y + 2, sx + 1, y + this.height - 2, 0x30FFFFFF);
            }
            g.fill(capX, y + 1, capX + 1, y + this.height - 1, WorkshopTheme.GOLD_DIM);
        }
        // The 2-pixel knob is centred on the fill edge and kept inside the track.
        int knobX = Mth.clamp(x + 2 + fillW - 1, x + 1, x + this.width - 3);
        g.fill(knobX, y + 1, knobX + 2, y + this.height - 1,
                live ? (hovered ? WorkshopTheme.GOLD_BRIGHT : WorkshopTheme.GOLD) : WorkshopTheme.LOCKED);
        if (hovered) {
            g.renderOutline(x, y, this.width, this.height, 0x90F4DC8C);
        }

        // Whole numbers drop the trailing ".0".
        String num = (!enabled && lockedUntil != null) ? lockedUntil.getString()
                : String.format(java.util.Locale.ROOT, "%.1f", getActual()).replaceAll("\\.0$", "");
        int numW = font.width(num);
        // The label is truncated to leave room for the number and 14 pixels of padding.
        String labelTrunc = font.plainSubstrByWidth(label, this.width - numW - 14);
        int textY = y + 2;
        g.drawString(font, labelTrunc, x + 5, textY,
                live ? WorkshopTheme.TEXT : WorkshopTheme.LOCKED, true);
        g.drawString(font, num, x + this.width - 5 - numW, textY,
                live ? (hovered ? WorkshopTheme.GOLD_BRIGHT : WorkshopTheme.GOLD) : WorkshopTheme.LOCKED, true);

    }
}
