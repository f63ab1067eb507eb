// Stand-in for NeoForge's PlayerInteractEvent (TBATEC build, stubs/): the player's use/attack paths post these first
// (EntityInteract before Entity.interact, RightClickBlock before useOn/useItemOn, RightClickItem before Item.use,
// LeftClickBlock before breaking); cancelled = the interaction stops.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;

    /**
     * Position and face are dropped and have no getters; NeoForge's event keeps both.
     */
    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos, Direction face) {
        super(player);
        this.hand = hand;
    }

    public InteractionHand getHand() { return hand; }

    public ItemStack getItemStack() { return hand == null ? ItemStack.EMPTY : getEntity().getItemInHand(hand); }

    /**
     * Does nothing here, unlike NeoForge, where the result set is what the cancelled interaction
     * returns.
     */
    public void setCancellationResult(InteractionResult result) {}

    public static class EntityInteract extends PlayerInteractEvent implements ICancellableEvent {

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand, target.blockPosition(), null);
        }
    }

    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
            super(player, hand, pos, hitVec.getDirection());
        }
    }

    public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand, player.blockPosition(), null);
        }
    }

    public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent {

        public LeftClickBlock(Player player, BlockPos pos, Direction face, Action action) {
            super(player, InteractionHand.MAIN_HAND, pos, face);
        }

        public enum Action { }
    }
}
