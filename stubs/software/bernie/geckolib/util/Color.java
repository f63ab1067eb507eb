// Stand-in for GeckoLib's Color (TBATEC build, stubs/): an ARGB colour value.
package software.bernie.geckolib.util;

public record Color(int argbInt) {
    public static final Color WHITE = new Color(0xFFFFFFFF);
    public static final Color BLACK = new Color(0xFF000000);

    public static Color ofOpaque(int color) {
        return new Color(0xFF000000 | color);
    }

    public static Color ofTransparent(int color) {
        return new Color(color);
    }

    public static Color ofARGB(int alpha, int red, int green, int blue) {
        return new Color((alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF);
    }

    public static Color ofRGB(int red, int green, int blue) {
        return ofARGB(255, red, green, blue);
    }

    public static Color ofRGBA(float red, float green, float blue, float alpha) {
        return ofARGB((int) (alpha * 255 + 0.5), (int) (red * 255 + 0.5), (int) (green * 255 + 0.5), (int) (blue * 255 + 0.5));
    }

    public int getColor() {
        return argbInt;
    }

    public int getAlpha() {
        return argbInt >>> 24;
    }

    public int getRed() {
        return argbInt >> 16 & 0xFF;
    }

    public int getGreen() {
        return argbInt >> 8 & 0xFF;
    }

    public int getBlue() {
        return argbInt & 0xFF;
    }

    public float getAlphaFloat() {
        return getAlpha() / 255.0F;
    }

    public float getRedFloat() {
        return getRed() / 255.0F;
    }

    public float getGreenFloat() {
        return getGreen() / 255.0F;
    }

    public float getBlueFloat() {
        return getBlue() / 255.0F;
    }
}
