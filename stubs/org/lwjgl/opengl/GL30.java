// Stand-in for LWJGL's GL30 (TBATEC build, stubs/): the framebuffer targets the mod passes to GlStateManager.
package org.lwjgl.opengl;

public class GL30 {
    public static final int GL_READ_FRAMEBUFFER = 36008;
    public static final int GL_DRAW_FRAMEBUFFER = 36009;
}
