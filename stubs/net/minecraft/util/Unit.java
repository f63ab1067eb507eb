// Stand-in for Minecraft's Unit (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.util;


public enum Unit {;
}
