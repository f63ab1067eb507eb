/*
 * Runs a client particle system whose per-particle fields sit in parallel arrays. spawn fills a
 * slot, tick ages and moves every live particle and removes expired ones, and render draws them as
 * camera-facing quads. All three share static state: the arrays, the live count, a ring cursor and
 * a double-precision origin. ensure sizes the arrays from the config slider. Spawn sites call
 * count(base) to scale their requests by density and by an FPS-driven multiplier that tick
 * updates.
 */
package net.selnelix.tbatec.client.fx.world;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.concurrent.ThreadLocalRandom;

import net.selnelix.tbatec.client.fx.FxContext;
import net.selnelix.tbatec.client.fx.FxDraw;
import net.selnelix.tbatec.client.fx.FxMath;
import net.selnelix.tbatec.fx.FxConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Struct-of-arrays particle system: up to 20k particles as parallel primitive arrays,
 * swap-removal, zero allocation in steady state. Positions are stored relative to an origin
 * taken from the first particle spawned into an empty system, to keep float precision.
 * Buckets render per texture in at most two batches each (additive / alpha), with
 * camera-facing quads and a slow roll spin over the particle's life.
 * <p>
 * Density multiplies the requested counts, the hard cap and the {@link FxConfig#maxParticles()}
 * slider set the capacity, and an FPS monitor scales the budget down automatically when FPS sags.
 */
public final class FxParticles {

    private static final int HARD_CAP = 20000;
    /**
     * Equals the array length after ensure runs. A value of 0 means the slider disabled particles,
     * and spawn does nothing.
     */
    private static int capacity;

    private static float[] x, y, z, vx, vy, vz, size0, size1, gravity, drag, roll;
    private static int[] age, life, color;
    /** texture ordinal per particle */
    private static byte[] tex;
    private static boolean[] additive;
    /**
     * Live particles always occupy indices [0, count). next is used only when the arrays are full
     * and picks which slot to overwrite, cycling 0..capacity-1.
     */
    private static int count, next;
    /**
     * Stored positions are float offsets from this point. render translates by origin minus camera
     * in doubles, so large world coordinates never pass through float.
     */
    private static double ox, oy, oz;

    /**
     * The ordinal is stored as a byte, and render walks values() in declaration order. Reordering
     * the constants therefore changes bucket draw order.
     */
    public enum Tex {
        GLOW("glow"), SPARK("spark"), SMOKE("smoke"), MOTE("mote"),
        EMBER("ember"), SHARD("shard");

        final ResourceLocation location;

        Tex(String name) {
            this.location = ResourceLocation.fromNamespaceAndPath("tbatec", "textures/fx/" + name + ".png");
        }
    }

    /** adaptive multiplier: eases toward 1 at 40+ FPS, down to 0.3 as FPS drops */
    private static float adaptive = 1F;

    private FxParticles() {
    }

    /**
     * Reallocating discards every live particle, because count and next are reset. ensure runs
     * only from spawn, so a changed slider takes effect on the next spawn.
     */
    private static void ensure() {
        int want = Mth.clamp(FxConfig.maxParticles(), 0, HARD_CAP);
        if (want == capacity && x != null) {
            return;
        }
        capacity = want;
        x = new float[want];
        y = new float[want];
        z = new float[want];
        vx = new float[want];
        vy = new float[want];
        vz = new float[want];
        size0 = new float[want];
        size1 = new float[want];
        gravity = new float[want];
        drag = new float[want];
        roll = new float[want];
        age = new int[want];
        life = new int[want];
        color = new int[want];
        tex = new byte[want];
        additive = new boolean[want];
        count = 0;
        next = 0;
    }

    /** density * adaptive factor: the multiplier spawn sites apply to base counts */
    public static float budget() {
        return (float) FxConfig.density() * adaptive;
    }

    /** scales a base particle count by the budget (fractional counts are random-rounded) */
    public static int count(int base) {
        float budget = budget();
        if (base <= 0 || budget <= 0F) {
            return 0;
        }
        float scaled = base * budget;
        int n = (int) scaled;
        if (ThreadLocalRandom.current().nextFloat() < scaled - n) {
            n++;
        }
        return Math.max(1, n);
    }

    public static int active() {
        return count;
    }

    /**
     * lifeTicks below 1 is raised to 1, and each particle starts at a random roll angle in [0,
     * 2π).
     */
    public static void spawn(Tex texture, boolean additiveSpace, Vec3 pos, Vec3 velocity, float size0, float size1, int lifeTicks, int color, float gravity, float drag) {
        ensure();
        if (capacity == 0) {
            return;
        }
        // The origin is re-taken only when the system is empty, so it stays fixed for as long as
        // any particle lives.
        if (count == 0) {
            ox = pos.x;
            oy = pos.y;
            oz = pos.z;
        }
        int i;
        if (count < capacity) {
            i = count++;
        } else {
            i = next;
            next = (next + 1) % capacity;
        }
        FxParticles.x[i] = (float) (pos.x - ox);
        FxParticles.y[i] = (float) (pos.y - oy);
        FxParticles.z[i] = (float) (pos.z - oz);
        vx[i] = (float) velocity.x;
        vy[i] = (float) velocity.y;
        vz[i] = (float) velocity.z;
        FxParticles.size0[i] = size0;
        FxParticles.size1[i] = size1;
        FxParticles.gravity[i] = gravity;
        FxParticles.drag[i] = drag;
        FxParticles.roll[i] = ThreadLocalRandom.current().nextFloat() * Mth.TWO_PI;
        FxParticles.age[i] = 0;
        FxParticles.life[i] = Math.max(1, lifeTicks);
        FxParticles.color[i] = color;
        FxParticles.tex[i] = (byte) texture.ordinal();
        FxParticles.additive[i] = additiveSpace;
    }

    public static void tick() {
        int fps = Minecraft.getInstance().getFps();
        // At 40 FPS or more, or with adaptive scaling off, the target is 1. Below that it is (fps
        // - 15) / 25 clamped to [0.3, 1]; for example, 27 FPS gives 0.48, and 15 FPS or less gives
        // 0.3.
        float target = FxConfig.adaptive() && fps < 40 ? Mth.clamp((fps - 15) / 25F, 0.3F, 1F) : 1F;
        // Moves 10% of the gap per tick, so going from 1 toward 0.48 gives 0.948 after one tick.
        // This runs even before the arrays exist.
        adaptive += (target - adaptive) * 0.1F;
        if (x == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            age[i]++;
            if (age[i] >= life[i]) {
                // remove moves the last particle into i, so i is stepped back to process that
                // particle in this same pass.
                remove(i);
                i--;
                continue;
            }
            // Gravity is subtracted from vy before drag is applied, and drag is a per-tick
            // velocity multiplier where 1 means none. Velocity is in blocks per tick.
            vy[i] -= gravity[i];
            vx[i] *= drag[i];
            vy[i] *= drag[i];
            vz[i] *= drag[i];
            x[i] += vx[i];
            y[i] += vy[i];
            z[i] += vz[i];
        }
    }

    /**
     * Constant-time removal that does not preserve order: the last particle is copied over slot i.
     */
    private static void remove(int i) {
        int last = --count;
        if (i != last) {
            x[i] = x[last];
            y[i] = y[last];
            z[i] = z[last];
            vx[i] = vx[last];
            vy[i] = vy[last];
            vz[i] = vz[last];
            size0[i] = size0[last];
            size1[i] = size1[last];
            gravity[i] = gravity[last];
            drag[i] = drag[last];
            roll[i] = roll[last];
            age[i] = age[last];
            life[i] = life[last];
            color[i] = color[last];
            tex[i] = tex[last];
            additive[i] = additive[last];
        }
        // Keeps the ring cursor inside the live range once particles are removed.
        if (next >= count) {
            next = 0;
        }
    }

    /**
     * Keeps the arrays allocated; the next spawn into the emptied system takes a new origin.
     */
    public static void clear() {
        count = 0;
        next = 0;
    }

    public static void render(PoseStack poseStack, MultiBufferSource buffers, Vec3 camera, float partialTick, float gameTime) {
        if (count == 0) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate(ox - camera.x, oy - camera.y, oz - camera.z);
        FxContext ctx = FxContext.world(poseStack, buffers, LightTexture.FULL_BRIGHT, gameTime);
        // Each texture gets two passes, additive through ctx.glow first and alpha through
        // ctx.bright second. Each pass scans every particle, and the buffer is fetched only when a
        // match is found, so empty pairs request nothing.
        for (Tex bucket : Tex.values()) {
            for (int layer = 0; layer < 2; layer++) {
                boolean wantAdditive = layer == 0;
                VertexConsumer buf = null;
                for (int i = 0; i < count; i++) {
                    if (tex[i] != bucket.ordinal() || additive[i] != wantAdditive) {
                        continue;
                    }
                    if (buf == null) {
                        buf = wantAdditive ? ctx.glow(bucket.location) : ctx.bright(bucket.location);
                    }
                    // For example, age 10, partialTick 0.5 and life 20 give progress 0.525, which
                    // also sets the size between size0 and size1.
                    float progress = (age[i] + partialTick) / life[i];
                    float size = size0[i] + (size1[i] - size0[i]) * progress;
                    // Alpha rises linearly over the first 15% of life, so progress 0.075 gives
                    // 0.5. After that it is 1 minus FxMath.smooth(0.55, 1, progress).
                    float alpha = progress < 0.15F ? progress / 0.15F : 1F - FxMath.smooth(0.55F, 1F, progress);
                    int col = FxMath.alpha(color[i], alpha);
                    // The position is extrapolated by velocity × partialTick instead of
                    // interpolating from a stored previous position. The roll advances 0.6 radians
                    // over the whole life, and the UVs cover the full texture.
                    FxDraw.billboard(ctx, buf,
                            x[i] + vx[i] * partialTick,
                            y[i] + vy[i] * partialTick,
                            z[i] + vz[i] * partialTick,
                            size, roll[i] + progress * 0.6F, col, 0F, 0F, 1F, 1F);
                }
            }
        }
        poseStack.popPose();
    }
}
