/*
 * Implements the rebirth crystal as a held-use item. A right click starts a 40-tick channel unless
 * the player is a wraith; while it lasts, onUseTick plays rising chimes on the server and draws
 * converging particles on the client as progress climbs from 0 to 1. Holding to the end reaches
 * finishUsingItem, which performs the rebirth through Origins.rebirth on the server, while letting
 * go early goes through releaseUsing and a fizzle. The two static Runnable hooks let client code
 * react when the local player completes or cancels; both default to doing nothing.
 */
package net.selnelix.tbatec.items;

import java.util.List;

import net.selnelix.tbatec.origin.Origins;
import net.selnelix.tbatec.world.WorldConfig;
import net.selnelix.tbatec.wraith.Wraiths;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class RebirthCrystalItem extends Item {

    /**
     * Channel length in ticks, two seconds at the normal 20 ticks per second; both getUseDuration
     * and progress read it.
     */
    public static final int USE_TICKS = 40;

    /**
     * Client-side hooks for the local player, run from finishUsingItem and releaseUsing; being
     * public and non-final, other code can replace them.
     */
    public static Runnable localReborn = () -> {};
    public static Runnable localCancelled = () -> {};

    /**
     * RGB components in the 0 to 1 range for dust particles, which fade from the first colour
     * given to the second.
     */
    private static final Vector3f VIOLET = new Vector3f(0.62f, 0.45f, 1.0f);
    private static final Vector3f PALE = new Vector3f(1.0f, 0.95f, 0.86f);
    private static final Vector3f GOLD = new Vector3f(1.0f, 0.84f, 0.45f);

    public RebirthCrystalItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return USE_TICKS;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        // No vanilla use pose is played while channelling.
        return UseAnim.NONE;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Wraiths are turned away before the use begins, so no channel, sound or rebirth happens
        // for them.
        if (Wraiths.isWraith(player)) {
            Wraiths.refuseRebirth(player);
            return InteractionResultHolder.fail(player.getItemInHand(hand));
        }
        player.startUsingItem(hand);
        if (!level.isClientSide) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.8f, 0.7f);
        }
        // startUsingItem above is what begins the channel; consume reports success without an arm
        // swing.
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    /**
     * Turns remaining ticks into the fraction of the channel done: 40 remaining gives 0, 20 gives
     * 0.5, 0 gives 1; the clamp keeps counts outside 0 to 40 inside that span.
     */
    public static float progress(int remainingTicks) {
        return Mth.clamp(1.0f - remainingTicks / (float) USE_TICKS, 0.0f, 1.0f);
    }

    /**
     * A point 0.45 blocks ahead of the entity along its yaw, with pitch ignored, at 62% of its
     * bounding-box height.
     */
    private static Vec3 crystalPos(LivingEntity entity) {
        Vec3 in = Vec3.directionFromRotation(0, entity.getYRot());
        return entity.position().add(in.scale(0.45)).add(0, entity.getBbHeight() * 0.62, 0);
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingTicks) {
        float p = progress(remainingTicks);
        int elapsed = USE_TICKS - remainingTicks;

        if (!level.isClientSide) {
            // A chime every fifth tick, louder and higher as the channel fills: at elapsed 20, p
            // is 0.5, giving volume 0.8 and pitch 1.15.
            if (elapsed > 0 && elapsed % 5 == 0) {
                level.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                        SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS,
                        0.5f + 0.6f * p, 0.6f + 1.1f * p);
            }
            // The server only plays sound; every particle below is spawned on the client.
            return;
        }

        Vec3 at = crystalPos(entity);
        // The spiral tightens from radius 1.35 at the start to 0.35 at completion.
        float radius = 1.35f - 1.0f * p;

        // Two dust motes half a turn apart orbit at 0.42 radians per tick with a little random
        // jitter. Their height climbs the body and wraps about every 11 ticks, the second offset
        // by half a cycle, and their velocity points back at the crystal, growing with progress.
        for (int i = 0; i < 2; i++) {
            double angle = elapsed * 0.42 + i * Math.PI + level.random.nextDouble() * 0.2;
            double y = entity.getY() + 0.1 + ((elapsed * 0.09) + i * 0.5) % 1.0 * entity.getBbHeight() * 0.9;
            double x = at.x + Math.cos(angle) * radius;
            double z = at.z + Math.sin(angle) * radius;
            Vec3 v = at.subtract(x, y, z).scale(0.06 + 0.06 * p);
            level.addParticle(new DustColorTransitionOptions(VIOLET, PALE, 0.55f + 0.35f * p),
                    x, y, z, v.x, v.y, v.z);
        }

        // Enchant glyphs quicken with progress: below one third they spawn every 4 ticks, then
        // every 3, then 2, and at p equal to 1 every tick; Math.max keeps the modulus from
        // reaching zero.
        int interval = Math.max(1, 4 - (int) (p * 3));
        if (elapsed % interval == 0) {
            double dx = (level.random.nextDouble() - 0.5) * 2.4;
            double dy = level.random.nextDouble() * 1.4 - 0.3;
            double dz = (level.random.nextDouble() - 0.5) * 2.4;
            level.addParticle(ParticleTypes.ENCHANT, at.x, at.y, at.z, dx, dy, dz);
        }

        // Past 60% progress, an end-rod spark appears each tick with a chance equal to p.
        if (p > 0.6f && level.random.nextFloat() < p) {
            level.addParticle(ParticleTypes.END_ROD,
                    at.x + (level.random.nextDouble() - 0.5) * 0.25,
                    at.y + (level.random.nextDouble() - 0.5) * 0.25,
                    at.z + (level.random.nextDouble() - 0.5) * 0.25,
                    0, 0.01, 0);
        }
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remainingTicks) {
        // Reached only when the use ends before the 40 ticks run out; a finished channel goes to
        // finishUsingItem instead.
        Vec3 at = crystalPos(entity);
        // On the client a flat ring of 12 dust puffs scatters outward, and the cancel hook runs
        // for the local player only.
        if (level.isClientSide) {
            for (int i = 0; i < 12; i++) {
                double angle = (i / 12.0) * Math.PI * 2;
                level.addParticle(new DustColorTransitionOptions(VIOLET, PALE, 0.5f),
                        at.x, at.y, at.z,
                        Math.cos(angle) * 0.08, 0.02, Math.sin(angle) * 0.08);
            }
            if (entity instanceof Player player && player.isLocalPlayer()) {
                localCancelled.run();
            }
        } else if (progress(remainingTicks) > 0.1f) {
            level.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                    SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 0.45f, 1.6f);
        }
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // The server performs the rebirth, then applies the configured cooldown; a value of zero
        // or less adds none.
        if (entity instanceof ServerPlayer player) {
            Origins.rebirth(player);
            int cooldown = WorldConfig.rebirthCooldownTicks();
            if (cooldown > 0) {
                player.getCooldowns().addCooldown(this, cooldown);
            }

            ServerLevel serverLevel = player.serverLevel();
            Vec3 at = crystalPos(player);
            // a ring of shards bursts from the crystal, then dust flares around the body
            for (int i = 0; i < 40; i++) {
                double angle = (i / 40.0) * Math.PI * 2;
                // With a count of 0, sendParticles takes the three offsets as a direction and the
                // last argument as speed, so each of the 40 rods flies out level along its own
                // angle.
                serverLevel.sendParticles(ParticleTypes.END_ROD,
                        at.x, at.y, at.z, 0,
                        Math.cos(angle), 0.05, Math.sin(angle), 0.22);
            }
            // 40 dust particles scattered randomly within 0.6 by 0.9 by 0.6 blocks of a point one
            // block above the feet.
            serverLevel.sendParticles(new DustColorTransitionOptions(GOLD, VIOLET, 1.0f),
                    player.getX(), player.getY() + 1.0, player.getZ(), 40, 0.6, 0.9, 0.6, 0.02);

            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.9f, 1.5f);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.0f, 1.2f);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.PLAYERS, 0.8f, 0.8f);

            // Creative players keep the crystal; otherwise one is used up, and the returned stack
            // may then be empty.
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
        } else if (level.isClientSide && entity instanceof Player player && player.isLocalPlayer()) {
            // On the client only the local player's hook runs.
            localReborn.run();
        }
        return stack;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Always drawn with the enchantment glint.
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        // Two tooltip lines from the lang file: a purple description, then a red warning.
        lines.add(Component.translatable("item.tbatec.rebirth_crystal.desc").withStyle(ChatFormatting.LIGHT_PURPLE));
        lines.add(Component.translatable("item.tbatec.rebirth_crystal.warning").withStyle(ChatFormatting.RED));
    }
}
