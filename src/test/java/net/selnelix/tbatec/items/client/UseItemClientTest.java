package net.selnelix.tbatec.items.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Cow;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.client.origin.RaceSelectScreen;
import net.selnelix.tbatec.items.ModItems;
import net.selnelix.tbatec.origin.Origins;
import org.junit.jupiter.api.Test;

/** Items used with the use key held, on the client and the server alike; letting the key go lets the item go on both. */
class UseItemClientTest {

    /** A player of that race at x on a stone floor, with nothing in hand, no screen open and nothing in use. */
    private static ServerPlayer standing(String race, int x) {
        ServerPlayer p = Game.player();
        // The floor runs to z 12, so the cow 8 blocks ahead at z 8.5 stands on it too.
        Game.run("/tbatec origin Dev race " + race, "/fill " + (x - 2) + " 62 -2 " + (x + 2) + " 62 12 minecraft:stone",
                "/tp " + x + ".5 63 0.5 0 0", "tick 1");
        // A race change may open a screen, which would take the keys.
        Game.launcher().minecraft().setScreen(null);
        p.getInventory().clearContent();
        return p;
    }

    /** What a bow drawn for 15 ticks, then let go, takes from a cow 8 blocks ahead. */
    private static float shot(String race, int x) {
        standing(race, x);
        Game.run("/give Dev minecraft:bow", "/give Dev minecraft:arrow", "/summon minecraft:cow " + x + ".5 63 8.5", "tick 1");
        Cow cow = Game.newest(Cow.class);
        // Without AI the cow stays in the arrow's path.
        cow.setNoAi(true);
        // Holding use for 15 ticks draws the bow; letting go fires, and 10 ticks let the arrow
        // land.
        Game.run("hold key.use", "tick 15", "release key.use", "tick 10");
        return cow.getMaxHealth() - cow.getHealth();
    }

    @Test
    void anElfsArrowLetGoFromTheBowHurtsMoreThanAHumans() {
        // Each shot has its own x, so the two cows and arrows stay apart.
        float human = shot("human", -62000);
        assertTrue(human > 0, "the arrow flies when the key is let go");
        assertTrue(shot("elf", -63000) > human);
    }

    @Test
    void theCrystalChannelsOnBothSidesIntoTheRaceMenuAndLettingGoEarlyCancelsIt() throws InterruptedException {
        Minecraft mc = Game.launcher().minecraft();
        ServerPlayer p = standing("elf", -64000);
        Game.run("/give Dev tbatec:rebirth_crystal 2", "hold key.use", "tick 10");
        assertTrue(mc.player.isUsingItem() && mc.player.getUseItem().is(ModItems.REBIRTH_CRYSTAL.get()), "the client channels");
        assertTrue(p.isUsingItem(), "and so does the server");
        // Third person is needed to see the arm pose on the player model.
        Game.run("key key.togglePerspective");
        PlayerRenderer renderer = (PlayerRenderer) mc.getEntityRenderDispatcher().getRenderer(mc.player);
        assertEquals(HumanoidModel.ArmPose.CROSSBOW_HOLD, renderer.getModel().rightArmPose, "the arm raises the crystal");
        // Two more presses bring the three-view cycle back to first person.
        Game.run("key key.togglePerspective", "key key.togglePerspective");
        // With the 10 ticks before, this makes the 40-tick channel.
        Game.run("tick 30");
        assertFalse(Origins.get(p).chosen());
        assertFalse(mc.player.isUsingItem(), "the client finishes with the server");
        Thread.sleep(600);                                                     // the wash holds the menu back a moment
        Game.run("release key.use", "tick 1");
        assertInstanceOf(RaceSelectScreen.class, mc.screen);

        standing("elf", -64000);
        // The 100 ticks wait out the crystal's cooldown; the key is let go after only 10 ticks of
        // channelling.
        Game.run("/give Dev tbatec:rebirth_crystal", "tick 100", "hold key.use", "tick 10", "release key.use");
        assertFalse(p.isUsingItem() || mc.player.isUsingItem(), "let go on both sides");
        Game.run("tick 40");
        assertTrue(Origins.get(p).chosen(), "the rebirth is cancelled");
        assertEquals(1, p.getMainHandItem().getCount(), "and the crystal kept");
    }
}
