/*
 * Checks the Elshire mist by posting the renderer's fog and fog-colour events as the level
 * renderer would, and reading what the mod's listeners did to them. A human player is moved from
 * the overworld into the forest and then the canopy, and later given the wind ward and the elf
 * race. Between these steps the test asserts when the fog far plane is pulled in, whitened and
 * lifted. The finally block puts the player back in the overworld as a human whatever fails.
 */
package net.selnelix.tbatec.client.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.material.FogType;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.realm.ModRealm;
import org.junit.jupiter.api.Test;

/** The Elshire mist closes in on outsiders in the forest of Elshire, and lifts for elves; the renderer's fog asks show it. */
class ElshireMistClientTest {

    /** The fog the level renderer would ask for this frame: {far, red}, or null when no listener took it. */
    private static float[] fog(Minecraft mc) {
        // The event carries a 192-block far plane; the helper treats a cancelled event as the sign
        // that some listener set its own fog.
        ViewportEvent.RenderFog fog = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(FogType.NONE,
                mc.gameRenderer.getMainCamera(), 1.0F, 0.0F, 192.0F));
        // The colour event starts with red at 0.5, so a red above 0.5 afterwards shows that a
        // listener lightened the fog.
        ViewportEvent.ComputeFogColor color = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(
                mc.gameRenderer.getMainCamera(), 1.0F, 0.5F, 0.6F, 1.0F));
        // The colour event is posted even when no fog was set, but its value is only returned
        // together with a cancelled fog event.
        return fog.isCanceled() ? new float[] {fog.getFarPlaneDistance(), color.getRed()} : null;
    }

    @Test
    void mistGathersAroundOutsidersAndLiftsForElves() {
        Minecraft mc = Game.launcher().minecraft();
        ServerPlayer p = Game.player();
        p.stopRiding();
        // The player is made human and a hundred ticks run in the overworld, giving the baseline
        // of no fog.
        Game.run("/tbatec origin @s race human", "tick 100");
        assertEquals(null, fog(mc), "no mist outside the forest");
        try {
            p.teleportTo(Game.level("tbatec:elshire_forest"), 0.5, 64, 0.5, 0, 0);
            Game.run("tick 60");
            float[] thick = fog(mc);
            // From a 192-block far plane the mist must bring the far plane below 60 blocks but
            // keep it above 14 after sixty ticks.
            assertTrue(thick != null && thick[0] < 60 && thick[0] > 14, "far plane pulled in: " + thick[0]);
            assertTrue(thick[1] > 0.5F, "the fog whitens");
            Game.run("tick 100");
            // A hundred more ticks in the forest must pull the far plane closer than the first
            // reading.
            assertTrue(fog(mc)[0] < thick[0], "thicker the longer one stays");

            p.teleportTo(Game.level("tbatec:elshire_canopy"), 0.5, 64, 0.5, 0, 0);
            // Three hundred ticks under the canopy, for the spores to build up.
            Game.run("tick 300");
            assertTrue(fog(mc) != null, "spores under the canopy");
            p.addEffect(new MobEffectInstance(ModRealm.WIND_WARD, 600));   // the server's effect reaches the client
            Game.run("tick 300");
            assertEquals(null, fog(mc), "the wind ward keeps them off");
            // The ward is removed so the clear view checked next comes from the elf race alone.
            p.removeAllEffects();

            Game.run("/tbatec origin @s race elf", "tick 300");
            assertEquals(null, fog(mc), "elves see clearly");
        } finally {
            // Back to the overworld and the human race, so later tests start outside the mist.
            p.teleportTo(p.server.overworld(), 0.5, 64, 0.5, 0, 0);
            Game.run("/tbatec origin @s race human", "tick 1");
        }
    }
}
