// Stand-in for Minecraft's TextureTarget (TBATEC build, stubs/): an off-screen RenderTarget of the given size.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean clearError) {
        super(useDepth);
        resize(width, height, clearError);
    }
}
