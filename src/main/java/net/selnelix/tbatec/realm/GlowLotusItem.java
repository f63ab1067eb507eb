/*
 * Places its block by aiming at water instead of clicking a block face. use() ray-casts from the
 * player's view, stopping at fluid sources, and hands a use on the block above the hit to
 * BlockItem's placement. useOn is turned off, so clicking a block directly does nothing.
 */
package net.selnelix.tbatec.realm;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

/** Places the glow lotus on the surface of the water source looked at, as a lily pad is placed. */
public class GlowLotusItem extends BlockItem {

    public GlowLotusItem(Block block, Item.Properties props) {
        super(block, props);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Returning PASS stops placement on a clicked block face, so placement happens only
        // through use().
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // SOURCE_ONLY makes the ray stop on fluid source blocks, not on flowing fluid.
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.SOURCE_ONLY);
        // Keeps the hit's side and location but moves its block position up one, so placement aims
        // at the space over the water source.
        BlockHitResult above = hit.withPosition(hit.getBlockPos().above());
        // Calls BlockItem's own useOn, bypassing the PASS override above; the block's placement
        // rules decide whether it lands there.
        InteractionResult result = super.useOn(new UseOnContext(player, hand, above));
        // The held stack is returned with the placement's result.
        return new InteractionResultHolder<>(result, player.getItemInHand(hand));
    }
}
