// Stand-in for Minecraft's BufferUploader (TBATEC build, stubs/): drawing does nothing; counts the draws it was given.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    private static int draws;

    public static void drawWithShader(MeshData meshData) {
        draw(meshData);
    }

    public static void draw(MeshData meshData) {
        draws++;
    }
}
