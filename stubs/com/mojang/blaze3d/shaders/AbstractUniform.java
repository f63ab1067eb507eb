// Stand-in for Minecraft's AbstractUniform (TBATEC build, stubs/): the setter surface of a shader uniform; this base keeps nothing.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

public class AbstractUniform {
    public void set(float x) {
    }

    public void set(float x, float y) {
    }

    public void set(int x, int y) {
    }

    public void set(float x, float y, float z) {
    }

    public void set(float x, float y, float z, float w) {
    }

    public void set(int x) {
    }

    public void set(Matrix4f matrix) {
    }
}
