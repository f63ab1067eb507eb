/*
 * Server-side tests of the companion rules, driven through the Dev player: taming by food or by
 * cores, growth from kills and cores, ascension, mode commands and the whistle, the gear menu, the
 * harness, mount moves with cooldowns, and breeding. The static helpers below set up each case. at
 * resets the player, summon places a beast that keeps still, companion tames one with an SS core,
 * and menu sneak-uses it to open the CompanionMenu. Each test works around its own z (100, 200, …
 * 800) at x -30000 and discards its beasts at the end.
 */
package net.selnelix.tbatec.beast.companion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.beast.BeastClass;
import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.items.ModItems;

class CompanionTest {

    /**
     * Moves the player to (x, 63, z) as a human and undoes what earlier tests may have left:
     * riding, sneaking, fall distance, effects, an open menu, items and lost health.
     */
    static ServerPlayer at(double x, double z) {
        ServerPlayer player = Game.player();
        player.stopRiding();
        Game.run("/tbatec origin Dev race human", "/tp " + x + " 63 " + z);
        player.setShiftKeyDown(false);
        player.resetFallDistance();
        player.removeAllEffects();
        player.closeContainer();
        player.getInventory().clearContent();
        player.setHealth(player.getMaxHealth());
        return player;
    }

    /**
     * Summons at y 63 and takes the newest ManaBeast; with no AI it stays where it was placed, so
     * Game.lookAt keeps aiming at it.
     */
    static ManaBeast summon(String id, double x, double z) {
        Game.run("/summon tbatec:" + id + " " + x + " 63 " + z);
        ManaBeast beast = Game.newest(ManaBeast.class);
        beast.setNoAi(true);
        return beast;
    }

    static Item core(BeastClass rank) {
        return ModItems.BEAST_CORES.get(rank).get();
    }

    /** Holds the item and right-clicks the beast; returns what the player was told. */
    static String use(ManaBeast beast, ItemStack held) {
        // The item goes in the main hand before the look and the use, so the use acts with exactly
        // this stack.
        Game.player().setItemInHand(InteractionHand.MAIN_HAND, held);
        Game.lookAt(beast);
        return Game.run("use");
    }

    /**
     * Tames with a class SS core; the assertion stops the test at once if the core fails to bind
     * this beast.
     */
    static ManaBeast companion(String id, double x, double z) {
        ManaBeast beast = summon(id, x, z);
        use(beast, new ItemStack(core(BeastClass.SS)));
        assertTrue(beast.isTame());
        return beast;
    }

    static CompanionMenu menu(ManaBeast beast) {
        // Sneaking with an empty hand opens the menu instead of toggling sit; sneaking is switched
        // off again so later uses act normally.
        Game.player().setShiftKeyDown(true);
        use(beast, ItemStack.EMPTY);
        Game.player().setShiftKeyDown(false);
        return assertInstanceOf(CompanionMenu.class, Game.player().containerMenu);
    }

    @Test
    void tameFoodWinsAnEqualByChance() {
        ServerPlayer player = at(-30000, 100);
        ManaBeast hound = summon("forest_hound", -30000, 102);
        String told = "";
        // Taming by food is by chance, so the test feeds berries up to 60 times; told keeps the
        // last reply, which is the taming message once the hound is tamed.
        for (int fed = 0; fed < 60 && !hound.isTame(); fed++) told = use(hound, new ItemStack(Items.SWEET_BERRIES));
        assertEquals("Forest Hound [E] accepts you as its equal.\n", told);
        assertTrue(hound.isOwnedBy(player));
        assertEquals(Companion.Contract.EQUALS, hound.contract());
        assertEquals(Companion.Mode.STAY, hound.companionMode());
        hound.discard();
    }

    @Test
    void coresBindByRankAndSubdueALowBeastAsServant() {
        at(-30000, 200);
        ManaBeast wolf = summon("black_fanged_wolf", -30000, 202);
        // An unhurt class B wolf refuses a core outright.
        assertEquals("Black-Fanged Wolf [B] must be subdued before a core can bind it.\n",
                use(wolf, new ItemStack(core(BeastClass.C))));
        assertFalse(wolf.isTame());
        // At a fifth of its max health the wolf counts as subdued, so the next replies are about
        // the core's rank.
        wolf.setHealth(wolf.getMaxHealth() * 0.2F);
        // A class D core is below the wolf's class B; the reply names C as the lowest class that
        // binds it.
        assertEquals("Too weak a core to bind Black-Fanged Wolf [B]: it needs at least a class C core.\n",
                use(wolf, new ItemStack(core(BeastClass.D))));
        assertFalse(wolf.isTame());
        assertEquals("Black-Fanged Wolf [B] is bound to you as a servant.\n", use(wolf, new ItemStack(core(BeastClass.C))));
        assertEquals(Companion.Contract.SERVANT, wolf.contract());
        wolf.discard();
        // A fresh unhurt wolf given a core of its own class B is bound as an equal, without being
        // subdued first.
        ManaBeast equal = summon("black_fanged_wolf", -30000, 202);
        assertEquals("Black-Fanged Wolf [B] accepts you as its equal.\n", use(equal, new ItemStack(core(BeastClass.B))));
        assertTrue(Game.player().getMainHandItem().isEmpty(), "the core is spent");
        equal.discard();
    }

    @Test
    void companionsGrowFromKillsAndCoresAndAscendAtTheirPeak() {
        at(-30000, 300);
        ManaBeast hound = companion("forest_hound", -30000, 303);
        hound.setCompanionMode(Companion.Mode.FOLLOW);
        // The chicken stands at z 301.5, between the player at z 300 and the hound at z 303, and
        // with 0.5 health it dies to one attack.
        Game.run("/summon minecraft:chicken -30000 63 301.5");
        Mob chicken = Game.newest(Mob.class);
        chicken.setNoAi(true);
        chicken.setHealth(0.5F);
        Game.run("tick 20");
        Game.lookAt(chicken);
        Game.run("attack");
        // The hound gets a third of the owner's kill xp, rounded: a kill worth 10 would give
        // round(3.33) = 3.
        assertEquals(Math.round(Companion.killXp(chicken) / 3F), hound.companionXp(), "a third of the owner's kill");
        Game.run("tick 20"); // the chicken's body, still pickable while it dies, stands in front of the hound

        float health = hound.getMaxHealth();
        // A class E core raises the hound to level 2, and its max health becomes the old value
        // times 1.05.
        String told = use(hound, new ItemStack(core(BeastClass.E)));
        assertEquals(2, hound.companionLevel());
        assertTrue(told.contains("Forest Hound [E] reached level 2: +1 health"), told);
        assertEquals(health * 1.05F, hound.getMaxHealth(), 1e-3);

        // At MAX_LEVEL a core of the beast's own class E is refused, while a class D core makes it
        // ascend: it is renamed Elder Forest Hound and its rank becomes D.
        hound.setCompanionLevel(Companion.MAX_LEVEL);
        assertEquals("Forest Hound [E] is at its peak. Only a core above class E can make it ascend.\n",
                use(hound, new ItemStack(core(BeastClass.E))));
        assertEquals("Elder Forest Hound [D] ascends to class D!\n", use(hound, new ItemStack(core(BeastClass.D))));
        assertEquals(BeastClass.D, hound.rank());
        hound.discard();
    }

    @Test
    void useTogglesSitAndCommandsCycleModesOrWhistle() {
        at(-30000, 400);
        ManaBeast hound = companion("forest_hound", -30000, 402);
        // A tamed beast starts in STAY, so an empty-handed use switches it to Following; a second
        // use switches it back to Staying and makes it sit.
        assertEquals("Forest Hound [E]: Following\n", use(hound, ItemStack.EMPTY));
        assertEquals("Forest Hound [E]: Staying\n", use(hound, ItemStack.EMPTY));
        assertTrue(hound.isOrderedToSit());
        // The Command payload cycles the mode from Staying to Guarding to Following, and leaving
        // Staying also ends the sit.
        assertEquals("Forest Hound [E]: Guarding\n", Game.send(new CompanionPayloads.Command(hound.getId())));
        assertFalse(hound.isOrderedToSit());
        assertEquals("Forest Hound [E]: Following\n", Game.send(new CompanionPayloads.Command(hound.getId())));

        ManaBeast other = companion("forest_hound", -30002, 402);
        other.setCompanionMode(Companion.Mode.GUARD);
        hound.setCompanionMode(Companion.Mode.STAY);
        ManaBeast wild = summon("forest_hound", -30004, 402);
        // A command aimed at a wild beast draws no reply.
        assertEquals("", Game.send(new CompanionPayloads.Command(wild.getId())));
        // Id -1 whistles: the two tamed beasts, one staying and one guarding, are counted and set
        // to FOLLOW; the wild one is not in the count.
        assertEquals("You whistle: 2 companions come to you\n", Game.send(new CompanionPayloads.Command(-1)));
        assertEquals(List.of(Companion.Mode.FOLLOW, Companion.Mode.FOLLOW, Companion.Mode.FOLLOW),
                List.of(hound.companionMode(), other.companionMode(), wild.companionMode()), "a wild beast takes no orders");
        List.of(hound, other, wild).forEach(ManaBeast::discard);
    }

    @Test
    void shiftUseOpensTheMenuWithGearSlotsAndModeButtons() {
        ServerPlayer player = at(-30000, 500);
        ManaBeast ox = companion("moon_ox", -30000, 502.5);
        CompanionMenu menu = menu(ox);
        // Without a chest the menu holds 2 gear slots and then the player's 36 slots.
        assertEquals(2 + 36, menu.slots.size());
        player.getInventory().setItem(0, new ItemStack(Items.SADDLE));
        // Index 2 + 27 skips the gear slots and the 27 main inventory slots, so it is hotbar slot
        // 0, where the saddle was placed; quick-moving it saddles the ox.
        menu.quickMoveStack(player, 2 + 27);
        assertTrue(ox.isSaddled());
        // Button 2 sets GUARD and button 4 sets AGGRESSIVE; button 6 is refused, so
        // clickMenuButton returns false.
        assertTrue(menu.clickMenuButton(player, 2));
        assertEquals(Companion.Mode.GUARD, ox.companionMode());
        assertTrue(menu.clickMenuButton(player, 4));
        assertEquals(Companion.Stance.AGGRESSIVE, ox.stance());
        assertFalse(menu.clickMenuButton(player, 6));
        player.closeContainer();

        // Once it is given a chest, the reopened menu puts 27 chest slots between the gear slots
        // and the player's inventory. Hotbar slot 0 moves to index 2 + 27 + 27 = 56, and the wheat
        // quick-moved from it lands in the ox's chest.
        use(ox, new ItemStack(Items.CHEST));
        menu = menu(ox);
        assertEquals(2 + 27 + 36, menu.slots.size());
        player.getInventory().setItem(0, new ItemStack(Items.WHEAT, 5));
        menu.quickMoveStack(player, 2 + 27 + 27);
        assertEquals(5, ox.chestInventory().countItem(Items.WHEAT));
        player.closeContainer();
        ox.discard();
    }

    @Test
    void harnessArmoursTheCompanionUntilTakenOff() {
        ServerPlayer player = at(-30000, 600);
        ManaBeast hound = companion("forest_hound", -30000, 602);
        double armor = hound.getAttributeValue(Attributes.ARMOR);
        double toughness = hound.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        use(hound, new ItemStack(ModCompanions.DIAMOND_HARNESS.get()));
        assertTrue(hound.hasArmor());
        // The diamond harness adds 14 armour and 3 toughness on top of the hound's base values.
        assertEquals(armor + 14, hound.getAttributeValue(Attributes.ARMOR), 1e-9);
        assertEquals(toughness + 3, hound.getAttributeValue(Attributes.ARMOR_TOUGHNESS), 1e-9);
        // Quick-moving menu slot 1, the harness slot, takes the harness off, returns it to the
        // player and restores the base armour.
        menu(hound).quickMoveStack(player, 1);
        assertFalse(hound.hasArmor());
        assertEquals(armor, hound.getAttributeValue(Attributes.ARMOR), 1e-9);
        assertTrue(player.getInventory().contains(new ItemStack(ModCompanions.DIAMOND_HARNESS.get())));
        player.closeContainer();
        hound.discard();
    }

    @Test
    void riderFiresMountMovesAndGetsTheirCooldown() {
        ServerPlayer player = at(-30000, 700);
        ManaBeast ox = companion("moon_ox", -30000, 702.5);
        // The ox is saddled first, so the next empty-handed use mounts it.
        use(ox, new ItemStack(Items.SADDLE));
        use(ox, ItemStack.EMPTY);
        assertEquals(ox, player.getVehicle());
        Game.run("tick 2");
        // Drains the payloads already queued, so the next received() shows only what the mount
        // move sends.
        Game.received();
        assertEquals("", Game.send(new CompanionPayloads.MountMove(0)));
        // Move 0 gives no chat reply and sends the rider a Cooldown of 60 ticks scaled by the ox's
        // cooldownScale and rounded.
        assertTrue(Game.received().contains(new CompanionPayloads.Cooldown(ox.getId(), 0, Math.round(60 * Companion.cooldownScale(ox)))));
        // A second try while the move is cooling down is refused in chat and sends no new
        // Cooldown.
        assertEquals("That move is not ready yet.\n", Game.send(new CompanionPayloads.MountMove(0)));
        assertTrue(Game.received().stream().noneMatch(p -> p instanceof CompanionPayloads.Cooldown), "cooling down");
        ox.discard();
    }

    @Test
    void twoTameBeastsInLoveBreedAnOwnedCub() {
        ServerPlayer player = at(-30000, 800);
        ManaBeast a = companion("forest_hound", -30000, 802);
        // The second hound stands 1.5 blocks from the first; both are fed berries to put them in
        // love.
        ManaBeast b = companion("forest_hound", -30001.5, 802);
        use(a, new ItemStack(Items.SWEET_BERRIES));
        use(b, new ItemStack(Items.SWEET_BERRIES));
        assertTrue(a.isInLove() && b.isInLove());
        // AI is switched back on and both are set to FOLLOW so that they can act on being in love.
        a.setNoAi(false);
        b.setNoAi(false);
        a.setCompanionMode(Companion.Mode.FOLLOW);
        b.setCompanionMode(Companion.Mode.FOLLOW);
        // Waits up to 40 × 20 = 800 ticks for the newest ManaBeast to be a baby; the cub must
        // belong to the player as an equal.
        for (int i = 0; i < 40 && !(Game.newest(ManaBeast.class).isBaby()); i++) Game.run("tick 20");
        ManaBeast cub = Game.newest(ManaBeast.class);
        assertTrue(cub.isBaby());
        assertTrue(cub.isOwnedBy(player));
        assertEquals(Companion.Contract.EQUALS, cub.contract());
        List.of(a, b, cub).forEach(ManaBeast::discard);
    }
}
