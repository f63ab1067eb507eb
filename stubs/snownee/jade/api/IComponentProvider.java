// Stand-in for Jade's IComponentProvider (TBATEC build, stubs/): adds lines to the tooltip for what is looked at.
package snownee.jade.api;

import snownee.jade.api.config.IPluginConfig;

public interface IComponentProvider<T extends Accessor<?>> extends IJadeProvider {
    void appendTooltip(ITooltip tooltip, T accessor, IPluginConfig config);
}
