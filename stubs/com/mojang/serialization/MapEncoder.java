// Stand-in for DataFixerUpper's MapEncoder (TBATEC build, stubs/): only what the mod calls.
package com.mojang.serialization;

/**
 * Declares nothing, unlike the library's MapEncoder, which declares encode.
 */
public interface MapEncoder<A> {
}
