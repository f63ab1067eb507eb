/*
 * Places the realm's blocks far out along +x of the overworld, each test at its own x. The shared
 * player is then driven through commands, "use" actions, ticks and set velocity to check gates,
 * wards, membranes, vents, gale currents, seals, crops and the faction spawner. at() lays a stone
 * floor and readies the player. walkSouth() pushes the player toward +z and returns where they
 * stopped, which is how the tests tell a blocking block from a passable one.
 */
package net.selnelix.tbatec.realm;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.spell.*;
import org.junit.jupiter.api.Test;

/** The realm's blocks and items, placed in the overworld and used as a player would. */
class RealmBlocksTest {
    static {
        // Calls Game.launcher() once when the class loads, ahead of every test and helper.
        Game.launcher();
    }

    private static void set(BlockPos pos, BlockState state) {
        Game.player().serverLevel().setBlockAndUpdate(pos, state);
    }

    private static BlockState get(BlockPos pos) {
        return Game.player().serverLevel().getBlockState(pos);
    }

    /** A stone floor at y 63 around (x, 0); the player stands there, looking up, holding the item. */
    private static ServerPlayer at(int x, Item held) {
        // The floor is 5 blocks wide in x and runs from z -2 to 8, so a walk south from z 0.5
        // stays on stone.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 8; dz++) set(new BlockPos(x + dx, 63, dz), Blocks.STONE.defaultBlockState());
        ServerPlayer player = Game.player();
        // Sets a race each time, so the player is not left raceless by an earlier test.
        Game.run("/tbatec origin Dev race human");
        player.removeAllEffects();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(held));
        // Zeroing velocity stops motion from a previous test from carrying over into this one.
        player.setDeltaMovement(Vec3.ZERO);
        player.teleportTo(x + 0.5, 64, 0.5);
        // A pitch of -90 looks straight up.
        player.setXRot(-90);
        return player;
    }

    private static double walkSouth(ServerPlayer player) {
        for (int i = 0; i < 10; i++) {
            // Keeps the vertical velocity so gravity still acts, and pushes 0.3 along +z on each
            // of the ten ticks. From z 0.5, an unblocked walk clears z 3.
            player.setDeltaMovement(0, player.getDeltaMovement().y, 0.3);
            Game.run("tick 1");
        }
        return player.getZ();
    }

    @Test
    void theAetherKeyOpensAConnectedRuneGateWhichClosesUnlessSomeoneStandsInIt() {
        ServerPlayer player = at(30000, Items.STICK);
        BlockPos top = new BlockPos(30000, 66, 2);
        // Three gate blocks are stacked from y 64 to 66 at z 2. Aiming at the middle one, a stick
        // gets the sealed message and the key opens the gate.
        for (int y = 0; y < 3; y++) set(top.below(y), ModRealm.RUNE_GATE.get().defaultBlockState());
        Game.lookAt(Vec3.atCenterOf(top.below()));
        assertTrue(Game.run("use").contains("The rune gate is sealed"));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModRealm.AETHER_KEY.get()));
        assertTrue(Game.run("use").contains("The rune gate opens."));
        assertTrue(get(top).getValue(RuneGateBlock.OPEN) && walkSouth(player) > 2.5);
        // The player stands in the bottom gate block. After 201 ticks the top closes while the
        // occupied block stays open. Stepping back to z 0.5 lets that block close within 21 ticks.
        player.teleportTo(30000.5, 64, 2.5);
        Game.run("tick 201");
        assertFalse(get(top).getValue(RuneGateBlock.OPEN));
        assertTrue(get(top.below(2)).getValue(RuneGateBlock.OPEN), "held open by the player in it");
        player.teleportTo(30000.5, 64, 0.5);
        Game.run("tick 21");
        assertFalse(get(top.below(2)).getValue(RuneGateBlock.OPEN));
    }

    @Test
    void theAetherKeyOpensAWholeTenByTenGateWall() {
        at(30050, ModRealm.AETHER_KEY.get());
        // Fills a 10 by 10 wall at z 5 (x 30045 to 30054, y 64 to 73). A single use from z 2.5
        // facing +z must open every block, and each is checked.
        Game.run("/fill 30045 64 5 30054 73 5 tbatec:rune_gate", "/tp 30050.5 64 2.5 0 0", "use");
        for (int x = 30045; x <= 30054; x++)
            for (int y = 64; y <= 73; y++) assertTrue(get(new BlockPos(x, y, 5)).getValue(RuneGateBlock.OPEN), x + " " + y);
    }

    @Test
    void spatialWardsStopAllButKeyHoldersAndTideMembranesStopNothingNorTakeWater() {
        ServerPlayer player = at(30100, Items.STICK);
        // Two ward blocks stacked at z 2 stop a stick holder short of z 2, while holding the key
        // lets the walk pass z 3.
        for (int y = 64; y <= 65; y++) set(new BlockPos(30100, y, 2), ModRealm.SPATIAL_WARD.get().defaultBlockState());
        assertTrue(walkSouth(player) < 2.0);
        at(30100, ModRealm.AETHER_KEY.get());
        assertTrue(walkSouth(player) > 3.0);

        at(30200, Items.WATER_BUCKET);
        BlockPos membrane = new BlockPos(30200, 64, 2);
        set(membrane, ModRealm.TIDE_MEMBRANE.get().defaultBlockState());
        Game.lookAt(Vec3.atCenterOf(membrane));
        // Using a water bucket on the membrane leaves the membrane in place with an empty fluid
        // state, and the player can still walk through it.
        Game.run("use");
        assertTrue(get(membrane).is(ModRealm.TIDE_MEMBRANE.get()) && get(membrane).getFluidState().isEmpty());
        assertTrue(walkSouth(player) > 3.0);
    }

    @Test
    void ventsLiftWithinTheirReachUnlessABlockCutsTheColumnAndTheWardRidesGaleCurrents() {
        ServerPlayer player = at(30300, Items.STICK);
        set(new BlockPos(30300, 63, 0), ModRealm.WIND_RUNE.get().defaultBlockState());
        Game.run("tick 20");
        // Standing on the wind rune, the player rises after 20 ticks to between y 70 and y 84 (64
        // + 18 + 2).
        assertTrue(player.getY() > 70 && player.getY() < 64 + 18 + 2, "y=" + player.getY());
        at(30400, Items.STICK);
        set(new BlockPos(30400, 63, 0), ModRealm.UPDRAFT_VENT.get().defaultBlockState());
        set(new BlockPos(30400, 67, 0), Blocks.STONE.defaultBlockState());
        player.teleportTo(30400.5, 68, 0.5);
        Game.run("tick 20");
        assertEquals(68, player.getY(), 0.01);

        at(30500, ModRealm.WIND_WARD_CHARM.get());
        // Twelve south-facing gale blocks run along z. Without the ward the player stays at z 0.5.
        for (int z = 0; z < 12; z++) set(new BlockPos(30500, 64, z), ModRealm.GALE_CURRENT.get().defaultBlockState().setValue(GaleCurrentBlock.FACING, Direction.SOUTH));
        Game.run("tick 5");
        assertEquals(0.5, player.getZ(), 1e-6, "no ward, no ride");
        Game.run("use", "tick 20");
        // Using the charm consumes it and gives WIND_WARD lasting more than 5970 ticks (20 * 60 *
        // 5 - 30), after which the current carries the player past z 4.
        assertTrue(player.getMainHandItem().isEmpty() && player.getEffect(ModRealm.WIND_WARD).getDuration() > 20 * 60 * 5 - 30);
        assertTrue(player.getZ() > 4, "z=" + player.getZ());
    }

    @Test
    void plantSealsFallWholeToAGrowthSpellOnly() {
        at(30600, Items.STICK);
        BlockPos seal = new BlockPos(30600, 64, 3);
        for (int y = 0; y < 3; y++) set(seal.above(y), ModRealm.PLANT_RUNE_SEAL.get().defaultBlockState());
        Game.lookAt(Vec3.atCenterOf(seal));
        assertTrue(Game.run("use").contains("A seal of living plants"));
        // A fire effect at the seal leaves it standing, while earth with the PLANT deviant clears
        // all three seal blocks.
        SpellEnvironment.affect(Game.player().serverLevel(), Vec3.atCenterOf(seal), 1.0, SpellData.Element.FIRE, null, 0);
        assertTrue(get(seal).is(ModRealm.PLANT_RUNE_SEAL.get()));
        SpellEnvironment.affect(Game.player().serverLevel(), Vec3.atCenterOf(seal), 1.0, SpellData.Element.EARTH, Deviant.PLANT, 0);
        for (int y = 0; y < 3; y++) assertTrue(get(seal.above(y)).isAir());
    }

    @Test
    void wheatGrowsLotusFloatsOnWaterOnlyAndFernsGiveWayToTheHoloTable() {
        at(30702, Items.STICK);
        // Pitched down 45° from z 0.5, the use lands on the farmland at z 2 and plants the seeds.
        // Four uses of bone meal then bring the crop to age 7.
        Game.run("/setblock 30700 63 2 minecraft:farmland", "/item replace entity Dev weapon.mainhand with tbatec:golden_wheat_seeds",
                "/tp 30700.5 64 0.5 0 45", "use");
        BlockPos wheat = new BlockPos(30700, 64, 2);
        assertTrue(get(wheat).is(ModRealm.GOLDEN_WHEAT.get()));
        Game.run("/item replace entity Dev weapon.mainhand with minecraft:bone_meal 8", "use", "use", "use", "use");
        assertEquals(7, get(wheat).getValue(CropBlock.AGE));

        Game.run("/setblock 30702 63 4 minecraft:water", "/item replace entity Dev weapon.mainhand with tbatec:glow_lotus",
                "/tp 30702.5 64 0.5 0 45", "use");
        assertTrue(get(new BlockPos(30702, 64, 2)).isAir(), "no lotus on stone");
        Game.run("/tp 30702.5 64 0.5 0 23", "use");
        assertTrue(get(new BlockPos(30702, 64, 4)).is(ModRealm.GLOW_LOTUS.get()));

        BlockPos fern = new BlockPos(30704, 64, 2);
        Game.run("/setblock 30704 63 2 minecraft:grass_block", "/setblock 30704 64 2 tbatec:aura_fern",
                "/item replace entity Dev weapon.mainhand with tbatec:holo_map_table", "/tp 30704.5 64 0.5 0 33", "use");
        assertInstanceOf(HoloMapTableBlock.Entity.class, Game.player().serverLevel().getBlockEntity(fern));
    }

    @Test
    void theFactionSpawnerKeepsItsPostMannedAndBindsItsMembersToIt() {
        at(30800, Items.STICK);
        // A 17 by 17 stone floor gives the spawned mobs ground around the post.
        for (int dx = -8; dx <= 8; dx++) for (int dz = -8; dz <= 8; dz++) set(new BlockPos(30800 + dx, 63, dz), Blocks.STONE.defaultBlockState());
        BlockPos post = new BlockPos(30800, 64, 0);
        set(post, ModRealm.FACTION_SPAWNER.get().defaultBlockState());
        // After 1500 ticks exactly three mobs stand within 32 blocks. Each stores the post's
        // packed position under tbatec_post and is restricted to a 16-block radius around it, then
        // is discarded.
        Game.run("tick 1500");
        var members = Game.player().serverLevel().getEntitiesOfClass(Mob.class, new AABB(post).inflate(32), m -> true);
        assertEquals(3, members.size());
        for (Mob mob : members) {
            assertEquals(post.asLong(), mob.getPersistentData().getLong("tbatec_post"));
            assertTrue(post.equals(mob.getRestrictCenter()) && mob.getRestrictRadius() == 16);
            mob.discard();
        }
    }
}
