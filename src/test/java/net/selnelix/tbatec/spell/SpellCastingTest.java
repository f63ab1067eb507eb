/*
 * Drives spell casting through the packets a client sends and checks the outcome on the server:
 * mana spent, fire mastery gained, cooldowns, channel leases, core refinement and damage to cows.
 * The helpers build a fire spell from a shape and its numbers, set one up at a fresh site facing a
 * cow, and keep a held spell alive tick by tick. Tests cast with castAtCow first and then call
 * hold. Each test begins with Mage.of, giving a core colour, a class and, where needed, an
 * element.
 */
package net.selnelix.tbatec.spell;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.phys.Vec3;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.capabilities.manacore.ManaCoreData.ManaCoreStage;
import net.selnelix.tbatec.capabilities.spells.Spells;
import net.selnelix.tbatec.network.packet.SpellActionPayload;
import net.selnelix.tbatec.network.packet.SpellLoadoutPayload;
import net.selnelix.tbatec.spell.SpellData.Element;
import net.selnelix.tbatec.spell.SpellData.Shape;
import org.junit.jupiter.api.Test;

/** Selecting and casting from the loadout: what a cast spends, trains, refines and does to a target. */
class SpellCastingTest {

    /**
     * Every spell built here is fire, with an empty name and 0 in the slot between duration and
     * cooldown; the calls below pass a speed of 0 for every shape but BOLT, VOLLEY and METEOR.
     */
    private static SpellData spell(Shape shape, float power, float range, float speed, int duration, int cooldown) {
        return new SpellData("", Element.FIRE, shape, power, range, speed, duration, 0, cooldown);
    }

    /** Equips and casts the spell at a cow six blocks ahead of a fresh site. */
    private static Cow castAtCow(int x, SpellData spell) {
        Mage.site(x);
        Cow cow = Mage.cow(x + 0.5, 6.5);
        // A trap is aimed at the ground at y 64 under the cow's spot, and every other shape at the
        // cow itself.
        if (spell.getShape() == Shape.TRAP) Game.lookAt(new Vec3(x + 0.5, 64, 6.5));
        else Game.lookAt(cow);
        Mage.equip(spell);
        Mage.cast(spell.getId());
        return cow;
    }

    /** Ticks on, renewing a held spell's lease as the client does while the key is down. */
    private static void hold(SpellData spell, int ticks) {
        // Action 5 with the spell's id is sent before each single tick runs, so the lease is
        // renewed every tick; the last test shows a lease lapsing after 40 ticks without it.
        for (int i = 0; i < ticks; i++) {
            Game.send(new SpellActionPayload(5, spell.getId()));
            Game.run("tick 1");
        }
    }

    @Test
    void eachShapeCastFromTheLoadoutSpendsManaTrainsMasteryAndStrikes() {
        // Each spell gets its own site 100 blocks further east, starting at x 230100, so one
        // cast's effects don't reach the next cow.
        int x = 230000;
        for (SpellData spell : List.of(spell(Shape.BOLT, 4, 12, 1.5F, 0, 20), spell(Shape.BEAM, 3, 12, 0, 40, 30),
                spell(Shape.CONE, 4, 8, 0, 40, 30), spell(Shape.CIRCLE, 4, 8, 0, 40, 40),
                spell(Shape.WALL, 3, 8, 0, 60, 200), spell(Shape.TRAP, 4, 8, 0, 60, 60),
                spell(Shape.VOLLEY, 3, 12, 1.2F, 40, 40), spell(Shape.METEOR, 6, 12, 1, 0, 100),
                spell(Shape.ERUPTION, 5, 8, 0, 0, 60), spell(Shape.PRISON, 4, 8, 0, 60, 100))) {
            ServerPlayer p = Mage.of("white", "conjurer", "fire");
            // Topping up to 1000 makes any cost show as a drop below that number, whatever the
            // core's own maximum is.
            Mage.core().setCurrentMana(p, 1000);
            Cow cow = castAtCow(x += 100, spell);
            assertTrue(Mage.core().getCurrentMana() < 1000, spell.getShape() + " spent nothing");
            assertTrue(Mage.core().getMastery(Element.FIRE) > 0, spell.getShape() + " trained nothing");
            // Sixty held ticks give lasting shapes time to hurt the cow; the check afterwards
            // expects its health below 200.
            hold(spell, 60);
            // a trap waits for a foe to step on it: spending shows it was laid
            assertTrue(spell.getShape() == Shape.TRAP || cow.getHealth() < 200, spell.getShape() + " struck nothing");
        }
        // The dome is checked on its own, with no cow: it has no range or speed, and success shows
        // as a dome on the player.
        Mage.of("white", "conjurer", "fire");
        SpellData dome = new SpellData("", Element.FIRE, Shape.DOME, 6, 0, 0, 100, 0, 200);
        Mage.equip(dome);
        Mage.cast(dome.getId());
        assertNotNull(SpellDefense.dome(Game.player()));
    }

    @Test
    void aCastNeedsTheSelectedSpellItsCooldownOverManaAndATarget() {
        ServerPlayer p = Mage.of("white", "conjurer", "fire");
        Game.run("/tbatec origin @s deviant add lightning");
        Mage.site(231000);
        float full = Mage.core().getMaxMana();
        SpellData chain = spell(Shape.CHAIN, 4, 12, 0, 0, 40);
        Mage.equip(chain);
        // With no cow at the site, the chain cast is refused with this exact message.
        assertEquals("Nothing there to target.\n", Mage.cast(chain.getId()));
        SpellData bolt = spell(Shape.BOLT, 4, 12, 1.5F, 0, 40);
        Mage.save(bolt);
        // The loadout puts chain first and chain stays selected, so casting the bolt leaves mana
        // at its full value.
        Game.send(new SpellLoadoutPayload(List.of(chain.getId(), bolt.getId())));
        Mage.cast(bolt.getId());   // chain is the selected one
        assertEquals(full, Mage.core().getCurrentMana());

        // After action 0 with the bolt's id, the bolt casts where it did not before, so from here
        // mana and cooldown are what stop it.
        Game.send(new SpellActionPayload(0, bolt.getId()));
        // Five mana is too little for this bolt, so the cast is refused and mana stays at 5.
        Mage.core().setCurrentMana(p, 5);
        Mage.cast(bolt.getId());
        assertEquals(5, Mage.core().getCurrentMana());
        Mage.core().setCurrentMana(p, 1000);
        Mage.cast(bolt.getId());
        float after = Mage.core().getCurrentMana();
        assertTrue(after < 1000);
        // The cooldown is stored as an absolute game time: now plus the spell's 40-tick cooldown.
        assertEquals(p.serverLevel().getGameTime() + 40, new Spells(p).getCooldown(bolt.getId()));
        Mage.cast(bolt.getId());   // still cooling down
        assertEquals(after, Mage.core().getCurrentMana());
    }

    @Test
    void aConjurerWindsUpAndTheSpentManaRefinesTheCore() {
        ServerPlayer p = Mage.of("black", "conjurer", "fire");
        SpellData bolt = spell(Shape.BOLT, 2, 10, 0.6F, 0, 20);
        // Refinement is set five short of 2500, so this single cast's cost has to cross the
        // threshold.
        p.getPersistentData().putDouble("CoreRefinement", 2495);
        float full = Mage.core().getCurrentMana();
        castAtCow(231100, bolt);
        assertTrue(PlayerSpells.isGathering(p));
        assertTrue(p.getAttributeValue(Attributes.MOVEMENT_SPEED) < 0.1);   // weighed down while the cast forms
        // The cast forms over 12 ticks: after 11 nothing has been spent, and the 12th tick spends
        // the cost, refines the core and prints the message.
        Game.run("tick 11");
        assertEquals(full, Mage.core().getCurrentMana());   // nothing spent nor regenerated yet
        assertEquals("Core refined: BLACK (SOLID)\n", Game.run("tick 1"));
        assertEquals(ManaCoreStage.SOLID, Mage.core().getStage());
        int cost = new Spells(p).getCustomSpells().getFirst().getCost();
        // Worked: 2495 plus a cost c passes 2500 by c - 5, and that remainder starts the new
        // stage; a cost of 8 would leave 3.
        assertEquals(cost - 5, Mage.core().getRefinement(), 1e-6);   // what went past 2500 carries over

    }

    @Test
    void aHeldChannelDrainsUntilReleasedOrItsLeaseRunsOut() {
        ServerPlayer p = Mage.of("white", "conjurer", "fire");
        SpellData beam = spell(Shape.BEAM, 3, 12, 0, 100, 40);
        castAtCow(231200, beam);
        hold(beam, 10);
        float before = Mage.core().getCurrentMana();
        hold(beam, 1);
        float perSecond = new Spells(p).getCustomSpells().getFirst().getManaPerSecond();
        // One renewed tick drains a twentieth of the per-second cost, as 20 ticks make a second.
        assertEquals(before - perSecond / 20F, Mage.core().getCurrentMana(), 0.01);   // and no regeneration
        // Action 4 ends the channel before its 100-tick duration, and the cooldown is then counted
        // from the current game time.
        Game.send(new SpellActionPayload(4, beam.getId()));
        assertFalse(PlayerSpells.isChanneling(p));
        assertEquals(p.serverLevel().getGameTime() + 10, new Spells(p).getCooldown(beam.getId()));   // a quarter of 40

        SpellData again = spell(Shape.BEAM, 3, 12, 0, 100, 40);
        castAtCow(231300, again);
        // The second beam is never renewed: it is still channelling after 40 ticks but has stopped
        // after the 41st, well inside its 100-tick duration.
        Game.run("tick 40");
        assertTrue(PlayerSpells.isChanneling(p));
        Game.run("tick 1");
        assertFalse(PlayerSpells.isChanneling(p));   // not renewed for 40 ticks
    }

    @Test
    void aRuinBeamsBlastsMarchOutToItsFarEnd() {
        Mage.of("white", "conjurer");
        Game.run("/tbatec origin @s race pantheon");
        Mage.site(233000);
        Cow aside = Mage.cow(233002.7, 28.5);
        // The cooldown is the lowest the shape's ranges allow, so the spell passes the same checks
        // a saved spell would.
        SpellData spell = new SpellData("", Element.WIND, Shape.WORLD_EATER, 6, 30, 0, 0, 0,
                SpellData.SpellRanges.RANGES.get(Shape.WORLD_EATER).minCd());
        spell.setDeviant(Deviant.FORCE);
        Mage.equip(spell);
        Mage.cast(spell.getId());
        Game.run("tick 2");
        // Two ticks in, the cow 28 blocks out and off to the side is still untouched; forty ticks
        // later the blasts have reached it.
        assertEquals(200, aside.getHealth(), "beside the beam");
        Game.run("tick 40");
        assertTrue(aside.getHealth() < 200, "the blasts reach thirty blocks out");
    }
}
