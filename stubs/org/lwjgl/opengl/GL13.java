// Stand-in for LWJGL's GL13 (TBATEC build, stubs/): the texture unit names the mod passes to RenderSystem.activeTexture.
package org.lwjgl.opengl;

public class GL13 {
    public static final int GL_TEXTURE0 = 33984;
    public static final int GL_TEXTURE1 = 33985;
}
