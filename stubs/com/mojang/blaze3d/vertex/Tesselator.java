// Stand-in for Minecraft's Tesselator (TBATEC build, stubs/): hands out BufferBuilders over one shared buffer.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static Tesselator instance;
    private final ByteBufferBuilder buffer;

    public Tesselator(int capacity) {
        this.buffer = new ByteBufferBuilder(capacity);
    }

    public Tesselator() {
        this(786432);
    }

    public static Tesselator getInstance() {
        // Creates one on first use, unlike Minecraft's, which throws until it has been
        // initialised.
        if (instance == null) instance = new Tesselator();
        return instance;
    }

    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) {
        buffer.clear();
        return new BufferBuilder(buffer, mode, format);
    }
}
