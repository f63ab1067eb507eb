// Stand-in for Minecraft's LongArrayTag (TBATEC build, stubs/): an array of long values.
package net.minecraft.nbt;

import java.util.Arrays;

public class LongArrayTag extends CollectionTag<LongTag> {
    private long[] data;

    public LongArrayTag(long[] data) { this.data = data; }

    public byte getId() { return TAG_LONG_ARRAY; }

    public LongArrayTag copy() { return new LongArrayTag(data.clone()); }

    public long[] getAsLongArray() { return data; }

    public int size() { return data.length; }

    public LongTag get(int index) { return LongTag.valueOf(data[index]); }

    public LongTag set(int index, LongTag tag) {
        long old = data[index];
        data[index] = tag.getAsLong();
        return LongTag.valueOf(old);
    }

    public void add(int index, LongTag tag) {
        long[] next = new long[data.length + 1];
        System.arraycopy(data, 0, next, 0, index);
        next[index] = tag.getAsLong();
        System.arraycopy(data, index, next, index + 1, data.length - index);
        data = next;
    }

    public LongTag remove(int index) {
        long old = data[index];
        long[] next = new long[data.length - 1];
        System.arraycopy(data, 0, next, 0, index);
        System.arraycopy(data, index + 1, next, index, data.length - index - 1);
        data = next;
        return LongTag.valueOf(old);
    }

    public void clear() { data = new long[0]; }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof LongArrayTag t && Arrays.equals(data, t.data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) {
            if (i != 0) out.append(',');
            out.append(data[i]).append("L");
        }
        return out.append(']').toString();
    }
}
