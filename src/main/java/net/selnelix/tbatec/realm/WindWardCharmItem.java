/*
 * Defines a one-use item. On the server, using it gives the player the wind ward effect for five
 * minutes and plays a wind burst sound. It also consumes one charm outside creative mode and
 * starts a one-second cooldown. The client side only reports success, so the use is shown at once.
 */
package net.selnelix.tbatec.realm;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A charm spent to wrap its user in the wind ward for five minutes. */
public class WindWardCharmItem extends Item {
    /**
     * 20 ticks × 60 seconds × 5 = 6000 ticks.
     */
    private static final int DURATION = 20 * 60 * 5;

    public WindWardCharmItem(Item.Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel sl) {
            // Amplifier 0 is the first level; the flags make it non-ambient, with visible
            // particles and an icon.
            player.addEffect(new MobEffectInstance(ModRealm.WIND_WARD, DURATION, 0, false, true, true));
            // A null player means every nearby player hears the sound, including the user.
            sl.playSound(null, player.blockPosition(), SoundEvents.BREEZE_WIND_CHARGE_BURST.value(),
                    SoundSource.PLAYERS, 0.8f, 1.2f);
            // Creative players keep the charm.
            if (!player.getAbilities().instabuild) stack.shrink(1);
            // 20 ticks, one second, before the charm can be used again.
            player.getCooldowns().addCooldown(this, 20);
        }
        // sidedSuccess reports a success on the client and a consume on the server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
