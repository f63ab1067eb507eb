// Stand-in for Minecraft's WorldCarver (TBATEC build, stubs/): carves ellipsoids out of a chunk.
package net.minecraft.world.level.levelgen.carver;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.CarvingMask;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.DensityFunction;

import org.apache.commons.lang3.mutable.MutableBoolean;

public abstract class WorldCarver<C extends CarverConfiguration> {
    private final MapCodec<ConfiguredWorldCarver<C>> configuredCodec;

    public WorldCarver(Codec<C> codec) {
        this.configuredCodec = codec.fieldOf("config").xmap(config -> new ConfiguredWorldCarver<>(this, config),
                ConfiguredWorldCarver::config);
    }

    public MapCodec<ConfiguredWorldCarver<C>> configuredCodec() {
        return configuredCodec;
    }

    public abstract boolean carve(CarvingContext context, C config, ChunkAccess chunk,
                                  Function<BlockPos, Holder<Biome>> biomeGetter, RandomSource random, Aquifer aquifer,
                                  ChunkPos chunkPos, CarvingMask mask);

    public abstract boolean isStartChunk(C config, RandomSource random);

    protected boolean carveEllipsoid(CarvingContext context, C config, ChunkAccess chunk,
                                     Function<BlockPos, Holder<Biome>> biomeGetter, Aquifer aquifer, double x, double y,
                                     double z, double horizontalRadius, double verticalRadius, CarvingMask mask,
                                     CarveSkipChecker skipChecker) {
        ChunkPos chunkPos = chunk.getPos();
        double centerX = chunkPos.getMiddleBlockX();
        double centerZ = chunkPos.getMiddleBlockZ();
        if (Math.abs(x - centerX) > 16.0 + horizontalRadius * 2.0 || Math.abs(z - centerZ) > 16.0 + horizontalRadius * 2.0) {
            return false;
        }
        int minX = chunkPos.getMinBlockX();
        int minZ = chunkPos.getMinBlockZ();
        int fromX = Math.max((int) Math.floor(x - horizontalRadius) - minX - 1, 0);
        int toX = Math.min((int) Math.floor(x + horizontalRadius) - minX, 15);
        int fromY = Math.max((int) Math.floor(y - verticalRadius) - 1, context.getMinGenY() + 1);
        int toY = Math.min((int) Math.floor(y + verticalRadius) + 1,
                context.getMinGenY() + context.getGenDepth() - 8);
        int fromZ = Math.max((int) Math.floor(z - horizontalRadius) - minZ - 1, 0);
        int toZ = Math.min((int) Math.floor(z + horizontalRadius) - minZ, 15);
        boolean carved = false;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos above = new BlockPos.MutableBlockPos();
        for (int lx = fromX; lx <= toX; lx++) {
            int worldX = minX + lx;
            double nx = (worldX + 0.5 - x) / horizontalRadius;
            for (int lz = fromZ; lz <= toZ; lz++) {
                int worldZ = minZ + lz;
                double nz = (worldZ + 0.5 - z) / horizontalRadius;
                if (nx * nx + nz * nz >= 1.0) {
                    continue;
                }
                MutableBoolean foundSurface = new MutableBoolean(false);
                for (int worldY = toY; worldY > fromY; worldY--) {
                    double ny = (worldY - 0.5 - y) / verticalRadius;
                    if (skipChecker.shouldSkip(context, nx, ny, nz, worldY) || mask.get(lx, worldY, lz)) {
                        continue;
                    }
                    mask.set(lx, worldY, lz);
                    pos.set(worldX, worldY, worldZ);
                    carved |= carveBlock(context, config, chunk, biomeGetter, mask, pos, above, aquifer, foundSurface);
                }
            }
        }
        return carved;
    }

    protected boolean carveBlock(CarvingContext context, C config, ChunkAccess chunk,
                                 Function<BlockPos, Holder<Biome>> biomeGetter, CarvingMask mask,
                                 BlockPos.MutableBlockPos pos, BlockPos.MutableBlockPos above, Aquifer aquifer,
                                 MutableBoolean foundSurface) {
        BlockState state = chunk.getBlockState(pos);
        // Only grass sets the surface flag in this stub, while Minecraft also sets it for
        // mycelium.
        if (state.is(Blocks.GRASS_BLOCK)) {
            foundSurface.setTrue();
        }
        if (!canReplaceBlock(config, state)) {
            return false;
        }
        BlockState carveState = getCarveState(context, config, pos, aquifer);
        if (carveState == null) {
            return false;
        }
        chunk.setBlockState(pos, carveState, false);
        if (aquifer.shouldScheduleFluidUpdate() && !carveState.getFluidState().isEmpty()) {
            chunk.markPosForPostprocessing(pos);
        }
        // After carving below a found surface, Minecraft turns dirt under the position into the
        // context's top material, but this stub makes no use of foundSurface or the above
        // position.
        return true;
    }

    private BlockState getCarveState(CarvingContext context, C config, BlockPos pos, Aquifer aquifer) {
        if (pos.getY() <= config.lavaLevel.resolveY(context)) {
            return Blocks.LAVA.defaultBlockState();
        }
        return aquifer.computeSubstance(
                new DensityFunction.SinglePointContext(pos.getX(), pos.getY(), pos.getZ()), 0.0);
    }

    protected boolean canReplaceBlock(C config, BlockState state) {
        return config.replaceable.stream().anyMatch(holder -> holder.value() == state.getBlock());
    }

    public interface CarveSkipChecker {
        boolean shouldSkip(CarvingContext context, double relativeX, double relativeY, double relativeZ, int y);
    }
}
