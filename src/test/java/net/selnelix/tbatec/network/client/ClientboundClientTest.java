/*
 * Drives the shared client and server through commands and direct packet sends, then checks that
 * each client-side store reflects what was sent: mana, origin, races, particles, FX, wraith aura
 * and on-screen fills. A sent packet only takes effect when a "tick" command lets the client run,
 * so every check after a send follows a tick. Order matters here: the core change is checked once
 * before its tick and once after it.
 */
package net.selnelix.tbatec.network.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.client.fx.world.FxWorld;
import net.selnelix.tbatec.client.origin.ClientOrigin;
import net.selnelix.tbatec.client.origin.ClientRaces;
import net.selnelix.tbatec.client.wraith.WraithClient;
import net.selnelix.tbatec.data.client.ClientData;
import net.selnelix.tbatec.fx.FxEventPayload;
import net.selnelix.tbatec.fx.FxKind;
import net.selnelix.tbatec.network.packet.RaceInfoPayload;
import net.selnelix.tbatec.network.packet.ScreenFadePayload;
import net.selnelix.tbatec.network.packet.ShieldBreakPayload;
import net.selnelix.tbatec.origin.Race;
import net.selnelix.tbatec.particle.client.CustomElementParticle;
import net.selnelix.tbatec.spell.SpellData;
import net.selnelix.tbatec.wraith.WraithPayloads;
import org.junit.jupiter.api.Test;

/** What the server sends reaches the client's state through the client handlers, at the client's next tick. */
class ClientboundClientTest {

    @Test
    void serverNewsReachesTheClientState() {
        Minecraft mc = Game.launcher().minecraft();
        ServerPlayer p = Game.player();
        // The player is first made a cored human with a coloured core, so that the setMana command
        // has a core to act on before its value syncs to ClientData.
        Game.run("/tbatec origin Dev race human", "/tbatec origin Dev core true", "/tbatec manacore Dev setColor red",
                "/tbatec manacore Dev setMana 17", "tick 1");
        assertEquals(17, ClientData.getCurrentMana(), 0.01);                      // mana sync
        Game.run("/tbatec origin Dev core false");
        assertTrue(ClientOrigin.hasCore());                                        // not before the client's tick
        Game.run("tick 1");
        assertFalse(ClientOrigin.hasCore());                                       // origin
        mc.setScreen(null);

        PacketDistributor.sendToPlayer(p, new RaceInfoPayload(mc.player.getId(), Race.DWARF.ordinal()));
        // These counts are taken between the sends but before the tick. They are therefore
        // baselines, because nothing sent is handled until the next tick.
        int particles = mc.particleEngine.added().size();
        PacketDistributor.sendToPlayer(p, new ShieldBreakPayload(0, 70, 0, 4, 3, SpellData.Element.WATER));
        int fx = FxWorld.active();
        PacketDistributor.sendToPlayer(p, new FxEventPayload(FxKind.HIT_SPARK, -1, 0, 70, 0, 0, 1, 0, 1, 0xFFFF8800, 10));
        PacketDistributor.sendToPlayer(p, new WraithPayloads.State(mc.player.getId(), 200, 0, false, false, 0));
        PacketDistributor.sendToPlayer(p, new ScreenFadePayload(4, 8, 4));
        Game.run("tick 1");
        assertEquals(Race.DWARF, ClientRaces.of(mc.player));                      // race info
        // The shield break on its own must add at least 24 particles over the baseline taken
        // before it was sent.
        assertTrue(mc.particleEngine.added().size() >= particles + 24);           // shield shards, made by the mod's providers
        assertTrue(mc.particleEngine.particles().stream().anyMatch(CustomElementParticle.class::isInstance));
        assertEquals(fx + 1, FxWorld.active());                                    // FX event
        assertTrue(WraithClient.aura(mc.player) > 0);                              // wraith state
        Game.run("tick 5");
        // Takes the highest top byte (f[4] >>> 24) among fills that match (0, 0, 427, 240)
        // exactly. With orElse(0), a missing fill reads as 0 and fails the check below.
        int wash = mc.renderGui(0).drawnFills().stream()                          // screen fade, held fully on
                .filter(f -> f[0] == 0 && f[1] == 0 && f[2] == 427 && f[3] == 240).mapToInt(f -> f[4] >>> 24).max().orElse(0);
        assertEquals(235, wash);
        // Twenty ticks later, no fill of that size may still have a non-zero top byte, so the fade
        // must have ended by then.
        Game.run("tick 20");
        assertTrue(mc.renderGui(0).drawnFills().stream().noneMatch(f -> f[2] == 427 && f[3] == 240 && f[4] >>> 24 > 0));
    }
}
