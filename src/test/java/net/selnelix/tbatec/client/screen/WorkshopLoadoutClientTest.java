/*
 * Tests the workshop's loadout bar, its preset chips and the library filter through real mouse and
 * keyboard input. The static helpers also serve SpellWorkshopClientTest. workshop puts the Dev
 * player in a fixed state, replaces the library with the given spells and opens the screen with
 * its key binding. widget, click and shiftClick find widgets by label and press them. Each test
 * then checks the loadout on the server and, where relevant, the client's copy.
 */
package net.selnelix.tbatec.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.capabilities.spells.Spells;
import net.selnelix.tbatec.data.client.ClientSpellData;
import net.selnelix.tbatec.network.packet.SaveSpellPayload;
import net.selnelix.tbatec.network.packet.SpellActionPayload;
import net.selnelix.tbatec.spell.SpellData;
import org.junit.jupiter.api.Test;

/** The workshop's loadout bar (drag with the mouse, carry with the keyboard), its preset chips and the library filter. */
class WorkshopLoadoutClientTest {

    static SpellData bolt(String name, SpellData.Element element) {
        // Only the name and element differ between spells made here; the shape is BOLT and the
        // other numbers are the same for every spell.
        return new SpellData(name, element, SpellData.Shape.BOLT, 2, 10, 0.6F, 0, 999, 40);
    }

    /** A black-cored conjurer of fire and water only (the race's random roll undone), with only these spells in an
     *  empty loadout on preset I; the workshop open. */
    static Minecraft workshop(SpellData... spells) {
        Minecraft mc = Game.launcher().minecraft();
        mc.setScreen(null);
        // Sets the race, core, class and a black mana core with full mana, and adds fire and
        // water.
        Game.run("/tbatec origin Dev race human", "/tbatec origin Dev core true", "/tbatec origin Dev class conjurer",
                "/tbatec manacore Dev setColor black", "/tbatec manacore Dev fill",
                "/tbatec origin Dev element add fire", "/tbatec origin Dev element add water");
        // Every other element and every deviant is removed, so the filter below has exactly two
        // elements to step through.
        for (SpellData.Element e : SpellData.Element.values())
            if (e != SpellData.Element.FIRE && e != SpellData.Element.WATER) Game.run("/tbatec origin Dev element remove " + e.name());
        for (net.selnelix.tbatec.spell.Deviant d : net.selnelix.tbatec.spell.Deviant.values())
            Game.run("/tbatec origin Dev deviant remove " + d.name());
        // Waits 25 ticks after the commands, then puts the library on preset I (index 0) before
        // the old spells are cleared and the given ones saved.
        Game.run("tick 25");
        Spells library = new Spells(Game.player());
        if (library.getActivePreset() != 0) library.switchPreset(0);
        // Each spell already in the library is sent with action 3; then each given spell is saved
        // from its NBT.
        for (SpellData old : library.getCustomSpells()) Game.send(new SpellActionPayload(3, old.getId()));
        for (SpellData spell : spells) Game.send(new SaveSpellPayload(spell.saveNbt(), -1));
        // Any screen is cleared before the key is pressed, so the key binding opens the workshop.
        mc.setScreen(null);
        Game.run("key key.tbatec.open_spell_workshop", "tick 1");
        assertInstanceOf(SpellBuilderScreen.class, mc.screen);
        return mc;
    }

    static AbstractWidget widget(Minecraft mc, String text) {
        // Like the widget helper in SpellWorkshopClientTest, it takes the last widget with the
        // label.
        return widgets(mc, text).stream().reduce((a, b) -> b).orElseThrow(() -> new AssertionError("no widget " + text));
    }

    static List<AbstractWidget> widgets(Minecraft mc, String text) {
        return mc.screen.children().stream().filter(w -> w instanceof AbstractWidget a && a.getMessage().getString().equals(text))
                .map(w -> (AbstractWidget) w).toList();
    }

    static void click(Minecraft mc, AbstractWidget w) {
        mc.mouseHandler.click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
    }

    /** A click on the widget with the sneak key (left shift) held. */
    static void shiftClick(AbstractWidget w) {
        // Sends the centre as a "click x y" command while the sneak key is held, so the screen
        // sees a shift-click.
        Game.run("hold key.sneak", "click " + (w.getX() + w.getWidth() / 2.0) + " " + (w.getY() + w.getHeight() / 2.0), "release key.sneak");
    }

    static List<UUID> loadout() {
        return new Spells(Game.player()).getLoadout();
    }

    @Test
    void dragFromLibraryToBarEquipsAndDragBackUnequips() {
        SpellData alpha = bolt("Alpha", SpellData.Element.FIRE);
        Minecraft mc = workshop(alpha);
        AbstractWidget from = widget(mc, "Alpha"), bar = widget(mc, "Spell loadout");
        // The mouse handler takes window pixels, so each GUI coordinate is multiplied by the GUI
        // scale; the +11 aims at the middle of a 22 px slot.
        double scale = mc.getWindow().getGuiScale();
        mc.mouseHandler.onMove(0, (from.getX() + 11) * scale, (from.getY() + 11) * scale);
        // Button 0 pressed (action 1) on the library slot, moved, then released (action 0) over
        // the bar: a drag.
        mc.mouseHandler.onPress(0, 0, 1, 0);
        mc.mouseHandler.onMove(0, (bar.getX() + 11) * scale, (bar.getY() + 11) * scale);
        mc.mouseHandler.onPress(0, 0, 0, 0);
        Game.run("tick 1");
        assertEquals(List.of(alpha.getId()), loadout());
        assertEquals(List.of(alpha.getId()), ClientSpellData.getLoadout().stream().map(SpellData::getId).toList());

        // Carried from the bar back onto the library column, the spell leaves the loadout.
        List<AbstractWidget> both = widgets(mc, "Alpha");
        // Once equipped, Alpha shows twice; the copy on the bar's row is the equipped one and the
        // other is its library slot.
        AbstractWidget equipped = both.stream().filter(w -> w.getY() == bar.getY()).findFirst().orElseThrow();
        AbstractWidget column = both.stream().filter(w -> w != equipped).findFirst().orElseThrow();
        mc.mouseHandler.onMove(0, (equipped.getX() + 11) * scale, (equipped.getY() + 11) * scale);
        mc.mouseHandler.onPress(0, 0, 1, 0);
        mc.mouseHandler.onMove(0, (column.getX() + 11) * scale, (column.getY() + 11) * scale);
        mc.mouseHandler.onPress(0, 0, 0, 0);
        Game.run("tick 1");
        assertEquals(List.of(), loadout());
    }

    @Test
    void keyboardCarriesALibrarySpellOntoAnOccupiedSlotReplacingIt() {
        SpellData alpha = bolt("Alpha", SpellData.Element.FIRE), beta = bolt("Beta", SpellData.Element.FIRE);
        Minecraft mc = workshop(alpha, beta);
        shiftClick(widget(mc, "Alpha"));                  // shift-click puts Alpha on the bar
        Game.run("tick 1");
        assertEquals(List.of(alpha.getId()), loadout());

        AbstractWidget betaSlot = widget(mc, "Beta");
        AbstractWidget alphaSlot = widgets(mc, "Alpha").stream().filter(w -> w.getY() == widget(mc, "Preset I").getY() - 3)
                .findFirst().orElseThrow();
        tabTo(mc, betaSlot);
        mc.keyboardHandler.keyPress(0, 257, 0, 1, 0);    // Enter picks it up
        tabTo(mc, alphaSlot);
        mc.keyboardHandler.keyPress(0, 257, 0, 1, 0);    // Enter sets it down on Alpha's slot
        Game.run("tick 1");
        assertEquals(List.of(beta.getId()), loadout());
    }

    private static void tabTo(Minecraft mc, AbstractWidget target) {
        // Key 258 is Tab; focus moves one widget per press, with 200 presses as the limit before
        // the assertion fails.
        for (int i = 0; i < 200 && mc.screen.getFocused() != target; i++) mc.keyboardHandler.keyPress(0, 258, 0, 1, 0);
        assertEquals(target, mc.screen.getFocused());
    }

    @Test
    void presetChipSwitchesToAnotherLoadoutAndTheFilterNarrowsTheLibrary() {
        SpellData alpha = bolt("Alpha", SpellData.Element.FIRE), wave = bolt("Wave", SpellData.Element.WATER);
        Minecraft mc = workshop(alpha, wave);
        shiftClick(widget(mc, "Alpha"));
        Game.run("tick 10");
        click(mc, widget(mc, "Preset II"));
        Game.run("tick 1");
        assertEquals(1, new Spells(Game.player()).getActivePreset());
        assertEquals(1, ClientSpellData.getPreset());
        assertEquals(List.of(), loadout());
        assertEquals(1, ClientSpellData.getPresetSize(0));
        Game.run("tick 10");
        click(mc, widget(mc, "Preset I"));
        Game.run("tick 1");
        assertEquals(List.of(alpha.getId()), loadout());

        // All, then Fire (Alpha only), then Water (Wave only), then all again.
        assertEquals(2, library(mc).size());
        click(mc, widget(mc, "Filter"));
        assertEquals(List.of("Alpha"), library(mc));
        click(mc, widget(mc, "Filter"));
        assertEquals(List.of("Wave"), library(mc));
        click(mc, widget(mc, "Filter"));
        assertEquals(2, library(mc).size());
    }

    /** The spell names in the library column (the slots right of the inventory, above the "+"). */
    private static List<String> library(Minecraft mc) {
        // The library slots sit 10 px left of "+" and are 22 px wide; both are needed to tell them
        // from the bar slots.
        int x = widget(mc, "+").getX() - 10;
        return mc.screen.children().stream().filter(w -> w instanceof AbstractWidget a && a.getX() == x && a.getWidth() == 22)
                .map(w -> ((AbstractWidget) w).getMessage().getString()).toList();
    }
}
