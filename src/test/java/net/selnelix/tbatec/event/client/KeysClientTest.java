/*
 * Drives the spell and flight keys through the client and checks both the server's state and the
 * messages the client shows. Each test makes a mage at its own site, then calls the client helper
 * so earlier news and screens are cleared before keys are pressed. The spell test saves and loads
 * a two-spell loadout, then selects, casts and cycles presets, ending back on preset I. The flight
 * tests check the white-core requirement and that a glide starts only in the air. The last test
 * checks that a key typed into an open screen is not acted on later.
 */
package net.selnelix.tbatec.event.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.capabilities.spells.Spells;
import net.selnelix.tbatec.data.client.ClientSpellData;
import net.selnelix.tbatec.network.packet.SaveSpellPayload;
import net.selnelix.tbatec.network.packet.SpellLoadoutPayload;
import net.selnelix.tbatec.spell.ManaFlight;
import net.selnelix.tbatec.spell.Mage;
import net.selnelix.tbatec.spell.SpellData;
import org.junit.jupiter.api.Test;

/** The spell keys (select, cast, cycle preset), the mana flight key after a jump, and a key typed into an open screen. */
class KeysClientTest {

    /** The client once the server's news (and any origin reveal it opens) has arrived: no screen, no messages. */
    private static Minecraft client() {
        Minecraft mc = Game.launcher().minecraft();
        // Twenty-five ticks let the server's news reach the client before the screen is closed and
        // messages dropped.
        Game.run("tick 25");
        mc.setScreen(null);
        mc.player.drainMessages();
        return mc;
    }

    private static List<String> told(Minecraft mc) {
        // Reads and clears the messages, so each call returns only what was shown since the last
        // one.
        return mc.player.drainMessages().stream().map(Component::getString).toList();
    }

    @Test
    void selectCastAndCyclePresetKeys() {
        ServerPlayer p = Mage.of("black", "conjurer", "fire");
        Mage.site(40000);
        new Spells(p).switchPreset(0);
        SpellData alpha = new SpellData("Alpha", SpellData.Element.FIRE, SpellData.Shape.BOLT, 2, 10, 0.6F, 0, 999, 40);
        SpellData beta = new SpellData("Beta", SpellData.Element.FIRE, SpellData.Shape.BOLT, 2, 10, 0.6F, 0, 999, 40);
        Game.send(new SaveSpellPayload(alpha.saveNbt(), -1));
        Game.send(new SaveSpellPayload(beta.saveNbt(), -1));
        Game.send(new SpellLoadoutPayload(List.of(alpha.getId(), beta.getId())));
        Minecraft mc = client();
        Spells spells = new Spells(p);
        // Right after the loadout is set, the first spell in it is the selected one.
        assertEquals(alpha.getId(), spells.getSelectedId());

        Game.run("key key.tbatec.next_spell", "tick 1");
        assertEquals(beta.getId(), spells.getSelectedId());
        // The selection also reaches the client's copy.
        assertEquals(beta.getId(), ClientSpellData.getSelectedSpell().getId());
        Game.run("key key.tbatec.previous_spell", "key key.tbatec.previous_spell", "tick 1");
        // From Beta, two presses back go to Alpha and then wrap round to Beta.
        assertEquals(beta.getId(), spells.getSelectedId());   // wraps around the two

        float before = Mage.core().getCurrentMana();
        Game.run("key key.tbatec.cast_spell", "tick 20");
        assertTrue(Mage.core().getCurrentMana() < before, "cast spends mana");
        // The cooldown is held as a game time, so a value past the current time means it is
        // running.
        assertTrue(spells.getCooldown(beta.getId()) > p.serverLevel().getGameTime(), "cast starts the cooldown");
        // Alpha was never cast, so it has no cooldown.
        assertEquals(0, spells.getCooldown(alpha.getId()));

        Game.run("key key.tbatec.cycle_preset", "tick 1");
        assertEquals(1, spells.getActivePreset());
        // Preset II has no spells, so the loadout reads empty.
        assertEquals(List.of(), spells.getLoadout());
        assertEquals(List.of("Loadout preset II (0 spells)"), told(mc));
        Game.run("tick 10", "key key.tbatec.cycle_preset", "tick 10", "key key.tbatec.cycle_preset", "tick 1");
        assertEquals(0, spells.getActivePreset());   // III, then back round to I
        assertEquals(List.of(alpha.getId(), beta.getId()), spells.getLoadout());
    }

    @Test
    void manaFlightKeyIsRefusedWithoutAWhiteCore() {
        ServerPlayer p = Mage.of("black", "conjurer", "fire");
        Mage.site(41000);
        Minecraft mc = client();
        Game.run("key key.tbatec.mana_flight", "tick 1");
        assertEquals(List.of("Mana flight requires a White core"), told(mc));
        assertFalse(ManaFlight.isActive(p));
    }

    @Test
    void afterAJumpTheManaFlightKeyStartsAGlideThatDrainsManaAndStopsIt() {
        ServerPlayer p = Mage.of("white", "conjurer", "fire");
        Mage.site(41000);
        Minecraft mc = client();
        // Five ticks of walking, so the position check shows the server follows the client's
        // movement.
        Game.run("hold key.forward", "tick 5", "release key.forward");
        assertTrue(p.getZ() > 1.5 && p.onGround(), "the server player walks where the client does: " + p.position());
        Game.run("key key.tbatec.mana_flight");
        assertEquals(List.of("Mana flight: ON"), told(mc));
        // The key turns the setting on, but no glide starts while the player stands on the ground.
        assertFalse(ManaFlight.isActive(p), "no glide from the ground");

        Game.run("key key.jump");
        assertTrue(p.getY() > 64.3 && !p.onGround(), "the jump leaves the ground: " + p.position());
        // The first press in the air turns flight off and the second turns it back on, which
        // starts the glide.
        Game.run("key key.tbatec.mana_flight", "key key.tbatec.mana_flight");   // off, then on again in the air
        assertEquals(List.of("Mana flight: OFF", "Mana flight: ON"), told(mc));
        assertTrue(ManaFlight.isActive(p) && p.isFallFlying());
        float before = Mage.core().getCurrentMana();
        Game.run("tick 20");
        assertTrue(Mage.core().getCurrentMana() < before, "the glide drains mana");
        // A last press turns flight off, which also stops the fall-flying state.
        Game.run("key key.tbatec.mana_flight");
        assertEquals(List.of("Mana flight: OFF"), told(mc));
        assertFalse(ManaFlight.isActive(p) || p.isFallFlying());
    }

    @Test
    void aMappingsKeyGoesToTheOpenScreenNotToTheMapping() {
        Mage.of("black", "conjurer", "fire");
        Minecraft mc = client();
        // Opens the inventory screen, so the next keys are typed into it.
        Game.run("key key.inventory");
        assertInstanceOf(InventoryScreen.class, mc.screen);
        // The workshop key and escape go to the open inventory, and escape closes it.
        Game.run("key key.tbatec.open_spell_workshop", "key escape", "tick 1");
        assertNull(mc.screen, "the workshop key typed in the inventory does not open the workshop afterwards");
    }
}
