// Stand-in for Minecraft's RegistryFileCodec (TBATEC build, stubs/): a holder written as its id, or inline when allowed.
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderOwner;
import net.minecraft.core.Registry;

public final class RegistryFileCodec<E> implements Codec<Holder<E>> {
    private final ResourceKey<? extends Registry<E>> registryKey;
    private final Codec<E> elementCodec;
    private final boolean allowInline;

    private RegistryFileCodec(ResourceKey<? extends Registry<E>> registryKey, Codec<E> elementCodec, boolean allowInline) {
        this.registryKey = registryKey;
        this.elementCodec = elementCodec;
        this.allowInline = allowInline;
    }

    public static <E> RegistryFileCodec<E> create(ResourceKey<? extends Registry<E>> registryKey, Codec<E> elementCodec) {
        return create(registryKey, elementCodec, true);
    }

    public static <E> RegistryFileCodec<E> create(ResourceKey<? extends Registry<E>> registryKey, Codec<E> elementCodec, boolean allowInline) {
        return new RegistryFileCodec<>(registryKey, elementCodec, allowInline);
    }

    @Override
    public <T> DataResult<T> encode(Holder<E> input, DynamicOps<T> ops, T prefix) {
        if (ops instanceof RegistryOps<T> registryOps) {
            Optional<HolderOwner<E>> owner = registryOps.owner(registryKey);
            if (owner.isPresent()) {
                if (!input.canSerializeIn(owner.get())) return DataResult.error(() -> "Element " + input + " is not valid in current registry set");
                Optional<ResourceKey<E>> key = input.unwrapKey();
                if (key.isPresent()) return ResourceLocation.CODEC.encode(key.get().location(), ops, prefix);
                return elementCodec.encode(input.value(), ops, prefix);
            }
        }
        return elementCodec.encode(input.value(), ops, prefix);
    }

    @Override
    public <T> DataResult<Pair<Holder<E>, T>> decode(DynamicOps<T> ops, T input) {
        if (ops instanceof RegistryOps<T> registryOps) {
            Optional<HolderGetter<E>> getter = registryOps.getter(registryKey);
            if (getter.isEmpty()) return DataResult.error(() -> "Registry does not exist: " + registryKey);
            Optional<Pair<ResourceLocation, T>> id = ResourceLocation.CODEC.decode(ops, input).result();
            if (id.isEmpty()) {
                if (!allowInline) return DataResult.error(() -> "Inline definitions not allowed here");
                return elementCodec.decode(ops, input).map(p -> p.mapFirst(Holder::direct));
            }
            ResourceKey<E> key = ResourceKey.create(registryKey, id.get().getFirst());
            Optional<? extends Holder<E>> holder = getter.get().get(key);
            if (holder.isEmpty()) return DataResult.error(() -> "Failed to get element " + key.location());
            Holder<E> found = holder.get();
            return DataResult.success(Pair.of(found, id.get().getSecond()));
        }
        return elementCodec.decode(ops, input).map(p -> p.mapFirst(Holder::direct));
    }

    @Override
    public String toString() {
        return "RegistryFileCodec[" + registryKey + " " + elementCodec + "]";
    }
}
