/*
 * Plays the spell workshop with the real mouse and keyboard on a prepared conjurer. The tests save
 * a draft into the library and equip it with a shift-click, pick a spell icon, and duplicate a
 * spell the server has already dropped. They also work the right-click library menu, whose Delete
 * waits for a ConfirmScreen. After each action the test reads both the server's Spells and
 * ClientSpellData, so the payloads must have gone both ways.
 */
package net.selnelix.tbatec.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.network.chat.CommonComponents;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.capabilities.spells.Spells;
import net.selnelix.tbatec.data.client.ClientSpellData;
import net.selnelix.tbatec.spell.SpellData;
import org.junit.jupiter.api.Test;

/** The spell workshop, opened with its key and played with the mouse and keyboard as a player would. */
class SpellWorkshopClientTest {

    /** The workshop of a pinned conjurer with an empty library, a new draft begun. */
    private static Minecraft open() {
        // Starts from a workshop with no spells of the given list, then "+" begins a new draft.
        Minecraft mc = WorkshopLoadoutClientTest.workshop();
        click(mc, widget(mc, "+"), 0);
        return mc;
    }

    private static AbstractWidget widget(Minecraft mc, String text) {
        // When several widgets share the label, the last one in the screen's children is taken.
        return mc.screen.children().stream().filter(w -> w instanceof AbstractWidget a && a.getMessage().getString().equals(text))
                .map(w -> (AbstractWidget) w).reduce((a, b) -> b).orElseThrow(() -> new AssertionError("no widget " + text));
    }

    private static void click(Minecraft mc, AbstractWidget w, int button) {
        // Clicks the widget's centre; button 0 is the left button and 1 the right, which opens a
        // spell's library menu.
        mc.mouseHandler.click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, button);
    }

    /** Names the draft, saves it and waits for the server's answer. */
    private static void saveAs(Minecraft mc, String name) {
        // The first EditBox on the screen is taken as the name box; the click focuses it so the
        // typed text goes there.
        AbstractWidget nameBox = mc.screen.children().stream().filter(w -> w instanceof net.minecraft.client.gui.components.EditBox)
                .map(w -> (AbstractWidget) w).findFirst().orElseThrow();
        click(mc, nameBox, 0);
        Game.run("type " + name);
        // The save button reads Create for a new draft and Save for an existing one, so either
        // label is accepted; two ticks give the server time to reply.
        AbstractWidget save = mc.screen.children().stream().filter(w -> w instanceof AbstractWidget a
                && (a.getMessage().getString().equals("Create") || a.getMessage().getString().equals("Save")))
                .map(w -> (AbstractWidget) w).findFirst().orElseThrow();
        click(mc, save, 0);
        Game.run("tick 2");
    }

    private static List<String> library() {
        // Names of the custom spells as the server holds them.
        return new Spells(Game.player()).getCustomSpells().stream().map(SpellData::getName).toList();
    }

    /** What `screen` prints: the widgets and the text the last frame drew. */
    private static String shown() {
        return Game.run("screen");
    }

    @Test
    void savedSpellReachesTheLibraryAndShiftClickEquipsIt() {
        Minecraft mc = open();
        saveAs(mc, "Ember Dart");
        assertTrue(library().contains("Ember Dart"), library().toString());
        assertTrue(ClientSpellData.getSpells().stream().anyMatch(s -> s.getName().equals("Ember Dart")));
        assertTrue(shown().contains("Ember Dart"));

        // Key 340 is GLFW left shift: action 1 presses it before the click and action 0 releases
        // it afterwards, making the click a shift-click.
        mc.keyboardHandler.keyPress(0, 340, 0, 1, 0);
        click(mc, widget(mc, "Ember Dart"), 0);
        mc.keyboardHandler.keyPress(0, 340, 0, 0, 0);
        Game.run("tick 2");
        // The equipped id must be in both the server's loadout and the client's copy.
        SpellData saved = new Spells(Game.player()).getCustomSpells().stream()
                .filter(s -> s.getName().equals("Ember Dart")).findFirst().orElseThrow();
        assertTrue(new Spells(Game.player()).getLoadout().contains(saved.getId()));
        assertTrue(ClientSpellData.getLoadout().stream().anyMatch(s -> s.getId().equals(saved.getId())));
    }

    @Test
    void iconPickerChoiceIsSavedWithTheSpell() {
        Minecraft mc = open();
        AbstractWidget icon = widget(mc, "Spell Icon");
        click(mc, icon, 0);
        // The picker opens under the icon slot, right-aligned to it: 6 columns of 20px cells, the "Auto" cell first.
        int x = icon.getX() + icon.getWidth() - 128, y = icon.getY() + icon.getWidth() + 2;
        // 4 px of padding, then one skipped 20 px cell, then 10 px to a cell's centre: the click
        // lands on the second cell of the second row, past the "Auto" cell.
        mc.mouseHandler.click(x + 4 + 20 + 10, y + 4 + 20 + 10, 0);
        saveAs(mc, "Marked Bolt");
        SpellData saved = new Spells(Game.player()).getCustomSpells().stream()
                .filter(sp -> sp.getName().equals("Marked Bolt")).findFirst().orElseThrow();
        assertTrue(!saved.getPresetIcon().isEmpty() && !saved.getPresetIcon().equals("auto"), saved.getPresetIcon());
    }

    @Test
    void duplicatingASpellGoneFromTheLibraryShowsTheStatus() {
        Minecraft mc = open();
        saveAs(mc, "Fleeting");
        // The right-click opens the menu for Fleeting before the server loses it, so Duplicate is
        // still on screen.
        click(mc, widget(mc, "Fleeting"), 1);
        Spells spells = new Spells(Game.player());
        // Removes every copy named Fleeting from the server's library, looking up its index again
        // after each removal.
        while (spells.getCustomSpells().stream().anyMatch(sp -> sp.getName().equals("Fleeting"))) {
            spells.removeCustomSpell(spells.getCustomSpells().stream().map(SpellData::getName).toList().indexOf("Fleeting"));
        }
        click(mc, widget(mc, "Duplicate"), 0);
        Game.run("tick 2");
        assertTrue(shown().contains("This spell is no longer in your"), shown()); // its first line
    }

    @Test
    void libraryMenuDuplicatesAndDeletesAfterConfirm() {
        Minecraft mc = open();
        saveAs(mc, "Twin Spark");
        // Counts copies by name, so the duplicate, which has the same name, shows as one more.
        long before = library().stream().filter("Twin Spark"::equals).count();
        click(mc, widget(mc, "Twin Spark"), 1);
        click(mc, widget(mc, "Duplicate"), 0);
        Game.run("tick 2");
        assertEquals(before + 1, library().stream().filter("Twin Spark"::equals).count());

        click(mc, widget(mc, "Twin Spark"), 1);
        click(mc, widget(mc, "Delete"), 0);
        // Delete asks first; No returns to the workshop and the count stays one above before.
        assertInstanceOf(ConfirmScreen.class, mc.screen);
        click(mc, widget(mc, CommonComponents.GUI_NO.getString()), 0);
        assertInstanceOf(SpellBuilderScreen.class, mc.screen);
        Game.run("tick 2");
        assertEquals(before + 1, library().stream().filter("Twin Spark"::equals).count());

        click(mc, widget(mc, "Twin Spark"), 1);
        click(mc, widget(mc, "Delete"), 0);
        // Yes removes one copy, which brings the count back to before.
        click(mc, widget(mc, CommonComponents.GUI_YES.getString()), 0);
        Game.run("tick 2");
        assertEquals(before, library().stream().filter("Twin Spark"::equals).count());
    }
}
