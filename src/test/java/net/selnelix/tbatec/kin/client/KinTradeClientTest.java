/*
 * Plays a trade as a client would. The elf dev player opens a motionless elf villager's
 * MerchantScreen, the screen dump is checked for the first discounted offer's button text, and
 * clicks at fixed screen positions buy it and close the screen. The server-side menu, inventory
 * and offer uses then confirm a single purchase at the discounted price.
 */
package net.selnelix.tbatec.kin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.kin.KinVillager;
import org.junit.jupiter.api.Test;

/** An elf trades with an elf villager on the host's merchant screen: the offers read their discounted costs; one is bought. */
class KinTradeClientTest {

    @Test
    void anElfSeesTheDiscountAndBuysAnOffer() {
        Minecraft mc = Game.launcher().minecraft();
        ServerPlayer p = Game.player();
        // Drops any mount or open menu left from earlier tests before moving.
        p.stopRiding();
        p.closeContainer();
        Game.run("/tbatec origin Dev race elf", "/tp -44000 63 0", "tick 2");
        mc.setScreen(null);
        p.getInventory().clearContent();
        Game.run("/summon tbatec:elf_villager -44000 63 2");
        KinVillager villager = Game.newest(KinVillager.class);
        // With no AI, the villager stays under the crosshair for the use.
        villager.setNoAi(true);
        Game.lookAt(villager);
        Game.run("use", "tick 1");
        assertInstanceOf(MerchantScreen.class, mc.screen);

        // Picks the first offer whose cost differs from its base cost, that is, one the elf
        // discount lowered.
        int pick = 0;
        while (villager.getOffers().get(pick).getCostA().getCount() == villager.getOffers().get(pick).getBaseCostA().getCount()) pick++;
        MerchantOffer offer = villager.getOffers().get(pick);
        ItemStack price = offer.getCostA(), result = offer.getResult();
        String shown = Game.run("screen");
        // Buttons are stacked 20 pixels apart from y 55, so pick 2 reads "@80,95".
        assertTrue(shown.contains("Button[" + price.getCount() + " (was " + offer.getBaseCostA().getCount() + ") "
                + price.getHoverName().getString() + " -> " + result.getCount() + " " + result.getHoverName().getString()
                + " @80," + (55 + 20 * pick) + " "), shown);

        // One more than the price, so exactly one item is left after paying.
        p.getInventory().add(price.copyWithCount(price.getCount() + 1));
        // the screen sits at (75, 37): the offer's button, the result slot, then the first hotbar slot
        Game.run("click 124 " + (65 + 20 * pick), "tick 1", "click 303 82", "click 191 187", "key escape", "tick 1");
        assertNull(mc.screen);
        // Escape closed the merchant menu, which leaves the player's own inventory menu open.
        assertSame(p.inventoryMenu, p.containerMenu);
        assertTrue(ItemStack.matches(result, p.getInventory().getItem(0)), "bought: " + p.getInventory().getItem(0));
        assertEquals(1, p.getInventory().countItem(price.getItem()), "paid the discounted price, the rest came back");
        assertEquals(1, offer.getUses());
        villager.discard();
        p.getInventory().clearContent();
    }
}
