// Stand-in for Minecraft's Holder (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import org.jetbrains.annotations.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean isBound() {
        return true;
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(k -> k == key).orElse(false);
    }

    default boolean is(TagKey<T> tag) {
        return tags().anyMatch(tag::equals);
    }

    default boolean is(Holder<T> other) {
        if (other == this) return true;
        Optional<ResourceKey<T>> key = unwrapKey();
        return key.isPresent() ? other.is(key.get()) : other.isBound() && isBound() && other.value() == value();
    }

    @SuppressWarnings("unchecked")
    default Stream<TagKey<T>> tags() {
        Optional<ResourceKey<T>> key = unwrapKey();
        if (key.isEmpty()) return Stream.empty();
        Registry<T> registry = (Registry<T>) BuiltInRegistries.REGISTRY.get(key.get().registry());
        if (registry == null) return Stream.empty();
        return registry.getHolder(key.get()).filter(h -> h != this).map(Holder::tags).orElse(Stream.empty());
    }

    default boolean canSerializeIn(HolderOwner<T> owner) {
        return true;
    }

    @Nullable
    default ResourceKey<T> getKey() {
        return unwrapKey().orElse(null);
    }

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }

        @Override
        public Stream<TagKey<T>> tags() {
            return Stream.empty();
        }

        @Override
        public String toString() {
            return "Direct{" + value + "}";
        }
    }

    class Reference<T> implements Holder<T> {
        private final HolderOwner<T> owner;
        @Nullable
        private ResourceKey<T> key;
        @Nullable
        private T value;
        /**
         * Tags start as an empty set here, so is(TagKey) gives false and tags() gives an empty
         * stream before bindTags is called; Minecraft's Holder.Reference leaves its tags unbound
         * until then and throws IllegalStateException on those calls.
         */
        private Set<TagKey<T>> tags = Set.of();

        protected Reference(HolderOwner<T> owner, @Nullable ResourceKey<T> key, @Nullable T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        public static <T> Reference<T> createStandAlone(HolderOwner<T> owner, ResourceKey<T> key) {
            return new Reference<>(owner, key, null);
        }

        public ResourceKey<T> key() {
            if (key == null) throw new IllegalStateException("Trying to access unbound key of holder for " + value);
            return key;
        }

        @Override
        public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry " + owner);
            return value;
        }

        @Override
        public boolean is(ResourceKey<T> k) {
            return key() == k;
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public boolean canSerializeIn(HolderOwner<T> other) {
            return owner.canSerializeIn(other);
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key());
        }

        @Override
        public boolean isBound() {
            return key != null && value != null;
        }

        @Override
        public Stream<TagKey<T>> tags() {
            return tags.stream();
        }

        public void bindValue(T value) {
            this.value = value;
        }

        public void bindTags(Collection<TagKey<T>> tags) {
            this.tags = Set.copyOf(tags);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
