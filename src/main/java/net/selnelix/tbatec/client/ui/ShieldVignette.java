/*
 * Draws a tinted full-screen overlay for the local player's shield, skipping it when the GUI is
 * hidden, the camera is not in first person or no shield is active. Static fields carry state from
 * one call to the next: lastRemaining detects a drop in shield charge, flash holds the decaying
 * highlight that the drop triggers, and lastFrame measures real time between calls. reset clears
 * all three.
 */
package net.selnelix.tbatec.client.ui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.selnelix.tbatec.data.client.ClientDefenseData;
import net.selnelix.tbatec.spell.DefenseVisual;
import net.selnelix.tbatec.spell.SpellShapes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Full-screen shield overlay: while the local player has an active shield and is in first
 * person, the screen gets a pulsing element-colored frame, and a flash fires whenever the
 * shield loses charge.
 */
public final class ShieldVignette {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("tbatec", "textures/fx/shield_vignette.png");

    /**
     * -1 means there is no previous reading, so the first frame with a shield never flashes.
     */
    private static float lastRemaining = -1;
    private static float flash;
    private static long lastFrame;

    public static void render(GuiGraphics gfx, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.options.hideGui || !mc.options.getCameraType().isFirstPerson()) {
            return;
        }
        DefenseVisual shield = ClientDefenseData.shield(player.getUUID());
        if (shield == null) {
            lastRemaining = -1;
            flash = 0;
            return;
        }
        long now = System.nanoTime();
        // Seconds since the previous call, capped at 0.1 so a stall does not drain the flash at
        // once. It is 0 on the first call after reset.
        float dt = lastFrame == 0 ? 0 : Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;

        // Charge consumed by an absorbed hit -> flash.
        if (lastRemaining >= 0 && shield.remaining() < lastRemaining - 0.001f) {
            flash = 1f;
        }
        lastRemaining = shield.remaining();
        // Flash decays at 2.5 per second, so a full flash is gone after 0.4 s.
        flash = Math.max(0, flash - dt * 2.5f);

        double tick = ClientDefenseData.tick(player.getUUID(), partialTick);
        float fullness = Math.min(1f, shield.opacity(tick) / 0.2f);
        float appear = Math.min(1f, (float) (tick - shield.started()) / 8f);
        // Pulse swings between 0.7 and 1.0, and one full cycle takes about 52 player ticks.
        float pulse = 0.85f + 0.15f * (float) Math.sin(player.tickCount * 0.12f);
        // At full charge, with pulse 1 and appear 1, alpha is 0.12 + 0.33 = 0.45. A fresh flash
        // adds up to 0.45 more, capped at 1.
        float alpha = Math.min(1f, (0.12f + 0.33f * fullness) * pulse * appear + flash * 0.45f);
        if (alpha <= 0.01f) {
            return;
        }

        int color = SpellShapes.getElementColor(shield.element());
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(false);
        // Unpacks the 0xRRGGBB element color into 0..1 channels that tint the texture.
        gfx.setColor(((color >> 16) & 255) / 255f, ((color >> 8) & 255) / 255f, (color & 255) / 255f, alpha);
        int w = gfx.guiWidth(), h = gfx.guiHeight();
        gfx.blit(TEXTURE, 0, 0, w, h, 0f, 0f, 256, 256, 256, 256);
        // Restores the white tint and depth writes so later GUI drawing is not affected.
        gfx.setColor(1, 1, 1, 1);
        RenderSystem.depthMask(true);
    }

    /** Reset when joining/leaving a world so no stale flash leaks across sessions. */
    public static void reset() {
        lastRemaining = -1;
        flash = 0;
        lastFrame = 0;
    }

    private ShieldVignette() {}
}
