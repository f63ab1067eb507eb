/*
 * Registers a roster of beast species by running one fluent BeastSpecies.define chain per species,
 * then lists fifteen of them with GladesSpawner. Each chain starts from a species name and a
 * BeastClass rank and then adds sizing, temper, stats, taming or mounting settings and a sequence
 * of abilities. Each ability is handed over as a supplier, so a new ability object is built
 * whenever that supplier is called. All of this runs inside the single static define(), which
 * keeps no state of its own. The spawner calls come after every define chain, so each name they
 * pass has already been defined above.
 */
package net.selnelix.tbatec.beast;

import net.selnelix.tbatec.beast.ability.Abilities;
import net.selnelix.tbatec.beast.ability.Abilities2;
import net.selnelix.tbatec.beast.ability.Abilities3;
import net.selnelix.tbatec.beast.ability.Abilities4;
import net.selnelix.tbatec.effect.ModEffects;
import net.selnelix.tbatec.items.BeastDropItems;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Items;

/**
 * Holds only a static entry point; being final with a private constructor, it can be neither
 * subclassed nor instantiated from outside.
 */
final class Bestiary19 {
    /**
     * The only constructor is private, so the class exists just to host define().
     */
    private Bestiary19() {}

    /**
     * Runs the define chains in the order written and then the GladesSpawner registrations; none
     * of the calls here depend on values computed earlier in the method apart from the rank
     * aliases.
     */
    static void define() {
        // Short local aliases for the BeastClass ranks keep the define calls compact; the second
        // argument of every define in this method is one of these aliases.
        BeastClass e = BeastClass.E;
        BeastClass d = BeastClass.D;
        BeastClass c = BeastClass.C;
        BeastClass b = BeastClass.B;
        BeastClass a = BeastClass.A;
        BeastClass aa = BeastClass.AA;
        BeastClass s = BeastClass.S;
        BeastClass asura = BeastClass.ASURA;

        // Calls part() twice, once with a positive and once with a negative first argument. Both
        // abilities are written as lambdas, so each call of the supplier constructs a fresh Swipe
        // or Charge rather than reusing one object.
        BeastSpecies.define("rocavid", c).size(1.8f, 2.5f)
                .visual(3.94f, 5.51f)
                .part(1.3f, 0f, 1.6f, 2.6f)
                .part(-1.3f, 0f, 1.6f, 2.1f)
                .category(MobCategory.CREATURE).temper(BeastSpecies.Temper.NEUTRAL)
                .stats(60, 9, 0.30).armor(4, 1, 0.60).xp(18)
                .group(1, 3)
                .step(1.25)
                .ability(() -> new Abilities4.Swipe(90, 2.6, 1.4f, true, 10))
                .ability(() -> new Abilities.Charge(180, 0.55, 18, 1.2f, false))
                .sounds("entity.goat.ambient", "entity.goat.hurt", "entity.goat.death", "entity.horse.step", 0.55f)
                .egg(0x664426, 0xA38D6E);

        // Fleece receives a nested supplier: the BeastDropItems.ALL lookup of "wogart_fleece" and
        // its get() run only when that inner supplier is called, not while this chain is built, so
        // the drop item does not have to be resolvable yet when define() runs.
        BeastSpecies.define("wogart", e).size(1.0f, 1.3f)
                .visual(1.36f, 2.05f)
                .temper(BeastSpecies.Temper.PASSIVE).stats(16, 0, 0.23).xp(3)
                .group(4, 8)
                .tame(Bestiary.items(Items.WHEAT), 0.33f)
                .ability(() -> new Abilities4.Fleece(() -> BeastDropItems.ALL.get("wogart_fleece").get(), 3600))
                .sounds("entity.sheep.ambient", "entity.sheep.hurt", "entity.sheep.death", "entity.sheep.step", 0.8f)
                .egg(0xDDD2BA, 0xB0A288);

        // Bestiary.items takes any number of items; two are listed here. mount() and chest()
        // appear together only on blood_ox and aurochs, and both of those chains also call tame()
        // first. This chain adds no ability at all.
        BeastSpecies.define("blood_ox", e).size(1.9f, 1.86f)
                .visual(1.71f, 2.38f)
                .temper(BeastSpecies.Temper.PASSIVE).stats(34, 0, 0.22).xp(4)
                .group(2, 4)
                .tame(Bestiary.items(Items.WHEAT, Items.HAY_BLOCK), 0.40f)
                .mount(0.95f, 0.92f)
                .chest()
                .sounds("entity.cow.ambient", "entity.cow.hurt", "entity.cow.death", "entity.cow.step", 0.7f)
                .egg(0x741A1D, 0x240C0D);

        // Follows the HOSTILE plus UNDERGROUND pattern used by several chains below, with no
        // category() call. Four abilities are attached: a RuneWard, a poison Venom, a WebShot and
        // a Roar that carries slowness.
        BeastSpecies.define("arachnoid", b).size(2.4f, 2.4f)
                .visual(3.62f, 6.72f)
                .part(1.4f, 0f, 2.4f, 2.4f)
                .part(-1.6f, 0.4f, 2.4f, 2.6f)
                .temper(BeastSpecies.Temper.HOSTILE).habitat(BeastSpecies.Habitat.UNDERGROUND)
                .stats(140, 14, 0.28).armor(14, 3, 0.80)
                .xp(40).group(1, 2)
                .step(1.5)
                .ability(() -> new Abilities4.RuneWard(0.5f, 0.5f))
                .ability(() -> new Abilities.Venom(MobEffects.POISON, 100, 1, 0.5f))
                .ability(() -> new Abilities.WebShot(220))
                .ability(() -> new Abilities.Roar(300, 6.0, MobEffects.MOVEMENT_SLOWDOWN))
                .sounds("entity.spider.ambient", "entity.spider.hurt", "entity.spider.death", "entity.spider.step", 0.35f)
                .egg(0x384557, 0x1F1A18);

        // Calls part() three times, as only lion_mutant and venator also do. It combines fly(),
        // persistent(), tame() and mount(). Its fish list is identical to flutter_drake's, but
        // each chain builds its own list with a separate Bestiary.items call.
        BeastSpecies.define("sky_swimmer", asura).size(1.3f, 1.6f)
                .visual(1.82f, 6f)
                .part(1.25f, 0.45f, 1.2f, 1.2f)
                .part(-1.4f, 0.5f, 1.0f, 1.0f)
                .part(-2.8f, 0.2f, 0.9f, 1.5f)
                .category(MobCategory.CREATURE).temper(BeastSpecies.Temper.NEUTRAL)
                .fly(0.9).persistent().stats(420, 16, 0.32).armor(6, 2, 0.35).xp(160)
                .group(1, 2)
                .tame(Bestiary.items(Items.COD, Items.SALMON, Items.TROPICAL_FISH), 0.20f)
                .mount(1.25f, 1.0f)
                .ability(() -> new Abilities4.Buck(500, 0.2f))
                .ability(() -> new Abilities2.PackDive(140))
                .ability(() -> new Abilities.Roar(400, 6.0, MobEffects.WEAKNESS))
                .sounds("entity.dolphin.ambient", "entity.dolphin.hurt", "entity.dolphin.death", "entity.phantom.flap", 0.6f)
                .egg(0x3C2C80, 0x120A30);

        // Makes a single part() call with a negative first argument. Like the other PASSIVE
        // species apart from glitterfish, it makes no category() call.
        BeastSpecies.define("skyray", asura).size(2.6f, 1.0f)
                .visual(1.03f, 6.3f)
                .part(-2.2f, 0.25f, 0.8f, 0.6f)
                .temper(BeastSpecies.Temper.PASSIVE).fly(0.8).persistent().stats(260, 6, 0.30).armor(2, 0, 0.30).xp(120)
                .group(2, 4)
                .tame(Bestiary.items(Items.GLOW_BERRIES, Items.DRIED_KELP), 0.30f)
                .mount(1.15f, 0.9f)
                .ability(() -> new Abilities4.Buffet(160, 5.0, 1.6))
                .sounds("entity.dolphin.ambient", "entity.dolphin.hurt", "entity.dolphin.death", "entity.phantom.flap", 0.45f)
                .egg(0x3E78A6, 0xD2DAE4);

        // The prey test joins a name-based matcher and a vanilla entity-type matcher with or(), so
        // a target that passes either one qualifies. "mountain_wing" is named here as a plain
        // string before its own define chain further down.
        BeastSpecies.define("gloom_crow", asura).size(0.8f, 0.95f)
                .visual(0.96f, 1.47f)
                .category(MobCategory.CREATURE).temper(BeastSpecies.Temper.NEUTRAL).fly(1.0).habitat(BeastSpecies.Habitat.CANOPY)
                .stats(120, 10, 0.35).armor(2, 0, 0.1)
                .xp(60).group(1, 2)
                .prey(Bestiary.beasts("raptor_squirrel", "mountain_wing").or(Bestiary.types(EntityType.RABBIT, EntityType.CHICKEN)))
                .ability(() -> new Abilities.Stealth(true))
                .ability(Abilities.Stalk::new)
                .ability(() -> new Abilities2.PackDive(120))
                .sounds("entity.parrot.ambient", "entity.parrot.hurt", "entity.parrot.death", "entity.parrot.step", 0.5f)
                .egg(0x181D2C, 0x3A3C80);

        // Chain with no ability() call, like blood_ox, fanged_bull, aurochs and glitterfish. It is
        // referenced by name in gloom_crow's prey test above.
        BeastSpecies.define("mountain_wing", e).size(0.35f, 0.3f)
                .visual(0.22f, 0.38f)
                .temper(BeastSpecies.Temper.PASSIVE).fly(1.1).stats(8, 1, 0.30).xp(2)
                .group(4, 8)
                .sounds("entity.parrot.ambient", "entity.parrot.hurt", "entity.parrot.death", "entity.parrot.fly", 1.6f)
                .egg(0x1E0E1E, 0xA82428);

        // The order of builder calls is not fixed across chains. Here step() comes before stats(),
        // while rocavid calls it after. Every NEUTRAL chain in this method calls
        // category(MobCategory.CREATURE) explicitly.
        BeastSpecies.define("ahtule", asura).size(2.0f, 2.6f)
                .visual(3.96f, 4.36f)
                .part(1.4f, 0.2f, 1.8f, 2.4f)
                .part(-1.3f, 0f, 1.9f, 2.3f)
                .category(MobCategory.CREATURE).temper(BeastSpecies.Temper.NEUTRAL).persistent()
                .step(1.5)
                .stats(700, 24, 0.32).armor(10, 4, 0.90).xp(200)
                .group(1, 3)
                .ability(() -> new Abilities.Charge(200, 0.60, 22, 1.4f, false))
                .ability(() -> new Abilities.Roar(400, 8.0, MobEffects.WEAKNESS))
                .ability(() -> new Abilities2.ManaSense(16.0))
                .sounds("entity.camel.ambient", "entity.camel.hurt", "entity.camel.death", "entity.horse.step", 0.6f)
                .egg(0x5C432C, 0x2D4321);

        // Carries five abilities. group(1, 1) passes the same number twice, as do the other
        // solitary species further down. It passes true to Stealth, as every Stealth call here
        // does except venator's.
        BeastSpecies.define("bladegrass_cat", asura).size(1.3f, 1.3f)
                .visual(2.06f, 4.93f)
                .temper(BeastSpecies.Temper.HOSTILE).persistent().stats(800, 28, 0.38).armor(8, 3, 0.50).xp(220)
                .group(1, 1)
                .ability(() -> new Abilities.Stealth(true))
                .ability(Abilities.Stalk::new)
                .ability(() -> new Abilities.Pounce(70, 3.0, 10.0, 1.3))
                .ability(() -> new Abilities2.AmbushLeap(180))
                .ability(() -> new Abilities4.Thorns(0.25f))
                .sounds("entity.cat.hiss", "entity.ocelot.hurt", "entity.ocelot.death", "block.grass.step", 0.55f)
                .egg(0x2B6CA0, 0x309D98);

        // Shed gets a nested item supplier like wogart's Fleece, so "gem_scale" is looked up only
        // when that inner supplier runs. Its taming list repeats sky_swimmer's.
        BeastSpecies.define("flutter_drake", asura).size(0.9f, 0.6f)
                .visual(0.47f, 2.02f)
                .part(-0.9f, 0f, 0.5f, 0.35f)
                .category(MobCategory.CREATURE).temper(BeastSpecies.Temper.NEUTRAL).persistent()
                .stats(60, 5, 0.34).armor(6, 2, 0.10).xp(40)
                .group(1, 2)
                .tame(Bestiary.items(Items.COD, Items.SALMON, Items.TROPICAL_FISH), 0.33f)
                .ability(() -> new Abilities4.Shed(() -> BeastDropItems.ALL.get("gem_scale").get(), 12000))
                .sounds("entity.armadillo.ambient", "entity.armadillo.hurt", "entity.armadillo.death", "entity.armadillo.step", 1.25f)
                .egg(0x20449C, 0xB5A67E);

        // untamable() appears only here, on questing_monstrosity and on lion_mutant. Birth
        // receives only the string "questing_monstrosity", so that string has to match the name in
        // the next define chain exactly.
        BeastSpecies.define("questing_beast", asura).size(0.6f, 0.7f)
                .visual(0.77f, 1.5f)
                .temper(BeastSpecies.Temper.PASSIVE).persistent().untamable()
                .stats(300, 6, 0.50).armor(4, 0, 0.20).xp(250)
                .group(1, 1)
                .ability(() -> new Abilities2.Intuition(0.5f, 0.5f, 2.5))
                .ability(() -> new Abilities.Stealth(true))
                .ability(() -> new Abilities3.Baying(360, 24.0))
                // on death it gives rise to the questing monstrosity
                .ability(() -> new Abilities3.Birth("questing_monstrosity"))
                .sounds("entity.fox.ambient", "entity.fox.hurt", "entity.fox.death", "entity.wolf.step", 1.3f)
                .egg(0xCED3E0, 0x93A2C5);

        // Has the largest first stats() value (1400) and the largest xp() value (600) in this
        // method. BreathAttack is given null as its third argument.
        BeastSpecies.define("questing_monstrosity", asura).size(2.0f, 2.2f)
                .visual(2.91f, 5.8f)
                .part(2.2f, 1.4f, 1.8f, 1.5f)
                .part(-1.8f, 0.3f, 1.6f, 1.3f)
                .temper(BeastSpecies.Temper.HOSTILE).persistent().untamable()
                .step(1.5)
                .stats(1400, 32, 0.40).armor(14, 6, 0.90).xp(600)
                .group(1, 1)
                .ability(() -> new Abilities.BreathAttack(160, Abilities.Breath.POISON, null, 8.0, 40, 1.0f))
                .ability(() -> new Abilities4.Swipe(80, 3.2, 1.2f, true, 9))
                .ability(() -> new Abilities.Roar(320, 9.0, MobEffects.MOVEMENT_SLOWDOWN))
                .ability(() -> new Abilities.Pounce(90, 4.0, 12.0, 1.4))
                .sounds("entity.ravager.ambient", "entity.ravager.hurt", "entity.ravager.death", "entity.ravager.step", 0.7f)
                .egg(0x3D8A52, 0x87641A);

        // Abilities.Stalk::new and Abilities3.Construct::new are constructor references to
        // no-argument constructors, so each call of the supplier yields a new instance. Construct
        // appears on five species, and all of them are HOSTILE and UNDERGROUND.
        BeastSpecies.define("shadow_claw", b).size(0.7f, 1.5f)
                .visual(1.53f, 1.75f)
                .temper(BeastSpecies.Temper.HOSTILE).habitat(BeastSpecies.Habitat.UNDERGROUND).stats(48, 9, 0.36).armor(2, 0, 0.10).xp(24)
                .group(2, 3)
                .ability(Abilities.Stalk::new)
                .ability(() -> new Abilities3.ShadowStep(160, 14.0, 1.3f))
                .ability(() -> new Abilities.Pounce(80, 3.0, 8.0, 1.1))
                .ability(Abilities3.Construct::new)
                .sounds("entity.ocelot.ambient", "entity.cat.hurt", "entity.cat.death", "entity.wolf.step", 0.7f)
                .egg(0xB7B6BB, 0x26252C);

        // Slam's last argument is 0.20f here, while tree_golem, lion_mutant and metal_mammoth pass
        // 0.0f. Spit takes nine arguments, including a null and three zeros, followed by a
        // colour-style int, a flag and a count.
        BeastSpecies.define("four_fists", b).size(1.4f, 2.0f)
                .visual(2.08f, 1.58f)
                .temper(BeastSpecies.Temper.HOSTILE).habitat(BeastSpecies.Habitat.UNDERGROUND).stats(80, 11, 0.28).armor(6, 1, 0.50).xp(28)
                .group(1, 2)
                .ability(() -> new Abilities2.Slam(220, 4.0, 1.3f, false, 0.20f))
                .ability(() -> new Abilities4.Spit(140, 18.0, 1.0f, null, 0, 0, 0xB070FF, true, 11))
                .ability(() -> new Abilities.Charge(200, 0.55, 16, 1.1f, false))
                .ability(Abilities3.Construct::new)
                .sounds("entity.hoglin.ambient", "entity.hoglin.hurt", "entity.hoglin.death", "entity.ravager.step", 0.75f)
                .egg(0x453326, 0xA38D84);

        // Skips armor(), as do wogart, blood_ox, mountain_wing, deadly_shrew, charwood_glider and
        // glitterfish. Burrow is also used by deadly_shrew, with different first and second
        // arguments.
        BeastSpecies.define("carallian", c).size(0.7f, 1.5f)
                .visual(1.53f, 0.77f)
                .temper(BeastSpecies.Temper.HOSTILE).habitat(BeastSpecies.Habitat.UNDERGROUND).stats(26, 6, 0.32).xp(10)
                .group(3, 5)
                .ability(() -> new Abilities.Burrow(220, 14.0, 1.0f, true, 18))
                .ability(() -> new Abilities.Roar(320, 5.0, MobEffects.MOVEMENT_SLOWDOWN))
                .ability(Abilities3.Construct::new)
                .sounds("entity.endermite.ambient", "entity.vex.hurt", "entity.vex.death", "entity.zombie.step", 0.7f)
                .egg(0xCFCACA, 0x5D111A);

        // Dormant is also used by tree_golem, with 6.0 instead of 5.0. Both calls pass false as
        // the second argument.
        BeastSpecies.define("chimera", c).size(0.8f, 2.0f)
                .visual(2.08f, 1.16f)
                .temper(BeastSpecies.Temper.HOSTILE).habitat(BeastSpecies.Habitat.UNDERGROUND).stats(34, 7, 0.27).armor(4, 0, 0.20).xp(12)
                .group(2, 3)
                .ability(() -> new Abilities3.Dormant(5.0, false))
                .ability(() -> new Abilities.Roar(300, 8.0, MobEffects.WEAKNESS))
                .ability(Abilities3.Construct::new)
                .sounds("entity.zombie_villager.ambient", "entity.iron_golem.hurt", "entity.iron_golem.death", "block.deepslate.step", 0.8f)
                .egg(0x97929F, 0x2E2B37);

        // Makes one part() call with a positive first argument. It pairs Burrow with Pounce and,
        // like the other Construct carriers, is HOSTILE and UNDERGROUND.
        BeastSpecies.define("deadly_shrew", d).size(0.9f, 0.7f)
                .visual(0.74f, 2.75f)
                .part(0.85f, 0f, 0.75f, 0.6f)
                .temper(BeastSpecies.Temper.HOSTILE).habitat(BeastSpecies.Habitat.UNDERGROUND).stats(14, 4, 0.36).xp(6)
                .group(4, 6)
                .ability(() -> new Abilities.Burrow(160, 16.0, 1.0f, true, 18))
                .ability(() -> new Abilities.Pounce(60, 2.5, 7.0, 1.0))
                .ability(Abilities3.Construct::new)
                .sounds("entity.bat.ambient", "entity.silverfish.hurt", "entity.silverfish.death", "entity.silverfish.step", 0.6f)
                .egg(0x433A33, 0x766356);

        // knockback(1.2) is also used by orc, and clawed_equine uses 1.0. This chain attaches no
        // abilities.
        BeastSpecies.define("fanged_bull", e).size(1.4f, 1.6f)
                .visual(1.7f, 2.95f)
                .category(MobCategory.CREATURE).temper(BeastSpecies.Temper.NEUTRAL)
                .stats(30, 4, 0.22).armor(0, 0, 0.30).xp(4)
                .group(2, 4)
                .knockback(1.2)
                .tame(Bestiary.items(Items.WHEAT), 0.30f)
                .sounds("entity.cow.ambient", "entity.cow.hurt", "entity.cow.death", "entity.cow.step", 0.7f)
                .egg(0x7A4828, 0x311B11);

        // Same shape as blood_ox: wheat and hay block taming, then mount() and chest(), with no
        // abilities.
        BeastSpecies.define("aurochs", e).size(1.7f, 1.9f)
                .visual(2.29f, 3.56f)
                .temper(BeastSpecies.Temper.PASSIVE).stats(40, 5, 0.22).armor(2, 0, 0.50).xp(5)
                .group(2, 4)
                .tame(Bestiary.items(Items.WHEAT, Items.HAY_BLOCK), 0.35f)
                .mount(0.9f, 1.0f)
                .chest()
                .sounds("entity.cow.ambient", "entity.cow.hurt", "entity.cow.death", "entity.cow.step", 0.6f)
                .egg(0x3E2C1F, 0x16100C);

        // Instead of a fixed Bestiary.items list, the taming test is a lambda over the offered
        // item stack. Any stack whose item belongs to the vanilla MEAT item tag qualifies, so new
        // tag members are accepted without touching this code.
        BeastSpecies.define("clawed_equine", d).size(1.4f, 1.9f)
                .visual(2.47f, 3.5f)
                .category(MobCategory.CREATURE).temper(BeastSpecies.Temper.NEUTRAL)
                .stats(36, 6, 0.34).armor(2, 0, 0.20).xp(8)
                .group(3, 5)
                .knockback(1.0)
                .tame(stack -> stack.is(ItemTags.MEAT), 0.25f)
                .mount(1.25f, 1.0f)
                .ability(() -> new Abilities.Roar(400, 5.0, MobEffects.MOVEMENT_SLOWDOWN))
                .sounds("entity.horse.ambient", "entity.horse.hurt", "entity.horse.death", "entity.horse.step", 0.85f)
                .egg(0x7D8592, 0x9EA5B0);

        // The taming lambda accepts a stack that is in the MEAT tag or is a bone. Java's || stops
        // at the first true test, so is(Items.BONE) is checked only for non-meat stacks.
        BeastSpecies.define("fanged_hound", d).size(1.2f, 1.4f)
                .visual(1.52f, 2.57f)
                .category(MobCategory.CREATURE).temper(BeastSpecies.Temper.NEUTRAL)
                .stats(40, 7, 0.32).armor(2, 0, 0.40).xp(8)
                .group(1, 3)
                .tame(stack -> stack.is(ItemTags.MEAT) || stack.is(Items.BONE), 0.30f)
                .ability(() -> new Abilities.Venom(MobEffects.MOVEMENT_SLOWDOWN, 40, 1, 0.5f))
                .ability(() -> new Abilities.Roar(360, 6.0, MobEffects.WEAKNESS))
                .sounds("entity.wolf.growl", "entity.wolf.hurt", "entity.wolf.death", "entity.wolf.step", 0.55f)
                .egg(0xBC8F5C, 0x2F2013);

        // evolvedTitle() takes a translation key. Both chains here that call it, thunder_wolf and
        // gnoll, also call chase() and carry a Pack ability. The Pack radius-style argument is
        // 32.0 here and 16.0 for gnoll.
        BeastSpecies.define("thunder_wolf", a).size(1.5f, 1.6f)
                .visual(1.76f, 4.14f)
                .part(1.65f, 0.6f, 1.1f, 1.0f)
                .part(-0.95f, 0f, 1.2f, 1.5f)
                .temper(BeastSpecies.Temper.HOSTILE).evolvedTitle("beast.tbatec.alpha")
                .stats(90, 12, 0.36).armor(4, 1, 0.40).xp(40)
                .group(4, 6)
                .chase(1.3)
                .ability(() -> new Abilities4.Pack(300, 32.0))
                .ability(() -> new Abilities4.Storm(0.3f, 0.4f))
                .ability(Abilities.Stalk::new)
                .ability(() -> new Abilities.Pounce(70, 3.0, 8.0, 1.2))
                .sounds("entity.wolf.growl", "entity.wolf.hurt", "entity.wolf.death", "entity.wolf.step", 0.62f)
                .egg(0x262C39, 0x262C39);

        // corrupted() is called only here (0.05f) and on twinhead_serpent (0.08f).
        BeastSpecies.define("grizzly_wolf", b).size(1.5f, 1.7f)
                .visual(1.75f, 3.59f)
                .part(1.55f, 0.5f, 1.1f, 1.0f)
                .part(-0.85f, 0f, 1.2f, 1.6f)
                .temper(BeastSpecies.Temper.HOSTILE).corrupted(0.05f).stats(62, 10, 0.32).armor(4, 0, 0.50).xp(26)
                .group(1, 2)
                .ability(() -> new Abilities4.Swipe(120, 2.2, 1.3f, false, 10))
                .ability(() -> new Abilities.Plating(0.6f))
                .ability(() -> new Abilities.Roar(360, 6.0, MobEffects.WEAKNESS))
                .sounds("entity.polar_bear.ambient", "entity.wolf.hurt", "entity.polar_bear.death", "entity.polar_bear.step", 0.75f)
                .egg(0x6B523C, 0x6B523C);

        // The prey test uses only Bestiary.types, with no or() combination, unlike gloom_crow's.
        // The four taming meats are listed item by item rather than through a tag.
        BeastSpecies.define("griffon", a).size(1.6f, 2.0f)
                .visual(2.77f, 5.98f)
                .part(1.55f, 0.7f, 1.3f, 2.1f)
                .part(-0.85f, 0f, 1.4f, 1.95f)
                .category(MobCategory.CREATURE).temper(BeastSpecies.Temper.NEUTRAL).fly(0.9).stats(110, 12, 0.32).armor(4, 0, 0.40).xp(40)
                .group(1, 2)
                .tame(Bestiary.items(Items.BEEF, Items.MUTTON, Items.RABBIT, Items.CHICKEN), 0.20f)
                .mount(1.2f, 1.0f)
                .prey(Bestiary.types(EntityType.SHEEP, EntityType.GOAT, EntityType.RABBIT))
                .ability(() -> new Abilities2.PackDive(140))
                .ability(() -> new Abilities4.Buffet(240, 4.0, 1.4))
                .sounds("entity.phantom.ambient", "entity.phantom.hurt", "entity.ravager.death", "entity.polar_bear.step", 0.7f)
                .egg(0x717B86, 0xBF8B55);

        // PackDive is shared with sky_swimmer, gloom_crow, griffon and scarlet_harpy, and 80 is
        // the smallest value it receives. armor() is given 0 as its third argument.
        BeastSpecies.define("steelbeak", c).size(0.6f, 0.7f)
                .visual(0.71f, 1f)
                .temper(BeastSpecies.Temper.HOSTILE).fly(1.0).habitat(BeastSpecies.Habitat.CANOPY).stats(18, 5, 0.30).armor(2, 0, 0).xp(12)
                .group(4, 6)
                .ability(() -> new Abilities2.PackDive(80))
                .sounds("entity.bat.ambient", "entity.bat.hurt", "entity.bat.death", "entity.parrot.step", 0.8f)
                .egg(0x252B38, 0x252B38);

        // This is the only Roar in the method that carries CONFUSION.
        BeastSpecies.define("scarlet_harpy", c).size(0.8f, 1.8f)
                .visual(2f, 1.14f)
                .temper(BeastSpecies.Temper.HOSTILE).fly(0.95).habitat(BeastSpecies.Habitat.CANOPY).stats(30, 6, 0.30).armor(2, 0, 0).xp(14)
                .group(3, 5)
                .ability(() -> new Abilities.Roar(300, 8.0, MobEffects.CONFUSION))
                .ability(() -> new Abilities2.PackDive(100))
                .sounds("entity.parrot.ambient", "entity.parrot.hurt", "entity.parrot.death", "entity.parrot.step", 0.6f)
                .egg(0x9C1C1A, 0xCC4028);

        // This is the only body() call in the method, and the only Roar that passes null instead
        // of an effect.
        BeastSpecies.define("twinhead_serpent", c).size(0.7f, 0.5f)
                .visual(0.35f, 5.34f)
                .body(13, 0.3125f, 0.31f)
                .temper(BeastSpecies.Temper.HOSTILE).corrupted(0.08f).stats(40, 6, 0.28).armor(3, 0, 0.30).xp(14)
                .group(1, 2)
                .ability(() -> new Abilities.Venom(MobEffects.POISON, 100, 1, 0.6f))
                .ability(() -> new Abilities.Roar(320, 5.0, null))
                .sounds("entity.cat.hiss", "entity.silverfish.hurt", "entity.silverfish.death", "entity.silverfish.step", 0.6f)
                .egg(0x4F5F2E, 0xB4AE72);

        // Attaches two separate Venom abilities, one with the mod's own MANA_SEALED effect and one
        // with vanilla POISON. Both pass 0 as the third argument, where most other Venom calls
        // pass 1.
        BeastSpecies.define("stinger", c).size(1.0f, 0.8f)
                .visual(0.97f, 1.64f)
                .temper(BeastSpecies.Temper.HOSTILE).stats(28, 6, 0.34).armor(5, 0, 0.20).xp(12)
                .group(3, 4)
                .ability(() -> new Abilities.Venom(ModEffects.MANA_SEALED, 200, 0, 0.5f))
                .ability(() -> new Abilities.Venom(MobEffects.POISON, 80, 0, 0.5f))
                .ability(Abilities.Stalk::new)
                .ability(() -> new Abilities.Pounce(60, 2.0, 6.0, 1.0))
                .sounds("entity.spider.ambient", "entity.spider.hurt", "entity.spider.death", "entity.spider.step", 1.25f)
                .egg(0x4A383B, 0x0A070B);

        // fireImmune() appears only here and on metal_mammoth. Ignite is also used by horde_caller
        // (3 instead of 2), and Intuition is shared with questing_beast.
        BeastSpecies.define("charwood_glider", a).size(0.3f, 0.3f)
                .visual(0.42f, 0.46f)
                .category(MobCategory.CREATURE).temper(BeastSpecies.Temper.NEUTRAL).fly(0.6)
                .habitat(BeastSpecies.Habitat.CANOPY).fireImmune().stats(45, 6, 0.40).xp(40)
                .group(1, 2)
                .tame(Bestiary.items(Items.GLOW_BERRIES, Items.SWEET_BERRIES), 0.25f)
                .ability(() -> new Abilities.Ignite(2))
                .ability(() -> new Abilities2.Intuition(0.4f, 0.3f, 2.0))
                .sounds("entity.bat.ambient", "entity.fox.hurt", "entity.fox.death", "entity.wolf.step", 1.8f)
                .egg(0x706264, 0xB4AA97);

        // This is the only chain with category UNDERGROUND_WATER_CREATURE and motion(SWIMMER). Its
        // third stats() value, 0.70, is the largest in the method, and the chain has no abilities.
        BeastSpecies.define("glitterfish", e).size(0.5f, 0.3f)
                .visual(0.23f, 0.54f)
                .category(MobCategory.UNDERGROUND_WATER_CREATURE).temper(BeastSpecies.Temper.PASSIVE)
                .motion(BeastSpecies.Motion.SWIMMER).habitat(BeastSpecies.Habitat.UNDERGROUND).stats(4, 1, 0.70).xp(1)
                .group(2, 5)
                .sounds("entity.salmon.ambient", "entity.salmon.hurt", "entity.salmon.death", "entity.salmon.flop", 1.2f)
                .egg(0x3C626E, 0xD5D8DE);

        // Its third stats() value, 0.07, is the smallest in the method. The only ability is
        // Hunker.
        BeastSpecies.define("frost_snail", e).size(0.6f, 0.6f)
                .visual(0.65f, 0.98f)
                .temper(BeastSpecies.Temper.PASSIVE).habitat(BeastSpecies.Habitat.UNDERGROUND).stats(16, 0, 0.07).armor(8, 1, 0.60).xp(3)
                .group(1, 3)
                .ability(() -> new Abilities3.Hunker(60, 120, true))
                .sounds("entity.turtle.ambient_land", "entity.turtle.hurt", "entity.turtle.death", "entity.turtle.shamble", 0.8f)
                .egg(0xB9D3E4, 0x3D98CE);

        // Regrowth is given a lambda over block states that matches any block in the vanilla DIRT
        // block tag. Flammable, Slam and Dormant complete the set.
        BeastSpecies.define("tree_golem", c).size(1.4f, 3.0f)
                .visual(3.37f, 1.45f)
                .temper(BeastSpecies.Temper.HOSTILE).step(1.0)
                .stats(60, 9, 0.20).armor(6, 1, 0.85).xp(16)
                .group(1, 1)
                .ability(() -> new Abilities3.Dormant(6.0, false))
                .ability(() -> new Abilities2.Slam(200, 3.0, 1.2f, false, 0.0f))
                .ability(() -> new Abilities4.Flammable(1.5f))
                .ability(() -> new Abilities.Regrowth(0.5f, state -> state.is(BlockTags.DIRT)))
                .sounds("entity.ravager.ambient", "block.wood.break", "entity.iron_golem.death", "block.wood.step", 0.7f)
                .egg(0x5E4431, 0x16100C);

        // "gnoll" is also named in the Command lists of orc and lion_mutant and in one of
        // lion_mutant's Summon suppliers. Renaming it here would therefore leave those strings
        // pointing at a different name.
        BeastSpecies.define("gnoll", c).size(1.0f, 2.4f)
                .visual(2.65f, 2.5f)
                .temper(BeastSpecies.Temper.HOSTILE).habitat(BeastSpecies.Habitat.UNDERGROUND).evolvedTitle("beast.tbatec.pack_leader")
                .stats(34, 7, 0.30).armor(6, 0, 0.10).xp(14)
                .group(2, 4)
                .chase(1.35)
                .ability(() -> new Abilities4.Pack(320, 16.0))
                .sounds("entity.witch.celebrate", "entity.wolf.hurt", "entity.wolf.death", "entity.wolf.step", 0.72f)
                .egg(0x837157, 0x211912);

        // Command lists "orc" itself along with "gnoll" after its two numeric arguments.
        // horde_caller's Command passes no names at all.
        BeastSpecies.define("orc", c).size(1.3f, 2.45f)
                .visual(2.84f, 1.5f)
                .temper(BeastSpecies.Temper.HOSTILE).habitat(BeastSpecies.Habitat.UNDERGROUND).knockback(1.2)
                .stats(46, 10, 0.25).armor(5, 1, 0.35).xp(16)
                .group(2, 3)
                .ability(() -> new Abilities4.Command(360, 16.0, "orc", "gnoll"))
                .ability(() -> new Abilities.Charge(220, 0.50, 16, 1.2f, false))
                .sounds("entity.piglin_brute.ambient", "entity.piglin_brute.hurt", "entity.piglin_brute.death", "entity.piglin_brute.step", 0.72f)
                .egg(0x546147, 0x5D5C44);

        // Each Summon gets a supplier that calls ModBeasts.type by name, so the entity type is
        // looked up only when the supplier runs, not while this chain is built. One Summon per
        // type gives orc and gnoll separate abilities with identical numbers.
        BeastSpecies.define("lion_mutant", s).size(2.6f, 2.9f)
                .visual(4.3f, 8.3f)
                .part(2.5f, 0.8f, 2.2f, 2.0f)
                .part(-1.6f, 0.4f, 2.2f, 2.2f)
                .part(-3.4f, 1.4f, 0.9f, 0.7f)
                .temper(BeastSpecies.Temper.HOSTILE).habitat(BeastSpecies.Habitat.UNDERGROUND).persistent().untamable()
                .step(1.5)
                .stats(520, 28, 0.32).armor(14, 6, 1.00).xp(180)
                .group(1, 1)
                .follow(40.0)
                .ability(() -> new Abilities4.Command(300, 32.0, "orc", "gnoll"))
                .ability(() -> new Abilities.Summon(500, () -> ModBeasts.type("orc"), 2, 6))
                .ability(() -> new Abilities.Summon(500, () -> ModBeasts.type("gnoll"), 2, 6))
                .ability(() -> new Abilities2.Slam(180, 4.5, 1.4f, false, 0.0f))
                .ability(() -> new Abilities.Pounce(90, 4.0, 9.0, 1.3))
                .ability(() -> new Abilities.Roar(260, 9.0, MobEffects.MOVEMENT_SLOWDOWN))
                .sounds("entity.ravager.ambient", "entity.ravager.hurt", "entity.ravager.death", "entity.ravager.step", 0.8f)
                .egg(0x585D65, 0x1A1C21);

        // Thorns is also on bladegrass_cat, with 0.25f there. Flip appears only here.
        BeastSpecies.define("thorned_growler", c).size(1.0f, 1.0f)
                .visual(1.12f, 2.37f)
                .part(0.8f, 0.15f, 0.6f, 0.6f)
                .part(-0.95f, 0.25f, 0.5f, 0.45f)
                .temper(BeastSpecies.Temper.HOSTILE).stats(30, 7, 0.36).armor(3, 0, 0.10).xp(12)
                .group(1, 2)
                .ability(() -> new Abilities4.Flip(60))
                .ability(() -> new Abilities4.Thorns(0.2f))
                .ability(() -> new Abilities.Pounce(70, 3.0, 7.0, 1.0))
                .sounds("entity.wolf.growl", "entity.wolf.hurt", "entity.wolf.death", "entity.wolf.step", 0.75f)
                .egg(0x616363, 0x848685);

        // Uses the seven-argument Swipe overload twice, with BeastAction.SWEEP and
        // BeastAction.RAKE and differing fifth flags; earlier chains use the five-argument form.
        // Its Stealth is the only one that passes false.
        BeastSpecies.define("venator", s).size(2.6f, 5.9f)
                .visual(5.9f, 9.0f)
                .part(-2.4f, 0.3f, 1.4f, 2.4f)
                .part(-4.3f, 0.1f, 1.0f, 1.3f)
                .part(2.2f, 4.7f, 1.4f, 1.2f)
                .temper(BeastSpecies.Temper.HOSTILE).persistent().step(1.5)
                .stats(460, 26, 0.30).armor(16, 6, 1.00).xp(140)
                .group(1, 1)
                .follow(40.0)
                .ability(() -> new Abilities.Stealth(false))
                .ability(Abilities.Stalk::new)
                .ability(() -> new Abilities4.Swipe(160, 3.6, 1.3f, false, true, 12, BeastAction.SWEEP))
                .ability(() -> new Abilities4.Swipe(100, 2.4, 1.1f, false, false, 9, BeastAction.RAKE))
                .ability(() -> new Abilities.Venom(MobEffects.WITHER, 60, 0, 0.3f))
                .ability(() -> new Abilities.Plating(0.6f))
                .ability(() -> new Abilities.Roar(320, 9.0, MobEffects.MOVEMENT_SLOWDOWN))
                .sounds("entity.ravager.ambient", "entity.ravager.hurt", "entity.ravager.death", "entity.ravager.step", 0.6f)
                .egg(0x2F3629, 0x857D5E);

        // Has the largest step() value (2.0) and the largest armor() values in the method. Its
        // Charge is the only one with true as the last argument. The seven-argument Swipe here
        // uses BeastAction.SMASH.
        BeastSpecies.define("metal_mammoth", s).size(2.6f, 7.0f)
                .visual(8.0f, 7.4f)
                .part(2.9f, 1.0f, 2.6f, 6.5f)
                .part(-2.3f, 1.0f, 3.4f, 5.2f)
                .category(MobCategory.CREATURE).temper(BeastSpecies.Temper.NEUTRAL).persistent().fireImmune()
                .step(2.0)
                .stats(540, 24, 0.24).armor(22, 10, 1.00).xp(160)
                .group(1, 1)
                .follow(40.0)
                .ability(() -> new Abilities4.Swipe(100, 3.2, 1.4f, false, false, 14, BeastAction.SMASH))
                .ability(() -> new Abilities2.Slam(220, 6.0, 1.2f, false, 0.0f))
                .ability(() -> new Abilities.Charge(260, 0.50, 20, 1.4f, true))
                .ability(() -> new Abilities.Plating(0.5f))
                .sounds("entity.ravager.ambient", "entity.iron_golem.hurt", "entity.iron_golem.death", "entity.iron_golem.step", 0.55f)
                .egg(0x444D55, 0x111418);

        // chase(1.5) is the largest chase value here. Like the other class-S chains, it pairs
        // group(1, 1) with follow(40.0), which horde_caller also uses.
        BeastSpecies.define("striped_fiend", s).size(1.4f, 3.6f)
                .visual(3.6f, 3.15f)
                .temper(BeastSpecies.Temper.HOSTILE).persistent().stats(400, 24, 0.42).armor(8, 2, 0.60).xp(140)
                .group(1, 1)
                .follow(40.0)
                .chase(1.5)
                .ability(() -> new Abilities3.ShadowStep(140, 12.0, 1.4f))
                .ability(Abilities.Stalk::new)
                .ability(() -> new Abilities.Pounce(70, 3.0, 10.0, 1.3))
                .ability(() -> new Abilities4.Swipe(90, 2.2, 1.0f, false, false, 7, BeastAction.RAKE))
                .sounds("entity.cat.hiss", "entity.ocelot.hurt", "entity.ocelot.death", "entity.wolf.step", 0.45f)
                .egg(0xBF6F24, 0x0E0B0D);

        // Command is given no trailing species names, unlike orc and lion_mutant. The Summon
        // supplier resolves "black_fanged_wolf" through ModBeasts.type only when it is called.
        BeastSpecies.define("horde_caller", a).size(1.8f, 4.6f)
                .visual(5.1f, 4.9f)
                .part(1.9f, 3.7f, 1.2f, 1.3f)
                .temper(BeastSpecies.Temper.HOSTILE).persistent().stats(220, 16, 0.36).armor(6, 2, 0.60).xp(70)
                .group(1, 1)
                .follow(40.0)
                .ability(() -> new Abilities4.Command(360, 24.0))
                .ability(() -> new Abilities.Summon(480, () -> ModBeasts.type("black_fanged_wolf"), 2, 4))
                .ability(() -> new Abilities.Ignite(3))
                .sounds("entity.wolf.growl", "entity.wolf.hurt", "entity.wolf.death", "entity.wolf.step", 0.45f)
                .egg(0x404044, 0x575253);

        // All fifteen registrations pass true as the third argument and false as the fifth. The
        // fourth argument is true exactly for the class B and C species and false for classes A
        // and S. The float falls as the class rises: 2.5 to 5.0 for B and C, 1.0 to 2.0 for A, and
        // 0.4 to 0.5 for S.
        GladesSpawner.add("thunder_wolf", 2.0f, true, false, false);
        GladesSpawner.add("grizzly_wolf", 4.0f, true, true, false);
        GladesSpawner.add("griffon", 2.0f, true, false, false);
        GladesSpawner.add("steelbeak", 5.0f, true, true, false);
        GladesSpawner.add("scarlet_harpy", 4.0f, true, true, false);
        GladesSpawner.add("stinger", 5.0f, true, true, false);
        GladesSpawner.add("charwood_glider", 1.5f, true, false, false);
        GladesSpawner.add("gnoll", 3.0f, true, true, false);
        GladesSpawner.add("orc", 2.5f, true, true, false);
        // At 0.4, this is the smallest float passed to GladesSpawner.add, one step below the other
        // class-S entries at 0.5.
        GladesSpawner.add("lion_mutant", 0.4f, true, false, false);
        GladesSpawner.add("thorned_growler", 4.0f, true, true, false);
        GladesSpawner.add("venator", 0.5f, true, false, false);
        GladesSpawner.add("metal_mammoth", 0.5f, true, false, false);
        GladesSpawner.add("striped_fiend", 0.5f, true, false, false);
        // horde_caller is class A, so it takes the A-group pattern of a false fourth argument with
        // a float between 1.0 and 2.0.
        GladesSpawner.add("horde_caller", 1.0f, true, false, false);
    }
}
