// Stand-in for Minecraft's ShortTag (TBATEC build, stubs/): a short tag.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) { this.data = data; }

    public static ShortTag valueOf(short data) { return new ShortTag(data); }

    public byte getId() { return TAG_SHORT; }

    public ShortTag copy() { return this; }

    public long getAsLong() { return (long) data; }

    public int getAsInt() { return (int) data; }

    public short getAsShort() { return data; }

    public byte getAsByte() { return (byte) data; }

    public double getAsDouble() { return data; }

    public float getAsFloat() { return (float) data; }

    public Number getAsNumber() { return data; }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof ShortTag t && data == t.data; }

    @Override
    public int hashCode() { return Short.hashCode(data); }

    @Override
    public String toString() { return data + "s"; }
}
