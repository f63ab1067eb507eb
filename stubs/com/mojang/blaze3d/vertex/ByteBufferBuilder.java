// Stand-in for Minecraft's ByteBufferBuilder (TBATEC build, stubs/): a growable byte capacity counter; no native memory.
package com.mojang.blaze3d.vertex;

/**
 * Allocates nothing, unlike Minecraft's, which holds native memory.
 */
public class ByteBufferBuilder implements AutoCloseable {
    private int capacity;
    private int used;

    public ByteBufferBuilder(int capacity) {
        this.capacity = capacity;
    }

    void reserve(int bytes) {
        used += bytes;
        while (used > capacity) capacity *= 2;
    }

    public void clear() {
        used = 0;
    }

    @Override
    public void close() {
        used = 0;
    }
}
