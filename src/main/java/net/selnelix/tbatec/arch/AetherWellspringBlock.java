/*
 * A block that owns a wellspring block entity and hands it a different tick routine on each side.
 * getTicker passes clientTick on the client and serverTick on the server, so that entity's
 * per-tick work splits by side.
 */
package net.selnelix.tbatec.arch;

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

/** The aether wellspring: its block entity heals players nearby on the server and shows the flame on the client. */
public class AetherWellspringBlock extends BaseEntityBlock {

    /**
     * Built by simpleCodec from the properties constructor; codec() returns this one instance.
     */
    public static final MapCodec<AetherWellspringBlock> CODEC = simpleCodec(AetherWellspringBlock::new);

    public AetherWellspringBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders as INVISIBLE by default, so without this override the block
        // model would not be drawn.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AetherWellspringBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // createTickerHelper yields a ticker only when the requested type is the registered
        // wellspring entity type, and null for any other type.
        return createTickerHelper(type, ModArchitecture.WELLSPRING_ENTITY.get(),
                level.isClientSide ? AetherWellspringBlockEntity::clientTick : AetherWellspringBlockEntity::serverTick);
    }
}
