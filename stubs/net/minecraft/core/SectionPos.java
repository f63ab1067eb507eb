// Stand-in for Minecraft's SectionPos (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core;

public class SectionPos extends Vec3i {
    public static final int SECTION_BITS = 4;
    public static final int SECTION_SIZE = 16;
    public static final int SECTION_MASK = 15;

    SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static SectionPos of(int x, int y, int z) {
        return new SectionPos(x, y, z);
    }

    public static SectionPos of(BlockPos pos) {
        return new SectionPos(blockToSectionCoord(pos.getX()), blockToSectionCoord(pos.getY()), blockToSectionCoord(pos.getZ()));
    }

    public static SectionPos of(Position pos) {
        return new SectionPos(blockToSectionCoord(pos.x()), blockToSectionCoord(pos.y()), blockToSectionCoord(pos.z()));
    }

    public static int posToSectionCoord(double value) {
        return blockToSectionCoord((int) Math.floor(value));
    }

    public static int blockToSectionCoord(int value) {
        return value >> SECTION_BITS;
    }

    public static int blockToSectionCoord(double value) {
        return (int) Math.floor(value) >> SECTION_BITS;
    }

    public static int sectionRelative(int value) {
        return value & SECTION_MASK;
    }

    public static int sectionToBlockCoord(int value) {
        return value << SECTION_BITS;
    }

    public static int sectionToBlockCoord(int value, int offset) {
        return sectionToBlockCoord(value) + offset;
    }

    public int x() {
        return getX();
    }

    public int y() {
        return getY();
    }

    public int z() {
        return getZ();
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

    public int maxBlockX() {
        return sectionToBlockCoord(getX(), SECTION_MASK);
    }

    public int maxBlockY() {
        return sectionToBlockCoord(getY(), SECTION_MASK);
    }

    public int maxBlockZ() {
        return sectionToBlockCoord(getZ(), SECTION_MASK);
    }

    public BlockPos origin() {
        return new BlockPos(minBlockX(), minBlockY(), minBlockZ());
    }

    public BlockPos center() {
        return origin().offset(8, 8, 8);
    }

    public long asLong() {
        return asLong(getX(), getY(), getZ());
    }

    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFFL) << 42 | ((long) y & 0xFFFFFL) | ((long) z & 0x3FFFFFL) << 20;
    }

    @Override
    public SectionPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new SectionPos(getX() + dx, getY() + dy, getZ() + dz);
    }
}
