// Stand-in for Minecraft's CubeDefinition (TBATEC build, stubs/): one unbaked box.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public final class CubeDefinition {
    private final int texU;
    private final int texV;
    private final float originX, originY, originZ;
    private final float width, height, depth;
    private final CubeDeformation grow;
    private final boolean mirror;
    private final float texScaleU;
    private final float texScaleV;

    /**
     * The comment argument is dropped here, whereas Minecraft's CubeDefinition keeps it in a field
     * of its own.
     */
    CubeDefinition(String comment, int texU, int texV, float originX, float originY, float originZ, float width, float height,
                   float depth, CubeDeformation grow, boolean mirror, float texScaleU, float texScaleV) {
        this.texU = texU;
        this.texV = texV;
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.grow = grow;
        this.mirror = mirror;
        this.texScaleU = texScaleU;
        this.texScaleV = texScaleV;
    }

    public ModelPart.Cube bake(int texWidth, int texHeight) {
        return new ModelPart.Cube(texU, texV, originX, originY, originZ, width, height, depth, grow.growX, grow.growY, grow.growZ,
                mirror, texWidth * texScaleU, texHeight * texScaleV);
    }
}
