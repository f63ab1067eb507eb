package net.selnelix.tbatec.items;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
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
 * The Asura Sigil – the item of travel to Epheotus.
 *
 * <p>Hold right click for the full channel (2.5 s) to travel to Epheotus.
 * Outside Epheotus, non-creative players need a mana core of at least the
 * configured minimum colour.</p>
 *
 * <p>The channel animates: golden and aether ribbons spiralling inward toward
 * a point before the brow, with enchant and end-rod sparks that thicken as the
 * charge builds. Completion erupts in an end-rod ring and a gold–aether burst;
 * cancelling it releases a small ring of light.</p>
 */
public class AsuraSigilItem extends Item {

    /**
     * Channel length in ticks: 50 ticks at 20 per second is the 2.5 s channel. progress() divides
     * by this, so it must stay above zero.
     */
    public static final int USE_TICKS = 50;

    /** Client hooks (client-only code to keep classloading safe): run for the
     *  local player when the channel completes and when it is cancelled. */
    public static Runnable localPassed = () -> {};
    /**
     * Both hooks default to no-ops, so calls are harmless until client code replaces them.
     */
    public static Runnable localCancelled = () -> {};

    private static final org.joml.Vector3f GOLD =
            new org.joml.Vector3f(1.00f, 0.82f, 0.40f);
    private static final org.joml.Vector3f AETHER =
            new org.joml.Vector3f(0.86f, 0.72f, 1.00f);
    private static final org.joml.Vector3f PALE =
            new org.joml.Vector3f(1.00f, 0.97f, 0.88f);

    public AsuraSigilItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getUseDuration(ItemStack stack, net.minecraft.world.entity.LivingEntity entity) {
        return USE_TICKS;
    }

    /** No held-item animation; the channel is shown through particles. */
    @Override
    public net.minecraft.world.item.UseAnim getUseAnimation(ItemStack stack) {
        return net.minecraft.world.item.UseAnim.NONE;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Outside Epheotus the sigil is refused below the configured minimum core colour
        // (no core capability counts as BLACK).
        if (!level.isClientSide && !net.selnelix.tbatec.world.Epheotus.isIn(level)
                && !player.isCreative()) {
            net.selnelix.tbatec.capabilities.manacore.ManaCoreData.ManaCoreColor min =
                    net.selnelix.tbatec.world.WorldConfig.epheotusMinimumCore();
            var cap = player.getCapability(net.selnelix.tbatec.capabilities.ModCapabilities.MANA_CORE);
            var c = cap == null ? net.selnelix.tbatec.capabilities.manacore.ManaCoreData.ManaCoreColor.BLACK
                    : cap.getColor();
            // This relies on ManaCoreColor being declared in rising rank. Reordering the enum
            // changes who may travel. The message shows the enum constant name of the minimum.
            if (c.ordinal() < min.ordinal()) {
                player.displayClientMessage(Component.translatable(
                        "message.tbatec.epheotus_unworthy", min.name())
                        .withStyle(net.minecraft.ChatFormatting.RED), true);
                return InteractionResultHolder.fail(stack);
            }
        }
        // The core check above runs only on the server, where the capability and config are read.
        // The client starts using here and draws the channel particles.
        player.startUsingItem(hand);
        if (!level.isClientSide) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.BEACON_AMBIENT, SoundSource.PLAYERS, 0.9f, 1.3f);
        }
        return InteractionResultHolder.consume(stack);
    }

    /** 0 → 1 across the channel: the ritual's intensity curve. */
    public static float progress(int useTicksLeft) {
        // Example: 50 ticks left gives 0, 25 gives 0.5, 0 gives 1. The clamp holds the result in
        // range if remaining falls outside 0..50.
        return net.minecraft.util.Mth.clamp(1.0f - useTicksLeft / (float) USE_TICKS, 0f, 1f);
    }

    /** The point the charge gathers at: forward of the entity at about brow height. */
    private static net.minecraft.world.phys.Vec3 sigilPos(LivingEntity entity) {
        net.minecraft.world.phys.Vec3 look = net.minecraft.world.phys.Vec3.directionFromRotation(
                0, entity.getYRot());
        return entity.position()
                .add(look.scale(0.45))
                .add(0, entity.getBbHeight() * 0.62, 0);
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        float p = progress(remaining);
        // Counts up from 0 as remaining counts down from USE_TICKS.
        int tick = USE_TICKS - remaining;
        if (!level.isClientSide) {
            // A gather chime, escalating pitch over the course of the charge.
            if (tick > 0 && tick % 6 == 0) {
                level.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                        SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS,
                        0.45f + 0.6f * p, 0.9f + 0.9f * p);
            }
            // Particles added through the level only show on the client, so the server stops here.
            return;
        }

        // ---- Gold + aether ribbons spiralling inward to the brow -----------
        net.minecraft.world.phys.Vec3 pos = sigilPos(entity);
        // Example: radius is 1.4 blocks at p = 0 and 0.4 at p = 1.
        float radius = 1.4f - 1.0f * p; // far-out at the start, close in at the end
        for (int arm = 0; arm < 2; arm++) {
            // The two arms sit π apart, on opposite sides. The angle turns 0.4 rad per tick, plus
            // up to 0.2 of jitter.
            double a = tick * 0.4 + arm * Math.PI + level.random.nextDouble() * 0.2;
            // Height climbs and wraps every 12.5 ticks. The 0.5 offset keeps the arms half a cycle
            // apart in height.
            double y = entity.getY() + 0.1 + ((tick * 0.08 + arm * 0.5) % 1.0) * entity.getBbHeight() * 0.9;
            double x = pos.x + Math.cos(a) * radius;
            double z = pos.z + Math.sin(a) * radius;
            // Velocity straight toward the brow: the charge is drawn in.
            net.minecraft.world.phys.Vec3 fly = pos.subtract(x, y, z)
                    .scale(0.06 + 0.06 * p);
            level.addParticle(new DustColorTransitionOptions(
                            arm == 0 ? GOLD : AETHER, PALE, 0.55f + 0.35f * p),
                    x, y, z, fly.x, fly.y, fly.z);
        }

        // ---- Sparks at the brow: more frequent as the charge builds --------
        if (tick % Math.max(1, 4 - (int) (p * 3)) == 0) {
            level.addParticle(ParticleTypes.ENCHANT, pos.x, pos.y, pos.z,
                    (level.random.nextDouble() - 0.5) * 2.4,
                    level.random.nextDouble() * 1.4 - 0.3,
                    (level.random.nextDouble() - 0.5) * 2.4);
        }
        // Past 60% charge, an end-rod spark appears on a tick with probability p.
        if (p > 0.6f && level.random.nextFloat() < p) {
            level.addParticle(ParticleTypes.END_ROD, pos.x + (level.random.nextDouble() - 0.5) * 0.25,
                    pos.y + (level.random.nextDouble() - 0.5) * 0.25,
                    pos.z + (level.random.nextDouble() - 0.5) * 0.25,
                    0, 0.01, 0);
        }
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remaining) {
        // Released early: a small ring of light breaks from the sigil point.
        net.minecraft.world.phys.Vec3 pos = sigilPos(entity);
        if (level.isClientSide) {
            // Twelve particles spaced 30° apart, pushed outward.
            for (int i = 0; i < 12; i++) {
                double a = i / 12.0 * Math.PI * 2;
                level.addParticle(new DustColorTransitionOptions(GOLD, PALE, 0.5f),
                        pos.x, pos.y, pos.z,
                        Math.cos(a) * 0.08, 0.02, Math.sin(a) * 0.08);
            }
            // Let the local client hook react to the cancelled channel.
            if (entity instanceof Player p && p.isLocalPlayer()) localCancelled.run();
        } else if (progress(remaining) > 0.1f) {
            level.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                    SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 0.45f, 1.6f);
        }
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (entity instanceof ServerPlayer sp) {
            // The 100-tick (5 s) cooldown is set before travel, so it applies whether or not
            // travel succeeds.
            sp.getCooldowns().addCooldown(this, 100);
            // The completion in view of all: an end-rod ring at the brow,
            // a gold–aether burst about the body.
            ServerLevel sl = sp.serverLevel();
            net.minecraft.world.phys.Vec3 p = sigilPos(sp);
            for (int i = 0; i < 40; i++) {
                double a = i / 40.0 * Math.PI * 2;
                // With a count of 0, vanilla sends one particle and uses the offsets as its
                // direction, scaled by 0.22.
                sl.sendParticles(ParticleTypes.END_ROD, p.x, p.y, p.z, 0,
                        Math.cos(a), 0.05, Math.sin(a), 0.22);
            }
            // Count 40, spread ±0.6 horizontally and ±0.9 vertically about the body centre.
            sl.sendParticles(new DustColorTransitionOptions(GOLD, AETHER, 1.0f),
                    sp.getX(), sp.getY() + 1, sp.getZ(), 40, 0.6, 0.9, 0.6, 0.02);
            level.playSound(null, sp.blockPosition(), SoundEvents.BEACON_ACTIVATE,
                    SoundSource.PLAYERS, 1.0f, 1.4f);
            // The ring, burst and sound have already played either way. Only the follow-up message
            // or sound depends on travel's result.
            if (!net.selnelix.tbatec.world.Epheotus.travel(sp)) {
                sp.displayClientMessage(Component.translatable("message.tbatec.epheotus_sealed")
                        .withStyle(net.minecraft.ChatFormatting.RED), true);
            } else {
                sp.level().playSound(null, sp.blockPosition(), SoundEvents.BEACON_POWER_SELECT,
                        SoundSource.PLAYERS, 1.0f, 1.2f);
            }
        } else if (level.isClientSide && entity instanceof Player lp && lp.isLocalPlayer()) {
            // Local client feedback for the completed channel.
            localPassed.run();
        }
        // The sigil is returned unchanged and is never consumed.
        return stack;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true; // Always glinting – an artifact.
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.tbatec.asura_sigil.desc")
                .withStyle(ChatFormatting.GOLD));
    }
}
