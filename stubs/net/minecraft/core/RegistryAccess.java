// Stand-in for Minecraft's RegistryAccess (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {

    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> registryKey);

    Stream<RegistryEntry<?>> registries();

    @Override
    @SuppressWarnings("unchecked")
    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
        return this.<T>registry(registryKey).map(Registry::asLookup);
    }

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> registryKey) {
        return this.<E>registry(registryKey).orElseThrow(() -> new IllegalStateException("Missing registry: " + registryKey));
    }

    default Frozen freeze() {
        RegistryAccess self = this;
        class FrozenAccess extends ImmutableRegistryAccess implements Frozen {
            FrozenAccess() {
                super(self.registries().map(RegistryEntry::value).toList());
            }
        }
        return new FrozenAccess();
    }

    interface Frozen extends RegistryAccess {
        @Override
        default Frozen freeze() {
            return this;
        }
    }

    record RegistryEntry<T>(ResourceKey<? extends Registry<T>> key, Registry<T> value) {
        private static <T, R extends Registry<? extends T>> RegistryEntry<T> fromMapEntry(Map.Entry<? extends ResourceKey<? extends Registry<?>>, R> entry) {
            return fromUntyped(entry.getKey(), entry.getValue());
        }

        @SuppressWarnings("unchecked")
        private static <T> RegistryEntry<T> fromUntyped(ResourceKey<? extends Registry<?>> key, Registry<?> value) {
            return new RegistryEntry<>((ResourceKey<? extends Registry<T>>) key, (Registry<T>) value);
        }
    }

    class ImmutableRegistryAccess implements RegistryAccess {
        private final Map<? extends ResourceKey<? extends Registry<?>>, ? extends Registry<?>> registries;

        public ImmutableRegistryAccess(List<? extends Registry<?>> registries) {
            Map<ResourceKey<? extends Registry<?>>, Registry<?>> map = new LinkedHashMap<>();
            // Keys each registry by its own key in list order, and a later registry with the same
            // key replaces an earlier one, unlike Minecraft, which builds an unmodifiable map and
            // throws on a duplicate key.
            for (Registry<?> r : registries) map.put(r.key(), r);
            this.registries = map;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> registryKey) {
            return Optional.ofNullable((Registry<E>) registries.get(registryKey));
        }

        @Override
        public Stream<RegistryEntry<?>> registries() {
            return registries.entrySet().stream().map(RegistryEntry::fromMapEntry);
        }
    }
}
