/*
 * Checks that a beast core is absorbed into the player's mana core only after a held use, and that
 * players with no core or a white one are refused. holding() resets the dev player to a human with
 * a black core, far from the other tests, and puts two cores of the given class in the main hand.
 * Because there are two, spending one shows up as the count dropping from 2 to 1.
 */
package net.selnelix.tbatec.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.beast.BeastClass;
import net.selnelix.tbatec.capabilities.ModCapabilities;

class BeastCoreItemTest {

    static ServerPlayer holding(BeastClass rank) {
        ServerPlayer player = Game.player();
        player.stopRiding();
        Game.run("/tbatec origin Dev race human", "/tbatec origin Dev core true", "/tp -40000 63 100",
                "/tbatec manacore Dev setColor black");
        player.getInventory().clearContent();
        player.setXRot(-90);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BEAST_CORES.get(rank).get(), 2));
        return player;
    }

    @Test
    void holdingUseAbsorbsTheCoreIntoTheManaCore() {
        ServerPlayer player = holding(BeastClass.C);
        var core = player.getCapability(ModCapabilities.MANA_CORE);
        double before = core.getRefinement();
        String started = Game.run("use");
        assertTrue(player.isUsingItem(), started);
        // A class C core takes 24 + 2 * 8 = 40 ticks to absorb, so the 40 ticks below finish the
        // use.
        assertEquals(24 + 2 * 8, player.getUseItemRemainingTicks());
        String told = Game.run("tick 40");
        assertFalse(player.isUsingItem());
        assertTrue(told.contains("You absorb the beast core. Your core grows more refined."), told);
        assertEquals(1, player.getMainHandItem().getCount());
        var after = player.getCapability(ModCapabilities.MANA_CORE);
        // The gain is 12% of the refinement one stage requires, with a tolerance of 1e-3.
        assertEquals(before + 0.12 * core.getRefinementRequired(), after.getRefinement(), 1e-3, "a class C core gives 12% of a stage");
    }

    @Test
    void aPlayerWithoutACoreOrWithAWhiteOneIsRefused() {
        ServerPlayer player = holding(BeastClass.E);
        Game.run("/tbatec origin Dev core false");
        assertEquals("You have no mana core to absorb this into.\n", Game.run("use"));
        assertFalse(player.isUsingItem());
        Game.run("/tbatec origin Dev core true", "/tbatec manacore Dev setColor white");
        assertEquals("Your white core has nothing more to gain from a beast core.\n", Game.run("use"));
        assertFalse(player.isUsingItem());
        // Both refusals come before any use starts, so neither core is spent. The colour is set
        // back to black for later tests.
        assertEquals(2, player.getMainHandItem().getCount());
        Game.run("/tbatec manacore Dev setColor black");
    }
}
