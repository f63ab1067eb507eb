// Stand-in for Minecraft's AxeItem (TBATEC build, stubs/): only what the mod calls. Used on a block, the axe strips
// it as NeoForge decides it: the BlockToolModificationEvent (AXE_STRIP) names the new state.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.event.EventHooks;

public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        BlockState stripped = EventHooks.onToolUse(state, context, ItemAbilities.AXE_STRIP, false);
        if (stripped == null || stripped == state) return InteractionResult.PASS;
        level.setBlock(pos, stripped, 11);
        Player player = context.getPlayer();
        if (player != null) context.getItemInHand().hurtAndBreak(1, player, LivingEntity.getSlotForHand(context.getHand()));
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
