/*
 * Keeps elf players free of blindness, darkness and nausea (the CONFUSION effect) while they stand
 * in either of two mod biomes or inside a piece of one of three mod structures. Both event
 * handlers call shielded, which checks the player's race through Origins and then the location
 * through home. onEffect blocks these effects before they are applied. onTick strips any that are
 * already present, checking every ten ticks.
 */
package net.selnelix.tbatec.origin;

import net.selnelix.tbatec.world.ModBiomes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Keeps elves free of blindness, darkness and nausea while they are in the elven biomes or inside
 * one of the elven structures.
 */
@EventBusSubscriber(modid = "tbatec")
public final class ElvenSight {
	private ElvenSight() {}

	/**
	 * These keys point into the structure registry under the "tbatec" namespace. home looks each
	 * one up on every call, so a key with no registered structure is skipped instead of causing a
	 * failure.
	 */
	private static final ResourceKey<Structure> CITY = structure("zestier");
	private static final ResourceKey<Structure> TREE_HALL = structure("elenoir_tree_hall");
	private static final ResourceKey<Structure> SHRINE = structure("elshire_shrine");

	private static ResourceKey<Structure> structure(String name) {
		return ResourceKey.create(Registries.STRUCTURE, ResourceLocation.fromNamespaceAndPath("tbatec", name));
	}

	/** True in the elven biomes or inside a piece of one of the elven structures. */
	public static boolean home(ServerLevel level, BlockPos pos) {
		// The biome test runs first and returns early, so the structure lookups only happen
		// outside the two elven biomes.
		Holder<Biome> biome = level.getBiome(pos);
		if (biome.is(ModBiomes.ELSHIRE_FOREST) || biome.is(ModBiomes.ELSHIRE_CANOPY)) {
			return true;
		}
		StructureManager structures = level.structureManager();
		Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
		for (ResourceKey<Structure> key : new ResourceKey[] {CITY, TREE_HALL, SHRINE}) {
			Structure structure = registry.get(key);
			// This matches only when pos lies inside one of the structure's pieces, not just
			// anywhere within its overall bounds.
			if (structure != null && structures.getStructureWithPieceAt(pos, structure).isValid()) {
				return true;
			}
		}
		return false;
	}

	private static boolean shielded(ServerPlayer player) {
		// The race check comes first, so non-elves never reach the world lookups. The pattern
		// match binds the ServerLevel that home needs.
		return Origins.get(player).race == Race.ELF
				&& player.level() instanceof ServerLevel level
				&& home(level, player.blockPosition());
	}

	private static boolean vision(Holder<MobEffect> effect) {
		return effect.is(MobEffects.BLINDNESS) || effect.is(MobEffects.DARKNESS) || effect.is(MobEffects.CONFUSION);
	}

	@SubscribeEvent
	public static void onEffect(MobEffectEvent.Applicable event) {
		// The effect type is tested before shielded, so the origin and world lookups run only for
		// the three vision effects.
		if (event.getEntity() instanceof ServerPlayer player
				&& vision(event.getEffectInstance().getEffect())
				&& shielded(player)) {
			event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
		}
	}

	@SubscribeEvent
	public static void onTick(PlayerTickEvent.Post event) {
		// At 20 ticks a second this runs twice a second. It clears effects the player already had
		// on entering a shielded area. All three effects are removed even if only one was present.
		if (event.getEntity() instanceof ServerPlayer player && player.tickCount % 10 == 0) {
			if ((player.hasEffect(MobEffects.BLINDNESS) || player.hasEffect(MobEffects.DARKNESS)
					|| player.hasEffect(MobEffects.CONFUSION))
					&& shielded(player)) {
				player.removeEffect(MobEffects.BLINDNESS);
				player.removeEffect(MobEffects.DARKNESS);
				player.removeEffect(MobEffects.CONFUSION);
			}
		}
	}
}
