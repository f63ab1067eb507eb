// Stand-in for LWJGL's GL11 (TBATEC build, stubs/): no GL context or driver exists here, so the driver is the renderer's
// stand-in; the state queries the mod makes answer from the state the blaze3d stand-in (RenderSystem) keeps.
package org.lwjgl.opengl;

import com.mojang.blaze3d.systems.RenderSystem;

public class GL11 {
    public static final int GL_COLOR_BUFFER_BIT = 16384;
    public static final int GL_LEQUAL = 515;
    public static final int GL_CULL_FACE = 2884;
    public static final int GL_DEPTH_TEST = 2929;
    public static final int GL_DEPTH_WRITEMASK = 2930;
    public static final int GL_DEPTH_FUNC = 2932;
    public static final int GL_BLEND = 3042;
    public static final int GL_SCISSOR_BOX = 3088;
    public static final int GL_SCISSOR_TEST = 3089;
    public static final int GL_NEAREST = 9728;

    public static boolean glIsEnabled(int cap) {
        return switch (cap) {
            case GL_BLEND -> RenderSystem.isBlendEnabled();
            case GL_DEPTH_TEST -> RenderSystem.isDepthTestEnabled();
            case GL_CULL_FACE -> RenderSystem.isCullEnabled();
            case GL_SCISSOR_TEST -> RenderSystem.isScissorEnabled();
            default -> throw new IllegalArgumentException("No such capability: " + cap);
        };
    }

    public static boolean glGetBoolean(int pname) {
        if (pname != GL_DEPTH_WRITEMASK) throw new IllegalArgumentException("No such boolean: " + pname);
        return RenderSystem.isDepthMask();
    }

    public static int glGetInteger(int pname) {
        if (pname != GL_DEPTH_FUNC) throw new IllegalArgumentException("No such integer: " + pname);
        return RenderSystem.getDepthFunc();
    }

    public static void glGetIntegerv(int pname, int[] params) {
        if (pname != GL_SCISSOR_BOX) throw new IllegalArgumentException("No such integer vector: " + pname);
        int[] box = RenderSystem.getScissorBox();
        System.arraycopy(box, 0, params, 0, Math.min(box.length, params.length));
    }
}
