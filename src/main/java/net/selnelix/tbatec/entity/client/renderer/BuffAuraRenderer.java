/*
 * Draws glowing shells around an entity model, one set for each buff. draw first renders the model
 * into a capture to collect its vertices and normals. For every buff it then computes a fade,
 * picks a palette and texture, and calls emit once per shell layer. emit pushes each captured
 * vertex out along its normal and writes it with scrolling UVs.
 */
package net.selnelix.tbatec.entity.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.selnelix.tbatec.client.fx.FxDeferred;
import net.selnelix.tbatec.client.fx.FxMath;
import net.selnelix.tbatec.client.fx.FxPalette;
import net.selnelix.tbatec.client.fx.FxRenderTypes;
import net.selnelix.tbatec.client.fx.FxTextures;
import net.selnelix.tbatec.spell.DefenseVisual;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector4f;

/**
 * Inflated copies of the entity model's silhouette, one set of layered glowing shells per
 * active buff.
 */
public final class BuffAuraRenderer {

    // Inner -> outer shell layers; alpha falls off outward, the innermost uses the main color.
    private static final float[] EXPANSION = {0.012f, 0.040f, 0.080f};
    private static final float[] ALPHA = {0.36f, 0.22f, 0.10f};
    /**
     * UV scroll rate per layer, multiplied by animTime.
     */
    private static final float[] SPEED = {0.030f, 0.050f, 0.075f};

    public static void draw(EntityModel<?> model, PoseStack poseStack,
                            MultiBufferSource bufferSource, List<DefenseVisual> buffs, double serverTick, float animTime, boolean translucent) {
        ShieldShellRenderer.Capture shape = new ShieldShellRenderer.Capture();
        model.renderToBuffer(poseStack, shape, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, -1);
        // Opaque passes send their output through FxDeferred.buffers instead of the given source.
        if (!translucent) bufferSource = FxDeferred.buffers(bufferSource);
        // Scale of the pose's x axis, with a floor that keeps 1.5 / entityScale finite. At scale 2
        // the shells sit 0.024, 0.08 and 0.16 out, and uvScale is 0.75.
        float entityScale = Math.max(1e-4f, poseStack.last().pose().getColumn(0, new Vector4f()).length());
        for (DefenseVisual buff : buffs) {
            // Ramps in over the 10 ticks after started and out over the last 10 ticks before
            // expires; for example, 5 ticks after the start it gives 0.5. An expiry of
            // Long.MAX_VALUE means there is no fade-out.
            float fade = Math.min(FxMath.clamp01((float) (serverTick - buff.started()) / 10f),
                    buff.expires() == Long.MAX_VALUE ? 1f : FxMath.clamp01((float) (buff.expires() - serverTick) / 10f));
            if (fade <= 0.01f) continue;
            FxPalette palette = FxPalette.of(buff.element(), 0);
            // This exhaustive switch has no default, so a new element fails to compile here until
            // it is given a texture.
            ResourceLocation texture = switch (buff.element()) {
                case FIRE, EARTH -> FxTextures.FIRE_GRAY;
                case WATER -> FxTextures.WATER_GRAY;
                case WIND -> FxTextures.WIND;
            };
            for (int i = 0; i < EXPANSION.length; i++) {
                // Each layer pulses between 0.7 and 1.0 at its own rate and phase, so the shells
                // do not beat together.
                float pulse = 0.85f + 0.15f * (float) Math.sin(animTime * (0.3f + i * 0.17f) + i * 2f);
                int color = FxMath.alpha(i == 0 ? palette.main() : palette.glow(), ALPHA[i] * fade * pulse);
                emit(shape, bufferSource.getBuffer(FxRenderTypes.glow(texture)),
                        EXPANSION[i] * entityScale, color, 1.5f / entityScale, animTime * SPEED[i], translucent);
            }
        }
    }

    private static void emit(ShieldShellRenderer.Capture shape, VertexConsumer consumer, float expansion,
                             int argb, float uvScale, float uvDrift, boolean flip) {
        // The unsigned shift keeps alpha in 0..255 when the top bit is set.
        int a = argb >>> 24, r = (argb >> 16) & 255, g = (argb >> 8) & 255, b = argb & 255;
        for (ShieldShellRenderer.Vertex v : shape.vertices) {
            float x = v.x + v.nx * expansion, y = v.y + v.ny * expansion, z = v.z + v.nz * expansion;
            // In translucent passes only the V coordinate is mirrored; the vertex position keeps
            // its y.
            float vy = flip ? -y : y;
            consumer.addVertex(x, y, z).setColor(r, g, b, a)
                    .setUv((x + z) * uvScale * 0.7f, -vy * uvScale + uvDrift)
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(LightTexture.FULL_BRIGHT)
                    .setNormal(v.nx, v.ny, v.nz);
        }
    }

    private BuffAuraRenderer() {}
}
