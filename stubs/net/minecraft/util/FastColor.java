// Stand-in for Minecraft's FastColor (TBATEC build, stubs/): packing and unpacking of ARGB colours.
package net.minecraft.util;

public final class FastColor {
    public static final class ARGB32 {
        public static int alpha(int color) { return color >>> 24; }
        public static int red(int color) { return color >> 16 & 0xFF; }
        public static int green(int color) { return color >> 8 & 0xFF; }
        public static int blue(int color) { return color & 0xFF; }
        private ARGB32() {}
    }

    private FastColor() {}
}
