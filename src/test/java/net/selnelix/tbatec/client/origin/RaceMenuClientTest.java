/*
 * Checks the race menu through the real client: a reroll reopens RaceSelectScreen, a click on
 * Choose Human sets the race on both the server and the client copy, and Begin closes the screen.
 */
package net.selnelix.tbatec.client.origin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.origin.Origins;
import net.selnelix.tbatec.origin.Race;
import org.junit.jupiter.api.Test;

/** The race menu after a rebirth: choosing a heritage sends ChooseRacePayload, the reveal follows, Begin closes it. */
class RaceMenuClientTest {

    /**
     * Clicks the centre of the first child widget labelled exactly text, with the left button; if
     * no widget has that label, it fails with the label in the message.
     */
    private static void press(Minecraft mc, String text) {
        AbstractWidget w = mc.screen.children().stream().filter(c -> c instanceof AbstractWidget a && a.getMessage().getString().equals(text))
                .map(c -> (AbstractWidget) c).findFirst().orElseThrow(() -> new AssertionError("no button " + text));
        mc.mouseHandler.click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
    }

    @Test
    void choosingHumanRevealsTheOriginAndBeginCloses() {
        Minecraft mc = Game.launcher().minecraft();
        mc.setScreen(null);
        // The reroll needs ticks before the menu appears; 40 ticks are allowed here.
        Game.run("/tbatec origin Dev reroll", "tick 40");
        assertInstanceOf(RaceSelectScreen.class, mc.screen);
        press(mc, "Choose Human");
        Game.run("tick 5");
        // The server's origin and ClientOrigin must both read HUMAN, so the choice went out and
        // the answer came back.
        assertEquals(Race.HUMAN, Origins.get(Game.player()).race);
        assertEquals(Race.HUMAN, ClientOrigin.get().race);
        press(mc, "Begin");
        Game.run("tick 2");
        assertNull(mc.screen);
    }
}
