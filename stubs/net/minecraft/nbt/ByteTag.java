// Stand-in for Minecraft's ByteTag (TBATEC build, stubs/): a byte tag.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);

    public static ByteTag valueOf(boolean value) { return value ? ONE : ZERO; }

    private final byte data;

    private ByteTag(byte data) { this.data = data; }

    /**
     * Makes a new tag on each call, where Minecraft hands out one cached tag per byte value;
     * compare with equals, not ==.
     */
    public static ByteTag valueOf(byte data) { return new ByteTag(data); }

    public byte getId() { return TAG_BYTE; }

    public ByteTag copy() { return this; }

    public long getAsLong() { return (long) data; }

    public int getAsInt() { return (int) data; }

    public short getAsShort() { return (short) data; }

    public byte getAsByte() { return data; }

    public double getAsDouble() { return data; }

    public float getAsFloat() { return (float) data; }

    public Number getAsNumber() { return data; }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof ByteTag t && data == t.data; }

    @Override
    public int hashCode() { return Byte.hashCode(data); }

    @Override
    public String toString() { return data + "b"; }
}
