package net.selnelix.tbatec.gate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * A floor rune around a gate anchor. It is lit while its anchor is armed, and a player
 * stepping on a lit rune starts the trip.
 */
public class TeleportRuneBlock extends Block {

    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public TeleportRuneBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        if (state.getValue(ACTIVE) && entity instanceof ServerPlayer player) {
            GateNetwork.stepOnRune(player, pos);
        }
        super.stepOn(level, pos, state, entity);
    }
}
