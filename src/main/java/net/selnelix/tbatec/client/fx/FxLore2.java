/*
 * Draws client-side spell and lore effects. Each public static method takes an FxContext (pose
 * stack, time, vertex consumers, light) and an FxPalette, and emits billboards, rings, tubes,
 * streaks, ribbons, quads and block models through FxDraw and FxArts. The timed effects (shock
 * through waterLash) derive a fade factor from age and total and return early once it is gone. The
 * level-driven effects (scales through cape) scale size and alpha by level instead. FxMath.rand
 * and FxMath.signed are called with the method's seed and fixed index offsets, so each element
 * keeps its layout from frame to frame while ctx.time drives the motion. Every pushPose in this
 * file's own code is matched by a popPose in the same method, so the caller's pose stack comes
 * back as it was.
 */
package net.selnelix.tbatec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * More lore effects: shock, wires, cage, gravity, flare, flood, water lash, scales, bark,
 * titan, clock, phoenix, rebirth, gauntlet, armor, cape.
 */
public final class FxLore2 {
    /**
     * Shared up vector passed to FxArts.ribbon for the flat rifts in gravity. The same instance is
     * handed out on every call, so it must not be modified.
     */
    private static final Vector3f UP = new Vector3f(0, 1, 0);

    /**
     * Only static members; instances are never created.
     */
    private FxLore2() {
    }

    /**
     * Float wrapper around Math.sin, so the effect code can keep its trig in float without casts
     * at every call.
     */
    private static float sin(float a) {
        return (float) Math.sin(a);
    }

    /**
     * Float wrapper around Math.cos, the counterpart of sin above.
     */
    private static float cos(float a) {
        return (float) Math.cos(a);
    }

    /** A surge of energy pushing outward along the facing axis. */
    public static void shock(FxContext ctx, FxPalette pal, float power, float r, float age, float total, long seed) {
        // The raw ratio (total + 4 - age) / 7 reaches 0 at age = total + 4, so the surge lingers
        // four units past total while fading. For example, total 10 and age 11 give 3/7, about
        // 0.43.
        float intro = FxMath.clamp01((total + 4 - age) / 7f);
        // Besides skipping a faded effect, the 0.2 floor on power keeps the later division 3.5f *
        // swell / power well away from zero.
        if (intro <= 0 || power < 0.2f) {
            return;
        }
        float t = ctx.time;
        PoseStack pose = ctx.pose;
        // The 0.35 floor keeps the glow visible for tiny or zero r.
        float size = Math.max(0.35f, r);
        // spread is how far the front has travelled along +Z. It eases from 0 up to power over the
        // first 3.5 age units.
        float spread = power * FxMath.easeOut(FxMath.clamp01(age / 3.5f));

        var gl = ctx.glow(FxTextures.GLOW);
        // The opening flash at the origin shrinks and fades linearly, and is gone by age 5.
        float burst = FxMath.clamp01(1f - age / 5f);
        if (burst > 0) {
            FxDraw.billboard(ctx, gl, 0, 0, 0, size * 2.4f * (0.6f + 0.4f * burst), 0, FxMath.alpha(pal.core(), 0.9f * burst));
        }
        // These two billboards sit at z = spread, so they ride the travelling front rather than
        // the origin.
        FxDraw.billboard(ctx, gl, 0, 0, spread, size * (1.2f + 0.4f * intro), 0, FxMath.alpha(pal.glow(), 0.55f * intro));
        FxDraw.billboard(ctx, gl, 0, 0, spread, size * 0.6f, 0, FxMath.alpha(pal.core(), 0.8f * intro));

        pose.pushPose();
        // A +90 degree turn about X maps local +Y onto +Z. After it, the heights handed to tube
        // and ring (from, spread, swell) line up with the billboards placed at z = spread.
        pose.mulPose(Axis.XP.rotationDegrees(90));
        // The tubes cover a segment trailing the front by 0.85 * power, clamped at the origin, so
        // a short shaft of wind follows the surge.
        float from = Math.max(0, spread - power * 0.85f);
        FxDraw.tube(ctx.bright(FxTextures.WIND), ctx.last(), size * 0.35f, size * 1.15f, from, spread, 20,
                FxMath.alpha(pal.core(), 0), FxMath.alpha(pal.core(), 0.45f * intro), 2f, 0.35f, t * 0.05f, -t * 0.2f,
                LightTexture.FULL_BRIGHT);
        FxDraw.tube(ctx.glow(FxTextures.GLOW), ctx.last(), size * 0.3f, size * 1.05f, from, spread, 20,
                FxMath.alpha(pal.glow(), 0), FxMath.alpha(pal.glow(), 0.55f * intro), 1f, 1.0f, 0f, 0f, LightTexture.FULL_BRIGHT);
        FxDraw.tube(ctx.glow(FxTextures.GLOW), ctx.last(), size * 0.1f, size * 0.4f, from, spread, 12,
                FxMath.alpha(pal.core(), 0), FxMath.alpha(pal.core(), 0.8f * intro), 1f, 1.0f, 0f, 0f, LightTexture.FULL_BRIGHT);

        VertexConsumer shock = ctx.glow(FxTextures.SHOCK);
        int rings = 4;
        for (int i = 0; i < rings; i++) {
            // Ring i sits at 0.18, 0.42, 0.66 or 0.90 times power along the axis.
            float swell = power * (0.18f + 0.24f * i);
            // ringAge counts from 3.5 * swell / power, the age at which a linear front would reach
            // the ring. For ring 1 that is 3.5 * 0.42 = 1.47. Because spread eases out, the front
            // actually arrives a little earlier.
            float ringAge = age - 3.5f * swell / power;
            // Rings the front has not reached yet are skipped. The 0.01 slack allows for float
            // rounding when swell equals spread.
            if (ringAge < 0 || swell > spread + 0.01f) {
                continue;
            }
            float g = FxMath.easeOut(FxMath.clamp01(ringAge / 6f));
            float fade = 1f - FxMath.clamp01(ringAge / 9f);
            // Rings further out are bigger (i / 3 runs from 0 to 1 over the four rings), and each
            // one widens from 0.7 to 1.8 times as g eases in over 6 units.
            float ringSize = size * (0.5f + 0.4f * i / 3f) * (0.7f + 1.1f * g);
            FxDraw.ring(shock, ctx.last(), swell, ringSize * 0.72f, ringSize, 28, FxMath.alpha(pal.core(), 0),
                    FxMath.alpha(pal.core(), 0.85f * fade * intro), 3f, i * 0.3f, LightTexture.FULL_BRIGHT);
        }
        pose.popPose();

        VertexConsumer wind = ctx.glow(FxTextures.WIND);
        int streaks = 12;
        for (int i = 0; i < streaks; i++) {
            // Each streak property reads its own rand offset (i, i + 20, i + 40, i + 60). The gaps
            // of 20 exceed the 12 streaks, so no two properties share an index.
            float ang = FxMath.rand(seed, i) * FxMath.TAU;
            float rad = size * (0.3f + 0.75f * FxMath.rand(seed, i + 20));
            float end = spread * (0.75f + 0.25f * FxMath.rand(seed, i + 40));
            // The streak is up to 0.3 to 0.6 times power long, ending near the front and clamped
            // so it never starts behind the origin.
            float start = Math.max(0, end - power * (0.3f + 0.3f * FxMath.rand(seed, i + 60)));
            pose.pushPose();
            // This runs after the rotated block is popped, so the offset is applied in the
            // caller's unrotated frame.
            pose.translate(cos(ang) * rad, sin(ang) * rad, 0);
            FxDraw.streak(wind, ctx.last(), start, end, 0.035f, FxMath.alpha(pal.core(), 0.8f * intro), 0, 1, LightTexture.FULL_BRIGHT);
            pose.popPose();
        }
    }

    /** Crackling wires hugging the body. */
    public static void wires(FxContext ctx, FxPalette pal, float r, float h, float age, float total, long seed) {
        // keep is the single fade factor for every element below. Values under 0.01 are treated as
        // invisible and skip all drawing.
        float keep = FxMath.envelope(age, total, 3f, 6f);
        if (keep <= 0.01f) {
            return;
        }
        float t = ctx.time;
        PoseStack pose = ctx.pose;
        float open = FxMath.easeOut(FxMath.clamp01(age / 6f));
        // The coil starts at 2.2 times the base radius and tightens to 1.0 times as open goes to
        // 1. For example, r = 1 gives a base of 0.62, shrinking from 1.364 to 0.62. The 0.32 floor
        // covers small bodies.
        float radius = Math.max(0.32f, r * 0.62f) * (2.2f - 1.2f * open);
        // The core colour mixed with white at weight 0.3. It tints the top-pass wires and the
        // strands.
        int metalColor = FxMath.mix(pal.core(), 0xFFFFFFFF, 0.3f);

        // Two passes with the same seeds draw each helix twice on the same path. Pass 0 uses the
        // bright consumer, a 0.06 width and dimmed main colours; pass 1 uses the glow consumer, a
        // 0.035 width and the lighter metal colour on top.
        for (int pass = 0; pass < 2; pass++) {
            VertexConsumer tex = (pass == 0) ? ctx.bright(FxTextures.GLOW) : ctx.glow(FxTextures.GLOW);
            int copies = 5;
            for (int i = 0; i < copies; i++) {
                pose.pushPose();
                // Each copy tilts about X and Z by signed values scaled to 16 degrees. The offsets
                // i and i + 5 give independent tilts for the five copies.
                pose.mulPose(Axis.XP.rotationDegrees(FxMath.signed(seed, i) * 16f));
                pose.mulPose(Axis.ZP.rotationDegrees(FxMath.signed(seed, i + 5) * 16f));
                float y0 = h * (0.05f + 0.15f * FxMath.rand(seed, i + 10));
                float y1 = h * (0.75f + 0.2f * FxMath.rand(seed, i + 15));
                // The (1 - open) * 3 term twists the phase while the coil tightens. It settles
                // once open reaches 1.
                float phase = FxMath.rand(seed, i + 20) * FxMath.TAU + (1f - open) * 3f;
                FxDraw.helix(tex, ctx.last(), radius * (1f + 0.08f * i), radius * (0.9f + 0.06f * i), y0, y1,
                        1.6f + 0.3f * i, (pass == 0) ? 0.06f : 0.035f, phase, 40,
                        (pass == 0) ? FxMath.alpha(FxMath.scale(pal.main(), 0.6f), keep * 0.9f)
                                : FxMath.alpha(metalColor, keep * 0.95f),
                        (pass == 0) ? FxMath.alpha(FxMath.scale(pal.main(), 0.5f), keep * 0.8f)
                                : FxMath.alpha(pal.main(), keep * 0.75f),
                        1.0f, 0f, LightTexture.FULL_BRIGHT);
                pose.popPose();
            }
        }

        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        int sparks = 8;
        for (int i = 0; i < sparks; i++) {
            // k repeats from 0 to 1. Over one cycle a spark climbs from 0.1h to 0.9h while
            // circling twice. Its alpha sin(PI * k) is zero at both ends, so the wrap back to the
            // bottom is not seen.
            float k = (t * 0.05f + FxMath.rand(seed, i + 30)) % 1f;
            float ang = FxMath.rand(seed, i + 40) * FxMath.TAU + k * 2f * FxMath.TAU;
            FxDraw.billboard(ctx, spark, cos(ang) * radius, h * (0.1f + 0.8f * k), sin(ang) * radius, 0.1f, 0,
                    FxMath.alpha(0xFFFFFFFF, keep * 0.9f * sin(Mth.PI * k)));
        }

        // arc runs from 0 to 4 over each 20-unit window of age. Bolts show only in the first 5
        // units (arc < 1) and only after age 6. At age 21, for example, arc is 0.2.
        float arc = (age % 20f) / 5f;
        if (arc < 1f && age > 6f) {
            int bolts = 6;
            for (int i = 0; i < bolts; i++) {
                // Adding the window index (long) (age / 20f) to the seed gives each burst a new
                // set of bolt positions.
                float ang = FxMath.rand(seed + (long) (age / 20f), i) * FxMath.TAU;
                float y = h * (0.2f + 0.6f * FxMath.rand(seed + (long) (age / 20f), i + 10));
                float reach = radius * (1f + arc * 0.8f);
                FxDraw.billboard(ctx, spark, cos(ang) * reach, y, sin(ang) * reach, 0.14f * (1f - arc), 0,
                        FxMath.alpha(pal.core(), 1f - arc));
            }
        }

        // The direction from ctx.localToward is passed to every ribbon as its facing reference.
        Vector3f toward = ctx.localToward();
        VertexConsumer strandTex = ctx.glow(FxTextures.GLOW);
        int strands = 4;
        // The tips are stored so the second loop can set an iron block on the end of each strand.
        Vector3f[] tips = new Vector3f[strands];
        for (int i = 0; i < strands; i++) {
            // The four strands start a quarter turn apart, and each is jittered by up to 0.8
            // radians.
            float ang = (FxMath.TAU * i / strands) + FxMath.rand(seed, i + 50) * 0.8f;
            // Length grows with open, so strands shoot out from the body. The max(1, 1.6r) factor
            // keeps small bodies at the base length of 1.4 to 2.0.
            float length = (1.4f + 0.6f * FxMath.rand(seed, i + 60)) * Math.max(1f, r * 1.6f) * open;
            tips[i] = new Vector3f(cos(ang) * length, 0.05f, sin(ang) * length);
            Vector3f root = new Vector3f(cos(ang) * radius * 0.9f, h * (0.45f + 0.25f * FxMath.rand(seed, i + 70)),
                    sin(ang) * radius * 0.9f);
            FxArts.ribbon(strandTex, ctx.last(), root, tips[i], 0.022f, FxMath.alpha(metalColor, 0.9f * keep),
                    FxMath.alpha(pal.main(), 0.6f * keep), toward);
        }
        for (Vector3f tip : tips) {
            pose.pushPose();
            // The block rises by 0.1 * keep and its height scales with keep, so the weights sink
            // and shrink as the effect fades.
            pose.translate(tip.x, tip.y + 0.1f * keep, tip.z);
            pose.mulPose(Axis.YP.rotationDegrees(45));
            FxDraw.block(ctx, Blocks.IRON_BLOCK.defaultBlockState(), 0.09f, 0.32f * keep, 0.09f, ctx.light);
            pose.popPose();
        }
    }

    /** Open lattice-cage around the body. */
    public static void cage(FxContext ctx, FxPalette pal, float r, float h, float age, float total, long seed) {
        // As in wires, keep fades everything and skips drawing below 0.01.
        float keep = FxMath.envelope(age, total, 3f, 6f);
        if (keep <= 0.01f) {
            return;
        }
        float t = ctx.time;
        PoseStack pose = ctx.pose;
        // The bar radius has a 0.55 floor and otherwise stays 0.15 outside 0.95r.
        float size = Math.max(0.55f, r * 0.95f + 0.15f);
        float grow = FxMath.easeOut(FxMath.clamp01(age / 4f));
        // The roof rises from the ground to h + 0.35 as grow eases in over 4 age units.
        float roof = (h + 0.35f) * grow;
        // (long) (t / 2f) steps every 2 time units, so realSeed and every arc seeded from it
        // re-randomize at that rate, making the bars flicker. The 131 multiplier spaces
        // consecutive steps apart.
        long realSeed = seed + (long) (t / 2f) * 131;

        VertexConsumer ring = ctx.glow(FxTextures.SHOCK);
        // The ground ring and the roof ring scroll their textures in opposite directions (+t and
        // -t).
        FxDraw.ring(ring, ctx.last(), 0.05f, size * 0.85f, size * 1.12f, 32, FxMath.alpha(pal.core(), 0),
                FxMath.alpha(pal.core(), 0.85f * keep), 6f, t * 0.05f, LightTexture.FULL_BRIGHT);
        FxDraw.ring(ring, ctx.last(), roof, size * 0.88f, size * 1.08f, 32, FxMath.alpha(pal.core(), 0),
                FxMath.alpha(pal.core(), 0.75f * keep), 6f, -t * 0.05f, LightTexture.FULL_BRIGHT);
        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0, h * 0.5f, 0, h * 0.9f, 0, FxMath.alpha(pal.glow(), 0.18f * keep));

        // Eight vertical bars stand at equal eighths of a circle. Each arc runs from the
        // translated foot at height 0.05 to a point roof - 0.05 above it, which ends it at the
        // roof.
        int booms = 8;
        for (int i = 0; i < booms; i++) {
            float ang = i * FxMath.TAU / booms;
            pose.pushPose();
            pose.translate(cos(ang) * size, 0.05f, sin(ang) * size);
            FxArts.arc(ctx, pal, new Vector3f(0, roof - 0.05f, 0), 1f, 8f, realSeed + i, 0.75f * keep, 0.35f);
            pose.popPose();
        }

        int crossbars = 2;
        for (int i = 0; i < crossbars; i++) {
            // The slot picks a bar, and the crossbar joins it to the next bar. For slot 7, slot +
            // 1 gives an angle of TAU, the same position as bar 0, so the wrap needs no modulo.
            int slot = (int) (FxMath.rand(realSeed, i) * booms);
            float ang0 = slot * FxMath.TAU / booms;
            float ang1 = (slot + 1) * FxMath.TAU / booms;
            float y = roof * (0.2f + 0.6f * FxMath.rand(realSeed, i + 10));
            pose.pushPose();
            pose.translate(cos(ang0) * size, y, sin(ang0) * size);
            // Because the pose is already at the first bar, the arc target is the difference
            // between the two bar positions.
            FxArts.arc(ctx, pal, new Vector3f(cos(ang1) * size - cos(ang0) * size, 0, sin(ang1) * size - sin(ang0) * size), 1f, 6f,
                    realSeed + 40 + i, 0.5f * keep, 1f);
            pose.popPose();
        }

        // bolt runs from 0 to 1 during the first 4 units of each 20-unit window. It is active only
        // after age 4.
        float bolt = (age % 20f) / 4f;
        if (bolt < 1f && age > 4f) {
            int flashes = 4;
            for (int i = 0; i < flashes; i++) {
                // (i * 2 + 1) picks the odd bar angles 1, 3, 5 and 7 of 8, so flashes come from
                // between the crossbar-free gaps around the cage.
                float ang = (FxMath.TAU * (i * 2 + 1)) / booms;
                float y = roof * (0.35f + 0.4f * FxMath.rand(realSeed, i + 20));
                pose.pushPose();
                pose.translate(cos(ang) * size, y, sin(ang) * size);
                // Each target points 85 percent of the way back toward the axis and vertically to
                // 0.55h. The bolts converge near the body's middle.
                FxArts.arc(ctx, pal, new Vector3f(-cos(ang) * size * 0.85f, h * 0.55f - y, -sin(ang) * size * 0.85f), bolt * 4f, 4f,
                        realSeed + 80 + i, 0.9f, 1f);
                pose.popPose();
            }
            // A central flash shrinks and fades with the same bolt clock.
            FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0, h * 0.55f, 0, h * 0.6f * (1f - bolt), 0,
                    FxMath.alpha(pal.core(), 0.6f * (1f - bolt)));
        }
    }

    /** Gravity field: rising or crushing rings, drifting flecks and rocks. */
    public static void gravity(FxContext ctx, FxPalette pal, float r, boolean barrier, float age, float total, long seed) {
        // keep fades the field. Below 0.01 nothing is drawn.
        float keep = FxMath.envelope(age, total, 10f, 12f);
        if (keep <= 0.01f) {
            return;
        }
        float t = ctx.time;
        PoseStack pose = ctx.pose;
        // The field radius eases out to r over the first 10 age units.
        float radius = r * FxMath.easeOut(FxMath.clamp01(age / 10f));

        VertexConsumer shock = ctx.glow(FxTextures.SHOCK);
        // The barrier flag flips the scroll direction of the edge ring.
        FxDraw.ring(shock, ctx.last(), 0.05f, radius * 0.9f, radius * 1.02f, 48, FxMath.alpha(pal.core(), 0),
                FxMath.alpha(pal.main(), 0.75f * keep), 8f, t * (barrier ? -0.006f : 0.006f), LightTexture.FULL_BRIGHT);
        FxDraw.ring(ctx.glow(FxTextures.GLOW), ctx.last(), 0.04f, 0, radius, 40, FxMath.alpha(pal.glow(), 0.22f * keep),
                FxMath.alpha(pal.glow(), 0.05f * keep), 1f, 0f, LightTexture.FULL_BRIGHT);

        VertexConsumer ring = ctx.glow(FxTextures.RING);
        int orbiters = 6;
        for (int i = 0; i < orbiters; i++) {
            // The six orbiters are evenly phased, (float) i / orbiters apart, along a slow cycle.
            float k = (t * 0.008f + (float) i / orbiters) % 1f;
            // With barrier set, the cycle runs backwards, so rings travel the same path in
            // reverse.
            float ang = barrier ? (1f - k) : k;
            float lift = ang * Mth.PI * 0.5f;
            // radius2 is passed as the ring's height and y as its outer radius. At k = 0 the ring
            // lies on the ground at full radius. At k = 1 it reaches 0.65 * radius up with zero
            // size, because cos(PI / 2) is 0. Rings therefore rise and shrink over a dome, or sink
            // and widen when barrier reverses k.
            float radius2 = radius * sin(lift) * 0.65f;
            float y = radius * cos(lift);
            // The sin(PI * k) fade hides the moment each ring wraps from one end of its path to
            // the other.
            float fade = sin(Mth.PI * k) * keep;
            FxDraw.ring(ring, ctx.last(), radius2, y * 0.96f, y, 40, FxMath.alpha(pal.main(), 0),
                    FxMath.alpha(pal.core(), 0.55f * fade), 6f, t * 0.01f + i, LightTexture.FULL_BRIGHT);
        }

        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        int flecks = 18;
        for (int i = 0; i < flecks; i++) {
            // Barrier flecks cycle four times faster. Each fleck's rate also varies from 0.7 to
            // 1.3 times, and its rand(seed, i) phase staggers the flecks.
            float k = (t * (barrier ? 0.04f : 0.01f) * (0.7f + 0.6f * FxMath.rand(seed, i + 300)) + FxMath.rand(seed, i)) % 1f;
            float ang = FxMath.rand(seed, i + 10) * FxMath.TAU;
            // Taking the square root of a uniform rand places flecks evenly by area over the disk,
            // instead of bunching them at the centre.
            float spread = radius * (float) Math.sqrt(FxMath.rand(seed, i + 20));
            // Barrier flecks fall from height 3 to 0. The others rise from 0.2 to 2.8.
            float y = barrier ? (3f * (1f - k)) : (0.2f + 2.6f * k);
            FxDraw.billboard(ctx, spark, cos(ang) * spread, y, sin(ang) * spread, barrier ? 0.05f : 0.07f, 0,
                    FxMath.alpha(pal.core(), keep * sin(Mth.PI * k)));
        }

        if (barrier) {
            // A disc of the fixed rift colour on the ground, fading from full at the centre to
            // clear at the rim.
            FxDraw.ring(ctx.bright(FxTextures.GLOW), ctx.last(), 0.03f, 0, radius * 0.95f, 40,
                    FxMath.alpha(0xFF0C0612, 0.55f * keep), FxMath.alpha(0xFF0C0612, 0), 1f, 0f, LightTexture.FULL_BRIGHT);
            // Two passes over the same seeded rifts: a wide base in the fixed colour on the bright
            // consumer, then a thin glowing core-colour line on the glow consumer over it.
            int craters = 2;
            for (int i = 0; i < craters; i++) {
                VertexConsumer rifts = (i == 0) ? ctx.bright(FxTextures.GLOW) : ctx.glow(FxTextures.GLOW);
                int riftColor = (i == 0) ? 0xFF0C0612 : pal.core();
                float riftWidth = (i == 0) ? 0.14f : 0.05f;
                int lines = 9;
                for (int l = 0; l < lines; l++) {
                    float ang = FxMath.TAU * l / lines + FxMath.rand(seed, l + 40) * 0.5f;
                    float reach = radius * (0.6f + 0.35f * FxMath.rand(seed, l + 60));
                    // Each rift bends at a waist halfway out. The waist angle is nudged by up to
                    // 0.12 radians via signed(seed, l + 70), which is computed the same for both
                    // coordinates so the point stays on one ray.
                    Vector3f waist = new Vector3f(cos(ang + (0.12f * FxMath.signed(seed, l + 70))) * reach * 0.5f, 0.05f,
                            sin(ang + (0.12f * FxMath.signed(seed, l + 70))) * reach * 0.5f);
                    Vector3f tip = new Vector3f(cos(ang) * reach, 0.05f, sin(ang) * reach);
                    FxArts.ribbon(rifts, ctx.last(), new Vector3f(0, 0.05f, 0), waist, riftWidth, FxMath.alpha(riftColor, 0.9f * keep),
                            FxMath.alpha(riftColor, 0.7f * keep), UP);
                    // The outer half is 0.7 times narrower and fades to zero alpha at the tip.
                    FxArts.ribbon(rifts, ctx.last(), waist, tip, riftWidth * 0.7f, FxMath.alpha(riftColor, 0.7f * keep),
                            FxMath.alpha(riftColor, 0), UP);
                }
            }

            VertexConsumer wind = ctx.glow(FxTextures.WIND);
            int gusts = 12;
            for (int i = 0; i < gusts; i++) {
                float k = (t * 0.06f + FxMath.rand(seed, i + 150)) % 1f;
                float ang = FxMath.rand(seed, i + 160) * FxMath.TAU;
                float spread = radius * (float) Math.sqrt(FxMath.rand(seed, i + 170));
                pose.pushPose();
                // Gusts drop from height 3.2 to the ground as k cycles, with alpha sin(PI * k)
                // hiding the restart.
                pose.translate(cos(ang) * spread, 3.2f * (1f - k), sin(ang) * spread);
                pose.mulPose(Axis.XP.rotationDegrees(90));
                FxDraw.streak(wind, ctx.last(), -0.6f, 0, 0.03f, FxMath.alpha(pal.core(), 0.7f * keep * sin(Mth.PI * k)), 0, 1,
                        LightTexture.FULL_BRIGHT);
                pose.popPose();
            }

            int pebbles = 12;
            for (int i = 0; i < pebbles; i++) {
                float ang = FxMath.rand(seed, i + 80) * FxMath.TAU;
                float spread = radius * (0.25f + 0.7f * FxMath.rand(seed, i + 90));
                // The bob shifts only x, by 0.02, using each pebble's own phase.
                float bob = 0.02f * sin(t * 2.3f + i);
                pose.pushPose();
                pose.translate(cos(ang) * spread + bob, 0.03f, sin(ang) * spread);
                pose.mulPose(Axis.YP.rotation(FxMath.rand(seed, i + 100) * FxMath.TAU));
                float s = (0.25f + 0.25f * FxMath.rand(seed, i + 110)) * keep;
                // The pebbles are flat slabs, their height 0.22 of their width.
                FxDraw.block(ctx, FxEarth.rock(seed, i), s, s * 0.22f, s * 0.8f, ctx.light);
                pose.popPose();
            }
        } else {
            int falling = 12;
            for (int i = 0; i < falling; i++) {
                float ang = FxMath.rand(seed, i + 80) * FxMath.TAU + t * 0.002f;
                float spread = radius * (0.2f + 0.75f * FxMath.rand(seed, i + 90));
                // Each rock waits a seeded delay of up to 8 age units, then eases up over 14. With
                // rand 0.5, for example, it starts at age 4 and reaches its peak at age 18.
                float k = FxMath.easeOut(FxMath.clamp01((age - FxMath.rand(seed, i + 120) * 8f) / 14f));
                // The peak height is 0.7 to 2.7, plus a 0.12 hover sway.
                float y = 0.1f + k * (0.6f + 2.0f * FxMath.rand(seed, i + 130)) + 0.12f * sin(t * 0.06f + i * 1.7f);
                pose.pushPose();
                pose.translate(cos(ang) * spread, y, sin(ang) * spread);
                FxEarth.tumble(pose, seed, i, t * (0.6f + FxMath.rand(seed, i + 140)));
                float s = (0.14f + 0.22f * FxMath.rand(seed, i + 110)) * keep;
                FxDraw.block(ctx, FxEarth.rock(seed, i), s, ctx.light);
                pose.popPose();
            }
        }
    }

    /** Solar / heat flare. */
    public static void flare(FxContext ctx, FxPalette pal, float r, float age, float total, long seed) {
        // k is progress over max(4, total). The flare ends once age reaches that span, so it runs
        // at least 4 units even when total is shorter.
        float k = FxMath.clamp01(age / Math.max(4f, total));
        // open ramps up over 2 units, then fades from age 3 until age 15. At age 9, for example,
        // it is 1 * (1 - 0.5) = 0.5.
        float open = FxMath.clamp01(age / 2f) * (1f - FxMath.clamp01((age - 3f) / 12f));
        if (k >= 1) {
            return;
        }
        PoseStack pose = ctx.pose;
        float t = ctx.time;
        // The core colour mixed with white at weight 0.5, shared by the sun, the rays and the
        // shock ring.
        int hot = FxMath.mix(pal.core(), 0xFFFFFFFF, 0.5f);

        if (open > 0) {
            VertexConsumer glow = ctx.glow(FxTextures.GLOW);
            FxDraw.billboard(ctx, glow, 0, 1.1f, 0, 1.2f + r * 0.6f * open, 0, FxMath.alpha(pal.glow(), 0.6f * open));
            FxDraw.billboard(ctx, glow, 0, 1.1f, 0, 0.6f + r * 0.25f * open, 0, FxMath.alpha(hot, 0.95f * open));

            // The rays radiate from height 1.1. Each has a seeded yaw and a tilt of up to plus or
            // minus 50 degrees, and its length eases in over 3 units.
            VertexConsumer rays = ctx.glow(FxTextures.GLOW);
            int beams = 14;
            for (int i = 0; i < beams; i++) {
                float yaw = FxMath.rand(seed, i) * 360f;
                float tilt = FxMath.signed(seed, i + 20) * 50f;
                float beam = (1.5f + r * (0.6f + 0.6f * FxMath.rand(seed, i + 40))) * FxMath.easeOut(FxMath.clamp01(age / 3f));
                pose.pushPose();
                pose.translate(0, 1.1f, 0);
                pose.mulPose(Axis.YP.rotationDegrees(yaw));
                pose.mulPose(Axis.XP.rotationDegrees(tilt));
                FxDraw.streak(rays, ctx.last(), 0.2f, beam, 0.06f + 0.04f * FxMath.rand(seed, i + 60), FxMath.alpha(hot, 0.75f * open),
                        0, 1, LightTexture.FULL_BRIGHT);
                pose.popPose();
            }
        }

        // The ring of fire spreads out to r over 9 age units.
        float swell = r * FxMath.easeOut(FxMath.clamp01(age / 9f));
        // The fire fades from age 6 over max(4, total - 6). With total 20, for example, it reaches
        // zero at age 20.
        float fade = 1f - FxMath.clamp01((age - 6f) / Math.max(4f, total - 6f));
        int fires = 18;
        for (int i = 0; i < fires; i++) {
            float ang = i * FxMath.TAU / fires + FxMath.rand(seed, i + 80) * 0.2f;
            float out = swell;
            // Flames start wide and thin out as the ring spreads: out / r runs from 0 to 1, taking
            // the width factor from 1.2 to 0.5. The max(0.1, r) guards against dividing by zero
            // when r is 0.
            float width = (0.5f + 0.7f * (1f - out / Math.max(0.1f, r))) * fade;
            FxDraw.flame(ctx, pal, cos(ang) * out, 0, sin(ang) * out, width * 0.7f, width * 1.3f, t * 0.7f + i * 1.3f, 0.85f * fade);
        }

        VertexConsumer shock = ctx.glow(FxTextures.SHOCK);
        // A shock ring marks the leading edge of the fire ring.
        FxDraw.ring(shock, ctx.last(), 0.05f, swell * 0.85f, swell * 1.05f, 40, FxMath.alpha(hot, 0), FxMath.alpha(hot, 0.8f * fade),
                6f, 0f, LightTexture.FULL_BRIGHT);
    }

    /** Expanding wall of water. */
    public static void flood(FxContext ctx, FxPalette pal, float r, float age, float total, long seed) {
        // keep fades the whole flood. Below 0.01 nothing is drawn.
        float keep = FxMath.envelope(age, total, 10f, 14f);
        if (keep <= 0.01f) {
            return;
        }
        float t = ctx.time;
        // The wall reaches full radius once keep passes about 0.77, since 0.77 * 1.3 is about 1.
        // It shrinks again as keep drops during the fade.
        float radius = r * FxMath.easeOut(Math.min(1f, keep * 1.3f));
        // hole is used as the water surface height, from 0.08 up to 0.40 as keep rises. The rings
        // sit at it and the tube's top reaches it.
        float hole = 0.08f + 0.32f * keep;

        FxDraw.ring(ctx.bright(pal.water()), ctx.last(), hole, 0, radius, 48, FxMath.alpha(pal.texColor(), 0.72f * keep),
                FxMath.alpha(pal.texColor(), 0.6f * keep), 4f, t * 0.002f, LightTexture.FULL_BRIGHT);
        FxDraw.ring(ctx.glow(pal.water()), ctx.last(), hole + 0.01f, 0, radius * 0.97f, 48, FxMath.alpha(pal.glow(), 0.25f * keep),
                FxMath.alpha(pal.glow(), 0.1f * keep), 3f, -t * 0.003f, LightTexture.FULL_BRIGHT);
        // A thin tube from the ground up to the surface height forms the outer face of the wall.
        FxDraw.tube(ctx.bright(pal.water()), ctx.last(), radius, radius * 1.02f, 0, hole, 48, FxMath.alpha(pal.texColor(), 0.55f * keep),
                FxMath.alpha(pal.texColor(), 0.75f * keep), 8f, 0.3f, t * 0.004f, t * 0.02f, LightTexture.FULL_BRIGHT);

        // The foam band sits 0.02 above the surface, covering the rim from 0.88 to 1.04 times the
        // radius.
        FxDraw.ring(ctx.bright(FxTextures.FOAM), ctx.last(), hole + 0.02f, radius * 0.88f, radius * 1.04f, 48,
                FxMath.alpha(pal.core(), 0), FxMath.alpha(pal.core(), 0.85f * keep), 10f, t * 0.01f, LightTexture.FULL_BRIGHT);

        VertexConsumer ripple = ctx.glow(FxTextures.RING);
        int drops = 6;
        for (int i = 0; i < drops; i++) {
            // When k wraps, the integer part of t * 0.025 + rand grows by one. That changes the
            // rand offsets on the next two lines, so each ripple reappears at a fresh spot.
            float k = (t * 0.025f + FxMath.rand(seed, i)) % 1f;
            float ang = FxMath.rand(seed, i + 10 + (int) (t * 0.025f + FxMath.rand(seed, i))) * FxMath.TAU;
            float spread = radius * 0.75f * (float) Math.sqrt(FxMath.rand(seed, i + 20 + (int) (t * 0.025f + FxMath.rand(seed, i))));
            ctx.pose.pushPose();
            ctx.pose.translate(cos(ang) * spread, 0, sin(ang) * spread);
            // Ripple size grows from 0.2 to 1.3 while its alpha falls with 1 - k.
            float swell = 0.2f + 1.1f * k;
            FxDraw.ring(ripple, ctx.last(), hole + 0.03f, swell * 0.85f, swell, 24, FxMath.alpha(pal.core(), 0),
                    FxMath.alpha(pal.core(), 0.6f * (1f - k) * keep), 4f, 0f, LightTexture.FULL_BRIGHT);
            ctx.pose.popPose();
        }
    }

    /** A tentacle of water snapping out to hit a target. */
    public static void waterLash(FxContext ctx, FxPalette pal, Vector3f dir, float age, float total, long seed) {
        // dir is the vector to the target in the effect's local frame. Its length is how far the
        // lash must reach.
        float dist = dir.length();
        float extend = FxMath.easeOut(FxMath.clamp01(age / 3f));
        // The lash fades over the 6 units up to age total + 4, where fade reaches zero.
        float fade = FxMath.clamp01((total + 4 - age) / 6f);
        // A target closer than 0.1 is too near to draw.
        if (fade <= 0 || dist < 0.1f) {
            return;
        }

        PoseStack pose = ctx.pose;
        pose.pushPose();
        // The spine below is built along local +Z, so this alignment decides where it points.
        FxDraw.alignZ(pose, dir);
        float reach = dist * extend;

        int seg = 18;
        Vector3f[] spine = new Vector3f[seg + 1];
        for (int i = 0; i <= seg; i++) {
            float k = (float) i / seg;
            // The side wiggle is scaled by k, which keeps the root still, and is halved once the
            // lash is fully out.
            float wiggle = sin(k * 9f - age * 1.4f) * 0.22f * k * (1f - 0.5f * extend);
            spine[i] = new Vector3f(wiggle, sin(k * 6f - age) * 0.08f * k, reach * k);
        }

        // Each segment is drawn twice, widened once across Y and once across X. The cross-shaped
        // profile stays visible from most view angles.
        Vector3f side = new Vector3f(0, 1, 0);
        Vector3f add = new Vector3f(1, 0, 0);
        for (int band = 0; band < 2; band++) {
            VertexConsumer vc = (band == 0) ? ctx.bright(pal.water()) : ctx.bright(FxTextures.FOAM);
            for (int i = 0; i < seg; i++) {
                float k0 = (float) i / seg;
                float k1 = (float) (i + 1) / seg;
                // Width tapers from full at the root to 35 percent at the tip. The foam band is a
                // 0.05-wide strip over the 0.16-wide water.
                float w0 = ((band == 0) ? 0.16f : 0.05f) * (1f - 0.65f * k0);
                float w1 = ((band == 0) ? 0.16f : 0.05f) * (1f - 0.65f * k1);
                int c0 = (band == 0) ? FxMath.alpha(pal.texColor(), 0.85f * fade) : FxMath.alpha(pal.core(), 0.7f * fade);
                int c1 = (band == 0) ? FxMath.alpha(pal.texColor(), 0.75f * fade) : FxMath.alpha(pal.core(), 0.5f * fade);
                for (Vector3f across : new Vector3f[]{side, add}) {
                    Vector3f a = spine[i];
                    Vector3f b = spine[i + 1];
                    Vector3f nrm = new Vector3f(b).sub(a).cross(across).normalize();
                    // The U coordinate repeats 3 times along the lash and shifts with age, so the
                    // water texture flows.
                    FxDraw.quad(vc, ctx.last(), new Vector3f(nrm).mul(-w0).add(a), new Vector3f(nrm).mul(w0).add(a),
                            new Vector3f(nrm).mul(w1).add(b), new Vector3f(nrm).mul(-w1).add(b), (band == 0) ? c0 : c1,
                            k0 * 3f - age * 0.1f, 0, k1 * 3f - age * 0.1f, 1, LightTexture.FULL_BRIGHT);
                }
            }
        }

        VertexConsumer spit = ctx.bright(FxTextures.FOAM);
        Vector3f nose = spine[seg];
        int drops = 6;
        for (int i = 0; i < drops; i++) {
            // Droplets leave the nose on a parabola, k * 0.3 - k * k * 0.5, which peaks at k =
            // 0.3. They spread sideways by signed(seed, i + 10) and shrink and fade as k grows.
            float k = (age * 0.12f + FxMath.rand(seed, i)) % 1f;
            FxDraw.billboard(ctx, spit, nose.x + (FxMath.signed(seed, i + 10) * k * 0.6f), nose.y + k * 0.3f - (k * k * 0.5f),
                    nose.z + FxMath.rand(seed, i + 20) * k * 0.4f, 0.06f + 0.08f * (1f - k), 0,
                    FxMath.alpha(pal.core(), 0.8f * (1f - k) * fade));
        }
        pose.popPose();
    }

    /** Metallic dragon-scale plating over the body. */
    public static void scales(FxContext ctx, FxPalette pal, float r, float h, float level, long seed) {
        float t = ctx.time;
        // The scales sit on a shell of at least 0.36 radius.
        float radius = Math.max(0.36f, r * 0.6f);
        int bands = 9;
        int scales = 14;
        // glint runs from -0.2 to 1.2, repeating every 1.4 / 0.015, about 93 time units. Outside 0
        // to 1 it touches no band, which leaves a pause between sweeps.
        float glint = (t * 0.015f) % 1.4f - 0.2f;

        VertexConsumer vc = ctx.bright(FxTextures.CRYSTAL);
        for (int b = 0; b < bands; b++) {
            // k runs from 0 at the bottom band to 1 at the top over the 9 bands.
            float k = (float) b / (bands - 1);
            float y = h * (0.08f + 0.86f * k);
            // The shell bulges with sin(PI * min(1, 1.15k)), peaking near k = 0.43. It returns to
            // 0.82 times the radius from k of about 0.87 upward.
            float girth = radius * (0.82f + 0.22f * sin(Mth.PI * Math.min(1f, k * 1.15f)));
            // Lower bands need more level to show. At level 0.5 the bottom band gets 0.7 - 0.4 =
            // 0.3 and the top gets 0.7. At level 0.3 the bottom band is 0.02, so plating spreads
            // from the top down.
            float coverage = FxMath.clamp01(level * 1.4f - (1f - k) * 0.4f);
            if (coverage <= 0) {
                continue;
            }
            for (int i = 0; i < scales; i++) {
                // Odd bands are offset by half a scale, giving a staggered pattern.
                float ang = (i + 0.5f * (b % 2)) * FxMath.TAU / scales;
                Vector3f out = new Vector3f(cos(ang), 0, sin(ang));
                Vector3f tan = new Vector3f(-sin(ang), 0, cos(ang));
                Vector3f base = new Vector3f(out).mul(girth).add(0, y, 0);
                float s = 0.15f * coverage;
                // Bands within 0.25 of glint light up with a squared falloff. A gap of 0.125, for
                // example, gives (0.5)^2 = 0.25.
                float flash = (float) Math.pow(Math.max(0, 1f - Math.abs(k - glint) * 4f), 2f);
                // Brightness varies by band parity and by column modulo 3, so neighbouring scales
                // differ in shade.
                int color = FxMath.mix(FxMath.scale(pal.main(), 0.75f + 0.25f * (b % 2) + 0.1f * (i % 3)), 0xFFFFF8E0, 0.7f * flash);
                int a = FxMath.alpha(color, (0.85f + 0.15f * flash) * level);

                // Each scale is a kite: the crown above, the underside below and pushed out, and
                // the two sides spread along the tangent and pushed out slightly.
                Vector3f crown = new Vector3f(base).add(0, s * 0.75f, 0);
                Vector3f under = new Vector3f(base).add(0, -s * 0.9f, 0).add(new Vector3f(out).mul(s * 0.35f));
                Vector3f L = new Vector3f(base).add(new Vector3f(tan).mul(-s * 0.62f)).add(new Vector3f(out).mul(s * 0.1f));
                Vector3f Rr = new Vector3f(base).add(new Vector3f(tan).mul(s * 0.62f)).add(new Vector3f(out).mul(s * 0.1f));
                FxDraw.quad(vc, ctx.last(), under, Rr, crown, L, a, 0, 0, 1, 1, LightTexture.FULL_BRIGHT);
            }
        }

        VertexConsumer glow = ctx.glow(FxTextures.GLOW);
        // The highlight ring follows the glint only while it is over the body.
        if (glint > 0 && glint < 1) {
            FxDraw.tube(glow, ctx.last(), radius * 1.15f, radius * 1.15f, h * (0.08f + 0.86f * glint) - 0.12f,
                    h * (0.08f + 0.86f * glint) + 0.12f, 20, FxMath.alpha(0xFFFFF4D0, 0.35f * level),
                    FxMath.alpha(0xFFFFF4D0, 0.35f * level), 1f, 1f, 0f, 0f, LightTexture.FULL_BRIGHT);
        }
        FxDraw.billboard(ctx, glow, 0, h * 0.5f, 0, h * 0.75f, 0, FxMath.alpha(pal.glow(), 0.2f * level));

        // An extra buff aura from FxAuras is layered on at 0.7 of the level.
        FxAuras.buff(ctx, pal, r, h, 0.7f * level, seed);
    }

    /** Bark armor plates. */
    public static void bark(FxContext ctx, FxPalette pal, float r, float h, float level, long seed) {
        PoseStack pose = ctx.pose;
        float t = ctx.time;
        // The plates sit on a shell of at least 0.34 radius.
        float radius = Math.max(0.34f, r * 0.62f);
        float grow = FxMath.clamp01(level * 1.2f);
        int rows = 6;
        int cols = 7;

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                int n = row * cols + col;
                // Slots whose rand is under 0.22 are left empty, giving gaps in the bark.
                if (FxMath.rand(seed, n + 200) < 0.22f) {
                    continue;
                }
                // Odd rows are offset by half a column, and each plate is jittered by up to 0.15
                // radians.
                float ang = (col + 0.5f * (row % 2)) * FxMath.TAU / cols + FxMath.signed(seed, n + 220) * 0.15f;
                float y = h * (0.08f + 0.8f * row / (rows - 1f));
                // Higher rows need more growth. At grow 0.3, grow * 1.6 is 0.48, and row 5
                // subtracts 0.5. Its factor clamps to 0 and the plate is skipped, so the bark
                // builds bottom-up.
                float s = (0.85f + 0.3f * FxMath.rand(seed, n + 240)) * FxMath.clamp01(grow * 1.6f - row / (float) rows * 0.6f);
                if (s <= 0) {
                    continue;
                }
                pose.pushPose();
                // x uses sin and z uses cos here, because a Y rotation by ang turns local +Z to
                // (sin ang, 0, cos ang). The plate's thin 0.07 depth and its stub offset along +Z
                // then face outward from the body.
                pose.translate(sin(ang) * radius, y, cos(ang) * radius);
                pose.mulPose(Axis.YP.rotation(ang));
                pose.mulPose(Axis.ZP.rotationDegrees(FxMath.signed(seed, n) * 10f));
                FxDraw.block(ctx, (FxMath.rand(seed, n + 260) < 0.3f) ? Blocks.DARK_OAK_LOG.defaultBlockState()
                        : Blocks.SPRUCE_LOG.defaultBlockState(), 0.27f * s, 0.36f * s, 0.07f, ctx.light);
                // Slots whose rand is under 0.5 also get a small stub of darker wood that juts out
                // and tilts by -15 to +15 degrees.
                if (FxMath.rand(seed, n + 280) < 0.5f) {
                    pose.pushPose();
                    pose.translate(FxMath.signed(seed, n + 300) * 0.06f, FxMath.signed(seed, n + 320) * 0.08f, 0.10f * s);
                    pose.mulPose(Axis.XP.rotationDegrees(-15f + 30f * FxMath.rand(seed, n + 340)));
                    FxDraw.block(ctx, Blocks.DARK_OAK_LOG.defaultBlockState(), 0.035f * s, 0.035f * s, 0.18f * s, ctx.light);
                    pose.popPose();
                }
                pose.popPose();
            }
        }

        // Two leaf clumps sit at the shoulders, with side = -1 and 1. Tumble indices 4 and 6 keep
        // them out of phase.
        for (int side = -1; side <= 1; side += 2) {
            pose.pushPose();
            pose.translate(side * r * 0.5f, h * 0.84f, 0);
            FxEarth.tumble(pose, seed, side + 5, t * 0.3f);
            FxDraw.block(ctx, Blocks.AZALEA_LEAVES.defaultBlockState(), 0.2f * grow, ctx.light);
            pose.popPose();
        }

        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0, h * 0.5f, 0, h * 0.7f, 0, FxMath.alpha(pal.glow(), 0.18f * level));
        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        int flecks = 10;
        for (int i = 0; i < flecks; i++) {
            // Flecks rise from 0.1h to 1.1h while drifting up to 2 radians around the body. They
            // fade in and out with sin(PI * k).
            float k = (t * 0.012f + FxMath.rand(seed, i + 40)) % 1f;
            float ang = FxMath.rand(seed, i + 50) * FxMath.TAU + k * 2f;
            FxDraw.billboard(ctx, spark, cos(ang) * radius * 1.2f, h * (0.1f + 1.0f * k), sin(ang) * radius * 1.2f, 0.07f, 0,
                    FxMath.alpha(pal.core(), level * sin(Mth.PI * k)));
        }
    }

    /** Earth-titan golem: rune field, orbiting boulders. */
    public static void titan(FxContext ctx, FxPalette pal, float r, float h, float level, long seed) {
        PoseStack pose = ctx.pose;
        float t = ctx.time;
        float radius = Math.max(0.5f, r * 0.9f);

        // Two rune decals turn in opposite directions at different speeds, the inner one faster.
        FxDraw.decal(ctx.glow(FxTextures.RUNES), ctx.last(), 0.04f, radius * 2.4f, t * 0.008f, FxMath.alpha(pal.main(), 0.6f * level),
                LightTexture.FULL_BRIGHT);
        FxDraw.decal(ctx.glow(FxTextures.RUNES), ctx.last(), 0.05f, radius * 1.4f, -t * 0.012f, FxMath.alpha(pal.core(), 0.4f * level),
                LightTexture.FULL_BRIGHT);

        // A pulse starts every 30 time units and is visible for the first 14. During that time the
        // ring grows outward while fading.
        float pulse = (t % 30f) / 14f;
        if (pulse < 1f) {
            FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0.06f, radius * (0.8f + pulse * 2.0f),
                    radius * (1.2f + pulse * 2.4f), 32, FxMath.alpha(pal.core(), 0.7f * (1f - pulse) * level),
                    FxMath.alpha(pal.main(), 0), 4f, 0f, LightTexture.FULL_BRIGHT);
        }

        VertexConsumer dust = ctx.lit(FxTextures.DUST);
        int motes = 8;
        for (int i = 0; i < motes; i++) {
            float k = (t * 0.02f + FxMath.rand(seed, i)) % 1f;
            float ang = FxMath.rand(seed, i + 10) * FxMath.TAU;
            // Dust motes drift outward from 0.8 to 2.2 times the radius and rise, fading as k
            // grows.
            float spread = radius * (0.8f + 1.4f * k);
            FxDraw.billboard(ctx, dust, cos(ang) * spread, 0.15f + 0.3f * k, sin(ang) * spread, 0.25f + 0.35f * k, ang,
                    FxMath.alpha(pal.main(), 0.45f * (1f - k) * level));
        }

        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0, h * 0.55f, 0, h * 0.8f, 0, FxMath.alpha(pal.glow(), 0.2f * level));

        int boulders = 5;
        for (int i = 0; i < boulders; i++) {
            // Five boulders orbit evenly spaced at 1.5 times the radius, each with its own bob
            // phase and tumble.
            float ang = i * FxMath.TAU / boulders + t * 0.012f;
            float bob = 0.1f * sin(t * 0.05f + i * 1.3f);
            pose.pushPose();
            pose.translate(cos(ang) * radius * 1.5f, h * (0.75f + 0.12f * FxMath.rand(seed, i + 30)) + bob, sin(ang) * radius * 1.5f);
            FxEarth.tumble(pose, seed, i, t * 0.4f);
            float s = (0.22f + 0.12f * FxMath.rand(seed, i + 40)) * level;
            FxDraw.block(ctx, FxEarth.rock(seed, i), s, ctx.light);
            pose.popPose();
        }
    }

    /** Clockwork-golem: ticking gears, spark orbits. */
    public static void clock(FxContext ctx, FxPalette pal, float r, float h, float level, long seed) {
        PoseStack pose = ctx.pose;
        float t = ctx.time;
        // The effect uses a radius of at least 0.5.
        float radius = Math.max(0.5f, r * 0.95f);

        FxDraw.decal(ctx.glow(FxTextures.RUNES), ctx.last(), 0.04f, radius * 1.8f, t * 0.12f, FxMath.alpha(pal.main(), 0.6f * level),
                LightTexture.FULL_BRIGHT);

        Vector3f toward = ctx.localToward();

        // Two tilted gears: the larger at 0.5h and the smaller at 0.78h, with opposite tilts about
        // X and Z.
        for (int g = 0; g < 2; g++) {
            pose.pushPose();
            pose.translate(0, h * ((g == 0) ? 0.5f : 0.78f), 0);
            pose.mulPose(Axis.XP.rotationDegrees((g == 0) ? 18f : -14f));
            pose.mulPose(Axis.ZP.rotationDegrees((g == 0) ? 10f : -12f));
            float girth = radius * ((g == 0) ? 1.25f : 0.95f);
            FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0, girth * 0.86f, girth, 40, FxMath.alpha(pal.main(), 0.2f * level),
                    FxMath.alpha(pal.core(), 0.95f * level), 8f, t * 0.02f, LightTexture.FULL_BRIGHT);
            FxDraw.ring(ctx.glow(FxTextures.GLOW), ctx.last(), 0, girth * 0.2f, girth * 0.86f, 40, FxMath.alpha(pal.glow(), 0),
                    FxMath.alpha(pal.glow(), 0.12f * level), 1f, 0f, LightTexture.FULL_BRIGHT);
            VertexConsumer tooth = ctx.glow(FxTextures.SPARK);
            int cogs = 12;
            for (int i = 0; i < cogs; i++) {
                float ang = i * FxMath.TAU / cogs;
                // Every third tooth (i % 3 == 0) is drawn larger, 4 of the 12.
                FxDraw.billboard(ctx, tooth, cos(ang) * girth * 0.93f, 0, sin(ang) * girth * 0.93f, (i % 3 == 0) ? 0.13f : 0.08f, 0,
                        FxMath.alpha(pal.core(), level));
            }
            // The lower gear's hand sweeps at 0.5 radians per time unit. The upper one turns
            // slowly the other way at -0.12.
            float hand = t * ((g == 0) ? 0.5f : -0.12f);
            FxArts.ribbon(ctx.glow(FxTextures.GLOW), ctx.last(), new Vector3f(0, 0, 0),
                    new Vector3f(cos(hand) * girth * 0.85f, 0, sin(hand) * girth * 0.85f), 0.06f, FxMath.alpha(pal.core(), 0.9f * level),
                    FxMath.alpha(pal.main(), 0.5f * level), toward);
            pose.popPose();
        }

        VertexConsumer steam = ctx.glow(FxTextures.WIND);
        int vents = 10;
        for (int i = 0; i < vents; i++) {
            float k = (t * 0.09f + FxMath.rand(seed, i)) % 1f;
            pose.pushPose();
            // The vents are scattered across the back at z = -0.2. Each steam streak lengthens
            // from between -0.3 and -0.1 toward between -1.5 and -0.7 as k grows, fading as it
            // goes.
            pose.translate((FxMath.rand(seed, i + 10) - 0.5f) * r * 1.4f, h * (0.1f + 0.85f * FxMath.rand(seed, i + 20)), -0.2f);
            FxDraw.streak(steam, ctx.last(), -0.3f - 1.2f * k, -0.1f - 0.6f * k, 0.04f, FxMath.alpha(pal.core(), 0.7f * (1f - k) * level),
                    0, 1, LightTexture.FULL_BRIGHT);
            pose.popPose();
        }

        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        int orbs = 14;
        for (int i = 0; i < orbs; i++) {
            float k = (t * 0.05f + FxMath.rand(seed, i + 40)) % 1f;
            // Orbs spiral up four turns per cycle, from the ground to 1.1h, while their radius
            // narrows from 1.1 to 0.7 times.
            float ang = FxMath.rand(seed, i + 50) * FxMath.TAU + k * 4f * FxMath.TAU;
            float r2 = radius * (1.1f - 0.4f * k);
            FxDraw.billboard(ctx, spark, cos(ang) * r2, h * 1.1f * k, sin(ang) * r2, 0.05f, 0,
                    FxMath.alpha(pal.core(), level * sin(Mth.PI * k)));
        }
    }

    /** Phoenix: a fire mantle plus wings. */
    public static void phoenix(FxContext ctx, FxPalette pal, float r, float h, float level, long seed) {
        // The fire mantle from FxLore is drawn at 0.85 of the level.
        FxLore.mantle(ctx, pal, r, h, level * 0.85f, seed);
        // ctx.time is wrapped modulo 1000 and offset by 14. The two values passed below stay
        // between 14 and 1014 and 114 and 1114, always 100 apart.
        float t = 14f + ctx.time % 1000f;
        FxAsura.wings(ctx, pal, (2.4f + r) * level, h * 0.72f, t, t + 100f, seed);
    }

    /** Rebirth: heartbeat glow, circling flame jets and a halo. */
    public static void rebirth(FxContext ctx, FxPalette pal, float r, float h, float level, long seed) {
        float t = ctx.time;
        float radius = Math.max(0.42f, r * 0.85f);
        // The beat cycle is 26 time units long.
        float k = (t % 26f) / 26f;
        // Two Gaussian beats, at k = 0.1 and k = 0.28, the second 0.7 as tall. At k = 0.1 pulse is
        // about 1. At k = 0.15 the first term is exp(-0.81), about 0.44.
        float pulse = (float) (Math.exp(-Math.pow((k - 0.1f) * 18f, 2)) + 0.7f * Math.exp(-Math.pow((k - 0.28f) * 18f, 2)));

        VertexConsumer glow = ctx.glow(FxTextures.GLOW);
        // The heart glow sits at 0.62h, 0.12 forward, with a white core on top.
        FxDraw.billboard(ctx, glow, 0, h * 0.62f, 0.12f, 0.25f + 0.20f * pulse, 0, FxMath.alpha(pal.glow(), (0.5f + 0.4f * pulse) * level));
        FxDraw.billboard(ctx, glow, 0, h * 0.62f, 0.12f, 0.10f + 0.08f * pulse, 0, FxMath.alpha(0xFFFFFFFF, (0.6f + 0.4f * pulse) * level));
        FxDraw.billboard(ctx, glow, 0, h * 0.55f, 0, h * (0.55f + 0.1f * pulse), 0, FxMath.alpha(pal.glow(), 0.12f * level));

        VertexConsumer flames = ctx.glow(pal.flames());
        int jets = 7;
        for (int i = 0; i < jets; i++) {
            float ang = i * FxMath.TAU / jets + t * 0.025f;
            float jh = h * (0.25f + 0.6f * FxMath.rand(seed, i));
            Vector3f dir = new Vector3f(cos(ang) * 0.7f, 1f, sin(ang) * 0.7f);
            // frame selects one of 8 equal columns of the flames texture, with U from frame to
            // frame + 0.125, advancing with time. floorMod keeps the index in 0 to 7 even if the
            // product is negative.
            float frame = Math.floorMod((int) (t * 0.6f + i * 1.7f), 8) / 8f;
            FxDraw.upright(ctx, flames, cos(ang) * radius * 1.1f, jh, sin(ang) * radius * 1.1f, dir, 0.22f * level, 0.6f * level,
                    FxMath.alpha(pal.texColor(), 0.85f * level), frame, 0, frame + 0.125f, 1f, LightTexture.FULL_BRIGHT);
        }

        // The halo floats 0.18 above the head, with a shock ring at almost the same height layered
        // over it.
        FxDraw.ring(ctx.glow(pal.fire()), ctx.last(), h + 0.18f, 0.22f, 0.34f, 24, FxMath.alpha(pal.texCore(), 0.9f * level),
                FxMath.alpha(pal.texColor(), 0.6f * level), 3f, t * 0.02f, LightTexture.FULL_BRIGHT);
        FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), h + 0.19f, 0.20f, 0.38f, 24, FxMath.alpha(pal.core(), 0),
                FxMath.alpha(pal.core(), 0.7f * level), 3f, 0f, LightTexture.FULL_BRIGHT);

        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        int motes = 12;
        for (int i = 0; i < motes; i++) {
            float k2 = (t * 0.02f + FxMath.rand(seed, i + 30)) % 1f;
            float ang = FxMath.rand(seed, i + 40) * FxMath.TAU + k2;
            FxDraw.billboard(ctx, spark, cos(ang) * radius * (0.6f + 0.6f * k2), h * 1.2f * k2, sin(ang) * radius * (0.6f + 0.6f * k2),
                    0.06f, 0, FxMath.alpha(pal.core(), level * sin(Mth.PI * k2)));
        }

        // An ash ring on the ground, lit by ctx.light rather than full bright.
        FxDraw.ring(ctx.lit(FxTextures.DUST), ctx.last(), 0.04f, radius * 0.4f, radius * 1.4f, 24, FxMath.alpha(0xFF3A3430, 0),
                FxMath.alpha(0xFF3A3430, 0.45f * level), 3f, t * 0.004f, ctx.light);
    }

    /** Molten gauntlet: magma hand, embers. */
    public static void gauntlet(FxContext ctx, FxPalette pal, float r, float h, float level, long seed) {
        PoseStack pose = ctx.pose;
        float t = ctx.time;
        // The hand is placed on the negative-x side, at least 0.3 out.
        float x = -Math.max(0.3f, r * 0.6f);
        float s = FxMath.clamp01(level * 1.3f);
        BlockState magma = Blocks.MAGMA_BLOCK.defaultBlockState();
        BlockState stone = Blocks.BLACKSTONE.defaultBlockState();

        // Each row gives an x offset, a height as a fraction of h, z, width, height, depth, and a
        // material flag. Flag 0 is magma drawn full bright; flag 1 is blackstone lit by ctx.light.
        float[][] parts = {{0f, 0.47f, 0.00f, 0.34f, 0.3f, 0.34f, 0}, {0f, 0.37f, 0.02f, 0.38f, 0.13f, 0.40f, 1},
                {-0.14f, 0.49f, 0.00f, 0.10f, 0.22f, 0.30f, 1}, {0f, 0.60f, 0.00f, 0.37f, 0.07f, 0.37f, 0},
                {0f, 0.39f, 0.20f, 0.30f, 0.08f, 0.08f, 0}};
        for (float[] p : parts) {
            pose.pushPose();
            pose.translate(x + p[0], h * p[1], p[2]);
            FxDraw.block(ctx, (p[6] == 0) ? magma : stone, p[3] * s, p[4] * s, p[5] * s, (p[6] == 0) ? LightTexture.FULL_BRIGHT : ctx.light);
            pose.popPose();
        }
        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), x, h * 0.45f, 0, 0.7f, 0, FxMath.alpha(pal.glow(), 0.5f * level));

        int lick = 4;
        for (int i = 0; i < lick; i++) {
            float ang = i * FxMath.TAU / lick + 0.4f;
            // Four flames lick around the hand at 0.17 out, with heights swaying over time.
            FxDraw.flame(ctx, pal, x + cos(ang) * 0.17f, h * 0.55f, sin(ang) * 0.17f, 0.18f * s,
                    0.42f * s * (0.8f + 0.2f * sin(t * 0.3f + i)), t * 0.7f + i * 2.1f, 0.85f * level);
        }

        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        int embers = 4;
        for (int i = 0; i < embers; i++) {
            float k = (t * 0.04f + FxMath.rand(seed, i)) % 1f;
            // Embers drop from 0.36h along k * k, which accelerates them like falling, and fade
            // with 1 - k.
            FxDraw.billboard(ctx, spark, x + FxMath.signed(seed, i + 10) * 0.1f, h * 0.36f - k * k * 0.7f,
                    FxMath.signed(seed, i + 20) * 0.1f, 0.05f, 0, FxMath.alpha(pal.core(), (1f - k) * level));
        }
    }

    /** Fire-forged battle armor. */
    public static void armor(FxContext ctx, FxPalette pal, float r, float h, float level, long seed) {
        PoseStack pose = ctx.pose;
        float t = ctx.time;
        // Half the torso width, at least 0.3.
        float half = Math.max(0.3f, r * 0.5f);
        float s = FxMath.clamp01(level * 1.3f);
        BlockState magma = Blocks.MAGMA_BLOCK.defaultBlockState();
        BlockState stone = Blocks.BLACKSTONE.defaultBlockState();

        // Same row format as gauntlet. The pairs are mirrored at plus or minus half: shoulders,
        // breast and back plates, ridges, thighs and knees. Plates with flag 0 are magma and glow
        // full bright.
        float[][] plates = {{-half - 0.05f, 0.80f, 0.0f, 0.26f, 0.14f, 0.30f, 0}, {half + 0.05f, 0.80f, 0.0f, 0.26f, 0.14f, 0.30f, 0},
                {0.0f, 0.62f, half * 0.55f + 0.04f, half * 1.5f, 0.30f, 0.06f, 0}, {0.0f, 0.62f, -half * 0.55f - 0.04f, half * 1.5f, 0.30f, 0.06f, 1},
                {0.0f, 0.75f, half * 0.55f + 0.08f, half * 1.6f, 0.06f, 0.04f, 1}, {0.0f, 0.50f, half * 0.55f + 0.08f, half * 1.3f, 0.05f, 0.04f, 1},
                {-half * 0.45f, 0.18f, 0.08f, 0.20f, 0.20f, 0.08f, 1}, {half * 0.45f, 0.18f, 0.08f, 0.20f, 0.20f, 0.08f, 1},
                {-half * 0.45f, 0.33f, 0.09f, 0.18f, 0.08f, 0.06f, 0}, {half * 0.45f, 0.33f, 0.09f, 0.18f, 0.08f, 0.06f, 0}};
        for (float[] p : plates) {
            pose.pushPose();
            pose.translate(p[0], h * p[1], p[2]);
            FxDraw.block(ctx, (p[6] == 0) ? magma : stone, p[3] * s, p[4] * s, p[5] * s, (p[6] == 0) ? LightTexture.FULL_BRIGHT : ctx.light);
            pose.popPose();
        }

        for (int side = -1; side <= 1; side += 2) {
            // For side -1 and 1, one flame burns on each shoulder at 0.83h and one at each foot.
            FxDraw.flame(ctx, pal, side * (half + 0.05f), h * 0.83f, 0, 0.22f * s, 0.45f * s * (0.85f + 0.15f * sin(t * 0.27f + side)),
                    t * 0.7f + side * 3f, 0.85f * level);
            FxDraw.flame(ctx, pal, side * half * 0.45f, 0, 0.05f, 0.20f * s, 0.35f * s, t * 0.6f + side * 1.7f, 0.7f * level);
        }

        int wisps = 6;
        for (int i = 0; i < wisps; i++) {
            // Six flame wisps circle at 1.6 times half. Their heights swing with separate phases.
            float ang = i * FxMath.TAU / wisps + t * 0.02f;
            float len = h * (0.35f + 0.15f * sin(t * 0.2f + i * 2.1f)) * level;
            FxDraw.flame(ctx, pal, cos(ang) * half * 1.6f, 0, sin(ang) * half * 1.6f, len * 0.45f, len, t * 0.7f + i * 1.3f,
                    0.55f * level);
        }

        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0, h * 0.5f, 0, h * 0.8f, 0, FxMath.alpha(pal.glow(), 0.25f * level));
    }

    /** A drooping, billowing cloak of flame fabric. */
    public static void cape(FxContext ctx, FxPalette pal, float r, float h, float level, long seed) {
        float t = ctx.time;
        float halfWidth = Math.max(0.3f, r * 0.55f);
        int bands = 6;
        int rows = 7;
        // The grid holds (rows + 1) by (bands + 1) vertices, shared by neighbouring quads so the
        // fabric has no seams.
        Vector3f[][] grid = new Vector3f[rows + 1][bands + 1];
        for (int row = 0; row <= rows; row++) {
            float k = (float) row / rows;
            // The cape hangs from 0.86h down to 0.06h.
            float y = h * (0.86f - 0.80f * k);
            // The cape flares to 1.55 times its top width at the hem.
            float sweep = halfWidth * (1f + 0.55f * k);
            for (int col = 0; col <= bands; col++) {
                float across = (float) col / bands;
                float sway = sin(t * 0.18f + k * 4f + across * 3f) * 0.07f * k;
                float x = -sweep + 2f * sweep * across;
                // The cape trails further behind the body toward the hem. The sway is scaled by k,
                // so the top edge stays pinned.
                grid[row][col] = new Vector3f(x, y, -0.22f - 0.25f * k * k - 0.12f * k + sway);
            }
        }
        VertexConsumer fabric = ctx.glow(pal.fire());
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < bands; col++) {
                float k = (float) row / rows;
                // The colour darkens toward the hem, blending toward a 60 percent mix with
                // pal.dark() as k grows.
                int root = FxMath.mix(pal.texColor(), FxMath.mix(pal.texColor(), pal.dark(), 0.6f), k);
                int a = FxMath.alpha(root, (0.95f - 0.4f * k) * level);
                // Each quad spans two rows and two columns of grid points. The V coordinate
                // scrolls with time, so the fire texture crawls along the fabric.
                FxDraw.quad(fabric, ctx.last(), grid[row + 1][col], grid[row + 1][col + 1], grid[row][col + 1], grid[row][col], a,
                        (float) col / bands, k - t * 0.02f, (float) (col + 1) / bands, (float) (row + 1) / rows - t * 0.02f,
                        LightTexture.FULL_BRIGHT);
            }
        }
        // A flame burns at each hem vertex, 7 in all, each swaying on its own phase.
        for (int col = 0; col <= bands; col++) {
            Vector3f tip = grid[rows][col];
            FxDraw.flame(ctx, pal, tip.x, tip.y - 0.05f, tip.z, 0.20f * level, (0.35f + 0.15f * sin(t * 0.3f + col)) * level,
                    t * 0.7f + col * 1.9f, 0.85f * level);
        }
        VertexConsumer sparks = ctx.glow(FxTextures.GLOW);
        for (int side = -1; side <= 1; side += 2) {
            // Two glows mark the clasps at the shoulders; a broad dim glow backs the whole cape.
            FxDraw.billboard(ctx, sparks, side * halfWidth, h * 0.86f, -0.20f, 0.16f, 0, FxMath.alpha(pal.core(), 0.8f * level));
        }
        FxDraw.billboard(ctx, sparks, 0, h * 0.5f, -0.25f, h * 0.6f, 0, FxMath.alpha(pal.glow(), 0.2f * level));
    }
}
