// Stand-in for NeoForge's RegisterCapabilitiesEvent (TBATEC build, stubs/): the launcher posts it on the mod bus;
// providers are stored on their EntityCapability.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    @SuppressWarnings("unchecked")
    public <T, C, E extends Entity> void registerEntity(EntityCapability<T, C> capability, EntityType<E> entityType,
            ICapabilityProvider<? super E, C, T> provider) {
        ICapabilityProvider<? super E, C, T> typed = provider;
        capability.addProvider(entityType, (entity, context) -> ((ICapabilityProvider<E, C, T>) typed).getCapability((E) entity, context));
    }
}
