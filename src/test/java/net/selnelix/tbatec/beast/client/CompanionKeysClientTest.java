/*
 * Runs in the game that has a client and drives it by keys. Each test tames a fresh beast by using
 * an SS beast core on it, and most of them then saddle and mount it. They press or hold keys,
 * tick, and check the server's entities, the client's player and screen, and the text and fills
 * the HUD drew. Beasts stand at far-apart x positions, and every test stops riding and discards
 * its beasts at the end.
 */
package net.selnelix.tbatec.beast.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.beast.BeastClass;
import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.beast.companion.Companion;
import net.selnelix.tbatec.items.ModItems;
import org.junit.jupiter.api.Test;

/** The companion keys from the client: H commands the beast looked at (else whistles), Z and V fire the ridden beast's moves;
 *  the rider's keys steer and jump the beast, open its menu and get off; the rider reaches further and a flier climbs where
 *  the rider looks. */
class CompanionKeysClientTest {

    private static ManaBeast companion(String id, double x, double z) {
        ServerPlayer p = Game.player();
        // Getting off, closing any container and clearing the client's screen undo whatever an
        // earlier test left open or ridden.
        p.stopRiding();
        p.closeContainer();
        Game.run("/tbatec origin Dev race human", "/tbatec origin Dev core false", "/tp " + x + " 63 " + z, "tick 60");   // past a dismount's boarding cooldown
        Game.launcher().minecraft().setScreen(null);
        p.getInventory().clearContent();
        Game.run("/summon tbatec:" + id + " " + x + " 63 " + (z + 3));
        ManaBeast beast = Game.newest(ManaBeast.class);
        // AI is off so the beast stays three blocks ahead, where the player is turned to look at
        // it.
        beast.setNoAi(true);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BEAST_CORES.get(BeastClass.SS).get()));
        Game.lookAt(beast);
        // The failure message holds the reply, both positions and the player's vehicle, which
        // shows why a taming failed.
        String told = Game.run("use");
        assertTrue(beast.isTame(), told + p.position() + beast.position() + p.getVehicle());
        return beast;
    }

    /** A tame beast of that kind at x, saddled and ridden by the player. */
    private static ManaBeast ridden(String id, double x) {
        ManaBeast beast = companion(id, x, 0);
        Game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SADDLE));
        // Two uses with the saddle in hand and two ticks must leave the player riding the beast.
        Game.run("use", "use", "tick 2");
        assertEquals(beast, Game.player().getVehicle());
        return beast;
    }

    @Test
    void commandKeyOrdersTheBeastLookedAtElseWhistles() {
        ManaBeast hound = companion("forest_hound", -44000, 0);
        assertEquals(Companion.Mode.STAY, hound.companionMode());
        // Key h is the command key: with the hound looked at straight ahead, one press must switch
        // it from STAY to GUARD and print its name.
        assertEquals("Forest Hound [E]: Guarding\n", Game.run("tick 1", "key h", "tick 1"));
        assertEquals(Companion.Mode.GUARD, hound.companionMode());
        Game.player().setXRot(-90);                                   // looking at the sky
        // With no beast in view the same key, here pressed by its mapping name, whistles instead,
        // and the hound goes to FOLLOW.
        assertEquals("You whistle: 1 companions come to you\n", Game.run("tick 1", "key key.tbatec.companion_command", "tick 1"));
        assertEquals(Companion.Mode.FOLLOW, hound.companionMode());
        hound.discard();
    }

    @Test
    void mountMoveKeysFireTheRiddenBeastsMovesAndShowTheirCooldown() {
        Minecraft mc = Game.launcher().minecraft();
        ManaBeast bear = ridden("silver_coat_bear", -45000);
        ServerPlayer p = Game.player();
        assertEquals(bear.getId(), mc.player.getVehicle().getId());
        bear.setNoAi(false);                                          // its moves cool down from birth as it lives
        Game.run("tick 70");
        // The bear is marked as on the ground before the move keys are pressed.
        bear.setOnGround(true);
        assertEquals("", Game.run("key z", "tick 1"));
        assertTrue(bear.has(4), "the bear roars");
        assertEquals("", Game.run("key z", "tick 1"), "the client holds the key while the move cools down");
        assertEquals("", Game.run("key v", "tick 1"));
        GuiGraphics hud = mc.renderGui(0);
        // Each move shows its key, its name and, while cooling, the seconds left; the roar then
        // reads 9.8s and the lunge 3.0s.
        assertEquals(List.of("Z", "Roar", "9.8s", "V", "Lunge", "3.0s"), hud.drawnStrings());
        // Fills in colour 0x60605080 are counted as cooldown bars, one for each move.
        assertEquals(2, hud.drawnFills().stream().filter(f -> f[4] == 0x60605080).count(), "both bars fill up");
        Game.run("tick 60");
        // Sixty ticks later the roar reads 6.8s, three seconds less at 20 ticks a second, and the
        // lunge shows no time left.
        assertEquals(List.of("Z", "Roar", "6.8s", "V", "Lunge"), mc.renderGui(0).drawnStrings());
        p.stopRiding();
        bear.discard();
    }

    @Test
    void theBarShowsTheSecondsLeftOfMovesTheServerWouldRefuse() {
        Minecraft mc = Game.launcher().minecraft();
        ManaBeast bear = ridden("silver_coat_bear", -51000);
        // Right after mounting, the roar already shows 3.2s left.
        assertEquals(List.of("Z", "Roar", "3.2s", "V", "Lunge"), mc.renderGui(0).drawnStrings(), "a fresh bear's roar is a third in");
        Game.run("tick 70");                                          // the client's count runs out, the AI-less bear's does not
        assertEquals("That move is not ready yet.\n", Game.run("key z", "tick 1"));
        // After the refusal the bar shows 3.3s again, the time the server still holds, rather than
        // the client's spent count.
        assertEquals(List.of("Z", "Roar", "3.3s", "V", "Lunge"), mc.renderGui(0).drawnStrings());
        Game.player().stopRiding();
        bear.discard();
    }

    @Test
    void theRiderSteersAndJumpsTheBeastOpensItsMenuAndGetsOffBySneaking() {
        Minecraft mc = Game.launcher().minecraft();
        ManaBeast bear = ridden("silver_coat_bear", -47000);
        ServerPlayer p = Game.player();
        bear.setNoAi(false);
        Game.run("tick 5");
        Vec3 from = bear.position();
        // Holding forward for ten ticks must carry the bear more than two blocks; the jump key
        // must then lift it over half a block within three ticks.
        Game.run("hold key.forward", "tick 10", "release key.forward");
        assertTrue(bear.position().distanceTo(from) > 2, "the rider steers: " + from + " -> " + bear.position());

        double ground = bear.getY();
        Game.run("key key.jump", "tick 3");
        assertTrue(bear.getY() > ground + 0.5, "the bear jumps");

        // The inventory key while riding must open the bear's CompanionScreen; escape closes it,
        // and a one-tick sneak must dismount the player on both the server and the client.
        Game.run("key key.inventory");
        CompanionScreen screen = assertInstanceOf(CompanionScreen.class, mc.screen, "the bear's own menu, not the inventory");
        assertEquals(bear.getId(), screen.getMenu().beast.getId());
        Game.run("key escape", "hold key.sneak", "tick 1", "release key.sneak");
        assertNull(p.getVehicle());
        assertNull(mc.player.getVehicle());
        bear.discard();
    }

    @Test
    void aRiderReachesAsFarAsTheMountLiftsIt() {
        ManaBeast bear = ridden("silver_coat_bear", -49000);
        ServerPlayer p = Game.player();
        bear.setNoAi(false);
        // The hound is summoned eight blocks south at ground level; taming it from the saddle
        // shows a reach longer than a walker's three blocks.
        Game.run("tick 10", "/summon tbatec:forest_hound -49000 63 8");
        ManaBeast hound = Game.newest(ManaBeast.class);
        hound.setNoAi(true);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BEAST_CORES.get(BeastClass.SS).get()));
        Game.lookAt(hound);
        Game.run("use");
        assertTrue(hound.isTame(), "the hound stands beyond a walker's reach of 3 blocks: " + p.getEyePosition().distanceTo(
                hound.getBoundingBox().getCenter()));
        p.stopRiding();
        bear.discard();
        hound.discard();
    }

    @Test
    void aRiddenFlierClimbsWhereTheRiderLooks() {
        ManaBeast hawk = ridden("flare_hawk", -50000);
        hawk.setNoAi(false);
        Game.run("tick 5");
        double from = hawk.getY();
        // With the view tipped 40 degrees upward, flying forward for ten ticks must lift the hawk
        // more than one block.
        Game.run("look 0 -40", "hold key.forward", "tick 10", "release key.forward");
        assertTrue(hawk.getY() > from + 1, "the flier climbs: " + from + " -> " + hawk.getY());
        Game.player().stopRiding();
        hawk.discard();
    }
}
