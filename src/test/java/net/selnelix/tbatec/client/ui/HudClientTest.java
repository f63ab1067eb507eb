/*
 * Checks the mana orb count and the spell selector column that the HUD draws for a conjurer with a
 * two-spell loadout, and how the column changes when the preset cycles. Spells are saved and put
 * in the loadout through the same payloads the client sends. The test then reads the last drawn
 * frame through `screen`. The player's preset is cycled back round at the end so later tests find
 * the loadout where this one put it.
 */
package net.selnelix.tbatec.client.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.capabilities.spells.Spells;
import net.selnelix.tbatec.network.packet.SaveSpellPayload;
import net.selnelix.tbatec.network.packet.SpellLoadoutPayload;
import net.selnelix.tbatec.spell.Mage;
import net.selnelix.tbatec.spell.SpellData;
import org.junit.jupiter.api.Test;

/** The HUD of a mage, as `screen` reads the last frame: the mana orb's count and the spell selector column. */
class HudClientTest {

    @Test
    void orbCountAndSpellColumnFollowTheLoadout() {
        Mage.of("black", "conjurer", "fire");
        Mage.site(48000);
        new Spells(Game.player()).switchPreset(0);
        SpellData alpha = new SpellData("Alpha", SpellData.Element.FIRE, SpellData.Shape.BOLT, 2, 10, 0.6F, 0, 999, 40);
        SpellData beta = new SpellData("Beta", SpellData.Element.FIRE, SpellData.Shape.BOLT, 2, 10, 0.6F, 0, 999, 40);
        Game.send(new SaveSpellPayload(alpha.saveNbt(), -1));
        Game.send(new SaveSpellPayload(beta.saveNbt(), -1));
        // The loadout holds the two spell ids in this order, so the column is expected to read
        // Alpha then Beta.
        Game.send(new SpellLoadoutPayload(List.of(alpha.getId(), beta.getId())));
        // Twenty-five ticks let the payloads reach the server and its sync come back to the client
        // before anything is drawn.
        Game.run("tick 25");
        Game.launcher().minecraft().setScreen(null);
        // Cast to int so the expected text reads, for example, "150/150" and not "150.0/150.0".
        int max = (int) Mage.core().getMaxMana();
        // The core is filled and one tick run so the next frame is drawn with a full orb.
        String hud = Game.run("/tbatec manacore @s fill", "tick 1", "screen");
        assertTrue(hud.contains("Drawn: " + max + "/" + max + " |") && hud.contains("| Alpha | Beta |"), hud);

        // preset II is empty: the client says so, and the column goes
        String cycled = Game.run("key key.tbatec.cycle_preset", "tick 1", "screen");
        assertTrue(cycled.contains("Loadout preset II (0 spells)\n"), cycled);
        // The line now ends right after the count, so no spell column follows the orb.
        assertTrue(cycled.contains("Drawn: " + max + "/" + max + "\n"), cycled);
        // Two more presses, ten ticks apart, bring the active preset back round to preset I.
        Game.run("tick 10", "key key.tbatec.cycle_preset", "tick 10", "key key.tbatec.cycle_preset", "tick 1");
    }
}
