// Stand-in for Minecraft's GameType (TBATEC build, stubs/): the four game modes.
package net.minecraft.world.level;

import net.minecraft.util.StringRepresentable;

public enum GameType implements StringRepresentable {
    SURVIVAL(0, "survival"),
    CREATIVE(1, "creative"),
    ADVENTURE(2, "adventure"),
    SPECTATOR(3, "spectator");

    public static final GameType DEFAULT_MODE = SURVIVAL;
    private final String name;

    /**
     * Here the id is ignored, while Minecraft keeps it for getId.
     */
    GameType(int id, String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() { return name; }

    public boolean isBlockPlacingRestricted() { return this == ADVENTURE || this == SPECTATOR; }
}
