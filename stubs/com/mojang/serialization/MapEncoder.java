// Stand-in for DataFixerUpper's MapEncoder (TBATEC build, stubs/): only what the mod calls.
package com.mojang.serialization;

public interface MapEncoder<A> {
    <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix);
}
