// Stand-in for DataFixerUpper's MapDecoder (TBATEC build, stubs/): only what the mod calls.
package com.mojang.serialization;

public interface MapDecoder<A> {
    <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);
}
