// Stand-in for Minecraft's RenderTarget (TBATEC build, stubs/): a framebuffer's size, ids and clear colour; nothing is allocated on a GPU.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.GlStateManager;

public abstract class RenderTarget {
    private static int nextId = 1;
    public int width;
    public int height;
    public final boolean useDepth;
    public int frameBufferId = -1;
    protected int colorTextureId = -1;
    protected int depthBufferId = -1;
    private final float[] clearChannels = {1.0F, 1.0F, 1.0F, 0.0F};
    private boolean stencilEnabled;
    private int depthCopies;

    public RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    public void resize(int width, int height, boolean clearError) {
        destroyBuffers();
        createBuffers(width, height, clearError);
    }

    public void destroyBuffers() {
        frameBufferId = -1;
        colorTextureId = -1;
        depthBufferId = -1;
    }

    public void createBuffers(int width, int height, boolean clearError) {
        this.width = width;
        this.height = height;
        // Ids here come from a static counter, and no GL framebuffer or textures are created,
        // unlike Minecraft's RenderTarget.
        this.frameBufferId = nextId++;
        this.colorTextureId = nextId++;
        this.depthBufferId = useDepth ? nextId++ : -1;
    }

    /**
     * Only counts calls here; Minecraft's copies the other target's depth buffer into this one.
     */
    public void copyDepthFrom(RenderTarget other) {
        depthCopies++;
    }

    public void setClearColor(float red, float green, float blue, float alpha) {
        clearChannels[0] = red;
        clearChannels[1] = green;
        clearChannels[2] = blue;
        clearChannels[3] = alpha;
    }

    /**
     * Empty here; Minecraft's clears the target's buffers using its clear colour.
     */
    public void clear(boolean clearError) {
    }

    public void bindWrite(boolean setViewport) {
        GlStateManager._glBindFramebuffer(36009, frameBufferId);
    }

    public int getColorTextureId() {
        return colorTextureId;
    }

    public int getDepthTextureId() {
        return depthBufferId;
    }

    public boolean isStencilEnabled() {
        return stencilEnabled;
    }

    public void enableStencil() {
        stencilEnabled = true;
    }
}
