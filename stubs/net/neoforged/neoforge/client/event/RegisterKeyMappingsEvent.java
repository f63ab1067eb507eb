// Stand-in for NeoForge's RegisterKeyMappingsEvent (TBATEC build, stubs/): mod-bus event collecting the mod's key mappings.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {

    public RegisterKeyMappingsEvent(Options options) {
    }

    public void register(KeyMapping key) {
    }
}
