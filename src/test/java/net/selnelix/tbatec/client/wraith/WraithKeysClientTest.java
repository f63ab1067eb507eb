/*
 * Presses the wraith's keys on the client and checks the server state and the bar drawn on the HUD
 * after each. Pressure is switched on, off and then refused during its cooldown. Projection moves
 * the camera away and back, and sonido blinks the player along the look. The super leap setting is
 * toggled twice, once by its letter and once by its named mapping, so it ends as it began. The
 * checks run in this order because the bar strings read at each step depend on the cooldowns and
 * toggles before them.
 */
package net.selnelix.tbatec.client.wraith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.fx.FxConfig;
import net.selnelix.tbatec.wraith.WraithPressure;
import net.selnelix.tbatec.wraith.WraithProjection;
import org.junit.jupiter.api.Test;

/** The wraith's powers from the client's keys: pressure (N), projection (B), sonido (Y) and the super leap toggle (J). */
class WraithKeysClientTest {

    @Test
    void wraithKeysDrivePressureProjectionSonidoAndLeap() {
        Minecraft mc = Game.launcher().minecraft();
        ServerPlayer p = Game.player();
        p.stopRiding();
        // The player becomes a wraith far from other tests' sites, and twenty-five ticks let the
        // race change reach the client.
        Game.run("/tbatec origin @s race wraith", "/tp 46000 63 0", "tick 25");
        mc.setScreen(null);
        // Yaw 0 and pitch 0 face level along +Z, so the blink below is measured on the Z
        // coordinate alone.
        p.setYRot(0);
        p.setXRot(0);
        Game.run("tick 1");
        // Earlier messages are thrown away so the last check sees only the two leap toggles.
        mc.player.drainMessages();

        Game.run("key n", "tick 1");
        assertTrue(WraithPressure.isActive(p));
        Game.run("key n", "tick 1");
        assertFalse(WraithPressure.isActive(p));
        // A third press during the cooldown does not switch pressure on; its only output is the
        // ready time.
        assertEquals("Spiritual Pressure is ready in 60s\n", Game.run("key n", "tick 1"));
        // While pressure cools down, the bar draws "60s" first, followed by the B, Y and J
        // entries.
        assertEquals(List.of("60s", "B", "Y", "J"), mc.renderGui(0).drawnStrings());    // the bar: pressure cooling down

        Game.run("key b", "tick 1");
        assertTrue(WraithCamera.active());
        assertTrue(WraithProjection.isProjecting(p));
        // While projecting, the bar starts with the projection's status line, and B is no longer
        // drawn as its own entry.
        assertEquals(List.of("Projecting: 0/48 blocks · B to return", "60s", "Y", "J"), mc.renderGui(0).drawnStrings());
        Game.run("key b", "tick 1");
        assertFalse(WraithCamera.active() || WraithProjection.isProjecting(p));

        double z = p.getZ();
        Game.run("key y", "tick 1");
        // Sonido moves the player 16 blocks along +Z, within one block.
        assertEquals(z + 16, p.getZ(), 1.0, "a blink along the look");

        // The starting setting is read so the test holds whichever way the leap was set, and ends
        // on the same value.
        boolean leap = FxConfig.wraithSuperJump();
        Game.run("key j", "tick 1");
        assertEquals(!leap, FxConfig.wraithSuperJump());
        // The bar shows "off" exactly when the super leap is disabled.
        assertEquals(!FxConfig.wraithSuperJump(), mc.renderGui(0).drawnStrings().contains("off"));
        Game.run("key key.tbatec.wraith_leap", "tick 1");
        assertEquals(leap, FxConfig.wraithSuperJump());
        // The two messages come in the order the toggles happened, so their order depends on the
        // starting setting.
        assertEquals(leap ? List.of("Super Leap: OFF", "Super Leap: ON") : List.of("Super Leap: ON", "Super Leap: OFF"),
                mc.player.drainMessages().stream().map(Component::getString).toList());
    }
}
