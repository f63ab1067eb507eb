// Stand-in for Minecraft's SurfaceRules (TBATEC build, stubs/): rule sources and conditions kept as data, with codecs.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.placement.CaveSurface;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public class SurfaceRules {
    private static final List<String> RULES = List.of("bandlands", "block", "sequence", "condition");
    /**
     * The vertical_gradient, temperature and hole conditions that Minecraft defines are absent, so
     * a surface rule using any of them fails to decode here with an unknown type error.
     */
    private static final List<String> CONDITIONS = List.of("biome", "noise_threshold", "y_above", "water",
            "steep", "above_preliminary_surface", "stone_depth", "not");
    public static final ConditionSource ON_FLOOR = stoneDepthCheck(0, false, CaveSurface.FLOOR);
    public static final ConditionSource UNDER_FLOOR = stoneDepthCheck(0, true, CaveSurface.FLOOR);

    private SurfaceRules() {
    }

    public static ConditionSource stoneDepthCheck(int offset, boolean addSurfaceDepth, CaveSurface surfaceType) {
        return new StoneDepthCheck(offset, addSurfaceDepth, 0, surfaceType);
    }

    public static ConditionSource yBlockCheck(VerticalAnchor anchor, int surfaceDepthMultiplier) {
        return new YConditionSource(anchor, surfaceDepthMultiplier, false);
    }

    public static ConditionSource yStartCheck(VerticalAnchor anchor, int surfaceDepthMultiplier) {
        return new YConditionSource(anchor, surfaceDepthMultiplier, true);
    }

    public static ConditionSource waterBlockCheck(int offset, int surfaceDepthMultiplier) {
        return new WaterConditionSource(offset, surfaceDepthMultiplier, false);
    }

    @SafeVarargs
    public static ConditionSource isBiome(ResourceKey<Biome>... biomes) {
        return new BiomeConditionSource(List.of(biomes));
    }

    public static ConditionSource noiseCondition(ResourceKey<NormalNoise.NoiseParameters> noise, double minThreshold) {
        return noiseCondition(noise, minThreshold, Double.MAX_VALUE);
    }

    public static ConditionSource noiseCondition(ResourceKey<NormalNoise.NoiseParameters> noise, double minThreshold,
                                                 double maxThreshold) {
        return new NoiseThresholdConditionSource(noise, minThreshold, maxThreshold);
    }

    public static ConditionSource steep() {
        return Steep.INSTANCE;
    }

    public static ConditionSource abovePreliminarySurface() {
        return AbovePreliminarySurface.INSTANCE;
    }

    public static RuleSource ifTrue(ConditionSource ifTrue, RuleSource thenRun) {
        return new TestRuleSource(ifTrue, thenRun);
    }

    public static RuleSource sequence(RuleSource... rules) {
        if (rules.length == 0) {
            throw new IllegalArgumentException("Need at least 1 rule for a sequence");
        }
        return new SequenceRuleSource(Arrays.asList(rules));
    }

    public static RuleSource state(BlockState resultState) {
        return new BlockRuleSource(resultState);
    }

    public static RuleSource bandlands() {
        return Bandlands.INSTANCE;
    }

    /**
     * A type name must be bare or use the minecraft namespace, so any other namespace fails here;
     * Minecraft resolves the name through its rule and condition registries.
     */
    private static Codec<String> names(List<String> known) {
        return Codec.STRING.comapFlatMap(name -> {
            String path = name.startsWith("minecraft:") ? name.substring("minecraft:".length()) : name;
            return known.contains(path) ? DataResult.success(path) : DataResult.error(() -> "Unknown type " + name);
        }, path -> "minecraft:" + path);
    }

    private static MapCodec<? extends RuleSource> ruleCodec(String name) {
        return switch (name) {
            case "bandlands" -> Bandlands.CODEC.codec();
            case "block" -> BlockRuleSource.CODEC.codec();
            case "sequence" -> SequenceRuleSource.CODEC.codec();
            default -> TestRuleSource.CODEC.codec();
        };
    }

    private static String ruleName(RuleSource rule) {
        return switch (rule) {
            case Bandlands b -> "bandlands";
            case BlockRuleSource b -> "block";
            case SequenceRuleSource s -> "sequence";
            case TestRuleSource t -> "condition";
            default -> throw new IllegalArgumentException("Unknown rule " + rule);
        };
    }

    private static MapCodec<? extends ConditionSource> conditionCodec(String name) {
        return switch (name) {
            case "biome" -> BiomeConditionSource.CODEC.codec();
            case "noise_threshold" -> NoiseThresholdConditionSource.CODEC.codec();
            case "y_above" -> YConditionSource.CODEC.codec();
            case "water" -> WaterConditionSource.CODEC.codec();
            case "steep" -> Steep.CODEC.codec();
            case "above_preliminary_surface" -> AbovePreliminarySurface.CODEC.codec();
            case "stone_depth" -> StoneDepthCheck.CODEC.codec();
            default -> NotConditionSource.CODEC.codec();
        };
    }

    private static String conditionName(ConditionSource condition) {
        return switch (condition) {
            case BiomeConditionSource c -> "biome";
            case NoiseThresholdConditionSource c -> "noise_threshold";
            case YConditionSource c -> "y_above";
            case WaterConditionSource c -> "water";
            case Steep c -> "steep";
            case AbovePreliminarySurface c -> "above_preliminary_surface";
            case StoneDepthCheck c -> "stone_depth";
            case NotConditionSource c -> "not";
            default -> throw new IllegalArgumentException("Unknown condition " + condition);
        };
    }

    public interface RuleSource {
        Codec<RuleSource> CODEC = names(RULES).dispatch(SurfaceRules::ruleName, SurfaceRules::ruleCodec);
    }

    public interface ConditionSource {
        Codec<ConditionSource> CODEC = names(CONDITIONS).dispatch(SurfaceRules::conditionName,
                SurfaceRules::conditionCodec);
    }

    enum Bandlands implements RuleSource {
        INSTANCE;

        static final KeyDispatchDataCodec<Bandlands> CODEC = KeyDispatchDataCodec.of(MapCodec.unit(INSTANCE));
    }

    record BlockRuleSource(BlockState resultState) implements RuleSource {
        static final KeyDispatchDataCodec<BlockRuleSource> CODEC = KeyDispatchDataCodec.of(
                BlockState.CODEC.xmap(BlockRuleSource::new, BlockRuleSource::resultState).fieldOf("result_state"));
    }

    record SequenceRuleSource(List<RuleSource> sequence) implements RuleSource {
        static final KeyDispatchDataCodec<SequenceRuleSource> CODEC = KeyDispatchDataCodec.of(
                RuleSource.CODEC.listOf().xmap(SequenceRuleSource::new, SequenceRuleSource::sequence)
                        .fieldOf("sequence"));
    }

    record TestRuleSource(ConditionSource ifTrue, RuleSource thenRun) implements RuleSource {
        static final KeyDispatchDataCodec<TestRuleSource> CODEC = KeyDispatchDataCodec.of(
                RecordCodecBuilder.mapCodec(i -> i.group(
                        ConditionSource.CODEC.fieldOf("if_true").forGetter(TestRuleSource::ifTrue),
                        RuleSource.CODEC.fieldOf("then_run").forGetter(TestRuleSource::thenRun)
                ).apply(i, TestRuleSource::new)));
    }

    record BiomeConditionSource(List<ResourceKey<Biome>> biomes) implements ConditionSource {
        static final KeyDispatchDataCodec<BiomeConditionSource> CODEC = KeyDispatchDataCodec.of(
                ResourceKey.codec(Registries.BIOME).listOf()
                        .xmap(BiomeConditionSource::new, BiomeConditionSource::biomes).fieldOf("biome_is"));
    }

    record NoiseThresholdConditionSource(ResourceKey<NormalNoise.NoiseParameters> noise, double minThreshold,
                                         double maxThreshold) implements ConditionSource {
        static final KeyDispatchDataCodec<NoiseThresholdConditionSource> CODEC = KeyDispatchDataCodec.of(
                RecordCodecBuilder.mapCodec(i -> i.group(
                        ResourceKey.codec(Registries.NOISE).fieldOf("noise")
                                .forGetter(NoiseThresholdConditionSource::noise),
                        Codec.DOUBLE.fieldOf("min_threshold").forGetter(NoiseThresholdConditionSource::minThreshold),
                        Codec.DOUBLE.fieldOf("max_threshold").forGetter(NoiseThresholdConditionSource::maxThreshold)
                ).apply(i, NoiseThresholdConditionSource::new)));
    }

    record YConditionSource(VerticalAnchor anchor, int surfaceDepthMultiplier, boolean addStoneDepth)
            implements ConditionSource {
        static final KeyDispatchDataCodec<YConditionSource> CODEC = KeyDispatchDataCodec.of(
                RecordCodecBuilder.mapCodec(i -> i.group(
                        VerticalAnchor.CODEC.fieldOf("anchor").forGetter(YConditionSource::anchor),
                        Codec.intRange(-20, 20).fieldOf("surface_depth_multiplier")
                                .forGetter(YConditionSource::surfaceDepthMultiplier),
                        Codec.BOOL.fieldOf("add_stone_depth").forGetter(YConditionSource::addStoneDepth)
                ).apply(i, YConditionSource::new)));
    }

    record WaterConditionSource(int offset, int surfaceDepthMultiplier, boolean addStoneDepth)
            implements ConditionSource {
        static final KeyDispatchDataCodec<WaterConditionSource> CODEC = KeyDispatchDataCodec.of(
                RecordCodecBuilder.mapCodec(i -> i.group(
                        Codec.INT.fieldOf("offset").forGetter(WaterConditionSource::offset),
                        Codec.intRange(-20, 20).fieldOf("surface_depth_multiplier")
                                .forGetter(WaterConditionSource::surfaceDepthMultiplier),
                        Codec.BOOL.fieldOf("add_stone_depth").forGetter(WaterConditionSource::addStoneDepth)
                ).apply(i, WaterConditionSource::new)));
    }

    record StoneDepthCheck(int offset, boolean addSurfaceDepth, int secondaryDepthRange, CaveSurface surfaceType)
            implements ConditionSource {
        static final KeyDispatchDataCodec<StoneDepthCheck> CODEC = KeyDispatchDataCodec.of(
                RecordCodecBuilder.mapCodec(i -> i.group(
                        Codec.INT.fieldOf("offset").forGetter(StoneDepthCheck::offset),
                        Codec.BOOL.fieldOf("add_surface_depth").forGetter(StoneDepthCheck::addSurfaceDepth),
                        Codec.INT.fieldOf("secondary_depth_range").forGetter(StoneDepthCheck::secondaryDepthRange),
                        CaveSurface.CODEC.fieldOf("surface_type").forGetter(StoneDepthCheck::surfaceType)
                ).apply(i, StoneDepthCheck::new)));
    }

    record NotConditionSource(ConditionSource target) implements ConditionSource {
        static final KeyDispatchDataCodec<NotConditionSource> CODEC = KeyDispatchDataCodec.of(
                ConditionSource.CODEC.xmap(NotConditionSource::new, NotConditionSource::target).fieldOf("invert"));
    }

    enum Steep implements ConditionSource {
        INSTANCE;

        static final KeyDispatchDataCodec<Steep> CODEC = KeyDispatchDataCodec.of(MapCodec.unit(INSTANCE));
    }

    enum AbovePreliminarySurface implements ConditionSource {
        INSTANCE;

        static final KeyDispatchDataCodec<AbovePreliminarySurface> CODEC =
                KeyDispatchDataCodec.of(MapCodec.unit(INSTANCE));
    }
}
