package net.selnelix.tbatec.client.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * A full-screen wash timed on the world clock.
 *
 * <p>Shape is a smoothstep in, a hold, a smoothstep out.
 */
public final class GateFade {

    /** Pale white with a touch of blue. */
    private static final int COLOUR = 0x00D8ECFF;

    /**
     * start is -1 while no wash is running; render sets it back to -1 once out + hold + in ticks
     * have passed.
     */
    private static long start = -1L;
    private static int out;
    private static int hold;
    private static int in;

    /** Begin the wash; all durations are in game ticks. */
    public static void start(int fadeOutTicks, int holdTicks, int fadeInTicks) {
        var mc = Minecraft.getInstance();
        if (mc.level == null) return;
        start = mc.level.getGameTime();
        // out and in are at least 1 so the divisions in render never divide by zero; hold may be
        // 0.
        out = Math.max(1, fadeOutTicks);
        hold = Math.max(0, holdTicks);
        in = Math.max(1, fadeInTicks);
    }

    /** Stop and clear any running wash. */
    public static void reset() {
        start = -1L;
    }

    /** Paint the wash over whatever the HUD has already drawn, if the clock wants it. */
    public static void render(GuiGraphics g, float partialTick) {
        var mc = Minecraft.getInstance();
        if (start < 0 || mc.level == null) return;

        // Ticks since start plus the partial tick. It is negative if the game time is earlier than
        // start, which draws nothing.
        float age = (mc.level.getGameTime() - start) + partialTick;
        float a;
        if (age < 0) a = 0;
        else if (age < out) a = age / out;
        else if (age < out + hold) a = 1;
        else if (age < out + hold + in) a = 1 - (age - out - hold) / in;
        else { start = -1; return; }

        // smoothstep reads as "eased" without an easing library
        float s = a * a * (3f - 2f * a);
        // Capped at 235 of 255, so the wash never fully hides the screen; a = 0.5 gives s = 0.5
        // and alpha 117.
        int alpha = (int) (Mth.clamp(s, 0, 1) * 235);
        g.fill(0, 0, g.guiWidth(), g.guiHeight(), (alpha << 24) | COLOUR);
    }

    private GateFade() {}
}
