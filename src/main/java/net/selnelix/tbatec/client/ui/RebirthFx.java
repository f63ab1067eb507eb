/*
 * Client-side effects for channelling the rebirth crystal or the Asura sigil: a raised, trembling
 * first-person arm, a dotted progress ring around the crosshair, a tinted glow over the screen
 * corners, and a full-screen colour wash when a channel completes. install hooks the items' static
 * callbacks, so completion starts a wash and cancellation starts a short fade of the ring.
 * renderHud runs each frame, derives progress from the player's remaining use ticks, draws glow
 * and ring, then the wash on top; renderOverScreen draws the wash alone. The static wash and fade
 * fields are shared by these paths and cleared by reset.
 */
package net.selnelix.tbatec.client.ui;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import javax.annotation.Nullable;

import net.selnelix.tbatec.items.AsuraSigilItem;
import net.selnelix.tbatec.items.ModItems;
import net.selnelix.tbatec.items.RebirthCrystalItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public final class RebirthFx {

    /** What one channel looks like, wrapped around whichever item is doing it. */
    private record Profile(Item item, int ticks, float r, float g, float b, int ring, int lead, int wash) {}

    private static final int GLOW_FRAMES = 6;
    /**
     * Built once at class load from six paths, corner_glow_0 to corner_glow_5.
     */
    private static final ResourceLocation[] GLOW = glowFrames();

    private static ResourceLocation[] glowFrames() {
        var frames = new ResourceLocation[GLOW_FRAMES];
        for (int i = 0; i < GLOW_FRAMES; i++)
            frames[i] = ResourceLocation.fromNamespaceAndPath("tbatec",
                    "textures/gui/rite/corner_glow_" + i + ".png");
        return frames;
    }

    /**
     * 40-tick channel with a violet glow tint; ring, lead and wash are 24-bit RGB, and alpha is
     * added when drawn.
     */
    private static Profile rebirth() {
        return new Profile(ModItems.REBIRTH_CRYSTAL.get(), 40,
                0.66f, 0.50f, 1.00f, 0xC9A6FF, 0xFFE9A6, 0xF1E9FF);
    }

    /**
     * Sigil channel of 50 ticks with a warm gold glow tint.
     */
    private static Profile sigil() {
        return new Profile(ModItems.ASURA_SIGIL.get(), 50,
                1.00f, 0.80f, 0.42f, 0xFFD98A, 0xFFFFFF, 0xFFF3DA);
    }

    /** The channel the player is currently in, whichever item it is. */
    @Nullable
    private static Profile profile(@Nullable LocalPlayer player) {
        // Null when not using an item or using any other item; the crystal is checked before the
        // sigil.
        if (player == null || !player.isUsingItem()) return null;
        ItemStack used = player.getUseItem();
        if (used.is(ModItems.REBIRTH_CRYSTAL.get())) return rebirth();
        if (used.is(ModItems.ASURA_SIGIL.get())) return sigil();
        return null;
    }

    /** Colour of the current wash. */
    private static int washColour = 0xF1E9FF;

    /** When the current wash started, or -1 when none is running. */
    private static long washStart = -1L;
    /** Last channel progress, faded out after the channel is cancelled. */
    private static float smoothed;
    /**
     * Wall-clock millis of the last cancel, or -1 while no ring fade is running.
     */
    private static long lostAt = -1L;

    /* Wash timings in wall-clock milliseconds. */
    private static final long RISE = 420;
    private static final long HOLD = 260;
    /**
     * Rise, hold and fall together last 1780 ms.
     */
    private static final long FALL = 1100;
    /** Number of dots in the progress ring. */
    private static final int RING_SEGMENTS = 36;
    /** Ring radius in GUI pixels. */
    private static final float RING_RADIUS = 11f;

    public static void install() {
        RebirthCrystalItem.localReborn = RebirthFx::reborn;
        RebirthCrystalItem.localCancelled = RebirthFx::cancelled;
        // Sigil completion washes in the sigil's own colour, crystal completion in the crystal's.
        AsuraSigilItem.localPassed = () -> washWith(sigil().wash());
        AsuraSigilItem.localCancelled = RebirthFx::cancelled;
    }

    // ── the arm ─────────────────────────────────────────────────────────────

    private static HumanoidArm armOf(LocalPlayer player, InteractionHand hand) {
        // Main hand maps to the player's main arm, the off hand to the other one.
        return hand == InteractionHand.MAIN_HAND
                ? player.getMainArm() : player.getMainArm().getOpposite();
    }

    private static boolean channelling(LocalPlayer player) {
        return profile(player) != null;
    }

    /** Channel progress in 0..1. */
    private static float progress(LocalPlayer p, float pt, Profile profile) {
        // Example: rebirth 40 ticks, 30 remaining, partial tick 0.5 gives (40 - 30 + 0.5) / 40 ≈
        // 0.26; the clamp holds the result in 0..1 for any remaining count.
        return Mth.clamp((profile.ticks() - p.getUseItemRemainingTicks() + pt) / profile.ticks(), 0f, 1f);
    }

    /** Smoothstep, input clamped to 0..1. */
    private static float smooth(float t) {
        float c = Mth.clamp(t, 0f, 1f);
        return c * c * (3f - 2f * c);
    }

    /** Poses the arm holding the channelled item, and no other. */
    public static final IClientItemExtensions HAND = new IClientItemExtensions() {

        @Override
        public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player,
                HumanoidArm arm, ItemStack stack, float pt, float equip, float swing) {
            // Returning false leaves the default hand transform in place.
            if (!channelling(player) || armOf(player, player.getUsedItemHand()) != arm) return false;

            float p = progress(player, pt, profile(player));
            // Example: p 0.5 gives smooth(0.85) ≈ 0.94.
            float ease = smooth(Math.min(1f, p * 1.7f)); // fully raised at ~60% progress
            float t = player.tickCount + pt;
            // small tremor that grows with progress
            float sway = 0.002f + 0.009f * p * p;
            // Sign that mirrors horizontal offsets and rotations for the left arm.
            int side = arm == HumanoidArm.RIGHT ? 1 : -1;

            // As ease rises the arm slides toward the centre (0.56 down to about 0.16), lifts by
            // 0.19 and comes 0.05 closer; a slow bob scales with ease and a fast tremor with sway.
            pose.translate(
                    side * 0.56f * (1f - 0.72f * ease) + Mth.sin(t * 2.7f) * sway,
                    -0.52f + (-0.60f) * equip + 0.19f * ease + Mth.sin(t * 0.22f) * 0.012f * ease + Mth.cos(t * 3.3f) * sway,
                    -0.72f + 0.05f * ease);
            // Turns the arm inward by up to 14 degrees of yaw and 6 of roll, plus a slow wobble
            // scaled by ease.
            pose.mulPose(Axis.YP.rotationDegrees(side * -14f * ease + Mth.sin(t * 0.17f) * 5f * ease));
            pose.mulPose(Axis.ZP.rotationDegrees(side * 6f * ease + Mth.sin(t * 0.13f) * 3f * ease));
            return true;
        }

        @Override
        public HumanoidModel.ArmPose getArmPose(LivingEntity player,
                InteractionHand hand, ItemStack stack) {
            // Crossbow-hold pose for the hand in use; null for any other hand.
            return player.isUsingItem() && player.getUsedItemHand() == hand
                    ? HumanoidModel.ArmPose.CROSSBOW_HOLD : null;
        }
    };

    // ── the wash ────────────────────────────────────────────────────────────

    public static void reborn() {
        washWith(rebirth().wash());
    }

    /**
     * Restarts the wash timeline and drops any ring fade, so the ring disappears as the wash
     * begins.
     */
    private static void washWith(int tint) {
        washColour = tint;
        washStart = System.currentTimeMillis();
        lostAt = -1;
        smoothed = 0;
    }

    private static void cancelled() {
        // Starts the 350 ms ring fade that renderHud runs.
        lostAt = System.currentTimeMillis();
    }

    /** True during the first 550 ms of a wash. */
    public static boolean holdingMenu() {
        // 550 ms falls inside the rise and hold, which end at 680 ms.
        return washStart >= 0 && System.currentTimeMillis() - washStart < 550;
    }

    private static float washAlpha() {
        if (washStart < 0) return 0f;
        long e = System.currentTimeMillis() - washStart;
        float a;
        // Example: 200 ms in gives 0.476, and after smoothstep about 0.46.
        if (e < RISE) a = e / (float) RISE;
        else if (e < RISE + HOLD) a = 1f;
        else if (e < RISE + HOLD + FALL) a = 1f - (e - RISE - HOLD) / (float) FALL;
        else {
            // Clearing here makes later calls return 0 at once, so reading the alpha also ends the
            // wash.
            washStart = -1;
            return 0f;
        }
        return smooth(a);
    }

    private static void wash(GuiGraphics g) {
        float a = washAlpha();
        if (a <= 0.003f) return;

        // pushed forward so it covers everything already drawn
        g.pose().pushPose();
        g.pose().translate(0, 0, 400);
        // Alpha peaks at 245 of 255, so at full strength a little of the screen still shows
        // through.
        g.fill(0, 0, g.guiWidth(), g.guiHeight(), ((int) (a * 245) << 24) | washColour);
        g.pose().popPose();
    }

    // ── the ring ────────────────────────────────────────────────────────────

    private static Profile lastProfile;

    public static void renderHud(GuiGraphics g, float partialTick) {
        var mc = Minecraft.getInstance();
        var player = mc.player;

        float target = 0f;
        Profile active = profile(player);
        // While channelling, the live progress is stored as the fade's starting point and the
        // profile is remembered for its colours.
        if (active != null) {
            target = progress(player, partialTick, active);
            lastProfile = active;
            smoothed = target;
            lostAt = -1;
        } else if (lostAt >= 0) {
            // after a cancel the ring fades out over 350 ms instead of vanishing
            float k = 1f - (System.currentTimeMillis() - lostAt) / 350f;
            if (k <= 0) { lostAt = -1; smoothed = 0; }
            else target = smoothed * k;
        }
        // During a fade no item is in use, so the last profile supplies the colours.
        if (active == null) active = lastProfile;
        float p = target;
        // The wash is still drawn when there is no ring, so a wash runs on after the channel has
        // ended.
        if (p <= 0 || active == null || mc.options.hideGui) {
            wash(g);
            return;
        }

        int w = g.guiWidth(), h = g.guiHeight();
        int cx = w / 2, cy = h / 2;
        // With no player t stays 0, and glow and breathing do not animate.
        float t = player == null ? 0 : player.tickCount + partialTick;

        // Oscillates between 0.8 and 1.0.
        float breathe = 0.9f + 0.1f * Mth.sin(t * 0.5f);
        glow(g, w, h, t, Math.min(1f, 0.80f * smooth(p) * breathe), active);
        ring(g, cx, cy, p, active);

        wash(g); // last, so it sits on top of the ring and glow
    }

    /**
     * Tinted glow over the screen corners. The six frames loop, cross-faded
     * into each other.
     */
    private static void glow(GuiGraphics g, int w, int h, float t, float a, Profile profile) {
        if (a <= 0.003f) return;

        // one frame every 12 ticks
        float at = t / 12f;
        // Example: t 30 gives at 2.5, frames 2 and 3, blended half and half; frame 5 wraps back to
        // 0.
        int lo = Mth.floor(at) % GLOW_FRAMES, hi = (lo + 1) % GLOW_FRAMES;
        float blend = smooth(at - Mth.floor(at));

        RenderSystem.enableBlend();
        // Source-alpha-and-one blending adds light instead of covering, and depth writes are off
        // so the glow hides nothing drawn later.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.depthMask(false);
        g.setColor(profile.r(), profile.g(), profile.b(), a * (1f - blend));
        g.blit(GLOW[lo], 0, 0, w, h, 0, 0, 256, 144, 256, 144);
        g.setColor(profile.r(), profile.g(), profile.b(), a * blend);
        g.blit(GLOW[hi], 0, 0, w, h, 0, 0, 256, 144, 256, 144);
        // Colour, depth mask and blend function are restored, but blending is left enabled.
        g.setColor(1f, 1f, 1f, 1f);
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
    }

    /**
     * A ring of single-pixel fills around the crosshair, lit segment by
     * segment as progress grows.
     */
    private static void ring(GuiGraphics g, int cx, int cy, float p, Profile profile) {
        // Number of lit segments; p 0.5 lights 18 of 36.
        float head = p * RING_SEGMENTS;
        for (int i = 0; i < RING_SEGMENTS; i++) {
            // Starts at the top and, with screen y pointing down, runs clockwise.
            double a = -Math.PI / 2 + (i / (double) RING_SEGMENTS) * Math.PI * 2;
            int x = cx + (int) Math.round(Math.cos(a) * RING_RADIUS);
            int y = cy + (int) Math.round(Math.sin(a) * RING_RADIUS);

            // faint background dot for every segment
            float lit = Mth.clamp(head - i, 0f, 1f);
            g.fill(x, y, x + 1, y + 1, 0x502A2040);
            if (lit > 0) {
                // Example: head 18.4 draws segments 0 to 17 fully in the ring colour and segment
                // 18 at alpha 102 in the lead colour.
                int col = (int) (lit * 255) << 24;
                // the segment currently filling uses the lead colour
                col |= (i == (int) head) ? profile.lead() : profile.ring();
                g.fill(x, y, x + 1, y + 1, col);
            }
        }
    }

    // ── the screen ──────────────────────────────────────────────────────────

    /** Draws the wash on top of an open screen. */
    public static void renderOverScreen(GuiGraphics g) {
        wash(g);
    }

    /**
     * lastProfile is kept, but with smoothed 0 and lostAt -1 renderHud draws no ring until a new
     * channel starts.
     */
    public static void reset() {
        washStart = -1;
        lostAt = -1;
        smoothed = 0;
    }

    private RebirthFx() {}
}
