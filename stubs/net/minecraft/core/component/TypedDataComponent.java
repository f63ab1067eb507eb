// Stand-in for Minecraft's TypedDataComponent (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core.component;

