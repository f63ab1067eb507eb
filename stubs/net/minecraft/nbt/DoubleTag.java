// Stand-in for Minecraft's DoubleTag (TBATEC build, stubs/): a double tag.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {

    private final double data;

    private DoubleTag(double data) { this.data = data; }

    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }

    public byte getId() { return TAG_DOUBLE; }

    public DoubleTag copy() { return this; }

    public long getAsLong() { return (long) Math.floor(data); }

    public int getAsInt() { return (int) Math.floor(data); }

    public short getAsShort() { return (short) ((int) Math.floor(data)); }

    public byte getAsByte() { return (byte) ((int) Math.floor(data)); }

    public double getAsDouble() { return data; }

    public float getAsFloat() { return (float) data; }

    public Number getAsNumber() { return data; }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof DoubleTag t && Double.compare(data, t.data) == 0; }

    @Override
    public int hashCode() { return Double.hashCode(data); }

    @Override
    public String toString() { return data + "d"; }
}
