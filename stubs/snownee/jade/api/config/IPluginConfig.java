// Stand-in for Jade's IPluginConfig (TBATEC build, stubs/): per-provider switches.
package snownee.jade.api.config;


public interface IPluginConfig {
}
