/*
 * Maps the vanilla slider's 0–1 fraction onto an integer in [min, max], reports each change
 * through the callback and labels itself "label: value". When max is not above min the slider is
 * disabled, stays at 0 and reads "N/A".
 */
package net.selnelix.tbatec.client.screen.widgets;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

class IntSlider extends AbstractSliderButton {

    private final String label;
    private final int min;
    private final int max;
    private final IntConsumer onChange;

    public IntSlider(int x, int y, int width, int height, String label, int min, int max, int initial, IntConsumer onChange) {
        super(x, y, width, height, Component.empty(), 0);
        this.label = label;
        this.min = min;
        this.max = max;
        this.onChange = onChange;
        this.active = max > min;
        // Stores the starting position as a fraction: min 0, max 10, initial 15 gives 1.5, clamped
        // to 1.0.
        this.value = active ? Mth.clamp((double) (initial - min) / (max - min), 0.0, 1.0) : 0.0;
        updateMessage();
    }

    /** The current integer value the slider represents within {@code [min, max]}. */
    public int getActual() {
        // Rounds the interpolated value: a fraction of 0.55 over 0–10 gives 5.5, which rounds to
        // 6.
        return active ? Math.round(Mth.lerp((float) this.value, min, max)) : 0;
    }

    @Override
    protected void updateMessage() {
        if (!active) {
            setMessage(Component.literal(label + ": N/A"));
        } else {
            setMessage(Component.literal(label + ": " + getActual()));
        }
    }

    @Override
    protected void applyValue() {
        // A disabled slider never calls the callback.
        if (!active) return;
        onChange.accept(getActual());
        updateMessage();
    }
}
