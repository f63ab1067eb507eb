// Stand-in for Minecraft's Difficulty (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world;


public enum Difficulty {
    PEACEFUL(0, "peaceful"),
    EASY(1, "easy"),
    NORMAL(2, "normal"),
    HARD(3, "hard");

    /**
     * Drops id and key here, while Minecraft keeps them for getId and getKey.
     */
    Difficulty(int id, String key) {
    }
}
