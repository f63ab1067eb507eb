// Stand-in for Minecraft's IntTag (TBATEC build, stubs/): a int tag.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) { this.data = data; }

    /**
     * Always a new tag here; Minecraft caches tags for values from -128 to 1024 and reuses them.
     */
    public static IntTag valueOf(int data) { return new IntTag(data); }

    public byte getId() { return TAG_INT; }

    public IntTag copy() { return this; }

    public long getAsLong() { return (long) data; }

    public int getAsInt() { return data; }

    public short getAsShort() { return (short) data; }

    public byte getAsByte() { return (byte) data; }

    public double getAsDouble() { return data; }

    public float getAsFloat() { return (float) data; }

    public Number getAsNumber() { return data; }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof IntTag t && data == t.data; }

    @Override
    public int hashCode() { return Integer.hashCode(data); }

    @Override
    public String toString() { return data + ""; }
}
