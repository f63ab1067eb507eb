// Stand-in for Minecraft's Climate (TBATEC build, stubs/): climate parameters and the nearest-point lookup.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.QuartPos;
import net.minecraft.world.level.levelgen.DensityFunction;

public class Climate {
    private static final float QUANTIZATION_FACTOR = 10000.0F;

    private Climate() {
    }

    public static long quantizeCoord(float coord) {
        return (long) (coord * QUANTIZATION_FACTOR);
    }

    public static float unquantizeCoord(long coord) {
        return coord / QUANTIZATION_FACTOR;
    }

    public static TargetPoint target(float temperature, float humidity, float continentalness, float erosion,
                                     float depth, float weirdness) {
        return new TargetPoint(quantizeCoord(temperature), quantizeCoord(humidity), quantizeCoord(continentalness),
                quantizeCoord(erosion), quantizeCoord(depth), quantizeCoord(weirdness));
    }

    public static ParameterPoint parameters(float temperature, float humidity, float continentalness, float erosion,
                                            float depth, float weirdness, float offset) {
        return new ParameterPoint(Parameter.point(temperature), Parameter.point(humidity),
                Parameter.point(continentalness), Parameter.point(erosion), Parameter.point(depth),
                Parameter.point(weirdness), quantizeCoord(offset));
    }

    public static ParameterPoint parameters(Parameter temperature, Parameter humidity, Parameter continentalness,
                                            Parameter erosion, Parameter depth, Parameter weirdness, float offset) {
        return new ParameterPoint(temperature, humidity, continentalness, erosion, depth, weirdness,
                quantizeCoord(offset));
    }

    public record Parameter(long min, long max) {
        private static final Codec<List<Float>> RANGE = Codec.floatRange(-2.0F, 2.0F).listOf();
        public static final Codec<Parameter> CODEC = new Codec<>() {
            @Override
            public <T> DataResult<Pair<Parameter, T>> decode(DynamicOps<T> ops, T input) {
                var number = ops.getNumberValue(input).result();
                if (number.isPresent()) {
                    return DataResult.success(Pair.of(point(number.get().floatValue()), input));
                }
                return RANGE.decode(ops, input).flatMap(pair -> pair.getFirst().size() == 2
                        ? DataResult.success(Pair.of(span(pair.getFirst().get(0), pair.getFirst().get(1)),
                        pair.getSecond()))
                        : DataResult.error(() -> "A climate parameter range needs two values"));
            }

            @Override
            public <T> DataResult<T> encode(Parameter input, DynamicOps<T> ops, T prefix) {
                if (input.min == input.max) {
                    return DataResult.success(ops.createFloat(unquantizeCoord(input.min)));
                }
                return RANGE.encode(List.of(unquantizeCoord(input.min), unquantizeCoord(input.max)), ops, prefix);
            }
        };

        public static Parameter point(float value) {
            return span(value, value);
        }

        public static Parameter span(float min, float max) {
            if (min > max) {
                throw new IllegalArgumentException("min > max: " + min + " " + max);
            }
            return new Parameter(quantizeCoord(min), quantizeCoord(max));
        }

        public long distance(long target) {
            long above = target - max;
            long below = min - target;
            return above > 0L ? above : Math.max(below, 0L);
        }
    }

    public record ParameterPoint(Parameter temperature, Parameter humidity, Parameter continentalness,
                                 Parameter erosion, Parameter depth, Parameter weirdness, long offset) {
        public static final Codec<ParameterPoint> CODEC = RecordCodecBuilder.create(i -> i.group(
                Parameter.CODEC.fieldOf("temperature").forGetter(ParameterPoint::temperature),
                Parameter.CODEC.fieldOf("humidity").forGetter(ParameterPoint::humidity),
                Parameter.CODEC.fieldOf("continentalness").forGetter(ParameterPoint::continentalness),
                Parameter.CODEC.fieldOf("erosion").forGetter(ParameterPoint::erosion),
                Parameter.CODEC.fieldOf("depth").forGetter(ParameterPoint::depth),
                Parameter.CODEC.fieldOf("weirdness").forGetter(ParameterPoint::weirdness),
                Codec.floatRange(0.0F, 1.0F).fieldOf("offset").forGetter(point -> unquantizeCoord(point.offset))
        ).apply(i, Climate::parameters));

        long fitness(TargetPoint target) {
            return square(temperature.distance(target.temperature()))
                    + square(humidity.distance(target.humidity()))
                    + square(continentalness.distance(target.continentalness()))
                    + square(erosion.distance(target.erosion()))
                    + square(depth.distance(target.depth()))
                    + square(weirdness.distance(target.weirdness()))
                    + square(offset);
        }

        private static long square(long value) {
            return value * value;
        }
    }

    public record TargetPoint(long temperature, long humidity, long continentalness, long erosion, long depth,
                              long weirdness) {
    }

    public static class ParameterList<T> {
        private final List<Pair<ParameterPoint, T>> values;

        public ParameterList(List<Pair<ParameterPoint, T>> values) {
            if (values.isEmpty()) {
                throw new IllegalArgumentException("Need at least one value");
            }
            this.values = List.copyOf(values);
        }

        public static <T> Codec<ParameterList<T>> codec(MapCodec<T> valueCodec) {
            Codec<Pair<ParameterPoint, T>> entry = RecordCodecBuilder.create(i -> i.group(
                    ParameterPoint.CODEC.fieldOf("parameters").forGetter(Pair::getFirst),
                    valueCodec.forGetter(Pair::getSecond)
            ).apply(i, Pair::of));
            return entry.listOf().comapFlatMap(list -> list.isEmpty()
                    ? DataResult.error(() -> "Parameter list must not be empty")
                    : DataResult.success(new ParameterList<>(list)), ParameterList::values);
        }

        public List<Pair<ParameterPoint, T>> values() {
            return values;
        }

        /**
         * Scans every entry in order and keeps the first one on a tie, while Minecraft searches an
         * R-tree built over the points.
         */
        public T findValue(TargetPoint target) {
            Pair<ParameterPoint, T> best = values.get(0);
            long bestFitness = best.getFirst().fitness(target);
            for (int i = 1; i < values.size(); i++) {
                Pair<ParameterPoint, T> candidate = values.get(i);
                long fitness = candidate.getFirst().fitness(target);
                if (fitness < bestFitness) {
                    best = candidate;
                    bestFitness = fitness;
                }
            }
            return best.getSecond();
        }
    }

    public record Sampler(DensityFunction temperature, DensityFunction humidity, DensityFunction continentalness,
                          DensityFunction erosion, DensityFunction depth, DensityFunction weirdness,
                          List<ParameterPoint> spawnTarget) {
        public TargetPoint sample(int quartX, int quartY, int quartZ) {
            DensityFunction.FunctionContext context = new DensityFunction.SinglePointContext(
                    QuartPos.toBlock(quartX), QuartPos.toBlock(quartY), QuartPos.toBlock(quartZ));
            return target((float) temperature.compute(context), (float) humidity.compute(context),
                    (float) continentalness.compute(context), (float) erosion.compute(context),
                    (float) depth.compute(context), (float) weirdness.compute(context));
        }
    }
}
