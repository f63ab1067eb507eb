// Stand-in for NeoForge's RegisterEvent (TBATEC build, stubs/): the launcher posts one per registry on the mod bus
// (postAll: blocks, then items, then the rest); register() puts the value in the real registry.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    static final Set<ResourceKey<? extends Registry<?>>> USED = new LinkedHashSet<>();
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> getRegistry(ResourceKey<? extends Registry<T>> key) {
        return key.equals(registryKey) ? (Registry<T>) registry : null;
    }

    /** Posts a RegisterEvent for every registry a DeferredRegister was made for: blocks, then items, then the rest. */
    public static void postAll(IEventBus modBus) {
        List<ResourceKey<? extends Registry<?>>> order = new ArrayList<>();
        if (USED.contains(Registries.BLOCK)) order.add(Registries.BLOCK);
        if (USED.contains(Registries.ITEM)) order.add(Registries.ITEM);
        for (ResourceKey<? extends Registry<?>> key : USED) if (!order.contains(key)) order.add(key);
        for (ResourceKey<? extends Registry<?>> key : order) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.location());
            if (registry == null) throw new IllegalStateException("No registry " + key.location());
            modBus.post(new RegisterEvent(key, registry));
        }
    }
}
