// Stand-in for Minecraft's CubeListBuilder (TBATEC build, stubs/): collects boxes with the current texture offset and mirror flag.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

/**
 * Only two addBox overloads exist here, both taking a CubeDeformation; Minecraft's builder also
 * has overloads without one, with a name, and with a mirror flag.
 */
public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;
    private boolean mirror;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int xTexOffs, int yTexOffs) {
        this.xTexOffs = xTexOffs;
        this.yTexOffs = yTexOffs;
        return this;
    }

    public CubeListBuilder mirror() {
        return mirror(true);
    }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float originX, float originY, float originZ, float width, float height, float depth,
                                  CubeDeformation grow) {
        return add(null, originX, originY, originZ, width, height, depth, grow, mirror);
    }

    public CubeListBuilder addBox(float originX, float originY, float originZ, float width, float height, float depth,
                                  CubeDeformation grow, float texScaleU, float texScaleV) {
        cubes.add(new CubeDefinition(null, xTexOffs, yTexOffs, originX, originY, originZ, width, height, depth, grow, mirror,
                texScaleU, texScaleV));
        return this;
    }

    private CubeListBuilder add(String comment, float originX, float originY, float originZ, float width, float height, float depth,
                                CubeDeformation grow, boolean mirror) {
        cubes.add(new CubeDefinition(comment, xTexOffs, yTexOffs, originX, originY, originZ, width, height, depth, grow, mirror, 1.0F, 1.0F));
        return this;
    }

    public List<CubeDefinition> getCubes() {
        return List.copyOf(cubes);
    }
}
