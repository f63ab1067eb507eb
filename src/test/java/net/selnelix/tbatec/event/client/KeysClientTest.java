package net.selnelix.tbatec.event.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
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

/** The spell keys (select, cast, cycle preset) and the mana flight key, pressed with no screen open. */
class KeysClientTest {

    /** The client once the server's news (and any origin reveal it opens) has arrived: no screen, no messages. */
    private static Minecraft client() {
        Minecraft mc = Game.launcher().minecraft();
        Game.run("tick 25");
        mc.setScreen(null);
        mc.player.drainMessages();
        return mc;
    }

    private static List<String> told(Minecraft mc) {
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
        assertEquals(alpha.getId(), spells.getSelectedId());

        Game.run("key key.tbatec.next_spell", "tick 1");
        assertEquals(beta.getId(), spells.getSelectedId());
        assertEquals(beta.getId(), ClientSpellData.getSelectedSpell().getId());
        Game.run("key key.tbatec.previous_spell", "key key.tbatec.previous_spell", "tick 1");
        assertEquals(beta.getId(), spells.getSelectedId());   // wraps around the two

        float before = Mage.core().getCurrentMana();
        Game.run("key key.tbatec.cast_spell", "tick 20");
        assertTrue(Mage.core().getCurrentMana() < before, "cast spends mana");
        assertTrue(spells.getCooldown(beta.getId()) > p.serverLevel().getGameTime(), "cast starts the cooldown");
        assertEquals(0, spells.getCooldown(alpha.getId()));

        Game.run("key key.tbatec.cycle_preset", "tick 1");
        assertEquals(1, spells.getActivePreset());
        assertEquals(List.of(), spells.getLoadout());
        assertEquals(List.of("Loadout preset II (0 spells)"), told(mc));
        Game.run("tick 10", "key key.tbatec.cycle_preset", "tick 10", "key key.tbatec.cycle_preset", "tick 1");
        assertEquals(0, spells.getActivePreset());   // III, then back round to I
        assertEquals(List.of(alpha.getId(), beta.getId()), spells.getLoadout());
    }

    @Test
    void manaFlightKeyStartsAGlideWithAWhiteCore() {
        ServerPlayer p = Mage.of("white", "conjurer", "fire");
        Mage.site(41000);
        Minecraft mc = client();
        p.setDeltaMovement(0, 0.42, 0);   // a jump: off the ground for a moment
        Game.run("tick 1", "key key.tbatec.mana_flight");
        assertEquals(List.of("Mana flight: ON"), told(mc));
        assertTrue(ManaFlight.isActive(p) && p.isFallFlying());
        Game.run("key key.tbatec.mana_flight");   // off again, for the tests after
        told(mc);
    }
}
