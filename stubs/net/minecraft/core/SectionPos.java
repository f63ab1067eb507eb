// Stand-in for Minecraft's SectionPos (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core;

public class SectionPos extends Vec3i {
    public static final int SECTION_BITS = 4;
    public static final int SECTION_MASK = 15;

    SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static int blockToSectionCoord(int value) {
        return value >> SECTION_BITS;
    }

    public static int blockToSectionCoord(double value) {
        return (int) Math.floor(value) >> SECTION_BITS;
    }

    public static int sectionToBlockCoord(int value) {
        return value << SECTION_BITS;
    }

    public static int sectionToBlockCoord(int value, int offset) {
        return sectionToBlockCoord(value) + offset;
    }

    public int minBlockX() {
        return sectionToBlockCoord(getX());
    }

    public int minBlockY() {
        return sectionToBlockCoord(getY());
    }

    public int minBlockZ() {
        return sectionToBlockCoord(getZ());
    }

    public BlockPos origin() {
        return new BlockPos(minBlockX(), minBlockY(), minBlockZ());
    }

    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFFL) << 42 | ((long) y & 0xFFFFFL) | ((long) z & 0x3FFFFFL) << 20;
    }

    @Override
    public SectionPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new SectionPos(getX() + dx, getY() + dy, getZ() + dz);
    }
}
