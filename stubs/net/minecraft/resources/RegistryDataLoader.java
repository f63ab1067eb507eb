// Stand-in for Minecraft's RegistryDataLoader (TBATEC build, stubs/): builds data-driven registries from
// data/<ns>/<registry dir>/**.json with each element's codec (JsonOps + RegistryOps), binds their tags, and returns the
// frozen access that also holds the built-in registries.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.Lifecycle;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistryDataLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(RegistryDataLoader.class);

    public record RegistryData<T>(ResourceKey<? extends Registry<T>> key, Codec<T> elementCodec, boolean requiredNonEmpty) {
        public RegistryData(ResourceKey<? extends Registry<T>> key, Codec<T> elementCodec) {
            this(key, elementCodec, false);
        }
    }

    public static RegistryAccess.Frozen load(ResourceManager manager, RegistryAccess base, List<RegistryData<?>> registries) {
        Map<ResourceKey<? extends Registry<?>>, MappedRegistry<?>> created = new HashMap<>();
        // A data-driven registry that the base already holds (with the host's vanilla entries) is filled in place.
        for (RegistryData<?> data : registries) {
            MappedRegistry<?> existing = base.registry(data.key()).orElse(null) instanceof MappedRegistry<?> mapped ? mapped : null;
            created.put(data.key(), existing != null ? existing : new MappedRegistry<>(data.key(), Lifecycle.stable()));
        }
        RegistryOps.RegistryInfoLookup lookup = new RegistryOps.RegistryInfoLookup() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> Optional<RegistryOps.RegistryInfo<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
                MappedRegistry<T> pending = (MappedRegistry<T>) created.get(registryKey);
                if (pending != null) {
                    return Optional.of(new RegistryOps.RegistryInfo<>(pending.asLookup(), pending.createRegistrationLookup(), Lifecycle.stable()));
                }
                return base.<T>lookup(registryKey).map(RegistryOps.RegistryInfo::fromRegistryLookup);
            }
        };
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, lookup);
        for (RegistryData<?> data : registries) loadContents(manager, ops, data, created.get(data.key()));
        List<Registry<?>> all = new ArrayList<>();
        base.registries().forEach(entry -> {
            if (!created.containsKey(entry.key())) all.add(entry.value());
        });
        all.addAll(created.values());
        for (MappedRegistry<?> registry : created.values()) {
            if (!registry.unboundKeys().isEmpty()) LOGGER.error("Unbound values in registry {}: {}", registry.key(), registry.unboundKeys());
            TagLoader.bindTags(registry, manager);
        }
        return new RegistryAccess.ImmutableRegistryAccess(all).freeze();
    }

    @SuppressWarnings("unchecked")
    private static <T> void loadContents(ResourceManager manager, RegistryOps<JsonElement> ops, RegistryData<T> data, MappedRegistry<?> target) {
        MappedRegistry<T> registry = (MappedRegistry<T>) target;
        String dir = Registries.elementsDirPath(data.key());
        Map<ResourceLocation, Resource> files = manager.listResources(dir, id -> id.getPath().endsWith(".json"));
        for (Map.Entry<ResourceLocation, Resource> file : files.entrySet()) {
            String path = file.getKey().getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getKey().getNamespace(), path.substring(dir.length() + 1, path.length() - 5));
            try (Reader reader = file.getValue().openAsReader()) {
                JsonElement json = JsonParser.parseReader(reader);
                T value = data.elementCodec().parse(ops, json).getOrThrow();
                // Every element is registered as built-in here, while Minecraft builds its
                // registration info from the resource's known-pack data.
                registry.register(ResourceKey.create(data.key(), id), value, RegistrationInfo.BUILT_IN);
            } catch (Exception e) {
                // A bad file is logged and skipped here, unlike Minecraft, which collects each
                // failure and throws once all registries have loaded.
                LOGGER.error("Failed to parse {} from {}", id, file.getKey(), e);
            }
        }
        if (data.requiredNonEmpty() && registry.isEmpty()) throw new IllegalStateException("Registry must be non-empty: " + data.key().location());
    }
}
