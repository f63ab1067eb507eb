// Stand-in for Minecraft's IntArrayTag (TBATEC build, stubs/): an array of int values.
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag extends CollectionTag<IntTag> {
    private int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public byte getId() { return TAG_INT_ARRAY; }

    public IntArrayTag copy() { return new IntArrayTag(data.clone()); }

    public int[] getAsIntArray() { return data; }

    public int size() { return data.length; }

    public IntTag get(int index) { return IntTag.valueOf(data[index]); }

    public IntTag set(int index, IntTag tag) {
        int old = data[index];
        data[index] = tag.getAsInt();
        return IntTag.valueOf(old);
    }

    public void add(int index, IntTag tag) {
        int[] next = new int[data.length + 1];
        System.arraycopy(data, 0, next, 0, index);
        next[index] = tag.getAsInt();
        System.arraycopy(data, index, next, index + 1, data.length - index);
        data = next;
    }

    public IntTag remove(int index) {
        int old = data[index];
        int[] next = new int[data.length - 1];
        System.arraycopy(data, 0, next, 0, index);
        System.arraycopy(data, index + 1, next, index, data.length - index - 1);
        data = next;
        return IntTag.valueOf(old);
    }

    public void clear() { data = new int[0]; }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof IntArrayTag t && Arrays.equals(data, t.data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) {
            if (i != 0) out.append(',');
            out.append(data[i]).append("");
        }
        return out.append(']').toString();
    }
}
