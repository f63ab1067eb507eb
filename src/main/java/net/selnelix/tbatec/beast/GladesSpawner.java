/*
 * Spawns mana beasts in groups near players who stand in the Beast Glades. Each overworld tick
 * that lands on the configured interval, onLevelTick picks eligible players and calls trySpawn for
 * each. trySpawn makes a weighted pick from TABLE, filtered by heart or outer ring, time of day
 * and difficulty, and enforces the S-rank limit. findSpot then places the first beast on a ring
 * around the player, and settle places each follower near it. All beasts in one group share a
 * single SpawnGroupData.
 */
package net.selnelix.tbatec.beast;

import java.util.ArrayList;
import java.util.List;

import net.selnelix.tbatec.world.BeastGlades;
import net.selnelix.tbatec.world.WorldConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Periodically spawns mana beasts around players standing in the Beast Glades.
 * The heart and the outer ring draw from different parts of the table, and
 * some entries only appear at night.
 */
@EventBusSubscriber(modid = "tbatec")
public final class GladesSpawner {

    /** id, weight, may-roam-the-heart, may-roam-outer, nightOnly */
    private record Entry(String id, float weight, boolean heart, boolean outer, boolean nightOnly) {}

    /**
     * Filled once by the static block below. Its order matters: the weighted pick walks it front
     * to back and falls back to its last eligible entry.
     */
    private static final List<Entry> TABLE = new ArrayList<>();

    static {
        // Weights are relative within each draw. In the outer ring the entries whose outer flag is
        // false (giant_spider, wyvern and the rarer heavyweights) never appear, so the common
        // outer beasts share the whole draw.
        add("forest_hound",     10f, false, true,  false);
        add("snarler",          12f, true,  true,  false);
        add("cave_rat",          8f, true,  true,  false);
        add("moon_ox",           3f, false, true,  false);
        add("skitter",           6f, true,  true,  false);
        add("batrunner",         8f, true,  true,  true); // night only
        add("nightmare_fox",     6f, true,  true,  false);
        add("thunder_hawk",      5f, true,  true,  false);
        add("blight_hob",        4f, true,  true,  false);
        add("sonic_hawk",        4f, true,  true,  false);
        add("widow_queen",       2f, true,  true,  false);
        add("black_fanged_wolf", 6f, true,  true,  false);
        add("flare_hawk",        3f, true,  true,  false);
        add("bladewing",         2f, true,  true,  false);
        add("silver_coat_bear",  3f, true,  true,  false);
        add("world_lion",        3f, true,  true,  false);
        add("giant_spider",      3f, true,  false, false);
        add("wyvern",            2f, true,  false, false);
        add("ebon_scourge",      3f, true,  false, false);
        add("giant_red_worm",    2f, true,  true,  false);
        add("titanic_bloodworm", 2f, true,  false, false);
        add("hades_serpent",    1.2f, true,  false, false);
        add("shadow_panther",   2.5f, true,  false, false);
        add("elderwood_guardian",0.6f,true,  false, false);
        add("phoenix_wyrm",     0.6f, true,  false, false);
        add("glades_ravager",   0.6f, true,  false, false);
        add("iron_hydrax",      0.6f, true,  false, false);
        add("midnight_grizzly", 0.8f, true,  false, true);  // and at night, only
        add("emperor_scourge",  0.4f, true,  false, false);
        add("spear_beak",        5f,  true,  true,  false);
        add("iron_bite_bear",    4f,  true,  true,  false);
    }

    /**
     * Appends without checking for duplicate ids, so an id added twice is drawn with the sum of
     * its weights.
     */
    static void add(String id, float weight, boolean heart, boolean outer, boolean nightOnly) {
        TABLE.add(new Entry(id, weight, heart, outer, nightOnly));
    }

    private GladesSpawner() {}

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Only server levels spawn; client-side ticks return here.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.dimension() != Level.OVERWORLD || !WorldConfig.gladesSpawner()) return;
        // The interval is used as a divisor, so it must be non-zero. With 400, for example,
        // spawning runs at game times 0, 400, 800 and so on.
        if (level.getGameTime() % WorldConfig.gladesInterval() != 0L) return;
        if (!level.getGameRules().getBoolean(GameRules.RULE_DOMOBSPAWNING)) return;
        for (ServerPlayer player : level.players()) {
            // A negative depth means the player is outside the glades.
            if (player.isSpectator() || BeastGlades.depth(player.getX(), player.getZ()) < 0.0) continue;
            // Counts every ManaBeast in the player's box grown by 64 blocks on each side, whatever
            // spawned it, so tamed or summoned beasts also use up the cap.
            int nearby = level.getEntitiesOfClass(ManaBeast.class,
                    player.getBoundingBox().inflate(64.0)).size();
            if (nearby >= WorldConfig.gladesCap()) continue;
            trySpawn(level, player);
        }
    }

    /**
     * Makes at most one group per call and returns silently when no candidate, spot or S-rank slot
     * is available.
     */
    private static void trySpawn(ServerLevel level, ServerPlayer player) {
        RandomSource random = level.getRandom();
        boolean heart = BeastGlades.inHeart(player.getX(), player.getZ());
        boolean night = !level.isDay();
        boolean peaceful = level.getDifficulty() == Difficulty.PEACEFUL;

        // Weighted, filtered pick.
        float total = 0f;
        List<Entry> candidates = new ArrayList<>();
        for (Entry entry : TABLE) {
            BeastSpecies species = BeastSpecies.byId(entry.id());
            // The heart flag is tested in the heart and the outer flag elsewhere.
            if (heart ? !entry.heart() : !entry.outer()) continue;
            if (entry.nightOnly() && !night) continue;
            if (peaceful && species.hostile()) continue;
            candidates.add(entry);
            // In the heart, AA rank and above are drawn harder.
            total += entry.weight() * (heart && species.rank.ordinal() >= BeastClass.AA.ordinal() ? 1.5f : 1f);
        }
        if (candidates.isEmpty()) return;
        // The roll lies in [0, total). With candidates weighted 10 and 12 and a roll of 15,
        // subtracting 10 leaves 5 and subtracting 12 leaves -7, so the second candidate is chosen.
        float roll = random.nextFloat() * total;
        // This default covers float rounding that can leave the roll just above zero after the
        // last subtraction.
        Entry chosen = candidates.get(candidates.size() - 1);
        for (Entry candidate : candidates) {
            BeastSpecies species = BeastSpecies.byId(candidate.id());
            // The multiplier must match the one used for the total, or the rolled range and the
            // walked weights disagree.
            roll -= candidate.weight() * (heart && species.rank.ordinal() >= BeastClass.AA.ordinal() ? 1.5f : 1f);
            if (roll <= 0f) { chosen = candidate; break; }
        }

        BeastSpecies species = BeastSpecies.byId(chosen.id());
        EntityType<ManaBeast> type = ModBeasts.type(chosen.id());
        // Only one S rank or higher beast near a player at a time.
        if (species.rank.ordinal() >= BeastClass.S.ordinal()) {
            // Any S-or-higher beast within 160 blocks blocks the spawn, including ones this
            // spawner did not create.
            List<ManaBeast> known = level.getEntitiesOfClass(ManaBeast.class,
                    player.getBoundingBox().inflate(160.0),
                    b -> b.rank().ordinal() >= BeastClass.S.ordinal());
            if (!known.isEmpty()) return;
        }

        // findSpot returns null after six failed tries, and then nothing spawns this round.
        BlockPos spot = findSpot(level, player, species, type, random);
        if (spot == null) return;
        // groupMin and groupMax are inclusive, and groupMax must be at least groupMin. Min 2 and
        // max 4 give nextInt(3), so the group has 2 to 4 beasts.
        int groupSize = species.groupMin + random.nextInt(species.groupMax - species.groupMin + 1);
        SpawnGroupData data = null; // shared across the whole group
        for (int i = 0; i < groupSize; i++) {
            // The first beast takes the checked spot. Followers are offset by -2 to 2 blocks on x
            // and z.
            BlockPos pos = i == 0 ? spot
                    : spot.offset(random.nextInt(5) - 2, 0, random.nextInt(5) - 2);
            if (i > 0) {
                // A follower whose position cannot be settled or is blocked is skipped, so the
                // group can end up smaller than groupSize.
                pos = settle(level, pos, species);
                if (pos == null || !level.noCollision(type.getSpawnAABB(
                        pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5))) continue;
            }
            ManaBeast beast = type.create(level);
            if (beast != null) {
                beast.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                        random.nextFloat() * 360f, 0f);
                // The returned group data is passed to the next member, which is how the group
                // shares it.
                data = EventHooks.finalizeMobSpawn(beast, level, level.getCurrentDifficultyAt(pos),
                        MobSpawnType.NATURAL, data);
                level.addFreshEntityWithPassengers(beast);
            }
        }
    }

    /**
     * Up to six tries at a spot on a ring 26 to 56 blocks around the player,
     * in a loaded chunk inside the glades and more than 20 blocks away.
     */
    private static BlockPos findSpot(ServerLevel level, ServerPlayer player, BeastSpecies species,
                                     EntityType<ManaBeast> type, RandomSource random) {
        for (int attempt = 0; attempt < 6; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // Horizontal distance falls between 26 and 56 blocks.
            double distance = 26.0 + random.nextDouble() * 30.0;
            int x = Mth.floor(player.getX() + Math.cos(angle) * distance);
            int z = Mth.floor(player.getZ() + Math.sin(angle) * distance);
            // Columns in unloaded chunks are skipped rather than loaded.
            if (!level.hasChunkAt(new BlockPos(x, 0, z))) continue;
            if (BeastGlades.depth(x, z) < 0.0) continue;

            BlockPos pos;
            if (species.habitat == BeastSpecies.Habitat.UNDERGROUND) {
                int playerY = player.getBlockY();
                pos = cave(level, x, z, playerY, random);
            } else {
                Heightmap.Types projection = species.habitat == BeastSpecies.Habitat.CANOPY
                        ? Heightmap.Types.MOTION_BLOCKING : Heightmap.Types.MOTION_BLOCKING_NO_LEAVES;
                pos = new BlockPos(x, level.getHeight(projection, x, z), z);
                // Any fluid under the surface spot rejects it.
                if (!level.getFluidState(pos.below()).isEmpty()) continue;
            }
            if (pos == null) continue;
            if (!level.noCollision(type.getSpawnAABB(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5))) continue;
            // 400 is 20 squared, a minimum of 20 blocks in three dimensions.
            if (player.distanceToSqr(pos.getX(), pos.getY(), pos.getZ()) <= 400.0) continue;
            return pos;
        }
        return null;
    }

    /**
     * Underground species scan from 3 above to 4 below for the first air block over a solid one,
     * and need only one block of air. Other habitats take the heightmap top and never get null.
     */
    private static BlockPos settle(ServerLevel level, BlockPos near, BeastSpecies species) {
        if (species.habitat == BeastSpecies.Habitat.UNDERGROUND) {
            for (int dy = 3; dy >= -4; dy--) {
                BlockPos pos = near.above(dy);
                if (level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isSolid()) return pos;
            }
            return null;
        } else {
            Heightmap.Types projection = species.habitat == BeastSpecies.Habitat.CANOPY
                    ? Heightmap.Types.MOTION_BLOCKING : Heightmap.Types.MOTION_BLOCKING_NO_LEAVES;
            return new BlockPos(near.getX(), level.getHeight(projection, near.getX(), near.getZ()), near.getZ());
        }
    }

    /** A cave spot, near the player's level, with two blocks of air over firm floor. */
    private static BlockPos cave(ServerLevel level, int x, int z, int playerY, RandomSource random) {
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // The scan starts 10 blocks above the player when the player is more than 10 below the
        // surface, else 10 below the surface, and never above top - 8. With top 70 and playerY 30
        // the start is min(62, 40) = 40. With playerY 65 it is min(62, 60) = 60.
        int start = Math.min(top - 8, playerY < top - 10 ? playerY + 10 : top - 10);
        // The scan covers at most 48 blocks and stays 2 above the world bottom. The floor value
        // itself is excluded.
        int floor = Math.max(level.getMinBuildHeight() + 2, start - 48);
        for (int y = start; y > floor; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (level.getBlockState(pos).isAir() && level.getBlockState(pos.above()).isAir()
                    && level.getBlockState(pos.below()).isSolid()) return pos;
        }
        return null;
    }
}
