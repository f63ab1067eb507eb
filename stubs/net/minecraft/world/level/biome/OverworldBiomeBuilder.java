// Stand-in for Minecraft's OverworldBiomeBuilder (TBATEC build, stubs/): builds the overworld's climate parameter
// list. The host's overworld is plains everywhere, so its table has one point spanning the whole climate space.
package net.minecraft.world.level.biome;




public final class OverworldBiomeBuilder {
}
