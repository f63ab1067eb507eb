// Stand-in for Minecraft's BowItem (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class BowItem extends Item {
    public static final int MAX_DRAW_DURATION = 20;

    public BowItem(Properties properties) {
        super(properties);
    }

    public static float getPowerForTime(int charge) {
        float f = charge / (float) MAX_DRAW_DURATION;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Always starts drawing, even with no arrows; Minecraft's bow fails instead when a
        // non-creative player has no ammo.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    // Fires one arrow from the player's inventory (free in creative), as strong as the draw was long.
    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return;
        boolean creative = player.getAbilities().instabuild;
        int arrowSlot = -1;
        // Only plain arrows in the inventory count; tipped and spectral arrows and Infinity are
        // ignored, unlike Minecraft.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(Items.ARROW)) {
                arrowSlot = i;
                break;
            }
        }
        if (arrowSlot < 0 && !creative) return;
        float power = getPowerForTime(getUseDuration(stack, entity) - timeLeft);
        if (power < 0.1F) return;
        if (!level.isClientSide()) {
            Arrow arrow = new Arrow(level, player, new ItemStack(Items.ARROW), stack.copy());
            arrow.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, power * 3.0F, 1.0F);
            if (power == 1.0F) arrow.setCritArrow(true);
            arrow.pickup = creative ? net.minecraft.world.entity.projectile.AbstractArrow.Pickup.CREATIVE_ONLY
                    : net.minecraft.world.entity.projectile.AbstractArrow.Pickup.ALLOWED;
            level.addFreshEntity(arrow);
            stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(player.getUsedItemHand()));
        }
        if (!creative) player.getInventory().getItem(arrowSlot).shrink(1);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }
}
