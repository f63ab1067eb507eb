package net.selnelix.tbatec.client.wraith;

import net.selnelix.tbatec.fx.FxConfig;
import net.selnelix.tbatec.network.ModNetworking;
import net.selnelix.tbatec.wraith.WraithLeap;
import net.selnelix.tbatec.wraith.WraithPayloads;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

import org.joml.Vector3f;

/**
 * The super leap's client half: the charge gathers while crouching on the ground, and on jump
 * the charged lift is applied locally ({@link WraithLeap#velocityFor}) and the charge is sent to
 * the server.
 *
 * <p>Can be toggled off; while off, nothing charges.
 */
@EventBusSubscriber(modid = "tbatec", value = Dist.CLIENT)
public final class WraithLeapClient {
    private WraithLeapClient() {}

    /** Ticks the charge holds after the player stops crouching on the ground. */
    private static final int GRACE = 8;
    /** Below this the jump counts as uncharged; the gathering particles start from here. */
    private static final float MIN_CHARGE = 0.1f;

    private static final DustParticleOptions GATHER = new DustParticleOptions(new Vector3f(0.06f, 0.05f, 0.09f), 1.0f);

    private static float charge;          // held, [0, 1]
    private static float shown;           // the bar's smoothed
    private static int grace;
    private static boolean full;

    static float charge() { return charge; }
    static boolean enabled() { return FxConfig.wraithSuperJump(); }

    static void toggle(LocalPlayer player) {
        boolean on = !enabled();
        FxConfig.setWraithSuperJump(on);
        reset();
        player.displayClientMessage(Component.translatable(on
                ? "message.tbatec.wraith.leap_on" : "message.tbatec.wraith.leap_off")
                .withStyle(on ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY), true);
        player.playSound(on ? SoundEvents.AMETHYST_BLOCK_CHIME : SoundEvents.AMETHYST_BLOCK_HIT,
                0.6f, on ? 1.2f : 0.6f);
    }

    /** Hop consumed, or toggled: start gathering from nothing. */
    static void reset() {
        charge = shown = 0f;
        grace = 0;
        full = false;
    }

    static void tick(Minecraft mc) {
        LocalPlayer player = mc.player;
        boolean open = player != null && enabled() && WraithClient.isWraith(player)
                && player.isAlive() && !player.isSpectator() && !player.isPassenger()
                && !player.getAbilities().flying && !WraithCamera.active() && mc.screen == null;
        // Full charge takes 30 ticks of crouching on the ground.
        if (open && player.onGround() && player.isShiftKeyDown()) {
            charge = Math.min(1f, charge + 1f / 30f); // full in 30 ticks
            grace = GRACE;
            if (charge >= 1f && !full) {
                full = true;
                player.playSound(SoundEvents.AMETHYST_BLOCK_RESONATE, 0.6f, 0.5f);
            }
            // The gathering: dark dust drawn in toward the feet.
            if (charge > MIN_CHARGE && mc.level != null && player.tickCount % 2 == 0) {
                double ang = player.getRandom().nextDouble() * (Math.PI * 2);
                double radius = 1.2 + player.getRandom().nextDouble() * 0.6;
                double pull = 0.06 + 0.1 * charge;
                mc.level.addParticle(GATHER,
                        player.getX() + Math.cos(ang) * radius, player.getY() + 0.1,
                        player.getZ() + Math.sin(ang) * radius,
                        -Math.cos(ang) * pull, 0, -Math.sin(ang) * pull);
            }
        } else if (grace > 0 && open) {
            grace--; // hold the charge briefly
        } else {
            // A full charge is gone 9 ticks after the grace period ends.
            charge = Math.max(0f, charge - 0.12f); // a dropped charge drains quickly
            full = false;
        }
        // The bar closes half the remaining gap each tick.
        shown += (charge - shown) * 0.5f;
    }

    /** On our own jump: lift to at least the charged leap's velocity and report the charge.
     *  A charge below {@link #MIN_CHARGE} is reported as zero. */
    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // The jump event also fires on the server side. Only the local player's client-side jump
        // applies the lift and sends the packet.
        if (event.getEntity() != mc.player || !event.getEntity().level().isClientSide || !enabled()
                || !WraithClient.isWraith(mc.player) || mc.player.isSpectator() || mc.player.isPassenger()
                || mc.player.getAbilities().flying || WraithCamera.active()) return;
        LocalPlayer player = mc.player;
        // For example, a charge of 0.05 is spent as 0, a plain jump.
        float spent = charge >= MIN_CHARGE ? charge : 0f;
        Vec3 motion = player.getDeltaMovement();
        // Max means the leap only ever raises the jump and never cuts a faster upward motion.
        player.setDeltaMovement(motion.x,
            Math.max(motion.y, WraithLeap.velocityFor(WraithLeap.heightFor(spent))),
            motion.z);
        player.hasImpulse = true;
        ModNetworking.sendToServer(new WraithPayloads.Leap(spent));
        reset();
    }

    /** The readout: a small meter under the crosshair with quarter marks, lighter when full. */
    static void render(GuiGraphics graphics, int w, int h) {
        if (shown < 0.02f) return;
        int barW = 44, x = w / 2 - barW / 2, y = h / 2 + 11;
        graphics.fill(x - 1, y - 1, x + barW + 1, y + 3, 0xC007060C);
        // Ceil keeps even a small charge visible as at least 1px. The colour turns light gold only
        // at full charge.
        graphics.fill(x, y, x + Mth.ceil(barW * Mth.clamp(shown, 0, 1)), y + 2, charge >= 1f ? 0xFFFFE9A6 : 0xFFB89CFF);
        for (int quarter = 1; quarter < 4; quarter++) { // quarter marks
            // Marks at 11, 22 and 33 pixels along the 44px bar.
            graphics.fill(x + barW * quarter / 4, y, x + barW * quarter / 4 + 1, y + 2, 0x80000000);
        }
    }
}
