/*
 * Declares the block that holds a FactionSpawnerBlockEntity. It creates one such entity for each
 * placed block and ticks it only on the server. It overrides the render shape so the block is
 * drawn as a normal model.
 */
package net.selnelix.tbatec.realm;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Faction spawner: keeps a guard post manned. Its block entity spawns the faction's
 * members and binds them to the post.
 */
public class FactionSpawnerBlock extends BaseEntityBlock {
    /**
     * Rebuilds the block from its properties alone; returned by codec().
     */
    public static final MapCodec<FactionSpawnerBlock> CODEC = simpleCodec(FactionSpawnerBlock::new);

    public FactionSpawnerBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Without this override a BaseEntityBlock is not drawn as a model.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed spawner gets its own entity, which holds its own faction type, count and
        // range.
        return new FactionSpawnerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // On the client no ticker is returned, so nothing runs there; on the server
        // createTickerHelper yields serverTick only when the given type is the registered faction
        // spawner type, and null otherwise.
        return level.isClientSide ? null
                : createTickerHelper(type, ModRealm.FACTION_SPAWNER_ENTITY.get(), FactionSpawnerBlockEntity::serverTick);
    }
}
