package net.selnelix.tbatec.gate;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Pays for gate trips instead of mana: its charges are its max damage less its damage,
 * and each warp costs one.
 */
public class TeleportationCrestItem extends Item {

    public TeleportationCrestItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.tbatec.teleportation_crest.charges",
                stack.getMaxDamage() - stack.getDamageValue()).withStyle(ChatFormatting.AQUA));
    }
}
