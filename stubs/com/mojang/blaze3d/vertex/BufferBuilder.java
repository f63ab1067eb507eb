// Stand-in for Minecraft's BufferBuilder (TBATEC build, stubs/): counts the vertices it is given and keeps their positions.
package com.mojang.blaze3d.vertex;

import java.util.Arrays;
import org.jetbrains.annotations.Nullable;

public class BufferBuilder implements VertexConsumer {
    private final ByteBufferBuilder buffer;
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private float[] positions = new float[48];
    private int vertices;
    private boolean building = true;

    public BufferBuilder(ByteBufferBuilder buffer, VertexFormat.Mode mode, VertexFormat format) {
        this.buffer = buffer;
        this.mode = mode;
        this.format = format;
    }

    private void ensureBuilding() {
        if (!building) throw new IllegalStateException("Not building!");
    }

    @Nullable
    public MeshData build() {
        ensureBuilding();
        building = false;
        if (vertices == 0) return null;
        return new MeshData(new MeshData.DrawState(format, vertices, mode.indexCount(vertices), mode),
                Arrays.copyOf(positions, vertices * 3));
    }

    public MeshData buildOrThrow() {
        MeshData data = build();
        if (data == null) throw new IllegalStateException("BufferBuilder was empty");
        return data;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        ensureBuilding();
        if ((vertices + 1) * 3 > positions.length) positions = Arrays.copyOf(positions, positions.length * 2);
        positions[vertices * 3] = x;
        positions[vertices * 3 + 1] = y;
        positions[vertices * 3 + 2] = z;
        vertices++;
        buffer.reserve(format.getVertexSize());
        return this;
    }

    /**
     * Ignores its arguments and writes nothing, unlike Minecraft's BufferBuilder, which stores the
     * color in the vertex being built; setUv, setUv1, setUv2 and setNormal below likewise only
     * return this.
     */
    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }
}
