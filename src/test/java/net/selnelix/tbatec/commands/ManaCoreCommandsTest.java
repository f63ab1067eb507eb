/*
 * Runs the /tbatec command tree as an operator would and checks both the text it prints and the
 * mana core it changes. The help test fixes the listing's first lines and its length. The core
 * test walks one core through colour, mana, mastery and stage changes in sequence, so each
 * assertion depends on the steps before it. The last checks send unknown or out-of-range values
 * and expect the core's colour and mastery to stay as they were.
 */
package net.selnelix.tbatec.commands;

import static org.junit.jupiter.api.Assertions.*;

import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.capabilities.manacore.ManaCoreData.ManaCoreColor;
import net.selnelix.tbatec.capabilities.manacore.ManaCoreData.ManaCoreStage;
import net.selnelix.tbatec.spell.Mage;
import net.selnelix.tbatec.spell.SpellData.Element;
import org.junit.jupiter.api.Test;

/** The /tbatec command tree: its help and the operator controls over a player's mana core. */
class ManaCoreCommandsTest {

    @Test
    void tbatecAndHelpListTheCommands() {
        String bare = Game.run("/tbatec");
        // The bare command prints the same text as its help subcommand.
        assertEquals(bare, Game.run("/tbatec help"));
        assertTrue(bare.startsWith("TBATEC commands:\n/tbatec manacore <players> show\n"), bare);
        // Fifteen lines in all, the header line included.
        assertEquals(15, bare.lines().count());
    }

    @Test
    void manacoreSubcommandsChangeTheCoreTheyReportAndRefuseUnknownValues() {
        // The core starts red, which the advance checks below build on.
        Game.run("/tbatec manacore @s setColor red");
        float max = Mage.core().getMaxMana();
        // Output of both commands joined: emptying prints one line, and setMana 0 reports the red
        // core's 150 capacity.
        assertEquals("Emptied Dev's mana\nDev's mana: 0/150\n", Game.run("/tbatec manacore @s empty", "/tbatec manacore @s setMana 0"));
        Game.run("/tbatec manacore @s addMana 12.5");
        assertEquals(12.5F, Mage.core().getCurrentMana());
        Game.run("/tbatec manacore @s setMana 999999");
        // Mana set past the capacity is held at the maximum read before.
        assertEquals(max, Mage.core().getCurrentMana());   // clamped to the capacity
        // Only the state after the fill is checked; the large negative add comes right before it.
        Game.run("/tbatec manacore @s addMana -1000000", "/tbatec manacore @s fill");
        assertEquals(max, Mage.core().getCurrentMana());
        // Mastery is listed with two decimals, so 42.5 reads back as 42.50.
        assertTrue(Game.run("/tbatec manacore @s setMastery water 42.5", "/tbatec manacore @s mastery").contains("WATER 42.50"));

        // Advancing from the light stage changes the colour, and red goes to orange.
        Game.run("/tbatec manacore @s setStage light", "/tbatec manacore @s advanceStage");
        assertEquals(ManaCoreColor.ORANGE, Mage.core().getColor());   // the last stage advances the colour
        // After two more colour advances the core is silver, and setStage light leaves the stage
        // at INITIAL.
        Game.run("/tbatec manacore @s advanceColor", "/tbatec manacore @s advanceColor", "/tbatec manacore @s setStage light");
        assertEquals(ManaCoreStage.INITIAL, Mage.core().getStage());   // silver has no light stage
        // The 150 mana set earlier is still held while the capacity at silver high is 10000;
        // Locale.ROOT keeps a point as the decimal mark in the expected refinement.
        String show = Game.run("/tbatec manacore @s setStage high", "/tbatec manacore @s show");
        assertTrue(show.contains("Dev: SILVER core (HIGH), mana 150/10000, refinement 0.0/"
                + String.format(java.util.Locale.ROOT, "%.1f", Mage.core().getRefinementRequired())), show);

        // Each refused value prints its own line, in the order the commands ran.
        assertEquals("Unknown color: purple\nUnknown stage: mid2\nUnknown element\n", Game.run("/tbatec manacore @s setColor purple",
                "/tbatec manacore @s setStage mid2", "/tbatec manacore @s setMastery aether 50"));
        // The mastery argument is bounded at 100, so 101 is refused with a range message.
        assertTrue(Game.run("/tbatec manacore @s setMastery water 101").contains("must not be more than 100"));
        assertEquals(ManaCoreColor.SILVER, Mage.core().getColor());
        // The refused commands left the colour and the water mastery as they were.
        assertEquals(42.5, Mage.core().getMastery(Element.WATER));
    }
}
