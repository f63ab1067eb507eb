/*
 * Draws the player's mana orb near the bottom-left of the HUD in three layers: an empty orb from
 * the left half of a 60x30 atlas, a liquid fill from its right half drawn through a custom shader,
 * and a current/max readout. registerShader stores the shader when the shader event loads it, and
 * until then renderFill draws nothing, so only the empty orb and the text appear. onRenderOverlay
 * runs after the GUI is drawn and calls renderOrb, which reads mana, core colour and stage from
 * ClientData every frame.
 */
package net.selnelix.tbatec.client.ui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.client.origin.ClientOrigin;
import net.selnelix.tbatec.data.client.ClientData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

public final class ManaOverlay {
    private static final ResourceLocation MANA_ATLAS =
            ResourceLocation.fromNamespaceAndPath("tbatec", "textures/gui/mana_core.png");

    /**
     * On-screen orb size in GUI pixels; each 30x30 atlas region is stretched to 60, doubling it.
     */
    private static final int ICON_SIZE = 60;

    private static ShaderInstance shader;

    /**
     * The callback replaces the stored shader each time the event fires, so a resource reload
     * leaves renderFill using the fresh instance.
     */
    public static void registerShader(RegisterShadersEvent event) throws IOException {
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        ResourceLocation.fromNamespaceAndPath("tbatec", "mana_orb"),
                        DefaultVertexFormat.POSITION_TEX),
                s -> shader = s);
    }

    public static void onRenderOverlay(RenderGuiEvent.Post event) {
        var mc = Minecraft.getInstance();
        // Hidden GUI, spectator mode or any open screen suppresses the orb.
        if (mc.player == null || mc.options.hideGui || mc.player.isSpectator() || mc.screen != null)
            return;
        if (!ClientOrigin.hasCore()) return;
        // Placed 10 pixels from the left edge and with its bottom edge 10 pixels above the bottom
        // of the screen.
        renderOrb(event.getGuiGraphics(), 10, event.getGuiGraphics().guiHeight() - ICON_SIZE - 10);
    }

    public static void renderOrb(GuiGraphics graphics, int x, int y) {
        float maxMana = ClientData.getMaxMana();
        // A maximum of zero or less draws nothing, which also keeps the later division by maxMana
        // from running on zero.
        if (maxMana <= 0) return;

        graphics.blit(MANA_ATLAS, x, y, ICON_SIZE, ICON_SIZE, 0f, 0f, 30, 30, 60, 30);
        renderFill(graphics, MANA_ATLAS, x, y, ICON_SIZE, 30, 30, 60);

        // Both values are floored, so 12.7 of 40.0 shows as "12/40".
        String text = Mth.floor(ClientData.getCurrentMana()) + "/" + Mth.floor(maxMana);
        graphics.drawString(
                Minecraft.getInstance().font, text,
                x + (ICON_SIZE - Minecraft.getInstance().font.width(text)) / 2, y + ICON_SIZE - 5,
                0xFFFFFFFF, true);
    }

    // u/uWidth select the orb variant inside the atlas; textureWidth is its width
    public static void renderFill(GuiGraphics graphics, ResourceLocation atlas, int x, int y,
                                  int height, int u, int uWidth, int textureWidth) {
        float maxMana = ClientData.getMaxMana();
        if (maxMana <= 0 || shader == null) return;

        // Example: height 60, mana 25 of 40 gives 0.625 * 60 = 37.5, rounded up to 38 pixels; the
        // clamp keeps overfull or negative mana inside the orb.
        int fillHeight = Mth.ceil(height * Mth.clamp(ClientData.getCurrentMana() / maxMana, 0, 1));
        if (fillHeight <= 0) return;

        graphics.flush(); // commit anything batched before drawing directly
        // Example: ORANGE 0xED792D at brightness 1.33 gives red 237/255*1.33 ≈ 1.24, capped to 1,
        // green ≈ 0.63 and blue ≈ 0.23.
        int c = coreColor(ClientData.getColor());
        // the stage sets the brightness, the core colour sets the tint
        float brightness = switch (ClientData.getStage()) {
            case DARK, INITIAL -> 0.67f;
            case SOLID, MID -> 1f;
            case LIGHT, HIGH -> 1.33f;
            case PURE -> 1.5f;
        };
        shader.safeGetUniform("TintColor").set(
                Math.min(1f, ((c >> 16) & 0xFF) / 255f * brightness) ,
                Math.min(1f, ((c >> 8) & 0xFF) / 255f * brightness),
                Math.min(1f, (c & 0xFF) / 255f * brightness));

        // Shader, texture and blend state are saved so the finally block can put them back even if
        // the draw throws.
        var prevShader = RenderSystem.getShader();
        int prevTexture = RenderSystem.getShaderTexture(0);
        boolean blendEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        try {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(() -> shader);
            RenderSystem.setShaderTexture(0, atlas);

            BufferBuilder buffer = Tesselator.getInstance().begin(
                    VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
            Matrix4f matrix = graphics.pose().last().pose();
            // The quad grows upward from the orb's bottom edge.
            float top = y + height - fillHeight;
            // With u 30, uWidth 30 and width 60 this selects 0.5 to 1.0, the right half of the
            // atlas.
            float u0 = (float) u / textureWidth;
            float u1 = (float) (u + uWidth) / textureWidth;
            // The texture is cropped by the same fraction as the quad, so the fill is cut off
            // rather than squashed; 38 of 60 pixels gives topV 22/60 ≈ 0.37.
            float topV = (float) (height - fillHeight) / height;
            buffer.addVertex(matrix, x, top, 0f).setUv(u0, topV);
            buffer.addVertex(matrix, x, y + height, 0f).setUv(u0, 1f);
            // The quad's width also uses height, so the orb is always square.
            buffer.addVertex(matrix, x + height, y + height, 0f).setUv(u1, 1f);
            buffer.addVertex(matrix, x + height, top, 0f).setUv(u1, topV);
            BufferUploader.drawWithShader(buffer.buildOrThrow());
        } finally {
            RenderSystem.setShader(() -> prevShader);
            RenderSystem.setShaderTexture(0, prevTexture);
            // Blending is switched off only if it was off before the call.
            if (!blendEnabled) RenderSystem.disableBlend();
        }
    }

    /**
     * Returns a 24-bit RGB tint with no alpha byte.
     */
    private static int coreColor(ManaCoreData.ManaCoreColor color) {
        return switch (color) {
            case WHITE -> 0xE5E5E5;
            case SILVER -> 0xC0C0C0;
            case YELLOW -> 0xE5CE00;
            case ORANGE -> 0xED792D;
            case RED -> 0xE5362C;
            case BLACK -> 0x444444;
        };
    }
}
