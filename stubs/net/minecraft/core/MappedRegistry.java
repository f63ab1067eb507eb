// Stand-in for Minecraft's MappedRegistry (TBATEC build, stubs/): an id -> value map with holders and tags.
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import org.jetbrains.annotations.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();
    private final Map<ResourceKey<T>, Holder.Reference<T>> pending = new HashMap<>();
    private final Lookup lookup = new Lookup();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * The lifecycle is dropped, so asLookup() reports stable whatever is passed, unlike Minecraft,
     * which keeps and reports it.
     */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle) {
        this(key);
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value, RegistrationInfo info) {
        if (value == null) throw new NullPointerException("Null value for " + entryKey);
        if (byLocation.containsKey(entryKey.location())) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key);
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key);
        Holder.Reference<T> ref = pending.remove(entryKey);
        if (ref == null) ref = new Holder.Reference<>(lookup, entryKey, value);
        else ref.bindValue(value);
        byKey.put(entryKey, ref);
        byLocation.put(entryKey.location(), ref);
        byValue.put(value, ref);
        toId.put(value, byId.size());
        byId.add(ref);
        return ref;
    }

    public boolean isEmpty() {
        return byKey.isEmpty();
    }

    public HolderGetter<T> createRegistrationLookup() {
        return new HolderGetter<>() {
            @Override
            public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
                return Optional.of(getOrCreateHolderOrThrow(entryKey));
            }

            @Override
            public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
                return Optional.of(getOrCreateTag(tag));
            }
        };
    }

    /**
     * Never throws: an unknown key always gets a stand-alone holder in pending; Minecraft refuses
     * this once the registry is frozen.
     */
    public synchronized Holder.Reference<T> getOrCreateHolderOrThrow(ResourceKey<T> entryKey) {
        Holder.Reference<T> ref = byKey.get(entryKey);
        return ref != null ? ref : pending.computeIfAbsent(entryKey, k -> Holder.Reference.createStandAlone(lookup, k));
    }

    public synchronized Set<ResourceKey<T>> unboundKeys() {
        return Set.copyOf(pending.keySet());
    }

    @Override
    @Nullable
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    public int getId(@Nullable T value) {
        Integer id = value == null ? null : toId.get(value);
        return id == null ? -1 : id;
    }

    @Nullable
    public T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id).value() : null;
    }

    @Override
    @Nullable
    public T get(@Nullable ResourceKey<T> entryKey) {
        Holder.Reference<T> ref = entryKey == null ? null : byKey.get(entryKey);
        return ref == null ? null : ref.value();
    }

    @Override
    @Nullable
    public T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byLocation.get(id);
        return ref == null ? null : ref.value();
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> out = new LinkedHashMap<>();
        byKey.forEach((k, ref) -> out.put(k, ref.value()));
        return Collections.unmodifiableSet(out.entrySet());
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byLocation.containsKey(id);
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byLocation.get(id));
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byKey.get(entryKey));
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    public Stream<Holder.Reference<T>> holders() {
        return List.copyOf(byId).stream();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.stream().map(Holder.Reference::value).toList().iterator();
    }

    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag));
    }

    public synchronized HolderSet.Named<T> getOrCreateTag(TagKey<T> tag) {
        return tags.computeIfAbsent(tag, t -> new HolderSet.Named<>(lookup, t));
    }

    @Override
    public Stream<TagKey<T>> getTagNames() {
        return List.copyOf(tags.keySet()).stream();
    }

    @Override
    public synchronized void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        Map<Holder.Reference<T>, List<TagKey<T>>> perHolder = new IdentityHashMap<>();
        byId.forEach(ref -> perHolder.put(ref, new ArrayList<>()));
        Map<TagKey<T>, List<Holder<T>>> resolved = new LinkedHashMap<>();
        newTags.forEach((tag, holders) -> {
            List<Holder<T>> refs = new ArrayList<>();
            for (Holder<T> h : holders) {
                Holder.Reference<T> ref = h instanceof Holder.Reference<T> r && perHolder.containsKey(r) ? r
                        : h.unwrapKey().map(byKey::get).orElse(null);
                if (ref == null) throw new IllegalStateException("Can't bind tag " + tag + " to " + h + ": not in registry " + key);
                if (!perHolder.get(ref).contains(tag)) {
                    perHolder.get(ref).add(tag);
                    refs.add(ref);
                }
            }
            resolved.put(tag, refs);
        });
        Map<TagKey<T>, HolderSet.Named<T>> kept = new HashMap<>(tags);
        tags.clear();
        resolved.forEach((tag, holders) -> {
            HolderSet.Named<T> set = kept.getOrDefault(tag, new HolderSet.Named<>(lookup, tag));
            set.bind(holders);
            tags.put(tag, set);
        });
        kept.forEach((tag, set) -> {
            if (!tags.containsKey(tag)) {
                set.bind(List.of());
                tags.put(tag, set);
            }
        });
        perHolder.forEach(Holder.Reference::bindTags);
    }

    @Override
    public HolderLookup.RegistryLookup<T> asLookup() {
        return lookup;
    }

    @Override
    public String toString() {
        return "Registry[" + key + "]";
    }

    private final class Lookup implements HolderLookup.RegistryLookup<T> {

        @Override
        public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
            return getHolder(entryKey);
        }

        @Override
        public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
            return getTag(tag);
        }

        @Override
        public Stream<Holder.Reference<T>> listElements() {
            return holders();
        }

        @Override
        public String toString() {
            return "Lookup[" + key + "]";
        }
    }
}
