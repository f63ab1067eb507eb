/*
 * Gathers screen-space distortion lenses and per-frame frost, heat, colorshift and mood requests,
 * then composites them in one full-screen shader pass after the level is drawn. Callers merge
 * requests into the Hold fields by taking the maximum; onRenderLevel resolves those fields into
 * the frame values and clears them, so steady effects must be requested again every frame. Pulses
 * and timed lenses age in onTick, while one-frame lenses are removed right after each projection.
 * Each pass copies the main target into a scratch target and draws the shader back over the main
 * target. When the pass is unavailable, onGui draws a simple HUD tint from the same resolved
 * values.
 */
package net.selnelix.tbatec.client.fx.world;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.selnelix.tbatec.fx.FxConfig;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL30;

/** Distortion lenses, frost, heat, colorshift and mood grading in one post pass. */
@EventBusSubscriber(modid = "tbatec", value = Dist.CLIENT)
public final class ScreenFx {
    /**
     * A distortion source in world space; a life of 0 marks a lens that lasts one frame, and a
     * positive life marks a timed pulse.
     */
    private static final class Lens {
        final Vec3 at;
        final float radius;
        final float strength;
        final float twist;
        final int life;
        int age;

        Lens(final Vec3 at, final float radius, final float strength, final float twist, final int life) {
            this.at = at;
            this.radius = radius;
            this.strength = strength;
            this.twist = twist;
            this.life = life;
        }

        /**
         * Ramps up over the first 15% of life, then falls linearly to 0. With life 14, age 1 gives
         * 0.476 and age 7 gives 1 − 0.35/0.85 ≈ 0.59.
         */
        float weight() {
            if (life <= 0)
                return 1.0F;
            final float progress = age / (float) life;
            return progress < 0.15F ? progress / 0.15F : 1.0F - (progress - 0.15F) / 0.85F;
        }
    }

    /**
     * Number of lenses the shader receives, one per Distort0..Distort3 uniform.
     */
    private static final int SLOTS = 4;
    private static final List<Lens> LENSES = new ArrayList<>();
    /**
     * Once 32 lenses are queued, further additions are dropped.
     */
    private static final int LENS_CAP = 32;

    /** Lens for the current frame only; callers add it again every frame. */
    public static void distort(final Vec3 at, final float radius, final float strength, final float twist) {
        if (LENSES.size() < LENS_CAP) LENSES.add(new Lens(at, radius, strength, twist, 0));
    }

    /** Fire-and-forget lens that fades over {@code ticks}. */
    public static void distortPulse(final Vec3 at, final float radius, final float strength, final float twist,
                                    final int ticks)
    {
        // Life is at least 2 ticks.
        if (LENSES.size() < LENS_CAP) LENSES.add(new Lens(at, radius, strength, twist, Math.max(2, ticks)));
    }

    /** 0..1 frost strength for the local player this frame. */
    public static void frost(final float amount) {
        // Keeps the largest request made before the next level render, which clears it.
        frostHold = Math.max(frostHold, amount);
    }

    /** 0..1 heat haze strength for this frame. */
    public static void heat(final float amount) {
        heatHold = Math.max(heatHold, amount);
    }

    /** 0..1 colorshift level for this frame. */
    public static void chroma(final float amount) {
        chromaHold = Math.max(chromaHold, amount);
    }

    /** Atmosphere grading: desaturation, vignette crush and wave shimmer (0..1). */
    public static void mood(final float grey, final float vignette) {
        mood(grey, vignette, 0.0F);
    }

    public static void mood(final float grey, final float vignette, final float waves) {
        moodGreyHold = Math.max(moodGreyHold, grey);
        moodVignetteHold = Math.max(moodVignetteHold, vignette);
        moodWavesHold = Math.max(moodWavesHold, waves);
    }

    /** Whether post-processing is live at all on this client (shader loaded, config on, no pack, strength above zero). */
    public static boolean postAvailable() {
        return passAvailable() && FxConfig.postStrength() > 0.0;
    }

    /** One-shot frost/heat/colorshift boost that fades on its own. */
    public static void pulse(final float frostAmount, final float heatAmount, final float chromaAmount,
                             final int ticks) {
        // A pulse holds its values for the given number of ticks and then decays in onTick; an
        // overlapping pulse keeps the larger value and the longer count.
        frostPulse = Math.max(frostPulse, frostAmount);
        heatPulse = Math.max(heatPulse, heatAmount);
        chromaPulse = Math.max(chromaPulse, chromaAmount);
        pulseTicks = Math.max(pulseTicks, ticks);
    }

    public static double cameraDistance(final Vec3 at) {
        return Minecraft.getInstance().gameRenderer.getMainCamera().getPosition().distanceTo(at);
    }

    public static void registerShader(final RegisterShadersEvent event) throws IOException {
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(), ResourceLocation.fromNamespaceAndPath(
                        "tbatec", "screen_fx"), DefaultVertexFormat.POSITION_TEX), instance -> shader =
                        instance);
    }

    /**
     * Set by the registration callback; passAvailable treats null as unavailable.
     */
    private static ShaderInstance shader;
    /**
     * Created on the first pass and resized whenever the main target's size changes.
     */
    private static @Nullable TextureTarget scratch;

    @SubscribeEvent
    public static void onTick(final ClientTickEvent.Post event) {
        final Minecraft client = Minecraft.getInstance();
        // While the game is paused, lenses stop aging and pulses stop decaying.
        if (client.level == null || client.isPaused()) return;
        // Only timed lenses age here; a lens is dropped on the tick its age reaches its life.
        LENSES.removeIf(lens -> lens.life > 0 && ++lens.age >= lens.life);
        if (pulseTicks > 0) {
            pulseTicks--;
        } else {
            frostPulse *= 0.85F;
            heatPulse *= 0.85F;
            chromaPulse *= 0.8F;
        }
    }

    // The post pass is skipped while an Iris/Oculus shader pack is in use.
    private static Boolean irisApi;

    /**
     * Caches whether Iris or Oculus is loaded, then asks the Iris API by reflection; any failure
     * counts as a pack in use, so the pass is skipped rather than risked.
     */
    private static boolean shaderPack() {
        if (irisApi == null) irisApi = ModList.get() != null
                                       && (ModList.get().isLoaded("iris") || ModList.get().isLoaded("oculus"));
        if (!irisApi) return false;
        try {
            final Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            final Object instance = api.getMethod("getInstance").invoke(null);
            return (Boolean) api.getMethod("isShaderPackInUse").invoke(instance);
        } catch (final Throwable error) {
            return true;
        }
    }

    /**
     * The pass needs the config toggle, a loaded shader and no active shader pack.
     */
    private static boolean passAvailable() {
        return FxConfig.postEffects() && shader != null && !shaderPack();
    }

    /**
     * Hold fields collect requests for the current frame, Pulse fields decay across ticks, and the
     * unsuffixed fields are the resolved values that both the pass and onGui read.
     */
    private static float frostHold;
    private static float heatHold;
    private static float chromaHold;
    private static float frostPulse;
    private static float heatPulse;
    private static float chromaPulse;
    private static int pulseTicks;
    private static float frost;
    private static float heat;
    private static float chroma;
    private static float moodGreyHold;
    private static float moodVignetteHold;
    private static float moodGrey;
    private static float moodVignette;
    private static float moodWavesHold;
    private static float moodWaves;

    @SubscribeEvent
    public static void onRenderLevel(final RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        final float strength = (float) FxConfig.postStrength();

        // Freezing and burning of the local player feed frost and heat.
        final Minecraft pollClient = Minecraft.getInstance();
        if (pollClient.player != null) {
            // Full freezing gives a frost of 0.9; burning gives heat 1.0 in lava and 0.55
            // elsewhere, unless the player is fire immune.
            frost(pollClient.player.getPercentFrozen() * 0.9F);
            if (pollClient.player.isOnFire() && !pollClient.player.fireImmune()) {
                heat(pollClient.player.isInLava() ? 1.0F : 0.55F);
            }
        }
        // Each effect uses the larger of its frame request and its pulse, clamped to 0..1.
        frost = Mth.clamp(Math.max(frostHold, frostPulse), 0.0F, 1.0F);
        heat = Mth.clamp(Math.max(heatHold, heatPulse), 0.0F, 1.0F);
        chroma = Mth.clamp(Math.max(chromaHold, chromaPulse), 0.0F, 1.0F);
        frostHold = heatHold = chromaHold = 0.0F;

        moodGrey = Mth.clamp(moodGreyHold, 0.0F, 1.0F);
        moodVignette = Mth.clamp(moodVignetteHold, 0.0F, 1.0F);
        moodWaves = Mth.clamp(moodWavesHold, 0.0F, 1.0F);
        moodGreyHold = moodVignetteHold = moodWavesHold = 0.0F;

        // Projection runs before one-frame lenses are cleared, and they are cleared even when the
        // pass is off, so they never pile up against LENS_CAP.
        final List<float[]> params = project(event);
        LENSES.removeIf(lens -> lens.life <= 0);
        if (!passAvailable() || strength <= 0.0F) return;
        // Skips the copy and draw when no lens is visible and every effect is below 0.01.
        if (params.isEmpty() && frost < 0.01F && heat < 0.01F && chroma < 0.01F && moodGrey < 0.01F && moodVignette
                                                                                                      < 0.01F
            && moodWaves < 0.01F)
            return;

        final Minecraft client = Minecraft.getInstance();
        final RenderTarget main = client.getMainRenderTarget();
        if (scratch == null) {
            scratch = new TextureTarget(main.width, main.height, false, Minecraft.ON_OSX);
        } else if (scratch.width != main.width || scratch.height != main.height) {
            scratch.resize(main.width, main.height, Minecraft.ON_OSX);
        }

        // Copies the main colour buffer into the scratch target, then binds main for writing, so
        // the shader reads the copy while it overwrites main.
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.frameBufferId);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, scratch.frameBufferId);
        GlStateManager._glBlitFrameBuffer(0, 0, main.width, main.height, 0, 0, main.width, main.height,
                GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        main.bindWrite(true);

        RenderSystem.activeTexture(GL13.GL_TEXTURE1);
        RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        RenderSystem.bindTexture(0);
        RenderSystem.setShaderTexture(0, scratch.getColorTextureId());
        shader.setSampler("Sampler0", scratch.getColorTextureId());
        shader.safeGetUniform("ScreenSize").set(main.width, main.height);
        // Time wraps every 24000 game ticks and adds the partial tick for smooth motion.
        shader.safeGetUniform("Time").set(
                client.level == null ? 0.0F :
                        client.level.getGameTime() % 24000L + event.getPartialTick().getGameTimeDeltaPartialTick(
                                false));

        final float[] swirl = new float[SLOTS];
        for (int i = 0; i < SLOTS; i++) {
            // Unused slots get all-zero parameters, so extra slots carry zero strength.
            final float[] param = i < params.size() ? params.get(i) : new float[] { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F };
            // Lens strength and twist are both scaled by the configured post strength.
            shader.safeGetUniform("Distort" + i).set(param[0], param[1], param[2], param[3] * strength);
            swirl[i] = param[4] * strength;
        }

        shader.safeGetUniform("Swirl").set(swirl[0], swirl[1], swirl[2], swirl[3]);

        shader.safeGetUniform("Effects").set(frost, heat, chroma, strength);
        shader.safeGetUniform("Mood").set(moodGrey, moodVignette, moodWaves, 0.0F);
        // Depth is off and blending is off, so the quad replaces every pixel with the shader's
        // output; both depth settings are restored after the draw.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableBlend();
        RenderSystem.setShader(() -> shader);
        final BufferBuilder buffer = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        // Positions span -1..1 with UVs 0..1, so the quad covers the scratch texture exactly once.
        buffer.addVertex(-1.0F, -1.0F, 0.0F).setUv(0.0F, 0.0F);
        buffer.addVertex(1.0F, -1.0F, 0.0F).setUv(1.0F, 0.0F);
        buffer.addVertex(1.0F, 1.0F, 0.0F).setUv(1.0F, 1.0F);
        buffer.addVertex(-1.0F, 1.0F, 0.0F).setUv(0.0F, 1.0F);
        BufferUploader.drawWithShader(buffer.buildOrThrow());
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    /** Projects visible lenses to screen space, strongest first, at most {@code SLOTS} of them. */
    private static List<float[]> project(final RenderLevelStageEvent event) {
        final List<float[]> out = new ArrayList<>();
        if (LENSES.isEmpty()) return out;
        final Camera camera = event.getCamera();
        final Vec3 eye = camera.getPosition();
        // Rotation only, the inverse of the camera rotation; translation is handled by subtracting
        // the eye position below.
        final Matrix4f view = new Matrix4f().rotation(camera.rotation().conjugate(new Quaternionf()));
        final Matrix4f projection = event.getProjectionMatrix();
        for (final Lens lens : LENSES) {
            final float weight = lens.weight();
            if (weight <= 0.01F) continue;
            // We are inside the lens: fill the screen instead of popping at the border.
            if (lens.at.distanceTo(eye) < lens.radius * 0.85D) {
                out.add(new float[] { 0.5F, 0.5F, 0.9F, lens.strength * weight * 0.45F, lens.twist * weight * 0.3F });
                continue;
            }
            final Vector4f point = new Vector4f(
                    (float) (lens.at.x - eye.x), (float) (lens.at.y - eye.y), (float) (lens.at.z - eye.z), 1.0F);
            view.transform(point);
            // View space looks down −z, so points behind or within 0.1 of the camera are skipped.
            if (point.z > -0.1F) continue;
            final float distance = -point.z;
            // m11 scales by the vertical field of view; the 0.5 turns the result into 0..1 screen
            // units. A 2.4-block lens 6 blocks away with m11 1.5 gives 2.4 × 1.5 / 6 × 0.5 = 0.3.
            final float radius = lens.radius * projection.m11() / distance * 0.5F;
            projection.transform(point);
            final float x = point.x / point.w * 0.5F + 0.5F;
            final float y = point.y / point.w * 0.5F + 0.5F;
            // A lens is kept while any part of its radius overlaps the screen and the radius is at
            // least 0.01.
            if (x < -radius || x > 1.0F + radius || y < -radius || y > 1.0F + radius || radius < 0.01F) continue;
            out.add(new float[] { x, y, Math.min(radius, 1.2F), lens.strength * weight, lens.twist * weight });
        }
        // Orders lenses by |strength| × screen radius, largest first.
        out.sort(Comparator.comparingDouble(p -> -Math.abs(p[3]) * p[2]));
        // Returns a view of the first SLOTS entries rather than a copy.
        return out.size() > SLOTS ? out.subList(0, SLOTS) : out;
    }

    @SubscribeEvent
    public static void onGui(final RenderGuiEvent.Pre event) {
        // HUD tint only when the shader isn't already doing it, so iris users still get feedback.
        if (passAvailable() || FxConfig.postStrength() <= 0.0D) return;
        final GuiGraphics graphics = event.getGuiGraphics();
        final int width = graphics.guiWidth(), height = graphics.guiHeight();
        if (frost > 0.02F) {
            // Alpha is frost × 150, so 0.5 gives 75; the bands cover a fifth of the height at the
            // top and bottom, at least 8 pixels each.
            final int cold = Math.round(frost * 150.0F) << 24 | 0xD8F0FF;
            final int clear = 0xD8F0FF;
            graphics.fillGradient(0, 0, width, Math.max(8, height / 5), cold, clear);
            graphics.fillGradient(0, height - Math.max(8, height / 5), width, height, clear, cold);
        }
        if (heat > 0.02F) {
            // Heat tints the bottom third, from clear up to an alpha of at most 70 at the bottom
            // edge.
            final int mirage = Math.round(heat * 70.0F) << 24 | 0xFF8A30;
            graphics.fillGradient(0, height * 2 / 3, width, height, 0x00 << 24 | 0xFF8A30, mirage);
        }
    }

    /**
     * Only static members are used; no instances are made.
     */
    private ScreenFx() {
    }
}
