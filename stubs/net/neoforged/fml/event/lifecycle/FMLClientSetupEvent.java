// Stand-in for FML's FMLClientSetupEvent (TBATEC build, stubs/): the launcher posts it on the mod bus with --client.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.fml.ModContainer;

public class FMLClientSetupEvent extends ModLifecycleEvent {
    public FMLClientSetupEvent(ModContainer container) {
        super(container);
    }
}
