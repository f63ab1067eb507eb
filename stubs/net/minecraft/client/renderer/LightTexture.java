// Stand-in for Minecraft's LightTexture (TBATEC build, stubs/): packing of block/sky light into the lightmap coordinate.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 15728880;

    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }
}
