/*
 * Checks gate travel through the client. The test builds two stone pads 500 blocks apart, each
 * with a gate anchor, and places a teleport rune beside the near one. Using the far anchor
 * discovers it. The near anchor's GateScreen then lists a row for the far anchor, and clicking
 * that row opens the gate. The first opening is paid with 32 mana and the rune then warps the
 * player to the far anchor; the second is paid by a teleportation crest instead of mana.
 */
package net.selnelix.tbatec.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.capabilities.ModCapabilities;
import org.junit.jupiter.api.Test;

/** The gate screen: a used anchor is discovered and lists the known gates; a row opens that gate, paid by mana or a crest. */
class GateScreenClientTest {

    /** Uses the anchor at (42000, 64, 2) from the floor before it; returns the screen's row to the far anchor. */
    private static AbstractWidget rowToFarAnchor(Minecraft mc) {
        // Stands in front of the near anchor at z 2, facing +z with pitch 30 so the use hits the
        // anchor block; the row is found by the far anchor's x and z in its label.
        Game.run("/tp 42000.5 64 0.5 0 30", "use", "tick 1");
        GateScreen screen = assertInstanceOf(GateScreen.class, mc.screen);
        return screen.children().stream().map(w -> (AbstractWidget) w)
                .filter(w -> w.getMessage().getString().contains("(42500, 2)")).findFirst().orElseThrow();
    }

    private static void click(Minecraft mc, AbstractWidget row) {
        // Clicks the widget's centre with the left button.
        mc.mouseHandler.click(row.getX() + row.getWidth() / 2.0, row.getY() + row.getHeight() / 2.0, 0);
    }

    private static float mana() {
        return Game.player().getCapability(ModCapabilities.MANA_CORE).getCurrentMana();
    }

    @Test
    void aUsedAnchorIsDiscoveredAndARowOpensTheGatePaidByManaThenByACrest() {
        Minecraft mc = Game.launcher().minecraft();
        ServerPlayer player = Game.player();
        // Sets the Dev player to a human with a mana core, clears their known gates, fills their
        // mana and empties their main hand, so each payment below shows on either mana or the
        // crest.
        Game.run("/fill 41997 63 -3 42003 63 3 minecraft:stone", "/setblock 42000 64 2 tbatec:gate_anchor",
                "/setblock 42001 63 0 tbatec:teleport_rune", "/fill 42497 63 -3 42503 63 3 minecraft:stone",
                "/setblock 42500 64 2 tbatec:gate_anchor", "/tbatec origin Dev race human", "/tbatec origin Dev core true",
                "/tbatec gates forget Dev", "/tbatec manacore Dev fill", "/item replace entity Dev weapon.mainhand with minecraft:air",
                "tick 25");
        mc.setScreen(null);
        // The far anchor is used first so it is discovered and listed; escape then closes the
        // screen it opened.
        assertTrue(Game.run("/tp 42500.5 64 0.5 0 30", "use").contains("Gate discovered: Wayside (1)"));
        Game.run("tick 1", "key escape");

        AbstractWidget row = rowToFarAnchor(mc);
        assertTrue(row.getMessage().getString().endsWith("32 mana"), row.getMessage().getString());
        float before = mana();
        click(mc, row);
        assertNull(mc.screen);
        // The tolerance of 1.0 allows for mana changing by other means in the ticks between the
        // two reads.
        assertEquals(before - 32, mana(), 1.0);
        // Stepping onto the rune at (42001, 63, 0) and waiting 16 ticks warps the player to
        // (42500.5, 65, 2.5), the block above the far anchor at (42500, 64, 2), centred.
        Game.run("/tp 42001.5 64 0.5", "tick 16");
        assertEquals(new Vec3(42500.5, 65, 2.5), player.position(), "the rune warped to the far anchor");

        // With a crest in hand the same row charges the crest, which takes 1 damage, and leaves
        // mana unchanged.
        Game.run("/item replace entity Dev weapon.mainhand with tbatec:teleportation_crest");
        before = mana();
        click(mc, rowToFarAnchor(mc));
        assertEquals(1, player.getMainHandItem().getDamageValue(), "the crest paid");
        assertEquals(before, mana(), 1.0);
        Game.run("/item replace entity Dev weapon.mainhand with minecraft:air");
    }
}
