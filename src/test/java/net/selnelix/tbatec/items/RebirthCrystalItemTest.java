/*
 * Checks the two channelled items. The rebirth crystal clears a chosen origin after 40 held ticks,
 * then cools down, and refuses wraiths. The asura sigil carries a player whose core meets the
 * configured minimum to Epheotus after 50 ticks, and back again. holding() places the player on
 * the overworld at x with two of the item.
 */
package net.selnelix.tbatec.items;

import static org.junit.jupiter.api.Assertions.*;

import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.origin.Origins;
import net.selnelix.tbatec.world.Epheotus;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The crystal of rebirth and the asura sigil: both are held to channel. */
class RebirthCrystalItemTest {

    private static ServerPlayer holding(String item, int x) {
        ServerPlayer player = Game.player();
        player.teleportTo(player.server.overworld(), x + 0.5, 64, 0.5, 0, 0);
        player.setDeltaMovement(Vec3.ZERO);
        player.getInventory().clearContent();
        // With slot 0 selected and the inventory empty, /give puts the stack in the main hand.
        player.getInventory().selected = 0;
        Game.run("/tbatec origin @s race elf", "/give @s tbatec:" + item + " 2");
        return player;
    }

    @Test
    void holdingTheCrystalForTwoSecondsRebirthsTheHolder() {
        ServerPlayer player = holding("rebirth_crystal", -14000);
        // At 39 ticks the origin still stands; the 40th tick completes the rebirth and spends one
        // crystal.
        Game.run("use", "tick 39");
        assertTrue(Origins.get(player).chosen());
        Game.run("tick 1");
        assertFalse(Origins.get(player).chosen());
        assertEquals(1, player.getMainHandItem().getCount());

        Game.run("/tbatec origin @s race elf", "use", "tick 40");
        assertTrue(Origins.get(player).chosen(), "the crystal is cooling down");
        // Seventy more ticks pass before the next try, yet a wraith is still refused.
        assertTrue(Game.run("tick 70", "/tbatec origin @s race wraith", "use", "tick 40").contains("A wraith cannot be reborn."));
        assertTrue(Origins.isWraith(player));
        Game.run("/tbatec origin @s race human");
    }

    @Test
    void theSigilCarriesAWorthyCoreToEpheotusAndBack() {
        ServerPlayer player = holding("asura_sigil", -13000);
        Game.config(ManaProgressionConfig.SPEC, "world.epheotusMinimumCore", "red");
        try {
            String out = Game.run("/tbatec manacore @s setColor black", "use", "tick 50");
            assertTrue(out.contains("The sigil does not answer: it needs at least a RED core."), out);
            Game.run("/tbatec manacore @s setColor red", "use", "tick 49");
            assertFalse(Epheotus.isIn(player.level()));
            Game.run("tick 1");
        } finally {
            // Restored even when an assertion fails, so other tests see the default minimum.
            Game.config(ManaProgressionConfig.SPEC, "world.epheotusMinimumCore", "black");
        }
        assertTrue(Epheotus.isIn(player.level()));
        // After 100 ticks, another 50-tick channel returns the player to the overworld at the x
        // where the trip began.
        Game.run("tick 100", "use", "tick 50");
        assertEquals(player.server.overworld(), player.level());
        assertEquals(-13000 + 0.5, player.getX(), 0.01, "back where the trip began");
    }
}
