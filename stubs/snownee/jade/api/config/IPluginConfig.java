// Stand-in for Jade's IPluginConfig (TBATEC build, stubs/): per-provider switches.
package snownee.jade.api.config;

import net.minecraft.resources.ResourceLocation;

public interface IPluginConfig {
}
