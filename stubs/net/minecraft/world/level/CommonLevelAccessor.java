// Stand-in for Minecraft's CommonLevelAccessor (TBATEC build, stubs/): entity queries plus block reads and writes.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.Heightmap;

public interface CommonLevelAccessor extends EntityGetter, LevelReader, LevelSimulatedRW {
    @Override
    default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
        return LevelReader.super.getBlockEntity(pos, type);
    }

    @Override
    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { return LevelReader.super.getHeightmapPos(type, pos); }
}
