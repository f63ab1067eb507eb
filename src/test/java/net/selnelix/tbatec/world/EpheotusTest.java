/*
 * Moves the player between the overworld and the Epheotus level with the asura sigil, and checks
 * the rescue from the grey depths and where natural spawns are refused. home puts the player on an
 * overworld stone block and lays the arrival stone in Epheotus at (0, 380, 96), so each test
 * starts on the same ground whatever the one before left.
 */
package net.selnelix.tbatec.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.selnelix.tbatec.Game;
import org.junit.jupiter.api.Test;

/** Epheotus: the way in and back out, the cloud-sea rescue and the spawns under the clouds. */
class EpheotusTest {

    private static ServerLevel epheotus() {
        return Game.launcher().server().getLevel(Epheotus.LEVEL);
    }

    /** The player, back in the overworld on stone at (x, 64, 0), with nothing in hand. */
    private static ServerPlayer home(int x) {
        ServerPlayer player = Game.player();
        ServerLevel overworld = Game.launcher().server().overworld();
        // A stone block goes under the spot first so the player stands on ground, then they are
        // teleported to the centre of the block above it.
        overworld.setBlockAndUpdate(new BlockPos(x, 63, 0), Blocks.STONE.defaultBlockState());
        player.teleportTo(overworld, x + 0.5, 64, 0.5, 0, 0);
        player.getInventory().clearContent();
        player.setDeltaMovement(Vec3.ZERO);
        epheotus().setBlockAndUpdate(new BlockPos(0, 380, 96), Blocks.STONE.defaultBlockState());   // the arrival ground
        return player;
    }

    @Test
    void theSigilTakesThePlayerToTheArrivalAndBackWhereTheyCameFrom() {
        ServerPlayer player = home(50000);
        Game.run("/give Dev tbatec:asura_sigil");
        player.setXRot(-90);     // looking at the sky: the sigil is used, not a block
        // Using the sigil and waiting 55 ticks lands the player on the centre of the arrival
        // stone's top, y 381.
        String out = Game.run("use", "tick 55");
        assertTrue(out.contains("You arrive in Epheotus."), out);
        assertEquals(Epheotus.LEVEL, player.level().dimension());
        assertEquals(new Vec3(0.5, 381, 96.5), player.position());

        // A use 55 ticks after the first is still inside the 100-tick cooldown; after 45 more
        // ticks, 100 in all, the next use returns the player to the spot they left.
        Game.run("use", "tick 55");
        assertEquals(Epheotus.LEVEL, player.level().dimension(), "the sigil cools down for 100 ticks");
        Game.run("tick 45", "use", "tick 55");
        assertEquals(Level.OVERWORLD, player.level().dimension());
        assertEquals(new Vec3(50000.5, 64, 0.5), player.position());
    }

    @Test
    void aPlayerSinkingIntoTheGreyDepthsIsCarriedBackToTheLastSafeGround() {
        ServerPlayer player = home(50100);
        // A second stone at x 3 gives a safe spot away from the arrival, and 40 ticks standing on
        // it record it.
        epheotus().setBlockAndUpdate(new BlockPos(3, 380, 96), Blocks.STONE.defaultBlockState());
        player.teleportTo(epheotus(), 3.5, 381, 96.5, 0, 0);
        Game.run("tick 40");      // standing on ground above the clouds: the spot is recorded
        // At (600, 80, 600) the player is in the grey depths, and one tick carries them back to
        // the recorded spot.
        player.teleportTo(epheotus(), 600.5, 80, 600.5, 0, 0);
        assertTrue(EpheotusLayout.inGreyDepths(600.5, 80, 600.5));
        String out = Game.run("tick 1");
        assertTrue(out.contains("The winds catch you"), out);
        assertEquals(new Vec3(3.5, 381, 96.5), player.position());

        // A spot that is no longer free falls back to the arrival.
        epheotus().setBlockAndUpdate(new BlockPos(3, 381, 96), Blocks.STONE.defaultBlockState());
        player.teleportTo(epheotus(), 600.5, 80, 600.5, 0, 0);
        Game.run("tick 1");
        assertEquals(new Vec3(0.5, 381, 96.5), player.position());
        // home is called again so the player is back in the overworld when this test ends.
        home(50100);
    }

    @Test
    void naturalSpawnsAreRefusedUnderTheCloudsOnly() {
        ServerLevel level = epheotus();
        BlockPos low = new BlockPos(600, 60, 600);
        BlockPos high = new BlockPos(0, 381, 96);
        assertTrue(EpheotusLayout.underClouds(600.5, 60, 600.5));
        // Natural and chunk-generation pig spawns are refused under the clouds, while a spawner at
        // the same spot passes.
        assertFalse(SpawnPlacements.checkSpawnRules(EntityType.PIG, level, MobSpawnType.NATURAL, low, level.random));
        assertFalse(SpawnPlacements.checkSpawnRules(EntityType.PIG, level, MobSpawnType.CHUNK_GENERATION, low, level.random));
        assertTrue(SpawnPlacements.checkSpawnRules(EntityType.PIG, level, MobSpawnType.SPAWNER, low, level.random));
        // Above the clouds, and at the same coordinates in the overworld, natural spawns pass.
        assertTrue(SpawnPlacements.checkSpawnRules(EntityType.PIG, level, MobSpawnType.NATURAL, high, level.random));
        ServerLevel overworld = Game.launcher().server().overworld();
        assertTrue(SpawnPlacements.checkSpawnRules(EntityType.PIG, overworld, MobSpawnType.NATURAL, low, level.random));
    }
}
