/*
 * A block that keeps a boolean ACTIVE state, creates a gate anchor block entity and ticks it only
 * on the server. Using it with an empty hand opens the gate menu for that position, and only for a
 * server-side player.
 */
package net.selnelix.tbatec.gate;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The heart of a gate: holds its {@link GateAnchorBlockEntity}, lights while armed, and
 * opens the destination chooser when used.
 */
public class GateAnchorBlock extends BaseEntityBlock {

    public static final MapCodec<GateAnchorBlock> CODEC = simpleCodec(GateAnchorBlock::new);

    /**
     * The property has to be added in createBlockStateDefinition before the constructor's
     * setValue. Otherwise setting it on the default state throws.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public GateAnchorBlock(Properties properties) {
        super(properties);
        // A newly placed anchor starts with ACTIVE false.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GateAnchorBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, so the block entity does no per-tick work there.
        return level.isClientSide ? null
                : createTickerHelper(type, ModGates.GATE_ANCHOR_ENTITY.get(), GateAnchorBlockEntity::serverTick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // On the client the player is not a ServerPlayer, so the menu is opened by the server
        // only.
        if (player instanceof ServerPlayer serverPlayer) {
            GateNetwork.openMenu(serverPlayer, pos);
        }
        // Returns SUCCESS on the client, which swings the arm, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
