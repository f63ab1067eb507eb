// Stand-in for Minecraft's RenderSystem (TBATEC build, stubs/): no GL context; state setters keep the last value for what is read back.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public class RenderSystem {
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final int[] shaderTextures = new int[12];
    private static final Map<ResourceLocation, Integer> TEXTURE_IDS = new HashMap<>();
    private static final Matrix4fStack modelViewStack = new Matrix4fStack(16);
    private static Matrix4f modelViewMatrix = new Matrix4f();
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.DISTANCE_TO_ORIGIN;
    @Nullable
    private static ShaderInstance shader;
    private static boolean blend;
    private static boolean depthTest;
    private static boolean cull = true;
    private static boolean depthMask = true;
    private static int depthFunc = 515;
    private static boolean scissor;
    private static final int[] scissorBox = new int[4];

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    @Nullable
    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderTexture(int slot, ResourceLocation texture) {
        // The id here comes from textureId, one per location in first-use order; Minecraft's looks
        // the texture up in the texture manager and uses its GL id.
        setShaderTexture(slot, textureId(texture));
    }

    public static void setShaderTexture(int slot, int textureId) {
        if (slot >= 0 && slot < shaderTextures.length) shaderTextures[slot] = textureId;
    }

    public static int getShaderTexture(int slot) {
        return slot >= 0 && slot < shaderTextures.length ? shaderTextures[slot] : 0;
    }

    // The id a texture location is bound under (one id per location, handed out on first use).
    public static int textureId(ResourceLocation texture) {
        return TEXTURE_IDS.computeIfAbsent(texture, t -> TEXTURE_IDS.size() + 1);
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projectionMatrix = new Matrix4f(matrix);
        vertexSorting = sorting;
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public static VertexSorting getVertexSorting() {
        return vertexSorting;
    }

    public static Matrix4fStack getModelViewStack() {
        return modelViewStack;
    }

    public static void applyModelViewMatrix() {
        modelViewMatrix = new Matrix4f(modelViewStack);
    }

    public static Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static boolean isBlendEnabled() {
        return blend;
    }

    /**
     * Does nothing here; Minecraft's sets the standard alpha blend function in GL.
     */
    public static void defaultBlendFunc() {
    }

    /**
     * Both factors are ignored here; Minecraft's passes them to GL.
     */
    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static boolean isDepthTestEnabled() {
        return depthTest;
    }

    public static void depthMask(boolean mask) {
        depthMask = mask;
    }

    public static boolean isDepthMask() {
        return depthMask;
    }

    public static void depthFunc(int func) {
        depthFunc = func;
    }

    public static int getDepthFunc() {
        return depthFunc;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static boolean isCullEnabled() {
        return cull;
    }

    public static void enableScissor(int x, int y, int width, int height) {
        scissor = true;
        scissorBox[0] = x;
        scissorBox[1] = y;
        scissorBox[2] = width;
        scissorBox[3] = height;
    }

    public static void disableScissor() {
        scissor = false;
    }

    public static boolean isScissorEnabled() {
        return scissor;
    }

    public static int[] getScissorBox() {
        return scissorBox.clone();
    }

    /**
     * This method and bindTexture below are no-ops here; Minecraft's forward the texture unit and
     * the texture id to GL.
     */
    public static void activeTexture(int texture) {
    }

    public static void bindTexture(int texture) {
    }
}
