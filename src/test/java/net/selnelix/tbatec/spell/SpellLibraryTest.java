/*
 * Exercises the server side of the spell library through packets: saving a spell and the status
 * string sent back, duplicating and deleting by action code, setting a loadout and switching
 * presets. Each test starts with Mage.of for a black fire conjurer, and status strings are read
 * back with Mage.status or Mage.save after each request.
 */
package net.selnelix.tbatec.spell;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.capabilities.spells.Spells;
import net.selnelix.tbatec.network.packet.*;
import org.junit.jupiter.api.Test;

/** The spell library: saving from the workshop, duplicating, deleting, the loadout and its presets. */
class SpellLibraryTest {

    /**
     * The claimed cost of 999 lets the first test see the server put its own cost in its place.
     */
    private static SpellData bolt(float power) {
        return new SpellData("Spark", SpellData.Element.FIRE, SpellData.Shape.BOLT, power, 10, 0.6F, 0, 999, 20);
    }

    @Test
    void savingChecksTheSpellAndSendsTheLibraryBackWithItsStatus() {
        ServerPlayer p = Mage.of("black", "conjurer", "fire");
        SpellData spell = bolt(2);
        Game.send(new SaveSpellPayload(spell.saveNbt(), -1));
        // The library reply is picked out of the received packets by type; its Spells list holds
        // compound tags, NBT type 10.
        SpellLibraryPayload sent = (SpellLibraryPayload) Game.received().stream()
                .filter(SpellLibraryPayload.class::isInstance).findFirst().orElseThrow();
        assertEquals("saved", sent.result());
        SpellData stored = SpellData.readNbt(sent.data().getList("Spells", 10).getCompound(0));
        assertEquals(spell.getId(), stored.getId());
        assertTrue(stored.getCost() < 999, "the server recomputes the cost");

        assertEquals("core_limits", Mage.save(bolt(9)));   // a black core caps bolt power below 9
        assertEquals("locked_shape", Mage.save(new SpellData("", SpellData.Element.FIRE, SpellData.Shape.DOME, 4, 0, 0, 60, 0, 200)));
        SpellData water = bolt(2);
        water.setElement(SpellData.Element.WATER);
        assertEquals("no_affinity", Mage.save(water));
        // A tag with its Shape removed is answered with invalid.
        CompoundTag incomplete = bolt(2).saveNbt();
        incomplete.remove("Shape");
        Game.send(new SaveSpellPayload(incomplete, -1));
        assertEquals("invalid", Mage.status());
        Game.run("/tbatec origin @s class augmenter");
        assertEquals("class_locked", Mage.save(bolt(2)));   // augmenters reach ranged spells at silver
        // Of all the saves tried, only the first is kept in the library.
        assertEquals(List.of(spell.getId()), new Spells(p).getCustomSpells().stream().map(SpellData::getId).toList());
    }

    @Test
    void duplicatingAndDeletingKeepTheLoadoutConsistent() {
        ServerPlayer p = Mage.of("black", "conjurer", "fire");
        SpellData spell = bolt(2);
        Mage.equip(spell);
        Spells library = new Spells(p);
        // A cooldown 50 ticks out is set before action 2 duplicates the spell, so the copy can be
        // checked to carry the same cooldown.
        library.setCooldown(spell.getId(), p.serverLevel().getGameTime() + 50);
        Game.send(new SpellActionPayload(2, spell.getId()));
        assertEquals("duplicated", Mage.status());
        // The copy takes the second place in the library with a fresh id, but the loadout still
        // holds only the original.
        UUID copy = library.getCustomSpells().get(1).getId();
        assertNotEquals(spell.getId(), copy);
        assertEquals(library.getCooldown(spell.getId()), library.getCooldown(copy));
        assertEquals(List.of(spell.getId()), library.getLoadout());

        // Deleting the original removes it from the loadout as well, leaving the loadout empty; a
        // second delete of the same id reports missing.
        Game.send(new SpellActionPayload(3, spell.getId()));
        assertEquals("deleted", Mage.status());
        assertEquals(copy, library.getCustomSpells().getFirst().getId());
        assertEquals(List.of(), library.getLoadout());
        Game.send(new SpellActionPayload(3, spell.getId()));
        assertEquals("missing", Mage.status());
    }

    @Test
    void theLoadoutTakesOnlyOwnedDistinctSpellsAndEachPresetKeepsItsOwn() {
        ServerPlayer p = Mage.of("black", "conjurer", "fire");
        SpellData first = bolt(2), second = bolt(3);
        UUID a = first.getId(), b = second.getId();
        Mage.save(first);
        Mage.save(second);
        Spells library = new Spells(p);
        Game.send(new SpellLoadoutPayload(List.of(b, a)));
        assertEquals("loadout", Mage.status());
        // The first id in the loadout becomes the selected spell.
        assertEquals(b, library.getSelectedId());
        // A repeated id or an id the library does not hold is refused, and the loadout stays b, a.
        for (List<UUID> bad : List.of(List.of(a, a), List.of(a, UUID.randomUUID()))) {
            Game.send(new SpellLoadoutPayload(bad));
            assertEquals("invalid_loadout", Mage.status());
        }
        assertEquals(List.of(b, a), library.getLoadout());

        // Five ticks run before each switch meant to take effect; the switch sent with no ticks
        // after another is ignored.
        Game.run("tick 5");
        // The next of three presets, wrapping from 2 back to 0.
        int from = library.getActivePreset(), to = (from + 1) % 3;
        Game.send(new SpellPresetPayload(to));
        assertEquals("preset", Mage.status());
        // The new preset gets its own loadout holding a alone.
        Game.send(new SpellLoadoutPayload(List.of(a)));
        Game.send(new SpellPresetPayload(from));
        assertEquals(to, library.getActivePreset());   // a second switch within 4 ticks is ignored
        Game.run("tick 5");
        Game.send(new SpellPresetPayload(from));
        // Back on the first preset its own loadout b, a returns, and its spells cool down for
        // PRESET_SWITCH_COOLDOWN ticks from now.
        assertEquals(List.of(b, a), library.getLoadout());
        assertEquals(p.serverLevel().getGameTime() + PlayerSpells.PRESET_SWITCH_COOLDOWN, library.getCooldown(b));
        Game.run("tick 5");
        Game.send(new SpellPresetPayload(to));
        assertEquals(List.of(a), library.getLoadout());
    }
}
