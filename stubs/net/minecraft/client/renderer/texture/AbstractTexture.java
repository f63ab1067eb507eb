// Stand-in for Minecraft's AbstractTexture (TBATEC build, stubs/): a texture with an id and filter flags; nothing is uploaded.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {

    @Override
    public void close() {
    }
}
