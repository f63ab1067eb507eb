package net.selnelix.tbatec.mixin;

import com.mojang.datafixers.util.Pair;

import java.util.function.Consumer;

import net.selnelix.tbatec.world.KingdomBiomes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.OverworldBiomeBuilder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the mod biomes to the overworld's parameter list through {@link KingdomBiomes#wrap}, so that
 * {@link MultiNoiseBiomeSourceMixin} finds them when it builds its lookups.
 */
@Mixin(OverworldBiomeBuilder.class)
public abstract class OverworldBiomeBuilderMixin {

    @Inject(method = "addBiomes", at = @At("HEAD"))
    private void tbatec$kingdomBiomes(Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> key, CallbackInfo ci) {
        KingdomBiomes.wrap(key);
    }
}
