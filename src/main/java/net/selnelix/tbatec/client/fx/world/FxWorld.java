/*
 * Coordinates client-side effects. Server payloads are queued by handle onto the main thread,
 * turned into LiveFx objects by FxEffects.create and kept in LIVE. Each unpaused client tick ages
 * those effects, drops finished ones, ticks FxParticles and decays screen shake. At the
 * after-particles stage of level rendering, onRender draws the nearest effects, then ground light
 * pools, then particles, and flushes the buffers. onCamera turns the remaining shake into yaw,
 * pitch and roll offsets. LIVE, FRAME_POOLS and the shake fields are static and shared by these
 * handlers.
 */
package net.selnelix.tbatec.client.fx.world;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.selnelix.tbatec.client.fx.FxContext;
import net.selnelix.tbatec.client.fx.FxDraw;
import net.selnelix.tbatec.client.fx.FxMath;
import net.selnelix.tbatec.client.fx.FxTextures;
import net.selnelix.tbatec.fx.FxConfig;
import net.selnelix.tbatec.fx.FxEventPayload;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-side FX orchestrator: ticks live effects, renders them on
 * {@link RenderLevelStageEvent.Stage#AFTER_PARTICLES}, creates effect instances from server
 * {@link FxEventPayload}s, draws ground light pools and the particle system, and drives
 * distance-based screen shake.
 */
@EventBusSubscriber(modid = "tbatec", value = Dist.CLIENT)
public final class FxWorld {

    private static final List<LiveFx> LIVE = new ArrayList<>();
    /** ground light pools collected for the current frame */
    private static final Pools FRAME_POOLS = new Pools();
    /** pending screen shake, decays each tick */
    private static float shake, shakeO;
    /**
     * Advances once per unpaused tick and acts as the time base for the shake sine waves.
     */
    private static long shakeSeed;

    private FxWorld() {
    }

    /** entry point for the clientbound payload; spawning is deferred to the main thread */
    public static void handle(FxEventPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> spawn(payload));
    }

    public static void spawn(FxEventPayload payload) {
        // Payloads arriving with no level loaded are dropped.
        if (Minecraft.getInstance().level == null) {
            return;
        }
        LiveFx fx = FxEffects.create(payload);
        // FxEffects.create may return null, and such payloads add nothing.
        if (fx != null) {
            add(fx);
        }
    }

    public static void add(LiveFx fx) {
        LIVE.add(fx);
    }

    /** queues a glowing ground decal under {@code at} for this frame */
    public static void pool(Vec3 at, float radius, int color, float alpha) {
        if (FxConfig.lightPools()) {
            FRAME_POOLS.add(at, radius, color, alpha);
        }
    }

    public static int active() {
        return LIVE.size();
    }

    /** adds distance-weighted screen shake at {@code source} */
    public static void shake(Vec3 source, float radius) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !FxConfig.screenShake()) {
            return;
        }
        // For example, a player 4 blocks away with radius 10 gets 0.6; at or beyond the radius the
        // result is 0. A radius below 1 is treated as 1, and the sum is capped at 1.5.
        float falloff = (float) Math.max(0D, 1D - mc.player.position().distanceTo(source) / Math.max(1F, radius));
        shake = Math.min(1.5F, shake + falloff);
    }

    // ---- client tick / logout cleanup ----

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Leaving the world drops all effects and particles.
        if (mc.level == null) {
            LIVE.clear();
            FxParticles.clear();
            return;
        }
        // While paused nothing ages, and because shakeO and shake stay fixed, the camera offset
        // holds still.
        if (mc.isPaused()) {
            return;
        }
        LIVE.removeIf(fx -> !fx.tick());
        FxParticles.tick();
        // shakeO keeps the pre-decay value so onCamera can interpolate between ticks. Decay of 0.8
        // per tick takes 1.0 to 0.8 and then 0.64, and from 1.0 the snap to 0 happens on the 21st
        // tick.
        shakeO = shake;
        shake *= 0.8F;
        if (shake < 0.01F) {
            shake = 0F;
        }
        shakeSeed++;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        LIVE.clear();
        FxParticles.clear();
    }

    // ---- world render ----

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Skips all work when nothing is live, no particles exist and no pools are queued.
        if (mc.level == null || (LIVE.isEmpty() && FxParticles.active() == 0 && FRAME_POOLS.pools.isEmpty())) {
            return;
        }
        Vec3 cam = event.getCamera().getPosition();
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Fractional game time passed to effect contexts for animation.
        float gt = mc.level.getGameTime() + pt;
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        int cap = FxConfig.maxEffects();
        List<LiveFx> draw = LIVE;
        // Sorts a copy by distance and takes a sub-list of it, so LIVE itself is never reordered
        // or shortened.
        if (LIVE.size() > cap) {
            // over budget: nearest effects win, the rest don't render (they keep ticking)
            draw = new ArrayList<>(LIVE);
            draw.sort(Comparator.comparingDouble(fx -> fx.distanceSqr(cam)));
            draw = draw.subList(0, cap);
        }
        for (LiveFx fx : draw) {
            Vec3 at = fx.position(pt);
            // Effects more than 160 blocks from the camera are skipped, measured at their
            // interpolated position.
            if (at.distanceToSqr(cam) > 160D * 160D) {
                continue;
            }
            poseStack.pushPose();
            poseStack.translate(at.x - cam.x, at.y - cam.y, at.z - cam.z);
            // The finally block keeps the pose stack balanced even if an effect's render throws.
            try {
                fx.render(FxContext.world(poseStack, buffers, LightTexture.FULL_BRIGHT, gt), pt);
            } finally {
                poseStack.popPose();
            }
        }
        if (FxConfig.lightPools()) {
            Pools pools = FRAME_POOLS;
            // Only effects that passed the cap add pools here, next to any pools queued through
            // pool() earlier in the frame.
            for (LiveFx fx : draw) {
                fx.light(pools, pt);
            }
            pools.render(mc, poseStack, buffers, cam, gt);
        }
        // Cleared every frame, including when light pools are disabled, so queued pools never
        // carry into the next frame.
        FRAME_POOLS.pools.clear();
        FxParticles.render(poseStack, buffers, cam, pt, gt);
        // Flushes the buffered vertices of every render type used above within this stage.
        buffers.endBatch();
    }

    // ---- ground light pools ----

    public static final class Pools {

        /**
         * One queued decal, holding its source point, radius, packed colour and alpha.
         */
        private record Pool(Vec3 at, float radius, int color, float alpha) {
        }

        private final List<Pool> pools = new ArrayList<>();

        public void add(Vec3 at, float radius, int color, float alpha) {
            // Drops faint (alpha ≤ 0.02) or tiny (radius ≤ 0.1) pools, and stops accepting new
            // ones once 48 are queued in a frame.
            if (alpha > 0.02F && radius > 0.1F && pools.size() < 48) {
                pools.add(new Pool(at, radius, color, alpha));
            }
        }

        /**
         * Raycasts down (up to 6 blocks) to the surface and draws a full-bright glow decal
         * there, fading and widening with the height above the ground.
         */
        void render(Minecraft mc, PoseStack poseStack, MultiBufferSource buffers, Vec3 cam, float gameTime) {
            if (pools.isEmpty() || mc.level == null) {
                return;
            }
            FxContext ctx = FxContext.world(poseStack, buffers, LightTexture.FULL_BRIGHT, gameTime);
            for (Pool pool : pools) {
                // The ray runs from 0.5 above the point to 5.5 below it, stopping at block
                // collision shapes and at any fluid. A miss means no decal.
                Vec3 from = pool.at.add(0D, 0.5D, 0D);
                BlockHitResult hit = mc.level.clip(new ClipContext(
                        from, from.add(0D, -6D, 0D), ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.ANY, CollisionContext.empty()));
                if (hit.getType() == HitResult.Type.MISS) {
                    continue;
                }
                Vec3 floor = hit.getLocation();
                // The drop height is divided by 6.5. A floor at the point's own height gives fall
                // ≈ 0.92, and 3.75 below it gives ≈ 0.35; a lower fall widens the decal by up to
                // 40% and dims its alpha of alpha × fall × 0.6.
                float fall = 1F - (float) Math.min(1D, (from.y - floor.y) / 6.5D);
                poseStack.pushPose();
                // The small lift keeps the decal off the block face's exact depth.
                poseStack.translate(floor.x - cam.x, floor.y - cam.y + 0.015D, floor.z - cam.z);
                FxDraw.decal(ctx.glow(FxTextures.GLOW), ctx.last(), 0F,
                        pool.radius * (1F + (1F - fall) * 0.4F), 0F,
                        FxMath.alpha(pool.color, pool.alpha * fall * 0.6F), LightTexture.FULL_BRIGHT);
                poseStack.popPose();
            }
        }
    }

    /**
     * Three sines with different frequencies and phases keep yaw, pitch and roll out of step. At
     * the 1.5 intensity cap the peaks are 2.4°, 2.1° and 1.65°.
     */
    @SubscribeEvent
    public static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        float partialTick = (float) event.getPartialTick();
        float intensity = Mth.lerp(partialTick, shakeO, shake);
        if (intensity <= 0F) {
            return;
        }
        float t = shakeSeed + partialTick;
        event.setYaw(event.getYaw() + intensity * 1.6F * Mth.sin(t * 2.3F));
        event.setPitch(event.getPitch() + intensity * 1.4F * Mth.sin(t * 3.1F + 1F));
        event.setRoll(event.getRoll() + intensity * 1.1F * Mth.sin(t * 1.7F + 2F));
    }
}
