// Stand-in for Minecraft's ChunkPos (TBATEC build, stubs/): a chunk column's x/z.
package net.minecraft.world.level;


public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public static long asLong(int x, int z) { return (long) x & 4294967295L | ((long) z & 4294967295L) << 32; }

    public long toLong() { return asLong(x, z); }

    public int getMiddleBlockX() { return getBlockX(8); }

    public int getMiddleBlockZ() { return getBlockZ(8); }

    public int getMinBlockX() { return x << 4; }

    public int getMinBlockZ() { return z << 4; }

    public int getBlockX(int offset) { return (x << 4) + offset; }

    public int getBlockZ(int offset) { return (z << 4) + offset; }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof ChunkPos c && c.x == x && c.z == z; }

    @Override
    public int hashCode() { return 1664525 * x + 1013904223 ^ 1664525 * (z ^ -559038737) + 1013904223; }

    @Override
    public String toString() { return "[" + x + ", " + z + "]"; }
}
