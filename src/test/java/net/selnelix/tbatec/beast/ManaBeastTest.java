/*
 * Tests mana beasts inside a running game server through the shared `Game` helper. Every test
 * first calls `at`, which resets the one shared player and moves it far from the glades. Most
 * tests then place a beast with `summon` and advance the world with tick commands. They check
 * attributes and spawn rules, the glades spawner, strike timing, pouncing, multipart hits, boss
 * bar packets, sleeping and core drops. Because the world carries over between tests, beasts are
 * discarded and changed time or difficulty is put back.
 */
package net.selnelix.tbatec.beast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.items.ModItems;

class ManaBeastTest {

    /** Puts the player, with an origin (so it can be hurt), at a spot outside the glades. */
    static ServerPlayer at(double x, double z) {
        ServerPlayer player = Game.player();
        // Drops any mount left by an earlier test before the teleport below.
        player.stopRiding();
        Game.run("/tbatec origin Dev race human", "/tp " + x + " 63 " + z);
        player.getInventory().clearContent();
        // Full health matters: the combat test detects a hit by comparing health to the maximum.
        player.setHealth(player.getMaxHealth());
        player.removeAllEffects();
        return player;
    }

    static ManaBeast summon(String id, double x, double z) {
        // The beast stands at y 63, the same height `at` gives the player.
        String out = Game.run("/summon tbatec:" + id + " " + x + " 63 " + z);
        // Failing here, with the command output as the message, stops `newest` from returning some
        // other beast when the summon fails.
        assertTrue(out.startsWith("Summoned new "), out);
        return Game.newest(ManaBeast.class);
    }

    @Test
    void summonedSpeciesHasItsAttributesAndSpawnRules() {
        ServerLevel level = at(-20000, 100).serverLevel();
        assertEquals("Summoned new Forest Hound [E]\n", Game.run("/summon tbatec:forest_hound -20000 63 103"));
        ManaBeast hound = Game.newest(ManaBeast.class);
        assertEquals(18.0, hound.getMaxHealth());
        assertEquals(4.0, hound.getAttributeValue(Attributes.ATTACK_DAMAGE));
        var type = ModBeasts.type("forest_hound");
        var fish = ModBeasts.type("glitterfish");
        assertEquals(SpawnPlacementTypes.IN_WATER, RegisterSpawnPlacementsEvent.byType(fish).placementType());
        // The three spots are three blocks apart on x: `air` has nothing under it, `grass` gets a
        // grass block at y 79, and `pond` is two water blocks at y 70 and 71 with stone ten blocks
        // above.
        BlockPos air = new BlockPos(-20000, 80, 110), grass = new BlockPos(-20003, 80, 110), pond = new BlockPos(-20006, 70, 110);
        level.setBlockAndUpdate(grass.below(), Blocks.GRASS_BLOCK.defaultBlockState());
        level.setBlockAndUpdate(pond, Blocks.WATER.defaultBlockState());
        level.setBlockAndUpdate(pond.above(), Blocks.WATER.defaultBlockState());
        level.setBlockAndUpdate(pond.above(10), Blocks.STONE.defaultBlockState());
        var random = level.getRandom();
        // A summoned spawn passes even in mid-air, while a natural spawn there fails and one on
        // grass passes.
        assertTrue(SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.MOB_SUMMONED, air, random));
        assertFalse(SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, air, random));
        assertTrue(SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, grass, random));
        assertFalse(SpawnPlacements.checkSpawnRules(fish, level, MobSpawnType.NATURAL, grass, random));
        assertTrue(SpawnPlacements.checkSpawnRules(fish, level, MobSpawnType.NATURAL, pond, random));
        level.setDifficulty(Difficulty.PEACEFUL);
        // The result is kept so that difficulty goes back to normal before the assert can fail.
        boolean hostile = SpawnPlacements.checkSpawnRules(ModBeasts.type("snarler"), level, MobSpawnType.NATURAL, grass, random);
        level.setDifficulty(Difficulty.NORMAL);
        assertFalse(hostile, "no hostile beasts in peaceful");
        hound.discard();
    }

    @Test
    void gladesSpawnerFillsTheGladesAroundThePlayerOnly() {
        ServerPlayer player = at(-20000, 300);
        Game.run("tick 160");
        // After 160 ticks outside the glades, no beast may be within 64 blocks.
        assertTrue(player.serverLevel().getEntitiesOfClass(ManaBeast.class, player.getBoundingBox().inflate(64)).isEmpty());
        // Lays a 121 by 121 grass floor at y 62 around x 1200, z -6000.
        for (int x = -60; x <= 60; x++) {
            for (int z = -60; z <= 60; z++) player.serverLevel().setBlockAndUpdate(new BlockPos(1200 + x, 62, -6000 + z), Blocks.GRASS_BLOCK.defaultBlockState());
        }
        // Keeps beasts that spawn during the 800 ticks from killing the player, and is turned off
        // again straight after.
        player.getAbilities().invulnerable = true;
        Game.run("/tp 1200 63 -6000", "tick 800");
        player.getAbilities().invulnerable = false;
        List<ManaBeast> spawned = player.serverLevel().getEntitiesOfClass(ManaBeast.class, player.getBoundingBox().inflate(64));
        assertFalse(spawned.isEmpty());
        spawned.forEach(ManaBeast::discard);
    }

    @Test
    void hostileBeastHuntsAndStrikesOnTheStrikeFrame() {
        ServerPlayer player = at(-20000, 400);
        ManaBeast rat = summon("cave_rat", -20000, 401.2);
        int swing = -1;
        int hit = -1;
        // Ends at the first tick in which the player loses health, or after 100 ticks.
        for (int t = 0; t < 100 && hit < 0; t++) {
            rat.setPos(-20000, 63, 401.2); // kept close, so it bites rather than pounces
            // A changed serial after one tick shows that the rat started a new action during that
            // tick.
            int serial = rat.actionSerial();
            Game.run("tick 1");
            if (swing < 0 && rat.actionSerial() != serial && rat.lastAction() == BeastAction.ATTACK) swing = t;
            if (player.getHealth() < player.getMaxHealth()) hit = t;
        }
        // If the swing starts at tick 5 and `STRIKE_FRAME` is 3, the damage must show up at tick
        // 8.
        assertEquals(swing + BeastCombat.STRIKE_FRAME, hit, "the blow lands on the strike frame");
        // The bite must take exactly 3 health from the full health that `at` set.
        assertEquals(player.getMaxHealth() - 3.0F, player.getHealth(), 1e-4);
        rat.discard();
    }

    @Test
    void abilitiesTickInTheServerAiStep() {
        at(-20000, 450);
        ManaBeast rat = summon("cave_rat", -20000, 455);
        boolean pounced = false;
        for (int t = 0; t < 80 && !pounced; t++) {
            // Five blocks from the player at z 450.
            rat.setPos(-20000, 63, 455); // kept in pouncing range
            int serial = rat.actionSerial();
            Game.run("tick 1");
            pounced = rat.actionSerial() != serial && rat.lastAction() == BeastAction.POUNCE;
        }
        // An upward speed above 0.3 tells the leap apart from a walk.
        assertTrue(pounced && rat.getDeltaMovement().y > 0.3, "the rat leapt from range");
        rat.discard();
    }

    @Test
    void multipartHitboxForwardsHitsToTheBeast() {
        at(-20000, 500);
        ManaBeast skitter = summon("skitter", -20000, 503.5);
        // Without AI the beast stays still, so its parts stay where they were measured.
        skitter.setNoAi(true);
        Game.run("tick 20");
        assertTrue(skitter.isMultipartEntity());
        var head = skitter.getParts()[0];
        // A point 2.5 blocks past the head, on the line from the body through the head, so the
        // player faces the head part and not the body.
        var out = head.position().subtract(skitter.position()).normalize().scale(2.5).add(head.position());
        Game.run("/tp " + out.x + " 63 " + out.z);
        Game.lookAt(head);
        float before = skitter.getHealth();
        Game.run("attack");
        assertTrue(skitter.getHealth() < before);
        // The damage must count as coming from the player, not just as lost health.
        assertEquals(Game.player(), skitter.getLastHurtByMob());
        skitter.discard();
    }

    @Test
    void highRankBeastShowsItsBossBarOnceEngaged() {
        ServerPlayer player = at(-20000, 600);
        ManaBeast panther = summon("shadow_panther", -20000, 606);
        // Waits up to 200 ticks for the panther to take a target, then 10 more so the boss bar
        // packet has been sent.
        for (int i = 0; i < 20 && panther.getTarget() == null; i++) Game.run("tick 10");
        Game.run("tick 10");
        assertEquals(player, panther.getTarget());
        assertEquals("Shadow Panther [AA]", lastBossEvent(player).getName().getString());
        panther.discard();
        // After the discard, the newest boss packet must carry no name.
        assertNull(lastBossEvent(player).getName(), "the bar is taken away with the beast");
    }

    private static ClientboundBossEventPacket lastBossEvent(ServerPlayer player) {
        // Keeps the last boss packet sent, and throws if none was sent.
        return (ClientboundBossEventPacket) player.connection.sentPackets().stream()
                .filter(p -> p instanceof ClientboundBossEventPacket).reduce((a, b) -> b).orElseThrow();
    }

    @Test
    void wildBeastSleepsInItsRestingHourAndWakesWhenApproached() {
        ServerLevel level = at(-20000, 700).serverLevel();
        ManaBeast hound = summon("forest_hound", -20000, 740);
        // Saved so the world's time can be restored after the test.
        long time = level.getDayTime();
        // A wild beast lies down at random (one check in twelve, when it stands still), so the night is held.
        for (int i = 0; i < 500 && !hound.has(ManaBeast.SLEEPING); i++) {
            // Set again each round, because ticking moves the clock away from night.
            level.setDayTime(18000);
            Game.run("tick 20");
        }
        boolean slept = hound.has(ManaBeast.SLEEPING);
        // Puts the player two blocks from the hound and lets one tick pass for it to wake.
        Game.run("/tp " + hound.getX() + " 63 " + (hound.getZ() - 2), "tick 1");
        // Restored before the asserts, so a failure does not leave the world at night.
        level.setDayTime(time);
        assertTrue(slept, "asleep at night with nobody near");
        assertFalse(hound.has(ManaBeast.SLEEPING), "woken by the player");
        hound.discard();
    }

    @Test
    void killedBeastDropsItsRankCoreByChance() {
        ServerPlayer player = at(-20000, 800);
        // The untamed kill runs first; the 40 ticks separate it from the tamed kill.
        assertTrue(killedDropsCore(player, false), "an AA beast always drops its core");
        Game.run("tick 40");
        assertFalse(killedDropsCore(player, true), "a companion drops none");
    }

    private static boolean killedDropsCore(ServerPlayer player, boolean tame) {
        ManaBeast panther = summon("shadow_panther", -20000, 802);
        panther.setNoAi(true);
        // Taming before the kill turns the panther into a companion, which must drop no core.
        if (tame) panther.tame(player);
        // At half a point of health, one attack is enough to kill it.
        panther.setHealth(0.5F);
        Game.lookAt(panther);
        // Twenty ticks before the attack, then one tick after it so the drops can appear.
        Game.run("tick 20", "attack", "tick 1");
        assertTrue(panther.isDeadOrDying());
        List<ItemEntity> drops = player.serverLevel().getEntitiesOfClass(ItemEntity.class, panther.getBoundingBox().inflate(3));
        // Removed before returning, so a later search near the same spot does not find this call's
        // items.
        drops.forEach(ItemEntity::discard);
        return drops.stream().anyMatch(d -> d.getItem().is(ModItems.BEAST_CORES.get(BeastClass.AA).get()));
    }
}
