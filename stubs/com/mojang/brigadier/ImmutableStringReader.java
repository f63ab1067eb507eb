// Stand-in for Brigadier's ImmutableStringReader (TBATEC build, stubs/): only what the mod calls.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();

    boolean canRead();
}
