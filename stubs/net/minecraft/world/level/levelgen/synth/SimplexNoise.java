// Stand-in for Minecraft's SimplexNoise (TBATEC build, stubs/): seeded 2D/3D simplex noise.
package net.minecraft.world.level.levelgen.synth;

import net.minecraft.util.RandomSource;

public class SimplexNoise {
    private static final int[][] GRADIENT = {
            {1, 1, 0}, {-1, 1, 0}, {1, -1, 0}, {-1, -1, 0}, {1, 0, 1}, {-1, 0, 1}, {1, 0, -1}, {-1, 0, -1},
            {0, 1, 1}, {0, -1, 1}, {0, 1, -1}, {0, -1, -1}, {1, 1, 0}, {0, -1, 1}, {-1, 1, 0}, {0, -1, -1}};
    private static final double SQRT_3 = Math.sqrt(3.0);
    private static final double F2 = 0.5 * (SQRT_3 - 1.0);
    private static final double G2 = (3.0 - SQRT_3) / 6.0;
    private static final double F3 = 1.0 / 3.0;
    private static final double G3 = 1.0 / 6.0;

    private final int[] p = new int[512];

    /**
     * Minecraft's SimplexNoise first draws three random coordinate offsets and then shuffles. This
     * stub draws no offsets, so the same random source gives a different table here.
     */
    public SimplexNoise(RandomSource random) {
        for (int i = 0; i < 256; i++) {
            p[i] = i;
        }
        for (int i = 0; i < 256; i++) {
            int j = random.nextInt(256 - i) + i;
            int t = p[i];
            p[i] = p[j];
            p[j] = t;
        }
        System.arraycopy(p, 0, p, 256, 256);
    }

    private int perm(int i) {
        return p[i & 255];
    }

    private static double corner(int gradient, double x, double y, double z, double falloff) {
        double t = falloff - x * x - y * y - z * z;
        if (t < 0.0) {
            return 0.0;
        }
        int[] g = GRADIENT[gradient & 15];
        t *= t;
        return t * t * (g[0] * x + g[1] * y + g[2] * z);
    }

    public double getValue(double x, double y) {
        double s = (x + y) * F2;
        int i = (int) Math.floor(x + s);
        int j = (int) Math.floor(y + s);
        double t = (i + j) * G2;
        double x0 = x - (i - t);
        double y0 = y - (j - t);
        int i1 = x0 > y0 ? 1 : 0;
        int j1 = x0 > y0 ? 0 : 1;
        double x1 = x0 - i1 + G2;
        double y1 = y0 - j1 + G2;
        double x2 = x0 - 1.0 + 2.0 * G2;
        double y2 = y0 - 1.0 + 2.0 * G2;
        int ii = i & 255;
        int jj = j & 255;
        double n0 = corner(perm(ii + perm(jj)) % 12, x0, y0, 0.0, 0.5);
        double n1 = corner(perm(ii + i1 + perm(jj + j1)) % 12, x1, y1, 0.0, 0.5);
        double n2 = corner(perm(ii + 1 + perm(jj + 1)) % 12, x2, y2, 0.0, 0.5);
        return 70.0 * (n0 + n1 + n2);
    }

    public double getValue(double x, double y, double z) {
        double s = (x + y + z) * F3;
        int i = (int) Math.floor(x + s);
        int j = (int) Math.floor(y + s);
        int k = (int) Math.floor(z + s);
        double t = (i + j + k) * G3;
        double x0 = x - (i - t);
        double y0 = y - (j - t);
        double z0 = z - (k - t);
        int i1;
        int j1;
        int k1;
        int i2;
        int j2;
        int k2;
        if (x0 >= y0) {
            if (y0 >= z0) {
                i1 = 1; j1 = 0; k1 = 0; i2 = 1; j2 = 1; k2 = 0;
            } else if (x0 >= z0) {
                i1 = 1; j1 = 0; k1 = 0; i2 = 1; j2 = 0; k2 = 1;
            } else {
                i1 = 0; j1 = 0; k1 = 1; i2 = 1; j2 = 0; k2 = 1;
            }
        } else if (y0 < z0) {
            i1 = 0; j1 = 0; k1 = 1; i2 = 0; j2 = 1; k2 = 1;
        } else if (x0 < z0) {
            i1 = 0; j1 = 1; k1 = 0; i2 = 0; j2 = 1; k2 = 1;
        } else {
            i1 = 0; j1 = 1; k1 = 0; i2 = 1; j2 = 1; k2 = 0;
        }
        double x1 = x0 - i1 + G3;
        double y1 = y0 - j1 + G3;
        double z1 = z0 - k1 + G3;
        double x2 = x0 - i2 + F3;
        double y2 = y0 - j2 + F3;
        double z2 = z0 - k2 + F3;
        double x3 = x0 - 0.5;
        double y3 = y0 - 0.5;
        double z3 = z0 - 0.5;
        int ii = i & 255;
        int jj = j & 255;
        int kk = k & 255;
        double n0 = corner(perm(ii + perm(jj + perm(kk))) % 12, x0, y0, z0, 0.6);
        double n1 = corner(perm(ii + i1 + perm(jj + j1 + perm(kk + k1))) % 12, x1, y1, z1, 0.6);
        double n2 = corner(perm(ii + i2 + perm(jj + j2 + perm(kk + k2))) % 12, x2, y2, z2, 0.6);
        double n3 = corner(perm(ii + 1 + perm(jj + 1 + perm(kk + 1))) % 12, x3, y3, z3, 0.6);
        return 32.0 * (n0 + n1 + n2 + n3);
    }
}
