// Stand-in for Minecraft's ByteArrayTag (TBATEC build, stubs/): an array of byte values.
package net.minecraft.nbt;

import java.util.Arrays;

public class ByteArrayTag extends CollectionTag<ByteTag> {
    private byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    public byte getId() { return TAG_BYTE_ARRAY; }

    public ByteArrayTag copy() { return new ByteArrayTag(data.clone()); }

    public byte[] getAsByteArray() { return data; }

    public int size() { return data.length; }

    public ByteTag get(int index) { return ByteTag.valueOf(data[index]); }

    public ByteTag set(int index, ByteTag tag) {
        byte old = data[index];
        data[index] = tag.getAsByte();
        return ByteTag.valueOf(old);
    }

    public void add(int index, ByteTag tag) {
        byte[] next = new byte[data.length + 1];
        System.arraycopy(data, 0, next, 0, index);
        next[index] = tag.getAsByte();
        System.arraycopy(data, index, next, index + 1, data.length - index);
        data = next;
    }

    public ByteTag remove(int index) {
        byte old = data[index];
        byte[] next = new byte[data.length - 1];
        System.arraycopy(data, 0, next, 0, index);
        System.arraycopy(data, index + 1, next, index, data.length - index - 1);
        data = next;
        return ByteTag.valueOf(old);
    }

    public void clear() { data = new byte[0]; }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof ByteArrayTag t && Arrays.equals(data, t.data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) {
            if (i != 0) out.append(',');
            out.append(data[i]).append("B");
        }
        return out.append(']').toString();
    }
}
