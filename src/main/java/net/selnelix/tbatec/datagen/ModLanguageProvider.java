package net.selnelix.tbatec.datagen;

import java.util.function.Supplier;

import net.selnelix.tbatec.items.ModItems;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.data.LanguageProvider;

public class ModLanguageProvider extends LanguageProvider {

    public ModLanguageProvider(PackOutput output) {
        super(output, "tbatec", "en_us");
    }

    @Override
    protected void addTranslations() {
        add("message.tbatec.networking_failed", "Could not receive particle update: %s");
        addSimpleItemName(ModItems.DEBUG_BOLT);
        addSimpleItemName(ModItems.DEBUG_BEAM);
        addSimpleItemName(ModItems.DEBUG_SHIELD);
        addSimpleItemName(ModItems.DEBUG_CONE);
        addSimpleItemName(ModItems.DEBUG_CIRCLE);
        addSimpleItemName(ModItems.DEBUG_WALL);
        addSimpleItemName(ModItems.DEBUG_TRAP);
        addSimpleItemName(ModItems.DEBUG_VOLLEY);
        add("key.categories.tbatec", "TBATEC");
        add("creativetab.tbatec.tbatec_tab", "TBATEC");
        add("key.tbatec.open_spell_workshop", "Open Spell Workshop");
        add("key.tbatec.previous_spell", "Previous Spell");
        add("key.tbatec.next_spell", "Next Spell");
        add("key.tbatec.cast_spell", "Cast Selected Spell");
        add("gui.tbatec.core", "Core: %s (%s)");
        add("gui.tbatec.element_mastery", "%s: %s%%");
        add("gui.tbatec.mastery_power", "Power +%s%%");
        add("gui.tbatec.mastery_mana", "Mana -%s%%");
        add("gui.tbatec.effective_power", "Power: %s → %s");
        add("gui.tbatec.refinement", "Refinement: %s/%s");
        add("message.tbatec.core_advanced", "Core refined: %s (%s)");
        add("effect.tbatec.fire_buff", "Fire Reinforcement");
        add("effect.tbatec.water_buff", "Water Reinforcement");
        add("effect.tbatec.earth_buff", "Earth Reinforcement");
        add("effect.tbatec.wind_buff", "Wind Reinforcement");
        add("gui.tbatec.duplicate", "Duplicate");
        add("gui.tbatec.delete", "Delete");
        add("gui.tbatec.delete_spell", "Delete spell?");
        add("gui.tbatec.delete_spell_question", "Delete \"%s\"?");
        add("gui.tbatec.maximum_core", "Maximum core");
        add("message.tbatec.save.missing", "This spell is no longer in your library.");
        add("gui.tbatec.mana_core", "Mana Core");
        add("gui.tbatec.workshop", "Spell Workshop");
        add("gui.tbatec.name", "Spell name");
        add("gui.tbatec.element", "Element");
        add("gui.tbatec.shape", "Shape");
        add("gui.tbatec.power", "Power");
        add("gui.tbatec.range", "Range (blocks)");
        add("gui.tbatec.speed", "Speed");
        add("gui.tbatec.duration", "Duration (s)");
        add("gui.tbatec.cooldown", "Cooldown (s)");
        add("gui.tbatec.new", "New");
        add("gui.tbatec.save", "Save");
        add("gui.tbatec.create", "Create");
        add("gui.tbatec.new_spell", "New spell");
        add("gui.tbatec.editing", "Editing");
        add("gui.tbatec.spell_icon", "Spell Icon");
        add("gui.tbatec.loadout", "Spell loadout");
        add("gui.tbatec.scroll_spells", "Scroll spells");
        add("message.tbatec.save.invalid_loadout", "Could not update the spell loadout.");
        add("message.tbatec.save.saved", "Saved.");
        add("gui.tbatec.saving", "Saving...");
        add("gui.tbatec.icon_slot", "Inventory slot %s");
        add("gui.tbatec.cast_hint", "%s / %s select | %s cast");
        add("gui.tbatec.cooldown_seconds", "Ready in %ss");
        add("gui.tbatec.mana_cost", "Mana: %s");
        add("gui.tbatec.channel_cost", "Mana: %s + %s/s");
        add("gui.tbatec.max_hold", "Max hold (s)");
        add("gui.tbatec.hold_hint", "0: quick cast");
        add("message.tbatec.cooldown", "That spell is still cooling down.");
        add("message.tbatec.trap_placement", "Aim at the top of a solid surface.");
        add("message.tbatec.mana_exhausted", "Mana exhausted");
        add("message.tbatec.no_mana", "You need more mana to cast that spell.");
        add("message.tbatec.save.empty_icon", "That inventory slot is now empty.");
        add("message.tbatec.shape_locked", "Requires %s core");
        add("message.tbatec.save.locked_shape", "This shape requires a stronger core");
        add("message.tbatec.save.core_limits", "These stats exceed your core limits");
        add("message.tbatec.save.full", "Your spell library is full.");
        add("message.tbatec.save.invalid", "Could not save this spell.");
        add("spell.tbatec.element.fire", "Fire");
        add("spell.tbatec.element.earth", "Earth");
        add("spell.tbatec.element.wind", "Wind");
        add("spell.tbatec.element.water", "Water");
        add("spell.tbatec.shape.bolt", "Bolt");
        add("spell.tbatec.shape.shield", "Shield");
        add("spell.tbatec.shape.beam", "Beam");
        add("spell.tbatec.shape.arrow", "Arrow");
        add("spell.tbatec.shape.buff", "Buff");
        add("spell.tbatec.shape.cone", "Cone");
        add("spell.tbatec.shape.circle", "Circle");
        add("spell.tbatec.shape.wall", "Wall");
        add("spell.tbatec.shape.trap", "Trap");
        add("spell.tbatec.shape.volley", "Volley");
        add("spell.tbatec.shape.meteor", "Meteor");
        add("spell.tbatec.shape.eruption", "Eruption");
        add("spell.tbatec.shape.vortex", "Vortex");
        add("spell.tbatec.shape.dash", "Dash");
        add("spell.tbatec.shape.lance", "Lance");
        add("gui.tbatec.tint", "Tint #");
        add("gui.tbatec.tint_hint", "Six-digit RGB hex colour that recolours the whole spell. "
                + "Leave empty to use the element's colours.");
        add("gui.tbatec.modifier.homing", "Homing");
        add("gui.tbatec.modifier.homing.desc", "Projectiles curve toward the nearest enemy ahead. +25% mana.");
        add("gui.tbatec.modifier.burst", "Burst");
        add("gui.tbatec.modifier.burst.desc", "Projectiles explode on impact, hitting everything nearby. +35% mana.");
        add("message.tbatec.no_target", "Nothing there to target.");
        add("message.tbatec.flight_locked", "Mana flight requires a White core");
        add("key.tbatec.mana_flight", "Toggle Mana Flight");
        add("spell.tbatec.shape.burst_step", "Burst Step");
        add("spell.tbatec.shape.prison", "Elemental Prison");
        add("spell.tbatec.shape.orbit", "Elemental Orbs");
        add("spell.tbatec.shape.absolute_zero", "Absolute Zero");
        add("spell.tbatec.shape.thunderclap_impulse", "Thunderclap Impulse");
        add("spell.tbatec.shape.gravity_crush", "Gravity Crush");
        add("spell.tbatec.shape.steel_spires", "Steel Spires");
        add("spell.tbatec.shape.volcanic_rain", "Volcanic Rain");
        add("spell.tbatec.shape.thorn_lash", "Thorn Lash");
        add("spell.tbatec.shape.mirage_walk", "Mirage Walk");
        add("spell.tbatec.shape.sanctuary", "Sanctuary");
        add("spell.tbatec.shape.fate_seal", "Fate Seal");

        add("gui.tbatec.modifier.split", "Split");
        add("gui.tbatec.modifier.split.desc",
                "The projectile leaves as three in a fan, each at 60% power. +30% mana.");

        add("item.tbatec.rebirth_crystal", "Crystal of Rebirth");
        add("item.tbatec.rebirth_crystal.desc", "Hold use to be reborn: choose your race and roll your heritage again.");
        add("item.tbatec.rebirth_crystal.warning", "Your mana core returns to Black.");

        add("effect.tbatec.thunderclap_impulse", "Thunderclap Impulse");
        add("effect.tbatec.mirage", "Mirage Walk");
        add("effect.tbatec.fated", "Fated");

        add("message.tbatec.core_trial", "Your core strains against its limit. To break through to %s: %s");

        add("message.tbatec.origin.reroll",
                "%s has been reborn: race menu re-opened and core reset to Black");

        add("race.tbatec.human", "Human");
        add("race.tbatec.elf", "Elf");
        add("race.tbatec.dwarf", "Dwarf");
        add("race.tbatec.human.desc",
                "The most numerous race of Dicathen. Few awaken a mana core, but those who do may wield any element.");
        add("race.tbatec.elf.desc",
                "Children of Elenoir and the Elshire forest. Every elf is born with a mana core and a bond to nature.");
        add("race.tbatec.dwarf.desc",
                "Stout folk of Darv who live beneath the mountains. Masters of the forge, the stone and the flame.");
        add("race.tbatec.human.traits", "Can wield all four elements\n"
                + "Only race that can become a quadra-elemental\n"
                + "Trains every element 25% faster\n"
                + "Rare deviants: Ice, Lightning, Gravity, Sound\n"
                + "Very rarely an Emitter (healer)\n"
                + "Non-mages are hardened warriors: +2 hearts, +1 damage");
        add("race.tbatec.elf.traits", "Always awakens a mana core\n"
                + "Water, Wind and Earth (never Fire)\n"
                + "Never blinded in Elshire: sees through its mist and pollen (night vision)\n"
                + "Elven archery: arrows deal 35% more damage\n"
                + "Swift and light-footed: faster, softer landings\n"
                + "Some sense danger; deviants: Plant, Sound\n"
                + "Very rarely a Diviner who glimpses the future");
        add("race.tbatec.dwarf.traits", "Stands 1.5 blocks tall\n"
                + "Mines 35% faster, sturdy: +1 heart, knockback resistance\n"
                + "Fire and Earth come naturally (trained 50% faster)\n"
                + "Every dwarf mage can bend Metal\n"
                + "Some awaken Magma; rarely Gravity\n"
                + "Dwarven-forged gear: crafted tools and armour get +25% durability and Unbreaking");
        add("gui.tbatec.race.title", "Choose Your Heritage");
        add("gui.tbatec.race.subtitle", "Your race decides what you may become. The mana decides the rest.");
        add("gui.tbatec.race.choose", "Be born %s");
        add("gui.tbatec.race.rolling", "The mana stirs");
        add("gui.tbatec.race.core_chance", "Mana core: %s");
        add("gui.tbatec.race.always", "Always");
        add("gui.tbatec.race.elements", "Elements: %s");
        add("gui.tbatec.race.deviants", "Deviant arts: %s");
        add("gui.tbatec.race.reveal", "Born %s");
        add("gui.tbatec.race.core_yes", "A mana core has awakened");
        add("gui.tbatec.race.core_no", "No mana core awakened");
        add("gui.tbatec.race.core_no_hint.human",
                "You are a non-mage. Your body is your weapon: +2 hearts and +1 attack damage.");
        add("gui.tbatec.race.core_no_hint.elf",
                "(Elves always awaken a core - this should not happen.)");
        add("gui.tbatec.race.core_no_hint.dwarf",
                "You are a non-mage, but still a dwarf: you mine faster, stand firm, and "
                        + "the gear you craft is dwarven-forged.");
        add("gui.tbatec.race.affinities", "Elemental affinities");
        add("gui.tbatec.race.rarity.single", "Single-elemental");
        add("gui.tbatec.race.rarity.dual", "Dual-elemental - rare!");
        add("gui.tbatec.race.rarity.tri", "Tri-elemental - exceptionally rare!");
        add("gui.tbatec.race.rarity.quadra", "QUADRA-ELEMENTAL - a once-in-a-generation prodigy!");
        add("gui.tbatec.race.deviant_arts", "Deviant arts");
        add("gui.tbatec.race.no_deviant", "None awakened");
        add("gui.tbatec.race.danger_sense", "You possess danger sense");
        add("gui.tbatec.race.begin", "Begin");

        add("deviant.tbatec.ice", "Ice");
        add("deviant.tbatec.ice.effect", "Hits freeze: frostbite and heavy slowness.");
        add("deviant.tbatec.lightning", "Lightning");
        add("deviant.tbatec.lightning.effect", "Hits stun briefly and arc to nearby enemies.");
        add("deviant.tbatec.gravity", "Gravity");
        add("deviant.tbatec.gravity.effect", "Hits slam targets to the ground and weigh them down.");
        add("deviant.tbatec.metal", "Metal");
        add("deviant.tbatec.metal.effect", "Shards ignore armour and weaken.");
        add("deviant.tbatec.magma", "Magma");
        add("deviant.tbatec.magma.effect", "Hits set targets ablaze for longer and slow them.");
        add("deviant.tbatec.plant", "Plant");
        add("deviant.tbatec.plant.effect", "Hits root targets in place and poison them.");
        add("deviant.tbatec.sound", "Sound");
        add("deviant.tbatec.sound.effect", "Hits disorient (nausea, weakness) and knock back hard.");
        add("deviant.tbatec.emitter", "Emitter");
        add("deviant.tbatec.emitter.effect", "Healing magic.");
        add("deviant.tbatec.diviner", "Diviner");
        add("deviant.tbatec.diviner.effect", "Glimpses of the future.");
        add("spell.tbatec.shape.frost_nova", "Frost Nova");
        add("spell.tbatec.shape.thunderclap", "Thunderclap");
        add("spell.tbatec.shape.gravity_well", "Gravity Well");
        add("spell.tbatec.shape.blade_storm", "Blade Storm");
        add("spell.tbatec.shape.magma_pool", "Magma Pool");
        add("spell.tbatec.shape.entangle", "Entangle");
        add("spell.tbatec.shape.sonic_boom", "Sonic Boom");
        add("spell.tbatec.shape.mending", "Mending");
        add("spell.tbatec.shape.foresight", "Foresight");
        add("gui.tbatec.deviant_art", "Deviant art");
        add("gui.tbatec.deviant_none", "None");
        add("gui.tbatec.deviant_art.desc", "Click to channel this spell through one of your deviant arts.");
        add("message.tbatec.no_affinity_element", "You have no affinity for this element");
        add("message.tbatec.save.no_race", "Choose your race first.");
        add("message.tbatec.save.no_core", "You have no mana core.");
        add("message.tbatec.save.no_affinity", "You have no affinity for this element.");
        add("message.tbatec.save.no_deviant", "You have not awakened this deviant art.");
        add("message.tbatec.no_core_workshop", "You have no mana core - spellcraft is beyond you.");
        add("message.tbatec.danger_sense", "You sense danger...");
        add("message.tbatec.origin.unchosen", "has not chosen a race yet");
        add("message.tbatec.origin.unknown", "Unknown race, element or deviant");
        add("message.tbatec.origin.no_race", "%s has not chosen a race yet");
        add("message.tbatec.origin.reroll_affinities",
                "Re-rolled %s's mana core, elements and deviant arts");
        add("message.tbatec.origin.race", "Set %s's race and rolled a new heritage");
        add("item.tbatec.dwarven_forged", "Dwarven-forged");
        add("effect.tbatec.rooted", "Rooted");
        add("effect.tbatec.foresight", "Foresight");
        add("death.attack.tbatec.spell_metal", "%1$s was shredded by %2$s's blades");
        add("death.attack.tbatec.spell_metal.item", "%1$s was shredded by %2$s's blades using %3$s");
        add("message.tbatec.flight_on", "Mana flight: ON");
        add("message.tbatec.flight_off", "Mana flight: OFF");
        add("gui.tbatec.icon_auto", "Auto");
        add("gui.tbatec.icon_auto_tooltip", "Match the spell's type and element");
        add("gui.tbatec.spell_icon_hint", "Click: choose a preset · Right-click: Auto · Drag an item here to use it");
        add("entity.tbatec.spell_fx", "Spell Effect");
        add("entity.tbatec.bolt", "Spell Projectile");
        add("entity.tbatec.beam", "Spell Beam");
        add("death.attack.tbatec.spell_fire", "%1$s was incinerated by %2$s");
        add("death.attack.tbatec.spell_fire.item", "%1$s was incinerated by %2$s using %3$s");
        add("death.attack.tbatec.spell_water", "%1$s was swept away by %2$s");
        add("death.attack.tbatec.spell_water.item", "%1$s was swept away by %2$s using %3$s");
        add("death.attack.tbatec.spell_earth", "%1$s was crushed by %2$s");
        add("death.attack.tbatec.spell_earth.item", "%1$s was crushed by %2$s using %3$s");
        add("death.attack.tbatec.spell_wind", "%1$s was torn apart by %2$s's winds");
        add("death.attack.tbatec.spell_wind.item", "%1$s was torn apart by %2$s's winds using %3$s");
    }

    private void addSimpleItemName(Supplier<? extends Item> item) {
        Item value = item.get();
        add(value, toName(BuiltInRegistries.ITEM.getKey(value).getPath()));
    }

    private void addSimpleNameBlock(Supplier<? extends Block> block) {
        Block value = block.get();
        add(value, toName(BuiltInRegistries.BLOCK.getKey(value).getPath()));
    }

    private void addSimpleNameEffect(MobEffect effect) {
        add(effect, toName(BuiltInRegistries.MOB_EFFECT.getResourceKey(effect)
                .orElseThrow(() -> new IllegalStateException("MobEffect not registered: " + effect))
                .location()
                .getPath()));
    }

    private static String toName(String path) {
        StringBuilder name = new StringBuilder(path.length() + 8);
        for (String word : path.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            name.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) {
                name.append(word.substring(1));
            }
            name.append(' ');
        }
        return name.toString().trim();
    }

    private static String capitalize(String value) {
        return value == null || value.isEmpty() ? value : Character.toUpperCase(value.charAt(0))
                + (value.length() > 1 ? value.substring(1) : "");
    }
}
