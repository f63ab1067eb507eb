// Stand-in for Minecraft's ConstantFloat (TBATEC build, stubs/): always the same float.
package net.minecraft.util.valueproviders;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.util.RandomSource;

public class ConstantFloat extends FloatProvider {
    public static final ConstantFloat ZERO = new ConstantFloat(0.0F);
    public static final MapCodec<ConstantFloat> MAP_CODEC = Codec.FLOAT.fieldOf("value").xmap(ConstantFloat::of, ConstantFloat::getValue);

    private final float value;

    private ConstantFloat(float value) { this.value = value; }

    public static ConstantFloat of(float value) { return value == 0.0F ? ZERO : new ConstantFloat(value); }

    public float getValue() { return value; }

    public float sample(RandomSource random) { return value; }

    public FloatProviderType<?> getType() { return FloatProviderType.CONSTANT; }

    @Override
    public String toString() { return Float.toString(value); }
}
