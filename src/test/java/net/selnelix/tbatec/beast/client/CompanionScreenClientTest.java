/*
 * Checks the companion sheet end to end with the client and the integrated server running
 * together. The test tames a hound with a class SS core and sneak-uses it to open a
 * CompanionScreen. It then clicks a mode button and a stance button and drags a harness into the
 * gear slot, checking each change on the server's beast. Last, it closes the sheet with escape,
 * reopens it, and walks away so that the server closes it.
 */
package net.selnelix.tbatec.beast.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.beast.BeastClass;
import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.beast.companion.Companion;
import net.selnelix.tbatec.beast.companion.ModCompanions;
import net.selnelix.tbatec.items.ModItems;
import org.junit.jupiter.api.Test;

/** The companion sheet: shift-use on a tamed beast opens it on the client; its buttons and slots act on the server's beast; the
 *  server closes it when the beast is out of reach. */
class CompanionScreenClientTest {

    @Test
    void shiftUseOpensTheSheetWhoseButtonsAndSlotsReachTheBeast() {
        Minecraft mc = Game.launcher().minecraft();
        ServerPlayer p = Game.player();
        // Dismounts and closes any menu left by earlier tests, so the use below reaches the hound
        // and opens a fresh screen.
        p.stopRiding();
        p.closeContainer();
        Game.run("/tbatec origin Dev race human", "/tp -43000 63 0", "tick 25");
        mc.setScreen(null);
        p.getInventory().clearContent();
        Game.run("/summon tbatec:forest_hound -43000 63 2");
        ManaBeast hound = Game.newest(ManaBeast.class);
        hound.setNoAi(true);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BEAST_CORES.get(BeastClass.SS).get()));
        Game.lookAt(hound);
        Game.run("use");
        assertEquals(Companion.Mode.STAY, hound.companionMode());
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModCompanions.IRON_HARNESS.get()));
        // With sneak held, using the beast with the harness in hand opens the sheet instead of
        // equipping the harness, which stays in hand for the drag below.
        Game.run("hold key.sneak", "use", "release key.sneak");
        CompanionScreen screen = assertInstanceOf(CompanionScreen.class, mc.screen);
        assertEquals(hound.getId(), screen.getMenu().beast.getId());           // the client's copy of the beast
        String shown = Game.run("screen");
        assertTrue(shown.startsWith("Screen CompanionScreen: ") && shown.contains("Forest Hound ["), shown);
        mc.renderGui(0);

        // the sheet sits at (108, 12): mode buttons on row y 96, stance on y 112, 45 apart from x 178
        Game.run("click 199 103");
        // x 199 is 21 px into the first 45 px step from x 178, and y 103 is 7 px into the mode
        // row; from STAY it sets FOLLOW.
        assertEquals(Companion.Mode.FOLLOW, hound.companionMode());
        // x 289 is 111 px past x 178, inside the third step (which starts at 178 + 2 × 45 = 268),
        // on the stance row at y 112.
        Game.run("click 289 119");
        assertEquals(Companion.Stance.PASSIVE, hound.stance());

        Game.run("click 141 206", "click 187 63");                             // the hotbar's harness onto the harness slot
        // The stack must move, not be copied: the server's beast wears it, the player's slot 0 is
        // empty and the client menu's slot 1 holds it.
        assertTrue(hound.hasArmor());
        assertTrue(p.getInventory().getItem(0).isEmpty());
        assertTrue(screen.getMenu().slots.get(1).hasItem());

        // Escape closes the server menu too: the player's container falls back to the inventory
        // menu, and the next tick prints nothing with "Unknown".
        Game.run("key escape");
        assertNull(mc.screen);
        assertSame(p.inventoryMenu, p.containerMenu);
        assertFalse(Game.run("tick 1").contains("Unknown"));

        Game.run("hold key.sneak", "use", "release key.sneak");
        assertInstanceOf(CompanionScreen.class, mc.screen);
        // z 60 is 58 blocks from the hound at z 2; one tick must be enough for both sides to close
        // the sheet.
        Game.run("/tp -43000 63 60", "tick 1");
        assertNull(mc.screen, "out of the beast's reach, the server closes the sheet and so does the client");
        hound.discard();
    }
}
