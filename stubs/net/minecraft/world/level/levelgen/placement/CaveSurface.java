// Stand-in for Minecraft's CaveSurface (TBATEC build, stubs/): floor or ceiling.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

public enum CaveSurface implements StringRepresentable {
    CEILING(Direction.UP, 1, "ceiling"),
    FLOOR(Direction.DOWN, -1, "floor");

    public static final Codec<CaveSurface> CODEC = StringRepresentable.fromEnum(CaveSurface::values);
    private final String id;

    /**
     * Direction and y are dropped, while Minecraft's enum keeps both.
     */
    CaveSurface(Direction direction, int y, String id) {
        this.id = id;
    }

    @Override
    public String getSerializedName() {
        return id;
    }
}
