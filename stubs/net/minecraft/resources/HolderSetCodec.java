// Stand-in for Minecraft's HolderSetCodec (TBATEC build, stubs/): a holder set written as "#tag", one holder, or a list.
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.tags.TagKey;

public class HolderSetCodec<E> implements Codec<HolderSet<E>> {
    private final ResourceKey<? extends Registry<E>> registryKey;
    private final Codec<Holder<E>> elementCodec;
    private final Codec<List<Holder<E>>> homogenousListCodec;
    private final boolean forceList;

    private HolderSetCodec(ResourceKey<? extends Registry<E>> registryKey, Codec<Holder<E>> elementCodec, boolean forceList) {
        this.registryKey = registryKey;
        this.elementCodec = elementCodec;
        this.homogenousListCodec = elementCodec.listOf();
        this.forceList = forceList;
    }

    public static <E> Codec<HolderSet<E>> create(ResourceKey<? extends Registry<E>> registryKey, Codec<Holder<E>> elementCodec, boolean forceList) {
        return new HolderSetCodec<>(registryKey, elementCodec, forceList);
    }

    @Override
    public <T> DataResult<Pair<HolderSet<E>, T>> decode(DynamicOps<T> ops, T input) {
        Optional<String> text = ops.getStringValue(input).result();
        if (text.isPresent() && text.get().startsWith("#")) {
            ResourceLocation id = ResourceLocation.tryParse(text.get().substring(1));
            if (id == null) return DataResult.error(() -> "Not a valid tag id: " + text.get());
            if (ops instanceof RegistryOps<T> registryOps) {
                Optional<HolderGetter<E>> getter = registryOps.getter(registryKey);
                if (getter.isPresent()) {
                    TagKey<E> tag = TagKey.create(registryKey, id);
                    return getter.get().get(tag).<DataResult<Pair<HolderSet<E>, T>>>map(set -> DataResult.success(Pair.of(set, input)))
                            .orElseGet(() -> DataResult.error(() -> "Missing tag: " + tag));
                }
            }
            return DataResult.error(() -> "Can't access registry " + registryKey);
        }
        Optional<Pair<List<Holder<E>>, T>> list = homogenousListCodec.decode(ops, input).result();
        if (list.isPresent()) return DataResult.success(Pair.of(HolderSet.direct(list.get().getFirst()), list.get().getSecond()));
        if (forceList) return DataResult.error(() -> "Expected a list of elements or a tag for " + registryKey);
        return elementCodec.decode(ops, input).map(p -> p.mapFirst(h -> HolderSet.direct(List.of(h))));
    }

    @Override
    public <T> DataResult<T> encode(HolderSet<E> input, DynamicOps<T> ops, T prefix) {
        // This stub encodes without first checking that the set can be serialized in the ops'
        // registry owner, which Minecraft checks.
        Optional<TagKey<E>> tag = input.unwrapKey();
        if (tag.isPresent()) return DataResult.success(ops.createString("#" + tag.get().location()));
        List<Holder<E>> holders = new ArrayList<>(input.stream().toList());
        if (!forceList && holders.size() == 1) return elementCodec.encode(holders.get(0), ops, prefix);
        return homogenousListCodec.encode(holders, ops, prefix);
    }
}
