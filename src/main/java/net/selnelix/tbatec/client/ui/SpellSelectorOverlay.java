/*
 * Draws the spell loadout HUD. `render` checks visibility and places the panel at the bottom right
 * of the screen. `renderPanel` then draws up to five rows around the selected spell into a shared
 * offscreen `TextureTarget`, and copies three horizontal bands of it back to the main target,
 * fading the outer two. The target is a static field that `ensureTarget` creates and resizes and
 * `close` frees. `composite` relies on `renderPanel` having already set the shader and bound the
 * target's texture. Per-row state (cooldown, toggle, gather progress and mana cost) comes from
 * `ClientSpellData`.
 */
package net.selnelix.tbatec.client.ui;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.selnelix.tbatec.client.origin.ClientOrigin;
import net.selnelix.tbatec.data.client.ClientData;
import net.selnelix.tbatec.data.client.ClientSpellData;
import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/** HUD overlay showing the spell loadout as a scrolling column around the selected spell. The rows are
 *  drawn into an offscreen target and composited back with faded top and bottom edges. */
public final class SpellSelectorOverlay {
    public static final ResourceLocation COOLDOWN_ATLAS = ResourceLocation.fromNamespaceAndPath(
            "tbatec", "textures/gui/cooldown_bay.png");

    private static final int OUTLINE_COLOR = 0xfff0c85a;
    private static final int SHADOW_COLOR = 0xffd5d8df;  /* unselected names: light grey holds up on the dark panels */

    private static TextureTarget target;

    public static void render(GuiGraphics graphics) {
        final Minecraft mc = Minecraft.getInstance();
        // Hidden while a screen is open or the GUI is toggled off, so the offscreen pass never
        // runs behind menus.
        if (mc.player == null || mc.options.hideGui || mc.player.isSpectator() || mc.screen != null) {
            return;
        }
        if (ClientSpellData.getLoadout().isEmpty() || !ClientOrigin.hasCore()) {
            return;
        }
        final int screenWidth = graphics.guiWidth();
        final int screenHeight = graphics.guiHeight();
        final int width = panelWidth(screenWidth);
        // The panel's right edge sits 8 px inside the screen edge.
        final int left = screenWidth - width - 8;
        final int top = anchorY(screenHeight);
        SpellSelectorOverlay.renderPanel(graphics, left, top, width, ClientSpellData.getScrollOffset());
        renderPreset(graphics, left, top);
    }

    private static void renderPreset(GuiGraphics graphics, int left, int top) {
        int filledPresets = 0;
        for (int preset = 0; preset < 3; preset++) {
            // Counts presets 0 to 2 that hold at least one spell; empty presets don't count as
            // switchable.
            filledPresets += ClientSpellData.getPresetSize(preset) > 0 ? 1 : 0;
        }
        // the preset name is only shown when there is more than one preset to switch between
        if (filledPresets > 1) {
            Minecraft mc = Minecraft.getInstance();
            String name = ClientSpellData.presetName(ClientSpellData.getPreset());
            // Centres the name on x = left + 11, the middle of the 22 px icon column, 40 px above
            // the selected row.
            graphics.drawString(mc.font, name,
                    left + 11 - mc.font.width(name) / 2, top - 40, OUTLINE_COLOR, true);
        }
    }

    /** Width of the panel: icon and padding plus the widest spell name, capped to a quarter of the screen. */
    public static int panelWidth(int screenWidth) {
        // Measures every loadout name with the current font; an empty loadout gives 0, so the
        // width becomes 37.
        int widest = ClientSpellData.getLoadout().stream()
                .mapToInt(data -> Minecraft.getInstance().font.width(data.getName()))
                .max().orElse(0);
        // Only the name part is capped, at the smaller of 90 and a quarter of the screen; 37
        // covers the icon and gaps. Example: screenWidth 320 and widest 100 give 37 + min(100, 80)
        // = 117.
        return 37 + Math.min(widest, Math.min(90, screenWidth / 4));
    }

    public static int anchorY(int screenHeight) {
        // The floor of 28 keeps room above the selected row for the faded row drawn 27 px higher.
        return Math.max(28, screenHeight - 64);
    }

    /* --- the rolodex ------------------------------------------------------- */

    public static int manaCostColor(final SpellData spell) {
        final SpellData data = ClientSpellData.createEffective(spell);
        // Held spells are checked against one tick's drain (manaPerSecond / 20) rather than their
        // cast cost. Example: 40 per second needs only 2 mana.
        float toggleCost = ClientSpellData.isHeld(spell) ? data.getManaPerSecond() / 20f : data.getCost();
        // A toggled spell always shows white, because turning it off costs nothing; otherwise red
        // means the current mana falls short.
        return ClientSpellData.isToggled(spell) || ClientData.getCurrentMana() >= toggleCost ? 0xffffffff : 0xffff5555;
    }

    public static void renderPanel(GuiGraphics graphics, int left, int anchorY, int innerWidth,
            float smoothScroll) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || ClientSpellData.getLoadout().isEmpty()) {
            return;
        }
        int selected = ClientSpellData.getSelectedIndex();
        int count = ClientSpellData.getLoadout().size();
        // Flushes GUI draws still queued for the main target before the write target is switched,
        // so they don't land in the offscreen buffer.
        graphics.flush();
        ensureTarget(mc);
        // Clears to the transparent colour set in `ensureTarget`, so pixels outside the rows add
        // nothing when composited.
        target.clear(Minecraft.ON_OSX);
        target.bindWrite(false);
        try {
            if (count == 1) {
                row(graphics, ClientSpellData.getSelectedSpell(), left, anchorY, innerWidth, true);
            } else {
                for (int depth = -2; depth <= 2; depth++) {
                    // Each row is 27 px apart, shifted by the fractional `smoothScroll` so the
                    // column glides between selections.
                    int y = Math.round(27 * depth + smoothScroll);
                    // 729 is 27², so the indent grows with the square of the offset. Example: y =
                    // ±27 gives 10 px, and y = ±54 gives 40 px, curving the column like a wheel.
                    int indent = Math.round(10f * (y * y) / 729f);
                    // `floorMod` wraps negative offsets. Example: selected 0, count 3 and depth -2
                    // give index 1.
                    int index = Math.floorMod(selected + depth, count);
                    // Width is kept at least 26 so the icon still fits when the indent eats the
                    // name space. Non-centre rows drop 2 px to separate them from the selected
                    // one.
                    row(graphics, ClientSpellData.getLoadout().get(index), left + indent, anchorY + y + (depth == 0 ? 0 : 2), Math.max(26, innerWidth - indent), depth == 0);
                }
            }
            graphics.flush();
        } finally {
            // Rebinds the main target even if drawing throws, or every later HUD draw would go
            // offscreen.
            mc.getMainRenderTarget().bindWrite(false);
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        try {
            RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
            RenderSystem.setShaderTexture(0, target.getColorTextureId());
            if (count > 1) {
                // The band above covers the row at depth -1 and fades from transparent at its top
                // to opaque. Rows further out are drawn offscreen but only show where scrolling
                // moves them into a band.
                composite(graphics, left - 1, anchorY - 27, innerWidth + 2, 26, 0, 255);
            }
            // The selected row's band is a pixel larger on each side so the 1 px outline around
            // its icon is included.
            composite(graphics, left - 1, anchorY - 1, innerWidth + 2, 28, 255, 255);
            if (count > 1) {
                // The band below runs from opaque to transparent, covering the row at depth +1.
                composite(graphics, left - 1, anchorY + 27, innerWidth + 2, 27, 255, 0);
            }
        } finally {
            // Restores the depth and blend state and the shader colour so later HUD elements
            // aren't drawn blended or without depth.
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.disableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(1, 1, 1, 1);
        }
    }

    /** Releases the offscreen target. */
    public static void close() {
        if (target != null) {
            target.destroyBuffers();
            target = null;
        }
    }

    private static void row(GuiGraphics graphics, SpellData spell, int left, int anchorY, int innerWidth,
            boolean current) {
        Minecraft mc = Minecraft.getInstance();
        int octagonSize = 22;
        long cooldownLeft = ClientSpellData.getCooldown(spell);
        graphics.pose().pushPose();
        graphics.pose().translate(left, anchorY, 0);

        if (current) {
            graphics.renderOutline(-1, -1, octagonSize + 2, octagonSize + 2, OUTLINE_COLOR);
        }
        // Each 22 px cooldown frame is stacked vertically in a 66 × 308 atlas, and
        // `getCooldownFrame` picks the row (v = frame × 22).
        graphics.blit(COOLDOWN_ATLAS, 0, 0, 0, ClientSpellData.getCooldownFrame(spell) * octagonSize,
                octagonSize, octagonSize, octagonSize * 3, octagonSize * 14);
        SpellIcons.render(graphics, spell, 3, 3);

        /* toggled: hollow yellow frame */
        if (ClientSpellData.isToggled(spell)) {
            int hooked = 0xffffff55;
            // Four 1 px strips form a hollow square from 1 to 21 inside the icon.
            graphics.fill(RenderType.guiOverlay(), 1, 1, octagonSize - 1, 2, hooked);
            graphics.fill(RenderType.guiOverlay(), 1, octagonSize - 2, octagonSize - 1, octagonSize - 1, hooked);
            graphics.fill(RenderType.guiOverlay(), 1, 2, 2, octagonSize - 2, hooked);
            graphics.fill(RenderType.guiOverlay(), octagonSize - 2, 2, octagonSize - 1, octagonSize - 2, hooked);
        }
        if (cooldownLeft > 0) {
            // `Math.max(1, …)` avoids dividing by zero for spells with no cooldown. Example: 30
            // left of 60 gives an 8 px fill rising from the icon's bottom edge (y 11 to 19).
            int remainder = (int) (16 * Math.min(1, (double) cooldownLeft / Math.max(1, spell.getCooldown())));
            graphics.fill(RenderType.guiOverlay(), 3, 19 - remainder, 19, 19, 0x80ffffff);
        }
        /* translucent blue fill and bar that climb with the gather progress */
        float charge = ClientSpellData.gatherProgress(spell, mc.getTimer().getGameTimeDeltaPartialTick(false));
        // A negative progress means the spell isn't gathering, so nothing is drawn.
        if (charge >= 0) {
            int filled = Math.round(16 * charge);
            graphics.fill(RenderType.guiOverlay(), 3, 19 - filled, 19, 19, 0x7090d8ff);
            // The thin bar under the icon (y 22 to 23) grows to 20 px at full charge.
            graphics.fill(RenderType.guiOverlay(), 1, 22, 1 + Math.round(20 * charge), 23, 0xffa8dcff);
        }
        // Popped before the text, because the cost and name use absolute coordinates built from
        // `left` and `anchorY`.
        graphics.pose().popPose();

        /* selected slot shows its mana cost over the icon */
        if (current) {
            graphics.pose().pushPose();
            try {
                // z 300 lifts the cost above the icon items drawn in the row.
                graphics.pose().translate(0, 0, 300);
                final String costString = Integer.toString(ClientSpellData.createEffective(spell).getCost());
                // Right-aligned 2 px inside the icon's right edge, 9 px above its bottom.
                graphics.drawString(mc.font, costString, left + octagonSize - 2 - mc.font.width(costString),
                        anchorY + octagonSize - 9, SpellSelectorOverlay.manaCostColor(spell), true);
            } finally {
                graphics.pose().popPose();
            }
        }
        // Truncates the name to the space right of the icon, minus 6 px of gap. The floor of 0
        // keeps the width from going negative.
        String name = mc.font.plainSubstrByWidth(spell.getName(),
                Math.max(0, innerWidth - octagonSize - 6));
        // Text starts 5 px after the icon and is centred vertically: (22 - 8) / 2 = 7.
        graphics.drawString(mc.font, name, left + octagonSize + 5, anchorY + (octagonSize - 8) / 2,
                current ? 0xffffffff : SHADOW_COLOR);
    }

    private static void composite(GuiGraphics graphics, int x, int y, int regionWidth, int regionHeight,
            int topAlpha,
            int bottomAlpha) {
        double scale = Minecraft.getInstance().getWindow().getGuiScale();
        // The target is in window pixels, so GUI coordinates are multiplied by the GUI scale.
        // Example: x = 100, scale 2 and width 1920 give u = 200 / 1920 ≈ 0.104.
        float u1 = (float) (x * scale / target.width);
        float u2 = (float) ((x + regionWidth) * scale / target.width);
        // V is flipped because framebuffer textures have their origin at the bottom left.
        float v1 = 1 - (float) (y * scale / target.height);
        float v2 = 1 - (float) ((y + regionHeight) * scale / target.height);
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_TEX_COLOR);
        Matrix4f matrix = graphics.pose().last().pose();
        // Top vertices carry `topAlpha` and bottom ones `bottomAlpha`, so the alpha interpolates
        // vertically into the fade.
        buffer.addVertex(matrix, x, y, 0).setUv(u1, v1).setColor(255, 255, 255, topAlpha);
        buffer.addVertex(matrix, x, y + regionHeight, 0).setUv(u1, v2).setColor(255, 255, 255, bottomAlpha);
        buffer.addVertex(matrix, x + regionWidth, y + regionHeight, 0).setUv(u2, v2)
                .setColor(255, 255, 255, bottomAlpha);
        buffer.addVertex(matrix, x + regionWidth, y, 0).setUv(u2, v1).setColor(255, 255, 255, topAlpha);
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    private static void ensureTarget(Minecraft mc) {
        // Sized to the window framebuffer, not the GUI-scaled size, to match the pixels of the
        // main target.
        int width = mc.getWindow().getWidth();
        int height = mc.getWindow().getHeight();
        if (target == null) {
            target = new TextureTarget(width, height, true, Minecraft.ON_OSX);
            target.setClearColor(0, 0, 0, 0);
        } else if (target.width != width || target.height != height) {
            // Resizes in place when the window size changes; `composite` divides by these
            // dimensions, so they must match the window.
            target.resize(width, height, Minecraft.ON_OSX);
        }
    }
}
