// Stand-in for Brigadier's Message (TBATEC build, stubs/): only what the mod calls.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
