package net.selnelix.tbatec.client.wraith;

import com.mojang.blaze3d.systems.RenderSystem;

import net.selnelix.tbatec.client.ModKeybinds;
import net.selnelix.tbatec.client.fx.world.ScreenFx;
import net.selnelix.tbatec.wraith.WraithProjection;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The Wraith's HUD overlay: the world-weight overlay (falling dark streaks, and the creeping-dark
 * frames when the post shader is unavailable), the projection readout, and the ability bar.
 *
 * Everything is drawn with vanilla {@code blit} and {@code fill}.
 */
final class WraithHud {
    private WraithHud() {}

    private static final ResourceLocation PRESSURE = ResourceLocation.fromNamespaceAndPath("tbatec", "textures/gui/wraith/pressure.png");
    private static final ResourceLocation PROJECTION = ResourceLocation.fromNamespaceAndPath("tbatec", "textures/gui/wraith/projection.png");
    private static final ResourceLocation SONIDO = ResourceLocation.fromNamespaceAndPath("tbatec", "textures/gui/wraith/sonido.png");
    private static final ResourceLocation LEAP = ResourceLocation.fromNamespaceAndPath("tbatec", "textures/gui/wraith/leap.png");

    private static final int DARK_FRAMES = 6;
    private static final ResourceLocation[] DARK = new ResourceLocation[DARK_FRAMES];

    static {
        for (int i = 0; i < DARK_FRAMES; i++) {
            DARK[i] = ResourceLocation.fromNamespaceAndPath("tbatec", "textures/gui/wraith/creeping_dark_" + i + ".png");
        }
    }

    private static final int OUT = 0xFF07060C;
    private static final int BEVEL = 0xFF231D31;
    private static final int WELL = 0xFF0D0B15;
    private static final int BRASS = 0xFFD8B25A;
    private static final int BRASS_D = 0xFF5C4520;
    private static final int VIOLET = 0xFFB89CFF;

    private static final int LINES = 46;

    // ── World overlay, projection readout and ability bar ──

    static void render(GuiGraphics graphics, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.options.hideGui) {
            return;
        }
        int w = graphics.guiWidth(), h = graphics.guiHeight();
        // Adding partialTick keeps every animation below smooth between ticks instead of stepping
        // 20 times a second.
        float lifetime = player.tickCount + partialTick;
        float weight = WraithClient.weight();

        // World weight: without the post shader the creeping frames stand in for it; the
        // falling streaks are drawn either way.
        if (weight > 0.02f) {
            // The creeping frames only stand in when the post shader is unavailable. Drawing them
            // as well would double the darkening.
            if (!ScreenFx.postAvailable()) {
                creeping(graphics, w, h, lifetime, 0.85f * weight);
            }
            gravity(graphics, w, h, lifetime, weight);
        }

        // The world weight above is drawn for any player. Everything from here on is for a Wraith
        // that is not spectating.
        if (!WraithClient.isWraith(player) || player.isSpectator()) return;

        // Projection readout.
        if (WraithCamera.detached()) {
            // Full strength while projecting, half while the camera is otherwise detached.
            creeping(graphics, w, h, lifetime, WraithCamera.active() ? 1.0f : 0.5f);

            if (WraithCamera.active()) {
                Font font = mc.font;
                double dist = WraithCamera.position().distanceTo(player.getEyePosition(partialTick));
                graphics.drawCenteredString(font, Component.translatable("hud.tbatec.wraith.projecting",
                        Mth.floor(dist), 48,
                        ModKeybinds.wraithProjectionKey.getTranslatedKeyMessage())
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC),
                        w / 2, 12, 0xFFFFFF);
                // The tether: distance out of the 48-block range, brass past 90%.
                int barW = 120, barX = w / 2 - barW / 2, barY = 25;
                graphics.fill(barX - 1, barY, barX + barW + 1, barY + 3, OUT);
                // Fraction of the tether used. For example, 36 blocks out of 48 gives a bar 90 of
                // 120 pixels long.
                double fill = Mth.clamp(dist / WraithProjection.RANGE, 0.0, 1.0);
                // 43.2 is 90% of the 48-block range. If the range changes, change this threshold
                // with it.
                int colour = dist > 43.2 ? BRASS : VIOLET;
                graphics.fill(barX, barY + 1, barX + (int) (barW * fill), barY + 2, colour);
            }
        }

        // Leap charge meter.
        WraithLeapClient.render(graphics, w, h);

        // Step impact flash.
        WraithImpact.render(graphics, partialTick);

        // The leap meter and the impact flash above still draw while a screen is open. Only the
        // bar is hidden.
        if (mc.screen != null) return; // no ability bar while a screen is open

        // The bar: four slots in the bottom-left corner.
        int barX = 10;
        int barY = h - 38;
        int pressureCd = WraithClient.pressureLeft();
        int projectionCd = WraithClient.cooldownLeft();
        // Pressure slot. While pressureLeft is positive it counts as held, with pressureLeft/400
        // as its charge bar. Otherwise the projection cooldown (out of 1200) covers it. For
        // example, pressureCd 200 gives a half bar and the tag "10s".
        slot(graphics, mc.font, barX, barY, PRESSURE, pressureCd > 0,
                pressureCd > 0 ? pressureCd / 400.0f : 0f,
                pressureCd <= 0 && projectionCd > 0 ? projectionCd / 1200.0f : 0f,
                pressureCd > 0 ? seconds(pressureCd) : (projectionCd > 0 ? seconds(projectionCd) : null),
                ModKeybinds.wraithPressureKey.getTranslatedKeyMessage(), player.tickCount);
        slot(graphics, mc.font, barX + 30, barY, PROJECTION, WraithCamera.active(),
                WraithCamera.active() ? 1f : 0f, 0f, null,
                ModKeybinds.wraithProjectionKey.getTranslatedKeyMessage(), player.tickCount);
        int stepCd = WraithClient.stepLeft();
        // The step's cooldown, shown as a cover only.
        slot(graphics, mc.font, barX + 60, barY, SONIDO, false, 0f,
                stepCd > 0 ? stepCd / 24.0f : 0f, null,
                ModKeybinds.wraithSonidoKey.getTranslatedKeyMessage(), player.tickCount);
        // The leap is a toggle: when off, its slot is fully covered and stamped "off".
        // Its charge is shown separately (WraithLeapClient.render).
        boolean leapOn = WraithLeapClient.enabled();
        slot(graphics, mc.font, barX + 90, barY, LEAP, false, 0f,
                leapOn ? 0f : 1f, leapOn ? null : "off",
                ModKeybinds.wraithLeapKey.getTranslatedKeyMessage(), player.tickCount);
    }

    private static String seconds(int ticks) {
        // Rounds up to whole seconds, so a cooldown never reads "0s" while still running. For
        // example, 1 tick gives "1s", 20 gives "1s" and 21 gives "2s".
        return ((ticks + 19) / 20) + "s";
    }

    // ── World weight ───────────────────────────────────────

    /**
     * A dark haze over the top of the screen that pulses once per second, and dark streaks
     * falling down the screen; their count and opacity grow with the weight.
     */
    private static void gravity(GuiGraphics graphics, int w, int h, float lifetime, float weight) {
        float k = Mth.clamp(weight, 0, 1);
        // The beat: a quick rise and fade, then nothing until the next second.
        float beat = lifetime / 20f;
        float phase = beat - Mth.floor(beat);
        // Zero at the start of each second, peaks at about 0.68 near phase 0.045 (roughly one tick
        // in), and is down to about 0.05 by phase 0.5.
        float flash = (float) (Math.exp(-phase * 6.0) * (1.0 - Math.exp(-phase * 50.0)));
        // The haze, down to 42% of the screen height.
        int horizon = (int) (h * 0.42f), top = 0x040308;
        // Only the top colour carries alpha, so the haze fades to transparent at the horizon. At k
        // = 1 with no flash the top alpha is 255 × 0.28 ≈ 71.
        graphics.fillGradient(0, 0, w, horizon,
                (int) (255 * k * (0.28f + 0.22f * flash)) << 24 | 0x040308, top);

        // The falls: count and opacity follow the weight, brightness the beat.
        int n = (int) (LINES * (0.3f + 0.7f * k));
        for (int i = 0; i < n; i++) {
            float speed = (0.2f + 0.16f * hash(i, 2)) * (0.85f + 0.3f * k);
            float reach = h * (0.2f + 0.35f * hash(i, 3));
            float span = h + reach;
            // The hash offset desynchronises the streaks. Wrapping on h + reach lets a streak's
            // tail leave the bottom before its head reappears at the top.
            float travel = lifetime * speed * h + hash(i, 4) * span * 7f;
            int cycle = Mth.floor(travel / span);
            float head = travel - cycle * span;
            // The key changes with every cycle, so each new fall of streak i gets a fresh x,
            // opacity and width.
            int key = i * 7919 + cycle;
            float x = hash(key, 5) * w;
            // Stronger toward the left and right edges.
            float low = Math.abs(x / w - 0.5f) * 2f;
            int alpha = Mth.clamp((int) (255 * (k
                    * (0.35f + 0.45f * hash(key, 6)) * (0.6f + 0.4f * low) * (0.85f + 0.4f * flash))), 0, 255);
            // Streaks this faint are skipped rather than drawn.
            if (alpha < 3) continue;
            int width = hash(key, 7) > 0.5f ? 2 : 1;
            int color = alpha << 24;
            int lx = (int) x;
            graphics.fillGradient(lx, (int) (head - reach), lx + width,
                    (int) head, 0x00000000, color);
            // The solid 3px tip.
            graphics.fill(lx, (int) head - 3, lx + width, (int) head, color);
        }
    }

    /** Integer-hashed [0,1] — stable across frames. */
    private static float hash(int a, int b) {
        // The int multiplications may overflow and wrap, which only scrambles the bits further.
        // The low 24 bits are scaled to [0, 1], with both ends included.
        int h = a * 374761393 + b * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        return ((h ^ (h >>> 16)) & 0xFFFFFF) / 16777215f;
    }

    // ── Creeping dark and slots ────────────────

    /**
     * The creeping dark: six frames cross-faded in a slow loop, with a gentle breathing on the
     * overall strength.
     */
    private static void creeping(GuiGraphics graphics, int w, int h, float lifetime, float strength) {
        float cycle = lifetime / 14f;                 // ~0.7 s per dark frame
        // lifetime is never negative, so frame stays in 0..5. For example, lifetime 100 gives
        // cycle 7.14, frame 1, next 2 and blend 0.14.
        int frame = Mth.floor(cycle) % DARK_FRAMES;
        int next = (frame + 1) % DARK_FRAMES;
        float blend = cycle - Mth.floor(cycle);
        float smooth = blend * blend * (3f - 2f * blend); // smoothstep between frames
        // The breathing moves the strength by ±10% over a period of about 126 ticks.
        float a = Mth.clamp(strength * (0.9f + 0.1f * Mth.sin(lifetime * 0.05f)), 0f, 1f);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(false); // no depth writes for the overlay
        graphics.setColor(1f, 1f, 1f, a * (1f - smooth));
        // The 256×144 frame is stretched over the whole screen.
        graphics.blit(DARK[frame], 0, 0, w, h, 0, 0, 256, 144, 256, 144);
        graphics.setColor(1f, 1f, 1f, a * smooth);
        graphics.blit(DARK[next], 0, 0, w, h, 0, 0, 256, 144, 256, 144);
        // Reset the colour, otherwise every later draw this frame would inherit the last alpha.
        graphics.setColor(1f, 1f, 1f, 1f);
        RenderSystem.depthMask(true);
    }

    /**
     * An ability slot: a 26px bevelled frame (brass while held) around a dark well with a 16px
     * icon, and a violet glow that breathes while held. {@code cooldown} lays a grey cover over
     * the well from the top. {@code charge} is a violet bar under the slot while held.
     * {@code tag} is a stamp in the bottom-right corner: a timer ("17s") or "off" (the leap).
     * Without a tag, a slot that is not held shows its key name.
     */
    private static void slot(GuiGraphics graphics, Font font, int x, int y, ResourceLocation icon,
                             boolean held, float charge, float cooldown, String tag, Component name, int tick) {
        final int s = 26;
        // Frame: backplate, bevel lines, well fill.
        graphics.fill(x, y, x + s, y + s, OUT);
        int bevel = held ? BRASS : BEVEL;
        graphics.fill(x + 1, y + 1, x + s - 1, y + 2, bevel);
        graphics.fill(x + 1, y + 1, x + 2, y + s - 1, bevel);
        graphics.fill(x + 1, y + s - 2, x + s - 1, y + s - 1, held ? BRASS_D : OUT);
        graphics.fill(x + s - 2, y + 1, x + s - 1, y + s - 1, held ? BRASS_D : OUT);
        graphics.fill(x + 2, y + 2, x + s - 2, y + s - 2, WELL);
        if (held) { // a soft breathing violet glow
            // Alpha swings between 20 and 100.
            int breathe = (int) (60 + 40 * Mth.sin(tick * 0.25f));
            graphics.fill(x + 2, y + 2, x + s - 2, y + s - 2, breathe << 24 | 0x6A4FB0);
        }

        // Content on top.
        RenderSystem.enableBlend();
        graphics.blit(icon, x + 5, y + 5, 0, 0, 16, 16, 16, 16);
        if (cooldown > 0f) { // cooldown cover, shrinking from the top
            // The cover starts at y + 2 + cover and runs to the bottom of the well. With cooldown
            // 1 the 22px well is fully covered; with 0.25, cover is 16 and only the bottom 6px are
            // grey.
            int inner = s - 4, cover = (int) (inner * (1f - cooldown));
            graphics.fill(x + 2, y + 2 + cover, x + s - 2, y + s - 2, 0xB0000000);
        }
        if (held && charge > 0f) { // charge bar under the slot
            int bar = (int) ((s - 4) * charge);
            graphics.fill(x + 2, y + s + 1, x + 2 + bar, y + s + 3, VIOLET);
        }
        if (tag != null) { // the stamp in the slot's corner
            // Right-aligned 1px inside the frame, sitting on its bottom edge.
            graphics.drawString(font, tag, x + s - font.width(tag) - 1, y + s - 9, held ? 0xFFFFE9A6 : 0xFFB0A8C0, true);
        } else if (!held) { // key name
            graphics.drawString(font, name, x + 2, y + 2, 0xFF9C90AE, true);
        }
    }
}
