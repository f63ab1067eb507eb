// Stand-in for Jade's ITooltip (TBATEC build, stubs/): the lines of a Jade tooltip.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    void add(Component component);

    int size();

    void clear();
}
