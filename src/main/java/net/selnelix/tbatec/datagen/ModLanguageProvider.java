/*
 * Builds the English (en_us) language file for the tbatec namespace at data-generation time by
 * feeding key and value pairs into the NeoForge LanguageProvider. The framework calls
 * addTranslations once, and every entry goes through the inherited add methods, which store each
 * key once and throw on a repeat. Almost all entries are literal strings keyed by the game's
 * translation-key conventions. The debug items instead get a display name built from their
 * registry path by toName. Placeholders in the values follow the game's translation format, so the
 * number, order and escaping of arguments in each template must match the code that later fills
 * them in.
 */
package net.selnelix.tbatec.datagen;

import java.util.function.Supplier;

import net.selnelix.tbatec.items.ModItems;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.data.LanguageProvider;

/**
 * LanguageProvider owns the output file and the map of keys, and this class only supplies entries
 * through addTranslations. The private helpers at the bottom turn a registered object into an
 * entry without its translation key being written out by hand, deriving both the key and the
 * display name from the object's registry identity.
 */
public class ModLanguageProvider extends LanguageProvider {

    /**
     * Binds the provider to the tbatec namespace and the en_us locale, which together pick the
     * path the file is written to inside the pack output, assets/tbatec/lang/en_us.json. A second
     * language would need another provider instance with a different locale string and its own
     * values. Keys written here do not depend on the namespace passed in, so the key prefixes
     * below must be kept in step with it by hand.
     */
    public ModLanguageProvider(PackOutput output) {
        super(output, "tbatec", "en_us");
    }

    /**
     * The provider calls this once during generation to fill its key map before writing the file,
     * so none of it runs while the game is played. Each add call registers exactly one key. If a
     * key is already present, the inherited add throws an IllegalStateException and generation
     * stops instead of overwriting the earlier value. Any new entry, including one added in a
     * distant group with the same prefix, therefore needs a key used nowhere else in this method.
     */
    @Override
    protected void addTranslations() {
        // The single %s is filled by whatever text the networking code passes when a particle
        // update cannot be read. An extra placeholder here without a matching argument would leave
        // the message half-formatted, so the template should stay at exactly one argument.
        add("message.tbatec.networking_failed", "Could not receive particle update: %s");
        // These eight entries do not spell out their keys. Each supplier is resolved, its registry
        // path is read, and toName turns a path such as debug_bolt into "Debug Bolt", stored under
        // the item's own description key. The items must already be registered when datagen runs,
        // and no explicit add elsewhere may use the same item key, or the duplicate check throws.
        addSimpleItemName(ModItems.DEBUG_BOLT);
        addSimpleItemName(ModItems.DEBUG_BEAM);
        addSimpleItemName(ModItems.DEBUG_SHIELD);
        addSimpleItemName(ModItems.DEBUG_CONE);
        addSimpleItemName(ModItems.DEBUG_CIRCLE);
        addSimpleItemName(ModItems.DEBUG_WALL);
        addSimpleItemName(ModItems.DEBUG_TRAP);
        addSimpleItemName(ModItems.DEBUG_VOLLEY);
        // Key mapping categories are looked up by this exact key in the controls screen, so the
        // value is the heading shown above every binding whose category string is
        // key.categories.tbatec. Renaming the key here without changing the category string on the
        // bindings would show the raw key as the heading.
        add("key.categories.tbatec", "TBATEC");
        // A creative tab shows this value only if its title is built from this exact key;
        // otherwise the tab header falls back to the raw key text.
        add("creativetab.tbatec.tbatec_tab", "TBATEC");
        // Key binding names follow the key.<namespace>.<name> pattern, and each value is the label
        // shown in the controls list next to the bound key. The cast_hint template further down
        // takes three key names as arguments, which are presumably filled from these bindings by
        // display code.
        add("key.tbatec.open_spell_workshop", "Open Spell Workshop");
        add("key.tbatec.previous_spell", "Previous Spell");
        add("key.tbatec.next_spell", "Next Spell");
        add("key.tbatec.cast_spell", "Cast Selected Spell");
        // Two arguments are filled in order, the first before the parentheses and the second
        // inside. With the arguments A and B the line reads "Core: A (B)". Swapping their order
        // here would require switching to positional %1$s and %2$s markers.
        add("gui.tbatec.core", "Core: %s (%s)");
        // The doubled percent sign is the escape for one literal percent sign, since a single %
        // starts a placeholder. With the arguments Fire and 40 this prints "Fire: 40%". The same
        // escape is used in the two mastery lines below, so "Power +%s%%" with 15 becomes "Power
        // +15%".
        add("gui.tbatec.element_mastery", "%s: %s%%");
        add("gui.tbatec.mastery_power", "Power +%s%%");
        add("gui.tbatec.mastery_mana", "Mana -%s%%");
        // The arrow between the two placeholders is a literal Unicode character in the value; with
        // 10 and 12 the text becomes "Power: 10 → 12". The generated file must be written and read
        // as UTF-8 for the arrow to survive.
        add("gui.tbatec.effective_power", "Power: %s → %s");
        // Two arguments separated by a literal slash, so 3 and 10 yield "Refinement: 3/10". The
        // core.show command template further down repeats the same slash layout for refinement.
        add("gui.tbatec.refinement", "Refinement: %s/%s");
        add("message.tbatec.core_advanced", "Core refined: %s (%s)");
        add("effect.tbatec.fire_buff", "Fire Reinforcement");
        add("effect.tbatec.water_buff", "Water Reinforcement");
        add("effect.tbatec.earth_buff", "Earth Reinforcement");
        add("effect.tbatec.wind_buff", "Wind Reinforcement");
        add("gui.tbatec.duplicate", "Duplicate");
        add("gui.tbatec.delete", "Delete");
        add("gui.tbatec.delete_spell", "Delete spell?");
        // The inner quotes are escaped for Java only; the stored value contains real quote marks,
        // so a spell named Spark shows as Delete "Spark"?.
        add("gui.tbatec.delete_spell_question", "Delete \"%s\"?");
        add("gui.tbatec.maximum_core", "Maximum core");
        // Keys under message.tbatec.save. share one prefix for every outcome of saving a spell,
        // from missing and full to the various core and affinity rejections scattered through this
        // method. Each outcome needs its own distinct key here, since a repeated key would make
        // the provider throw.
        add("message.tbatec.save.missing", "This spell is no longer in your library.");
        add("gui.tbatec.mana_core", "Mana Core");
        add("gui.tbatec.workshop", "Spell Workshop");
        add("gui.tbatec.name", "Spell name");
        add("gui.tbatec.element", "Element");
        add("gui.tbatec.shape", "Shape");
        add("gui.tbatec.power", "Power");
        // The unit in parentheses is part of the label text itself, so the field it labels is
        // expected to be entered in blocks; the duration, cooldown and max hold labels that follow
        // carry seconds the same way.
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
        // Three arguments are filled in order: the first two sit around a slash and the third
        // follows the vertical bar. With the arguments Q, E and R the hint reads "Q / E select | R
        // cast". The surrounding characters are literal and are not format markers.
        add("gui.tbatec.cast_hint", "%s / %s select | %s cast");
        // The first s after the percent sign closes the placeholder and the second is a literal
        // unit letter, so the argument 4 gives "Ready in 4s". The wraith pressure_wait message
        // further down uses the same pattern.
        add("gui.tbatec.cooldown_seconds", "Ready in %ss");
        add("gui.tbatec.mana_cost", "Mana: %s");
        // The up-front cost comes first and the per-second cost second; the trailing /s is plain
        // text. The arguments 12 and 3 print "Mana: 12 + 3/s".
        add("gui.tbatec.channel_cost", "Mana: %s + %s/s");
        add("gui.tbatec.max_hold", "Max hold (s)");
        // The leading "0:" is literal text shown beside the max hold field, telling the player
        // that a value of zero means the spell is cast at once rather than held.
        add("gui.tbatec.hold_hint", "0: quick cast");
        add("message.tbatec.cooldown", "That spell is still cooling down.");
        add("message.tbatec.trap_placement", "Aim at the top of a solid surface.");
        add("message.tbatec.mana_exhausted", "Mana exhausted");
        add("message.tbatec.no_mana", "You need more mana to cast that spell.");
        add("message.tbatec.save.empty_icon", "That inventory slot is now empty.");
        // The single argument is the name of the core the shape needs, so the argument Silver
        // reads "Requires Silver core". No article is added, so the template expects a bare core
        // name.
        add("message.tbatec.shape_locked", "Requires %s core");
        add("message.tbatec.save.locked_shape", "This shape requires a stronger core");
        add("message.tbatec.save.core_limits", "These stats exceed your core limits");
        add("message.tbatec.save.full", "Your spell library is full.");
        add("message.tbatec.save.invalid", "Could not save this spell.");
        // Element names live under spell.tbatec.element.<name>, one key per element; a lookup for
        // an element without an entry here shows the raw key instead of a name.
        add("spell.tbatec.element.fire", "Fire");
        add("spell.tbatec.element.earth", "Earth");
        add("spell.tbatec.element.wind", "Wind");
        add("spell.tbatec.element.water", "Water");
        // Shape names use spell.tbatec.shape.<id>. More runs of this prefix follow later in the
        // method, and the matching description keys append .desc to the same id. A new shape must
        // use an id not already added anywhere in this method, or the duplicate check stops
        // generation.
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
        // The trailing # is part of the label, placed before a field whose hint below asks for six
        // hex digits, so the digits the player types are read after a visible hash sign.
        add("gui.tbatec.tint", "Tint #");
        // The value is built from two literals joined with + at compile time, so the stored text
        // is one sentence pair with a single space between them; splitting strings this way only
        // keeps source lines short.
        add("gui.tbatec.tint_hint", "Six-digit RGB hex colour that recolours the whole spell. "
                + "Leave empty to use the element's colours.");
        // Each modifier has a name key and a .desc key built by appending to the same stem. The
        // mana surcharge named in the description is plain text here, so if the cost applied in
        // code changes, this string has to be edited by hand to match.
        add("gui.tbatec.modifier.homing", "Homing");
        add("gui.tbatec.modifier.homing.desc", "Projectiles curve toward the nearest enemy ahead. +25% mana.");
        add("gui.tbatec.modifier.burst", "Burst");
        add("gui.tbatec.modifier.burst.desc", "Projectiles explode on impact, hitting everything nearby. +35% mana.");
        add("message.tbatec.no_target", "Nothing there to target.");
        // The core name White is written into the text, unlike shape_locked which takes the core
        // name as an argument, so this message does not follow a change to the required core on
        // its own.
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
        // The description spells out three projectiles at 60% power and +30% mana as literal text.
        // The percent signs here are not doubled, so the string is safe only while it is shown
        // without format arguments; if arguments are ever passed, each % would need to be written
        // as %%.
        add("gui.tbatec.modifier.split.desc",
                "The projectile leaves as three in a fan, each at 60% power. +30% mana.");

        // The name key follows the item.<namespace>.<path> pattern that an item's default
        // description key uses. The .desc and .warning keys that follow are suffixes on that same
        // stem, read separately by tooltip code.
        add("item.tbatec.rebirth_crystal", "Crystal of Rebirth");
        add("item.tbatec.rebirth_crystal.desc", "Hold use to be reborn: choose your race and roll your heritage again.");
        add("item.tbatec.rebirth_crystal.warning", "Your mana core returns to Black.");

        add("effect.tbatec.thunderclap_impulse", "Thunderclap Impulse");
        add("effect.tbatec.mirage", "Mirage Walk");
        add("effect.tbatec.fated", "Fated");

        // Two arguments in order: the target core first, then the condition text. With the
        // arguments Silver and X the message reads "...To break through to Silver: X".
        add("message.tbatec.core_trial", "Your core strains against its limit. To break through to %s: %s");

        // The single argument is the reborn player's name, placed at the start; the rest of the
        // sentence, including the reset to Black, is fixed text.
        add("message.tbatec.origin.reroll",
                "%s has been reborn: race menu re-opened and core reset to Black");

        // Race names sit under race.tbatec.<id>, and each race also has .desc and .traits keys on
        // the same stem. The asura races added later in the method follow the same three-key
        // layout.
        add("race.tbatec.human", "Human");
        add("race.tbatec.elf", "Elf");
        add("race.tbatec.dwarf", "Dwarf");
        add("race.tbatec.human.desc",
                "The most numerous race of Dicathen. Few awaken a mana core, but those who do may wield any element.");
        add("race.tbatec.elf.desc",
                "Children of Elenoir and the Elshire forest. Every elf is born with a mana core and a bond to nature.");
        add("race.tbatec.dwarf.desc",
                "Stout folk of Darv who live beneath the mountains. Masters of the forge, the stone and the flame.");
        // The traits are joined with newline characters, so the stored value is one string with
        // line breaks between traits. Any consumer that splits on the newline gets six lines here.
        // Adding a trait means appending another "...\n" piece, and the final piece carries no
        // trailing newline.
        add("race.tbatec.human.traits", "Can wield all four elements\n"
                + "Only race that can become a quadra-elemental\n"
                + "Trains every element 25% faster\n"
                + "Rare deviants: Ice, Lightning, Gravity, Sound\n"
                + "Very rarely an Emitter (healer)\n"
                + "Non-mages are hardened warriors: +2 hearts, +1 damage");
        // Seven trait lines separated by newlines. The parentheses and the colon after Elshire are
        // plain text rather than format markers.
        add("race.tbatec.elf.traits", "Always awakens a mana core\n"
                + "Water, Wind and Earth (never Fire)\n"
                + "Never blinded in Elshire: sees through its mist and pollen (night vision)\n"
                + "Elven archery: arrows deal 35% more damage\n"
                + "Swift and light-footed: faster, softer landings\n"
                + "Some sense danger; deviants: Plant, Sound\n"
                + "Very rarely a Diviner who glimpses the future");
        // Six trait lines. The percentages are plain text without placeholders, so they stay fixed
        // even if the bonuses applied in code change.
        add("race.tbatec.dwarf.traits", "Stands 1.5 blocks tall\n"
                + "Mines 35% faster, sturdy: +1 heart, knockback resistance\n"
                + "Fire and Earth come naturally (trained 50% faster)\n"
                + "Every dwarf mage can bend Metal\n"
                + "Some awaken Magma; rarely Gravity\n"
                + "Dwarven-forged gear: crafted tools and armour get +25% durability and Unbreaking");
        add("gui.tbatec.race.title", "Choose Your Heritage");
        add("gui.tbatec.race.subtitle", "Your race decides what you may become. The mana decides the rest.");
        // The argument is presumably a race display name, so passing Elf yields "Be born Elf";
        // reveal further down uses the same single slot.
        add("gui.tbatec.race.choose", "Be born %s");
        add("gui.tbatec.race.rolling", "The mana stirs");
        add("gui.tbatec.race.core_chance", "Mana core: %s");
        add("gui.tbatec.race.always", "Always");
        add("gui.tbatec.race.elements", "Elements: %s");
        add("gui.tbatec.race.deviants", "Deviant arts: %s");
        add("gui.tbatec.race.reveal", "Born %s");
        add("gui.tbatec.race.core_yes", "A mana core has awakened");
        add("gui.tbatec.race.core_no", "No mana core awakened");
        // Hints for a missing core are keyed per race by appending the race id after
        // core_no_hint., so a caller building the key from a race id finds an entry only for
        // human, elf and dwarf; any other race id shows the raw key.
        add("gui.tbatec.race.core_no_hint.human",
                "You are a non-mage. Your body is your weapon: +2 hearts and +1 attack damage.");
        add("gui.tbatec.race.core_no_hint.elf",
                "(Elves always awaken a core - this should not happen.)");
        add("gui.tbatec.race.core_no_hint.dwarf",
                "You are a non-mage, but still a dwarf: you mine faster, stand firm, and "
                        + "the gear you craft is dwarven-forged.");
        add("gui.tbatec.race.affinities", "Elemental affinities");
        // Four rarity tiers by the number of elements, each a fixed string with no arguments; the
        // exclamation marks and capitals are part of the value.
        add("gui.tbatec.race.rarity.single", "Single-elemental");
        add("gui.tbatec.race.rarity.dual", "Dual-elemental - rare!");
        add("gui.tbatec.race.rarity.tri", "Tri-elemental - exceptionally rare!");
        add("gui.tbatec.race.rarity.quadra", "QUADRA-ELEMENTAL - a once-in-a-generation prodigy!");
        add("gui.tbatec.race.deviant_arts", "Deviant arts");
        add("gui.tbatec.race.no_deviant", "None awakened");
        add("gui.tbatec.race.danger_sense", "You possess danger sense");
        add("gui.tbatec.race.begin", "Begin");

        // Deviant arts have a name key and an .effect key on the same deviant.tbatec.<id> stem.
        // The asuran arts added later reuse this layout, so an art id must not collide with one
        // already listed here.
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
        // These shape ids belong to deviant-art spells but sit in the same spell.tbatec.shape
        // namespace as the elemental shapes, so a deviant shape cannot share an id with any other
        // shape in this method.
        add("spell.tbatec.shape.frost_nova", "Frost Nova");
        add("spell.tbatec.shape.thunderclap", "Thunderclap");
        add("spell.tbatec.shape.gravity_well", "Gravity Well");
        add("spell.tbatec.shape.blade_storm", "Blade Storm");
        add("spell.tbatec.shape.magma_pool", "Magma Pool");
        add("spell.tbatec.shape.entangle", "Entangle");
        add("spell.tbatec.shape.sonic_boom", "Sonic Boom");
        add("spell.tbatec.shape.mending", "Mending");
        add("spell.tbatec.shape.foresight", "Foresight");
        // The deviant_art label, its none value and its .desc hint form one widget's texts; the
        // .desc string is a plain sentence without arguments.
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
        // The unchosen and no_race texts differ only in the leading %s. Unchosen has no slot, so
        // its caller must place the player name itself, while no_race puts the name in its own
        // single argument.
        add("message.tbatec.origin.unchosen", "has not chosen a race yet");
        add("message.tbatec.origin.unknown", "Unknown race, element or deviant");
        add("message.tbatec.origin.no_race", "%s has not chosen a race yet");
        // The apostrophe-s follows the placeholder directly, so the name Alex becomes "Re-rolled
        // Alex's mana core, elements and deviant arts". The same attachment is used in core.show
        // and the mana messages further down.
        add("message.tbatec.origin.reroll_affinities",
                "Re-rolled %s's mana core, elements and deviant arts");
        add("message.tbatec.origin.race", "Set %s's race and rolled a new heritage");
        add("item.tbatec.dwarven_forged", "Dwarven-forged");
        add("effect.tbatec.rooted", "Rooted");
        add("effect.tbatec.foresight", "Foresight");
        // Death messages use positional arguments: %1$s is the victim, %2$s the attacker, and %3$s
        // the held item. The game looks up death.attack.<message id> and appends .item when the
        // attacker's main-hand item has a custom name, so each base key here is paired with an
        // .item variant.
        add("death.attack.tbatec.spell_metal", "%1$s was shredded by %2$s's blades");
        add("death.attack.tbatec.spell_metal.item", "%1$s was shredded by %2$s's blades using %3$s");
        // On and off are two separate fixed keys rather than one template with an argument, so the
        // caller picks the key by the new state.
        add("message.tbatec.flight_on", "Mana flight: ON");
        add("message.tbatec.flight_off", "Mana flight: OFF");
        add("gui.tbatec.icon_auto", "Auto");
        add("gui.tbatec.icon_auto_tooltip", "Match the spell's type and element");
        // The middle dots between the three instructions are literal Unicode characters, and the
        // string takes no arguments. The library and loadout hints further down use the same
        // separator.
        add("gui.tbatec.spell_icon_hint", "Click: choose a preset · Right-click: Auto · Drag an item here to use it");
        // Entity names follow the entity.<namespace>.<id> pattern of an entity type's default
        // description key, so these two entries name the spell effect and projectile types by
        // their registered ids.
        add("entity.tbatec.spell_fx", "Spell Effect");
        add("entity.tbatec.bolt", "Spell Projectile");
        add("entity.tbatec.beam", "Spell Beam");
        // Each element has a base death message and an .item variant, with the attacker in %2$s
        // and the weapon in %3$s. The .player variants added at the end of the method cover kills
        // where no attacker is recorded but another mob gets kill credit.
        add("death.attack.tbatec.spell_fire", "%1$s was incinerated by %2$s");
        add("death.attack.tbatec.spell_fire.item", "%1$s was incinerated by %2$s using %3$s");
        add("death.attack.tbatec.spell_water", "%1$s was swept away by %2$s");
        add("death.attack.tbatec.spell_water.item", "%1$s was swept away by %2$s using %3$s");
        add("death.attack.tbatec.spell_earth", "%1$s was crushed by %2$s");
        add("death.attack.tbatec.spell_earth.item", "%1$s was crushed by %2$s using %3$s");
        add("death.attack.tbatec.spell_wind", "%1$s was torn apart by %2$s's winds");
        add("death.attack.tbatec.spell_wind.item", "%1$s was torn apart by %2$s's winds using %3$s");

        // More key binding labels under the same key.tbatec. prefix as the spell keys above. The
        // four wraith bindings carry their purpose in the label because the controls screen shows
        // only this text.
        add("key.tbatec.cycle_preset", "Cycle Loadout Preset");
        add("key.tbatec.mount_move_1", "Mount Move 1");
        add("key.tbatec.mount_move_2", "Mount Move 2");
        add("key.tbatec.companion_command", "Companion Command");
        add("key.tbatec.wraith_pressure", "Wraith: Spiritual Pressure");
        add("key.tbatec.wraith_projection", "Wraith: Projection");
        add("key.tbatec.wraith_sonido", "Wraith: Sonido");
        add("key.tbatec.wraith_leap", "Wraith: Toggle Super Leap");

        add("message.tbatec.save.wrong_element", "This shape cannot be cast with that element.");
        add("message.tbatec.save.class_locked", "Your class cannot cast this shape with your current core.");
        // The asura restriction is fixed text. It pairs with the asura_bound GUI line further
        // down, which names the bound art through an argument.
        add("message.tbatec.save.asuran_only", "An asura casts only their own element and art.");
        add("message.tbatec.save.class_range", "That range is beyond what your class can reach with this core.");
        // Three arguments in order: the class, the shape kind and the required core. With
        // Conjurers, ranged and Silver it prints "Conjurers cannot cast ranged spells below a
        // Silver core". The article "a" is fixed in the text.
        add("message.tbatec.class_locked", "%s cannot cast %s spells below a %s core");
        add("message.tbatec.no_flash_target", "No enemy there to strike.");
        add("message.tbatec.preset", "Loadout preset %s (%s spells)");

        // The reduction label and its hint sit side by side; the hint is plain text with no
        // argument, so it does not show the actual amount absorbed.
        add("gui.tbatec.reduction", "Reduction");
        add("gui.tbatec.reduction_hint", "How much of the incoming damage your hardened skin absorbs.");
        add("gui.tbatec.augment_strength", "Augment strength");
        add("gui.tbatec.by_core_rank", "Set by your core rank");
        add("gui.tbatec.modifiers", "Modifiers");
        add("gui.tbatec.preview_replay", "Replay");
        add("gui.tbatec.preview_dummy", "Target dummy");
        add("gui.tbatec.preview_hint", "Drag to turn the preview");
        add("gui.tbatec.library_hint", "Drag to the loadout bar · Shift-click: equip · Right-click: more");
        add("gui.tbatec.loadout_hint", "Drag to reorder · Right-click: unequip");
        add("gui.tbatec.library_filter", "Filter");
        add("gui.tbatec.filter_all", "All schools");
        add("gui.tbatec.filter_showing", "Showing: %s");
        add("gui.tbatec.filter_hint", "Click: next school · Right-click: previous");
        add("gui.tbatec.school.mana", "Mana");
        add("gui.tbatec.school.deviant", "Deviant");
        add("gui.tbatec.drop.full", "The loadout bar is full");
        add("gui.tbatec.drop.icon_only", "Items can only become a spell icon");
        add("gui.tbatec.drop.no_inventory", "Spells cannot go into the inventory");
        add("gui.tbatec.drop.items_only", "Only items can become a spell icon");
        add("gui.tbatec.preset", "Preset %s");
        add("gui.tbatec.preset_count", "%s spells");
        add("gui.tbatec.preset_hint", "Click to switch to this loadout preset");
        add("gui.tbatec.core_required", "Requires a %s core");
        // Positional markers reverse the argument order in the output: with the arguments first
        // and second, the line reads "second core, first stage". Callers pass the stage before the
        // core, and a translation may reorder them freely with %1$s and %2$s.
        add("gui.tbatec.rank", "%2$s core, %1$s stage");
        // Same reversal as rank: the arguments P and Q print "Up to Q at P", so the second
        // argument is the cap and the first the point where it applies.
        add("gui.tbatec.next_cap", "Up to %2$s at %1$s");
        // Three arguments in order: the shape or rule name, then the Augmenter core, then the
        // Conjurer core. With X, Red and Silver it reads "X: Augmenters need a Red core, Conjurers
        // a Silver core".
        add("gui.tbatec.class_gate", "%s: Augmenters need a %s core, Conjurers a %s core");
        add("gui.tbatec.deviant_progress", "%s awakening: %s%%");

        // The gate network screen's texts share gui.tbatec.gate. The cost, distance, charges and
        // mana lines each take one argument, while free, creative and none are fixed strings.
        add("gui.tbatec.gate.title", "Gate Network");
        add("gui.tbatec.gate.cost", "%s mana");
        add("gui.tbatec.gate.free", "Free");
        add("gui.tbatec.gate.crest", "Crest charge");
        add("gui.tbatec.gate.distance", "%s blocks away");
        add("gui.tbatec.gate.creative", "Creative: every trip is free");
        add("gui.tbatec.gate.crest_charges", "Teleportation Crest: %s charges left");
        add("gui.tbatec.gate.mana", "Your mana: %s");
        add("gui.tbatec.gate.none", "No other gates discovered yet");

        add("gui.tbatec.race.choose_short", "Choose %s");
        add("gui.tbatec.race.roll", "Roll the dice");
        add("gui.tbatec.race.random", "Random");
        // The argument-free random option describes the outcome in fixed text, and asura_hint
        // covers the case where the roll gives an asura.
        add("gui.tbatec.race.random.desc",
                "Leave it to the mana. Any race may come of it, even one of the asura of Epheotus.");
        add("gui.tbatec.race.random.asura_hint", "Born an asura, you begin your life in Epheotus with a white core.");
        add("gui.tbatec.race.asura", "Asura");
        add("gui.tbatec.race.awakened", "Awakened as %s");
        add("gui.tbatec.race.deviant_practice", "Practise your elements and a deviant art may still awaken.");
        // The wraith lines form the reveal panel. Pressure, projection and sonido each take one
        // argument, presumably the bound key name, and leap takes two.
        add("gui.tbatec.race.wraith_title", "A Vritra-blooded wraith, made for war");
        add("gui.tbatec.race.wraith_core", "Your core is not a mage's core: no spells, no mana flight");
        add("gui.tbatec.race.wraith_immune",
                "Magic barely touches you: spell damage and magical effects are shrugged off");
        // The argument sits inside parentheses after the ability name, so the key name K gives
        // "Spiritual Pressure (K): weigh down ...".
        add("gui.tbatec.race.wraith_pressure",
                "Spiritual Pressure (%s): weigh down everyone around you and stifle their magic");
        add("gui.tbatec.race.wraith_projection", "Projection (%s): leave your body and roam up to 48 blocks away");
        add("gui.tbatec.race.wraith_sonido", "Sonido (%s): blink up to 16 blocks ahead");
        // The first argument fills the crouch key and the second the toggle key, so K and L give
        // "crouch (K) to gather a charge, then jump. L turns it on or off".
        add("gui.tbatec.race.wraith_leap",
                "Super Leap: crouch (%s) to gather a charge, then jump. %s turns it on or off");
        add("gui.tbatec.race.wraith_body", "Your blows rend, and your body mends itself when left in peace");
        add("gui.tbatec.race.asura_title", "One of the asura of Epheotus");
        add("gui.tbatec.race.white_core", "Born with a White core");
        add("gui.tbatec.race.white_core.mana", "Maximum mana: %s");
        add("gui.tbatec.race.asuran_art", "Your art: %s");
        add("gui.tbatec.race.asura_bound",
                "Your magic is bound to %s: as an asura you cast only your own art and element.");
        add("gui.tbatec.race.asura_home", "Epheotus is your home. The Asura Sigil brings you back there.");

        // Each asura race adds name, .desc and .traits keys on the race.tbatec.<id> stem used by
        // the three starting races. Every traits value starts with the same fixed "White core from
        // birth" line followed by newline-separated lines.
        add("race.tbatec.dragon", "Dragon");
        add("race.tbatec.dragon.desc", "The strongest clan of Epheotus, rulers of the asura, wielders of aether.");
        add("race.tbatec.dragon.traits", "White core from birth\n"
                + "Bound to the Aether art (wind)\n"
                + "Tall and sturdy: more health, armour and reach");
        add("race.tbatec.basilisk", "Basilisk");
        add("race.tbatec.basilisk.desc", "A clan of Epheotus feared for their art of decay and corruption.");
        add("race.tbatec.basilisk.traits", "White core from birth\n"
                + "Bound to the Decay art (fire)\n"
                + "Hits wither and heal you");
        add("race.tbatec.pantheon", "Pantheon");
        add("race.tbatec.pantheon.desc", "Four-eyed warriors of Epheotus who bend force itself to their will.");
        add("race.tbatec.pantheon.traits", "White core from birth\n"
                + "Bound to the Force art (wind)\n"
                + "Fast and hard-hitting, with night vision and danger sense");
        add("race.tbatec.phoenix", "Phoenix");
        add("race.tbatec.phoenix.desc", "Winged asura of flame, said to rise again from their own ashes.");
        add("race.tbatec.phoenix.traits", "White core from birth\n"
                + "Bound to the Phoenix art (fire)\n"
                + "Immune to fire, falls slowly, and rises once from death");
        add("race.tbatec.titan", "Titan");
        add("race.tbatec.titan.desc", "Towering giants of Epheotus, masters of stone and metal.");
        add("race.tbatec.titan.traits", "White core from birth\n"
                + "Bound to the Titan art (earth)\n"
                + "Huge and unmovable, the strongest body of all, but slow");
        add("race.tbatec.hamadryad", "Hamadryad");
        add("race.tbatec.hamadryad.desc", "Tall tree-folk of Epheotus whose magic is the living wood.");
        add("race.tbatec.hamadryad.traits", "White core from birth\n"
                + "Bound to the Hamadryad art (earth)\n"
                + "Firmly rooted, with a long reach");
        add("race.tbatec.leviathan", "Leviathan");
        add("race.tbatec.leviathan.desc", "Sea-born asura who command the tides and the crushing deep.");
        add("race.tbatec.leviathan.traits", "White core from birth\n"
                + "Bound to the Leviathan art (water)\n"
                + "Swims like a fish and never drowns");
        add("race.tbatec.sylph", "Sylph");
        add("race.tbatec.sylph.desc", "Small, swift wind-folk of Epheotus who ride the clouds.");
        add("race.tbatec.sylph.traits", "White core from birth\n"
                + "Bound to the Sylph art (wind)\n"
                + "Light and fast, drifts down and never takes fall damage");
        add("race.tbatec.wraith", "Wraith");
        add("race.tbatec.wraith.desc",
                "A warrior of Alacrya bred from Vritra blood. Never born by choice: only ever granted.");
        add("race.tbatec.wraith.traits", "No spells and no mana flight\n"
                + "Shrugs off magic\n"
                + "Spiritual Pressure, Projection, Sonido and Super Leap");

        // Classes carry a singular name, a .plural form, a .subtitle and a .desc; the plural is a
        // separate key rather than a derived suffix, so irregular plurals need no code.
        add("class.tbatec.augmenter", "Augmenter");
        add("class.tbatec.augmenter.plural", "Augmenters");
        add("class.tbatec.augmenter.subtitle", "Mana drawn inward to empower the body");
        add("class.tbatec.augmenter.desc", "Augmenters turn mana into strength: body arts come early, far-reaching "
                + "spells only with a stronger core.");
        add("class.tbatec.conjurer", "Conjurer");
        add("class.tbatec.conjurer.plural", "Conjurers");
        add("class.tbatec.conjurer.subtitle", "Ambient mana shaped outward into spells");
        add("class.tbatec.conjurer.desc",
                "Conjurers shape the mana around them: ranged spells come early, body arts only with a white core.");
        // The article before the placeholder is fixed per class, "an" for the augmenter and "a"
        // for the conjurer, because the template cannot choose it from the argument. Swapping
        // which class name is passed would produce the wrong article.
        add("message.tbatec.awakening.augmenter", "Your core turns its mana inward. You have awakened as an %s.");
        add("message.tbatec.awakening.conjurer",
                "Your core reaches out to the mana around you. You have awakened as a %s.");
        // Discipline names are single words under discipline.tbatec.<id>, with no description keys
        // here.
        add("discipline.tbatec.pure", "Pure");
        add("discipline.tbatec.infusion", "Infusion");
        add("discipline.tbatec.wave", "Wave");
        add("discipline.tbatec.ward", "Ward");
        add("discipline.tbatec.ranged", "Ranged");
        add("discipline.tbatec.gift", "Gift");
        add("discipline.tbatec.asuran", "Asuran");

        // The asuran arts use deviant.tbatec.<id> with an .effect key, the same stem as the
        // deviant arts above. Their ids equal several race ids, but the prefixes keep the keys
        // distinct.
        add("deviant.tbatec.aether", "Aether");
        add("deviant.tbatec.aether.effect", "Hits weigh on time itself: heavy slowness and mining fatigue.");
        add("deviant.tbatec.decay", "Decay");
        add("deviant.tbatec.decay.effect", "Hits wither and weaken; part of the damage heals you.");
        add("deviant.tbatec.force", "Force");
        add("deviant.tbatec.force.effect", "Hits hurl targets back, slow them and break a raised shield.");
        add("deviant.tbatec.phoenix", "Phoenix");
        add("deviant.tbatec.phoenix.effect", "Hits set targets ablaze; part of the damage heals you.");
        add("deviant.tbatec.titan", "Titan");
        add("deviant.tbatec.titan.effect", "Hits slow, weaken and toss targets up.");
        add("deviant.tbatec.hamadryad", "Hamadryad");
        add("deviant.tbatec.hamadryad.effect", "Hits root targets in place and poison them.");
        add("deviant.tbatec.leviathan", "Leviathan");
        add("deviant.tbatec.leviathan.effect", "Hits drain air, slow and douse flames.");
        add("deviant.tbatec.sylph", "Sylph");
        add("deviant.tbatec.sylph.effect", "Hits lift targets up and blow them back.");
        add("message.tbatec.deviant_awakened", "A deviant art has awakened in you: %s");
        add("message.tbatec.deviant_awakened.subtitle", "Deviant art awakened");

        // Command output texts follow. Most take the player name as the first argument and use the
        // apostrophe-s attachment after it.
        add("message.tbatec.help.title", "TBATEC commands:");
        // Seven arguments in order: player name, core name, stage, current mana, maximum mana,
        // current refinement, maximum refinement. For example Alex, Red, 2, 40, 100, 3 and 10
        // print "Alex: Red core (2), mana 40/100, refinement 3/10".
        add("message.tbatec.core.show", "%s: %s core (%s), mana %s/%s, refinement %s/%s");
        add("message.tbatec.core.fill", "Filled %s's mana to %s");
        add("message.tbatec.core.empty", "Emptied %s's mana");
        add("message.tbatec.core.mana", "%s's mana: %s/%s");
        add("message.tbatec.core.none", "%s has no mana core");
        add("message.tbatec.core.unknown_element", "Unknown element");
        add("message.tbatec.gate.count", "%s gates in the network:");
        add("message.tbatec.gate.discover_all", "%s now knows every gate");
        add("message.tbatec.gate.forget_all", "%s has forgotten every gate");
        add("message.tbatec.gate.discovered", "Gate discovered: %s");
        add("message.tbatec.gate.gone", "That gate no longer exists.");
        add("message.tbatec.gate.no_mana", "You need %s mana to open this gate.");
        // The first argument is the gate name and the second the time window; the word "seconds"
        // is fixed, so 10 gives "step onto the runes within 10 seconds".
        add("message.tbatec.gate.open", "The gate to %s is open: step onto the runes within %s seconds.");
        add("message.tbatec.rune_gate.locked", "The rune gate is sealed. An Aether Key could open it.");
        add("message.tbatec.rune_gate.open", "The rune gate opens.");
        add("message.tbatec.plant_seal", "A seal of living plants. Only a spell can break it.");
        add("message.tbatec.epheotus_arrive", "You arrive in Epheotus.");
        add("message.tbatec.epheotus_sealed", "The way to Epheotus is sealed.");
        add("message.tbatec.epheotus_unworthy", "The sigil does not answer: it needs at least a %s core.");
        add("message.tbatec.cloud_sea_rescue", "The winds catch you and carry you back to solid ground.");
        add("message.tbatec.asura_home", "Welcome home to Epheotus.");
        add("message.tbatec.beast_core_no_core", "You have no mana core to absorb this into.");
        add("message.tbatec.beast_core_white", "Your white core has nothing more to gain from a beast core.");
        add("message.tbatec.beast_core_absorbed", "You absorb the beast core. Your core grows more refined.");
        add("message.tbatec.questing_birth", "The Questing Beast gives birth to a monstrosity!");

        add("message.tbatec.wraith.claimed", "The Vritra blood claims you. You are a Wraith.");
        add("message.tbatec.wraith.no_rebirth", "A wraith cannot be reborn.");
        add("message.tbatec.wraith.pressure_wait", "Spiritual Pressure is ready in %ss");
        add("message.tbatec.wraith.suppressed", "Your magic fizzles under the pressure.");
        add("message.tbatec.wraith.pressed", "%s's pressure weighs down on you");
        add("message.tbatec.wraith.snapped", "Your projection snaps back to your body.");
        add("message.tbatec.wraith.leap_on", "Super Leap: ON");
        add("message.tbatec.wraith.leap_off", "Super Leap: OFF");
        // Three arguments: the current distance, the maximum distance and the return key, with a
        // middle dot as plain separator. With 12, 48 and V it shows "Projecting: 12/48 blocks · V
        // to return".
        add("hud.tbatec.wraith.projecting", "Projecting: %s/%s blocks · %s to return");

        // The template only joins two arguments with one space, so any prefix or title word must
        // come from the arguments. The other beast templates below wrap a single name in a fixed
        // word before or after it.
        add("beast.tbatec.named", "%s %s");
        add("beast.tbatec.class", "Class %s");
        add("beast.tbatec.corrupted", "Corrupted %s");
        add("beast.tbatec.elder", "Elder %s");
        add("beast.tbatec.devourer", "%s Devourer");
        add("beast.tbatec.alpha", "Alpha %s");
        add("beast.tbatec.pack_leader", "%s Pack Leader");
        // Two arguments: the speaking beast and the quoted line. The escaped quotes become real
        // quote marks around the second argument.
        add("beast.tbatec.leech.voice", "%s speaks with a voice not its own: \"%s\"");
        // Six taunts with numeric suffixes 0 through 5. A caller building the key from an index
        // finds text only in that range, and any other index displays the raw key, so adding a
        // taunt means adding the next number.
        add("beast.tbatec.leech.taunt.0", "Come closer. This body is so very tired.");
        add("beast.tbatec.leech.taunt.1", "Your mana smells delicious.");
        add("beast.tbatec.leech.taunt.2", "Kill it, and you kill a friend.");
        add("beast.tbatec.leech.taunt.3", "I could wear you next.");
        add("beast.tbatec.leech.taunt.4", "Why do you hesitate? It is only flesh.");
        add("beast.tbatec.leech.taunt.5", "It can still hear you, you know.");

        // Contract, mode, stance and stage values are fixed labels under companion.tbatec., each
        // selected by a key suffix rather than an argument.
        add("companion.tbatec.contract.none", "No contract");
        add("companion.tbatec.contract.equals", "Bond of equals");
        add("companion.tbatec.contract.servant", "Servant contract");
        add("companion.tbatec.mode.follow", "Following");
        add("companion.tbatec.mode.stay", "Staying");
        add("companion.tbatec.mode.guard", "Guarding");
        add("companion.tbatec.stance.defensive", "Defensive");
        add("companion.tbatec.stance.aggressive", "Aggressive");
        add("companion.tbatec.stance.passive", "Passive");
        add("companion.tbatec.stage.cub", "Cub");
        add("companion.tbatec.stage.juvenile", "Juvenile");
        add("companion.tbatec.stage.adult", "Adult");
        add("companion.tbatec.stage.prime", "Prime");
        // Two arguments split by a literal middle dot, the level number first and the stage label
        // second; 7 and Adult give "Level 7 · Adult".
        add("companion.tbatec.level", "Level %s · %s");
        add("companion.tbatec.loyalty", "Loyalty");
        // Two string literals joined at compile time, with the space kept at the end of the first
        // piece so the sentences do not run together.
        add("companion.tbatec.loyalty.hint", "Grows as you feed it cores and fight together. Loyal companions "
                + "recover faster; disloyal ones may refuse you.");
        add("companion.tbatec.loyalty.value", "Loyalty: %s");
        add("companion.tbatec.stats", "Health %s · Attack %s · Armour %s");
        add("companion.tbatec.slot.saddle", "Saddle");
        add("companion.tbatec.slot.harness", "Beast harness");
        add("message.tbatec.contract.equals", "%s accepts you as its equal.");
        add("message.tbatec.contract.servant", "%s is bound to you as a servant.");
        add("message.tbatec.contract.subdue", "%s must be subdued before a core can bind it.");
        // The bound beast's name comes first and the core class letter second, so Wyvern and A
        // read "...to bind Wyvern: it needs at least a class A core".
        add("message.tbatec.contract.core_too_weak", "Too weak a core to bind %s: it needs at least a class %s core.");
        add("message.tbatec.companion.level_gains", "%s reached level %s: +%s health, +%s attack");
        add("message.tbatec.companion.need_higher",
                "%s is at its peak. Only a core above class %s can make it ascend.");
        add("message.tbatec.companion.ascend", "%s ascends to class %s!");
        add("message.tbatec.companion.refuses", "%s refuses to carry you.");
        add("message.tbatec.companion.mode", "%s: %s");
        add("message.tbatec.companion.whistle", "You whistle: %s companions come to you");
        add("message.tbatec.companion.move_not_ready", "That move is not ready yet.");

        // Ability names are single fixed labels under ability.tbatec.<id>. Some ids match spell
        // shape ids, but the different prefix keeps the keys apart.
        add("ability.tbatec.lunge", "Lunge");
        add("ability.tbatec.surge", "Surge");
        add("ability.tbatec.pounce", "Pounce");
        add("ability.tbatec.charge", "Charge");
        add("ability.tbatec.venom", "Venom");
        add("ability.tbatec.ignite", "Ignite");
        add("ability.tbatec.life_drain", "Life Drain");
        add("ability.tbatec.plating", "Plating");
        add("ability.tbatec.summon", "Summon");
        add("ability.tbatec.devour", "Devour");
        add("ability.tbatec.burrow", "Burrow");
        add("ability.tbatec.web_shot", "Web Shot");
        add("ability.tbatec.stealth", "Stealth");
        add("ability.tbatec.cocoon", "Cocoon");
        add("ability.tbatec.rock_eater", "Rock Eater");
        add("ability.tbatec.stalk", "Stalk");
        add("ability.tbatec.lightning", "Lightning");
        add("ability.tbatec.grab", "Grab");
        add("ability.tbatec.sonic_dive", "Sonic Dive");
        add("ability.tbatec.root_snare", "Root Snare");
        add("ability.tbatec.regrowth", "Regrowth");
        add("ability.tbatec.hydra", "Hydra");
        add("ability.tbatec.roar", "Roar");
        add("ability.tbatec.world_howl", "World Howl");
        add("ability.tbatec.night_power", "Night Power");
        add("ability.tbatec.disguise", "Disguise");
        add("ability.tbatec.pack_dive", "Pack Dive");
        add("ability.tbatec.iron_bite", "Iron Bite");
        add("ability.tbatec.slam", "Slam");
        add("ability.tbatec.frostbite", "Frostbite");
        add("ability.tbatec.lava_lurk", "Lava Lurk");
        add("ability.tbatec.magma_spit", "Magma Spit");
        add("ability.tbatec.ambush_leap", "Ambush Leap");
        add("ability.tbatec.intuition", "Intuition");
        add("ability.tbatec.mana_sense", "Mana Sense");
        add("ability.tbatec.possess", "Possess");
        add("ability.tbatec.aether_strike", "Aether Strike");
        add("ability.tbatec.dormant", "Dormant");
        add("ability.tbatec.shadow_step", "Shadow Step");
        add("ability.tbatec.aether_bolt", "Aether Bolt");
        add("ability.tbatec.birth", "Birth");
        add("ability.tbatec.baying", "Baying");
        add("ability.tbatec.guardian", "Guardian");
        add("ability.tbatec.hunker", "Hunker");
        add("ability.tbatec.construct", "Construct");
        add("ability.tbatec.spit", "Spit");
        add("ability.tbatec.swipe", "Swipe");
        add("ability.tbatec.rune_ward", "Rune Ward");
        add("ability.tbatec.buck", "Buck");
        add("ability.tbatec.buffet", "Buffet");
        add("ability.tbatec.fleece", "Fleece");
        add("ability.tbatec.thorns", "Thorns");
        add("ability.tbatec.shed", "Shed");
        add("ability.tbatec.pack", "Pack");
        add("ability.tbatec.storm", "Storm");
        add("ability.tbatec.ash_rise", "Ash Rise");
        add("ability.tbatec.flammable", "Flammable");
        add("ability.tbatec.command", "Command");
        add("ability.tbatec.flip", "Flip");
        add("ability.tbatec.breath_fire", "Fire Breath");
        add("ability.tbatec.breath_blue_fire", "Blue Fire Breath");
        add("ability.tbatec.breath_black_fire", "Black Fire Breath");
        add("ability.tbatec.breath_poison", "Poison Breath");
        add("ability.tbatec.breath_sonic", "Sonic Breath");
        add("ability.tbatec.breath_emerald", "Emerald Breath");
        add("ability.tbatec.breath_frost", "Frost Breath");

        // Entries with the jade.tbatec. prefix are short tooltip fragments. Class and core each
        // take one argument, while the status words are fixed.
        add("jade.tbatec.class", "Class %s");
        add("jade.tbatec.core", "Core: class %s");
        add("jade.tbatec.corrupted", "Corrupted");
        add("jade.tbatec.elder", "Elder");
        add("jade.tbatec.evolved", "Evolved");
        add("jade.tbatec.owner", "Owner: %s");
        add("jade.tbatec.tame", "Tame");
        add("jade.tbatec.tameable", "Tameable");
        // Entries with the jei.tbatec. prefix are longer reference texts. Only the core entries
        // and the drop chance take arguments.
        add("jei.tbatec.core.title", "Class %s beast core");
        // The argument is a bare number followed by an escaped percent sign, so 25 prints "refines
        // your mana core by 25% of a stage"; the item tooltip beast_core.desc further down uses
        // the same template.
        add("jei.tbatec.core.use", "Hold use to absorb it: refines your mana core by %s%% of a stage.");
        add("jei.tbatec.core.from", "Dropped by: %s");
        add("jei.tbatec.core.none", "No beast of this class drops it.");
        add("jei.tbatec.core.chance", "Drop chance: %s%%");
        add("jei.tbatec.core.bond", "Offer it to a subdued beast to bind it, or feed it to a companion.");
        add("jei.tbatec.habitat.surface", "Habitat: the surface");
        add("jei.tbatec.habitat.underground", "Habitat: underground");
        add("jei.tbatec.habitat.canopy", "Habitat: the forest canopy");
        add("jei.tbatec.temper.hostile", "Temper: hostile");
        add("jei.tbatec.temper.neutral", "Temper: neutral, attacks when provoked");
        add("jei.tbatec.temper.passive", "Temper: passive");
        add("jei.tbatec.tame.food", "Tame it with its favourite food.");
        add("jei.tbatec.tame.cubs", "Only its cubs can be tamed, with its favourite food.");
        add("jei.tbatec.tame.bond", "Bond it with a beast core once it is subdued.");
        add("jei.tbatec.ride.ground", "Can be saddled and ridden.");
        add("jei.tbatec.ride.fly", "Can be saddled and flown.");
        // Joined literals give one sentence pair. The fixed text restates the rebirth crystal
        // item's description and warning in a single entry.
        add("jei.tbatec.rebirth_crystal", "Hold use to be reborn: choose your race again and roll a new heritage. "
                + "Your mana core returns to Black.");
        add("jei.tbatec.asura_sigil",
                "Hold use to travel to Epheotus. Outside Epheotus it needs a strong enough mana core.");
        add("jei.tbatec.blight_hob_tongue", "Dropped by the Blight Hob. Eating it grants regeneration and resistance.");

        // Another run of spell.tbatec.shape ids. Chain, soulfire and mana_strike show that the key
        // id and the displayed name can differ, so code must look up by id, not by the shown name.
        add("spell.tbatec.shape.dome", "Dome");
        add("spell.tbatec.shape.chain", "Chain Lightning");
        add("spell.tbatec.shape.fissure", "Fissure");
        add("spell.tbatec.shape.tether", "Tether");
        add("spell.tbatec.shape.mirror_ward", "Mirror Ward");
        add("spell.tbatec.shape.mark", "Mark");
        add("spell.tbatec.shape.tempest", "Tempest");
        add("spell.tbatec.shape.aetheric_breath", "Aetheric Breath");
        add("spell.tbatec.shape.aevum_stasis", "Aevum Stasis");
        add("spell.tbatec.shape.soulfire", "Cerulean Soulfire");
        add("spell.tbatec.shape.withering_rot", "Withering Rot");
        add("spell.tbatec.shape.crushing_force", "Crushing Force");
        add("spell.tbatec.shape.panoptic_gaze", "Panoptic Gaze");
        add("spell.tbatec.shape.sunfire_nova", "Sunfire Nova");
        add("spell.tbatec.shape.phoenix_dive", "Phoenix Dive");
        add("spell.tbatec.shape.titans_fist", "Titan's Fist");
        add("spell.tbatec.shape.verdant_grove", "Verdant Grove");
        add("spell.tbatec.shape.ironwood_spears", "Ironwood Spears");
        add("spell.tbatec.shape.tidal_wave", "Tidal Wave");
        add("spell.tbatec.shape.abyssal_prison", "Abyssal Prison");
        add("spell.tbatec.shape.skyward_gale", "Skyward Gale");
        add("spell.tbatec.shape.cyclone", "Cyclone");
        add("spell.tbatec.shape.iron_skin", "Iron Skin");
        add("spell.tbatec.shape.body_augment", "Body Augmentation");
        add("spell.tbatec.shape.mana_strike", "Infused Strike");
        add("spell.tbatec.shape.blade_shroud", "Blade Shroud");
        add("spell.tbatec.shape.shockwave_slam", "Shockwave Slam");
        add("spell.tbatec.shape.flash_strike", "Flash Strike");
        add("spell.tbatec.shape.overdrive", "Overdrive");
        add("spell.tbatec.shape.spear", "Spear");
        add("spell.tbatec.shape.wind_gust", "Wind Gust");
        add("spell.tbatec.shape.earth_bastion", "Earth Bastion");
        add("spell.tbatec.shape.field", "Elemental Field");
        add("spell.tbatec.shape.fire_spark", "Fire Spark");
        add("spell.tbatec.shape.ember_wisps", "Ember Wisps");
        add("spell.tbatec.shape.fire_cyclone", "Fire Cyclone");
        add("spell.tbatec.shape.crescent_ember", "Crescent Ember");
        add("spell.tbatec.shape.fire_fall", "Fire Fall");
        add("spell.tbatec.shape.infernos_cage", "Inferno's Cage");
        add("spell.tbatec.shape.infernal_lance", "Infernal Lance");
        add("spell.tbatec.shape.hells_rain", "Hell's Rain");
        add("spell.tbatec.shape.flame_guardian", "Flame Guardian");
        add("spell.tbatec.shape.fire_twister", "Fire Twister");
        add("spell.tbatec.shape.liquid_fire", "Liquid Fire");
        add("spell.tbatec.shape.searing_edge", "Searing Edge");
        add("spell.tbatec.shape.piston_stamp", "Piston Stamp");
        add("spell.tbatec.shape.world_howl", "World Howl");
        add("spell.tbatec.shape.white_fire", "White Fire");
        add("spell.tbatec.shape.phoenixs_cape", "Phoenix's Cape");
        add("spell.tbatec.shape.scorch_field", "Scorch Field");
        add("spell.tbatec.shape.burning_lance", "Burning Lance");
        add("spell.tbatec.shape.hell_smash", "Hell Smash");
        add("spell.tbatec.shape.sun_flare", "Sun Flare");
        add("spell.tbatec.shape.aqua_cannon", "Aqua Cannon");
        add("spell.tbatec.shape.water_cannon", "Water Cannon");
        add("spell.tbatec.shape.water_serpent", "Water Serpent");
        add("spell.tbatec.shape.flood_domain", "Flood Domain");
        add("spell.tbatec.shape.sirens_howl", "Siren's Howl");
        add("spell.tbatec.shape.aqua_siphon", "Aqua Siphon");
        add("spell.tbatec.shape.sunken_tomb", "Sunken Tomb");
        add("spell.tbatec.shape.water_whip", "Water Whip");
        add("spell.tbatec.shape.heaven_piercing_trident", "Heaven-Piercing Trident");
        add("spell.tbatec.shape.earthen_spear", "Earthen Spear");
        add("spell.tbatec.shape.stone_barrage", "Stone Barrage");
        add("spell.tbatec.shape.earthen_javelin_barrage", "Earthen Javelin Barrage");
        add("spell.tbatec.shape.earths_pulse", "Earth's Pulse");
        add("spell.tbatec.shape.stone_serpents_grasp", "Stone Serpent's Grasp");
        add("spell.tbatec.shape.crater", "Crater");
        add("spell.tbatec.shape.earth_tomb", "Earth Tomb");
        add("spell.tbatec.shape.stone_shard_field", "Stone Shard Field");
        add("spell.tbatec.shape.pierce", "Pierce");
        add("spell.tbatec.shape.sandstorm", "Sandstorm");
        add("spell.tbatec.shape.rupture_spike", "Rupture Spike");
        add("spell.tbatec.shape.earth_pillar", "Earth Pillar");
        add("spell.tbatec.shape.tremor_smash", "Tremor Smash");
        add("spell.tbatec.shape.shatter", "Shatter");
        add("spell.tbatec.shape.impact_blast", "Impact Blast");
        add("spell.tbatec.shape.impact_barrage", "Impact Barrage");
        add("spell.tbatec.shape.wind_cutter", "Wind Cutter");
        add("spell.tbatec.shape.typhons_howl", "Typhon's Howl");
        add("spell.tbatec.shape.gale_force", "Gale Force");
        add("spell.tbatec.shape.torrent", "Torrent");
        add("spell.tbatec.shape.tempest_edge", "Tempest Edge");
        add("spell.tbatec.shape.skyfall_torrent", "Skyfall Torrent");
        add("spell.tbatec.shape.gales_vortex", "Gale's Vortex");
        add("spell.tbatec.shape.storms_gale", "Storm's Gale");
        add("spell.tbatec.shape.windblade_twister", "Windblade Twister");
        add("spell.tbatec.shape.draft_step", "Draft Step");
        add("spell.tbatec.shape.air_spear", "Air Spear");
        add("spell.tbatec.shape.wind_web", "Wind Web");
        add("spell.tbatec.shape.wind_runner", "Wind Runner");
        add("spell.tbatec.shape.breathing_control", "Breathing Control");
        add("spell.tbatec.shape.wind_cushion", "Wind Cushion");
        add("spell.tbatec.shape.ice_javelin", "Ice Javelin");
        add("spell.tbatec.shape.ice_tornado", "Ice Tornado");
        add("spell.tbatec.shape.ice_swords", "Ice Swords");
        add("spell.tbatec.shape.ice_dragon", "Ice Dragon");
        add("spell.tbatec.shape.seraph_of_snow", "Seraph of Snow");
        add("spell.tbatec.shape.frozen_tomb", "Frozen Tomb");
        add("spell.tbatec.shape.lightning_surge", "Lightning Surge");
        add("spell.tbatec.shape.thunder_lance", "Thunder Lance");
        add("spell.tbatec.shape.thunder_spear", "Thunder Spear");
        add("spell.tbatec.shape.black_thunder", "Black Thunder");
        add("spell.tbatec.shape.nerve_fracture", "Nerve Fracture");
        add("spell.tbatec.shape.thunderlords_wrath", "Thunderlord's Wrath");
        add("spell.tbatec.shape.flash_ray", "Flash Ray");
        add("spell.tbatec.shape.thunderbolt", "Thunderbolt");
        add("spell.tbatec.shape.lightning_cage", "Lightning Cage");
        add("spell.tbatec.shape.gravity_hammer", "Gravity Hammer");
        add("spell.tbatec.shape.null_gravity", "Null Gravity");
        add("spell.tbatec.shape.meteor_strike", "Meteor Strike");
        add("spell.tbatec.shape.singularity", "Singularity");
        add("spell.tbatec.shape.black_diamond_vault", "Black Diamond Vault");
        add("spell.tbatec.shape.micas_world", "Mica's World");
        add("spell.tbatec.shape.downforce", "Downforce");
        add("spell.tbatec.shape.metal_wires", "Metal Wires");
        add("spell.tbatec.shape.magma_knights", "Magma Knights");
        add("spell.tbatec.shape.hells_armor", "Hell's Armor");
        add("spell.tbatec.shape.magma_gauntlet", "Magma Gauntlet");
        add("spell.tbatec.shape.root_snare", "Root Snare");
        add("spell.tbatec.shape.ivy_prison", "Ivy Prison");
        add("spell.tbatec.shape.pulse_field", "Pulse Field");
        add("spell.tbatec.shape.phantasm", "Phantasm");
        add("spell.tbatec.shape.burst_strike", "Burst Strike");
        add("spell.tbatec.shape.static_void", "Static Void");
        add("spell.tbatec.shape.realmheart", "Realmheart");
        add("spell.tbatec.shape.kings_force", "King's Force");
        add("spell.tbatec.shape.spatium_step", "Spatium Step");
        add("spell.tbatec.shape.solar_judgement", "Solar Judgement");
        add("spell.tbatec.shape.crystallization", "Crystallization");
        add("spell.tbatec.shape.silver_spear", "Silver Spear");
        add("spell.tbatec.shape.vivum_mending", "Vivum Mending");
        add("spell.tbatec.shape.aevum_acceleration", "Aevum Acceleration");
        add("spell.tbatec.shape.mana_blast", "Mana Blast");
        add("spell.tbatec.shape.void_wind", "Void Wind");
        add("spell.tbatec.shape.blood_iron", "Blood Iron");
        add("spell.tbatec.shape.bile_water", "Bile Water");
        add("spell.tbatec.shape.black_lightning", "Black Lightning");
        add("spell.tbatec.shape.shadow_meld", "Shadow Meld");
        add("spell.tbatec.shape.blood_iron_golems", "Blood Iron Golems");
        add("spell.tbatec.shape.world_eater", "World Eater");
        add("spell.tbatec.shape.mana_feedback", "Mana Feedback");
        add("spell.tbatec.shape.mana_disruption", "Mana Disruption");
        add("spell.tbatec.shape.void_orb", "Void Orb");
        add("spell.tbatec.shape.third_eye_beam", "Third Eye Beam");
        add("spell.tbatec.shape.golden_scales", "Golden Scales");
        add("spell.tbatec.shape.domain_of_flame", "Domain of Flame");
        add("spell.tbatec.shape.cleansing_flame", "Cleansing Flame");
        add("spell.tbatec.shape.flame_bow", "Flame Bow");
        add("spell.tbatec.shape.rain_of_fire", "Rain of Fire");
        add("spell.tbatec.shape.phoenix_rebirth", "Phoenix Rebirth");
        add("spell.tbatec.shape.phoenix_mantle", "Phoenix Mantle");
        add("spell.tbatec.shape.stone_golems", "Stone Golems");
        add("spell.tbatec.shape.earthen_maze", "Earthen Maze");
        add("spell.tbatec.shape.titanic_growth", "Titanic Growth");
        add("spell.tbatec.shape.forged_arsenal", "Forged Arsenal");
        add("spell.tbatec.shape.rootbind", "Rootbind");
        add("spell.tbatec.shape.sap_of_life", "Sap of Life");
        add("spell.tbatec.shape.living_bark", "Living Bark");
        add("spell.tbatec.shape.briar_field", "Briar Field");
        add("spell.tbatec.shape.torrent_gate", "Torrent Gate");
        add("spell.tbatec.shape.tide_prophecy", "Tide Prophecy");
        add("spell.tbatec.shape.serpents_grasp", "Serpent's Grasp");
        add("spell.tbatec.shape.abyssal_pressure", "Abyssal Pressure");
        add("spell.tbatec.shape.twin_tide_blades", "Twin Tide Blades");
        add("spell.tbatec.shape.cloud_step", "Cloud Step");
        add("spell.tbatec.shape.cloud_veil", "Cloud Veil");
        add("spell.tbatec.shape.gale_scythes", "Gale Scythes");
        add("spell.tbatec.shape.cloud_form", "Cloud Form");

        // Shape descriptions append .desc to the shape id. A shape whose description key is
        // missing shows the raw key where the description should be. None of these texts take
        // arguments, so numbers such as bolt counts are fixed in the prose.
        add("spell.tbatec.shape.bolt.desc",
                "A bolt of raw element, fired at what you aim at. Burns, soaks, batters or cuts by its element.");
        add("spell.tbatec.shape.dome.desc",
                "A shell of element closes around you, absorbing hits until it breaks or runs out.");
        add("spell.tbatec.shape.beam.desc",
                "A continuous ray from your hands that strikes everything along its length.");
        add("spell.tbatec.shape.cone.desc", "A burst of element sprayed in a cone in front of you.");
        add("spell.tbatec.shape.circle.desc", "A ring of element erupts around you, striking everything close by.");
        add("spell.tbatec.shape.wall.desc",
                "Raises a wall of element where you aim; it blocks the way and hurts what touches it.");
        add("spell.tbatec.shape.trap.desc",
                "A rune laid on the ground that bursts when an enemy steps on it. Needs a solid surface.");
        add("spell.tbatec.shape.volley.desc",
                "A stream of small bolts fired one after another over the spell's duration.");
        add("spell.tbatec.shape.arrow.desc", "A fast, straight projectile that flies where you look.");
        add("spell.tbatec.shape.meteor.desc",
                "A heavy mass of element falls on the aimed spot and explodes on impact.");
        add("spell.tbatec.shape.eruption.desc",
                "The ground at the aimed spot erupts, throwing up everything standing on it.");
        add("spell.tbatec.shape.vortex.desc",
                "A swirling vortex at the aimed spot that drags enemies in and strikes them.");
        add("spell.tbatec.shape.dash.desc",
                "You surge forward in a rush of element, striking whatever you pass through.");
        add("spell.tbatec.shape.lance.desc", "A long, piercing lance of element that hits hard at long range.");
        add("spell.tbatec.shape.frost_nova.desc",
                "A freezing circle around you: enemies are frozen and slowed, and nearby water turns to ice.");
        add("spell.tbatec.shape.thunderclap.desc", "Lightning strikes the aimed point and everything around it.");
        add("spell.tbatec.shape.gravity_well.desc",
                "Hold to cast: nearby creatures are dragged inward, pulled down and struck.");
        add("spell.tbatec.shape.blade_storm.desc", "A fan of steel blades flies straight ahead, ignoring armour.");
        add("spell.tbatec.shape.magma_pool.desc",
                "A lasting pool of magma that burns and slows whatever stands in it.");
        add("spell.tbatec.shape.entangle.desc",
                "A gnarled root thrusts up around the aimed point, rooting and poisoning enemies.");
        add("spell.tbatec.shape.sonic_boom.desc",
                "A concussive cone of sound that disorients and knocks enemies far back.");
        add("spell.tbatec.shape.mending.desc", "Heals the ally you aim at, or yourself and allies nearby.");
        add("spell.tbatec.shape.foresight.desc", "Grants foresight and reveals the hostiles around you.");
        add("spell.tbatec.shape.burst_step.desc",
                "A burst of mana under your feet carries you a short distance in an instant.");
        add("spell.tbatec.shape.prison.desc",
                "Roots the aimed target in an elemental prison that damages it for the whole duration.");
        add("spell.tbatec.shape.orbit.desc", "Small orbs circle you, each launching itself at the nearest enemy.");
        add("spell.tbatec.shape.absolute_zero.desc", "Freezes, roots and imprisons everything in range.");
        add("spell.tbatec.shape.thunderclap_impulse.desc",
                "Charges your body with lightning: your next strikes arc to nearby enemies.");
        add("spell.tbatec.shape.gravity_crush.desc",
                "Lifts everything around the aimed point, then slams it into the ground.");
        add("spell.tbatec.shape.steel_spires.desc", "Jagged steel spires erupt in a ring around you.");
        add("spell.tbatec.shape.volcanic_rain.desc", "A scatter of smaller meteors rains down around the aimed point.");
        add("spell.tbatec.shape.thorn_lash.desc", "A thorned root seizes a foe and whips it to you.");
        add("spell.tbatec.shape.mirage_walk.desc", "You vanish from sight and shake off whoever is hunting you.");
        add("spell.tbatec.shape.sanctuary.desc", "A circle that heals you and your allies inside it at intervals.");
        add("spell.tbatec.shape.fate_seal.desc", "Marks a foe with its fate: it takes more damage for the duration.");
        // Two literals joined with the space at the end of the first piece; the several
        // descriptions built this way below follow the same rule.
        add("spell.tbatec.shape.chain.desc", "An arc leaps from your hand to the aimed foe, then on to the next foe "
                + "not yet struck. Each strike paralyses briefly.");
        add("spell.tbatec.shape.fissure.desc",
                "A crack runs along the ground ahead of you, throwing up every body it reaches.");
        add("spell.tbatec.shape.tether.desc",
                "A line from your hand to the aimed foe draws taut and drags it toward you.");
        add("spell.tbatec.shape.mirror_ward.desc", "Panes circle you; each turns one projectile back on its shooter "
                + "or throws back one body that presses in.");
        add("spell.tbatec.shape.mark.desc",
                "Brands the aimed foe with a sigil that follows it, then bursts, hurting everything around it.");
        add("spell.tbatec.shape.tempest.desc",
                "A storm over the aimed ground that strikes a foe beneath it at intervals, paralysing it briefly.");
        add("spell.tbatec.shape.aetheric_breath.desc",
                "A sustained cone of aether from your mouth that strikes everything inside it.");
        add("spell.tbatec.shape.aevum_stasis.desc", "A field of frozen time: targets are pinned in place, "
                + "projectiles hang, and all are struck when it dissolves.");
        add("spell.tbatec.shape.soulfire.desc",
                "A cone of soul-flame; everything caught keeps burning and withering for the art's duration.");
        add("spell.tbatec.shape.withering_rot.desc", "A pool of rot that sickens those standing in it, wears down "
                + "their armour and feeds you part of the damage.");
        add("spell.tbatec.shape.crushing_force.desc", "After a short windup the aimed ground is slammed: everything "
                + "near is struck, thrown and slowed, and shields are disabled.");
        add("spell.tbatec.shape.panoptic_gaze.desc",
                "A ring of eyes follows you: everything nearby glows, and the enemies it sees take more damage.");
        add("spell.tbatec.shape.sunfire_nova.desc", "A ring of fire bursts out of you, burning enemies while healing "
                + "and extinguishing you and your allies.");
        add("spell.tbatec.shape.phoenix_dive.desc", "You are launched high, then dive onto the aimed spot; the "
                + "impact strikes and throws back everything around.");
        add("spell.tbatec.shape.titans_fist.desc",
                "A giant fist slams the aimed ground, striking and launching everything around it.");
        add("spell.tbatec.shape.verdant_grove.desc", "A grove around you heals and cures you and your allies, while "
                + "enemies inside are rooted and poisoned.");
        add("spell.tbatec.shape.ironwood_spears.desc",
                "Stakes of ironwood rip up through the ground in a line, striking, rooting and tossing what they hit.");
        add("spell.tbatec.shape.tidal_wave.desc",
                "A wall of water rolls forward, striking everything in its path and sweeping it along.");
        add("spell.tbatec.shape.abyssal_prison.desc",
                "A bubble of deep water seals one enemy: it is rooted, loses its air and is struck every second.");
        add("spell.tbatec.shape.skyward_gale.desc", "A gust lifts you high with slow falling, while every enemy "
                + "close by is struck, batted back and lifted.");
        add("spell.tbatec.shape.cyclone.desc",
                "A travelling vortex that pulls enemies in, spins them round its eye and strikes them as it goes.");
        add("spell.tbatec.shape.iron_skin.desc",
                "Hardens your body with mana, reducing the damage you take while it lasts. Drains mana to keep up.");
        add("spell.tbatec.shape.body_augment.desc", "Floods your body with mana: stronger, faster and tougher, "
                + "scaled by your core. Drains mana to keep up.");
        add("spell.tbatec.shape.mana_strike.desc",
                "Infuses your next melee hit with your element, adding damage and an elemental effect.");
        add("spell.tbatec.shape.blade_shroud.desc",
                "An aura of your element that hurts nearby enemies and adds its effects to your blows.");
        add("spell.tbatec.shape.shockwave_slam.desc",
                "You leap up and forward; when you land, a shockwave slams everything around you.");
        add("spell.tbatec.shape.flash_strike.desc",
                "You blink beside the aimed enemy, preferably behind it, and strike at once.");
        add("spell.tbatec.shape.overdrive.desc", "Clears harmful effects and makes you immune to them and to "
                + "knockback, with bonus damage. A backlash follows.");
        add("spell.tbatec.shape.spear.desc", "A thrown spear of element that flies straight and hits hard.");
        add("spell.tbatec.shape.wind_gust.desc",
                "A blast of wind ahead of you that throws enemies back and shoves projectiles away.");
        add("spell.tbatec.shape.earth_bastion.desc",
                "Raises a bastion of earth where you look; attacks whose path crosses it hit the wall instead.");
        add("spell.tbatec.shape.field.desc",
                "A lasting field of element on the aimed ground that strikes whatever stands in it.");
        add("spell.tbatec.shape.fire_spark.desc",
                "A quick arrow of flame that bursts on impact and sets its target alight.");
        add("spell.tbatec.shape.ember_wisps.desc", "A stream of five burning wisps that seek out your target.");
        add("spell.tbatec.shape.fire_cyclone.desc",
                "A whirling column of flame on the aimed ground, burning all caught in it.");
        add("spell.tbatec.shape.crescent_ember.desc", "Three burning crescents fly out in a fan.");
        add("spell.tbatec.shape.fire_fall.desc", "Flaming bolts rain down over the aimed area.");
        add("spell.tbatec.shape.infernos_cage.desc", "A dome of fire that cages those inside and burns them.");
        add("spell.tbatec.shape.infernal_lance.desc", "A lance of blue-hot flame that pierces and bursts on impact.");
        add("spell.tbatec.shape.hells_rain.desc", "A torrent of ten white-hot bolts fired in quick succession.");
        add("spell.tbatec.shape.flame_guardian.desc", "Conjures a guardian of fire that fights at your side.");
        add("spell.tbatec.shape.fire_twister.desc",
                "A twister of fire follows you, burning enemies near you and turning projectiles aside.");
        add("spell.tbatec.shape.liquid_fire.desc", "A pool of clinging fire on the aimed ground.");
        add("spell.tbatec.shape.searing_edge.desc",
                "Your weapon is wreathed in flame; each blow sets its target alight.");
        add("spell.tbatec.shape.piston_stamp.desc", "A fire-driven burst of speed that slams you into the aimed spot.");
        add("spell.tbatec.shape.world_howl.desc", "A roaring ray of flame that scorches everything in its line.");
        add("spell.tbatec.shape.white_fire.desc", "A cone of white flame that burns everything in front of you.");
        add("spell.tbatec.shape.phoenixs_cape.desc",
                "A mantle of flame: fire resistance and damage resistance while it lasts.");
        add("spell.tbatec.shape.scorch_field.desc",
                "Scorches the ground around you, burning enemies while shielding you from fire.");
        add("spell.tbatec.shape.burning_lance.desc", "You charge forward as a lance of fire, burning what you strike.");
        add("spell.tbatec.shape.hell_smash.desc", "A downward blow that erupts in a pillar of flame.");
        add("spell.tbatec.shape.sun_flare.desc",
                "A blinding flare bursts around you, burning and blinding those nearby.");
        add("spell.tbatec.shape.aqua_cannon.desc", "A compressed shot of water that knocks its target back.");
        add("spell.tbatec.shape.water_cannon.desc", "A massive sphere of water that crashes into its target.");
        add("spell.tbatec.shape.water_serpent.desc", "A serpent of water winds toward your foes and batters them.");
        add("spell.tbatec.shape.flood_domain.desc",
                "Floods the aimed ground: enemies are slowed and weakened, allies are hastened.");
        add("spell.tbatec.shape.sirens_howl.desc", "A column of water bursts up beneath the target and lifts it high.");
        add("spell.tbatec.shape.aqua_siphon.desc",
                "A wave around you drains the life of those it strikes and weakens them.");
        add("spell.tbatec.shape.sunken_tomb.desc", "Wraps you in water: rooted and unmovable, but breathing freely.");
        add("spell.tbatec.shape.water_whip.desc", "A whip of water that lashes a foe and drags it to you.");
        add("spell.tbatec.shape.heaven_piercing_trident.desc",
                "A great trident of water that pierces and slows its target.");
        add("spell.tbatec.shape.earthen_spear.desc", "Spears of stone burst from the ground and hurl targets upward.");
        add("spell.tbatec.shape.stone_barrage.desc", "A barrage of five hurled stones.");
        add("spell.tbatec.shape.earthen_javelin_barrage.desc", "A barrage of six stone javelins.");
        add("spell.tbatec.shape.earths_pulse.desc",
                "A pulse through the ground around you that reveals everything hidden.");
        add("spell.tbatec.shape.stone_serpents_grasp.desc",
                "A serpent of stone coils around the target, binding and slowing it.");
        add("spell.tbatec.shape.crater.desc", "Slams the ground around you into a crater, hurling enemies up.");
        add("spell.tbatec.shape.earth_tomb.desc", "Stone spires close around the target, entombing it.");
        add("spell.tbatec.shape.stone_shard_field.desc",
                "Shards of stone orbit you, shredding enemies close by and turning projectiles aside.");
        add("spell.tbatec.shape.pierce.desc", "A fan of four stone arrows that pierce armour.");
        add("spell.tbatec.shape.sandstorm.desc", "A blinding storm of sand over the aimed ground.");
        add("spell.tbatec.shape.rupture_spike.desc", "Spikes of rock burst up under the target one after another.");
        add("spell.tbatec.shape.earth_pillar.desc", "A pillar of earth erupts beneath the target and throws it up.");
        add("spell.tbatec.shape.tremor_smash.desc",
                "A smash that sends a tremor along the ground, slowing and tossing what it reaches.");
        add("spell.tbatec.shape.shatter.desc",
                "A shock wave that shatters spells and projectiles around you and throws enemies back.");
        add("spell.tbatec.shape.impact_blast.desc",
                "A blast of earth at the point of impact that knocks enemies away.");
        add("spell.tbatec.shape.impact_barrage.desc", "A rapid flurry of five earth-driven blows.");
        add("spell.tbatec.shape.wind_cutter.desc", "A crescent blade of wind that slices through its target.");
        add("spell.tbatec.shape.typhons_howl.desc", "A roaring wind that drives everything in front of you back.");
        add("spell.tbatec.shape.gale_force.desc", "You leap on a gust of wind, leaving a blinding cloud behind.");
        add("spell.tbatec.shape.torrent.desc", "A cone of wind that knocks enemies back.");
        add("spell.tbatec.shape.tempest_edge.desc",
                "Your weapon is edged with wind; each blow sends out cutting crescents.");
        add("spell.tbatec.shape.skyfall_torrent.desc", "A torrent of ten wind arrows.");
        add("spell.tbatec.shape.gales_vortex.desc",
                "A vortex of wind around you that knocks enemies back and turns projectiles aside.");
        add("spell.tbatec.shape.storms_gale.desc",
                "A gale that scatters spells and projectiles and drives enemies back.");
        add("spell.tbatec.shape.windblade_twister.desc",
                "A twister of cutting wind on the aimed ground that shreds armour.");
        add("spell.tbatec.shape.draft_step.desc", "You step on a draft of wind and move faster for a while.");
        add("spell.tbatec.shape.air_spear.desc", "A spear of compressed air that flies straight and true.");
        add("spell.tbatec.shape.wind_web.desc", "Threads of wind bind up to three targets and slow them.");
        add("spell.tbatec.shape.wind_runner.desc", "You dash on the wind and keep its speed for a while.");
        add("spell.tbatec.shape.breathing_control.desc", "Takes the air from the target: it suffocates and weakens.");
        add("spell.tbatec.shape.wind_cushion.desc", "A cushion of air around you: slow falling and damage resistance.");
        add("spell.tbatec.shape.ice_javelin.desc", "A javelin of ice that freezes what it hits.");
        add("spell.tbatec.shape.ice_tornado.desc", "A freezing tornado on the aimed ground.");
        add("spell.tbatec.shape.ice_swords.desc", "Swords of ice rain down and pin their targets in place.");
        add("spell.tbatec.shape.ice_dragon.desc", "A dragon of ice winds toward your foes and freezes them.");
        add("spell.tbatec.shape.seraph_of_snow.desc",
                "Armour of frost: speed, strength and resistance, and your presence freezes enemies nearby.");
        add("spell.tbatec.shape.frozen_tomb.desc", "Encases the target in ice, then shatters it in a freezing burst.");
        add("spell.tbatec.shape.lightning_surge.desc", "A surge of lightning along a line that stuns what it strikes.");
        add("spell.tbatec.shape.thunder_lance.desc", "Five lances of lightning in a fan, each stunning its target.");
        add("spell.tbatec.shape.thunder_spear.desc", "A spear of lightning thrown straight and fast.");
        add("spell.tbatec.shape.black_thunder.desc", "A bolt of black lightning that stuns its target.");
        add("spell.tbatec.shape.nerve_fracture.desc", "Lightning leaps between foes, stunning and slowing each one.");
        add("spell.tbatec.shape.thunderlords_wrath.desc",
                "Lightning falls all around you, stunning every enemy it strikes.");
        add("spell.tbatec.shape.flash_ray.desc", "A ray of lightning that stuns what it touches.");
        add("spell.tbatec.shape.thunderbolt.desc", "A single thunderbolt strikes the target and stuns it.");
        add("spell.tbatec.shape.lightning_cage.desc", "A cage of lightning that holds and stuns the target.");
        add("spell.tbatec.shape.gravity_hammer.desc", "Slams the target down with crushing gravity and pins it there.");
        add("spell.tbatec.shape.null_gravity.desc",
                "A field without gravity: enemies float helplessly, allies fall slowly.");
        add("spell.tbatec.shape.meteor_strike.desc", "A meteor made heavy by gravity crashes into the target.");
        add("spell.tbatec.shape.singularity.desc",
                "A point of gravity that pulls everything in and swallows what it takes.");
        add("spell.tbatec.shape.black_diamond_vault.desc",
                "Seals you in black diamond: rooted, unmovable and nearly untouchable.");
        add("spell.tbatec.shape.micas_world.desc",
                "Crushing gravity over the aimed ground that drives enemies down and slows them.");
        add("spell.tbatec.shape.downforce.desc", "A blast of downward force that drives enemies into the ground.");
        add("spell.tbatec.shape.metal_wires.desc", "Steel wires bind up to two targets and cut into them.");
        add("spell.tbatec.shape.magma_knights.desc", "Conjures three knights of magma that fight at your side.");
        add("spell.tbatec.shape.hells_armor.desc",
                "Armour of magma: resistance, strength and fire resistance, burning those close by.");
        add("spell.tbatec.shape.magma_gauntlet.desc",
                "Your fists are sheathed in magma; each blow burns and knocks back.");
        add("spell.tbatec.shape.root_snare.desc", "Roots seize the target, holding and poisoning it.");
        add("spell.tbatec.shape.ivy_prison.desc", "Ivy binds up to four targets, holding and poisoning them.");
        add("spell.tbatec.shape.pulse_field.desc", "A sonic pulse around you that stuns and disorients enemies.");
        add("spell.tbatec.shape.phantasm.desc",
                "A field of illusion: enemies are blinded and confused, allies vanish from sight.");
        add("spell.tbatec.shape.burst_strike.desc",
                "A burst of mana from your fist that knocks everything in a line back.");
        add("spell.tbatec.shape.static_void.desc",
                "A field where time stands still: movement and projectiles inside stop.");
        add("spell.tbatec.shape.realmheart.desc",
                "Awakens the realmheart: you see mana itself, everything hidden shows, and you move faster.");
        add("spell.tbatec.shape.kings_force.desc",
                "A wave of overwhelming presence that weakens and slows enemies and sends them fleeing.");
        add("spell.tbatec.shape.spatium_step.desc", "Steps through space to the aimed spot, passing through walls.");
        add("spell.tbatec.shape.solar_judgement.desc", "A column of searing light falls on the target.");
        add("spell.tbatec.shape.crystallization.desc", "Encases the target in aether crystal, then shatters it.");
        add("spell.tbatec.shape.silver_spear.desc", "A spear of silver aether that flies straight and true.");
        add("spell.tbatec.shape.vivum_mending.desc", "Aether knits flesh back together, healing you and your allies.");
        add("spell.tbatec.shape.aevum_acceleration.desc", "Hastens your own time: you move and strike faster.");
        add("spell.tbatec.shape.mana_blast.desc", "A barrage of five blasts of pure mana.");
        add("spell.tbatec.shape.void_wind.desc", "Crescents of void wind that shred and wither.");
        add("spell.tbatec.shape.blood_iron.desc", "Spikes of blood iron erupt under the target, withering it.");
        add("spell.tbatec.shape.bile_water.desc", "A cloud of bile over the aimed ground that poisons and sickens.");
        add("spell.tbatec.shape.black_lightning.desc", "Black lightning leaps between foes, stunning each one.");
        add("spell.tbatec.shape.shadow_meld.desc", "You melt into shadow and vanish from sight.");
        add("spell.tbatec.shape.blood_iron_golems.desc",
                "Conjures two golems of blood iron that fight at your side and wither their foes.");
        add("spell.tbatec.shape.world_eater.desc",
                "A ray that devours the world it passes through, blasting all along its length.");
        add("spell.tbatec.shape.mana_feedback.desc",
                "Turns a foe's mana against it: the surge leaps between foes, stunning them and sealing their mana.");
        add("spell.tbatec.shape.mana_disruption.desc",
                "A pulse that dispels spells around you and seals the mana of nearby foes.");
        add("spell.tbatec.shape.void_orb.desc", "An orb of void that pulls everything in and swallows what it takes.");
        add("spell.tbatec.shape.third_eye_beam.desc", "A beam from the third eye that weakens everything it touches.");
        add("spell.tbatec.shape.golden_scales.desc",
                "Golden scales cover your body: resistance, regeneration and strength.");
        add("spell.tbatec.shape.domain_of_flame.desc",
                "A domain of phoenix fire: enemies burn and their mana is sealed, allies grow stronger.");
        add("spell.tbatec.shape.cleansing_flame.desc",
                "A flame that heals you and your allies and scorches your foes.");
        add("spell.tbatec.shape.flame_bow.desc", "A bow of phoenix fire that looses five burning arrows.");
        add("spell.tbatec.shape.rain_of_fire.desc", "Meteors of phoenix fire rain down over the aimed area.");
        add("spell.tbatec.shape.phoenix_rebirth.desc",
                "While it lasts, a killing blow is cancelled and you rise again from the flames.");
        add("spell.tbatec.shape.phoenix_mantle.desc",
                "A mantle of phoenix fire: strength and fire resistance, and those close by burn.");
        add("spell.tbatec.shape.stone_golems.desc", "Raises three stone golems that fight at your side.");
        add("spell.tbatec.shape.earthen_maze.desc", "Walls of stone rise around the target, trapping it in a maze.");
        add("spell.tbatec.shape.titanic_growth.desc",
                "You grow to a titan's size, with strength and resistance to match.");
        add("spell.tbatec.shape.forged_arsenal.desc", "A forged arsenal of six spears hurled at your foes.");
        add("spell.tbatec.shape.rootbind.desc", "Roots bind up to three targets in place.");
        add("spell.tbatec.shape.sap_of_life.desc", "A grove of living sap that heals you and your allies over time.");
        add("spell.tbatec.shape.living_bark.desc",
                "Bark armour: resistance and regeneration, poisoning those who strike you.");
        add("spell.tbatec.shape.briar_field.desc",
                "A field of briars that slows and poisons everything walking through it.");
        add("spell.tbatec.shape.torrent_gate.desc", "A gate of water carries you to the aimed spot, through walls.");
        add("spell.tbatec.shape.tide_prophecy.desc",
                "The tides tell what is coming: foresight, water breathing, and everything hidden shows.");
        add("spell.tbatec.shape.serpents_grasp.desc", "A sea serpent coils around your foes and drags them down.");
        add("spell.tbatec.shape.abyssal_pressure.desc",
                "The crushing pressure of the deep drives enemies down and slows them.");
        add("spell.tbatec.shape.twin_tide_blades.desc", "Two crescent blades of water fly out side by side.");
        add("spell.tbatec.shape.cloud_step.desc", "You leap on a cloud, gaining speed and slow falling.");
        add("spell.tbatec.shape.cloud_veil.desc",
                "A veil of cloud: enemies are blinded, allies vanish and fall slowly.");
        add("spell.tbatec.shape.gale_scythes.desc", "Five scythes of wind fly out in a fan.");
        add("spell.tbatec.shape.cloud_form.desc",
                "Your body turns to cloud: faster, lighter, and projectiles pass aside.");

        // Entity type names for the beasts, asura and kin, each under entity.tbatec.<id>. Each id
        // here lines up with a spawn egg key, its id plus _spawn_egg, in the item block further
        // down.
        add("entity.tbatec.ahtule", "Ahtule");
        add("entity.tbatec.arachnoid", "Arachnoid");
        add("entity.tbatec.asura_basilisk", "Basilisk Asura");
        add("entity.tbatec.asura_basilisk_warrior", "Basilisk Asura Warrior");
        add("entity.tbatec.asura_dragon", "Dragon Asura");
        add("entity.tbatec.asura_dragon_warrior", "Dragon Asura Warrior");
        add("entity.tbatec.asura_hamadryad", "Hamadryad Asura");
        add("entity.tbatec.asura_hamadryad_warrior", "Hamadryad Asura Warrior");
        add("entity.tbatec.asura_leviathan", "Leviathan Asura");
        add("entity.tbatec.asura_leviathan_warrior", "Leviathan Asura Warrior");
        add("entity.tbatec.asura_pantheon", "Pantheon Asura");
        add("entity.tbatec.asura_pantheon_warrior", "Pantheon Asura Warrior");
        add("entity.tbatec.asura_phoenix", "Phoenix Asura");
        add("entity.tbatec.asura_phoenix_warrior", "Phoenix Asura Warrior");
        add("entity.tbatec.asura_sylph", "Sylph Asura");
        add("entity.tbatec.asura_sylph_warrior", "Sylph Asura Warrior");
        add("entity.tbatec.asura_titan", "Titan Asura");
        add("entity.tbatec.asura_titan_warrior", "Titan Asura Warrior");
        add("entity.tbatec.aurochs", "Aurochs");
        add("entity.tbatec.batrunner", "Batrunner");
        add("entity.tbatec.black_fanged_wolf", "Black-Fanged Wolf");
        add("entity.tbatec.bladegrass_cat", "Bladegrass Cat");
        add("entity.tbatec.bladewing", "Bladewing");
        add("entity.tbatec.blight_hob", "Blight Hob");
        add("entity.tbatec.blood_ox", "Blood Ox");
        add("entity.tbatec.carallian", "Carallian");
        add("entity.tbatec.cave_rat", "Cave Rat");
        add("entity.tbatec.charwood_glider", "Charwood Glider");
        add("entity.tbatec.chimera", "Chimera");
        add("entity.tbatec.clawed_equine", "Clawed Equine");
        add("entity.tbatec.deadly_shrew", "Deadly Shrew");
        add("entity.tbatec.demon_leech", "Demon Leech");
        add("entity.tbatec.dwarf_guard", "Dwarf Guard");
        add("entity.tbatec.dwarf_villager", "Dwarf Villager");
        add("entity.tbatec.ebon_scourge", "Ebon Scourge");
        add("entity.tbatec.elderwood_guardian", "Elderwood Guardian");
        add("entity.tbatec.elf_guard", "Elf Guard");
        add("entity.tbatec.elf_villager", "Elf Villager");
        add("entity.tbatec.emperor_scourge", "Emperor Scourge");
        add("entity.tbatec.fanged_bull", "Fanged Bull");
        add("entity.tbatec.fanged_hound", "Fanged Hound");
        add("entity.tbatec.flare_hawk", "Flare Hawk");
        add("entity.tbatec.flutter_drake", "Flutter Drake");
        add("entity.tbatec.forest_hound", "Forest Hound");
        add("entity.tbatec.four_fists", "Four Fists");
        add("entity.tbatec.frost_claw_bear", "Frost-Claw Bear");
        add("entity.tbatec.frost_snail", "Frost Snail");
        add("entity.tbatec.ghost_bear", "Ghost Bear");
        add("entity.tbatec.giant_red_worm", "Giant Red Worm");
        add("entity.tbatec.giant_spider", "Giant Spider");
        add("entity.tbatec.glades_ravager", "Glades Ravager");
        add("entity.tbatec.glitterfish", "Glitterfish");
        add("entity.tbatec.gloom_crow", "Gloom Crow");
        add("entity.tbatec.gnoll", "Gnoll");
        add("entity.tbatec.griffon", "Griffon");
        add("entity.tbatec.grizzly_wolf", "Grizzly Wolf");
        add("entity.tbatec.guardian_bear", "Guardian Bear");
        add("entity.tbatec.hades_serpent", "Hades Serpent");
        add("entity.tbatec.horde_caller", "Horde Caller");
        add("entity.tbatec.iron_bite_bear", "Iron-Bite Bear");
        add("entity.tbatec.iron_hydrax", "Iron Hydrax");
        add("entity.tbatec.lava_salamander", "Lava Salamander");
        add("entity.tbatec.lion_mutant", "Lion Mutant");
        add("entity.tbatec.maerin_bear", "Maerin Bear");
        add("entity.tbatec.metal_mammoth", "Metal Mammoth");
        add("entity.tbatec.midnight_grizzly", "Midnight Grizzly");
        add("entity.tbatec.moon_ox", "Moon Ox");
        add("entity.tbatec.mountain_golem", "Mountain Golem");
        add("entity.tbatec.mountain_wing", "Mountain Wing");
        add("entity.tbatec.myriad_crab", "Myriad Crab");
        add("entity.tbatec.nightmare_fox", "Nightmare Fox");
        add("entity.tbatec.orc", "Orc");
        add("entity.tbatec.phoenix_wyrm", "Phoenix Wyrm");
        add("entity.tbatec.questing_beast", "Questing Beast");
        add("entity.tbatec.questing_monstrosity", "Questing Monstrosity");
        add("entity.tbatec.raptor_squirrel", "Raptor Squirrel");
        add("entity.tbatec.rocavid", "Rocavid");
        add("entity.tbatec.sapin_knight", "Sapin Knight");
        add("entity.tbatec.sapin_quest_master", "Sapin Quest Master");
        add("entity.tbatec.scarlet_harpy", "Scarlet Harpy");
        add("entity.tbatec.shadow_claw", "Shadow Claw");
        add("entity.tbatec.shadow_panther", "Shadow Panther");
        add("entity.tbatec.shadow_stalker", "Shadow Stalker");
        add("entity.tbatec.silver_coat_bear", "Silver-Coat Bear");
        add("entity.tbatec.silver_panther", "Silver Panther");
        add("entity.tbatec.skitter", "Skitter");
        add("entity.tbatec.sky_swimmer", "Sky Swimmer");
        add("entity.tbatec.skyray", "Skyray");
        add("entity.tbatec.snarler", "Snarler");
        add("entity.tbatec.sonic_hawk", "Sonic Hawk");
        add("entity.tbatec.spear_beak", "Spear Beak");
        add("entity.tbatec.steelbeak", "Steelbeak");
        add("entity.tbatec.stinger", "Stinger");
        add("entity.tbatec.striped_fiend", "Striped Fiend");
        add("entity.tbatec.thorned_growler", "Thorned Growler");
        add("entity.tbatec.thunder_hawk", "Thunder Hawk");
        add("entity.tbatec.thunder_wolf", "Thunder Wolf");
        add("entity.tbatec.titan_bear", "Titan Bear");
        add("entity.tbatec.titanic_bloodworm", "Titanic Bloodworm");
        add("entity.tbatec.tree_golem", "Tree Golem");
        add("entity.tbatec.twinhead_serpent", "Twinhead Serpent");
        add("entity.tbatec.venator", "Venator");
        add("entity.tbatec.widow_queen", "Widow Queen");
        add("entity.tbatec.wogart", "Wogart");
        add("entity.tbatec.wood_wight", "Wood Wight");
        add("entity.tbatec.world_lion", "World Lion");
        add("entity.tbatec.wyvern", "Wyvern");

        // Beast reference texts keyed by jei.tbatec.beast.<entity id>, using the same ids as the
        // entity names above. The kin keys below use the kin segment instead.
        add("jei.tbatec.beast.forest_hound",
                "A lean hound of the woods that hunts in packs and pounces on rabbits and chickens.");
        add("jei.tbatec.beast.snarler", "A bristling night beast that charges headlong and spits a freezing slime.");
        add("jei.tbatec.beast.cave_rat", "An oversized rat that swarms in the dark beneath the earth.");
        add("jei.tbatec.beast.moon_ox",
                "A gentle, pale-coated ox. Tame it with wheat; it carries a rider and a chest.");
        add("jei.tbatec.beast.skitter",
                "A many-legged crawler that climbs steps with ease. Meat wins it over, and it can be ridden.");
        add("jei.tbatec.beast.batrunner",
                "A winged night runner that pounces from the dark and hunkers down when hurt.");
        add("jei.tbatec.beast.nightmare_fox",
                "A fox of bad dreams whose bite carries venom. Only a beast core can bond it.");
        add("jei.tbatec.beast.thunder_hawk", "A hawk of the canopy that calls lightning and snatches its prey.");
        add("jei.tbatec.beast.blight_hob", "A rotten hob whose breath spreads poison. Its tongue is prized as food.");
        add("jei.tbatec.beast.sonic_hawk", "A hawk that dives with a shrieking sonic blast.");
        add("jei.tbatec.beast.widow_queen", "A venomous spider queen who calls her brood to her aid.");
        add("jei.tbatec.beast.black_fanged_wolf", "A fire-proof wolf with black fangs. Only a beast core can bond it.");
        add("jei.tbatec.beast.flare_hawk",
                "A fire-proof hawk that breathes flame and sets its prey alight. Can be tamed and ridden.");
        add("jei.tbatec.beast.bladewing", "A plated flier with blade-edged wings. Can be tamed and ridden.");
        add("jei.tbatec.beast.silver_coat_bear",
                "A great silver-furred bear with a fearsome roar. Its cubs can be tamed and ridden.");
        add("jei.tbatec.beast.world_lion", "A lion whose howl shakes the world. Its cubs can be tamed and ridden.");
        add("jei.tbatec.beast.giant_spider", "A climbing spider that shoots webs and injects venom.");
        add("jei.tbatec.beast.wyvern",
                "A fierce winged drake that breathes fire. Only a beast core can bond it; it can be ridden.");
        add("jei.tbatec.beast.ebon_scourge", "A horned terror of the deep tunnels that charges with a roar.");
        add("jei.tbatec.beast.giant_red_worm", "A huge worm that burrows through stone and spews its breath.");
        add("jei.tbatec.beast.titanic_bloodworm", "A colossal burrowing worm that drains the life of what it seizes.");
        add("jei.tbatec.beast.hades_serpent", "A fire-proof, armoured serpent that breathes infernal flame.");
        add("jei.tbatec.beast.shadow_panther",
                "A panther of shadows that pounces unseen. Only a beast core can bond it; it can be ridden.");
        add("jei.tbatec.beast.elderwood_guardian",
                "An ancient guardian of the forest that snares with roots, charges and regrows its wounds.");
        add("jei.tbatec.beast.phoenix_wyrm",
                "A fire-proof wyrm of phoenix flame. Only a beast core can bond it; it can be ridden.");
        add("jei.tbatec.beast.glades_ravager", "A burrowing horror of the Beast Glades with a venomous sting.");
        add("jei.tbatec.beast.iron_hydrax", "A heavily plated beast that charges and snares its prey.");
        add("jei.tbatec.beast.midnight_grizzly", "A grizzly as dark as midnight, with a roar that freezes the blood.");
        add("jei.tbatec.beast.emperor_scourge", "The ruler of the scourges: it summons its kin, roars and charges.");
        add("jei.tbatec.beast.spear_beak", "A bird that dives in flocks and spits at its prey. Can be tamed.");
        add("jei.tbatec.beast.iron_bite_bear",
                "A bear with an iron bite that charges its foes. Its cubs can be tamed and ridden.");
        add("jei.tbatec.beast.frost_claw_bear", "A bear whose claws carry frostbite and whose slam shakes the "
                + "ground. Its cubs can be tamed and ridden.");
        add("jei.tbatec.beast.lava_salamander", "A fire-proof salamander that lurks in lava and spits magma.");
        add("jei.tbatec.beast.shadow_stalker",
                "A climbing stalker that leaps from ambush and drains the life of its prey.");
        add("jei.tbatec.beast.silver_panther",
                "An asura-class panther that senses danger before it comes and strikes with aether.");
        add("jei.tbatec.beast.titan_bear",
                "An asura-class bear of titanic strength that slams and strikes with aether.");
        add("jei.tbatec.beast.raptor_squirrel", "A shy asura-class creature that senses mana and flees danger.");
        add("jei.tbatec.beast.demon_leech", "An asura-class parasite that rides a host, turns it on you and speaks "
                + "through it. It can never be tamed.");
        add("jei.tbatec.beast.guardian_bear", "An asura-class bear that guards its ground with roar, slam and "
                + "aether. Its cubs can be tamed and ridden.");
        add("jei.tbatec.beast.ghost_bear", "A pale bear that stalks unseen before it pounces.");
        add("jei.tbatec.beast.maerin_bear", "A venomous bear that charges and pounces.");
        add("jei.tbatec.beast.mountain_golem",
                "An asura-class golem that sleeps as stone until woken. It can be ridden.");
        add("jei.tbatec.beast.wood_wight",
                "An asura-class wight that sleeps as wood until woken, then snares and drains.");
        add("jei.tbatec.beast.myriad_crab", "An asura-class crab that hunkers in its shell and strikes with aether.");
        add("jei.tbatec.beast.rocavid", "A horned beast that swipes and charges when provoked.");
        add("jei.tbatec.beast.wogart", "A gentle woolly beast. Tame it, and shear its fleece.");
        add("jei.tbatec.beast.blood_ox", "A red-hided ox. Tame it; it carries a rider and a chest.");
        add("jei.tbatec.beast.arachnoid",
                "A spider-like beast of the tunnels that wards itself with runes, spits webs and injects venom.");
        add("jei.tbatec.beast.sky_swimmer",
                "An asura-class beast that swims through the air. Can be tamed and ridden.");
        add("jei.tbatec.beast.skyray",
                "A peaceful asura-class ray that glides through the sky. Can be tamed and ridden.");
        add("jei.tbatec.beast.gloom_crow",
                "An asura-class crow of the canopy that hides in gloom and dives in flocks. It can be ridden.");
        add("jei.tbatec.beast.mountain_wing", "A peaceful great bird of the mountains. It can be ridden.");
        add("jei.tbatec.beast.ahtule", "An asura-class antlered beast that senses mana and charges with a roar.");
        add("jei.tbatec.beast.bladegrass_cat",
                "An asura-class cat hidden in the grass, leaping from ambush with thorned fur.");
        add("jei.tbatec.beast.flutter_drake", "An asura-class little drake that sheds its scales. Can be tamed.");
        add("jei.tbatec.beast.questing_beast", "An elusive asura-class beast that bays as it flees. Hunt it at your "
                + "peril: it can give birth to a monstrosity.");
        add("jei.tbatec.beast.questing_monstrosity",
                "The monstrous spawn of the Questing Beast, breathing, swiping and roaring.");
        add("jei.tbatec.beast.shadow_claw", "A tunnel hunter that steps through shadow and pounces.");
        add("jei.tbatec.beast.four_fists", "A four-armed brute of the tunnels that slams, spits and charges.");
        add("jei.tbatec.beast.carallian", "A burrowing beast that bursts from the ground with a roar.");
        add("jei.tbatec.beast.chimera", "A chimera that sleeps in the deep until disturbed.");
        add("jei.tbatec.beast.deadly_shrew", "A small but deadly shrew that burrows and pounces.");
        add("jei.tbatec.beast.fanged_bull", "A bull with tusks for horns. Can be tamed.");
        add("jei.tbatec.beast.aurochs", "A shaggy wild ox. Tame it; it carries a rider and a chest.");
        add("jei.tbatec.beast.clawed_equine", "A clawed horse with a fierce cry. Can be tamed and ridden.");
        add("jei.tbatec.beast.fanged_hound", "A hound with a venomous bite. Can be tamed.");
        add("jei.tbatec.beast.thunder_wolf", "A wolf that hunts in packs and calls storms down on its prey.");
        add("jei.tbatec.beast.grizzly_wolf", "A plated wolf as big as a bear that swipes and roars.");
        add("jei.tbatec.beast.griffon",
                "A proud griffon that dives and buffets with its wings. Can be tamed and ridden.");
        add("jei.tbatec.beast.steelbeak", "A steel-beaked bird of the canopy that dives in flocks.");
        add("jei.tbatec.beast.scarlet_harpy", "A shrieking harpy of the canopy that dives at intruders.");
        add("jei.tbatec.beast.twinhead_serpent", "A two-headed venomous serpent.");
        add("jei.tbatec.beast.stinger", "A venomous insect with a double sting that pounces on its prey.");
        add("jei.tbatec.beast.charwood_glider", "A fire-proof glider of the charwood canopy that senses danger and "
                + "sets its foes alight. Can be tamed.");
        add("jei.tbatec.beast.glitterfish", "A glittering fish of underground waters.");
        add("jei.tbatec.beast.frost_snail", "A peaceful snail of the frozen caves that hunkers in its shell.");
        add("jei.tbatec.beast.tree_golem",
                "A golem of living wood that sleeps as a tree, slams and regrows. It burns easily.");
        add("jei.tbatec.beast.gnoll", "A tunnel-dwelling gnoll that hunts in packs.");
        add("jei.tbatec.beast.orc", "A tunnel-dwelling orc that commands its kin and charges.");
        add("jei.tbatec.beast.lion_mutant",
                "A mutant lion lord of the tunnels that commands and summons its horde. It can never be tamed.");
        add("jei.tbatec.beast.thorned_growler", "A thorn-covered growler that flips its prey and pounces.");
        add("jei.tbatec.beast.venator", "A stealthy, armoured hunter with venomous claws and a terrible roar.");
        add("jei.tbatec.beast.metal_mammoth", "A fire-proof mammoth of metal plates that swipes, slams and charges.");
        add("jei.tbatec.beast.striped_fiend", "A striped fiend that steps through shadow, pounces and swipes.");
        add("jei.tbatec.beast.horde_caller", "A beast that commands the horde, summons its kin and sets foes alight.");

        // Kin texts cover the non-beast entities, the villagers, guards, knights and asura, using
        // the entity ids from the list above.
        add("jei.tbatec.kin.elf_villager", "An elf of Elenoir who trades and lives in the elven villages.");
        add("jei.tbatec.kin.elf_guard", "An elven archer who guards the villages of Elenoir.");
        add("jei.tbatec.kin.dwarf_villager", "A dwarf of Darv who trades and lives in the dwarven halls.");
        add("jei.tbatec.kin.dwarf_guard", "A stout dwarven warrior who guards the halls of Darv.");
        add("jei.tbatec.kin.sapin_knight", "A human knight of Sapin who guards its towns.");
        add("jei.tbatec.kin.sapin_quest_master", "A human of Sapin who hands out quests.");
        add("jei.tbatec.kin.asura_dragon", "An asura of the Dragon clan, living in Epheotus.");
        add("jei.tbatec.kin.asura_dragon_warrior", "A warrior of the Dragon clan who wields its art in battle.");
        add("jei.tbatec.kin.asura_basilisk", "An asura of the Basilisk clan, living in Epheotus.");
        add("jei.tbatec.kin.asura_basilisk_warrior", "A warrior of the Basilisk clan who wields its art in battle.");
        add("jei.tbatec.kin.asura_pantheon", "An asura of the Pantheon clan, living in Epheotus.");
        add("jei.tbatec.kin.asura_pantheon_warrior", "A warrior of the Pantheon clan who wields its art in battle.");
        add("jei.tbatec.kin.asura_phoenix", "An asura of the Phoenix clan, living in Epheotus.");
        add("jei.tbatec.kin.asura_phoenix_warrior", "A warrior of the Phoenix clan who wields its art in battle.");
        add("jei.tbatec.kin.asura_titan", "An asura of the Titan clan, living in Epheotus.");
        add("jei.tbatec.kin.asura_titan_warrior", "A warrior of the Titan clan who wields its art in battle.");
        add("jei.tbatec.kin.asura_hamadryad", "An asura of the Hamadryad clan, living in Epheotus.");
        add("jei.tbatec.kin.asura_hamadryad_warrior", "A warrior of the Hamadryad clan who wields its art in battle.");
        add("jei.tbatec.kin.asura_leviathan", "An asura of the Leviathan clan, living in Epheotus.");
        add("jei.tbatec.kin.asura_leviathan_warrior", "A warrior of the Leviathan clan who wields its art in battle.");
        add("jei.tbatec.kin.asura_sylph", "An asura of the Sylph clan, living in Epheotus.");
        add("jei.tbatec.kin.asura_sylph_warrior", "A warrior of the Sylph clan who wields its art in battle.");

        // Item names written by hand under item.tbatec.<id>. Unlike the debug items, their display
        // text is spelled out, so it can differ from what toName would derive from the path.
        add("item.tbatec.acid_gland", "Acid Gland");
        add("item.tbatec.aether_claw", "Aether Claw");
        add("item.tbatec.aether_key", "Aether Key");
        add("item.tbatec.aether_mote", "Aether Mote");
        add("item.tbatec.ahtule_antler", "Ahtule Antler");
        add("item.tbatec.ahtule_hide", "Ahtule Hide");
        add("item.tbatec.arachnoid_fang", "Arachnoid Fang");
        add("item.tbatec.asura_sigil", "Asura Sigil");
        add("item.tbatec.aurochs_horn", "Aurochs Horn");
        add("item.tbatec.aurochs_shag", "Aurochs Shag");
        add("item.tbatec.banded_serpent_skin", "Banded Serpent Skin");
        add("item.tbatec.batrunner_wing", "Batrunner Wing");
        // Beast core classes have one item each, and the class letter sits in the id as its last
        // path segment; the class.name text is fixed per item rather than built from a template.
        add("item.tbatec.beast_core_a", "Class A Beast Core");
        add("item.tbatec.beast_core_aa", "Class AA Beast Core");
        add("item.tbatec.beast_core_asura", "Asura-Class Beast Core");
        add("item.tbatec.beast_core_b", "Class B Beast Core");
        add("item.tbatec.beast_core_c", "Class C Beast Core");
        add("item.tbatec.beast_core_d", "Class D Beast Core");
        add("item.tbatec.beast_core_e", "Class E Beast Core");
        add("item.tbatec.beast_core_s", "Class S Beast Core");
        add("item.tbatec.beast_core_ss", "Class SS Beast Core");
        add("item.tbatec.black_fang", "Black Fang");
        add("item.tbatec.black_mutant_horn", "Black Mutant Horn");
        add("item.tbatec.bladegrass_fiber", "Bladegrass Fiber");
        add("item.tbatec.bladewing_quill", "Bladewing Quill");
        add("item.tbatec.blight_hob_tongue", "Blight Hob Tongue");
        add("item.tbatec.blood_ox_steak", "Blood Ox Steak");
        add("item.tbatec.carallian_spike", "Carallian Spike");
        add("item.tbatec.cave_rat_pelt", "Cave Rat Pelt");
        add("item.tbatec.charged_fang", "Charged Fang");
        add("item.tbatec.chimera_blade", "Chimera Blade");
        add("item.tbatec.cooked_blood_ox_steak", "Cooked Blood Ox Steak");
        add("item.tbatec.cooked_crab_legs", "Cooked Crab Legs");
        add("item.tbatec.cooked_glitterfish", "Cooked Glitterfish");
        add("item.tbatec.cooked_moon_ox_steak", "Cooked Moon Ox Steak");
        add("item.tbatec.coral_shell_plate", "Coral Shell Plate");
        add("item.tbatec.diamond_beast_harness", "Diamond Beast Harness");
        add("item.tbatec.ebon_scourge_horn", "Ebon Scourge Horn");
        add("item.tbatec.elderwood_heartwood", "Elderwood Heartwood");
        add("item.tbatec.emperor_scourge_horn", "Emperor Scourge Horn");
        add("item.tbatec.equine_talon", "Equine Talon");
        add("item.tbatec.fanged_bull_tusk", "Fanged Bull Tusk");
        add("item.tbatec.flare_hawk_plume", "Flare Hawk Plume");
        add("item.tbatec.forest_hound_pelt", "Forest Hound Pelt");
        add("item.tbatec.four_fists_tusk", "Four Fists Tusk");
        add("item.tbatec.frost_claw", "Frost Claw");
        add("item.tbatec.frost_snail_blubber", "Frost Snail Blubber");
        add("item.tbatec.gem_scale", "Gem Scale");
        add("item.tbatec.ghost_bear_brow", "Ghost Bear Brow");
        add("item.tbatec.ghost_bear_pelt", "Ghost Bear Pelt");
        add("item.tbatec.giant_spider_silk", "Giant Spider Silk");
        add("item.tbatec.glider_membrane", "Glider Membrane");
        add("item.tbatec.glitterfish", "Glitterfish");
        add("item.tbatec.gloom_feather", "Gloom Feather");
        add("item.tbatec.gnoll_fang", "Gnoll Fang");
        add("item.tbatec.golden_wheat", "Golden Wheat");
        add("item.tbatec.golden_wheat_seeds", "Golden Wheat Seeds");
        add("item.tbatec.golem_heartwood", "Golem Heartwood");
        add("item.tbatec.griffon_feather", "Griffon Feather");
        add("item.tbatec.griffon_talon", "Griffon Talon");
        add("item.tbatec.grizzly_wolf_pelt", "Grizzly Wolf Pelt");
        add("item.tbatec.growler_thorn", "Growler Thorn");
        add("item.tbatec.guardians_tuft", "Guardian's Tuft");
        add("item.tbatec.hades_serpent_scale", "Hades Serpent Scale");
        add("item.tbatec.horde_caller_fang", "Horde Caller Fang");
        add("item.tbatec.hound_fang", "Hound Fang");
        add("item.tbatec.hyrax_plate", "Hydrax Plate");
        add("item.tbatec.iron_beast_harness", "Iron Beast Harness");
        add("item.tbatec.iron_bite_fang", "Iron Bite Fang");
        add("item.tbatec.ironhide_plate", "Ironhide Plate");
        add("item.tbatec.living_stone_core", "Living Stone Core");
        add("item.tbatec.maw_bear_hide", "Maw Bear Hide");
        add("item.tbatec.maw_bear_tooth", "Maw Bear Tooth");
        add("item.tbatec.midnight_grizzly_pelt", "Midnight Grizzly Pelt");
        add("item.tbatec.monstrous_bone", "Monstrous Bone");
        add("item.tbatec.moon_ox_steak", "Moon Ox Steak");
        add("item.tbatec.moon_silver_eye", "Moon Silver Eye");
        add("item.tbatec.mountain_wing_feather", "Mountain Wing Feather");
        add("item.tbatec.myriad_crab_leg", "Myriad Crab Leg");
        add("item.tbatec.nightmare_fox_tail", "Nightmare Fox Tail");
        add("item.tbatec.orc_tusk", "Orc Tusk");
        add("item.tbatec.phoenix_wyrm_feather", "Phoenix Wyrm Feather");
        add("item.tbatec.prowler_eye", "Prowler Eye");
        add("item.tbatec.questing_beast_pelt", "Questing Beast Pelt");
        add("item.tbatec.ragged_grey_pelt", "Ragged Grey Pelt");
        add("item.tbatec.raptor_squirrel_pelt", "Raptor Squirrel Pelt");
        add("item.tbatec.ravager_stinger", "Ravager Stinger");
        add("item.tbatec.red_worm_ichor", "Red Worm Ichor");
        add("item.tbatec.rimed_shell", "Rimed Shell");
        add("item.tbatec.rocavid_antler", "Rocavid Antler");
        add("item.tbatec.rocavid_hide", "Rocavid Hide");
        add("item.tbatec.rune_plate", "Rune Plate");
        add("item.tbatec.salamander_scale", "Salamander Scale");
        add("item.tbatec.scarlet_plume", "Scarlet Plume");
        add("item.tbatec.shadow_claw_pelt", "Shadow Claw Pelt");
        add("item.tbatec.shadow_panther_pelt", "Shadow Panther Pelt");
        add("item.tbatec.silver_bear_pelt", "Silver Bear Pelt");
        add("item.tbatec.skitter_scute", "Skitter Scute");
        add("item.tbatec.sky_swimmer_scale", "Sky Swimmer Scale");
        add("item.tbatec.skyray_membrane", "Skyray Membrane");
        add("item.tbatec.snarler_tusk", "Snarler Tusk");
        add("item.tbatec.sonic_hawk_feather", "Sonic Hawk Feather");
        add("item.tbatec.spear_beak_beak", "Spear Beak's Beak");
        add("item.tbatec.steel_beak", "Steel Beak");
        add("item.tbatec.stinger_barb", "Stinger Barb");
        add("item.tbatec.stinger_venom_sac", "Stinger Venom Sac");
        add("item.tbatec.striped_fiend_pelt", "Striped Fiend Pelt");
        add("item.tbatec.teleportation_crest", "Teleportation Crest");
        add("item.tbatec.thunder_hawk_feather", "Thunder Hawk Feather");
        add("item.tbatec.thunder_wolf_pelt", "Thunder Wolf Pelt");
        add("item.tbatec.titan_bear_claw", "Titan Bear Claw");
        add("item.tbatec.titan_bear_pelt", "Titan Bear Pelt");
        add("item.tbatec.tunnelworm_heart", "Tunnelworm Heart");
        add("item.tbatec.twinhead_fang", "Twinhead Fang");
        add("item.tbatec.venator_fang", "Venator Fang");
        add("item.tbatec.venator_osteoderm", "Venator Osteoderm");
        add("item.tbatec.widow_venom_gland", "Widow Venom Gland");
        add("item.tbatec.wight_heartwood", "Wight Heartwood");
        add("item.tbatec.wind_claw", "Wind Claw");
        add("item.tbatec.wind_ward_charm", "Wind-Ward Charm");
        add("item.tbatec.wogart_fleece", "Wogart Fleece");
        add("item.tbatec.world_lion_mane", "World Lion Mane");
        add("item.tbatec.wyvern_scale", "Wyvern Scale");
        add("item.tbatec.aether_key.lore", "A key of aether, cut to open the rune gates of Epheotus.");
        add("item.tbatec.asura_sigil.desc", "Hold use to travel to Epheotus.");
        // The class line takes the class letter as its one argument, and desc uses the escaped
        // percent after its number as in the reference text.
        add("item.tbatec.beast_core.class", "Class %s");
        add("item.tbatec.beast_core.desc", "Hold use to absorb: refines your mana core by %s%% of a stage.");
        add("item.tbatec.beast_core.bond", "Offer it to a subdued beast to bind it as a companion.");
        add("item.tbatec.beast_harness.desc", "Armour for a companion beast.");
        // Two arguments: armour first, toughness second. The values 5 and 2 give "+5 armour, +2
        // toughness".
        add("item.tbatec.beast_harness.armor", "+%s armour, +%s toughness");

        // Spawn egg names follow item.tbatec.<entity id>_spawn_egg, one per entity listed above,
        // with the display text written out in full.
        add("item.tbatec.ahtule_spawn_egg", "Ahtule Spawn Egg");
        add("item.tbatec.arachnoid_spawn_egg", "Arachnoid Spawn Egg");
        add("item.tbatec.asura_basilisk_spawn_egg", "Basilisk Asura Spawn Egg");
        add("item.tbatec.asura_basilisk_warrior_spawn_egg", "Basilisk Asura Warrior Spawn Egg");
        add("item.tbatec.asura_dragon_spawn_egg", "Dragon Asura Spawn Egg");
        add("item.tbatec.asura_dragon_warrior_spawn_egg", "Dragon Asura Warrior Spawn Egg");
        add("item.tbatec.asura_hamadryad_spawn_egg", "Hamadryad Asura Spawn Egg");
        add("item.tbatec.asura_hamadryad_warrior_spawn_egg", "Hamadryad Asura Warrior Spawn Egg");
        add("item.tbatec.asura_leviathan_spawn_egg", "Leviathan Asura Spawn Egg");
        add("item.tbatec.asura_leviathan_warrior_spawn_egg", "Leviathan Asura Warrior Spawn Egg");
        add("item.tbatec.asura_pantheon_spawn_egg", "Pantheon Asura Spawn Egg");
        add("item.tbatec.asura_pantheon_warrior_spawn_egg", "Pantheon Asura Warrior Spawn Egg");
        add("item.tbatec.asura_phoenix_spawn_egg", "Phoenix Asura Spawn Egg");
        add("item.tbatec.asura_phoenix_warrior_spawn_egg", "Phoenix Asura Warrior Spawn Egg");
        add("item.tbatec.asura_sylph_spawn_egg", "Sylph Asura Spawn Egg");
        add("item.tbatec.asura_sylph_warrior_spawn_egg", "Sylph Asura Warrior Spawn Egg");
        add("item.tbatec.asura_titan_spawn_egg", "Titan Asura Spawn Egg");
        add("item.tbatec.asura_titan_warrior_spawn_egg", "Titan Asura Warrior Spawn Egg");
        add("item.tbatec.aurochs_spawn_egg", "Aurochs Spawn Egg");
        add("item.tbatec.batrunner_spawn_egg", "Batrunner Spawn Egg");
        add("item.tbatec.black_fanged_wolf_spawn_egg", "Black-Fanged Wolf Spawn Egg");
        add("item.tbatec.bladegrass_cat_spawn_egg", "Bladegrass Cat Spawn Egg");
        add("item.tbatec.bladewing_spawn_egg", "Bladewing Spawn Egg");
        add("item.tbatec.blight_hob_spawn_egg", "Blight Hob Spawn Egg");
        add("item.tbatec.blood_ox_spawn_egg", "Blood Ox Spawn Egg");
        add("item.tbatec.carallian_spawn_egg", "Carallian Spawn Egg");
        add("item.tbatec.cave_rat_spawn_egg", "Cave Rat Spawn Egg");
        add("item.tbatec.charwood_glider_spawn_egg", "Charwood Glider Spawn Egg");
        add("item.tbatec.chimera_spawn_egg", "Chimera Spawn Egg");
        add("item.tbatec.clawed_equine_spawn_egg", "Clawed Equine Spawn Egg");
        add("item.tbatec.deadly_shrew_spawn_egg", "Deadly Shrew Spawn Egg");
        add("item.tbatec.demon_leech_spawn_egg", "Demon Leech Spawn Egg");
        add("item.tbatec.dwarf_guard_spawn_egg", "Dwarf Guard Spawn Egg");
        add("item.tbatec.dwarf_villager_spawn_egg", "Dwarf Villager Spawn Egg");
        add("item.tbatec.ebon_scourge_spawn_egg", "Ebon Scourge Spawn Egg");
        add("item.tbatec.elderwood_guardian_spawn_egg", "Elderwood Guardian Spawn Egg");
        add("item.tbatec.elf_guard_spawn_egg", "Elf Guard Spawn Egg");
        add("item.tbatec.elf_villager_spawn_egg", "Elf Villager Spawn Egg");
        add("item.tbatec.emperor_scourge_spawn_egg", "Emperor Scourge Spawn Egg");
        add("item.tbatec.fanged_bull_spawn_egg", "Fanged Bull Spawn Egg");
        add("item.tbatec.fanged_hound_spawn_egg", "Fanged Hound Spawn Egg");
        add("item.tbatec.flare_hawk_spawn_egg", "Flare Hawk Spawn Egg");
        add("item.tbatec.flutter_drake_spawn_egg", "Flutter Drake Spawn Egg");
        add("item.tbatec.forest_hound_spawn_egg", "Forest Hound Spawn Egg");
        add("item.tbatec.four_fists_spawn_egg", "Four Fists Spawn Egg");
        add("item.tbatec.frost_claw_bear_spawn_egg", "Frost-Claw Bear Spawn Egg");
        add("item.tbatec.frost_snail_spawn_egg", "Frost Snail Spawn Egg");
        add("item.tbatec.ghost_bear_spawn_egg", "Ghost Bear Spawn Egg");
        add("item.tbatec.giant_red_worm_spawn_egg", "Giant Red Worm Spawn Egg");
        add("item.tbatec.giant_spider_spawn_egg", "Giant Spider Spawn Egg");
        add("item.tbatec.glades_ravager_spawn_egg", "Glades Ravager Spawn Egg");
        add("item.tbatec.glitterfish_spawn_egg", "Glitterfish Spawn Egg");
        add("item.tbatec.gloom_crow_spawn_egg", "Gloom Crow Spawn Egg");
        add("item.tbatec.gnoll_spawn_egg", "Gnoll Spawn Egg");
        add("item.tbatec.griffon_spawn_egg", "Griffon Spawn Egg");
        add("item.tbatec.grizzly_wolf_spawn_egg", "Grizzly Wolf Spawn Egg");
        add("item.tbatec.guardian_bear_spawn_egg", "Guardian Bear Spawn Egg");
        add("item.tbatec.hades_serpent_spawn_egg", "Hades Serpent Spawn Egg");
        add("item.tbatec.horde_caller_spawn_egg", "Horde Caller Spawn Egg");
        add("item.tbatec.iron_bite_bear_spawn_egg", "Iron-Bite Bear Spawn Egg");
        add("item.tbatec.iron_hydrax_spawn_egg", "Iron Hydrax Spawn Egg");
        add("item.tbatec.lava_salamander_spawn_egg", "Lava Salamander Spawn Egg");
        add("item.tbatec.lion_mutant_spawn_egg", "Lion Mutant Spawn Egg");
        add("item.tbatec.maerin_bear_spawn_egg", "Maerin Bear Spawn Egg");
        add("item.tbatec.metal_mammoth_spawn_egg", "Metal Mammoth Spawn Egg");
        add("item.tbatec.midnight_grizzly_spawn_egg", "Midnight Grizzly Spawn Egg");
        add("item.tbatec.moon_ox_spawn_egg", "Moon Ox Spawn Egg");
        add("item.tbatec.mountain_golem_spawn_egg", "Mountain Golem Spawn Egg");
        add("item.tbatec.mountain_wing_spawn_egg", "Mountain Wing Spawn Egg");
        add("item.tbatec.myriad_crab_spawn_egg", "Myriad Crab Spawn Egg");
        add("item.tbatec.nightmare_fox_spawn_egg", "Nightmare Fox Spawn Egg");
        add("item.tbatec.orc_spawn_egg", "Orc Spawn Egg");
        add("item.tbatec.phoenix_wyrm_spawn_egg", "Phoenix Wyrm Spawn Egg");
        add("item.tbatec.questing_beast_spawn_egg", "Questing Beast Spawn Egg");
        add("item.tbatec.questing_monstrosity_spawn_egg", "Questing Monstrosity Spawn Egg");
        add("item.tbatec.raptor_squirrel_spawn_egg", "Raptor Squirrel Spawn Egg");
        add("item.tbatec.rocavid_spawn_egg", "Rocavid Spawn Egg");
        add("item.tbatec.sapin_knight_spawn_egg", "Sapin Knight Spawn Egg");
        add("item.tbatec.sapin_quest_master_spawn_egg", "Sapin Quest Master Spawn Egg");
        add("item.tbatec.scarlet_harpy_spawn_egg", "Scarlet Harpy Spawn Egg");
        add("item.tbatec.shadow_claw_spawn_egg", "Shadow Claw Spawn Egg");
        add("item.tbatec.shadow_panther_spawn_egg", "Shadow Panther Spawn Egg");
        add("item.tbatec.shadow_stalker_spawn_egg", "Shadow Stalker Spawn Egg");
        add("item.tbatec.silver_coat_bear_spawn_egg", "Silver-Coat Bear Spawn Egg");
        add("item.tbatec.silver_panther_spawn_egg", "Silver Panther Spawn Egg");
        add("item.tbatec.skitter_spawn_egg", "Skitter Spawn Egg");
        add("item.tbatec.sky_swimmer_spawn_egg", "Sky Swimmer Spawn Egg");
        add("item.tbatec.skyray_spawn_egg", "Skyray Spawn Egg");
        add("item.tbatec.snarler_spawn_egg", "Snarler Spawn Egg");
        add("item.tbatec.sonic_hawk_spawn_egg", "Sonic Hawk Spawn Egg");
        add("item.tbatec.spear_beak_spawn_egg", "Spear Beak Spawn Egg");
        add("item.tbatec.steelbeak_spawn_egg", "Steelbeak Spawn Egg");
        add("item.tbatec.stinger_spawn_egg", "Stinger Spawn Egg");
        add("item.tbatec.striped_fiend_spawn_egg", "Striped Fiend Spawn Egg");
        add("item.tbatec.thorned_growler_spawn_egg", "Thorned Growler Spawn Egg");
        add("item.tbatec.thunder_hawk_spawn_egg", "Thunder Hawk Spawn Egg");
        add("item.tbatec.thunder_wolf_spawn_egg", "Thunder Wolf Spawn Egg");
        add("item.tbatec.titan_bear_spawn_egg", "Titan Bear Spawn Egg");
        add("item.tbatec.titanic_bloodworm_spawn_egg", "Titanic Bloodworm Spawn Egg");
        add("item.tbatec.tree_golem_spawn_egg", "Tree Golem Spawn Egg");
        add("item.tbatec.twinhead_serpent_spawn_egg", "Twinhead Serpent Spawn Egg");
        add("item.tbatec.venator_spawn_egg", "Venator Spawn Egg");
        add("item.tbatec.widow_queen_spawn_egg", "Widow Queen Spawn Egg");
        add("item.tbatec.wogart_spawn_egg", "Wogart Spawn Egg");
        add("item.tbatec.wood_wight_spawn_egg", "Wood Wight Spawn Egg");
        add("item.tbatec.world_lion_spawn_egg", "World Lion Spawn Egg");
        add("item.tbatec.wyvern_spawn_egg", "Wyvern Spawn Egg");

        // Block names under block.tbatec.<id>, the default description key pattern for a
        // registered block. The block items that place them usually show the same key, so one
        // entry names both.
        add("block.tbatec.abyss_crystal", "Abyss Crystal");
        add("block.tbatec.aether_bloom", "Aether Bloom");
        add("block.tbatec.aether_crystal", "Aether Crystal");
        add("block.tbatec.aether_crystal_cluster", "Aether Crystal Cluster");
        add("block.tbatec.aether_flame", "Aether Flame");
        add("block.tbatec.aether_orb", "Aether Orb");
        add("block.tbatec.aether_reservoir", "Aether Reservoir");
        add("block.tbatec.aether_wellspring", "Aether Wellspring");
        add("block.tbatec.amber_coralstone", "Amber Coralstone");
        add("block.tbatec.aura_fern", "Aura Fern");
        add("block.tbatec.azure_coralstone", "Azure Coralstone");
        add("block.tbatec.charwood_door", "Charwood Door");
        add("block.tbatec.charwood_fence", "Charwood Fence");
        add("block.tbatec.charwood_fence_gate", "Charwood Fence Gate");
        add("block.tbatec.charwood_leaves", "Charwood Leaves");
        add("block.tbatec.charwood_log", "Charwood Log");
        add("block.tbatec.charwood_planks", "Charwood Planks");
        add("block.tbatec.charwood_slab", "Charwood Slab");
        add("block.tbatec.charwood_stairs", "Charwood Stairs");
        add("block.tbatec.charwood_trapdoor", "Charwood Trapdoor");
        add("block.tbatec.charwood_wood", "Charwood Wood");
        add("block.tbatec.chiseled_jade", "Chiseled Jade");
        add("block.tbatec.chiseled_pearlstone", "Chiseled Pearlstone");
        add("block.tbatec.cloud", "Cloud");
        add("block.tbatec.dormant_portal", "Dormant Portal");
        add("block.tbatec.faction_spawner", "Faction Spawner");
        add("block.tbatec.gale_current", "Gale Current");
        add("block.tbatec.gate_anchor", "Gate Anchor");
        add("block.tbatec.gemset_brick_slab", "Gemset Brick Slab");
        add("block.tbatec.gemset_brick_stairs", "Gemset Brick Stairs");
        add("block.tbatec.gemset_brick_wall", "Gemset Brick Wall");
        add("block.tbatec.gemset_bricks", "Gemset Bricks");
        add("block.tbatec.gemset_pillar", "Gemset Pillar");
        add("block.tbatec.gemset_stone", "Gemset Stone");
        add("block.tbatec.gemset_stone_slab", "Gemset Stone Slab");
        add("block.tbatec.gemset_stone_stairs", "Gemset Stone Stairs");
        add("block.tbatec.gemset_stone_wall", "Gemset Stone Wall");
        add("block.tbatec.gilded_leaves", "Gilded Leaves");
        add("block.tbatec.glow_lotus", "Glow Lotus");
        add("block.tbatec.glowbark", "Glowbark");
        add("block.tbatec.glowing_runic_stone", "Glowing Runic Stone");
        add("block.tbatec.golden_wheat", "Golden Wheat");
        add("block.tbatec.holo_map_table", "Holo-Map Table");
        add("block.tbatec.jade", "Jade");
        add("block.tbatec.jade_brick_slab", "Jade Brick Slab");
        add("block.tbatec.jade_brick_stairs", "Jade Brick Stairs");
        add("block.tbatec.jade_brick_wall", "Jade Brick Wall");
        add("block.tbatec.jade_bricks", "Jade Bricks");
        add("block.tbatec.jade_tile_slab", "Jade Tile Slab");
        add("block.tbatec.jade_tile_stairs", "Jade Tile Stairs");
        add("block.tbatec.jade_tiles", "Jade Tiles");
        add("block.tbatec.light_orb", "Light Orb");
        add("block.tbatec.pale_orb", "Pale Orb");
        add("block.tbatec.pearlstone", "Pearlstone");
        add("block.tbatec.pearlstone_brick_slab", "Pearlstone Brick Slab");
        add("block.tbatec.pearlstone_brick_stairs", "Pearlstone Brick Stairs");
        add("block.tbatec.pearlstone_brick_wall", "Pearlstone Brick Wall");
        add("block.tbatec.pearlstone_bricks", "Pearlstone Bricks");
        add("block.tbatec.pearlstone_slab", "Pearlstone Slab");
        add("block.tbatec.pearlstone_stairs", "Pearlstone Stairs");
        add("block.tbatec.pearlstone_wall", "Pearlstone Wall");
        add("block.tbatec.plant_rune_seal", "Plant Rune Seal");
        add("block.tbatec.polished_jade", "Polished Jade");
        add("block.tbatec.polished_jade_slab", "Polished Jade Slab");
        add("block.tbatec.polished_jade_stairs", "Polished Jade Stairs");
        add("block.tbatec.polished_jade_wall", "Polished Jade Wall");
        add("block.tbatec.prismatic_glass", "Prismatic Glass");
        add("block.tbatec.prismatic_glass_pane", "Prismatic Glass Pane");
        add("block.tbatec.prismatic_slab", "Prismatic Slab");
        add("block.tbatec.prismatic_stairs", "Prismatic Stairs");
        add("block.tbatec.rose_coralstone", "Rose Coralstone");
        add("block.tbatec.rose_coralstone_slab", "Rose Coralstone Slab");
        add("block.tbatec.rose_coralstone_stairs", "Rose Coralstone Stairs");
        add("block.tbatec.rune_gate", "Rune Gate");
        add("block.tbatec.runic_stone", "Runic Stone");
        add("block.tbatec.runic_stone_brick_slab", "Runic Stone Brick Slab");
        add("block.tbatec.runic_stone_brick_stairs", "Runic Stone Brick Stairs");
        add("block.tbatec.runic_stone_brick_wall", "Runic Stone Brick Wall");
        add("block.tbatec.runic_stone_bricks", "Runic Stone Bricks");
        add("block.tbatec.runic_stone_slab", "Runic Stone Slab");
        add("block.tbatec.runic_stone_stairs", "Runic Stone Stairs");
        add("block.tbatec.runic_stone_wall", "Runic Stone Wall");
        add("block.tbatec.seascale_tile_slab", "Seascale Tile Slab");
        add("block.tbatec.seascale_tile_stairs", "Seascale Tile Stairs");
        add("block.tbatec.seascale_tiles", "Seascale Tiles");
        add("block.tbatec.spatial_ward", "Spatial Ward");
        add("block.tbatec.stripped_charwood_log", "Stripped Charwood Log");
        add("block.tbatec.teleport_rune", "Teleport Rune");
        add("block.tbatec.tide_membrane", "Tide Membrane");
        add("block.tbatec.turquoise_tile_slab", "Turquoise Tile Slab");
        add("block.tbatec.turquoise_tile_stairs", "Turquoise Tile Stairs");
        add("block.tbatec.turquoise_tiles", "Turquoise Tiles");
        add("block.tbatec.updraft_vent", "Updraft Vent");
        add("block.tbatec.white_flame", "White Flame");
        add("block.tbatec.wind_rune", "Wind Rune");

        // Effect names under effect.tbatec.<id>, the pattern of a mob effect's default description
        // key. The effects added near the top of the method must not be repeated here.
        add("effect.tbatec.blade_shroud", "Blade Shroud");
        add("effect.tbatec.body_augmentation", "Body Augmentation");
        add("effect.tbatec.infused_strike", "Infused Strike");
        add("effect.tbatec.iron_skin", "Iron Skin");
        add("effect.tbatec.mana_sealed", "Mana Sealed");
        add("effect.tbatec.overdrive", "Overdrive");
        add("effect.tbatec.paralyzed", "Paralyzed");
        add("effect.tbatec.possessed", "Possessed");
        add("effect.tbatec.sundered", "Sundered");
        add("effect.tbatec.wind_ward", "Wind Ward");

        // The .player variants are used when the damage has neither a direct nor a causing entity
        // but the victim's kill credit names another entity. That entity fills %2$s, so the text
        // says "whilst fighting" rather than naming a weapon.
        add("death.attack.tbatec.spell_fire.player", "%1$s was incinerated whilst fighting %2$s");
        add("death.attack.tbatec.spell_water.player", "%1$s was swept away whilst fighting %2$s");
        add("death.attack.tbatec.spell_earth.player", "%1$s was crushed whilst fighting %2$s");
        add("death.attack.tbatec.spell_wind.player", "%1$s was torn apart by the winds whilst fighting %2$s");
        add("death.attack.tbatec.spell_metal.player", "%1$s was shredded by blades whilst fighting %2$s");
        // Aetheric and beak_pierce have only base and .player variants, with no .item entry. If
        // the attacker held a custom-named item, the game would look up the missing .item key.
        add("death.attack.tbatec.aetheric", "%1$s was unmade by %2$s's aether");
        add("death.attack.tbatec.aetheric.player", "%1$s was unmade by aether whilst fighting %2$s");
        add("death.attack.tbatec.beak_pierce", "%1$s was skewered by %2$s");
        add("death.attack.tbatec.beak_pierce.player", "%1$s was skewered whilst fighting %2$s");
    }

    /**
     * Resolves the supplier, reads the item's registry path, and stores toName's result under the
     * item's description key through the inherited add. The supplier must be bound when this runs,
     * so the items have to be registered before datagen calls addTranslations.
     */
    private void addSimpleItemName(Supplier<? extends Item> item) {
        Item value = item.get();
        // The registry key's path has no namespace, so an item at tbatec:debug_bolt yields the
        // path debug_bolt and the name "Debug Bolt". The namespace plays no part in the displayed
        // text.
        add(value, toName(BuiltInRegistries.ITEM.getKey(value).getPath()));
    }

    /**
     * Block counterpart of addSimpleItemName. It reads the block registry path and stores the
     * derived name under the block's description key, with the same registration precondition.
     */
    private void addSimpleNameBlock(Supplier<? extends Block> block) {
        Block value = block.get();
        add(value, toName(BuiltInRegistries.BLOCK.getKey(value).getPath()));
    }

    /**
     * Unlike the other two helpers, this takes an effect directly rather than a supplier.
     * getResourceKey returns an empty Optional when the effect is not in the registry, and
     * orElseThrow turns that into an IllegalStateException naming the effect, so generation stops
     * instead of writing a bad entry.
     */
    private void addSimpleNameEffect(MobEffect effect) {
        // The location's path gives the effect id without its namespace, which toName then turns
        // into words, so an id such as iron_skin becomes "Iron Skin".
        add(effect, toName(BuiltInRegistries.MOB_EFFECT.getResourceKey(effect)
                .orElseThrow(() -> new IllegalStateException("MobEffect not registered: " + effect))
                .location()
                .getPath()));
    }

    /**
     * Turns an underscore-separated path into title-cased words: each non-empty segment gets its
     * first character upper-cased and the rest copied as is, with one space between words. For
     * "beast_core_a" the result is "Beast Core A". Letters after the first keep their case, so
     * "mana_HUD" stays "Mana HUD".
     */
    private static String toName(String path) {
        // The capacity is only a starting size; the builder grows on its own if the path is
        // longer, so the extra 8 only spares a resize in common cases.
        StringBuilder name = new StringBuilder(path.length() + 8);
        // String.split drops trailing empty strings but keeps leading and inner ones, so "a__b"
        // splits into "a", "" and "b" and "_x" into "" and "x".
        for (String word : path.split("_")) {
            // Skipping empty segments prevents double spaces from repeated underscores and a
            // leading space from a leading underscore. An empty path produces one empty segment,
            // is skipped entirely, and returns an empty string.
            if (word.isEmpty()) {
                continue;
            }
            // Only the first character is changed; Character.toUpperCase leaves digits and symbols
            // alone, so a segment like "2nd" stays "2nd".
            name.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) {
                name.append(word.substring(1));
            }
            // Every word is followed by a space, including the last, which the trim below removes;
            // this avoids tracking whether a word is the first one.
            name.append(' ');
        }
        // trim removes the final separator space, and with it any leading space, so "debug_bolt"
        // yields "Debug Bolt" with no padding.
        return name.toString().trim();
    }

    /**
     * Upper-cases only the first character and keeps the rest. Null and empty input are returned
     * unchanged, so "fire" becomes "Fire" and "" stays "".
     */
    private static String capitalize(String value) {
        // The null and empty checks come first so charAt(0) is never called on an empty string.
        // For a single character such as "x" the result is just "X".
        return value == null || value.isEmpty() ? value : Character.toUpperCase(value.charAt(0))
                + (value.length() > 1 ? value.substring(1) : "");
    }
}
