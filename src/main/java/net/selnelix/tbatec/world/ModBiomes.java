/*
 * Holds the resource keys of the mod's biomes, each built by key in the biome registry under the
 * tbatec namespace. Keys are identifiers only; code such as KingdomBiomes resolves the actual
 * biome holders by matching these keys in a parameter list.
 */
package net.selnelix.tbatec.world;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/**
 * Resource keys of the mod's biomes.
 */
public final class ModBiomes {

    /**
     * These three are the targets Lookup.of requires. If any one of them is missing from the list,
     * remapping is off.
     */
    public static final ResourceKey<Biome> SAPIN_PLAINS = key("sapin_plains");
    public static final ResourceKey<Biome> ELSHIRE_FOREST = key("elshire_forest");
    public static final ResourceKey<Biome> DARV_WASTES = key("darv_wastes");

    /**
     * The three optional kingdom variants below may be absent from the list, and remap then skips
     * them.
     */
    public static final ResourceKey<Biome> SAPIN_RIVER = key("sapin_river");

    public static final ResourceKey<Biome> ELSHIRE_CANOPY = key("elshire_canopy");

    public static final ResourceKey<Biome> DARV_ABYSS = key("darv_abyss");

    /** Beast wilds, where Mana Beasts spawn. */
    public static final ResourceKey<Biome> BEAST_GLADES = key("beast_glades");

    /**
     * ManaBeasts treats all four Glades keys as Glades. Only the heart allows a class-4 roll to
     * climb to 5 or 6.
     */
    public static final ResourceKey<Biome> BEAST_GLADES_HEART = key("beast_glades_heart");

    public static final ResourceKey<Biome> BEAST_GLADES_MARSH = key("beast_glades_marsh");

    public static final ResourceKey<Biome> BEAST_GLADES_HIGHLANDS = key("beast_glades_highlands");

    /**
     * The keys below are not used by the kingdom or Glades code.
     */
    public static final ResourceKey<Biome> MOUNT_GEOLUS = key("mount_geolus");
    public static final ResourceKey<Biome> EVERBURN = key("everburn");
    public static final ResourceKey<Biome> CERULEAN_SAVANNA = key("cerulean_savanna");
    public static final ResourceKey<Biome> ECCLESIA = key("ecclesia");
    public static final ResourceKey<Biome> FEATHERWALK_AERIE = key("featherwalk_aerie");
    public static final ResourceKey<Biome> EPHEOTUS_SEA = key("epheotus_sea");
    public static final ResourceKey<Biome> BASILISK_SPIRES = key("basilisk_spires");
    public static final ResourceKey<Biome> PHOENIX_ISLES = key("phoenix_isles");
    public static final ResourceKey<Biome> TITAN_HIGHLANDS = key("titan_highlands");
    public static final ResourceKey<Biome> PANTHEON_REACH = key("pantheon_reach");
    public static final ResourceKey<Biome> LEVIATHAN_DEEPS = key("leviathan_deeps");
    public static final ResourceKey<Biome> HAMADRYAD_GROVE = key("hamadryad_grove");
    public static final ResourceKey<Biome> SYLPH_TEMPEST = key("sylph_tempest");

    /**
     * Every key shares the tbatec namespace, so the path alone must be unique.
     */
    private static ResourceKey<Biome> key(String path) {
        return ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("tbatec", path));
    }

    private ModBiomes() {}
}
