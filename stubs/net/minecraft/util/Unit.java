// Stand-in for Minecraft's Unit (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.util;

import com.mojang.serialization.Codec;

public enum Unit {
    INSTANCE;
}
