/*
 * Carves cave clusters in abyss columns between y -60 and -10: a main elliptical hall, several
 * side chambers around it and a few random-walk tunnels leading out of it. carve picks every size
 * and count up front, then chains carveEllipsoid calls, each of which calls carveBlock once per
 * block. When a cluster rolls as a sea cave, its water line reaches carveBlock through a
 * per-thread slot that is cleared in a finally block, and carved air at or below that line becomes
 * water.
 */
package net.selnelix.tbatec.realm.feature;

import com.mojang.serialization.Codec;

import java.util.function.Function;

import net.selnelix.tbatec.realm.RealmTerrain;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.CarvingMask;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.carver.CarvingContext;
import net.minecraft.world.level.levelgen.carver.CaveCarverConfiguration;
import net.minecraft.world.level.levelgen.carver.WorldCarver;

import org.apache.commons.lang3.mutable.MutableBoolean;

/**
 * Carves cavern systems (a main hall, side chambers and winding tunnels) inside
 * the abyss region, flooding the lower part of some of them with water.
 */
public class AbyssCavernCarver extends WorldCarver<CaveCarverConfiguration> {

    /**
     * Carries the water line into carveBlock, whose signature has no room for it; it is per thread
     * because chunks are carved on parallel workers. Integer.MIN_VALUE means no flooding, since no
     * y is at or below it.
     */
    private static final ThreadLocal<int[]> SEA = ThreadLocal.withInitial(() -> new int[]{Integer.MIN_VALUE});
    private static final int FLOOR_LIMIT = -60;
    private static final int ROOF_LIMIT = -10;

    public AbyssCavernCarver(Codec<CaveCarverConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean isStartChunk(CaveCarverConfiguration config, RandomSource random) {
        return random.nextFloat() <= config.probability;
    }

    @Override
    public boolean carve(CarvingContext context, CaveCarverConfiguration config, ChunkAccess chunk,
                         Function<BlockPos, Holder<Biome>> biomeLookup, RandomSource random,
                         Aquifer aquifer, ChunkPos chunkPos, CarvingMask mask) {
        // Every roll happens before the abyss check, so the same number of values is consumed
        // whether or not this chunk carves.
        double x = chunkPos.getBlockX(random.nextInt(16));
        double z = chunkPos.getBlockZ(random.nextInt(16));
        double y = config.y.sample(random, context);
        double horizontal = config.horizontalRadiusMultiplier.sample(random);
        double vertical = config.verticalRadiusMultiplier.sample(random);
        double width = (12.0D + random.nextDouble() * 16.0D) * horizontal;
        double height = (6.0D + random.nextDouble() * 6.0D) * vertical;
        boolean seaCave = random.nextFloat() < 0.35F;
        int chambers = 4 + random.nextInt(4);
        int webs = 2 + random.nextInt(2);
        long chamberSeed = random.nextLong();

        // Only carve inside the abyss region.
        if (!RealmTerrain.inAbyss(x, z)) {
            return false;
        }
        // With height 9, y is held to -51 through -21.
        y = Mth.clamp(y, FLOOR_LIMIT + height, ROOF_LIMIT - height - 2.0D);
        double carveY = y - height * 0.7D; // base height for side chambers, tunnels and the water line

        // Skipping ny at or below -0.7 cuts each ellipsoid off flat at 0.7 of its vertical radius
        // below centre; the hall and every chamber are centred 0.7 of their height above carveY,
        // so they share a floor at carveY.
        WorldCarver.CarveSkipChecker wallOnly =
                (ctx, nx, ny, nz, worldY) -> ny <= -0.7D
                        || worldY < FLOOR_LIMIT || worldY > ROOF_LIMIT
                        || nx * nx + ny * ny + nz * nz >= 1.0D;
        int[] levels = SEA.get();
        // The water line sits 0.55 of the hall height above the floor: y -30 with height 10 gives
        // carveY -37 and water up to y -32.
        levels[0] = seaCave ? Mth.floor(carveY + height * 0.55D) : Integer.MIN_VALUE;
        try {
            // Seeded differently from tunnelRandom so chambers and tunnels do not replay one
            // sequence.
            RandomSource chamberRandom = RandomSource.create(chamberSeed ^ 0x5deece66dL);
            carveEllipsoid(context, config, chunk, biomeLookup, aquifer,
                    x, y, z, width, height, mask, wallOnly);

            for (int i = 0; i < chambers; i++) {
                double angle = chamberRandom.nextDouble() * Math.PI * 2.0D;
                double reach = width * (0.35D + chamberRandom.nextDouble() * 0.45D);
                double chamberWidth = width * (0.45D + chamberRandom.nextDouble() * 0.35D);
                double chamberHeight = height * (0.6D + chamberRandom.nextDouble() * 0.5D);
                carveEllipsoid(context, config, chunk, biomeLookup, aquifer,
                        x + Math.cos(angle) * reach, carveY + chamberHeight * 0.7D,
                        z + Math.sin(angle) * reach, chamberWidth, chamberHeight,
                        mask, wallOnly);
            }

            RandomSource tunnelRandom = RandomSource.create(chamberSeed);
            for (int tunnel = 0; tunnel < webs; tunnel++) {
                double angle = tunnelRandom.nextDouble() * Math.PI * 2.0D;
                double cx = x;
                double cy = carveY + 3.0D;
                double cz = z;
                // Steps advance by 2, so a tunnel is 18 to 36 ellipsoids, each 2 blocks past the
                // last, with the heading drifting up to 0.175 rad per step.
                int steps = 36 + tunnelRandom.nextInt(36);
                double tunnelWidth = 3.0D + tunnelRandom.nextDouble() * 2.5D;
                for (int step = 0; step < steps; step += 2) {
                    angle += (tunnelRandom.nextDouble() - 0.5D) * 0.35D;
                    cx += Math.cos(angle) * 2.0D;
                    cz += Math.sin(angle) * 2.0D;
                    cy = Mth.clamp(cy + (tunnelRandom.nextDouble() - 0.5D) * 1.2D,
                            FLOOR_LIMIT + tunnelWidth + 1.0D, ROOF_LIMIT - tunnelWidth - 2.0D);
                    // The radius swells between 0.85 and 1.15 of tunnelWidth; adding the tunnel
                    // index offsets the phase for each tunnel.
                    double pulse = tunnelWidth * (0.85D + 0.3D * Math.sin(step * 0.21D + tunnel));
                    carveEllipsoid(context, config, chunk, biomeLookup, aquifer,
                            cx, cy, cz, pulse, pulse * 0.8D, mask, wallOnly);
                }
            }
        } finally {
            // Cleared even if carving throws, so a later carve on this thread never floods with a
            // stale line.
            levels[0] = Integer.MIN_VALUE;
        }
        return true;
    }

    @Override
    protected boolean carveBlock(CarvingContext context, CaveCarverConfiguration config, ChunkAccess chunk,
                                 Function<BlockPos, Holder<Biome>> biomeLookup, CarvingMask mask,
                                 BlockPos.MutableBlockPos pos, BlockPos.MutableBlockPos above,
                                 Aquifer aquifer, MutableBoolean foundSurface) {
        boolean carved = super.carveBlock(context, config, chunk, biomeLookup, mask, pos,
                above, aquifer, foundSurface);
        int sea = SEA.get()[0];
        // Only blocks the base carve left as air are flooded, so aquifer fluids stay; marking the
        // position lets the new water update during chunk postprocessing.
        if (carved && pos.getY() <= sea && chunk.getBlockState(pos).isAir()) {
            chunk.setBlockState(pos, Blocks.WATER.defaultBlockState(), false);
            chunk.markPosForPostprocessing(pos);
        }
        return carved;
    }
}
