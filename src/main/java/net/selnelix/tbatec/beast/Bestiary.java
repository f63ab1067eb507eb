/*
 * Defines the mod's beast species once, by chaining builder calls on BeastSpecies.define for each
 * id and rank, then handing off to Bestiary19.define for the rest. Three small factories build the
 * filters those chains take: items and types match item stacks or entity types against a fixed
 * set, and beasts matches untamed ManaBeast instances by species id. A static flag guards init, so
 * callers may invoke it repeatedly and only the first call defines anything. Abilities are passed
 * as suppliers rather than instances, so each ability object is created only when its supplier is
 * invoked.
 */
package net.selnelix.tbatec.beast;

import java.util.Set;
import java.util.function.Predicate;

import net.selnelix.tbatec.beast.ability.Abilities;
import net.selnelix.tbatec.beast.ability.Abilities2;
import net.selnelix.tbatec.beast.ability.Abilities3;
import net.selnelix.tbatec.beast.ability.Abilities4;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/**
 * Final and never instantiated; the class holds no per-instance state. Only init is public, while
 * the filter factories are package-private, so code elsewhere in this package, such as Bestiary19,
 * can build the same kinds of filters.
 */
public final class Bestiary {

    /**
     * Private so that no instance can be created; every member is reached statically.
     */
    private Bestiary() {}

    /**
     * Starts false as a static default, is set by the first init call and is never cleared
     * anywhere in this class.
     */
    private static boolean initialised;

    /**
     * Builds a stack filter from an exact item list. The items are copied into an immutable set
     * once, when the factory runs, so each later test is one set lookup on the stack's item; count
     * and any other stack data play no part.
     */
    static Predicate<ItemStack> items(Item... items) {
        // Set.of rejects a repeated item with IllegalArgumentException and a null one with
        // NullPointerException, so listing the same item twice in a tame call makes init fail.
        // Called with no items, the set is empty and the filter rejects every stack.
        final Set<Item> known = Set.of(items);
        // Example: items(Items.WHEAT, Items.HAY_BLOCK) accepts a stack of 32 wheat and rejects a
        // stack of bread, since bread is neither listed item.
        return stack -> known.contains(stack.getItem());
    }

    /**
     * Builds an entity filter for this mod's beasts by species id. Only ManaBeast instances can
     * pass, because the pattern match fails for anything else before the id is read; that is why
     * callers join it with types(...) through Predicate.or to cover vanilla prey too.
     */
    static Predicate<LivingEntity> beasts(String... ids) {
        // Ids are plain strings matched with equals through the set, so a misspelled id raises no
        // error here and simply never matches. The Set.of rules also apply: a repeated id makes
        // init fail.
        final Set<String> curious = Set.of(ids);
        // Tamed beasts are never prey.
        return entity -> entity instanceof ManaBeast beast
                && curious.contains(beast.spec().id) && !beast.isTame();
    }

    /**
     * Builds an entity filter from exact entity types; the entity's type must be one of those
     * listed, with no tag matching. Example: types(EntityType.RABBIT, EntityType.CHICKEN) accepts
     * a chicken and rejects a fox.
     */
    static Predicate<LivingEntity> types(EntityType<?>... ordinary) {
        // Copied once into an immutable set; a repeated or null type among the arguments throws
        // while init runs.
        final Set<EntityType<?>> prey = Set.of(ordinary);
        // Unlike beasts, no tame check is made here, so a listed vanilla animal matches whether or
        // not it is tamed.
        return entity -> prey.contains(entity.getType());
    }

    /**
     * Defines every species in two steps: first those written below in this method, then
     * Bestiary19.define. The flag is raised before any definition runs, so if a define chain
     * throws, later calls return without retrying and the species after the failing one stay
     * undefined.
     */
    public static void init() {
        // Any call after the first returns here, so no id is passed to BeastSpecies.define a
        // second time by this method.
        if (initialised) {
            return;
        }
        // Set before the definitions rather than after them, which also stops a call to init made
        // from inside one of them from starting the list again.
        initialised = true;

        // Short local aliases for the BeastClass constants, used as the second argument of each
        // define call. A species' rank comes only from that argument, not from the banner comment
        // it sits under or from its place in the list.
        final BeastClass E = BeastClass.E;
        final BeastClass D = BeastClass.D;
        final BeastClass C = BeastClass.C;
        final BeastClass B = BeastClass.B;
        final BeastClass A = BeastClass.A;
        final BeastClass AA = BeastClass.AA;
        final BeastClass S = BeastClass.S;
        // The ASURA constant is aliased as AS; silver_panther, titan_bear and the other
        // definitions passed AS use it.
        final BeastClass AS = BeastClass.ASURA;

        // ===================================================== E
        BeastSpecies.define("forest_hound", E)
                .size(0.9F, 1.3F).visual(1.81F, 2.2F).category(MobCategory.CREATURE)
                .temper(BeastSpecies.Temper.NEUTRAL).stats(18, 4, 0.34)
                .xp(5).group(3, 5).chase(1.35)
                .tame(items(Items.SWEET_BERRIES, Items.GLOW_BERRIES), 0.33F)
                .prey(types(EntityType.RABBIT, EntityType.CHICKEN))
                .ability(() -> new Abilities.Pounce(80, 3.0, 7.0, 1.0))
                .sounds("entity.wolf.ambient", "entity.wolf.hurt", "entity.wolf.death",
                        "entity.wolf.step", 1.2F)
                .egg(0x8C5D35, 0xD8C8A8);

        // The Spit supplier wraps its result with as(BeastAction.THROW), so the object this
        // supplier yields is whatever that call returns, not the bare Spit. Charge's final flag is
        // false here, as it is for ebon_scourge and maerin_bear.
        BeastSpecies.define("snarler", E)
                .size(1.0F, 1.3F).visual(1.41F, 1.72F).part(0.70F, 0.4F, 0.7F, 0.75F)
                .temper(BeastSpecies.Temper.HOSTILE).nocturnal()
                .stats(22, 4, 0.28).armor(2, 0, 0.1).xp(6).group(2, 4)
                .ability(() -> new Abilities.Charge(140, 0.5, 18, 1.0F, false))
                .ability(() -> new Abilities4.Spit(160, 14.0, 0.7F,
                        MobEffects.MOVEMENT_SLOWDOWN, 40, 0, 0xCFEFFF,
                        false, 14).as(BeastAction.THROW))
                .sounds("entity.hoglin.ambient", "entity.hoglin.hurt", "entity.hoglin.death",
                        "entity.hoglin.step", 1.25F)
                .egg(0x6E6E6E, 0xC23B2E);

        // This id is listed as prey by nightmare_fox, thunder_hawk and spear_beak, so renaming it
        // means changing those beasts(...) calls too, or they silently stop matching.
        BeastSpecies.define("cave_rat", E)
                .size(0.95F, 0.73F).visual(0.66F, 2.42F).temper(BeastSpecies.Temper.HOSTILE)
                .habitat(BeastSpecies.Habitat.UNDERGROUND)
                .stats(12, 3, 0.33).xp(4).group(3, 6)
                .ability(() -> new Abilities.Pounce(60, 2.0, 6.0, 0.9))
                .sounds("entity.silverfish.ambient", "entity.silverfish.hurt",
                        "entity.silverfish.death", "entity.silverfish.step", 0.55F)
                .egg(0x2F2B2E, 0xE0262E);

        // Tamed with an exact item list, wheat or hay bales. black_fanged_wolf lists this id as
        // prey, but beasts(...) skips tamed instances, so a tamed moon_ox never passes that
        // filter.
        BeastSpecies.define("moon_ox", E)
                .size(1.9F, 1.86F).visual(1.71F, 2.38F).temper(BeastSpecies.Temper.PASSIVE)
                .stats(34, 0, 0.22).xp(4).group(2, 4)
                .tame(items(Items.WHEAT, Items.HAY_BLOCK), 0.40F)
                .mount(0.95F, 0.92F).chest()
                .sounds("entity.cow.ambient", "entity.cow.hurt", "entity.cow.death",
                        "entity.cow.step", 0.75F)
                .egg(0xC9D3E6, 0x5C6E9E);

        // ===================================================== D
        BeastSpecies.define("skitter", D)
                .size(1.69F, 1.23F).visual(1.39F, 4.74F)
                .part(-1.91F, 0.5F, 1.38F, 0.45F)
                .part(-0.53F, 0.0F, 1.79F, 1.22F)
                .part(0.85F, 0.0F, 1.79F, 1.22F)
                .category(MobCategory.CREATURE)
                .temper(BeastSpecies.Temper.NEUTRAL).stats(40, 5, 0.30)
                .step(1.5)
                .xp(8).group(1, 3).tame(stack -> stack.is(ItemTags.MEAT), 0.30F)
                .mount(1.35F, 0.95F)
                .sounds("entity.armadillo.ambient", "entity.armadillo.hurt",
                        "entity.armadillo.death", "entity.armadillo.step", 0.6F)
                .egg(0xC4A256, 0x7E5626);

        // AshRise is passed as a constructor reference, so its no-argument constructor runs each
        // time the supplier is invoked; the other two abilities use lambdas to pass fixed
        // arguments. nightmare_fox lists this id as prey.
        BeastSpecies.define("batrunner", D)
                .size(0.80F, 1.0F).visual(1.42F, 1.84F)
                .temper(BeastSpecies.Temper.HOSTILE).nocturnal()
                .stats(14, 4, 0.36).xp(8).group(3, 6)
                .ability(() -> new Abilities.Pounce(50, 2.0, 7.0, 1.0))
                .ability(Abilities4.AshRise::new)
                .ability(() -> new Abilities3.Hunker(400, 50))
                .sounds("entity.bat.ambient", "entity.bat.hurt", "entity.bat.death",
                        "entity.skeleton.step", 0.55F)
                .egg(0x5A514E, 0xD67A30);

        // ===================================================== C
        BeastSpecies.define("nightmare_fox", C)
                .size(1.04F, 1.04F).visual(1.09F, 2.67F)
                .temper(BeastSpecies.Temper.HOSTILE).nocturnal()
                .stats(30, 9, 0.4).xp(12).coreBond()
                .prey(beasts("forest_hound", "cave_rat", "batrunner")
                        .or(types(EntityType.RABBIT, EntityType.CHICKEN, EntityType.FOX)))
                .ability(() -> new Abilities.Pounce(60, 2.0, 8.0, 1.2))
                .ability(() -> new Abilities.Venom(MobEffects.WEAKNESS, 100, 0, 0.5F))
                .sounds("entity.fox.ambient", "entity.fox.hurt", "entity.fox.death",
                        "entity.wolf.step", 0.65F)
                .egg(0x2A1E3A, 0xA23CC8);

        // Prey is the union of two filters joined with or: an untamed forest_hound or cave_rat, or
        // any rabbit or chicken. Example: a tamed forest_hound fails the first filter and, being
        // no rabbit or chicken, fails the second, so it is not prey.
        BeastSpecies.define("thunder_hawk", C)
                .size(1.20F, 1.55F).visual(1.73F, 2.29F)
                .temper(BeastSpecies.Temper.NEUTRAL).fly(0.75)
                .habitat(BeastSpecies.Habitat.CANOPY)
                .stats(28, 6, 0.30).armor(2, 0, 0.0).xp(12).coreBond()
                .prey(beasts("forest_hound", "cave_rat")
                        .or(types(EntityType.RABBIT, EntityType.CHICKEN)))
                .ability(() -> new Abilities.Lightning(300))
                .ability(() -> new Abilities.Grab(160, 1.0F))
                .sounds("entity.parrot.ambient", "entity.parrot.hurt", "entity.parrot.death",
                        "entity.parrot.step", 0.55F)
                .egg(0x34405E, 0xF2E15A);

        // The BreathAttack passes null as its second Breath argument, as every BreathAttack in
        // this method does except hades_serpent's, which passes a second Breath value there.
        BeastSpecies.define("blight_hob", C)
                .size(0.80F, 1.45F).visual(1.30F, 1.00F)
                .temper(BeastSpecies.Temper.HOSTILE)
                .stats(32, 5, 0.30).xp(14).group(1, 1)
                .ability(Abilities.Disguise::new)
                .ability(() -> new Abilities.BreathAttack(120, Abilities.Breath.POISON,
                        null, 6, 40, 1.0F))
                .sounds("entity.witch.ambient", "entity.witch.hurt", "entity.witch.death",
                        "entity.zombie.step", 0.7F)
                .egg(0x55613A, 0x9BD13F);

        // ===================================================== B
        BeastSpecies.define("sonic_hawk", B)
                .size(1.0F, 1.3F).visual(1.36F, 1.89F)
                .temper(BeastSpecies.Temper.HOSTILE).fly(1.05)
                .stats(40, 8, 0.30).xp(20).group(1, 2)
                .ability(() -> new Abilities.SonicDive(140))
                .sounds("entity.phantom.ambient", "entity.phantom.hurt",
                        "entity.phantom.death", "entity.parrot.step", 1.5F)
                .egg(0x8FB8C9, 0xEDEDED);

        // Summon receives an inner supplier that looks up an entity type by id through
        // ModBeasts.type; the lookup runs only when something calls that inner supplier. The
        // string must equal the id given to define for snarler.
        BeastSpecies.define("widow_queen", B)
                .size(1.8F, 2.8F).visual(2.9F, 2.6F)
                .temper(BeastSpecies.Temper.HOSTILE).fly(0.55)
                .stats(90, 9, 0.28).armor(6, 0, 0.3).xp(24).group(1, 1)
                .ability(() -> new Abilities.Venom(MobEffects.POISON, 140, 1, 0.8F))
                .ability(() -> new Abilities.Summon(300,
                        () -> ModBeasts.type("snarler"), 3, 6))
                .ability(Abilities.Devour::new)
                .sounds("entity.hoglin.ambient", "entity.ravager.hurt",
                        "entity.ravager.death", "entity.hoglin.step", 0.7F)
                .egg(0x625C64, 0x9CF04A);

        // Prey joins the tamable moon_ox and skitter with vanilla sheep and goats. Because
        // beasts(...) checks isTame, a tamed moon_ox or skitter is excluded while an untamed one
        // matches; a sheep matches whether tamed or not. Stalk and RockEater are built by
        // constructor reference with no arguments.
        BeastSpecies.define("black_fanged_wolf", B)
                .size(1.38F, 1.41F).visual(1.26F, 2.39F).temper(BeastSpecies.Temper.HOSTILE)
                .fireImmune()
                .stats(46, 8, 0.36).armor(4, 0, 0.2).xp(20).group(2, 4).coreBond()
                .prey(beasts("moon_ox", "skitter").or(types(EntityType.SHEEP, EntityType.GOAT)))
                .ability(Abilities.Stalk::new)
                .ability(() -> new Abilities.Pounce(70, 3.0, 8.0, 1.2))
                .ability(Abilities.RockEater::new)
                .sounds("entity.wolf.growl", "entity.wolf.hurt", "entity.wolf.death",
                        "entity.wolf.step", 0.7F)
                .egg(0x1C1C20, 0xD9D2C0);

        // The tame filter matches the raw chicken and raw rabbit items exactly, so cooked
        // variants, being other items, fail it. Ignite is shared with lava_salamander, the only
        // other definition here that uses it.
        BeastSpecies.define("flare_hawk", B)
                .size(2.75F, 2.95F).visual(3.71F, 4.22F)
                .temper(BeastSpecies.Temper.NEUTRAL).fly(0.85).fireImmune()
                .stats(60, 9, 0.30).xp(22)
                .tame(items(Items.CHICKEN, Items.RABBIT), 0.25F)
                .mount(1.0F, 0.76F)
                .ability(() -> new Abilities.Ignite(4))
                .ability(() -> new Abilities.BreathAttack(160, Abilities.Breath.FIRE,
                        null, 7, 30, 1.0F))
                .sounds("entity.phantom.ambient", "entity.phantom.hurt",
                        "entity.phantom.death", "entity.parrot.step", 0.8F)
                .egg(0xB3261E, 0xF2A23A);

        // The tame filter is a tag test rather than items(...), so any item in ItemTags.FISHES
        // passes, including items that data packs add to that tag.
        BeastSpecies.define("bladewing", B)
                .size(2.0F, 1.9F).visual(2.16F, 3.1F).temper(BeastSpecies.Temper.NEUTRAL)
                .fly(0.95)
                .stats(64, 8, 0.30).armor(6, 0, 0.3).xp(22)
                .tame(stack -> stack.is(ItemTags.FISHES), 0.30F)
                .mount(1.2F, 0.75F)
                .ability(() -> new Abilities.Plating(0.5F))
                .sounds("entity.phantom.ambient", "entity.phantom.hurt",
                        "entity.phantom.death", "entity.parrot.step", 0.6F)
                .egg(0x5E6670, 0xB8B09A);

        // ===================================================== A
        BeastSpecies.define("silver_coat_bear", A)
                .size(2.6F, 2.69F).visual(2.5F, 3.6F).category(MobCategory.CREATURE)
                .temper(BeastSpecies.Temper.NEUTRAL)
                .stats(120, 14, 0.30).armor(6, 2, 0.5).xp(35).group(1, 3)
                .babiesOnly(0.3F)
                .tame(items(Items.SALMON, Items.COD, Items.SWEET_BERRIES,
                        Items.HONEY_BOTTLE), 0.30F)
                .mount(1.05F, 0.92F)
                .ability(() -> new Abilities.Roar(200, 6, MobEffects.WEAKNESS))
                .sounds("entity.polar_bear.ambient", "entity.polar_bear.hurt",
                        "entity.polar_bear.death", "entity.polar_bear.step", 0.8F)
                .egg(0xBFC4CC, 0x6E7480);

        // Each ability lambda here constructs a new object every time it runs, so no ability
        // instance is shared through this definition; the same holds for every lambda and
        // constructor reference passed to ability in this method.
        BeastSpecies.define("world_lion", A)
                .size(2.6F, 3.0F).visual(3.41F, 7.0F)
                .part(2.75F, 0.0F, 2.4F, 3.3F)
                .part(-1.2F, 0.0F, 1.6F, 2.6F)
                .category(MobCategory.CREATURE).temper(BeastSpecies.Temper.NEUTRAL)
                .stats(110, 13, 0.33).armor(4, 0, 0.4).xp(35).group(1, 3)
                .babiesOnly(0.35F)
                .tame(items(Items.BEEF, Items.MUTTON, Items.PORKCHOP), 0.30F)
                .mount(1.3F, 0.87F)
                .ability(() -> new Abilities.Roar(220, 7, MobEffects.MOVEMENT_SLOWDOWN))
                .ability(() -> new Abilities.Pounce(90, 3.0, 9.0, 1.2))
                .ability(() -> new Abilities.WorldHowl(260, 16, 1.6F))
                .sounds("entity.ravager.ambient", "entity.ravager.hurt",
                        "entity.ravager.death", "entity.polar_bear.step", 1.25F)
                .egg(0xC89A4A, 0x6B3E1E);

        // Motion is set explicitly to CLIMBER; shadow_stalker is the only other definition here
        // that does so, while species that never call motion take whatever default BeastSpecies
        // supplies.
        BeastSpecies.define("giant_spider", A)
                .size(2.13F, 1.55F).visual(1.40F, 2.67F).temper(BeastSpecies.Temper.HOSTILE)
                .motion(BeastSpecies.Motion.CLIMBER)
                .stats(100, 12, 0.32).armor(6, 0, 0.4).xp(35)
                .ability(() -> new Abilities.WebShot(160))
                .ability(() -> new Abilities.Venom(MobEffects.POISON, 160, 1, 0.6F))
                .sounds("entity.spider.ambient", "entity.spider.hurt", "entity.spider.death",
                        "entity.spider.step", 0.45F)
                .egg(0x2C2622, 0xA9A9B0);

        // Calls coreBond and mount but no tame, so unlike flare_hawk and bladewing, nothing in
        // this chain supplies a taming filter.
        BeastSpecies.define("wyvern", A)
                .size(2.6F, 2.85F).visual(4.13F, 8.88F)
                .part(-3.59F, 1.38F, 2.3F, 0.91F)
                .part(-1.29F, 0.0F, 2.3F, 2.21F)
                .part(1.01F, 0.0F, 2.3F, 3.4F)
                .part(3.31F, 2.58F, 2.3F, 1.55F)
                .temper(BeastSpecies.Temper.HOSTILE).fly(0.8)
                .stats(120, 12, 0.30).armor(8, 2, 0.4).xp(38).coreBond()
                .mount(1.15F, 0.8F)
                .ability(() -> new Abilities.BreathAttack(180, Abilities.Breath.EMERALD,
                        null, 9, 40, 1.2F))
                .sounds("entity.phantom.ambient", "entity.ravager.hurt",
                        "entity.ravager.death", "entity.parrot.step", 0.45F)
                .egg(0x3F5A3A, 0xC8A040);

        // Roar is given null instead of an effect; every other Roar in this method passes a
        // MobEffects value. emperor_scourge summons this id by string, so the two must stay in
        // step.
        BeastSpecies.define("ebon_scourge", A)
                .size(1.8F, 1.9F).visual(1.96F, 3.57F)
                .part(1.6F, 0.0F, 1.8F, 1.8F)
                .temper(BeastSpecies.Temper.HOSTILE).blind()
                .habitat(BeastSpecies.Habitat.UNDERGROUND)
                .stats(130, 15, 0.30).armor(8, 2, 0.5).xp(38).group(1, 2)
                .ability(() -> new Abilities.Charge(160, 0.6, 20, 1.2F, false))
                .ability(() -> new Abilities.Roar(260, 6, null))
                .sounds("entity.warden.ambient", "entity.warden.hurt",
                        "entity.warden.death", "entity.warden.step", 1.3F)
                .egg(0x111114, 0xE3C25A);

        // Shaped by body(...) instead of part(...); none of the definitions here that call body
        // also call part. Burrow's final flag is false, where titanic_bloodworm and glades_ravager
        // pass true.
        BeastSpecies.define("giant_red_worm", A)
                .size(2.6F, 2.75F).visual(2.42F, 22.49F).body(11, 1.76F, 2.02F)
                .temper(BeastSpecies.Temper.HOSTILE).motion(BeastSpecies.Motion.BURROWER)
                .blind().habitat(BeastSpecies.Habitat.UNDERGROUND)
                .stats(110, 12, 0.25).armor(6, 0, 0.6).xp(36)
                .ability(() -> new Abilities.Burrow(140, 28, 1.2F, false))
                .ability(() -> new Abilities.BreathAttack(200, Abilities.Breath.POISON,
                        null, 7, 40, 1.0F))
                .sounds("entity.silverfish.ambient", "entity.silverfish.hurt",
                        "entity.silverfish.death", "entity.silverfish.step", 0.4F)
                .egg(0x9E2A2A, 0xD98C6A);

        // The same chain shape as giant_red_worm, with a corrupted call added, Burrow's final flag
        // set to true and LifeDrain in place of a breath attack.
        BeastSpecies.define("titanic_bloodworm", A)
                .size(2.6F, 2.8F).visual(2.5F, 28.31F).body(15, 1.69F, 2.08F)
                .temper(BeastSpecies.Temper.HOSTILE).motion(BeastSpecies.Motion.BURROWER)
                .blind().habitat(BeastSpecies.Habitat.UNDERGROUND)
                .corrupted(0.25F)
                .stats(160, 14, 0.24).armor(8, 2, 0.8).xp(40)
                .ability(() -> new Abilities.Burrow(120, 32, 1.4F, true))
                .ability(() -> new Abilities.LifeDrain(0.5F))
                .sounds("entity.silverfish.ambient", "entity.ravager.hurt",
                        "entity.ravager.death", "entity.silverfish.step", 0.3F)
                .egg(0x5A1418, 0xB8455A);

        // ===================================================== AA
        BeastSpecies.define("hades_serpent", AA)
                .size(2.6F, 2.35F).visual(1.2F, 30.89F).body(19, 1.44F, 1.00F)
                .temper(BeastSpecies.Temper.HOSTILE).fireImmune().corrupted(0.06F)
                .stats(260, 18, 0.30).armor(10, 4, 0.8).xp(60)
                .follow(48)
                .ability(() -> new Abilities.BreathAttack(
                        160, Abilities.Breath.BLUE_FIRE, Abilities.Breath.BLACK_FIRE,
                        10, 50, 1.4F))
                .ability(() -> new Abilities.Plating(0.6F))
                .sounds("entity.cat.hiss", "entity.ravager.hurt",
                        "entity.ravager.death", "entity.sniffer.step", 0.4F)
                .egg(0x6E7072, 0x3FA9F5);

        // Stealth uses its no-argument constructor; ghost_bear is the only definition in this
        // method that passes true to Stealth.
        BeastSpecies.define("shadow_panther", AA)
                .size(1.74F, 1.61F).visual(1.39F, 4.32F)
                .temper(BeastSpecies.Temper.HOSTILE)
                .stats(180, 16, 0.45).armor(4, 0, 0.3).xp(60)
                .follow(40).coreBond()
                .mount(1.35F, 0.85F)
                .ability(Abilities.Stealth::new)
                .ability(() -> new Abilities.Pounce(60, 3.0, 10.0, 1.4))
                .sounds("entity.cat.hiss", "entity.ocelot.hurt", "entity.ocelot.death",
                        "entity.wolf.step", 0.5F)
                .egg(0x0E0E14, 0x6A3FA0);

        // =================================================== S
        BeastSpecies.define("elderwood_guardian", S)
                .size(2.6F, 4.5F).visual(17.55F, 15.36F)
                .part(-6.43F, 3.58F, 3.07F, 1.86F)
                .part(-3.36F, 0.0F, 5.3F, 6.95F)
                .part(-0.28F, 0.0F, 6.0F, 17.55F)
                .part(2.79F, 0.0F, 6.0F, 17.55F)
                .part(5.86F, 9.35F, 6.0F, 3.21F)
                .step(2.46F)
                .temper(BeastSpecies.Temper.HOSTILE).persistent().stats(420, 22, 0.32)
                .armor(14, 6, 1.0).xp(120).follow(48)
                .ability(() -> new Abilities.RootSnare(140, false))
                .ability(() -> new Abilities.Charge(200, 0.7, 24, 1.5F, true))
                .ability(() -> new Abilities.Regrowth(4.0F, state -> state.is(BlockTags.DIRT)
                        || state.is(BlockTags.LEAVES) || state.is(Blocks.MOSS_BLOCK)))
                .sounds("entity.ravager.ambient", "block.wood.break", "entity.ravager.death",
                        "block.grass.step", 0.55F)
                .egg(0x4A3A22, 0x5FD45A);

        // Neutral and rideable through mount, yet no tame call appears in the chain; Cocoon is
        // built by constructor reference next to a fire BreathAttack.
        BeastSpecies.define("phoenix_wyrm", S)
                .size(2.60F, 3.36F).visual(4.92F, 17.34F)
                .part(-7.35F, 1.54F, 2.50F, 0.87F)
                .part(-4.85F, 0.67F, 2.50F, 1.36F)
                .part(-2.35F, 0.61F, 2.50F, 1.97F)
                .part(2.65F, 1.16F, 2.50F, 3.84F)
                .part(5.15F, 3.55F, 2.50F, 1.18F)
                .temper(BeastSpecies.Temper.NEUTRAL).fly(0.90).fireImmune()
                .stats(300, 10, 0.30).armor(6, 2, 0.5).xp(120).follow(40).coreBond()
                .mount(1.25F, 0.60F)
                .ability(Abilities.Cocoon::new)
                .ability(() -> new Abilities.BreathAttack(240, Abilities.Breath.FIRE,
                        null, 6, 24, 0.5F))
                .sounds("entity.allay.ambient_without_item", "entity.phantom.hurt",
                        "entity.phantom.death", "entity.parrot.step", 0.6F)
                .egg(0xF2A0C0, 0xFFD27A);

        // The predicate compares enum ordinals, so "above" means constants declared after S in
        // BeastClass, and reordering that enum changes what this species hunts. Unlike
        // beasts(...), it has no isTame check, and it tests spec() for null before reading the id.
        // Example: a midnight_grizzly, defined with rank S, passes every test, while another
        // glades_ravager fails only the id test.
        BeastSpecies.define("glades_ravager", S)
                .size(2.2F, 1.4F).visual(1.46F, 15.72F).body(15, 0.87F, 1.22F)
                .temper(BeastSpecies.Temper.HOSTILE).motion(BeastSpecies.Motion.BURROWER)
                .blind().habitat(BeastSpecies.Habitat.UNDERGROUND).persistent()
                .stats(420, 24, 0.34).armor(16, 6, 1.0).xp(140).follow(48)
                // Hunts beasts of rank S and above, but never its own kind.
                .prey(entity -> entity instanceof ManaBeast beast
                        && beast.rank().ordinal() >= BeastClass.S.ordinal()
                        && beast.spec() != null
                        && !beast.spec().id.equals("glades_ravager"))
                .ability(() -> new Abilities.Burrow(80, 40, 1.6F, true))
                .ability(() -> new Abilities.Venom(MobEffects.POISON, 200, 2, 0.8F))
                .sounds("entity.silverfish.ambient", "entity.spider.hurt",
                        "entity.ravager.death", "entity.spider.step", 0.3F)
                .egg(0x5B4A3A, 0xE0C14A);

        // Charge and RootSnare both get true as their last argument, while elderwood_guardian and
        // wood_wight pass false to RootSnare; what that flag changes is decided inside those
        // classes.
        BeastSpecies.define("iron_hydrax", S)
                .size(3.0F, 3.3F).visual(3.4F, 6.2F)
                .part(2.7F, 0.7F, 2.0F, 2.1F)
                .part(-1.8F, 0.0F, 2.6F, 2.9F)
                .step(1.5)
                .temper(BeastSpecies.Temper.HOSTILE).persistent()
                .stats(450, 20, 0.26).armor(20, 8, 1.0).xp(140).follow(40)
                .ability(() -> new Abilities.Charge(160, 0.6, 22, 1.6F, true))
                .ability(() -> new Abilities.Plating(0.25F))
                .ability(() -> new Abilities.RootSnare(180, true))
                .sounds("entity.ravager.ambient", "entity.iron_golem.hurt",
                        "entity.iron_golem.death", "entity.iron_golem.step", 0.7F)
                .egg(0x5C6066, 0xB9C2CC);

        // Defined with rank S, so glades_ravager's prey predicate matches it, tamed or not.
        // NightPower is built by constructor reference.
        BeastSpecies.define("midnight_grizzly", S)
                .size(2.6F, 3.7F).visual(3.9F, 5.5F)
                .part(-0.9F, 0.0F, 2.4F, 3.1F)
                .part(2.1F, 0.0F, 2.6F, 3.5F)
                .temper(BeastSpecies.Temper.HOSTILE).persistent()
                .stats(380, 26, 0.30).armor(14, 6, 0.9).xp(130).follow(40)
                .ability(Abilities.NightPower::new)
                .ability(() -> new Abilities.Roar(180, 8, MobEffects.WEAKNESS))
                .sounds("entity.polar_bear.warning", "entity.polar_bear.hurt",
                        "entity.polar_bear.death", "entity.polar_bear.step", 0.5F)
                .egg(0x141626, 0x4A5AA8);

        // Summon looks up ebon_scourge by id through ModBeasts.type only when its inner supplier
        // is called; that id is defined earlier in this method at rank A.
        BeastSpecies.define("emperor_scourge", S)
                .size(2.6F, 4.5F).visual(4.84F, 8.91F)
                .part(-1.73F, 0.0F, 2.6F, 3.53F)
                .part(3.47F, 0.0F, 2.6F, 4.36F)
                .part(6.07F, 1.19F, 2.6F, 2.1F)
                .temper(BeastSpecies.Temper.HOSTILE).blind()
                .habitat(BeastSpecies.Habitat.UNDERGROUND).persistent()
                .stats(480, 26, 0.30).armor(14, 6, 1.0).xp(150).follow(48)
                .ability(() -> new Abilities.Summon(400,
                        () -> ModBeasts.type("ebon_scourge"), 1, 3))
                .ability(() -> new Abilities.Roar(200, 9, MobEffects.MOVEMENT_SLOWDOWN))
                .ability(() -> new Abilities.Charge(220, 0.65, 24, 1.6F, true))
                .sounds("entity.warden.ambient", "entity.warden.hurt",
                        "entity.warden.death", "entity.warden.step", 0.8F)
                .egg(0x09090C, 0xE3A22A);

        // Defined with rank C although it appears after the S block, since position in this method
        // does not affect rank. Prey joins untamed cave_rat or forest_hound with rabbits, chickens
        // and salmon, so a salmon matches through types(...) though it is no ManaBeast.
        BeastSpecies.define("spear_beak", C)
                .size(0.80F, 1.70F).visual(1.72F, 1.51F).temper(BeastSpecies.Temper.HOSTILE)
                .fly(0.95).stats(24, 6, 0.30).xp(12).group(3, 5)
                .tame(stack -> stack.is(ItemTags.FISHES), 0.25F)
                .prey(beasts("cave_rat", "forest_hound")
                        .or(types(EntityType.RABBIT, EntityType.CHICKEN, EntityType.SALMON)))
                .ability(() -> new Abilities2.PackDive(90))
                .ability(() -> new Abilities4.Spit(160, 16.0, 0.8F,
                        MobEffects.WITHER, 80, 0, 0x3A1E4A, false, 8))
                .sounds("entity.parrot.ambient", "entity.parrot.hurt", "entity.parrot.death",
                        "entity.parrot.step", 0.9F)
                .egg(0xE8E6E0, 0x1A1A1E);

        // IronBite is built by constructor reference; myriad_crab uses the same class, so a change
        // to IronBite affects both.
        BeastSpecies.define("iron_bite_bear", B)
                .size(1.92F, 1.92F).visual(2.22F, 3.12F).category(MobCategory.CREATURE)
                .temper(BeastSpecies.Temper.NEUTRAL).stats(70, 10, 0.30).armor(8, 1, 0.4)
                .xp(22).group(1, 2).babiesOnly(0.30F)
                .tame(items(Items.SWEET_BERRIES, Items.HONEY_BOTTLE, Items.SALMON), 0.30F)
                .mount(1.10F, 0.90F)
                .ability(Abilities2.IronBite::new)
                .ability(() -> new Abilities.Charge(180, 0.5, 14, 1.1F, true))
                .sounds("entity.polar_bear.ambient", "entity.polar_bear.hurt", "entity.polar_bear.death",
                        "entity.polar_bear.step", 0.75F)
                .egg(0x302A25, 0x8C949C);

        // Slam gets true and 0.0F as its last two arguments; the other Slam users, titan_bear,
        // guardian_bear and mountain_golem, pass false and a nonzero float.
        BeastSpecies.define("frost_claw_bear", A)
                .size(2.00F, 2.00F).visual(2.55F, 3.55F).category(MobCategory.CREATURE)
                .temper(BeastSpecies.Temper.NEUTRAL).stats(140, 14, 0.30).armor(6, 2, 0.5)
                .xp(35).group(1, 2).babiesOnly(0.30F)
                .tame(items(Items.SALMON, Items.COD, Items.SWEET_BERRIES), 0.30F)
                .mount(1.15F, 0.92F)
                .ability(() -> new Abilities2.Slam(200, 5.5, 1.2F, true, 0.0F))
                .ability(() -> new Abilities2.Frostbite(60))
                .ability(() -> new Abilities.Roar(260, 6, MobEffects.MOVEMENT_SLOWDOWN))
                .sounds("entity.polar_bear.warning", "entity.polar_bear.hurt", "entity.polar_bear.death",
                        "entity.polar_bear.step", 0.70F)
                .egg(0xDDE6F0, 0x6AB0DC);

        // Fire-immune and underground, with three abilities from two classes; Ignite is shared
        // only with flare_hawk in this method.
        BeastSpecies.define("lava_salamander", B)
                .size(1.20F, 0.80F).visual(0.85F, 2.80F)
                .temper(BeastSpecies.Temper.HOSTILE).fireImmune()
                .habitat(BeastSpecies.Habitat.UNDERGROUND)
                .stats(60, 9, 0.28).armor(6, 0, 0.3).xp(22).group(1, 2)
                .ability(() -> new Abilities2.LavaLurk(100))
                .ability(() -> new Abilities2.MagmaSpit(90))
                .ability(() -> new Abilities.Ignite(3))
                .sounds("entity.strider.ambient", "entity.strider.hurt", "entity.strider.death",
                        "entity.strider.step", 0.60F)
                .egg(0x241A18, 0xFF8A1C);

        // Five abilities, more than any other definition in this method; Stealth and Stalk go by
        // constructor reference, the other three by lambdas with fixed arguments.
        BeastSpecies.define("shadow_stalker", AA)
                .size(1.10F, 1.50F).visual(1.85F, 3.10F).temper(BeastSpecies.Temper.HOSTILE)
                .motion(BeastSpecies.Motion.CLIMBER).habitat(BeastSpecies.Habitat.UNDERGROUND)
                .stats(200, 17, 0.40).armor(6, 0, 0.3).xp(60).follow(40)
                .ability(Abilities.Stealth::new)
                .ability(Abilities.Stalk::new)
                .ability(() -> new Abilities2.AmbushLeap(120))
                .ability(() -> new Abilities.LifeDrain(0.4F))
                .ability(() -> new Abilities.Venom(MobEffects.WITHER, 80, 1, 0.5F))
                .sounds("entity.cat.hiss", "entity.enderman.hurt", "entity.enderman.death",
                        "entity.spider.step", 0.45F)
                .egg(0x0B0810, 0xC85AFF);

        // First of the ASURA definitions; most of them carry an AetherStrike whose float argument
        // lies between 0.25F and 0.35F. Intuition is shared with raptor_squirrel.
        BeastSpecies.define("silver_panther", AS)
                .size(1.30F, 1.30F).visual(1.55F, 3.40F).temper(BeastSpecies.Temper.HOSTILE)
                .persistent().stats(900, 30, 0.40).armor(10, 4, 0.6).xp(220).follow(48)
                .ability(() -> new Abilities2.Intuition(0.45F, 0.70F, 2.8))
                .ability(Abilities.Stalk::new)
                .ability(() -> new Abilities.Pounce(60, 3.0, 12.0, 1.5))
                .ability(() -> new Abilities2.AetherStrike(0.35F))
                .sounds("entity.cat.hiss", "entity.ocelot.hurt", "entity.ocelot.death",
                        "entity.wolf.step", 0.45F)
                .egg(0x666A74, 0xDCE0E8);

        // Neutral, yet no tame call appears; guardian_bear is the only ASURA definition in this
        // method that passes a tame filter.
        BeastSpecies.define("titan_bear", AS)
                .size(2.60F, 3.20F).visual(3.25F, 4.82F)
                .part(-1.40F, 0.0F, 2.4F, 2.80F)
                .part(1.30F, 0.0F, 2.4F, 3.20F)
                .step(1.1).category(MobCategory.CREATURE).temper(BeastSpecies.Temper.NEUTRAL)
                .persistent().stats(1600, 40, 0.28).armor(20, 8, 1.0).xp(320).follow(48)
                .ability(() -> new Abilities2.Slam(220, 8.0, 1.5F, false, 0.4F))
                .ability(() -> new Abilities.Roar(300, 9, MobEffects.WEAKNESS))
                .ability(() -> new Abilities2.AetherStrike(0.35F))
                .sounds("entity.polar_bear.warning", "entity.ravager.hurt", "entity.ravager.death",
                        "entity.ravager.step", 0.45F)
                .egg(0x4A3828, 0xC896FF);

        // The only ASURA definition here without AetherStrike; it is PASSIVE and gets ManaSense
        // and Intuition instead.
        BeastSpecies.define("raptor_squirrel", AS)
                .size(0.60F, 0.70F).visual(0.80F, 1.30F).temper(BeastSpecies.Temper.PASSIVE)
                .stats(60, 4, 0.55).armor(0, 0, 0.0).xp(40).group(2, 4).follow(24)
                .ability(() -> new Abilities2.ManaSense(32.0, true))
                .ability(() -> new Abilities2.Intuition(0.45F, 0.25F, 2.0))
                .sounds("entity.fox.ambient", "entity.fox.hurt", "entity.fox.death",
                        "entity.rabbit.jump", 1.5F)
                .egg(0x925A30, 0xC896FF);

        // The only chain in this method that calls untamable.
        BeastSpecies.define("demon_leech", AS)
                .size(0.50F, 0.35F).visual(0.37F, 1.29F)
                .part(0.45F, 0.0F, 0.35F, 0.30F)
                .part(-0.45F, 0.0F, 0.40F, 0.25F)
                .temper(BeastSpecies.Temper.HOSTILE).untamable()
                .stats(200, 12, 0.32).armor(4, 0, 0.2).xp(160).group(1, 1).follow(32)
                .ability(Abilities2.Possess::new)
                .ability(() -> new Abilities2.AetherStrike(0.25F))
                .sounds("entity.silverfish.ambient", "entity.slime.hurt", "entity.slime.death",
                        "entity.silverfish.step", 0.5F)
                .egg(0x1E0E28, 0xFF5AD0);

        // Every definition in this method that calls babiesOnly also calls tame and mount, as this
        // one does; Guardian comes from Abilities3 by constructor reference.
        BeastSpecies.define("guardian_bear", AS)
                .size(1.60F, 1.75F).visual(1.70F, 2.81F).category(MobCategory.CREATURE)
                .temper(BeastSpecies.Temper.NEUTRAL).persistent().stats(400, 22, 0.30)
                .armor(12, 4, 0.8).xp(150).follow(32).group(1, 2).babiesOnly(0.4F)
                .tame(items(Items.HONEY_BOTTLE, Items.SWEET_BERRIES, Items.SALMON), 0.25F)
                .mount(1.05F, 1.0F)
                .ability(() -> new Abilities.Roar(300, 7, MobEffects.WEAKNESS))
                .ability(() -> new Abilities2.Slam(240, 5.0, 1.3F, false, 0.3F))
                .ability(Abilities3.Guardian::new)
                .ability(() -> new Abilities2.AetherStrike(0.25F))
                .sounds("entity.polar_bear.ambient", "entity.polar_bear.hurt", "entity.polar_bear.death",
                        "entity.polar_bear.step", 0.75F)
                .egg(0x3A2416, 0xE8E0D0);

        // Defined with rank A though placed among the ASURA definitions. The two part calls
        // chained on one line behave the same as calls on separate lines.
        BeastSpecies.define("ghost_bear", A)
                .size(1.30F, 1.70F).visual(1.69F, 3.08F)
                .part(1.0F, 0.0F, 1.2F, 1.6F).part(-0.9F, 0.0F, 1.2F, 1.5F)
                .temper(BeastSpecies.Temper.HOSTILE).stats(150, 16, 0.32).armor(6, 2, 0.6)
                .xp(40).follow(36)
                .ability(() -> new Abilities.Stealth(true))
                .ability(Abilities.Stalk::new)
                .ability(() -> new Abilities.Pounce(70, 3.0, 9.0, 1.3))
                .ability(Abilities3.Construct::new)
                .sounds("entity.polar_bear.ambient", "entity.polar_bear.hurt", "entity.polar_bear.death",
                        "entity.polar_bear.step", 0.62F)
                .egg(0xF2EEF4, 0x8E9096);

        // Rank B and hostile, with no tame call; Charge's final flag is false here, as in snarler
        // and ebon_scourge.
        BeastSpecies.define("maerin_bear", B)
                .size(1.30F, 1.60F).visual(1.60F, 3.12F)
                .part(1.0F, 0.0F, 1.2F, 1.5F).part(-0.9F, 0.0F, 1.2F, 1.4F)
                .temper(BeastSpecies.Temper.HOSTILE).stats(90, 12, 0.33).armor(6, 1, 0.5)
                .xp(25).follow(32)
                .ability(() -> new Abilities.Charge(160, 0.55, 18, 1.1F, false))
                .ability(() -> new Abilities.Pounce(80, 3.0, 8.0, 1.1))
                .ability(() -> new Abilities.Venom(MobEffects.WITHER, 60, 0, 0.4F))
                .sounds("entity.polar_bear.warning", "entity.hoglin.hurt", "entity.hoglin.death",
                        "entity.polar_bear.step", 0.6F)
                .egg(0x2E2A20, 0x55603A);

        // Dormant gets true as its second argument here and false for wood_wight, the only other
        // Dormant user in this method.
        BeastSpecies.define("mountain_golem", AS)
                .size(2.20F, 3.00F).visual(3.15F, 2.60F)
                .temper(BeastSpecies.Temper.HOSTILE).persistent().step(1.5)
                .stats(1400, 36, 0.26).armor(22, 8, 1.0).xp(280).follow(40).group(1, 2)
                .ability(() -> new Abilities3.Dormant(6.0, true))
                .ability(() -> new Abilities2.Slam(200, 5.0, 1.4F, false, 0.35F))
                .ability(() -> new Abilities2.AetherStrike(0.30F))
                .sounds("block.grindstone.use", "entity.iron_golem.hurt", "entity.iron_golem.death",
                        "entity.iron_golem.step", 0.55F)
                .egg(0x6E6B66, 0x5C7A3A);

        // RootSnare's flag is false, as for elderwood_guardian; LifeDrain is shared with
        // titanic_bloodworm and shadow_stalker.
        BeastSpecies.define("wood_wight", AS)
                .size(1.60F, 4.00F).visual(4.20F, 3.10F)
                .temper(BeastSpecies.Temper.HOSTILE).persistent().stats(1100, 30, 0.14)
                .armor(14, 4, 1.0).xp(240).follow(24).group(1, 1)
                .ability(() -> new Abilities3.Dormant(4.5, false))
                .ability(() -> new Abilities.RootSnare(140, false))
                .ability(() -> new Abilities.LifeDrain(0.5F))
                .ability(() -> new Abilities2.AetherStrike(0.30F))
                .sounds("block.wooden_door.open", "block.wood.break", "entity.zombie.break_wooden_door",
                        "block.wood.step", 0.5F)
                .egg(0x2A2018, 0x6A7A3A);

        // Last species defined directly in this method; Bestiary19.define runs right after it,
        // still behind the same guard, so it too runs only on the first init call.
        BeastSpecies.define("myriad_crab", AS)
                .size(2.40F, 1.20F).visual(1.40F, 3.60F).category(MobCategory.CREATURE)
                .temper(BeastSpecies.Temper.NEUTRAL).persistent().stats(700, 22, 0.30)
                .armor(16, 6, 0.6).xp(180).follow(24).group(1, 3)
                .ability(() -> new Abilities3.Hunker(300, 80))
                .ability(Abilities2.IronBite::new)
                .ability(() -> new Abilities2.AetherStrike(0.30F))
                .sounds("entity.turtle.ambient_land", "entity.turtle.hurt", "entity.turtle.death",
                        "entity.spider.step", 0.7F)
                .egg(0x8A2A30, 0x4A2A5A);

        // The remaining species are defined in Bestiary19.
        Bestiary19.define();
    }
}
