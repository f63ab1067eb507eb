// Stand-in for FML's FMLCommonSetupEvent (TBATEC build, stubs/): the launcher posts it on the mod bus.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.fml.ModContainer;

public class FMLCommonSetupEvent extends ModLifecycleEvent {
    public FMLCommonSetupEvent(ModContainer container) {
        super(container);
    }
}
