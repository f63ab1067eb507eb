// Stand-in for Minecraft's DimensionPadding (TBATEC build, stubs/): blocks kept free at the bottom and top.
package net.minecraft.world.level.levelgen.structure.pools;


public record DimensionPadding(int bottom, int top) {
    public static final DimensionPadding ZERO = new DimensionPadding(0, 0);
}
