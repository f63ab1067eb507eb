/*
 * Spawns kin and asura mobs from their spawn eggs on a stone floor and checks how they treat the
 * dev player. standAt() moves the player, lays the floor and resets race and health. hatch() uses
 * an egg, or summons a vanilla mob when given a namespaced id, and returns the first match near
 * the spot. The first test covers race discounts through a real trade menu, the morning restock,
 * guards answering by race and the citizen's one-time burst. The second runs every asura warrior
 * race through its arts, its pressure on players and, for the phoenix, one rise from death.
 */
package net.selnelix.tbatec.kin;

import static org.junit.jupiter.api.Assertions.*;

import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.origin.Race;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.selnelix.tbatec.fx.FxEventPayload;
import net.selnelix.tbatec.fx.FxKind;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The kin's villagers and guards, and the asura citizens and warriors, as their spawn eggs bring them. */
class KinTest {

    /** The player of the race on a stone floor around (x, 64, 0). */
    private static ServerPlayer standAt(int x, String race) {
        ServerPlayer player = Game.player();
        player.teleportTo(player.server.overworld(), x + 0.5, 64, 0.5, 0, 0);
        // The floor spans x - 4 to x + 4 and z -4 to 12 at y 63, long enough to hold a foe hatched
        // at z 9.5.
        BlockPos.betweenClosed(x - 4, 63, -4, x + 4, 63, 12).forEach(p -> player.level().setBlockAndUpdate(p, Blocks.STONE.defaultBlockState()));
        Game.run("/tbatec origin @s race " + race);
        player.setHealth(player.getMaxHealth());
        // Zero, so the next hit lands instead of being absorbed by hurt immunity.
        player.invulnerableTime = 0;
        return player;
    }

    /** Uses the egg on the floor at (x, z) and returns what hatched; a named entity is summoned instead. */
    private static <T extends Entity> T hatch(String egg, Class<T> type, double x, double z) {
        Game.player().getInventory().clearContent();
        // Aiming at y 63.99 hits the top face of the floor block, so the egg spawns on it.
        Game.lookAt(new Vec3(x, 63.99, z));
        Game.run(egg.contains(":") ? "/summon " + egg + " " + x + " 64 " + z : "/give @s tbatec:" + egg + "_spawn_egg", "use");
        // Takes the first entity of the type inside a 2 by 3 by 2 box around the spot; getFirst
        // throws if nothing hatched.
        T hatched = Game.player().level().getEntitiesOfClass(type, new AABB(x - 1, 63, z - 1, x + 1, 66, z + 1)).getFirst();
        // A summoned creeper becomes an inert target with 1000 health, so arts can hurt it without
        // killing it and its health shows the damage.
        if (hatched instanceof Creeper dummy) {
            dummy.setNoAi(true);
            dummy.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
            dummy.setHealth(1000);
        }
        return hatched;
    }

    @Test
    void kinVillagersTradeCheaperWithTheirRaceRestockAndCallGuardsAndAsuraCitizensBurst() {
        ServerPlayer player = standAt(-11000, "elf");
        KinVillager villager = hatch("elf_villager", KinVillager.class, -10999.5, 3.5);
        KinGuard guard = hatch("elf_guard", KinGuard.class, -10997.5, 1.5);
        KinGuard dwarf = hatch("dwarf_guard", KinGuard.class, -11001.5, 1.5);
        // An elf buys an offer through the trade menu at the discounted price.
        Game.run("/tbatec origin @s race elf");
        player.getInventory().clearContent();
        Game.lookAt(villager);
        Game.run("use");
        MerchantMenu menu = assertInstanceOf(MerchantMenu.class, player.containerMenu);
        // Skips offers with a base cost of 1, since the discount max(1, 1 - 1) leaves them at 1; a
        // base cost of 2 drops to 1.
        int pick = 0;
        while (villager.getOffers().get(pick).getBaseCostA().getCount() < 2) pick++;
        MerchantOffer bought = villager.getOffers().get(pick);
        ItemStack price = bought.getCostA();
        assertTrue(price.getCount() < bought.getBaseCostA().getCount());
        menu.setSelectionHint(pick);
        // The exact discounted price goes into payment slot 0, and the result appears in slot 2;
        // quick-moving it pays and hands it over.
        menu.setCarried(price.copy());
        menu.clicked(0, 0, ClickType.PICKUP, player);
        assertTrue(menu.getCarried().isEmpty() && ItemStack.matches(bought.getResult(), menu.getSlot(2).getItem()));
        menu.clicked(2, 0, ClickType.QUICK_MOVE, player);
        assertEquals(bought.getResult().getCount(), player.getInventory().countItem(bought.getResult().getItem()));
        assertTrue(menu.getSlot(0).getItem().isEmpty() && menu.getSlot(2).getItem().isEmpty(), "paid exactly the discounted price");
        assertEquals(1, bought.getUses());
        player.closeContainer();
        assertNull(villager.getTradingPlayer(), "closing the menu ends the trade");
        for (String race : new String[] {"elf", "dwarf"}) {
            Game.run("/tbatec origin @s race " + race);
            Game.lookAt(villager);
            Game.run("use");
            assertEquals(player, villager.getTradingPlayer());
            for (MerchantOffer offer : villager.getOffers()) {
                int base = offer.getBaseCostA().getCount();
                // An elf pays max(1, base - max(1, base / 4)), so 8 becomes 6 and 3 becomes 2; a
                // dwarf pays the base cost.
                assertEquals(race.equals("elf") ? Math.max(1, base - Math.max(1, base / 4)) : base, offer.getCostA().getCount(), race);
            }
            // Frees the villager so the next race can open a trade.
            villager.setTradingPlayer(null);
        }
        Game.run("tick 1");
        MerchantOffer offer = villager.getOffers().getFirst();
        offer.setToOutOfStock();
        Game.run("tick 1");
        assertTrue(offer.isOutOfStock());
        // Jumps to time 2000 of the next day; a day time of 30000 becomes 50000.
        villager.level().setDayTime((villager.level().getDayTime() / 24000 + 1) * 24000 + 2000);
        Game.run("tick 1");
        assertFalse(offer.isOutOfStock(), "restocked the next morning");

        Game.lookAt(villager);
        Game.run("attack");
        // Striking the elf villager makes the elf guard target the player.
        assertEquals(player, guard.getTarget());
        assertNull(dwarf.getTarget(), "only guards of the settler's race answer");
        villager.discard();
        guard.discard();
        dwarf.discard();

        // An asura citizen trades its race's wares and bursts once at whoever strikes it, then cools down.
        AsuraCitizen citizen = hatch("asura_titan", AsuraCitizen.class, -10999.5, 3.5);
        assertTrue(citizen.race() == Race.TITAN && !citizen.getOffers().isEmpty());
        player.setHealth(player.getMaxHealth());
        player.invulnerableTime = 0;
        Game.received();
        for (int i = 0; i < 2; i++) {
            Game.lookAt(citizen);
            Game.run("attack");
            // Only the first strike costs 4 health. The second, within the cooldown, leaves the
            // reset max - 4 unchanged, and only one burst effect is sent.
            assertEquals(player.getMaxHealth() - 4, player.getHealth(), 1e-4);
            Game.run("tick 20");
            // Returns the player to the start in case the burst moved them.
            player.teleportTo(-10999.5, 64, 0.5);
            player.setHealth(player.getMaxHealth() - 4);
        }
        assertEquals(1, Game.received().stream().filter(p -> p instanceof FxEventPayload fx && fx.kind() == FxKind.PRESSURE_BURST).count());
        citizen.discard();
    }

    @Test
    void asuraWarriorsCastTheirArtsPressPlayersAndThePhoenixRisesOnce() {
        ServerPlayer player = standAt(-9000, "human");
        for (Race race : ModAsura.RACES) {
            player.teleportTo(-8999.5, 64, 0.5); // an art's blast may have shoved the bystander
            player.setDeltaMovement(Vec3.ZERO);
            // Removes every other entity within 12 blocks of the player, so nothing from the
            // previous race interferes.
            player.level().getEntities(player, player.getBoundingBox().inflate(12), e -> true).forEach(Entity::discard);
            AsuraWarrior warrior = hatch("asura_" + race.id() + "_warrior", AsuraWarrior.class, -8999.5, 2.5);
            Creeper foe = hatch("minecraft:creeper", Creeper.class, -8999.5, 9.5);
            warrior.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0); // it holds its ground: the arts stay in range
            if (race == Race.HAMADRYAD) warrior.setHealth(warrior.getMaxHealth() / 2); // its grove heals only the hurt
            warrior.setTarget(foe);
            // The change in castSerial over the two waits must show at least two arts cast.
            int cast = warrior.castSerial();
            Game.run("tick 150");
            if (race == Race.PANTHEON) {
                int sidesteps = 0;
                // Thirty 1-point hits, with immunity reset each time. A sidestep is a refused hit
                // that also moved the warrior; there must be some sidesteps, but not 30.
                for (int i = 0; i < 30; i++, warrior.invulnerableTime = 0) {
                    Vec3 at = warrior.position();
                    if (!warrior.hurt(warrior.damageSources().mobAttack(foe), 1) && !warrior.position().equals(at)) sidesteps++;
                }
                assertTrue(sidesteps > 0 && sidesteps < 30, "sidesteps while its gaze lasts: " + sidesteps);
            }
            foe.teleportTo(-8999.5, 64, 9.5); // back in range of both arts
            Game.run("tick 150");
            // The message gives race, cast count, foe health and distance, to help diagnose a
            // failure.
            assertTrue(warrior.castSerial() - cast >= 2 && foe.getHealth() < 1000, race.id() + " " + (warrior.castSerial() - cast) + " " + foe.getHealth() + " " + warrior.distanceTo(foe));
            warrior.teleportTo(-8999.5, 64, 2.5);
            warrior.setTarget(player);
            // The player must be both slowed and weakened by this point; the effects are then
            // cleared for the next race.
            assertTrue(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) && player.hasEffect(MobEffects.WEAKNESS));
            player.removeAllEffects();
            if (race == Race.PHOENIX) {
                // A lethal hit leaves the phoenix alive at half its maximum health; once immunity
                // is reset, a second lethal hit kills it.
                warrior.hurt(warrior.damageSources().generic(), 10_000);
                assertTrue(warrior.isAlive() && warrior.getHealth() == warrior.getMaxHealth() / 2);
                warrior.invulnerableTime = 0;
                warrior.hurt(warrior.damageSources().generic(), 10_000);
                assertFalse(warrior.isAlive());
            }
            warrior.discard();
            foe.discard();
        }
    }
}
