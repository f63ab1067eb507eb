// Stand-in for Minecraft's Uniform (TBATEC build, stubs/): a named shader uniform that keeps the values set on it.
package com.mojang.blaze3d.shaders;

import java.util.Arrays;
import org.joml.Matrix4f;

public class Uniform extends AbstractUniform {
    public static final int UT_INT1 = 0;
    public static final int UT_INT4 = 3;
    public static final int UT_FLOAT1 = 4;
    public static final int UT_FLOAT2 = 5;
    public static final int UT_FLOAT4 = 7;
    public static final int UT_MAT2 = 8;
    public static final int UT_MAT3 = 9;
    public static final int UT_MAT4 = 10;

    private final String name;
    private final float[] floatValues;
    private final int[] intValues;

    /**
     * Values live only in these Java arrays; Minecraft's Uniform holds native buffers and uploads
     * them to the shader program.
     */
    public Uniform(String name, int type, int count) {
        this.name = name;
        this.floatValues = new float[type <= UT_INT4 ? 0 : count];
        this.intValues = new int[type <= UT_INT4 ? count : 0];
    }

    public static int getTypeFromString(String type) {
        return switch (type) {
            case "int" -> UT_INT1;
            case "float" -> UT_FLOAT1;
            default -> type.startsWith("matrix") ? (type.endsWith("2x2") ? UT_MAT2 : type.endsWith("3x3") ? UT_MAT3 : UT_MAT4) : -1;
        };
    }

    private void floats(float... values) {
        if (floatValues.length == 0) {
            for (int i = 0; i < values.length && i < intValues.length; i++) intValues[i] = (int) values[i];
            return;
        }
        System.arraycopy(values, 0, floatValues, 0, Math.min(values.length, floatValues.length));
    }

    private void ints(int... values) {
        if (intValues.length == 0) {
            for (int i = 0; i < values.length && i < floatValues.length; i++) floatValues[i] = values[i];
            return;
        }
        System.arraycopy(values, 0, intValues, 0, Math.min(values.length, intValues.length));
    }

    @Override
    public void set(float x) {
        floats(x);
    }

    @Override
    public void set(float x, float y) {
        floats(x, y);
    }

    @Override
    public void set(int x, int y) {
        ints(x, y);
    }

    @Override
    public void set(float x, float y, float z) {
        floats(x, y, z);
    }

    @Override
    public void set(float x, float y, float z, float w) {
        floats(x, y, z, w);
    }

    @Override
    public void set(int x) {
        ints(x);
    }

    public void set(float[] values) {
        floats(values);
    }

    @Override
    public void set(Matrix4f matrix) {
        floats(matrix.get(new float[16]));
    }

    @Override
    public String toString() {
        return name + (floatValues.length > 0 ? Arrays.toString(floatValues) : Arrays.toString(intValues));
    }
}
