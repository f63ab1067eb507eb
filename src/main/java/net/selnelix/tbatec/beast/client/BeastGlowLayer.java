/*
 * Registered on BeastGeoRenderer, this layer reads that renderer's static ghost flag and dissolve
 * value, then redraws the already posed model with the beast's glow texture as a second pass.
 */
package net.selnelix.tbatec.beast.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nullable;

import net.selnelix.tbatec.beast.ManaBeast;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Draws the beast's glow texture at full brightness with a pulsing alpha,
 * fading out with the death dissolve.
 */
public class BeastGlowLayer extends GeoRenderLayer<ManaBeast> {
    /** Packed light value for full brightness. */
    private static final int FULL_BRIGHT = 0xF000F0;

    private final BeastGeoRenderer renderer;

    public BeastGlowLayer(BeastGeoRenderer renderer) {
        super(renderer);
        this.renderer = renderer;
    }

    @Override
    public void render(PoseStack poseStack, ManaBeast beast, BakedGeoModel model,
                       @Nullable RenderType renderType, MultiBufferSource bufferSource,
                       @Nullable VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        // ghost is static and shared with the renderer, so any ghost fade above zero drops the
        // glow.
        if (beast.isInvisible() || BeastGeoRenderer.ghost > 0f) return;
        ResourceLocation glow = renderer.beastModel().glowTexture(beast);
        if (glow == null) return;
        float dissolve = BeastGeoRenderer.dissolve(beast, partialTick);
        RenderType glowType = dissolve > 0f
                ? net.selnelix.tbatec.beast.client.BeastRenderTypes.dissolve(glow)
                : RenderType.entityTranslucentEmissive(glow);
        // The sine puts pulse between 0.64 and 1.0, so alpha runs from 163 to 255; adding the
        // entity id shifts each beast's phase.
        float pulse = dissolve > 0f ? 1f
                : 0.82f + 0.18f * Mth.sin((beast.tickCount + partialTick) * 0.09f + beast.getId());
        // During the dissolve, alpha follows 1 minus dissolve, e.g. 0.5 gives 128, and never drops
        // below 1.
        int glowAlpha = dissolve > 0f
                ? Mth.clamp(Math.round((1f - dissolve) * 255f), 1, 255)
                : Math.round(pulse * 255f);
        // Alpha sits in the top byte with white RGB, leaving the glow texture's colours untinted.
        int color = (glowAlpha << 24) | 0x00FFFFFF;
        getRenderer().reRender(model, poseStack, bufferSource, beast,
                glowType, bufferSource.getBuffer(glowType), partialTick,
                FULL_BRIGHT, OverlayTexture.NO_OVERLAY, color);
    }
}
