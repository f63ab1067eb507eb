// Stand-in for Minecraft's DensityFunctions (TBATEC build, stubs/): a few plain density functions that compute real values.
package net.minecraft.world.level.levelgen;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.DoubleBinaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.KeyDispatchDataCodec;

public final class DensityFunctions {
    private static Codec<DensityFunction> dispatchCodec() {
        return BuiltInRegistries.DENSITY_FUNCTION_TYPE.byNameCodec()
                .dispatch(function -> function.codec().codec(), codec -> codec);
    }

    static final Codec<DensityFunction> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<DensityFunction, T>> decode(DynamicOps<T> ops, T input) {
            var number = ops.getNumberValue(input).result();
            if (number.isPresent()) {
                return DataResult.success(Pair.of(constant(number.get().doubleValue()), input));
            }
            return dispatchCodec().decode(ops, input);
        }

        @Override
        public <T> DataResult<T> encode(DensityFunction input, DynamicOps<T> ops, T prefix) {
            if (input instanceof Constant constant) {
                return DataResult.success(ops.createDouble(constant.value()));
            }
            return dispatchCodec().encode(input, ops, prefix);
        }
    };

    static {
        bootstrap(BuiltInRegistries.DENSITY_FUNCTION_TYPE);
    }

    private DensityFunctions() {
    }

    public static MapCodec<? extends DensityFunction> bootstrap(Registry<MapCodec<? extends DensityFunction>> registry) {
        if (registry.containsKey(ResourceLocation.withDefaultNamespace("constant"))) {
            return Constant.CODEC.codec();
        }
        // Only these eight types are registered, so any other type name, such as noise or
        // interpolated, fails to decode here; Minecraft registers its full set of density function
        // types.
        Registry.register(registry, "constant", Constant.CODEC.codec());
        Registry.register(registry, "y_clamped_gradient", YClampedGradient.CODEC.codec());
        Registry.register(registry, "clamp", Clamp.CODEC.codec());
        Registry.register(registry, "abs", Abs.CODEC.codec());
        for (TwoArgumentType type : TwoArgumentType.values()) {
            Registry.register(registry, type.name, type.codec.codec());
        }
        return Constant.CODEC.codec();
    }

    public static DensityFunction zero() {
        return Constant.ZERO;
    }

    public static DensityFunction constant(double value) {
        return new Constant(value);
    }

    public record Constant(double value) implements DensityFunction.SimpleFunction {
        static final Constant ZERO = new Constant(0.0);
        /**
         * Any double is accepted as argument here, while Minecraft's codec limits constant values
         * to the range -1000000 to 1000000.
         */
        static final KeyDispatchDataCodec<Constant> CODEC = KeyDispatchDataCodec.of(
                RecordCodecBuilder.mapCodec(i -> i.group(Codec.DOUBLE.fieldOf("argument").forGetter(Constant::value))
                        .apply(i, Constant::new)));

        @Override
        public double compute(FunctionContext context) {
            return value;
        }

        @Override
        public double minValue() {
            return value;
        }

        @Override
        public double maxValue() {
            return value;
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            return CODEC;
        }
    }

    public record YClampedGradient(int fromY, int toY, double fromValue, double toValue)
            implements DensityFunction.SimpleFunction {
        static final KeyDispatchDataCodec<YClampedGradient> CODEC = KeyDispatchDataCodec.of(
                RecordCodecBuilder.mapCodec(i -> i.group(
                        Codec.INT.fieldOf("from_y").forGetter(YClampedGradient::fromY),
                        Codec.INT.fieldOf("to_y").forGetter(YClampedGradient::toY),
                        Codec.DOUBLE.fieldOf("from_value").forGetter(YClampedGradient::fromValue),
                        Codec.DOUBLE.fieldOf("to_value").forGetter(YClampedGradient::toValue)
                ).apply(i, YClampedGradient::new)));

        @Override
        public double compute(FunctionContext context) {
            if (context.blockY() <= fromY) {
                return fromValue;
            }
            if (context.blockY() >= toY) {
                return toValue;
            }
            double t = (context.blockY() - fromY) / (double) (toY - fromY);
            return fromValue + t * (toValue - fromValue);
        }

        @Override
        public double minValue() {
            return Math.min(fromValue, toValue);
        }

        @Override
        public double maxValue() {
            return Math.max(fromValue, toValue);
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            return CODEC;
        }
    }

    public record Clamp(DensityFunction input, double minValue, double maxValue) implements DensityFunction {
        /**
         * Min and max take any double here, while Minecraft limits them to the range -1000000 to
         * 1000000.
         */
        static final KeyDispatchDataCodec<Clamp> CODEC = KeyDispatchDataCodec.of(
                RecordCodecBuilder.mapCodec(i -> i.group(
                        DensityFunctions.DIRECT_CODEC.fieldOf("input").forGetter(Clamp::input),
                        Codec.DOUBLE.fieldOf("min").forGetter(Clamp::minValue),
                        Codec.DOUBLE.fieldOf("max").forGetter(Clamp::maxValue)
                ).apply(i, Clamp::new)));

        @Override
        public double compute(FunctionContext context) {
            return Math.max(minValue, Math.min(maxValue, input.compute(context)));
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            return CODEC;
        }
    }

    public record Abs(DensityFunction input) implements DensityFunction {
        static final KeyDispatchDataCodec<Abs> CODEC = KeyDispatchDataCodec.of(
                RecordCodecBuilder.mapCodec(i -> i.group(DensityFunctions.DIRECT_CODEC.fieldOf("argument").forGetter(Abs::input))
                        .apply(i, Abs::new)));

        @Override
        public double compute(FunctionContext context) {
            return Math.abs(input.compute(context));
        }

        @Override
        public double minValue() {
            return input.minValue() <= 0 && input.maxValue() >= 0 ? 0
                    : Math.min(Math.abs(input.minValue()), Math.abs(input.maxValue()));
        }

        @Override
        public double maxValue() {
            return Math.max(Math.abs(input.minValue()), Math.abs(input.maxValue()));
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            return CODEC;
        }
    }

    enum TwoArgumentType {
        ADD("add", Double::sum),
        MUL("mul", (a, b) -> a * b),
        MIN("min", Math::min),
        MAX("max", Math::max);

        final String name;
        final DoubleBinaryOperator op;
        final KeyDispatchDataCodec<Ap2> codec;

        TwoArgumentType(String name, DoubleBinaryOperator op) {
            this.name = name;
            this.op = op;
            this.codec = KeyDispatchDataCodec.of(RecordCodecBuilder.mapCodec(i -> i.group(
                    DensityFunctions.DIRECT_CODEC.fieldOf("argument1").forGetter(Ap2::argument1),
                    DensityFunctions.DIRECT_CODEC.fieldOf("argument2").forGetter(Ap2::argument2)
            ).apply(i, (a, b) -> new Ap2(this, a, b))));
        }
    }

    record Ap2(TwoArgumentType type, DensityFunction argument1, DensityFunction argument2) implements DensityFunction {
        @Override
        public double compute(FunctionContext context) {
            return type.op.applyAsDouble(argument1.compute(context), argument2.compute(context));
        }

        @Override
        public double minValue() {
            return bound(true);
        }

        @Override
        public double maxValue() {
            return bound(false);
        }

        private double bound(boolean min) {
            double[] a = {argument1.minValue(), argument1.maxValue()};
            double[] b = {argument2.minValue(), argument2.maxValue()};
            double result = min ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
            for (double x : a) {
                for (double y : b) {
                    double v = type.op.applyAsDouble(x, y);
                    result = min ? Math.min(result, v) : Math.max(result, v);
                }
            }
            return result;
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            return type.codec;
        }
    }
}
