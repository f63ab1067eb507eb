// Stand-in for NeoForge's BlockEvent (TBATEC build, stubs/): BlockToolModificationEvent is posted through
// EventHooks.onToolUse by axes/shovels/hoes before they change a block.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.ItemAbility;

public abstract class BlockEvent extends Event {
    private final BlockState state;

    /**
     * Level and position are dropped, unlike NeoForge's BlockEvent, which returns them through
     * getLevel and getPos.
     */
    protected BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
        this.state = state;
    }

    public BlockState getState() { return state; }

    public static class BlockToolModificationEvent extends BlockEvent implements ICancellableEvent {
        private final ItemAbility itemAbility;
        private BlockState state;

        public BlockToolModificationEvent(BlockState originalState, UseOnContext context, ItemAbility itemAbility, boolean simulate) {
            super(context.getLevel(), context.getClickedPos(), originalState);
            this.itemAbility = itemAbility;
            this.state = originalState;
        }

        public ItemAbility getItemAbility() { return itemAbility; }

        public void setFinalState(BlockState finalState) { this.state = finalState; }

        public BlockState getFinalState() { return state; }
    }
}
