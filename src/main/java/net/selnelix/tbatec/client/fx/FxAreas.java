/*
 * Draws spell area effects for a client render pass: each public method paints one effect for the
 * current frame from its timing arguments, and no state is kept between calls apart from the
 * shared UP vector. Every painter follows the same path: it turns age, total or a growth fraction
 * into fade and size weights, returns early when the weight is zero, then sends rings, billboards,
 * tubes, ribbons and blocks through FxDraw, FxArts and FxEarth into buffers taken from the
 * context. Seeded index lookups place sparks, rocks and motes, with each property reading its own
 * index offset, while ctx.time drives the looping motion. Any painter that moves the pose pushes
 * and pops it around that work, so later draws still see the caller's transform.
 */
package net.selnelix.tbatec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * Area and ground effects: impact bursts, target markers, expanding circles, cones, walls,
 * traps, eruption spears, vortices, gravity wells, pools, vines, spires, pillars, dash smears,
 * lashes, orbiting orbs, sanctuaries and volley charges. All painters draw in the
 * anchor-relative space of the given {@link FxContext}; ground effects lie in the local XZ plane.
 */
public final class FxAreas {
    /**
     * Shared up axis handed to ribbon and upright calls as a facing or axis vector; it is one
     * mutable instance used by every caller, so nothing here may change it in place.
     */
    private static final Vector3f UP = new Vector3f(0, 1, 0);

    /**
     * Private constructor: the class only holds static painters.
     */
    private FxAreas() {
    }

    /**
     * Float wrappers around Math.sin and Math.cos, so angle math stays in float without a cast at
     * every use.
     */
    private static float sin(float a) {
        return (float) Math.sin(a);
    }

    private static float cos(float a) {
        return (float) Math.cos(a);
    }

    /**
     * Impact burst: a flash at the point, a shock ring running out to {@code r}, sparks thrown
     * outward and an element sign (flames, droplets, debris, gusts).
     */
    public static void impact(FxContext ctx, FxPalette pal, float r, float age, float total, long seed) {
        // Outside 0..total the burst is not drawn at all, so callers may pass ages from before it
        // starts or after it ends.
        if (age < 0 || age > total) {
            return;
        }
        // life runs from 0 to 1 over the burst; the divisor is at least 1, so a total under 1 tick
        // cannot inflate the ratio.
        float life = age / Math.max(1f, total);
        float fade = 1f - life;
        // spread reaches full size at 60% of total, so the ring and sparks finish expanding before
        // the fade ends; for example, total 20 gives full spread by age 12.
        float spread = FxMath.easeOut(FxMath.clamp01(age / (total * 0.6f)));
        PoseStack pose = ctx.pose;

        VertexConsumer glow = ctx.glow(FxTextures.GLOW);
        // The white flash only lasts the first 5 ticks: age 0 gives 1, age 2.5 gives 0.5, and age
        // 5 or later gives 0. As it fades, its billboard grows from 0.6r toward 1.4r.
        float flash = FxMath.clamp01(1f - age / 5f);
        if (flash > 0) {
            FxDraw.billboard(ctx, glow, 0, 0.3f, 0, r * (0.6f + 0.8f * (1f - flash)), 0,
                    FxMath.alpha(pal.core(), flash));
        }
        // A softer glow stays for the whole burst, growing from 0.5r to 1.2r with spread and
        // dimming with fade.
        FxDraw.billboard(ctx, glow, 0, 0.3f, 0, r * (0.5f + 0.7f * spread), 0, FxMath.alpha(pal.glow(), 0.6f * fade));

        VertexConsumer shock = ctx.glow(FxTextures.SHOCK);
        // Leading shock ring: its inner edge is 70% of the outer edge, so the band thickens as it
        // runs outward, shading from core colour inside to a clear glow outside.
        FxDraw.ring(shock, ctx.last(), 0.06f, r * spread * 0.7f, r * spread + 0.2f, 32,
                FxMath.alpha(pal.core(), 0.9f * fade), FxMath.alpha(pal.glow(), 0), 3f, 0f, LightTexture.FULL_BRIGHT);
        // A second ring starts only after age 3 and takes 70% of total to open, giving an echo
        // behind the first wave.
        float late = FxMath.easeOut(FxMath.clamp01((age - 3f) / (total * 0.7f)));
        if (late > 0) {
            FxDraw.ring(shock, ctx.last(), 0.08f, r * late * 0.85f, r * late, 32,
                    FxMath.alpha(pal.glow(), 0), FxMath.alpha(pal.main(), 0.6f * fade), 3f, 0.5f, LightTexture.FULL_BRIGHT);
        }

        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        // Spark count grows with radius: r = 2 gives 10 + 8 = 18 sparks.
        int sparks = 10 + Math.round(r * 4f);
        for (int i = 0; i < sparks; i++) {
            // Each spark reads rand at i, i + 20 and i + 40, so its angle, speed and height come
            // from separate lookups rather than one shared value.
            float ang = FxMath.rand(seed, i) * FxMath.TAU;
            float speed = 0.5f + 0.5f * FxMath.rand(seed, i + 20);
            float dist = r * speed * spread * 1.1f;
            // Height follows sin(PI * spread), lifting sparks in an arc that peaks at half spread
            // and drops back to the base 0.2 at full spread.
            float y = 0.2f + (1.2f * FxMath.rand(seed, i + 40) * r * 0.5f) * sin(Mth.PI * FxMath.clamp01(spread));
            FxDraw.billboard(ctx, spark, cos(ang) * dist, y, sin(ang) * dist, 0.08f + 0.04f * r * fade, ang,
                    FxMath.alpha(pal.core(), fade));
        }

        // Each of the four elements adds its own accent on top of the shared flash, rings and
        // sparks.
        switch (pal.element()) {
            case FIRE -> {
                // Flames sit evenly round a circle at 0.6r with a small seeded twist; r = 2 gives
                // 6 + 4 = 10 flames, and their width and height shrink with fade.
                int n = 6 + Math.round(r * 2f);
                for (int i = 0; i < n; i++) {
                    float ang = i * FxMath.TAU / n + FxMath.rand(seed, i + 60);
                    float dist = r * 0.6f * spread;
                    FxDraw.flame(ctx, pal, cos(ang) * dist, 0, sin(ang) * dist, 0.5f * r * fade + 0.1f,
                            (0.6f + 0.6f * FxMath.rand(seed, i + 70)) * r * fade, ctx.time * 0.7f + i * 1.9f, 0.85f * fade);
                }
            }
            case WATER -> {
                VertexConsumer drops = ctx.bright(pal.water());
                int n = 12;
                for (int i = 0; i < n; i++) {
                    float ang = FxMath.rand(seed, i + 80) * FxMath.TAU;
                    float dist = r * spread * (0.4f + 0.6f * FxMath.rand(seed, i + 90));
                    // k is the burst's 0..1 progress; 4k(1 - k) is a parabola that is 0 at both
                    // ends and 1 at k = 0.5, so droplets arc up and land by the end.
                    float k = FxMath.clamp01(age / Math.max(1f, total));
                    float y = (1.6f * FxMath.rand(seed, i + 100) + 0.4f) * k * (1f - k) * 4f * 0.5f * r;
                    FxDraw.billboard(ctx, drops, cos(ang) * dist, y, sin(ang) * dist, 0.12f, 0,
                            FxMath.alpha(pal.texColor(), 0.85f * fade));
                }
            }
            case EARTH -> {
                int n = 5 + Math.round(r * 2f);
                for (int i = 0; i < n; i++) {
                    float ang = FxMath.rand(seed, i + 110) * FxMath.TAU;
                    float dist = r * spread * (0.3f + 0.6f * FxMath.rand(seed, i + 120));
                    float k = FxMath.clamp01(age / Math.max(1f, total));
                    // Rocks use the same parabola, peaking at (0.6 + rand) * 0.6r halfway through
                    // the burst.
                    float y = (0.6f + FxMath.rand(seed, i + 130)) * 4f * k * (1f - k) * 0.6f * r;
                    // Each rock gets its own pushed pose, so its translate and tumble do not carry
                    // over to the next rock.
                    pose.pushPose();
                    pose.translate(cos(ang) * dist, y, sin(ang) * dist);
                    // The tumble angle grows as age * 14, spinning the rock as it flies.
                    FxEarth.tumble(pose, seed, i, age * 14f);
                    // Rock size is capped by Math.min(2, r), so very large bursts do not throw
                    // huge blocks, and it shrinks to nothing as fade reaches 0.
                    FxDraw.block(ctx, FxEarth.rock(seed, i), (0.12f + 0.12f * FxMath.rand(seed, i + 140)) * Math.min(2f, r) * fade,
                            ctx.light);
                    pose.popPose();
                }
                VertexConsumer dust = ctx.lit(FxTextures.DUST);
                // Six dust puffs sit evenly at 0.7 of the spread radius; this layer takes world
                // light rather than full bright.
                for (int i = 0; i < 6; i++) {
                    float ang = i * FxMath.TAU / 6f;
                    FxDraw.billboard(ctx, dust, cos(ang) * r * spread * 0.7f, 0.25f, sin(ang) * r * spread * 0.7f,
                            0.4f + 0.4f * r * spread, ang, FxMath.alpha(0xFF6B5034, 0.6f * fade));
                }
            }
            case WIND -> {
                VertexConsumer wind = ctx.glow(FxTextures.WIND);
                int n = 10;
                for (int i = 0; i < n; i++) {
                    float ang = i * FxMath.TAU / n + FxMath.rand(seed, i + 150) * 0.4f;
                    pose.pushPose();
                    pose.translate(0, 0.3f + 0.5f * FxMath.rand(seed, i + 160), 0);
                    // Each gust is turned about Y by HALF_PI - ang to send it along its own angle,
                    // and is drawn between 0.3 and 1.1 of the spread radius.
                    pose.mulPose(Axis.YP.rotation(Mth.HALF_PI - ang));
                    FxDraw.streak(wind, ctx.last(), r * spread * 0.3f, r * spread * 1.1f, 0.05f,
                            FxMath.alpha(pal.core(), 0.8f * fade), 0, 1, LightTexture.FULL_BRIGHT);
                    pose.popPose();
                }
            }
        }
    }

    /**
     * Target marker on the ground: a turning rune disc, an edge ring at {@code r} and a ring
     * closing in from the edge as the countdown runs out; fades in over 4 ticks and out over
     * 4 ticks after {@code total}.
     */
    public static void marker(FxContext ctx, FxPalette pal, float r, float age, float total) {
        // Fades in over the first 4 ticks and out over the 4 after total: age 2 gives 0.5, any age
        // from 4 to total gives 1, total + 2 gives 0.5, and total + 4 returns.
        float fade = Math.min(FxMath.clamp01(age / 4f), FxMath.clamp01((total + 4f - age) / 4f));
        if (fade <= 0) {
            return;
        }
        float t = ctx.time;
        // left counts down from 1 to 0 across total; with total 20 and age 10 it is 0.5.
        float left = FxMath.clamp01(1f - age / Math.max(1f, total));
        // The pulse speeds up as time runs out: its rate climbs from 0.2 to 0.8 as left falls to
        // 0.
        float pulse = 0.75f + 0.25f * sin(t * (0.2f + 0.6f * (1f - left)));
        FxDraw.decal(ctx.glow(FxTextures.RUNES), ctx.last(), 0.04f, r, t * 0.02f,
                FxMath.alpha(pal.glow(), 0.55f * fade * pulse), LightTexture.FULL_BRIGHT);
        FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0.05f, r * 0.9f, r, 40,
                FxMath.alpha(pal.core(), 0), FxMath.alpha(pal.core(), 0.9f * fade), 6f, t * 0.01f, LightTexture.FULL_BRIGHT);
        // The closing ring shrinks with left but never below 5% of r, so at age 10 of 20 it sits
        // at r/2, and after total it holds at 0.05r while the fade-out runs.
        float closing = r * Math.max(0.05f, left);
        FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0.06f, closing * 0.85f, closing, 32,
                FxMath.alpha(pal.glow(), 0), FxMath.alpha(pal.glow(), 0.7f * fade), 4f, 0f, LightTexture.FULL_BRIGHT);
        // A filled ground glow that brightens at the centre as the countdown nears its end.
        FxDraw.ring(ctx.glow(FxTextures.GLOW), ctx.last(), 0.03f, 0, r, 32,
                FxMath.alpha(pal.glow(), 0.25f * fade * (1f - left)), FxMath.alpha(pal.glow(), 0.05f * fade), 1f, 0f, LightTexture.FULL_BRIGHT);
        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        for (int i = 0; i < 4; i++) {
            // Four sparks a quarter turn apart slowly circle the edge.
            float ang = i * Mth.HALF_PI + t * 0.03f;
            FxDraw.billboard(ctx, spark, cos(ang) * r, 0.1f, sin(ang) * r, 0.1f, 0, FxMath.alpha(pal.core(), fade));
        }
    }

    /**
     * Expanding circle: a wave front running out to {@code r} as {@code lead} grows (one block
     * per unit), trailing ground glow and element flecks, then fading over 14 more units.
     */
    public static void circle(FxContext ctx, FxPalette pal, float r, float lead, long seed) {
        // A negative lead means the wave has not started yet.
        if (lead < 0) {
            return;
        }
        // front follows lead until it reaches r; lead keeps counting after that, and lead - r
        // drives the fade-out. With r = 5 and lead 12, the front holds at 5 and fade is 1 - 7/14 =
        // 0.5; at lead 19 the method returns.
        float front = Math.min(lead, r);
        float fade = 1f - FxMath.clamp01((lead - r) / 14f);
        // A front of 0.05 or less is skipped, so the first instants draw nothing instead of a
        // degenerate ring.
        if (fade <= 0 || front <= 0.05f) {
            return;
        }
        float t = ctx.time;
        FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0.06f, front * 0.8f, front + 0.15f, 48,
                FxMath.alpha(pal.glow(), 0), FxMath.alpha(pal.core(), 0.9f * fade), 8f, t * 0.01f, LightTexture.FULL_BRIGHT);
        FxDraw.ring(ctx.glow(FxTextures.GLOW), ctx.last(), 0.04f, 0, front, 40,
                FxMath.alpha(pal.glow(), 0.08f * fade), FxMath.alpha(pal.glow(), 0.35f * fade), 1f, 0f, LightTexture.FULL_BRIGHT);
        PoseStack pose = ctx.pose;
        // Flecks are spaced round the current front, with more as it widens: front 5 gives 8 + 15
        // = 23.
        int n = 8 + Math.round(front * 3f);
        for (int i = 0; i < n; i++) {
            float ang = i * FxMath.TAU / n + FxMath.rand(seed, i) * 0.3f;
            float x = cos(ang) * front, z = sin(ang) * front;
            // One fleck per slot, shaped by element; earth rocks are tumbled with time 0 here, so
            // they keep their seeded orientation and do not spin.
            switch (pal.element()) {
                case FIRE -> FxDraw.flame(ctx, pal, x, 0, z, 0.35f, (0.5f + 0.4f * FxMath.rand(seed, i + 10)) * fade,
                        t * 0.7f + i * 1.3f, 0.8f * fade);
                case EARTH -> {
                    pose.pushPose();
                    pose.translate(x, 0.08f, z);
                    FxEarth.tumble(pose, seed, i, 0f);
                    FxDraw.block(ctx, FxEarth.rock(seed, i), 0.22f * fade, ctx.light);
                    pose.popPose();
                }
                case WATER -> FxDraw.billboard(ctx, ctx.bright(pal.water()), x, 0.2f + 0.2f * FxMath.rand(seed, i + 20), z,
                        0.18f, ang, FxMath.alpha(pal.texColor(), 0.8f * fade));
                case WIND -> {
                    pose.pushPose();
                    pose.translate(x, 0.25f, z);
                    // The -ang turn ties each streak's heading to its slot's angle round the
                    // front.
                    pose.mulPose(Axis.YP.rotation(-ang));
                    FxDraw.streak(ctx.glow(FxTextures.WIND), ctx.last(), -0.4f, 0.4f, 0.05f,
                            FxMath.alpha(pal.core(), 0.7f * fade), 0, 1, LightTexture.FULL_BRIGHT);
                    pose.popPose();
                }
            }
        }
    }

    /**
     * Cone along local +Z: nested open tubes of the element texture out to {@code length},
     * with streaks racing along it. A held cone stays while {@code age < total}; a released one
     * bursts out and fades by {@code total}.
     */
    public static void cone(FxContext ctx, FxPalette pal, float length, float age, float total, boolean held, long seed) {
        // A held cone fades in over 4 ticks and out over the last 4 before total; a released cone
        // uses FxMath.envelope with 2 and total * 0.5 as its edge arguments.
        float fade = held ? Math.min(FxMath.clamp01(age / 4f), FxMath.clamp01((total - age) / 4f))
                : FxMath.envelope(age, total, 2f, total * 0.5f);
        if (fade <= 0) {
            return;
        }
        float t = ctx.time;
        PoseStack pose = ctx.pose;
        // reach eases the cone out to full length over 5 ticks when held and over 6 when released.
        float reach = length * (held ? FxMath.easeOut(FxMath.clamp01(age / 5f)) : FxMath.easeOut(FxMath.clamp01(age / 6f)));
        // mouth is the end radius at full length; the tube radii below scale it by reach / length,
        // so the cone keeps the same angle while it extends.
        float mouth = length * 0.45f;
        VertexConsumer tex = switch (pal.element()) {
            case FIRE -> ctx.glow(pal.fire());
            case WATER -> ctx.bright(pal.water());
            case EARTH -> ctx.lit(FxTextures.DUST);
            case WIND -> ctx.bright(FxTextures.WIND);
        };
        // Earth has no element sheet, so its dust is the main colour mixed 40% toward a brown
        // instead of the palette texture colour.
        int texColor = pal.element() == SpellData.Element.EARTH ? FxMath.mix(pal.main(), 0xFF6B5034, 0.4f) : pal.texColor();
        pose.pushPose();
        // The quarter turn about X maps local +Y onto +Z, so tubes built here run along the cone's
        // +Z axis. The pop below restores the pose before the streaks, which place themselves
        // along Z directly.
        pose.mulPose(Axis.XP.rotationDegrees(90));
        FxDraw.tube(tex, ctx.last(), 0.1f, mouth * reach / length, 0, reach, 24,
                FxMath.alpha(texColor, 0.9f * fade), FxMath.alpha(texColor, 0.15f * fade), 2f, 1f, t * 0.03f, -t * 0.08f,
                pal.element() == SpellData.Element.EARTH ? ctx.light : LightTexture.FULL_BRIGHT);
        FxDraw.tube(ctx.glow(FxTextures.GLOW), ctx.last(), 0.05f, mouth * 0.6f * reach / length, 0, reach * 0.85f, 16,
                FxMath.alpha(pal.core(), 0.6f * fade), FxMath.alpha(pal.glow(), 0), 1f, 1f, 0f, 0f, LightTexture.FULL_BRIGHT);
        pose.popPose();

        VertexConsumer streaks = ctx.glow(pal.element() == SpellData.Element.WIND ? FxTextures.WIND : FxTextures.GLOW);
        int n = 14;
        for (int i = 0; i < n; i++) {
            // Each streak's k loops from 0 to 1 at its own speed and start offset, and z = reach *
            // k is its distance along the cone.
            float k = (t * (0.05f + 0.03f * FxMath.rand(seed, i)) + FxMath.rand(seed, i + 10)) % 1f;
            float z = reach * k;
            float ang = FxMath.rand(seed, i + 20) * FxMath.TAU;
            // The streak's radius scales with z / length, which keeps it inside the widening cone.
            float rad = mouth * (z / length) * FxMath.rand(seed, i + 30);
            pose.pushPose();
            pose.translate(cos(ang) * rad, sin(ang) * rad, 0);
            // Each streak runs back 0.6 from z, clamped at the apex, and its alpha sin(PI * k)
            // fades it in at the apex and out at the far end.
            FxDraw.streak(streaks, ctx.last(), z, Math.max(0, z - 0.6f), 0.04f,
                    FxMath.alpha(pal.core(), 0.8f * fade * sin(Mth.PI * k)), 0, 1, LightTexture.FULL_BRIGHT);
            pose.popPose();
        }
        if (pal.element() == SpellData.Element.FIRE) {
            for (int i = 0; i < 5; i++) {
                // Five fire puffs a fifth of a cycle apart travel out along the cone, growing with
                // k and fading as they go.
                float k = (t * 0.06f + i / 5f) % 1f;
                FxDraw.billboard(ctx, ctx.glow(pal.fire()), 0, 0, reach * k, mouth * k * 0.7f + 0.1f, t * 0.1f + i,
                        FxMath.alpha(pal.texColor(), 0.7f * fade * (1f - k)));
            }
        }
        // A glow at the pose origin marks the cone's apex.
        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0, 0, 0, 0.35f, 0, FxMath.alpha(pal.core(), 0.8f * fade));
    }

    /** A wall at full integrity. */
    public static void wall(FxContext ctx, FxPalette pal, float halfWidth, float height, float age, float total, long seed) {
        // Delegates with integrity 1, which draws no cracks.
        wall(ctx, pal, halfWidth, height, age, total, 1f, seed);
    }

    /**
     * Wall across local X, standing up local Y and facing local +Z: it rises over 6 ticks and
     * sinks over 8 ticks after {@code total}. Earth builds it from rock blocks, the others from
     * a sheet of their element; a lower {@code integrity} shows cracks and missing pieces.
     */
    public static void wall(FxContext ctx, FxPalette pal, float halfWidth, float height, float age, float total,
                            float integrity, long seed) {
        // rise eases in over 6 ticks and drops to 0 over the 8 ticks after total; for example, age
        // total + 4 caps it at 0.5.
        float rise = Math.min(FxMath.easeOutBack(FxMath.clamp01(age / 6f)), FxMath.clamp01((total + 8f - age) / 8f));
        // age < 0 is also tested, so a wall that has not started stays hidden.
        if (rise <= 0 || age < 0) {
            return;
        }
        float t = ctx.time;
        PoseStack pose = ctx.pose;
        // Wherever rise scales height or opacity it is capped with Math.min(1f, rise), so neither
        // exceeds its full value even if the eased rise passes 1.
        float top = height * Math.min(1f, rise);
        // integrity is clamped to 0..1, where 1 is a whole wall.
        float whole = FxMath.clamp01(integrity);
        switch (pal.element()) {
            case EARTH -> {
                // The grid has about one block per unit: halfWidth 2 and height 3 give 4 columns
                // and 3 rows of 1 x 1 pieces, and there is always at least one of each.
                int cols = Math.max(1, Math.round(halfWidth * 2f));
                int rows = Math.max(1, Math.round(height));
                float cw = halfWidth * 2f / cols, rh = height / rows;
                for (int c = 0; c < cols; c++) {
                    for (int row = 0; row < rows; row++) {
                        // Broken walls lose their upper pieces first.
                        if (FxMath.rand(seed, c * 31 + row) * 0.6f + (float) row / rows * 0.4f > whole + 0.05f) continue;
                        // The whole grid is shifted down by the unrisen fraction of height. With
                        // height 3 and rise 0.5 the offset is -1.5, so row 0 sits at -1.0, row 1
                        // at 0 and row 2 at 1.0.
                        float y = row * rh + rh / 2f - height * (1f - Math.min(1f, rise));
                        // Pieces whose centre lies more than half a row below ground are skipped;
                        // in that example this hides row 0.
                        if (y < -rh / 2f) continue;
                        pose.pushPose();
                        pose.translate(-halfWidth + c * cw + cw / 2f, y, 0);
                        // A small seeded yaw of the signed value times 4 degrees breaks up the
                        // grid's straight edges.
                        pose.mulPose(Axis.YP.rotationDegrees(FxMath.signed(seed, c * 7 + row) * 4f));
                        // Pieces are scaled 2% past their cell so neighbours overlap and no gaps
                        // show.
                        FxDraw.block(ctx, FxEarth.rock(seed, c * 13 + row), cw * 1.02f, rh * 1.02f, 0.6f, ctx.light);
                        pose.popPose();
                    }
                }
            }
            case FIRE -> {
                // Flame count grows with width, with a minimum of 3: halfWidth 2 gives 6 flames,
                // each 1.6 times its slot width so neighbours overlap.
                int n = Math.max(3, Math.round(halfWidth * 3f));
                for (int i = 0; i < n; i++) {
                    float x = -halfWidth + (i + 0.5f) * halfWidth * 2f / n;
                    // Flame height wobbles between 50% and 110% of top, and a wall at integrity 0
                    // shows only half of that.
                    float fh = top * (0.8f + 0.3f * sin(t * 0.2f + i * 1.7f)) * (0.5f + 0.5f * whole);
                    FxDraw.flame(ctx, pal, x, 0, 0, halfWidth * 2f / n * 1.6f, fh, t * 0.7f + i * 2.3f, 0.9f * Math.min(1f, rise));
                }
                // A fire sheet behind the flames reaches 70% of top; its texture scrolls with time
                // and it fades with integrity.
                FxDraw.panel(ctx.glow(pal.fire()), ctx.last(), halfWidth, 0, top * 0.7f, 0,
                        FxMath.alpha(pal.texColor(), 0.5f * whole * Math.min(1f, rise)), 0, -t * 0.03f, halfWidth, top * 0.3f - t * 0.03f,
                        LightTexture.FULL_BRIGHT);
            }
            // Water is one scrolling sheet whose opacity falls from 0.75 to 0.45 as integrity
            // drops.
            case WATER -> FxDraw.panel(ctx.bright(pal.water()), ctx.last(), halfWidth, 0, top, 0,
                    FxMath.alpha(pal.texColor(), (0.45f + 0.3f * whole) * Math.min(1f, rise)), 0, t * 0.02f, halfWidth,
                    top * 0.5f + t * 0.02f, LightTexture.FULL_BRIGHT);
            case WIND -> {
                // Three wind sheets sit at z offsets -0.15, 0 and 0.15, each scrolling sideways at
                // its own speed.
                for (int i = 0; i < 3; i++) {
                    FxDraw.panel(ctx.bright(FxTextures.WIND), ctx.last(), halfWidth, 0, top, (i - 1) * 0.15f,
                            FxMath.alpha(pal.core(), 0.35f * whole * Math.min(1f, rise)), t * 0.05f * (i + 1), 0,
                            halfWidth + t * 0.05f * (i + 1), 1f, LightTexture.FULL_BRIGHT);
                }
            }
        }
        // The glowing seam along the foot and the crown, and cracks when damaged.
        VertexConsumer glow = ctx.glow(FxTextures.GLOW);
        // Seams and cracks all face +Z and sit at z 0.32 and 0.33, in front of the wall plane.
        Vector3f toward = new Vector3f(0, 0, 1);
        int seam = FxMath.alpha(pal.glow(), 0.7f * Math.min(1f, rise));
        FxArts.ribbon(glow, ctx.last(), new Vector3f(-halfWidth, 0.05f, 0.32f), new Vector3f(halfWidth, 0.05f, 0.32f), 0.08f,
                seam, seam, toward);
        FxArts.ribbon(glow, ctx.last(), new Vector3f(-halfWidth, top, 0.32f), new Vector3f(halfWidth, top, 0.32f), 0.05f,
                FxMath.alpha(pal.core(), 0.5f * Math.min(1f, rise)), FxMath.alpha(pal.core(), 0.5f * Math.min(1f, rise)), toward);
        if (whole < 1f) {
            // Crack count is (1 - integrity) * 8, rounded: integrity 0.5 gives 4 cracks, and
            // integrity 0 gives 8.
            int cracks = Math.round((1f - whole) * 8f);
            int crack = FxMath.alpha(pal.core(), 0.9f * Math.min(1f, rise));
            for (int i = 0; i < cracks; i++) {
                Vector3f a = new Vector3f(FxMath.signed(seed, i + 200) * halfWidth * 0.9f, top * FxMath.rand(seed, i + 210), 0.33f);
                // Each crack runs from a seeded point on the face by seeded offsets scaled by 0.5
                // sideways and 0.6 vertically, fading toward its far end.
                Vector3f b = new Vector3f(a).add(FxMath.signed(seed, i + 220) * 0.5f, FxMath.signed(seed, i + 230) * 0.6f, 0);
                FxArts.ribbon(glow, ctx.last(), a, b, 0.03f, crack, FxMath.alpha(crack, 0.2f), toward);
            }
        }
    }

    /**
     * Trap rune: a small glyph whose outer ring closes in over {@code arm} ticks, then pulses
     * steadily once armed.
     */
    public static void trap(FxContext ctx, FxPalette pal, float age, float arm, long seed) {
        // A negative age means the trap is not placed yet.
        if (age < 0) {
            return;
        }
        float t = ctx.time;
        // set is the arming progress; the divisor is at least 1, so an arm of 0 counts as armed
        // from age 1.
        float set = FxMath.clamp01(age / Math.max(1f, arm));
        float fade = FxMath.clamp01(age / 4f);
        // Until armed the pulse holds at 0.5; once set reaches 1 it swings between 0.2 and 1.
        float pulse = set >= 1f ? 0.6f + 0.4f * sin(t * 0.25f) : 0.5f;
        float r = 1.1f;
        FxDraw.decal(ctx.glow(FxTextures.RUNES), ctx.last(), 0.04f, r, -t * 0.03f,
                FxMath.alpha(pal.glow(), (0.35f + 0.45f * set) * pulse * fade), LightTexture.FULL_BRIGHT);
        // The outer ring starts at twice the rune radius, 2.2, and closes to 1.1 as set reaches 1.
        float ringR = r * (2f - set);
        FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0.05f, ringR * 0.88f, ringR, 32,
                FxMath.alpha(pal.core(), 0), FxMath.alpha(pal.core(), (0.4f + 0.5f * set) * fade), 4f, t * 0.01f, LightTexture.FULL_BRIGHT);
        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        for (int i = 0; i < 3; i++) {
            // Three sparks a third of a turn apart, each with a seeded angle offset, circle the
            // glyph.
            float ang = i * 2.0943952f + t * 0.05f + FxMath.rand(seed, i);
            FxDraw.billboard(ctx, spark, cos(ang) * r * 0.7f, 0.1f + 0.05f * sin(t * 0.2f + i), sin(ang) * r * 0.7f, 0.08f, 0,
                    FxMath.alpha(pal.core(), fade * pulse));
        }
        // The centre glow is drawn only once the trap is armed.
        if (set >= 1f) {
            FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0, 0.15f, 0, 0.5f * pulse, 0, FxMath.alpha(pal.glow(), 0.4f * pulse));
        }
    }

    /**
     * One eruption spear at the pose origin: a stone spike rising as {@code grow} goes 0..1 with
     * an element accent, and dust and a ground ring for its first 10 ticks.
     */
    public static void eruption(FxContext ctx, FxPalette pal, float height, float grow, float age, long seed) {
        // A grow of 0 or less draws nothing, including the dust.
        if (grow <= 0) {
            return;
        }
        // Thickness grows with height: height 5 gives 0.35 + 0.6 = 0.95.
        float width = 0.35f + height * 0.12f;
        // Water draws a tapering water tube capped with foam, fire draws the stone spike wrapped
        // in a flame, and earth and wind draw the plain spike.
        switch (pal.element()) {
            case WATER -> {
                FxDraw.tube(ctx.bright(pal.water()), ctx.last(), width * 0.6f, width * 0.25f, 0, height * grow, 12,
                        FxMath.alpha(pal.texColor(), 0.85f), FxMath.alpha(pal.texColor(), 0.3f), 1f, 1f, 0f, -ctx.time * 0.08f,
                        LightTexture.FULL_BRIGHT);
                FxDraw.billboard(ctx, ctx.bright(FxTextures.FOAM), 0, height * grow, 0, width * 1.2f, ctx.time * 0.1f,
                        FxMath.alpha(pal.core(), 0.7f * grow));
            }
            case FIRE -> {
                FxEarth.spike(ctx, height, width, seed, grow, ctx.light);
                FxDraw.flame(ctx, pal, 0, height * grow * 0.6f, 0, width * 1.4f, height * 0.5f * grow, ctx.time * 0.7f + seed % 8, 0.8f);
            }
            default -> FxEarth.spike(ctx, height, width, seed, grow, ctx.light);
        }
        // Wind adds a helix round the spike, drawn through the context's dual helper.
        if (pal.element() == SpellData.Element.WIND) {
            float spin = ctx.time * 0.3f;
            ctx.dual(FxTextures.WIND, b -> FxDraw.helix(b, ctx.last(), width * 0.9f, width * 0.5f, 0, height * grow, 2f, 0.15f, spin,
                    20, FxMath.alpha(pal.core(), 0.7f), FxMath.alpha(pal.main(), 0), 2f, ctx.time * 0.04f, LightTexture.FULL_BRIGHT));
        }
        // The ground burst lasts only 10 ticks. k runs from 0 to 1 over them, widening the ring
        // from 0.2–0.6 to 0.8–1.5 and pushing dust out and up as it fades.
        if (age < 10f) {
            float k = age / 10f;
            VertexConsumer dust = ctx.lit(FxTextures.DUST);
            for (int i = 0; i < 4; i++) {
                float ang = FxMath.rand(seed, i + 50) * FxMath.TAU;
                float dist = 0.3f + age * 0.06f;
                FxDraw.billboard(ctx, dust, cos(ang) * dist, 0.2f + age * 0.03f, sin(ang) * dist, 0.4f + age * 0.05f, ang,
                        FxMath.alpha(0xFF6B5034, 0.6f * (1f - k)));
            }
            FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0.05f, 0.2f + k * 0.6f, 0.6f + k * 0.9f, 24,
                    FxMath.alpha(pal.core(), 0.85f * (1f - k)), FxMath.alpha(pal.glow(), 0), 3f, 0f, LightTexture.FULL_BRIGHT);
        }
        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0, 0.15f, 0, 0.7f, 0, FxMath.alpha(pal.glow(), 0.3f * grow));
    }

    /**
     * Vortex: spiral arms sweeping inward over the ground, a rising funnel of helix bands and
     * debris drawn toward the middle.
     */
    public static void vortex(FxContext ctx, FxPalette pal, float r, float age, float total, long seed) {
        // keep is the FxMath.envelope weight over age and total with 10 and 10 as edge arguments;
        // below 0.01 nothing is drawn.
        float keep = FxMath.envelope(age, total, 10f, 10f);
        if (keep <= 0.01f) {
            return;
        }
        float t = ctx.time;
        PoseStack pose = ctx.pose;
        // The vortex opens out to r over the first 10 ticks.
        float radius = r * FxMath.easeOut(FxMath.clamp01(age / 10f));
        FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0.05f, radius * 0.9f, radius, 40,
                FxMath.alpha(pal.core(), 0), FxMath.alpha(pal.main(), 0.6f * keep), 8f, -t * 0.01f, LightTexture.FULL_BRIGHT);
        FxDraw.decal(ctx.glow(FxTextures.RUNES), ctx.last(), 0.04f, radius * 0.8f, -t * 0.05f,
                FxMath.alpha(pal.glow(), 0.3f * keep), LightTexture.FULL_BRIGHT);
        VertexConsumer arm = ctx.glow(FxTextures.GLOW);
        Vector3f toward = UP;
        // Four spiral arms, each made of 16 ribbon segments between 17 points; prev carries the
        // last point, so each segment joins the one before it.
        int arms = 4;
        for (int a = 0; a < arms; a++) {
            Vector3f prev = null;
            for (int k = 0; k <= 16; k++) {
                float u = k / 16f;
                // Along an arm, u goes from 0 at the rim to 1 at the centre: the angle winds 3.5
                // radians further and the radius falls to 0, and the whole arm turns with -t *
                // 0.08.
                float ang = a * FxMath.TAU / arms - t * 0.08f + u * 3.5f;
                float rad = radius * (1f - u);
                Vector3f p = new Vector3f(cos(ang) * rad, 0.07f, sin(ang) * rad);
                if (prev != null) {
                    // Segments narrow from 0.12 at the rim to 0.06 at the centre, passing from
                    // faded main colour outside to brighter core colour inside.
                    FxArts.ribbon(arm, ctx.last(), prev, p, 0.06f + 0.06f * (1f - u),
                            FxMath.alpha(pal.main(), 0.5f * keep * (1f - u)), FxMath.alpha(pal.core(), 0.7f * keep * u), toward);
                }
                prev = p;
            }
        }
        float spin = t * 0.25f;
        // The funnel helix spans 0.25 to 0.7 of the radius from height 0 to 2.6; it uses the wind
        // texture for wind and glow otherwise.
        ctx.dual(pal.element() == SpellData.Element.WIND ? FxTextures.WIND : FxTextures.GLOW,
                b -> FxDraw.helix(b, ctx.last(), radius * 0.25f, radius * 0.7f, 0, 2.6f, 2.5f, 0.2f, spin, 40,
                        FxMath.alpha(pal.core(), 0.8f * keep), FxMath.alpha(pal.main(), 0), 3f, t * 0.05f, LightTexture.FULL_BRIGHT));
        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        int bits = 14;
        for (int i = 0; i < bits; i++) {
            // Each bit loops k from 0 to 1 as it is drawn in: its radius shrinks to 0 while y =
            // 0.2 + 2k² lifts it faster near the centre. For example, k 0.5 gives half the radius
            // at height 0.7.
            float k = (t * (0.015f + 0.01f * FxMath.rand(seed, i)) + FxMath.rand(seed, i + 10)) % 1f;
            float ang = FxMath.rand(seed, i + 20) * FxMath.TAU - t * 0.12f;
            float rad = radius * (1f - k);
            float y = 0.2f + 2f * k * k;
            // For earth, every third bit (5 of the 14) is a tumbling rubble block instead of a
            // spark.
            if (pal.element() == SpellData.Element.EARTH && i % 3 == 0) {
                pose.pushPose();
                pose.translate(cos(ang) * rad, y, sin(ang) * rad);
                FxEarth.tumble(pose, seed, i, t * 4f);
                FxDraw.block(ctx, FxEarth.rubble(seed, i), 0.16f * keep, ctx.light);
                pose.popPose();
            } else {
                FxDraw.billboard(ctx, spark, cos(ang) * rad, y, sin(ang) * rad, 0.08f, 0,
                        FxMath.alpha(pal.core(), keep * sin(Mth.PI * k)));
            }
        }
        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0, 0.6f, 0, radius * 0.5f, 0, FxMath.alpha(pal.glow(), 0.3f * keep));
    }

    /**
     * Gravity well: a dark core at the pose origin with a bright rim, rings collapsing into it
     * and motes falling inward.
     */
    public static void well(FxContext ctx, FxPalette pal, float r, float age, float total, long seed) {
        // The same envelope gate as the other sustained effects, here with 8 and 10 as edge
        // arguments.
        float keep = FxMath.envelope(age, total, 8f, 10f);
        if (keep <= 0.01f) {
            return;
        }
        float t = ctx.time;
        PoseStack pose = ctx.pose;
        // The dark core is 0.3r across, but never less than 0.3, and pops in over 8 ticks with
        // easeOutBack.
        float size = Math.max(0.3f, r * 0.3f) * FxMath.easeOutBack(FxMath.clamp01(age / 8f));
        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0, 0, 0, size * 3f, 0, FxMath.alpha(pal.glow(), 0.45f * keep));
        // A near-black sphere forms the core; the RING billboard, 1.25 times its size, gives the
        // bright rim.
        FxDraw.sphere(ctx.bright(FxTextures.GLOW), ctx.last(), size, 8, 14, FxMath.alpha(0xFF0C0612, 0.9f * keep),
                1f, 1f, 0f, 0f, LightTexture.FULL_BRIGHT);
        FxDraw.billboard(ctx, ctx.glow(FxTextures.RING), 0, 0, 0, size * 1.25f, t * 0.05f, FxMath.alpha(pal.core(), 0.9f * keep));

        VertexConsumer shock = ctx.glow(FxTextures.SHOCK);
        for (int i = 0; i < 3; i++) {
            // k = 1 - cycle runs from 1 down to 0, so each ring starts at r and collapses to the
            // core edge, brightening as it closes in. The three rings are a third of a cycle
            // apart.
            float k = 1f - ((t * 0.02f + i / 3f) % 1f);
            float ringR = size + (r - size) * k;
            pose.pushPose();
            // Each ring is tilted about X and Z by seeded angles scaled by 30 degrees, so the
            // rings do not share one plane.
            pose.mulPose(Axis.XP.rotationDegrees(FxMath.signed(seed, i) * 30f));
            pose.mulPose(Axis.ZP.rotationDegrees(FxMath.signed(seed, i + 3) * 30f));
            FxDraw.ring(shock, ctx.last(), 0, ringR * 0.9f, ringR, 36, FxMath.alpha(pal.main(), 0),
                    FxMath.alpha(pal.core(), 0.6f * keep * (1f - k)), 4f, i * 0.3f, LightTexture.FULL_BRIGHT);
            pose.popPose();
        }

        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        Vector3f toward = ctx.localToward();
        int motes = 16;
        for (int i = 0; i < motes; i++) {
            float k = (t * 0.03f + FxMath.rand(seed, i)) % 1f;
            // A mote's direction comes from three seeded signed values; a near-zero vector falls
            // back to +X, so normalize never sees a zero length.
            Vector3f dir = new Vector3f(FxMath.signed(seed, i + 10), FxMath.signed(seed, i + 20), FxMath.signed(seed, i + 30));
            if (dir.lengthSquared() < 1e-4f) dir.set(1, 0, 0);
            dir.normalize();
            // at moves from r at k = 0 to the core edge at k = 1, and tail sits 0.15 of the span
            // further out, clamped to r. With r 4 and size 1, k 0.5 gives at 2.5 and tail 2.95.
            Vector3f at = new Vector3f(dir).mul(size + (r - size) * (1f - k));
            Vector3f tail = new Vector3f(dir).mul(size + (r - size) * Math.min(1f, 1.15f - k));
            int c = FxMath.alpha(pal.core(), keep * sin(Mth.PI * k));
            // The ribbon fades from clear at the tail to the mote colour at its head, and sin(PI *
            // k) fades each mote in and out over its fall.
            FxArts.ribbon(spark, ctx.last(), tail, at, 0.03f, FxMath.alpha(c, 0), c, toward);
        }
    }

    /**
     * Ground pool of {@code r}: a flowing element sheet with a bright rim, bubbles rising and
     * popping, and steam or embers above it.
     */
    public static void pool(FxContext ctx, FxPalette pal, float r, float age, float total, long seed) {
        // Envelope gate with 10 and 14 as edge arguments.
        float keep = FxMath.envelope(age, total, 10f, 14f);
        if (keep <= 0.01f) {
            return;
        }
        float t = ctx.time;
        // The pool spreads out to r over 10 ticks.
        float radius = r * FxMath.easeOut(FxMath.clamp01(age / 10f));
        VertexConsumer sheet = switch (pal.element()) {
            case FIRE -> ctx.glow(pal.fire());
            case WATER -> ctx.bright(pal.water());
            case EARTH -> ctx.lit(FxTextures.DUST);
            case WIND -> ctx.bright(FxTextures.WIND);
        };
        // A filled disc of the element sheet, shading from the core texture colour at the centre
        // to the texture colour at the rim and drifting slowly with time.
        FxDraw.ring(sheet, ctx.last(), 0.04f, 0, radius, 40, FxMath.alpha(pal.texCore(), 0.85f * keep),
                FxMath.alpha(pal.texColor(), 0.7f * keep), 2f, t * 0.004f, LightTexture.FULL_BRIGHT);
        FxDraw.decal(sheet, ctx.last(), 0.045f, radius * 0.8f, t * 0.01f, FxMath.alpha(pal.texColor(), 0.5f * keep), LightTexture.FULL_BRIGHT);
        FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0.05f, radius * 0.9f, radius * 1.05f, 40,
                FxMath.alpha(pal.core(), 0), FxMath.alpha(pal.core(), 0.7f * keep), 6f, -t * 0.01f, LightTexture.FULL_BRIGHT);

        VertexConsumer bubble = ctx.glow(FxTextures.RING);
        // Bubble count grows with radius: radius 3 gives 12.
        int bubbles = 6 + Math.round(radius * 2f);
        for (int i = 0; i < bubbles; i++) {
            float k = (t * (0.03f + 0.02f * FxMath.rand(seed, i)) + FxMath.rand(seed, i + 10)) % 1f;
            float ang = FxMath.rand(seed, i + 20) * FxMath.TAU;
            // The square root of the seeded value evens the bubbles out over the disc area, where
            // a plain fraction of the radius would crowd them at the centre.
            float rad = radius * 0.9f * (float) Math.sqrt(FxMath.rand(seed, i + 30));
            // Each bubble rises 0.1 and grows from 0.05 to 0.17 over its cycle, fading to nothing
            // just before it restarts.
            FxDraw.billboard(ctx, bubble, cos(ang) * rad, 0.08f + 0.1f * k, sin(ang) * rad, 0.05f + 0.12f * k, 0,
                    FxMath.alpha(pal.core(), keep * (1f - k)));
        }
        // Fire throws small embers in the core colour; other elements use larger smoke puffs in
        // the main colour that grow as they rise 1.6 above the pool.
        VertexConsumer spark = ctx.glow(pal.element() == SpellData.Element.FIRE ? FxTextures.SPARK : FxTextures.SMOKE);
        int motes = 8;
        for (int i = 0; i < motes; i++) {
            float k = (t * 0.015f + FxMath.rand(seed, i + 40)) % 1f;
            float ang = FxMath.rand(seed, i + 50) * FxMath.TAU;
            float rad = radius * 0.8f * FxMath.rand(seed, i + 60);
            FxDraw.billboard(ctx, spark, cos(ang) * rad, 0.2f + 1.6f * k, sin(ang) * rad,
                    pal.element() == SpellData.Element.FIRE ? 0.06f : 0.3f + 0.4f * k, ang,
                    FxMath.alpha(pal.element() == SpellData.Element.FIRE ? pal.core() : pal.main(), 0.5f * keep * sin(Mth.PI * k)));
        }
    }

    /**
     * Vines coiling up a body of radius {@code r} and height {@code height}: twisting green
     * strands growing upward, leaf tufts along them and an element glow at the roots.
     */
    public static void vines(FxContext ctx, FxPalette pal, float r, float height, float age, float total, long seed) {
        // Envelope gate with 2 and 10 as edge arguments.
        float keep = FxMath.envelope(age, total, 2f, 10f);
        if (keep <= 0.01f) {
            return;
        }
        float t = ctx.time;
        PoseStack pose = ctx.pose;
        // grow reaches 1 after 14 ticks; strands, leaves and sparks all scale with it.
        float grow = FxMath.easeOut(FxMath.clamp01(age / 14f));
        // The radius is at least 0.3, so vines stay visible on thin bodies.
        float radius = Math.max(0.3f, r);
        // Strands blend from a fixed green at the root to a lighter green mixed 30% toward the
        // core colour at the tip.
        int vine = 0xFF3E7A2A, tip = FxMath.mix(0xFF7FC24A, pal.core(), 0.3f);
        VertexConsumer strand = ctx.bright(FxTextures.GLOW);
        int strands = 4;
        for (int i = 0; i < strands; i++) {
            float phase = i * FxMath.TAU / strands + FxMath.rand(seed, i) * 0.6f;
            // Each strand tops out between 75% and 100% of the grown height, so their ends are
            // staggered.
            float top = height * grow * (0.75f + 0.25f * FxMath.rand(seed, i + 10));
            FxDraw.helix(strand, ctx.last(), radius * 1.1f, radius * 0.9f, 0, top, 1.4f * grow + 0.2f, 0.07f, phase, 32,
                    FxMath.alpha(vine, keep), FxMath.alpha(tip, keep), 1f, 0f, ctx.light);
        }
        int leaves = 10;
        for (int i = 0; i < leaves; i++) {
            // Leaves sit at seeded heights no higher than height * grow, so they appear as the
            // vines climb.
            float k = FxMath.rand(seed, i + 20) * grow;
            float ang = FxMath.rand(seed, i + 30) * FxMath.TAU;
            pose.pushPose();
            pose.translate(cos(ang) * radius, height * k, sin(ang) * radius);
            FxEarth.tumble(pose, seed, i + 40, 0f);
            // Each leaf is plain or flowering azalea leaves, picked by a seeded value against 0.5.
            BlockState leaf = FxMath.rand(seed, i + 50) < 0.5f ? Blocks.AZALEA_LEAVES.defaultBlockState()
                    : Blocks.FLOWERING_AZALEA_LEAVES.defaultBlockState();
            // Leaves reach full size once grow is 0.5, and shrink with keep.
            FxDraw.block(ctx, leaf, 0.16f * keep * Math.min(1f, grow * 2f), ctx.light);
            pose.popPose();
        }
        // The root ring dims toward half strength as the vines finish growing.
        FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0.05f, radius * 0.8f, radius * 1.4f, 24,
                FxMath.alpha(pal.glow(), 0), FxMath.alpha(pal.glow(), 0.5f * keep * (1f - grow * 0.5f)), 3f, t * 0.01f, LightTexture.FULL_BRIGHT);
        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        for (int i = 0; i < 6; i++) {
            // Sparks spiral up the grown height, turning 3 radians over each cycle.
            float k = (t * 0.02f + FxMath.rand(seed, i + 60)) % 1f;
            float ang = FxMath.rand(seed, i + 70) * FxMath.TAU + k * 3f;
            FxDraw.billboard(ctx, spark, cos(ang) * radius * 1.2f, height * grow * k, sin(ang) * radius * 1.2f, 0.05f, 0,
                    FxMath.alpha(pal.core(), keep * sin(Mth.PI * k)));
        }
    }

    /**
     * Spires: a ring of stone spikes breaking out of the ground around the pose origin out to
     * {@code r}, each rising in turn, then sinking after {@code total}.
     */
    public static void spires(FxContext ctx, FxPalette pal, float r, float height, float age, float total, long seed) {
        // A negative age means nothing has broken out yet.
        if (age < 0) {
            return;
        }
        PoseStack pose = ctx.pose;
        // Spire count grows with radius, with a minimum of 3: r 2 gives 6.
        int count = Math.max(3, Math.round(r * 3f));
        for (int i = 0; i < count; i++) {
            // since delays each spire by half a tick per index, so they rise one after another
            // round the ring.
            float since = age - i * 0.5f;
            // Each spire rises over 4 ticks of its own time and sinks over 8, ending when its
            // since reaches total. With total 30, spire 4 starts at age 2, begins sinking at age
            // 24 and is gone at 32.
            float grow = Math.min(FxMath.easeOutBack(FxMath.clamp01(since / 4f)), FxMath.clamp01((total - since) / 8f));
            if (grow <= 0) continue;
            float ang = i * FxMath.TAU / count + FxMath.rand(seed, i) * 0.4f;
            // Spires stand between 55% and 100% of r from the centre.
            float rad = r * (0.55f + 0.45f * FxMath.rand(seed, i + 10));
            pose.pushPose();
            pose.translate(cos(ang) * rad, 0, sin(ang) * rad);
            // The yaw by -ang turns each spire to its radial line, then it leans 12 degrees about
            // local Z.
            pose.mulPose(Axis.YP.rotation(-ang));
            pose.mulPose(Axis.ZP.rotationDegrees(-12f));
            // Heights vary from 70% to 120% of height.
            float h = height * (0.7f + 0.5f * FxMath.rand(seed, i + 20));
            if (pal.element() == SpellData.Element.WATER) {
                // Water uses a shard; grow reaches it only through the width argument.
                FxEarth.shard(ctx, h, 0.3f * grow, seed + i, ctx.light);
            } else {
                FxEarth.spike(ctx, h, 0.35f + 0.1f * FxMath.rand(seed, i + 30), seed + i, grow, ctx.light);
            }
            pose.popPose();
            // The glow is drawn after popPose, at the same ground point but in the unrotated pose.
            FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), cos(ang) * rad, 0.2f, sin(ang) * rad, 0.45f, 0,
                    FxMath.alpha(pal.glow(), 0.4f * grow));
        }
        // A shock ring runs out over the first 10 ticks and stops being drawn once ringK reaches
        // 1.
        float ringK = FxMath.clamp01(age / 10f);
        if (ringK < 1f) {
            FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0.05f, r * ringK * 0.7f, r * ringK + 0.3f, 32,
                    FxMath.alpha(pal.core(), 0.8f * (1f - ringK)), FxMath.alpha(pal.glow(), 0), 3f, 0f, LightTexture.FULL_BRIGHT);
        }
    }

    /**
     * Pillar: a column of element energy of radius {@code r} shooting up to {@code height},
     * with rings running up it, then thinning out after {@code total}.
     */
    public static void pillar(FxContext ctx, FxPalette pal, float r, float height, float age, float total, long seed) {
        // Envelope gate with 3 and 8 as edge arguments.
        float keep = FxMath.envelope(age, total, 3f, 8f);
        if (keep <= 0.01f) {
            return;
        }
        float t = ctx.time;
        // The column shoots up to full height in 5 ticks.
        float top = height * FxMath.easeOut(FxMath.clamp01(age / 5f));
        // The radius thins with keep down to 40%: r 1 at keep 0.5 gives 0.7. The base is at least
        // 0.2 before that scale.
        float radius = Math.max(0.2f, r) * (0.4f + 0.6f * keep);
        VertexConsumer body = switch (pal.element()) {
            case FIRE -> ctx.glow(pal.fire());
            case WATER -> ctx.bright(pal.water());
            case EARTH -> ctx.glow(FxTextures.DUST);
            case WIND -> ctx.bright(FxTextures.WIND);
        };
        // An outer element tube tapering to 80% at the top with its texture scrolling, and a
        // thinner glowing core tube inside it.
        FxDraw.tube(body, ctx.last(), radius, radius * 0.8f, 0, top, 24, FxMath.alpha(pal.texCore(), 0.85f * keep),
                FxMath.alpha(pal.texColor(), 0.1f * keep), 2f, 1f, t * 0.02f, -t * 0.06f, LightTexture.FULL_BRIGHT);
        FxDraw.tube(ctx.glow(FxTextures.GLOW), ctx.last(), radius * 0.45f, radius * 0.35f, 0, top, 16,
                FxMath.alpha(pal.core(), 0.8f * keep), FxMath.alpha(pal.core(), 0), 1f, 1f, 0f, 0f, LightTexture.FULL_BRIGHT);
        VertexConsumer shock = ctx.glow(FxTextures.SHOCK);
        for (int i = 0; i < 4; i++) {
            // Four rings a quarter cycle apart climb the column from base to top, fading as they
            // rise.
            float k = (t * 0.04f + i / 4f) % 1f;
            FxDraw.ring(shock, ctx.last(), top * k, radius * 0.9f, radius * 1.3f, 24, FxMath.alpha(pal.core(), 0.7f * keep * (1f - k)),
                    FxMath.alpha(pal.glow(), 0), 3f, 0f, LightTexture.FULL_BRIGHT);
        }
        // A ground ring from the column's edge out to twice its radius.
        FxDraw.ring(shock, ctx.last(), 0.05f, radius, radius * 2f, 28, FxMath.alpha(pal.glow(), 0.6f * keep),
                FxMath.alpha(pal.glow(), 0), 3f, t * 0.01f, LightTexture.FULL_BRIGHT);
        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        for (int i = 0; i < 8; i++) {
            // Sparks spiral up the column, turning 4 radians over each cycle and fading toward the
            // top.
            float k = (t * 0.05f + FxMath.rand(seed, i)) % 1f;
            float ang = FxMath.rand(seed, i + 10) * FxMath.TAU + k * 4f;
            FxDraw.billboard(ctx, spark, cos(ang) * radius * 1.1f, top * k, sin(ang) * radius * 1.1f, 0.07f, 0,
                    FxMath.alpha(pal.core(), keep * (1f - k)));
        }
    }

    /**
     * Dash smear along the trail (oldest point first): afterimage ribbons at several heights up
     * to {@code height}, brightest at the newest end, plus sparks shed along the way.
     */
    public static void dash(FxContext ctx, FxPalette pal, List<Vector3f> trail, float height, float fade, long seed) {
        // At least two trail points are needed to form a segment; this also keeps the n - 1
        // divisors below non-zero.
        if (fade <= 0 || trail.size() < 2) {
            return;
        }
        Vector3f toward = ctx.localToward();
        int n = trail.size();
        // Three afterimage bands at 20%, 50% and 80% of height; the middle band is wider, 0.28 of
        // height against 0.16.
        float[] levels = {0.2f, 0.5f, 0.8f};
        for (int l = 0; l < levels.length; l++) {
            float y = height * levels[l];
            for (int i = 0; i < n - 1; i++) {
                // k0 and k1 are the segment ends' fractions along the trail, 0 at the oldest point
                // and 1 at the newest; with 5 points, the second segment runs from 0.25 to 0.5.
                float k0 = (float) i / (n - 1), k1 = (float) (i + 1) / (n - 1);
                // Points are copied before the height is added, so the caller's trail vectors stay
                // unchanged.
                Vector3f a = new Vector3f(trail.get(i)).add(0, y, 0);
                Vector3f b = new Vector3f(trail.get(i + 1)).add(0, y, 0);
                float w = height * (l == 1 ? 0.28f : 0.16f);
                // The glow ribbon widens from 30% to full width and brightens toward the newest
                // end, and a thin wind-textured streak runs inside it.
                FxArts.ribbon(ctx.glow(FxTextures.GLOW), ctx.last(), a, b, w * (0.3f + 0.7f * k1),
                        FxMath.alpha(pal.glow(), 0.5f * fade * k0), FxMath.alpha(pal.glow(), 0.5f * fade * k1), toward);
                FxArts.ribbon(ctx.glow(FxTextures.WIND), ctx.last(), a, b, w * 0.35f,
                        FxMath.alpha(pal.core(), 0.8f * fade * k0), FxMath.alpha(pal.core(), 0.8f * fade * k1), toward);
            }
        }
        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        // One spark per trail point, scattered by seeded offsets scaled by 0.3 sideways and by
        // height upward, fading toward the oldest end.
        for (int i = 0; i < n; i++) {
            Vector3f p = trail.get(i);
            float k = (float) i / (n - 1);
            FxDraw.billboard(ctx, spark, p.x + FxMath.signed(seed, i) * 0.3f, p.y + height * FxMath.rand(seed, i + 10),
                    p.z + FxMath.signed(seed, i + 20) * 0.3f, 0.07f, 0, FxMath.alpha(pal.core(), fade * k));
        }
        // The last trail point is the head and gets a body-sized glow at mid height.
        Vector3f head = trail.get(n - 1);
        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), head.x, head.y + height * 0.5f, head.z, height * 0.45f, 0, FxMath.alpha(pal.glow(), 0.35f * fade));
    }

    /**
     * Lash from the origin along {@code aim}: a wavy whip unfurling over 4 ticks, thorned with
     * sparks, cracking bright at its tip, and drawn back in over the last 4 ticks.
     */
    public static void lash(FxContext ctx, FxPalette pal, Vector3f aim, float age, float total, long seed) {
        // reach eases from 0 to 1 over 4 ticks and falls back over the last 4 before total; for
        // example, total 12 gives full reach from age 4 to 8.
        float reach = Math.min(FxMath.easeOut(FxMath.clamp01(age / 4f)), FxMath.clamp01((total - age) / 4f));
        // An aim shorter than 0.01 has no usable direction, so nothing is drawn.
        if (reach <= 0 || aim.lengthSquared() < 1e-4f) {
            return;
        }
        float t = ctx.time;
        // end scales aim by reach, so the length of aim sets the lash's full length.
        Vector3f end = new Vector3f(aim).mul(reach);
        Vector3f dir = new Vector3f(aim).normalize();
        // side is perpendicular to both aim and up; for a straight-up or straight-down aim the
        // cross product vanishes, and +X is used instead.
        Vector3f side = new Vector3f(dir).cross(UP);
        if (side.lengthSquared() < 1e-6f) side.set(1, 0, 0);
        side.normalize();
        // lift completes the frame, perpendicular to both side and the aim direction.
        Vector3f lift = new Vector3f(side).cross(dir).normalize();
        Vector3f toward = ctx.localToward();
        // Segment count scales with length, with a minimum of 8: length 3 gives 12.
        int segs = Math.max(8, Math.round(end.length() * 4f));
        Vector3f[] pts = new Vector3f[segs + 1];
        for (int k = 0; k <= segs; k++) {
            float u = (float) k / segs;
            // Side-to-side wave: 4u(1 - u) keeps both ends still with a peak of 0.25 at the
            // middle, and (1 - reach * 0.5) halves the swing at full reach, so the whip
            // straightens out.
            float wave = sin(u * 9f - t * 0.9f) * 0.25f * u * (1f - u) * 4f * (1f - reach * 0.5f);
            // Each point lies along end, pushed sideways by the wave and lifted by a smaller
            // cosine wobble that grows toward the tip.
            pts[k] = new Vector3f(end).mul(u).add(new Vector3f(side).mul(wave))
                    .add(new Vector3f(lift).mul(cos(u * 7f - t * 0.7f) * 0.1f * u));
        }
        VertexConsumer glow = ctx.glow(FxTextures.GLOW);
        // Earth gives a green-tinted rope lit by world light; other elements use the main colour
        // drawn full bright.
        boolean plant = pal.element() == SpellData.Element.EARTH;
        int body = plant ? FxMath.mix(0xFF3E7A2A, pal.main(), 0.3f) : pal.main();
        VertexConsumer rope = plant ? ctx.lit(FxTextures.GLOW) : ctx.bright(FxTextures.GLOW);
        for (int k = 0; k < segs; k++) {
            float u = (float) k / segs;
            // The rope tapers from 0.09 at the root toward 0.036 at the tip, with a glow sheath
            // 2.2 times as wide that fades with reach.
            float w = 0.09f * (1f - 0.6f * u);
            FxArts.ribbon(rope, ctx.last(), pts[k], pts[k + 1], w, FxMath.alpha(body, 0.95f), FxMath.alpha(body, 0.95f), toward);
            FxArts.ribbon(glow, ctx.last(), pts[k], pts[k + 1], w * 2.2f, FxMath.alpha(pal.glow(), 0.35f * reach),
                    FxMath.alpha(pal.glow(), 0.35f * reach), toward);
        }
        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        // Thorn sparks go on every second inner point, each with a seeded spin.
        for (int k = 1; k < segs; k += 2) {
            Vector3f p = pts[k];
            FxDraw.billboard(ctx, spark, p.x, p.y, p.z, 0.05f, FxMath.rand(seed, k) * 6f, FxMath.alpha(pal.core(), 0.8f * reach));
        }
        Vector3f tip = pts[segs];
        // crack peaks at age 4, when the lash first reaches full length, and is positive from age
        // 1 to 7; at the peak the tip glow grows from 0.25 to 0.75.
        float crack = FxMath.clamp01(1f - Math.abs(age - 4f) / 3f);
        FxDraw.billboard(ctx, glow, tip.x, tip.y, tip.z, 0.25f + 0.5f * crack, 0, FxMath.alpha(pal.core(), 0.6f + 0.4f * crack));
    }

    /**
     * Orbit: {@code count} element orbs circling the bearer at chest height, sized by
     * {@code power}, with a faint orbit ring.
     */
    public static void orbit(FxContext ctx, FxPalette pal, int count, float power, float time, long seed) {
        // With no orbs, nothing is drawn, not even the ring.
        if (count <= 0) {
            return;
        }
        PoseStack pose = ctx.pose;
        // The time argument drives only the 8-tick pop-in; orbit motion uses ctx.time.
        float appear = FxMath.easeOutBack(FxMath.clamp01(time / 8f));
        // Orbit radius grows 0.03 per unit of power, up to 0.6 more at power 20; orb size grows
        // 0.008 per unit, up to 0.12 more at power 15.
        float radius = 1.1f + Math.min(0.6f, power * 0.03f);
        float orb = (0.14f + Math.min(0.12f, power * 0.008f)) * appear;
        // Height 1.1 is shared by the ring and the orb paths.
        float y = 1.1f;
        FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), y, radius * 0.96f, radius * 1.02f, 40,
                FxMath.alpha(pal.glow(), 0.3f * appear), FxMath.alpha(pal.glow(), 0.3f * appear), 6f, ctx.time * 0.01f, LightTexture.FULL_BRIGHT);
        for (int i = 0; i < count; i++) {
            // Orbs are spaced evenly, a full turn divided by count, and each bobs on its own
            // phase.
            float ang = ctx.time * 0.08f + i * FxMath.TAU / count;
            float bob = 0.1f * sin(ctx.time * 0.1f + i * 1.9f);
            pose.pushPose();
            pose.translate(cos(ang) * radius, y + bob, sin(ang) * radius);
            // Each orb gets seed + i, so their details differ.
            FxProjectiles.orb(ctx, pal, orb, seed + i);
            pose.popPose();
        }
    }

    /**
     * Sanctuary: a soft healing ground circle of {@code r} with a turning rune ring, shafts of
     * light at its edge and motes drifting up.
     */
    public static void sanctuary(FxContext ctx, FxPalette pal, float r, float age, float total) {
        float keep = FxMath.envelope(age, total, 10f, 12f);
        if (keep <= 0.01f) {
            return;
        }
        float t = ctx.time;
        // A fixed seed gives every sanctuary the same mote layout.
        long seed = 0x5A17L;
        float radius = r * FxMath.easeOut(FxMath.clamp01(age / 10f));
        // The sanctuary colour is the core colour blended halfway toward a pale warm tint.
        int gold = FxMath.mix(pal.core(), 0xFFFFF4C8, 0.5f);
        FxDraw.ring(ctx.glow(FxTextures.GLOW), ctx.last(), 0.04f, 0, radius, 40,
                FxMath.alpha(gold, 0.3f * keep), FxMath.alpha(pal.glow(), 0.15f * keep), 1f, 0f, LightTexture.FULL_BRIGHT);
        FxDraw.decal(ctx.glow(FxTextures.RUNES), ctx.last(), 0.05f, radius * 0.95f, t * 0.01f,
                FxMath.alpha(gold, 0.5f * keep), LightTexture.FULL_BRIGHT);
        FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0.06f, radius * 0.92f, radius, 48,
                FxMath.alpha(gold, 0), FxMath.alpha(gold, 0.8f * keep), 8f, -t * 0.005f, LightTexture.FULL_BRIGHT);
        VertexConsumer glow = ctx.glow(FxTextures.GLOW);
        int shafts = 6;
        for (int i = 0; i < shafts; i++) {
            // Six light shafts stand evenly round the edge, drifting slowly, each pulsing between
            // 0.2 and 1 of its full height and opacity.
            float ang = i * FxMath.TAU / shafts + t * 0.004f;
            float pulse = 0.6f + 0.4f * sin(t * 0.08f + i * 1.3f);
            FxDraw.upright(ctx, glow, cos(ang) * radius, 0, sin(ang) * radius, UP, 0.35f, 2.2f * pulse,
                    FxMath.alpha(gold, 0.35f * keep * pulse), 0, 0, 1, 1, LightTexture.FULL_BRIGHT);
        }
        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        int motes = 10 + Math.round(radius * 3f);
        for (int i = 0; i < motes; i++) {
            float k = (t * (0.01f + 0.01f * FxMath.rand(seed, i)) + FxMath.rand(seed, i + 10)) % 1f;
            float ang = FxMath.rand(seed, i + 20) * FxMath.TAU;
            // The square root of the seeded value evens the motes out over the circle's area.
            float rad = radius * (float) Math.sqrt(FxMath.rand(seed, i + 30));
            // Motes rise 2.2 over each cycle and fade in and out with sin(PI * k).
            FxDraw.billboard(ctx, spark, cos(ang) * rad, 0.1f + 2.2f * k, sin(ang) * rad, 0.06f, 0,
                    FxMath.alpha(gold, keep * sin(Mth.PI * k)));
        }
    }

    /** A held charge: a small glowing element bead with a halo and flickering sparks. */
    public static void charge(FxContext ctx, FxPalette pal, float size, long seed) {
        // A size of zero or less draws nothing.
        if (size <= 0) {
            return;
        }
        float t = ctx.time;
        // The halo flickers between 85% and 100% of its size, with its phase set by the seed.
        float flicker = 0.85f + 0.15f * sin(t * 0.6f + FxMath.rand(seed, 0) * 6f);
        VertexConsumer glow = ctx.glow(FxTextures.GLOW);
        FxDraw.billboard(ctx, glow, 0, 0, 0, size * 3f * flicker, 0, FxMath.alpha(pal.glow(), 0.5f));
        FxDraw.billboard(ctx, glow, 0, 0, 0, size * 1.2f, 0, FxMath.alpha(pal.core(), 0.95f));
        // Fire and water use their element textures; earth and wind fall back to a plain glow
        // body.
        VertexConsumer body = switch (pal.element()) {
            case FIRE -> ctx.glow(pal.fire());
            case WATER -> ctx.bright(pal.water());
            default -> ctx.bright(FxTextures.GLOW);
        };
        FxDraw.sphere(body, ctx.last(), size * 0.7f, 5, 8, FxMath.alpha(pal.texColor(), 0.85f), 1f, 1f, t * 0.03f, t * 0.05f,
                LightTexture.FULL_BRIGHT);
        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        for (int i = 0; i < 4; i++) {
            float ang = FxMath.rand(seed, i + 10) * FxMath.TAU + t * 0.2f;
            // Sparks drift outward from 1.2 to 2.4 times size over each cycle, fading as they go,
            // and are offset in Z by a seeded fraction of size.
            float k = (t * 0.1f + FxMath.rand(seed, i + 20)) % 1f;
            float rad = size * (1.2f + 1.2f * k);
            FxDraw.billboard(ctx, spark, cos(ang) * rad, sin(ang) * rad, FxMath.signed(seed, i + 30) * size, size * 0.3f, 0,
                    FxMath.alpha(pal.core(), 1f - k));
        }
    }
}
