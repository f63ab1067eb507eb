// Stand-in for Minecraft's GlStateManager (TBATEC build, stubs/): no GL context exists here; the calls do nothing.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor {
        SRC_ALPHA;
    }

    public enum DestFactor {
        ONE;
    }

    /**
     * Does nothing, unlike Minecraft's, which makes the GL call.
     */
    public static void _glBindFramebuffer(int target, int framebuffer) {
    }

    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1, int mask, int filter) {
    }
}
