// Stand-in for Minecraft's Vec2 (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.phys;

public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0.0F, 0.0F);
    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vec2 scale(float f) { return new Vec2(x * f, y * f); }
    public Vec2 add(Vec2 o) { return new Vec2(x + o.x, y + o.y); }
    public float dot(Vec2 o) { return x * o.x + y * o.y; }
    public float length() { return (float) Math.sqrt(x * x + y * y); }
    public Vec2 normalized() {
        float l = length();
        return l < 1.0E-4F ? ZERO : new Vec2(x / l, y / l);
    }

    @Override
    public boolean equals(Object o) { return o instanceof Vec2 v && v.x == x && v.y == y; }

    @Override
    public int hashCode() { return Float.hashCode(x) * 31 + Float.hashCode(y); }
}
