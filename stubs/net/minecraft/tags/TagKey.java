// Stand-in for Minecraft's TagKey (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.tags;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final ConcurrentMap<TagKey<?>, TagKey<?>> VALUES = new ConcurrentHashMap<>();

    public static <T> Codec<TagKey<T>> hashedCodec(ResourceKey<? extends Registry<T>> registry) {
        return Codec.STRING.comapFlatMap(
                s -> s.startsWith("#")
                        ? Optional.ofNullable(ResourceLocation.tryParse(s.substring(1))).map(loc -> DataResult.success(create(registry, loc)))
                                .orElseGet(() -> DataResult.error(() -> "Not a valid tag id: " + s))
                        : DataResult.error(() -> "Not a tag id: " + s),
                key -> "#" + key.location);
    }

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        // Equal registry and location always give back the same instance, but this map keeps every
        // key for good, whereas Minecraft interns keys weakly so unused ones can be collected.
        return (TagKey<T>) VALUES.computeIfAbsent(new TagKey<>(registry, location), k -> k);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location() + " / " + location + "]";
    }
}
