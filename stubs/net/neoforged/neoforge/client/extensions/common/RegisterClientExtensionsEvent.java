// Stand-in for NeoForge's RegisterClientExtensionsEvent (TBATEC build, stubs/): mod-bus event attaching client extensions to items.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    public RegisterClientExtensionsEvent() {
    }

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items) ClientExtensionsManager.register(extensions, item);
    }
}
