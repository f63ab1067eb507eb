// Stand-in for Minecraft's FeatureConfiguration (TBATEC build, stubs/): marker of feature configurations.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
