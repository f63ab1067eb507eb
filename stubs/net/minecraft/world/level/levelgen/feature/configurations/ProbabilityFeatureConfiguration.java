// Stand-in for Minecraft's ProbabilityFeatureConfiguration (TBATEC build, stubs/): a chance in [0, 1].
package net.minecraft.world.level.levelgen.feature.configurations;


public class ProbabilityFeatureConfiguration implements FeatureConfiguration {
    public final float probability;

    public ProbabilityFeatureConfiguration(float probability) {
        this.probability = probability;
    }
}
