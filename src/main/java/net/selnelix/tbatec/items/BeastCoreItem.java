/*
 * Server-side, use() refuses players who lack a core or hold a WHITE one, otherwise the item is
 * held for a class-dependent number of ticks while onUseTick draws client particles. When the use
 * completes, finishUsingItem converts the class's refinement fraction into a mana amount and
 * passes it to the core's refineFromSpell. The beast class set at construction drives the
 * duration, particle type, sound pitch, foil, tooltip and the size of the gain.
 */
package net.selnelix.tbatec.items;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A monster beast's core condensed into an item: use it and it is consumed,
 * refining the user's own mana core by a share of the refinement required,
 * set by the beast's class. Higher-class cores take longer to absorb; A-class
 * and up show brighter particles, and S-class and up read as foil. Users
 * without a core, or with a white core, are refused.
 */
public class BeastCoreItem extends Item {

    /**
     * Fixed per registered item, so each beast class needs its own item instance.
     */
    private final net.selnelix.tbatec.beast.BeastClass beastClass;

    public BeastCoreItem(Properties properties, net.selnelix.tbatec.beast.BeastClass beastClass) {
        super(properties);
        this.beastClass = beastClass;
    }

    public net.selnelix.tbatec.beast.BeastClass beastClass() {
        return beastClass;
    }

    /** A-and-up cores are the visibly charged ones – they glow while absorbed. */
    private boolean prime() {
        // Compares enum ordinals, so the result depends on the declaration order of BeastClass
        // constants rather than on any stored rank.
        return beastClass.ordinal() >= net.selnelix.tbatec.beast.BeastClass.A.ordinal();
    }

    @Override
    public int getUseDuration(ItemStack stack, net.minecraft.world.entity.LivingEntity entity) {
        // Higher-class beasts' cores take longer to absorb.
        return 24 + beastClass.ordinal() * 8;
    }

    @Override
    public net.minecraft.world.item.UseAnim getUseAnimation(ItemStack stack) {
        return net.minecraft.world.item.UseAnim.BOW; // Held out before the body while absorbing.
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client skips these checks and starts using right away; refusal and its message come
        // only from the server side.
        if (!level.isClientSide) {
            var core = player.getCapability(net.selnelix.tbatec.capabilities.ModCapabilities.MANA_CORE);
            // Either a failed origin check or a missing capability gives the same no-core message.
            if (!net.selnelix.tbatec.origin.Origins.hasCore(player) || core == null) {
                player.displayClientMessage(Component.translatable(
                        "message.tbatec.beast_core_no_core").withStyle(ChatFormatting.RED), true);
                return InteractionResultHolder.fail(stack);
            }
            if (core.getColor()
                    == net.selnelix.tbatec.capabilities.manacore.ManaCoreData.ManaCoreColor.WHITE) {
                player.displayClientMessage(Component.translatable(
                        "message.tbatec.beast_core_white").withStyle(ChatFormatting.GRAY), true);
                return InteractionResultHolder.fail(stack);
            }
        }
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        // Counts on remaining ticks, so roughly one particle every third tick. It is placed at
        // radius 0.9 around the entity, and its negated cos/sin velocity drifts it inward toward
        // the body.
        if (level.isClientSide && remaining % 3 == 0) {
            double a = level.random.nextDouble() * Math.PI * 2;
            level.addParticle(prime() ? ParticleTypes.END_ROD : ParticleTypes.ENCHANT,
                    entity.getX() + Math.cos(a) * 0.9,
                    entity.getY() + 0.4 + level.random.nextDouble() * 1.4,
                    entity.getZ() + Math.sin(a) * 0.9,
                    -Math.cos(a) * 0.05, 0.02, -Math.sin(a) * 0.05);
        }
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Only a server player gains anything; on the client and for non-player entities the stack
        // comes back untouched.
        if (entity instanceof ServerPlayer sp) {
            var core = sp.getCapability(net.selnelix.tbatec.capabilities.ModCapabilities.MANA_CORE);
            double perMana = net.selnelix.tbatec.config.ManaProgressionConfig
                    .configured(net.selnelix.tbatec.config.ManaProgressionConfig.REFINEMENT_PER_MANA);
            // The core and colour checks from use() are repeated because they ran only when the
            // channel started. perMana above zero also keeps the division below from failing, and
            // if any check fails the stack is kept with no message.
            if (core != null && perMana > 0
                    && core.getColor()
                    != net.selnelix.tbatec.capabilities.manacore.ManaCoreData.ManaCoreColor.WHITE) {
                double gain = beastClass.refinement(); // fraction of the core's required refinement
                // Dividing by the per-mana rate turns a refinement share into mana: refinement
                // 0.1, 500 required and 2 per mana give 0.1*500/2 = 25.
                float mana = (float) (gain * core.getRefinementRequired() / perMana);
                core.refineFromSpell(sp, mana);
                sp.serverLevel().sendParticles(ParticleTypes.ENCHANT,
                        sp.getX(), sp.getY() + 1, sp.getZ(), 40, 0.4, 0.6, 0.4, 0.6);
                level.playSound(null, sp.blockPosition(),
                        SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.0f,
                        1.3f - beastClass.ordinal() * 0.08f); // lower pitch for higher classes
                sp.displayClientMessage(Component.translatable(
                        "message.tbatec.beast_core_absorbed"), true);
                // Players with instabuild keep the core after absorbing it.
                if (!sp.getAbilities().instabuild) stack.shrink(1);
            }
        }
        return stack;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Like prime(), this rests on ordinal order, here measured against S.
        return beastClass.ordinal() >= net.selnelix.tbatec.beast.BeastClass.S.ordinal();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.tbatec.beast_core.class",
                Component.literal(beastClass.letter()).withStyle(beastClass.color))
                .withStyle(ChatFormatting.GRAY));
        // Shows the refinement share as a rounded percentage: 0.125 becomes Math.round(12.5) = 13.
        tooltip.add(Component.translatable("item.tbatec.beast_core.desc",
                (int) Math.round(beastClass.refinement() * 100))
                .withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("item.tbatec.beast_core.bond")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
