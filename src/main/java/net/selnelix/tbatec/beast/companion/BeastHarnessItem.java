package net.selnelix.tbatec.beast.companion;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * The Beast Harness, slotted into the companion's second gear slot (see {@link CompanionMenu}).
 *
 * <p>The item only carries its {@link Tier}; the armor, toughness and knockback resistance
 * modifiers it grants are applied by {@link Companion#applyHarness}.
 */
public class BeastHarnessItem extends Item {
    public final Tier tier;

    /**
     * Armor and toughness are flat additions to those attributes. Knockback adds to knockback
     * resistance, so IRON gives none and DIAMOND gives 0.1.
     */
    public enum Tier {
        // The "values()[min - 1]" decode in {@link Companion#applyHarness} depends on
        // these ordinals matching the wire encoding 1 = IRON, 2 = DIAMOND exactly.
        IRON(8, 1, 0, 0xFF9CA4AE),
        DIAMOND(14, 3, 0.1, 0xFF62E0E0);

        public final int armor;
        public final int toughness;
        public final double knockback;
        /**
         * Each tint carries a 0xFF alpha byte, so it is an opaque ARGB color.
         */
        public final int tint;

        Tier(int armor, int toughness, double knockback, int tint) {
            this.armor = armor;
            this.toughness = toughness;
            this.knockback = knockback;
            this.tint = tint;
        }
    }

    public BeastHarnessItem(Properties properties, Tier tier) {
        super(properties);
        this.tier = tier;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.tbatec.beast_harness.desc").withStyle(ChatFormatting.GRAY));
        // The tooltip lists armor and toughness only; the knockback value is not shown.
        tooltip.add(Component.translatable(
                "item.tbatec.beast_harness.armor",
                tier.armor, tier.toughness
        ).withStyle(ChatFormatting.BLUE));
    }
}
