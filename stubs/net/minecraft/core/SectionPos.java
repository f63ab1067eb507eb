// Stand-in for Minecraft's SectionPos (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core;

public class SectionPos extends Vec3i {
    public static final int SECTION_BITS = 4;

    SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static int blockToSectionCoord(int value) {
        return value >> SECTION_BITS;
    }
}
