package net.selnelix.tbatec.spell;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.network.packet.ManaFlightPayload;
import org.junit.jupiter.api.Test;

/** Mana flight: a white core's perk that holds the player gliding and drains mana each tick. */
class ManaFlightTest {

    /** Off the ground: a jump's lift for one tick. */
    private static void leap(ServerPlayer p) {
        // 0.42 upward, as a jump gives, so the player is airborne when flight is asked for.
        p.setDeltaMovement(0, 0.42, 0);
        Game.run("tick 1");
    }

    @Test
    void onlyAWhiteCoreFliesAndFlyingDrainsManaUntilItRunsOut() {
        ServerPlayer p = Mage.of("silver", "conjurer");
        Game.run("/tp 260000 100 0");
        // A silver core is refused with a message that names White.
        assertTrue(Game.send(new ManaFlightPayload(true)).contains("White"));
        assertFalse(ManaFlight.isActive(p));

        Game.run("/tbatec manacore @s setColor white", "/tp 260000 100 0");
        leap(p);
        Game.run("/tbatec manacore @s setMana 200");
        Game.send(new ManaFlightPayload(true));
        assertTrue(ManaFlight.isActive(p) && p.isFallFlying());
        Game.run("tick 20");
        // Twenty ticks at the per-tick cost, e.g. 0.5 a tick leaves 190.
        assertEquals(200 - 20 * ManaFlight.manaPerTick(), Mage.core().getCurrentMana(), 1e-3);   // no regeneration
        Game.send(new ManaFlightPayload(false));
        assertFalse(ManaFlight.isActive(p) || p.isFallFlying());

        leap(p);
        Game.run("/tbatec manacore @s setMana 2");
        Game.send(new ManaFlightPayload(true));
        assertFalse(ManaFlight.isActive(p));   // ten ticks of reserve are needed
        leap(p);
        // Six is enough to start, but it runs out within the 15 ticks, and flight then ends on its
        // own.
        Game.run("/tbatec manacore @s setMana 6");
        Game.send(new ManaFlightPayload(true));
        Game.run("tick 15");
        assertFalse(ManaFlight.isActive(p) || p.isFallFlying());
    }
}
