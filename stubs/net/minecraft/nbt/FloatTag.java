// Stand-in for Minecraft's FloatTag (TBATEC build, stubs/): a float tag.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {

    private final float data;

    private FloatTag(float data) { this.data = data; }

    /**
     * Minecraft reuses one shared tag for 0.0f; here every call, zero included, builds a new tag.
     */
    public static FloatTag valueOf(float data) { return new FloatTag(data); }

    public byte getId() { return TAG_FLOAT; }

    public FloatTag copy() { return this; }

    public long getAsLong() { return (long) Math.floor(data); }

    public int getAsInt() { return (int) Math.floor(data); }

    public short getAsShort() { return (short) ((int) Math.floor(data)); }

    public byte getAsByte() { return (byte) ((int) Math.floor(data)); }

    public double getAsDouble() { return data; }

    public float getAsFloat() { return data; }

    public Number getAsNumber() { return data; }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof FloatTag t && Float.compare(data, t.data) == 0; }

    @Override
    public int hashCode() { return Float.hashCode(data); }

    @Override
    public String toString() { return data + "f"; }
}
