/*
 * Exercises the origin system on the shared player. It covers the first race choice through
 * ChooseRacePayload, the seeded roll, race traits, practice that awakens deviant arts, danger
 * sense, elven protection from blindness, and the core colour trials. Every test starts from
 * fresh(x), which moves the player to its own x and rerolls the origin so that no race is chosen.
 * Each test then applies commands and payloads and reads back Origins.get, the mana core
 * capability and the payloads collected by Game.received(). Some tests put the player back through
 * fresh or clear stored data at the end, so that later tests find no leftover race state.
 */
package net.selnelix.tbatec.origin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.EnumSet;
import java.util.List;

import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.capabilities.ModCapabilities;
import net.selnelix.tbatec.capabilities.manacore.ManaCore;
import net.selnelix.tbatec.capabilities.manacore.ManaCoreData.ManaCoreColor;
import net.selnelix.tbatec.items.ModItems;
import net.selnelix.tbatec.network.packet.*;
import net.selnelix.tbatec.spell.Deviant;
import net.selnelix.tbatec.spell.SpellData.Element;
import net.selnelix.tbatec.world.Epheotus;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.EventHooks;
import org.junit.jupiter.api.Test;

/** Races and origins: the first choice, the roll, race traits, practice and awakening, elven sight, core trials. */
class OriginsTest {

    /** The player, reborn without a race in the overworld at (x, 64, 0), with nothing held and no effects. */
    static ServerPlayer fresh(int x) {
        ServerPlayer player = Game.player();
        player.teleportTo(player.server.overworld(), x + 0.5, 64, 0.5, 0, 0);
        player.getInventory().clearContent();
        player.removeAllEffects();
        // The reroll leaves the player without a chosen race, which the first test relies on.
        Game.run("/tbatec origin @s reroll");
        // Full health and invulnerableTime 0 make the next hurt() in a test land at once, instead
        // of being swallowed by the hit cooldown.
        player.setHealth(player.getMaxHealth());
        player.invulnerableTime = 0;
        // Drains the payloads already received, so a test sees only what it caused.
        Game.received();
        return player;
    }

    @Test
    void aNewPlayerPicksAStarterRaceFromTheMenuAndTakesNoDamageUntilThen() {
        ServerPlayer player = fresh(-30000);
        // All of these run before any race is chosen. "show" and "core" report the missing choice,
        // and "race orc" is rejected as unknown.
        String out = Game.run("/tbatec origin Dev show", "/tbatec origin @s core true", "/tbatec origin @s race orc", "tick 100");
        assertTrue(out.contains("Dev: has not chosen a race yet") && out.contains("Dev has not chosen a race yet")
                && out.contains("Unknown race, element or deviant"), out);
        assertTrue(Game.received().stream().anyMatch(p -> p instanceof OriginSyncPayload sync && !sync.origin().contains("Race")));
        // Before a race is chosen, a 5-point generic hit leaves health at maximum.
        player.hurt(player.damageSources().generic(), 5);
        assertEquals(player.getMaxHealth(), player.getHealth());
        // DRAGON, WRAITH and ORC are refused through the menu payload, so none of them counts as a
        // choice.
        for (String refused : List.of("DRAGON", "WRAITH", "ORC")) Game.send(new ChooseRacePayload(refused));
        assertFalse(Origins.get(player).chosen());

        Game.send(new ChooseRacePayload("ELF"));
        Origin origin = Origins.get(player);
        assertEquals(Race.ELF, origin.race);
        assertTrue(Game.received().stream().anyMatch(p -> p instanceof OriginSyncPayload sync && sync.reveal()));
        // The equality covers both directions: with a core there must be a class, and without one
        // there must be none.
        assertEquals(origin.core, origin.mageClass != null, "a cored mage gets a class, a coreless one none");
        // A second choice of a different race is ignored.
        Game.send(new ChooseRacePayload("DWARF"));
        assertEquals(Race.ELF, Origins.get(player).race, "the choice is made once");
        player.hurt(player.damageSources().generic(), 5);
        assertTrue(player.getHealth() < player.getMaxHealth());
    }

    @Test
    void aRandomPickRollsARaceAndAnAsuranGetsAWhiteCoreTheSigilAndTheTripToEpheotus() {
        ServerPlayer player = fresh(-29000);
        Game.send(new ChooseRacePayload("RANDOM"));
        assertTrue(Origins.get(player).race.isRollable());
        // The roll: a class only with a core, elves never draw fire, only elves sense danger, diviners always do.
        RandomSource random = RandomSource.create(4);
        for (int i = 0; i < 300; i++) {
            for (Race race : Race.starters()) {
                Origin o = Origins.roll(race, random);
                // Three facts must hold together or fail together: having a core, having a class,
                // and having a non-empty element set.
                assertTrue(o.core == (o.mageClass != null) && o.core == !o.elements.isEmpty());
                assertFalse(race == Race.ELF && o.elements.contains(Element.FIRE));
                // If danger sense is set, the race must be ELF. Otherwise the deviants must not
                // contain DIVINER, so every rolled diviner also senses danger.
                assertTrue(o.dangerSense ? race == Race.ELF : !o.deviants.contains(Deviant.DIVINER));
            }
            assertTrue(Origins.rollRace(random).isRollable());
        }

        fresh(-29000);
        // The dragon race, set by command, gives a white core at full mana and the sigil item, and
        // the player stays in the overworld until BEGIN is sent.
        Game.run("/tbatec origin @s race dragon");
        ManaCore core = (ManaCore) player.getCapability(ModCapabilities.MANA_CORE);
        assertTrue(core.getColor() == ManaCoreColor.WHITE && core.getCurrentMana() == core.getMaxMana());
        assertTrue(player.getInventory().contains(new ItemStack(ModItems.ASURA_SIGIL.get())));
        assertEquals(Level.OVERWORLD, player.level().dimension(), "the trip waits for the reveal");
        assertTrue(Game.send(new ChooseRacePayload("BEGIN")).contains("Welcome home to Epheotus."));
        assertTrue(Epheotus.isIn(player.level()) && player.getRespawnDimension() == Epheotus.LEVEL);
        // Rebirth through fresh puts the respawn dimension back to the overworld.
        fresh(-29000);
        assertEquals(Level.OVERWORLD, player.getRespawnDimension(), "a reborn asuran no longer lives in Epheotus");
    }

    @Test
    void raceTraitsShapeTheBodyAndTheCraft() {
        ServerPlayer player = fresh(-28000);
        Game.run("/tbatec origin @s race elf");
        // Elves get night vision that is infinite and hidden, plus a movement speed modifier of
        // exactly 0.08 under the id tbatec:race.
        MobEffectInstance sight = player.getEffect(MobEffects.NIGHT_VISION);
        assertTrue(sight.isInfiniteDuration() && !sight.isVisible());
        ResourceLocation race = ResourceLocation.fromNamespaceAndPath("tbatec", "race");
        assertEquals(0.08, player.getAttribute(Attributes.MOVEMENT_SPEED).getModifier(race).amount(), 1e-9);

        // Switching race removes the elf's effect and modifier. Dwarf scale is 1 - 1/6, about
        // 0.8333.
        Game.run("/tbatec origin @s race dwarf");
        assertNull(player.getEffect(MobEffects.NIGHT_VISION));
        assertNull(player.getAttribute(Attributes.MOVEMENT_SPEED).getModifier(race));
        assertEquals(1 - 1.0 / 6, player.getAttributeValue(Attributes.SCALE), 1e-9);
        ItemStack pick = new ItemStack(Items.IRON_PICKAXE);
        EventHooks.firePlayerCraftingEvent(player, pick, null); // as the crafting grid's result slot does
        // After the crafting event, the iron pickaxe has a max damage of 313, exactly one
        // enchantment, and lore.
        assertTrue(pick.getMaxDamage() == 313 && pick.getEnchantments().size() == 1 && pick.has(DataComponents.LORE));

        Game.run("/tbatec origin @s race phoenix");
        // A phoenix has 42 max health. Fire and fall hits of 5 each leave it untouched. A
        // 1000-point hit does not kill it but leaves 21, half of 42.
        assertEquals(42, player.getMaxHealth());
        player.setHealth(42);
        player.hurt(player.damageSources().inFire(), 5);
        player.hurt(player.damageSources().fall(), 5);
        assertEquals(42, player.getHealth());
        player.hurt(player.damageSources().generic(), 1000);
        assertTrue(player.isAlive() && player.getHealth() == 21, "a phoenix rises once");
        // Clears the TBATECPhoenixReborn key from persistent data, so the player carries no
        // phoenix state into later tests.
        player.getPersistentData().remove("TBATECPhoenixReborn");
    }

    @Test
    void practiceAwakensDeviantArtsAndACoreBringsAClass() {
        ServerPlayer player = fresh(-27000);
        Game.run("/tbatec origin @s race human", "/tbatec origin @s core false");
        // A coreless human has no class.
        assertNull(Origins.get(player).mageClass);
        assertTrue(Game.run("/tbatec origin @s core true").contains("You have awakened as a"));
        assertTrue(Game.run("/tbatec origin @s class augmenter").contains("You have awakened as an Augmenter."));
        assertEquals(MageClass.AUGMENTER, Origins.get(player).mageClass);
        assertTrue(Game.run("/tbatec origin @s reroll affinities").contains("Re-rolled Dev's mana core, elements and deviant arts"));
        // The affinity reroll reshuffles core, elements and deviants, so the core is set again and
        // the emitter art removed to reach a known start.
        Game.run("/tbatec origin @s core true", "/tbatec origin @s deviant remove emitter"); // a human's birth gift

        // Leaves water as the only element, so practice can awaken only what water leads to.
        for (String e : List.of("fire", "earth", "wind")) Game.run("/tbatec origin @s element remove " + e);
        Game.run("/tbatec origin @s element add water");
        // 4999 points of practice awaken nothing, while 2 more (5001 in all) awaken Ice, so the
        // threshold lies between those totals.
        assertFalse(Game.run("/tbatec origin @s practice water 4999").contains("awakened"));
        assertTrue(Game.run("/tbatec origin @s practice water 2").contains("A deviant art has awakened in you: Ice"));
        assertEquals(EnumSet.of(Deviant.ICE), Origins.get(player).deviants, "metal needs earth");
        Game.run("/tbatec origin @s deviant remove ice");
        // Removing the awakened art leaves its progress toward Ice at 0.5 instead of resetting it
        // to zero.
        assertEquals(0.5, Origins.deviantProgress(Origins.get(player), Deviant.ICE), 1e-9);

        // Dwarves bend metal whatever their element; asurans never practise.
        Game.run("/tbatec origin @s race dwarf", "/tbatec origin @s core true", "/tbatec origin @s practice earth 1500");
        assertTrue(Origins.get(player).deviants.contains(Deviant.METAL));
        // Even a million points of wind practice add no art beyond SYLPH.
        Game.run("/tbatec origin @s race sylph", "/tbatec origin @s practice wind 1000000");
        assertEquals(EnumSet.of(Deviant.SYLPH), Origins.get(player).deviants);
    }

    @Test
    void dangerSenseMarksAHunterOutOfView() {
        ServerPlayer player = fresh(-26000);
        Game.run("/tbatec origin @s race elf", "/summon minecraft:creeper -25997.5 64 0.5");
        // The creeper was summoned two blocks to +x of the player, well inside the 6-block search,
        // so getFirst finds it.
        Creeper creeper = player.level().getEntitiesOfClass(Creeper.class, player.getBoundingBox().inflate(6)).getFirst();
        // With no AI the creeper stays put, and its target is set by hand so that it counts as
        // hunting the player.
        creeper.setNoAi(true);
        creeper.setTarget(player);
        Origin origin = Origins.get(player);
        // Danger sense is forced on because the rolled origin might lack it, then written back
        // through Origins.set.
        origin.dangerSense = true;
        Origins.set(player, origin, false);
        player.setYRot(90); // looking away, to -x
        assertTrue(Game.run("tick 20").contains("You sense danger..."));
        assertTrue(creeper.hasEffect(MobEffects.GLOWING));
        creeper.discard();
    }

    @Test
    void elvesSeeClearlyInTheElshire() {
        ServerPlayer player = fresh(-25000);
        Game.run("/tbatec origin @s race elf");
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 400));
        assertTrue(player.hasEffect(MobEffects.BLINDNESS), "outside the elven lands blindness takes");
        // The host's overworld is plains only: a level all elshire forest stands in for Elenoir.
        player.teleportTo(Game.level("tbatec:elshire_forest"), 0.5, 64, 0.5, 0, 0);
        // Ten ticks in the elshire forest level clear the blindness that was added before the
        // move.
        Game.run("tick 10");
        assertFalse(player.hasEffect(MobEffects.BLINDNESS));
        Game.run("/tbatec origin @s race human");
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 400));
        assertTrue(player.hasEffect(MobEffects.BLINDNESS), "only elves are shielded");
        // Returns the player to the overworld without a race, for the tests after.
        fresh(-25000);
    }

    @Test
    void aCoreBreaksThroughOnlyAfterItsTrial() {
        ServerPlayer player = fresh(-24000);
        Game.run("/tbatec origin @s race human", "/tbatec origin @s core true", "/tbatec manacore @s setColor black",
                "/tbatec manacore @s setStage light");
        ManaCore core = (ManaCore) player.getCapability(ModCapabilities.MANA_CORE);
        // A black core at the light stage is fed a million refinement, yet stays black because the
        // red trial has not been passed.
        core.refineFromSpell(player, 1_000_000);
        assertEquals(ManaCoreColor.BLACK, core.getColor());
        // Granting the smelt_iron advancement passes the red trial but not the white one. A single
        // point of refinement then moves the core to red.
        Game.run("/advancement grant @s only minecraft:story/smelt_iron");
        assertTrue(CoreTrials.passed(player, ManaCoreColor.RED));
        assertFalse(CoreTrials.passed(player, ManaCoreColor.WHITE));
        core.refineFromSpell(player, 1);
        assertEquals(ManaCoreColor.RED, core.getColor());
    }
}
