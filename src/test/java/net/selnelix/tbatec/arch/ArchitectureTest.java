/*
 * Checks the mod's building blocks in the one shared game. Registry lookups confirm that each
 * stone and charwood family has slab and stairs blocks, and for most of them a wall, each with its
 * item. In-world checks place blocks, run console lines as the player, advance ticks and read the
 * results back from the level, the player and vanilla fire's odds. Each in-world test first calls
 * at, which resets the player and stands them on fresh stone at a far-off x of its own, so tests
 * sharing one world and player do not disturb each other's blocks.
 */
package net.selnelix.tbatec.arch;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.selnelix.tbatec.Game;
import org.junit.jupiter.api.Test;

/** The building blocks: families, charwood, fire, clouds, orbs, flames and the wellspring. */
class ArchitectureTest {
    static {
        // Starting the game in the static initializer makes the shared launcher exist before any
        // test method or the level helper reaches for the player.
        Game.launcher();
    }

    /**
     * Looked up on each call rather than kept, so it follows whichever level the player stands in
     * at the time.
     */
    private static ServerLevel level() {
        return Game.player().serverLevel();
    }

    /** The player, with an origin (so it can be hurt), at full health, standing at (x, 64, 0) on stone. */
    private static ServerPlayer at(int x) {
        ServerPlayer player = Game.player();
        // The origin command runs every time, so a human origin is in place even if an earlier
        // test changed it; this is what lets the fall hurt.
        Game.run("/tbatec origin Dev race human");
        // Stone at y 63 for z from -1 to 3 covers the player's own column and the blocks two and
        // three ahead that the log and water checks use.
        for (int dz = -1; dz <= 3; dz++) level().setBlockAndUpdate(new BlockPos(x, 63, dz), Blocks.STONE.defaultBlockState());
        player.removeAllEffects();
        player.setHealth(player.getMaxHealth());
        // Clearing motion before the teleport stops velocity left from an earlier fall from
        // carrying into this test.
        player.setDeltaMovement(Vec3.ZERO);
        // The half-block offsets centre the player in block (x, 64, 0), standing on the stone at y
        // 63.
        player.teleportTo(x + 0.5, 64, 0.5);
        return player;
    }

    @Test
    void everyFamilyHasItsSlabsStairsAndWallsWithTheirItems() {
        // Stairs and wall ids come from swapping the suffix, e.g. pearlstone_slab gives
        // pearlstone_stairs and pearlstone_wall.
        for (String slab : new String[] {"polished_jade_slab", "jade_brick_slab", "jade_tile_slab", "pearlstone_slab",
                "pearlstone_brick_slab", "seascale_tile_slab", "turquoise_tile_slab", "rose_coralstone_slab",
                "runic_stone_slab", "runic_stone_brick_slab", "gemset_stone_slab", "gemset_brick_slab", "charwood_slab"}) {
            Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("tbatec", slab));
            Block stairs = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("tbatec", slab.replace("_slab", "_stairs")));
            Block wall = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("tbatec", slab.replace("_slab", "_wall")));
            // A missing family member fails these instanceof checks, and the message names the
            // slab whose family it is.
            assertTrue(block instanceof SlabBlock && stairs instanceof StairBlock && block.asItem() instanceof BlockItem, slab);
            // The five families in the pattern have no wall, so for them the check expects false;
            // the other eight must have a wall block with an item.
            boolean walled = !slab.matches("(jade_tile|seascale_tile|turquoise_tile|rose_coralstone|charwood)_slab");
            assertEquals(walled, wall instanceof WallBlock && wall.asItem() instanceof BlockItem, slab);
        }
        // The door item must place the registered charwood door itself.
        assertEquals(ModArchitecture.CHARWOOD_DOOR.get(), ModArchitecture.CHARWOOD_DOOR_ITEM.get().getBlock());
    }

    @Test
    void aCharwoodLogPlacedByHandTakesTheFaceAxisAndAnAxeStripsItKeepingItAndTheWoodBurns() {
        ServerPlayer player = at(40000);
        BlockPos log = new BlockPos(40000, 65, 2);
        // The teleport faces the player south at level pitch toward the stone at z 3 and eye
        // height, so use puts the log on the stone's north face at z 2, lying along Z.
        Game.run("/setblock 40000 65 3 minecraft:stone", "/tp 40000.5 64 0.5 0 0",
                "/item replace entity Dev weapon.mainhand with tbatec:charwood_log", "use");
        BlockState placed = ModArchitecture.CHARWOOD_LOG.get().defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Z);
        assertEquals(placed, level().getBlockState(log), "on the stone's north face");
        // Use runs twice with the axe; the damage of exactly one shows that only the first use
        // stripped the log, and the block must still be the stripped log on the Z axis.
        Game.run("/item replace entity Dev weapon.mainhand with minecraft:iron_axe", "use", "use");
        assertEquals(ModArchitecture.STRIPPED_CHARWOOD_LOG.get().defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Z),
                level().getBlockState(log));
        assertEquals(1, player.getMainHandItem().getDamageValue(), "stripped once");

        // The odds are read from vanilla's fire block, so they show what the mod made flammable:
        // charwood pieces at 5, gilded leaves burning at 60 and jade not catching at all.
        FireBlock fire = (FireBlock) Blocks.FIRE;
        assertEquals(5, fire.getIgniteOdds(ModArchitecture.CHARWOOD_FENCE_GATE.get().defaultBlockState()));
        assertEquals(5, fire.getBurnOdds(ModArchitecture.STRIPPED_CHARWOOD_LOG.get().defaultBlockState()));
        assertEquals(60, fire.getBurnOdds(ModArchitecture.GILDED_LEAVES.get().defaultBlockState()));
        assertEquals(0, fire.getIgniteOdds(ModArchitecture.JADE.get().defaultBlockState()));
    }

    @Test
    void cloudsSlowAFallAndBreakItWhereStoneDoesNot() {
        ServerPlayer player = at(40100);
        // With the landing stone at y 40 and the start at 51, the player falls 10 blocks and ends
        // with feet at 41, a drop that must cost health.
        level().setBlockAndUpdate(new BlockPos(40101, 40, 0), Blocks.STONE.defaultBlockState());
        player.teleportTo(40101.5, 51, 0.5);
        Game.run("tick 40");
        assertTrue(player.getY() == 41 && player.getHealth() < player.getMaxHealth(), "a 10 block fall onto stone hurts");

        // A fresh spot 100 blocks east; at also restores full health, so the second fall's damage
        // check starts clean.
        at(40200);
        level().setBlockAndUpdate(new BlockPos(40201, 40, 0), Blocks.STONE.defaultBlockState());
        // Four cloud blocks from y 41 to 44 rest on the stone, and the player drops onto them from
        // y 70.
        for (int y = 41; y <= 44; y++) level().setBlockAndUpdate(new BlockPos(40201, y, 0), ModArchitecture.CLOUD.get().defaultBlockState());
        player.teleportTo(40201.5, 70, 0.5);
        Game.run("tick 40");
        // After 40 ticks the player must be held inside the cloud stack, above 41 and below its
        // top at 45, and moving slowly; 200 more ticks let them sink to the stone without losing
        // health.
        assertTrue(player.getY() > 41 && player.getY() < 45 && Math.abs(player.getDeltaMovement().y) < 0.5, "caught: y=" + player.getY());
        Game.run("tick 200");
        assertTrue(player.getY() == 41 && player.getHealth() == player.getMaxHealth(), "the cloud broke the fall");
    }

    @Test
    void orbsTakeWaterAndLightFlamesNeedASturdyFloorAndTheWellspringHeals() {
        ServerPlayer player = at(40300);
        BlockPos water = new BlockPos(40300, 64, 2);
        // The pitch of 39 tips the view down toward the water two blocks ahead; the orb used there
        // must be waterlogged and leave the water a source.
        Game.run("/setblock 40300 64 2 minecraft:water", "/item replace entity Dev weapon.mainhand with tbatec:aether_orb",
                "/tp 40300.5 64 0.5 0 39", "use");
        assertTrue(level().getBlockState(water).getValue(LightOrbBlock.WATERLOGGED) && level().getFluidState(water).isSource());
        // Block light of 12 at the orb's own position is the light the orb gives.
        assertEquals(12, level().getBrightness(LightLayer.BLOCK, water));

        BlockPos flame = new BlockPos(40301, 65, 0);
        // The flame needs stone under it to be placed; removing that stone afterwards must turn
        // the flame into air.
        level().setBlockAndUpdate(flame.below(), Blocks.STONE.defaultBlockState());
        level().setBlockAndUpdate(flame, ModArchitecture.WHITE_FLAME.get().defaultBlockState());
        level().setBlockAndUpdate(flame.below(), Blocks.AIR.defaultBlockState());
        assertTrue(level().getBlockState(flame).isAir(), "the flame went out without its floor");

        // The wellspring replaces the floor stone at x 40302; standing about six and a half blocks
        // away gives no regeneration in 40 ticks, and about one and a half blocks away does.
        level().setBlockAndUpdate(new BlockPos(40302, 63, 0), ModArchitecture.AETHER_WELLSPRING.get().defaultBlockState());
        player.teleportTo(40308.5, 64, 0.5);
        Game.run("tick 40");
        assertFalse(player.hasEffect(MobEffects.REGENERATION), "out of reach");
        player.teleportTo(40303.5, 64, 0.5);
        Game.run("tick 40");
        assertTrue(player.hasEffect(MobEffects.REGENERATION));
    }
}
