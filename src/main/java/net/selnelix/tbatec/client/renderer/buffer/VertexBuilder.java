/*
 * Writes one complete vertex into a VertexConsumer. The position goes through the given matrix.
 * Colour and UV come from the caller, overlay is none, light is full-bright, and the normal is a
 * fixed +Z direction taken through the pose.
 */
package net.selnelix.tbatec.client.renderer.buffer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.joml.Matrix4f;

public class VertexBuilder {

    public static void vertex(
            VertexConsumer consumer, Matrix4f matrix4f, PoseStack.Pose pose,
            float x, float y, float z, float u, float v,
            int r, int g, int b, int a)
    {
        // Overlay, light and normal are constant, so vertices from here ignore world lighting and
        // face orientation.
        consumer.addVertex(matrix4f, x, y, z)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(pose, 0, 0, 1);
    }

}
