/*
 * Works one chunk at a time. For each of its 256 columns it asks EpheotusLayout for the nearest
 * road within KERB_OUT and skips columns in a plaza. Each remaining column gets a surface block,
 * an optional half slab, cleared headroom and a masonry fill below. Markers that fall inside the
 * chunk then get a lamp or a waystone. Stone choices come from a per-column hash, so the same
 * column always gets the same block.
 */
package net.selnelix.tbatec.world;

import com.mojang.serialization.Codec;

import net.selnelix.tbatec.arch.ModArchitecture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Lays road surfaces, kerbs, headroom and foundations along the layout's roads, and places lamps
 * and waystones at the layout's markers.
 */
public class EpheotusRoadFeature extends Feature<NoneFeatureConfiguration> {
    public EpheotusRoadFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    /**
     * The search radius passed to nearestRoad. Distances between ROAD_KERB and this value form the
     * dark andesite shoulder.
     */
    private static final double KERB_OUT = 3.5;
    private static final double ROAD_KERB = 2.6;

    /** Splitmix-style hash of a block column. */
    private static long hash(int x, int z) {
        // Depends only on x and z, so regenerating a chunk reproduces the same stone pattern. flag
        // reads bits 0–7 and slab reads bits 8–15, so the two choices vary independently.
        long h = (long) x * 0x9E3779B97F4A7C15L + (long) z * 0xC2B2AE3D27D4EB4FL;
        h = (h ^ (h >>> 29)) * 0xBF58476D1CE4E5B9L;
        return h ^ (h >>> 31);
    }

    /**
     * keep is the distance from the road's centre line and gap is the road index. With gap 0–3 the
     * result is chiseled, 4–11 gives bricks, and 12–15 is chiseled again.
     */
    private static BlockState flag(int x, int z, double keep, int gap) {
        // the road's centre line is pearlstone, the rest a hashed mix of pale stones
        if (keep <= 0.75) {
            // every third group of four along the road is chiseled
            return (gap / 4) % 3 == 0
                    ? ModArchitecture.CHISELED_PEARLSTONE.get().defaultBlockState()
                    : ModArchitecture.PEARLSTONE_BRICKS.get().defaultBlockState();
        }
        // roll runs from 0 to 255, so the thresholds give diorite 80/256, pearlstone 50, calcite
        // 40, stone bricks 35, andesite 25, mossy 15 and cracked 11.
        int roll = (int) (hash(x, z) & 0xFF);
        Block block;
        if (roll < 80) block = Blocks.POLISHED_DIORITE;
        else if (roll < 130) block = ModArchitecture.PEARLSTONE.get();
        else if (roll < 170) block = Blocks.CALCITE;
        else if (roll < 205) block = Blocks.STONE_BRICKS;
        else if (roll < 230) block = Blocks.POLISHED_ANDESITE;
        else if (roll < 245) block = Blocks.MOSSY_STONE_BRICKS;
        else block = Blocks.CRACKED_STONE_BRICKS;
        return block.defaultBlockState();
    }

    private static BlockState slab(int x, int z, double distance) {
        int roll = (int) ((hash(x, z) >>> 8) & 0xFF);
        // the outer rim gets dark slabs, the road itself pale ones
        Block block = distance > ROAD_KERB ? Blocks.POLISHED_ANDESITE_SLAB
                : roll < 150 ? Blocks.POLISHED_DIORITE_SLAB
                : roll < 210 ? Blocks.STONE_BRICK_SLAB
                : Blocks.SMOOTH_STONE_SLAB;
        // The BOTTOM type is set explicitly so that the slab fills the lower half of the block
        // above the surface.
        return block.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.BOTTOM);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        // Clearing the low four bits snaps to the chunk's minimum corner, and this also works for
        // negative coordinates: -5 becomes -16.
        int originX = context.origin().getX() & ~15;
        int originZ = context.origin().getZ() & ~15;
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        boolean any = false;
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int x = originX + lx;
                int z = originZ + lz;
                EpheotusLayout.RoadHit road = EpheotusLayout.nearestRoad(x, z, KERB_OUT);
                if (road == null || EpheotusLayout.inPlaza(x, z)) continue;
                double target = road.height();
                // With a height of 64.7, the surface block goes at 64 and half is true, so a slab
                // goes at 65 and air is cleared from 66 to 70. With 64.3, there is no slab and the
                // clearing runs from 65 to 70.
                int surface = (int) Math.floor(target);
                boolean half = target - surface >= 0.5;
                boolean shoulder = road.distance() > ROAD_KERB;

                scratch.set(x, surface, z);
                BlockState here = shoulder
                        ? Blocks.POLISHED_ANDESITE.defaultBlockState()
                        : flag(x, z, road.distance(), road.index());
                // UPDATE_CLIENTS alone leaves out the neighbour-update flag, so placing road
                // blocks does not trigger block updates around them.
                level.setBlock(scratch, here, Block.UPDATE_CLIENTS);

                int py = surface + 1;
                if (half) {
                    scratch.set(x, py++, z);
                    level.setBlock(scratch, slab(x, z, road.distance()), Block.UPDATE_CLIENTS);
                }
                // clear headroom above the road
                for (int y = py; y <= surface + 6; y++) {
                    scratch.set(x, y, z);
                    if (!level.getBlockState(scratch).isAir())
                        level.setBlock(scratch, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
                // fill open air below the road with masonry, up to eight blocks deep
                for (int y = surface - 1; y >= surface - 8; y--) {
                    // This stops at the first block that is not air, so existing ground is never
                    // overwritten. Layers alternate by parity: even y gets stone bricks, odd y
                    // gets cobblestone.
                    scratch.set(x, y, z);
                    boolean open = level.getBlockState(scratch).isAir();
                    if (!open) break;
                    level.setBlock(scratch, (y & 1) == 0
                            ? Blocks.STONE_BRICKS.defaultBlockState()
                            : Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
                any = true;
            }
        }
        // lamps and waystones whose markers fall in this chunk, set on the ground found near the marker height
        for (EpheotusLayout.Marker mark : EpheotusLayout.MARKERS) {
            // Only the chunk that contains a marker places it, so each lamp or waystone is built
            // once.
            if (mark.x() < originX || mark.x() >= originX + 16
                    || mark.z() < originZ || mark.z() >= originZ + 16) continue;
            int y = ground(level, scratch, mark.x(), mark.y(), mark.z());
            if (y == Integer.MIN_VALUE) continue;
            // Kind 0 is a lamp, and every other kind becomes a waystone. Both rebuild the ground
            // block found at y.
            if (mark.kind() == 0) lamp(level, scratch, mark.x(), y, mark.z());
            else waystone(level, scratch, mark.x(), y, mark.z(), mark.faceX(), mark.faceZ());
            any = true;
        }

        // True when at least one road column or marker was placed.
        return any;
    }

    /** The highest solid block from three above to five below the given height, or {@link Integer#MIN_VALUE}. */
    private static int ground(WorldGenLevel level, BlockPos.MutableBlockPos pos, int x, int level0, int z) {
        // This scans nine heights top-down. For a marker at 70 it checks 73 down to 65 and returns
        // the first block that is both non-air and solid.
        for (int y = level0 + 3; y >= level0 - 5; y--) {
            pos.set(x, y, z);
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && state.isSolid()) return y;
        }
        return Integer.MIN_VALUE;
    }

    private static void set(WorldGenLevel level, BlockPos.MutableBlockPos pos, int x, int y, int z, BlockState state) {
        pos.set(x, y, z);
        level.setBlock(pos, state, Block.UPDATE_CLIENTS);
    }

    /** A lamp post topped by a light orb. */
    private static void lamp(WorldGenLevel level, BlockPos.MutableBlockPos pos, int x, int y, int z) {
        set(level, pos, x, y, z, ModArchitecture.PEARLSTONE_BRICKS.get().defaultBlockState());
        set(level, pos, x, y + 1, z, Blocks.DIORITE_WALL.defaultBlockState());
        set(level, pos, x, y + 2, z, Blocks.DIORITE_WALL.defaultBlockState());
        set(level, pos, x, y + 3, z, ModArchitecture.CHISELED_PEARLSTONE.get().defaultBlockState());
        set(level, pos, x, y + 4, z, Blocks.AIR.defaultBlockState());
        set(level, pos, x, y + 5, z, ModArchitecture.LIGHT_ORB.get().defaultBlockState());
    }

    /**
     * A waystone column on a 3x3 plinth, topped by an aether orb, with a slab at its foot on the
     * side given by the facing direction.
     */
    private static void waystone(WorldGenLevel level, BlockPos.MutableBlockPos pos,
                                 int x, int y, int z, double faceX, double faceZ) {
        // 3x3 plinth, with stone bricks under any open spot beneath it
        BlockState plinth = Blocks.POLISHED_ANDESITE.defaultBlockState();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                set(level, pos, x + dx, y, z + dz, plinth);
                // The shared mutable position is reset here because set() has left it on the
                // plinth block.
                pos.set(x + dx, y - 1, z + dz);
                if (level.getBlockState(pos).isAir())
                    level.setBlock(pos, Blocks.STONE_BRICKS.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
        // The facing vector has no vertical part, so the nearest direction is one of the four
        // horizontal ones. For example, (0.2, -0.9) gives north, which puts the foot slab at z-1
        // on top of the plinth.
        Direction face = Direction.getNearest(faceX, 0.0, faceZ);
        set(level, pos, x, y + 1, z, ModArchitecture.PEARLSTONE_BRICKS.get().defaultBlockState());
        set(level, pos, x, y + 2, z, ModArchitecture.GEMSET_PILLAR.get().defaultBlockState());
        set(level, pos, x, y + 3, z, ModArchitecture.GEMSET_PILLAR.get().defaultBlockState());
        set(level, pos, x, y + 4, z, ModArchitecture.GLOWING_RUNIC_STONE.get().defaultBlockState());
        set(level, pos, x, y + 5, z, Blocks.POLISHED_DIORITE_SLAB.defaultBlockState());
        set(level, pos, x, y + 6, z, Blocks.AIR.defaultBlockState());
        set(level, pos, x, y + 7, z, ModArchitecture.AETHER_ORB.get().defaultBlockState());
        set(level, pos, x + face.getStepX(), y + 1, z + face.getStepZ(),
                Blocks.POLISHED_DIORITE_SLAB.defaultBlockState());
    }
}
