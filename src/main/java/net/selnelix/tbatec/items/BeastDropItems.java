/*
 * The static block calls add for each drop, which queues a BeastDropItem on ModItems.ITEMS and
 * stores its deferred handle in ALL under the same name. Registration happens only when the class
 * is first loaded, which init() triggers. Edible drops come as raw and cooked pairs, with the
 * cooked form giving more nutrition and saturation.
 */
package net.selnelix.tbatec.items;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Material drops from the mod's beasts, registered by id in {@link #ALL}.
 * A few are edible, in raw and cooked forms.
 */
public final class BeastDropItems {

    /**
     * LinkedHashMap keeps the insertion order of the static block, so code that iterates ALL sees
     * the drops in that order. A repeated name would replace the earlier map entry.
     */
    public static final Map<String, DeferredItem<Item>> ALL = new LinkedHashMap<>();

    /**
     * Takes nutrition in hunger points and a saturation modifier, e.g. food(9, 0.9f) for the
     * cooked steaks.
     */
    private static FoodProperties food(int nutrition, float saturation) {
        return new FoodProperties.Builder().nutrition(nutrition)
                .saturationModifier(saturation).build();
    }

    /**
     * The properties are built here but captured by the supplier, so the item itself is created
     * later, when the deferred register invokes it. A null food leaves the drop non-edible.
     */
    private static void add(String name, Rarity rarity, FoodProperties food) {
        Item.Properties props = new Item.Properties().rarity(rarity);
        if (food != null) props.food(food);
        ALL.put(name, ModItems.ITEMS.register(name, () -> new BeastDropItem(props)));
    }

    static {
        // Each call's position sets its place in ALL. Rarity only tags the item and does not
        // change its behaviour here.
        add("forest_hound_pelt", Rarity.COMMON, null);
        add("snarler_tusk", Rarity.COMMON, null);
        add("cave_rat_pelt", Rarity.COMMON, null);
        // Raw 3 nutrition at 0.3 against cooked 9 at 0.9; the blood ox pair below uses the same
        // figures.
        add("moon_ox_steak", Rarity.COMMON, food(3, 0.3f));
        add("cooked_moon_ox_steak", Rarity.COMMON, food(9, 0.9f));
        add("skitter_scute", Rarity.COMMON, null);
        add("batrunner_wing", Rarity.COMMON, null);
        add("nightmare_fox_tail", Rarity.COMMON, null);
        add("thunder_hawk_feather", Rarity.COMMON, null);
        add("sonic_hawk_feather", Rarity.COMMON, null);
        add("widow_venom_gland", Rarity.COMMON, null);
        add("black_fang", Rarity.COMMON, null);
        add("flare_hawk_plume", Rarity.COMMON, null);
        add("bladewing_quill", Rarity.COMMON, null);
        add("silver_bear_pelt", Rarity.COMMON, null);
        add("world_lion_mane", Rarity.UNCOMMON, null);
        add("giant_spider_silk", Rarity.COMMON, null);
        add("wyvern_scale", Rarity.COMMON, null);
        add("ebon_scourge_horn", Rarity.UNCOMMON, null);
        add("red_worm_ichor", Rarity.COMMON, null);
        add("tunnelworm_heart", Rarity.UNCOMMON, null);
        add("hades_serpent_scale", Rarity.UNCOMMON, null);
        add("shadow_panther_pelt", Rarity.UNCOMMON, null);
        add("elderwood_heartwood", Rarity.RARE, null);
        add("phoenix_wyrm_feather", Rarity.RARE, null);
        add("ravager_stinger", Rarity.COMMON, null);
        add("hyrax_plate", Rarity.UNCOMMON, null);
        add("midnight_grizzly_pelt", Rarity.UNCOMMON, null);
        add("emperor_scourge_horn", Rarity.RARE, null);
        add("spear_beak_beak", Rarity.COMMON, null);
        add("iron_bite_fang", Rarity.COMMON, null);
        add("frost_claw", Rarity.COMMON, null);
        add("salamander_scale", Rarity.COMMON, null);
        add("prowler_eye", Rarity.RARE, null);
        add("titan_bear_claw", Rarity.RARE, null);
        add("titan_bear_pelt", Rarity.UNCOMMON, null);
        add("raptor_squirrel_pelt", Rarity.UNCOMMON, null);
        add("guardians_tuft", Rarity.UNCOMMON, null);
        add("ghost_bear_pelt", Rarity.RARE, null);
        add("ghost_bear_brow", Rarity.UNCOMMON, null);
        add("maw_bear_tooth", Rarity.COMMON, null);
        add("maw_bear_hide", Rarity.UNCOMMON, null);
        add("living_stone_core", Rarity.RARE, null);
        add("wight_heartwood", Rarity.RARE, null);
        // Crab legs: raw 2 at 0.2, cooked 7 at 0.8.
        add("myriad_crab_leg", Rarity.COMMON, food(2, 0.2f));
        add("cooked_crab_legs", Rarity.COMMON, food(7, 0.8f));
        add("coral_shell_plate", Rarity.UNCOMMON, null);
        add("rocavid_hide", Rarity.COMMON, null);
        add("rocavid_antler", Rarity.UNCOMMON, null);
        add("wogart_fleece", Rarity.COMMON, null);
        add("blood_ox_steak", Rarity.COMMON, food(3, 0.3f));
        add("cooked_blood_ox_steak", Rarity.COMMON, food(9, 0.9f));
        add("rune_plate", Rarity.UNCOMMON, null);
        add("arachnoid_fang", Rarity.COMMON, null);
        add("sky_swimmer_scale", Rarity.UNCOMMON, null);
        add("skyray_membrane", Rarity.UNCOMMON, null);
        add("gloom_feather", Rarity.UNCOMMON, null);
        add("mountain_wing_feather", Rarity.COMMON, null);
        add("ahtule_antler", Rarity.UNCOMMON, null);
        add("ahtule_hide", Rarity.COMMON, null);
        add("bladegrass_fiber", Rarity.UNCOMMON, null);
        add("gem_scale", Rarity.UNCOMMON, null);
        add("questing_beast_pelt", Rarity.EPIC, null);
        add("monstrous_bone", Rarity.RARE, null);
        add("acid_gland", Rarity.RARE, null);
        add("aether_mote", Rarity.UNCOMMON, null);
        add("shadow_claw_pelt", Rarity.COMMON, null);
        add("four_fists_tusk", Rarity.COMMON, null);
        add("carallian_spike", Rarity.COMMON, null);
        add("chimera_blade", Rarity.UNCOMMON, null);
        add("aether_claw", Rarity.UNCOMMON, null);
        add("fanged_bull_tusk", Rarity.COMMON, null);
        add("aurochs_shag", Rarity.COMMON, null);
        add("aurochs_horn", Rarity.COMMON, null);
        add("equine_talon", Rarity.COMMON, null);
        add("hound_fang", Rarity.COMMON, null);
        add("thunder_wolf_pelt", Rarity.UNCOMMON, null);
        add("charged_fang", Rarity.COMMON, null);
        add("grizzly_wolf_pelt", Rarity.COMMON, null);
        add("griffon_feather", Rarity.UNCOMMON, null);
        add("griffon_talon", Rarity.COMMON, null);
        add("steel_beak", Rarity.COMMON, null);
        add("scarlet_plume", Rarity.COMMON, null);
        add("twinhead_fang", Rarity.COMMON, null);
        add("banded_serpent_skin", Rarity.COMMON, null);
        add("stinger_venom_sac", Rarity.UNCOMMON, null);
        add("stinger_barb", Rarity.COMMON, null);
        add("glider_membrane", Rarity.UNCOMMON, null);
        add("moon_silver_eye", Rarity.RARE, null);
        // Glitterfish has the weakest raw saturation of the edible drops, 0.1, rising to 0.8 when
        // cooked with 6 nutrition.
        add("glitterfish", Rarity.COMMON, food(2, 0.1f));
        add("cooked_glitterfish", Rarity.COMMON, food(6, 0.8f));
        add("frost_snail_blubber", Rarity.COMMON, null);
        add("rimed_shell", Rarity.COMMON, null);
        add("golem_heartwood", Rarity.UNCOMMON, null);
        add("gnoll_fang", Rarity.COMMON, null);
        add("orc_tusk", Rarity.COMMON, null);
        add("black_mutant_horn", Rarity.EPIC, null);
        add("growler_thorn", Rarity.COMMON, null);
        add("venator_osteoderm", Rarity.RARE, null);
        add("venator_fang", Rarity.UNCOMMON, null);
        add("ironhide_plate", Rarity.RARE, null);
        add("striped_fiend_pelt", Rarity.UNCOMMON, null);
        add("wind_claw", Rarity.RARE, null);
        add("horde_caller_fang", Rarity.RARE, null);
        add("ragged_grey_pelt", Rarity.COMMON, null);
    }

    /**
     * The empty body is enough, since any static call runs the initializer once; later calls do
     * nothing.
     */
    public static void init() {
        // Calling this loads the class, which registers the items above.
    }

    /**
     * Holds only static members, so the private constructor blocks instances.
     */
    private BeastDropItems() {}
}
