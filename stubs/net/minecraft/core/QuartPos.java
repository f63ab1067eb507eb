// Stand-in for Minecraft's QuartPos (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core;

public final class QuartPos {
    public static final int BITS = 2;

    private QuartPos() {
    }

    public static int fromBlock(int value) {
        return value >> BITS;
    }

    public static int toBlock(int value) {
        return value << BITS;
    }
}
