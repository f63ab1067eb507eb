package net.selnelix.tbatec.client.wraith;

import com.mojang.math.Axis;

import net.selnelix.tbatec.client.fx.world.FxParticles;
import net.selnelix.tbatec.client.fx.world.ScreenFx;
import net.selnelix.tbatec.wraith.WraithPayloads;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client effects of the Wraith's step. Every step leaves an afterimage and dissolve particles
 * ({@link WraithAfterimage#leave}) rebuilt from the {@link WraithPayloads.Step} packet. For our
 * own step: a screen flash with radial rays, an FOV squeeze and a camera sway. For someone
 * else's: distortion pulses at both ends.
 */
@EventBusSubscriber(modid = "tbatec", value = Dist.CLIENT)
public final class WraithImpact {
    private WraithImpact() {}

    private static final int LINES = 46;      // ray count
    /**
     * Starting at 1000 means no flash, FOV squeeze or sway until a step resets it. tick() stops
     * counting there.
     */
    private static int age = 1000;
    /** The seed is the step's, so every re-render of its flash draws the same rays. */
    private static long seed;

    static void onStep(WraithPayloads.Step step) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        Vec3 from = new Vec3(step.fx(), step.fy(), step.fz());
        Vec3 to = new Vec3(step.tx(), step.ty(), step.tz());

        // The stepping player leaves an afterimage and dissolves at the start point.
        if (mc.level.getEntity(step.entity()) instanceof Player player) {
            WraithAfterimage.leave(player, from, to);
            dissolve(player, from, to);
        }

        if (mc.player != null && step.entity() == mc.player.getId()) {
            // Our own step: start the flash.
            age = 0;
            // The seed is fixed per step, so the rays stay identical across frames and differ from
            // step to step.
            seed = mc.level.getGameTime() * 31L + step.entity();
            ScreenFx.pulse(0f, 0f, 0.9f, 2);
        } else {
            // Someone else's step: a distortion pulse at the launch and a smaller one at the landing.
            ScreenFx.distortPulse(from.add(0, 1, 0), 1.7f, -1.1f, 0.9f, 6);
            ScreenFx.distortPulse(to.add(0, 0.9, 0), 1.2f, 0.35f, 0.0f, 5);
        }
    }

    /** The body breaking into smoke, drifting back against the direction of the step. */
    private static void dissolve(Player player, Vec3 from, Vec3 to) {
        Vec3 move = to.subtract(from);
        Vec3 back = new Vec3(-move.x, 0, -move.z);
        // A purely vertical step has no horizontal direction, so the smoke gets no drift instead
        // of normalising a zero vector.
        Vec3 away = back.lengthSqr() < 1.0e-4 ? Vec3.ZERO : back.normalize();
        // Seeded from the start point and the player, so the same step always produces the same
        // smoke.
        RandomSource r = RandomSource.create(from.hashCode() * 31L + player.getId());
        float h = player.getBbHeight();
        for (int i = 0, n = FxParticles.count(40); i < n; i++) {
            double a = r.nextDouble() * (Math.PI * 2), m = r.nextDouble() * 0.32;
            Vec3 p = from.add(Math.cos(a) * m, r.nextDouble() * h, Math.sin(a) * m);
            Vec3 v = away.scale(0.02 + r.nextDouble() * 0.07)
                    .add((r.nextDouble() - 0.5) * 0.04, 0.01 + r.nextDouble() * 0.03, (r.nextDouble() - 0.5) * 0.04);
            FxParticles.spawn(FxParticles.Tex.SMOKE, false, p, v,
                    0.26f + r.nextFloat() * 0.12f, 0.03f, 4 + r.nextInt(5), 0xD80B0910, -0.003f, 0.8f);
        }
        // The eyes — two motes where the head was.
        float bodyYaw = (float) Math.toRadians(player.yHeadRot);
        // Forward from head yaw, in Minecraft's convention where yaw 0 faces +Z. side is
        // perpendicular to it.
        Vec3 fwd = new Vec3(-Math.sin(bodyYaw), 0, Math.cos(bodyYaw));
        Vec3 side = new Vec3(fwd.z, 0, -fwd.x);
        Vec3 eyes = from.add(0, player.getEyeHeight() * 0.98, 0).add(fwd.scale(0.26));
        for (int eye = -1; eye <= 1; eye += 2) {
            FxParticles.spawn(FxParticles.Tex.MOTE, true, eyes.add(side.scale(0.08 * eye)), away.scale(0.05),
                    0.1f, 0f, 5, 0xFFFFFFFF, 0f, 0.8f);
        }
    }

    static void tick() {
        if (age < 1000) age++;
    }

    private static float elapsed(float partialTick) {
        return age + partialTick;
    }

    // ── the flash: white sting → dark hold → fading rays ──

    static void render(GuiGraphics graphics, float partialTick) {
        float t = elapsed(partialTick);
        // The flash ends after 8 ticks. The FOV squeeze runs to 9 and the sway to 7.
        if (t > 8f) return;
        int w = graphics.guiWidth(), h = graphics.guiHeight();
        int color;
        float flat;
        if (t < 1f) { // the sting: the screen goes white, dark rays
            graphics.fill(0, 0, w, h, 0xE8FFFFFF);
            color = 0xFF000000; flat = 1f;
        } else if (t < 2.5f) { // the hold: the screen goes dark, white rays
            graphics.fill(0, 0, w, h, 0xC8050408);
            // The base colour's alpha is ignored: drawRays masks it off and supplies its own
            // alpha.
            color = 0x00FFFFFF; flat = 1f;
        } else { // dark rays fading out
            color = 0x00000000;
            // Falls linearly from 1 at t = 2.5 to 0 at t = 8.
            flat = 1f - (t - 2.5f) / 5.5f;
        }
        if (flat <= 0.02f) return;
        drawRays(graphics, w, h, flat, color, t);
    }

    /** Rays from the screen centre, seeded per step; they start spreading outward after the hold. */
    private static void drawRays(GuiGraphics graphics, int w, int h, float intensity, int baseColor, float t) {
        // Re-seeded every frame, so the order and number of random calls below must stay fixed or
        // the rays will change shape between frames.
        RandomSource r = RandomSource.create(seed);
        float cx = w / 2f, cy = h / 2f;
        float radius = (float) Math.hypot(w, h) * 0.6f; // past the corners
        int alpha = Mth.clamp((int) (intensity * (t < 2.5f ? 235 : 170)), 0, 255);
        for (int i = 0; i < LINES; i++) {
            // Evenly spaced, with some jitter.
            float angle = ((i + r.nextFloat() * 0.8f) / LINES * 360f);
            // After the hold, the ray start moves out 14 px per tick.
            float core = Math.min(w, h) * (0.16f + r.nextFloat() * 0.18f) + (t > 2.5f ? (t - 2.5f) * 14f : 0f);
            float gain = 0.6f + r.nextFloat() * r.nextFloat() * 3.4f; // thickness, mostly thin
            graphics.pose().pushPose();
            // z = 500 lifts the rays above the rest of the GUI.
            graphics.pose().translate(cx, cy, 500f);
            graphics.pose().mulPose(Axis.ZP.rotationDegrees(angle));
            // Three segments, thickening outward.
            int segments = 3;
            for (int s = 0; s < segments; s++) {
                float t0 = core + (radius - core) * s / segments;
                float t1 = core + (radius - core) * (s + 1) / segments;
                float band = gain * (0.35f + 0.65f * (s + 1) / segments);
                int c = alpha << 24 | (baseColor & 0x00FFFFFF);
                // Max keeps even the thinnest ray at least 1px tall.
                graphics.fill((int) t0, (int) -band, (int) t1 + 1, Math.max((int) -band + 1, (int) band), c);
            }
            graphics.pose().popPose();
        }
    }

    // ── camera: FOV squeeze and sway, on the same age ──

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov event) {
        float t = elapsed((float) event.getPartialTick());
        if (t > 9f) return;
        // Squeezed to 0.88 for the first tick, then eased back to 1.0 over three ticks.
        float k;
        if (t < 1f) {
            k = 0.88f;
        } else {
            float u = Mth.clamp((t - 1f) / 3f, 0f, 1f);
            k = Mth.lerp(u * u * (3f - 2f * u), 0.88f, 1f);
        }
        event.setFOV(event.getFOV() * k);
    }

    @SubscribeEvent
    public static void onAngles(ViewportEvent.ComputeCameraAngles event) {
        float t = elapsed((float) event.getPartialTick());
        // No sway while the camera is detached.
        if (t > 7f || WraithCamera.detached()) return; // fades out over seven ticks
        float fade = 1f - t / 7f;
        fade *= fade;
        // Roll-dominant sway.
        event.setRoll(event.getRoll() + Mth.sin(t * 6.3f) * 3.2f * fade);
        event.setPitch(event.getPitch() + Mth.sin(t * 9.1f + 1.0f) * 1.1f * fade);
    }
}
