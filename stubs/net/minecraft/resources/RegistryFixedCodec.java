// Stand-in for Minecraft's RegistryFixedCodec (TBATEC build, stubs/): a holder written only as its registry id.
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

public final class RegistryFixedCodec<E> implements Codec<Holder<E>> {
    private final ResourceKey<? extends Registry<E>> registryKey;

    private RegistryFixedCodec(ResourceKey<? extends Registry<E>> registryKey) {
        this.registryKey = registryKey;
    }

    public static <E> RegistryFixedCodec<E> create(ResourceKey<? extends Registry<E>> registryKey) {
        return new RegistryFixedCodec<>(registryKey);
    }

    @Override
    public <T> DataResult<T> encode(Holder<E> input, DynamicOps<T> ops, T prefix) {
        if (ops instanceof RegistryOps<T> registryOps) {
            Optional<HolderOwner<E>> owner = registryOps.owner(registryKey);
            if (owner.isPresent()) {
                if (!input.canSerializeIn(owner.get())) return DataResult.error(() -> "Element " + input + " is not valid in current registry set");
                return input.unwrapKey().map(key -> ResourceLocation.CODEC.encode(key.location(), ops, prefix))
                        .orElseGet(() -> DataResult.error(() -> "Elements from registry " + registryKey + " can't be serialized to a value"));
            }
        }
        return DataResult.error(() -> "Can't access registry " + registryKey);
    }

    @Override
    public <T> DataResult<Pair<Holder<E>, T>> decode(DynamicOps<T> ops, T input) {
        if (ops instanceof RegistryOps<T> registryOps) {
            Optional<HolderGetter<E>> getter = registryOps.getter(registryKey);
            if (getter.isPresent()) {
                return ResourceLocation.CODEC.decode(ops, input).flatMap(pair -> {
                    ResourceKey<E> key = ResourceKey.create(registryKey, pair.getFirst());
                    return getter.get().get(key).<DataResult<Pair<Holder<E>, T>>>map(h -> DataResult.success(Pair.of(h, pair.getSecond())))
                            .orElseGet(() -> DataResult.error(() -> "Failed to get element " + key.location()));
                });
            }
        }
        return DataResult.error(() -> "Can't access registry " + registryKey);
    }

    @Override
    public String toString() {
        return "RegistryFixedCodec[" + registryKey + "]";
    }
}
