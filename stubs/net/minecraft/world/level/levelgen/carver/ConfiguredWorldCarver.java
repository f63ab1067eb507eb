// Stand-in for Minecraft's ConfiguredWorldCarver (TBATEC build, stubs/): a carver with its configuration.
package net.minecraft.world.level.levelgen.carver;

import com.mojang.serialization.Codec;


import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;

public record ConfiguredWorldCarver<WC extends CarverConfiguration>(WorldCarver<WC> worldCarver, WC config) {
    public static final Codec<ConfiguredWorldCarver<?>> DIRECT_CODEC = BuiltInRegistries.CARVER.byNameCodec()
            .dispatch(ConfiguredWorldCarver::worldCarver, WorldCarver::configuredCodec);
    public static final Codec<HolderSet<ConfiguredWorldCarver<?>>> LIST_CODEC =
            RegistryCodecs.homogeneousList(Registries.CONFIGURED_CARVER, DIRECT_CODEC);
}
