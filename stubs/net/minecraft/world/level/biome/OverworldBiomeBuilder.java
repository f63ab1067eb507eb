// Stand-in for Minecraft's OverworldBiomeBuilder (TBATEC build, stubs/): builds the overworld's climate parameter
// list. The host's overworld is plains everywhere, so its table has one point spanning the whole climate space.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceKey;

public final class OverworldBiomeBuilder {
    private static final Climate.Parameter FULL_RANGE = Climate.Parameter.span(-1.0F, 1.0F);
}
