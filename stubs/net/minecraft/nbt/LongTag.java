// Stand-in for Minecraft's LongTag (TBATEC build, stubs/): a long tag.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) { this.data = data; }

    /**
     * Always a new tag here; Minecraft caches tags for values from -128 to 1024 and reuses them.
     */
    public static LongTag valueOf(long data) { return new LongTag(data); }

    public byte getId() { return TAG_LONG; }

    public LongTag copy() { return this; }

    public long getAsLong() { return data; }

    public int getAsInt() { return (int) data; }

    public short getAsShort() { return (short) data; }

    public byte getAsByte() { return (byte) data; }

    public double getAsDouble() { return data; }

    public float getAsFloat() { return (float) data; }

    public Number getAsNumber() { return data; }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof LongTag t && data == t.data; }

    @Override
    public int hashCode() { return Long.hashCode(data); }

    @Override
    public String toString() { return data + "L"; }
}
