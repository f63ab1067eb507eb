/*
 * Draws a set of animated visual effects as raw textured quads, mostly in a local frame with the
 * origin on the ground and +y up. Most public methods take an FxContext, a palette, an age and a
 * duration, and follow the same pattern. They first work out fade envelopes from age and return
 * early once the effect has ended. They then write layers through ctx.bright, ctx.glow, ctx.lit or
 * ctx.dual into private primitives (flame, disc, annulus, tubeAlong, cross, chunk) and
 * FxDraw/FxArts helpers. ctx.time drives looping motion, and FxMath.rand(seed, index) gives each
 * instance stable per-element randomness. Any transform pushed on ctx.pose is popped before the
 * method moves on.
 */
package net.selnelix.tbatec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * Holds only static methods; every field is a static final constant or lookup table that the
 * methods read and never write.
 */
public final class FxAsura {

    /**
     * Float copies of π and 2π, so the angle arithmetic stays in float without casts.
     */
    private static final float PI = (float) Math.PI;
    private static final float TAU = PI * 2f;
    /**
     * Shared fixed "up" direction, used as the flame direction in soulburn and as the ribbon
     * facing for ground cracks in slam; flame only reads it through copies.
     */
    private static final Vector3f UP = new Vector3f(0f, 1f, 0f);

    /** Ground height at a local x/z; NaN where nothing may grow. */
    public interface Ground {
        /**
         * grove calls this once per candidate plant with that plant's local x/z. If no Ground is
         * supplied, height 0 is used.
         */
        float at(float x, float z);
    }

    /**
     * Short alias for FxMath.alpha, used everywhere to scale a color's alpha by a fade factor such
     * as 0.6f * envelope.
     */
    private static int a(int rgb, float alphaMul) {
        return FxMath.alpha(rgb, alphaMul);
    }

    /**
     * Float sine in radians; c below is the matching cosine.
     */
    private static float s(float v) {
        return (float) Math.sin(v);
    }

    private static float c(float v) {
        return (float) Math.cos(v);
    }

    /**
     * Unpacks a position and a normal vector into FxDraw.vertex's flat argument order (x, y, z,
     * color, u, v, light, nx, ny, nz).
     */
    private static void p(VertexConsumer vc, PoseStack.Pose last, Vector3f pos, int color, float u, float v, Vector3f n, int light) {
        FxDraw.vertex(vc, last, pos.x, pos.y, pos.z, color, u, v, light, n.x, n.y, n.z);
    }

    /**
     * Writes one flat quad that starts at base and runs length along dir, with its width laid
     * perpendicular to both dir and toward so it faces the viewer. The two base vertices get
     * leftColor and v = 1; the two tip vertices get rightColor and v = 0. The u range picks one of
     * eight equal columns of the texture, so a time-driven v0 steps through columns. Every vertex
     * is full-bright and uses toward as its normal.
     */
    private static void flame(VertexConsumer vc, PoseStack.Pose last, Vector3f toward, Vector3f base, Vector3f dir, float width, float length,
                              float v0, int leftColor, int rightColor) {
        // Flames that are too short or too narrow are skipped entirely, which lets callers scale
        // length to near zero during fades without emitting slivers.
        if (length <= 0.01f || width <= 0.01f) {
            return;
        }

        // floorMod rather than % keeps negative phases in range. For example, v0 = 13.7 gives
        // floor 13 and tile 5 (u 0.625 to 0.75), while v0 = -0.5 gives floor -1 and tile 7.
        int tile = Math.floorMod((int) Math.floor(v0), 8);
        float u0 = tile / 8f;
        float u1 = (tile + 1) / 8f;
        Vector3f d = new Vector3f(dir).normalize();
        Vector3f side = new Vector3f(d).cross(toward);
        // When dir is almost parallel to toward, the cross product is near zero and normalizing it
        // would not give a usable width axis, so the x axis stands in.
        if (side.lengthSquared() < 1.0E-6f) {
            side.set(1f, 0f, 0f);
        }
        // side is scaled to half the width, so base ± side spans the full width.
        side.normalize().mul(width / 2f);
        Vector3f tip = new Vector3f(d).mul(length).add(base);
        Vector3f bl = new Vector3f(base).sub(side);
        Vector3f br = new Vector3f(base).add(side);
        Vector3f tr = new Vector3f(tip).add(side);
        Vector3f tl = new Vector3f(tip).sub(side);
        p(vc, last, bl, leftColor, u0, 1f, toward, LightTexture.FULL_BRIGHT);
        p(vc, last, br, leftColor, u1, 1f, toward, LightTexture.FULL_BRIGHT);
        p(vc, last, tr, rightColor, u1, 0f, toward, LightTexture.FULL_BRIGHT);
        p(vc, last, tl, rightColor, u0, 0f, toward, LightTexture.FULL_BRIGHT);
    }

    /**
     * Builds an elliptical triangle fan in the plane of axisU/axisV, with radiusU and radiusV as
     * the two semi-axes. Each wedge writes center, p0, p1, p1; repeating p1 lets a triangle fill a
     * four-vertex group. The center vertex samples texture (0.5, 0.5) and edge vertices move out
     * by vEdge along the wedge's cosine and sine, so vEdge = 0 samples one texel. With 16
     * segments, each wedge spans 2π/16 radians.
     */
    private static void disc(VertexConsumer vc, PoseStack.Pose last, Vector3f center, Vector3f axisU, Vector3f axisV,
                             float radiusU, float radiusV, int segments, int centerColor, int edgeColor, float vEdge, Vector3f normal) {
        for (int i = 0; i < segments; i++) {
            float a0 = TAU * i / segments;
            float a1 = TAU * (i + 1) / segments;
            Vector3f p0 = new Vector3f(axisU).mul(c(a0) * radiusU).add(new Vector3f(axisV).mul(s(a0) * radiusV)).add(center);
            Vector3f p1 = new Vector3f(axisU).mul(c(a1) * radiusU).add(new Vector3f(axisV).mul(s(a1) * radiusV)).add(center);
            p(vc, last, center, centerColor, 0.5f, 0.5f, normal, LightTexture.FULL_BRIGHT);
            p(vc, last, p0, edgeColor, 0.5f + vEdge * c(a0), 0.5f + vEdge * s(a0), normal, LightTexture.FULL_BRIGHT);
            p(vc, last, p1, edgeColor, 0.5f + vEdge * c(a1), 0.5f + vEdge * s(a1), normal, LightTexture.FULL_BRIGHT);
            p(vc, last, p1, edgeColor, 0.5f + vEdge * c(a1), 0.5f + vEdge * s(a1), normal, LightTexture.FULL_BRIGHT);
        }
    }

    /**
     * Builds a flat ring between innerRadius and outerRadius in the axisU/axisV plane. u runs
     * around the ring as t * uScale + uOffset, and v goes from 0 on the inner edge to 1 on the
     * outer edge. With uScale 6 and 40 segments, each segment covers 0.15 of u and the texture
     * repeats six times around.
     */
    private static void annulus(VertexConsumer vc, PoseStack.Pose last, Vector3f center, Vector3f axisU, Vector3f axisV,
                                float innerRadius, float outerRadius, int segments, int innerColor, int outerColor,
                                float uScale, float uOffset, Vector3f normal) {
        for (int i = 0; i < segments; i++) {
            float t0 = (float) i / segments;
            float t1 = (float) (i + 1) / segments;
            Vector3f dir0 = new Vector3f(axisU).mul(c(t0 * TAU)).add(new Vector3f(axisV).mul(s(t0 * TAU)));
            Vector3f dir1 = new Vector3f(axisU).mul(c(t1 * TAU)).add(new Vector3f(axisV).mul(s(t1 * TAU)));
            Vector3f p00 = new Vector3f(dir0).mul(innerRadius).add(center);
            Vector3f p10 = new Vector3f(dir1).mul(innerRadius).add(center);
            Vector3f p11 = new Vector3f(dir1).mul(outerRadius).add(center);
            Vector3f p01 = new Vector3f(dir0).mul(outerRadius).add(center);
            p(vc, last, p00, innerColor, t0 * uScale + uOffset, 0f, normal, LightTexture.FULL_BRIGHT);
            p(vc, last, p10, innerColor, t1 * uScale + uOffset, 0f, normal, LightTexture.FULL_BRIGHT);
            p(vc, last, p11, outerColor, t1 * uScale + uOffset, 1f, normal, LightTexture.FULL_BRIGHT);
            p(vc, last, p01, outerColor, t0 * uScale + uOffset, 1f, normal, LightTexture.FULL_BRIGHT);
        }
    }

    /**
     * Hemisphere of the given radius around the origin, built row by row from latitude 0 (equator)
     * up to π/2 (pole). The color weight is ring/rings, so the first color sits on the equator row
     * and the second on the pole row. u and v follow the segment and ring fractions, scaled and
     * offset. With 10 rings, each row spans 9 degrees of latitude.
     */
    public static void dome(VertexConsumer vc, PoseStack.Pose last, float radius, int rings, int segments,
                      int colorTop, int colorBottom, float uScale, float vScale, float uOffset, float vOffset, int light) {
        for (int ring = 0; ring < rings; ring++) {
            float lat0 = (float) ring / rings * PI * 0.5f;
            float lat1 = (float) (ring + 1) / rings * PI * 0.5f;
            int color0 = FxMath.mix(colorTop, colorBottom, (float) ring / rings);
            int color1 = FxMath.mix(colorTop, colorBottom, (float) (ring + 1) / rings);
            for (int seg = 0; seg < segments; seg++) {
                float lon0 = (float) seg / segments * TAU;
                float lon1 = (float) (seg + 1) / segments * TAU;
                float u0 = (float) seg / segments * uScale + uOffset;
                float u1 = (float) (seg + 1) / segments * uScale + uOffset;
                float v0 = (float) ring / rings * vScale + vOffset;
                float v1 = (float) (ring + 1) / rings * vScale + vOffset;
                domePoint(vc, last, radius, lat0, lon0, color0, u0, v0, light);
                domePoint(vc, last, radius, lat0, lon1, color0, u1, v0, light);
                domePoint(vc, last, radius, lat1, lon1, color1, u1, v1, light);
                domePoint(vc, last, radius, lat1, lon0, color1, u0, v1, light);
            }
        }
    }

    /**
     * The unit-sphere direction is used both as the position (times radius) and as the normal. At
     * latitude π/2 every longitude maps to the same top point, so the quads of the last row close
     * into triangles.
     */
    private static void domePoint(VertexConsumer vc, PoseStack.Pose last, float radius, float lat, float lon,
                                  int color, float u, float v, int light) {
        float x = c(lat) * c(lon);
        float y = s(lat);
        float z = c(lat) * s(lon);
        FxDraw.vertex(vc, last, x * radius, y * radius, z * radius, color, u, v, light, x, y, z);
    }

    /**
     * Open vertical frustum from y = bottom to y = top with radial, horizontal normals and
     * full-bright light. The texture's u runs up the wall (uOffset at the bottom to uOffset +
     * uSpan at the top) and v runs around it as t * vScale + vOffset. With vScale 7, the texture
     * wraps seven times around the circumference.
     */
    private static void tubeAlong(VertexConsumer vc, PoseStack.Pose last, float bottomRadius, float topRadius, float bottom,
                                  float top, int segments, int bottomColor, int topColor, float uSpan, float vScale,
                                  float uOffset, float vOffset) {
        for (int i = 0; i < segments; i++) {
            float t0 = (float) i / segments;
            float t1 = (float) (i + 1) / segments;
            float x00 = c(t0 * TAU);
            float z00 = s(t0 * TAU);
            float x10 = c(t1 * TAU);
            float z10 = s(t1 * TAU);
            FxDraw.vertex(vc, last, x00 * bottomRadius, bottom, z00 * bottomRadius, bottomColor, uOffset, t0 * vScale + vOffset, LightTexture.FULL_BRIGHT, x00, 0f, z00);
            FxDraw.vertex(vc, last, x10 * bottomRadius, bottom, z10 * bottomRadius, bottomColor, uOffset, t1 * vScale + vOffset, LightTexture.FULL_BRIGHT, x10, 0f, z10);
            FxDraw.vertex(vc, last, x10 * topRadius, top, z10 * topRadius, topColor, uOffset + uSpan, t1 * vScale + vOffset, LightTexture.FULL_BRIGHT, x10, 0f, z10);
            FxDraw.vertex(vc, last, x00 * topRadius, top, z00 * topRadius, topColor, uOffset + uSpan, t0 * vScale + vOffset, LightTexture.FULL_BRIGHT, x00, 0f, z00);
        }
    }

    /**
     * Two vertical quads crossed at 90 degrees around (cx, cy, cz), with phase setting their
     * rotation. The top edge of each quad is shifted by slantX/slantZ, so a time-varying slant
     * makes the plant sway while the base stays planted. Both blades use an up normal, with u 0 to
     * 1 across and v 1 at the bottom to 0 at the top.
     */
    private static void cross(VertexConsumer vc, PoseStack.Pose last, float cx, float cy, float cz, float halfSize, float height,
                              float phase, float slantX, float slantZ, int color, int light) {
        for (int blade = 0; blade < 2; blade++) {
            float a = phase + blade * PI * 0.5f;
            float dx = c(a) * halfSize;
            float dz = s(a) * halfSize;
            FxDraw.vertex(vc, last, cx - dx, cy, cz - dz, color, 0f, 1f, light, 0f, 1f, 0f);
            FxDraw.vertex(vc, last, cx + dx, cy, cz + dz, color, 1f, 1f, light, 0f, 1f, 0f);
            FxDraw.vertex(vc, last, cx + dx + slantX, cy + height, cz + dz + slantZ, color, 1f, 0f, light, 0f, 1f, 0f);
            FxDraw.vertex(vc, last, cx - dx + slantX, cy + height, cz - dz + slantZ, color, 0f, 0f, light, 0f, 1f, 0f);
        }
    }

    /**
     * Draws one tumbling block at a point. The push/pop pair keeps the translate and the tumble
     * from leaking into whatever the caller draws next. Sizes at or below 0.01 are skipped.
     */
    private static void chunk(FxContext ctx, BlockState state, float x, float y, float z, float size, long seed, int index, float spinSpeed) {
        if (size <= 0.01f) return;
        PoseStack pose = ctx.pose;
        pose.pushPose();
        pose.translate(x, y, z);
        FxEarth.tumble(pose, seed, index, spinSpeed);
        FxDraw.block(ctx, state, size, ctx.light);
        pose.popPose();
    }

    /**
     * Draws a vertical beam from yStart up to reach. The layers are ribbons or a gray fire cone,
     * nested scrolling cones, three helix strands, rune decals, rising shock rings, a pulsing cap
     * ring, end glows and spiralling sparks. halfTube starts the beam partway up and dims the
     * parts near its base.
     */
    public static void breath(FxContext ctx, FxPalette palette, float strength, float scale, float age, float duration, boolean halfTube, long seed) {
        // spawnFade is the fade-out; its input (duration + 5 - age) / 7 falls from 1 at age =
        // duration - 2 to 0 at age = duration + 5. birthFade's input is 0.25 at age 0 and reaches
        // 1 at age 1.5.
        float spawnFade = FxMath.clamp01((duration + 5f - age) / 7f);
        float birthFade = FxMath.clamp01(age / 2f + 0.25f);
        float alpha = Math.min(spawnFade, birthFade);
        if (alpha <= 0f || strength < 0.5f) return;

        float t = ctx.time;
        float grow = FxMath.easeOut(FxMath.clamp01(age / 4f));
        // Beam length grows with strength as grow eases in, but never goes below 0.6. For example,
        // strength 20 with grow 0.5 gives 10.
        float reach = Math.max(0.6f, strength * grow);
        // Radius wobbles by up to ±9% through two sines at different rates, and shrinks to 55% of
        // scale as alpha goes to zero. With alpha 1 and both sines at zero, it equals scale.
        float coreRadius = scale * (1f + 0.06f * s(t * 1.7f) + 0.03f * s(t * 4.3f + 1f)) * (0.55f + 0.45f * alpha);

        // In halfTube mode the beam starts at half its length, capped at 1.4. Reach 10 gives 1.4;
        // reach 2 gives 1.
        float yStart = halfTube ? Math.min(reach * 0.5f, 1.4f) : 0f;
        // yNear splits the beam into a near segment about 2.4 radii long and a far segment. With
        // coreRadius 1, yStart 0 and reach 10, the split is at 2.4; on short beams it falls back
        // to reach, so the far segment is empty.
        float yNear = Math.min(reach, yStart + coreRadius * 2.4f);
        float yEnd = reach;

        // Multiplier applied only to elements at the beam's base end, so halfTube beams have a
        // softer start.
        float halfAlpha = halfTube ? 0.4f : 1f;

        int core = palette.core();
        int main = palette.main();
        int glow = palette.glow();
        int dark = palette.dark();

        int deepDark = FxMath.mix(dark, 0xFF0B0418, 0.3f);

        // Vertical texture repeat length passed to coneSegments, held at 0.5 or more so the v span
        // stays bounded on thin beams.
        float coneBase = Math.max(0.5f, coreRadius * 3f);

        Vector3f toward = ctx.localToward();
        Vector3f base = new Vector3f(0f, yStart, 0f);
        Vector3f mid = new Vector3f(0f, yNear, 0f);
        Vector3f top = new Vector3f(0f, yEnd, 0f);

        // The full beam layers a dark bright-pass ribbon under two glow ribbons per segment,
        // widening from the near to the far segment. halfTube replaces all of that with one dim
        // gray fire cone.
        if (!halfTube) {
            VertexConsumer wide = ctx.bright(FxTextures.GLOW);
            FxArts.ribbon(wide, ctx.last(), base, mid, coreRadius * 0.9f, a(deepDark, 0.35f * alpha), a(deepDark, 0.6f * alpha), toward);
            FxArts.ribbon(wide, ctx.last(), mid, top, coreRadius * 1.5f, a(deepDark, 0.6f * alpha), a(deepDark, 0.5f * alpha), toward);

            VertexConsumer glowVc = ctx.glow(FxTextures.GLOW);
            FxArts.ribbon(glowVc, ctx.last(), base, mid, coreRadius * 1.8f, a(glow, 0.2f * alpha), a(glow, 0.3f * alpha), toward);
            FxArts.ribbon(glowVc, ctx.last(), mid, top, coreRadius * 3f, a(glow, 0.3f * alpha), a(glow, 0.22f * alpha), toward);
            FxArts.ribbon(glowVc, ctx.last(), base, mid, coreRadius * 0.7f, a(main, 0.6f * alpha), a(main, 0.7f * alpha), toward);
            FxArts.ribbon(glowVc, ctx.last(), mid, top, coreRadius * 1.3f, a(main, 0.7f * alpha), a(main, 0.55f * alpha), toward);
        } else {
            coneSegments(ctx.bright(FxTextures.FIRE_GRAY), ctx.last(), yStart, yNear, yEnd, coreRadius * 0.45f, coreRadius * 1.18f, coreRadius * 1.32f, a(deepDark, 0.12f * alpha), a(deepDark, 0.3f * alpha), a(deepDark, 0.25f * alpha), 3f, coneBase * 1.3f, t * 0.01f, -t * 0.12f, 24);
        }

        VertexConsumer vc = ctx.glow(FxTextures.FIRE_GRAY);
        // These two nested cones are drawn in both modes. The outer one uses the main color over
        // 24 tiles; the inner core cone scrolls faster in v and uses 16 tiles.
        coneSegments(vc, ctx.last(), yStart, yNear, yEnd, coreRadius * 0.4f, coreRadius * 0.95f, coreRadius * 1.05f, a(main, 0.3f * alpha * halfAlpha), a(main, 0.45f * alpha), a(main, 0.32f * alpha), 3f, coneBase, t * 0.02f, -t * 0.26f, 24);
        coneSegments(vc, ctx.last(), yStart, yNear, yEnd, coreRadius * 0.14f, coreRadius * 0.3f, coreRadius * 0.34f, a(core, 0.5f * alpha * halfAlpha), a(core, 0.6f * alpha), a(core, 0.45f * alpha), 2f, coneBase * 0.6f, t * 0.04f, -t * 0.45f, 16);

        if (!halfTube) {
            VertexConsumer coreVc = ctx.glow(FxTextures.GLOW);
            // The core ribbon starts 0.2 radii above yStart, so it does not begin exactly at the
            // base glow.
            FxArts.ribbon(coreVc, ctx.last(), new Vector3f(0f, yStart + coreRadius * 0.2f, 0f), mid, coreRadius * 0.26f, a(core, 0.45f * alpha), a(core, 0.7f * alpha), toward);
            FxArts.ribbon(coreVc, ctx.last(), mid, top, coreRadius * 0.36f, a(core, 0.7f * alpha), a(core, 0.45f * alpha), toward);
        }

        // Ratio of beam length to about 2.6 radii, at least 1.5. For length 10 and coreRadius 1
        // this is 10 / 2.6 ≈ 3.85, giving helixSeg = 61. The same value is passed to the helix,
        // and again scaled by 1.6.
        float curve = Math.max(1.5f, (yEnd - yStart) / Math.max(0.5f, coreRadius * 2.6f));
        int helixSeg = Math.min(180, Math.max(24, (int) (curve * 16)));
        for (int i = 0; i < 3; i++) {
            // Three strands are offset by a third of a turn and all scroll with -t * 0.5.
            float offset = -t * 0.5f + i * TAU / 3f;
            int strandCore = a(core, 0.85f * alpha);
            int strandMain = a(main, 0.5f * alpha);
            FxDraw.helix(ctx.glow(FxTextures.WIND), ctx.last(), coreRadius * 1.2f, coreRadius * 1.5f, yStart + coreRadius * 0.4f, yEnd, curve,
                    coreRadius * 0.38f, offset, helixSeg, strandCore, strandMain, curve * 1.6f, t * 0.12f, LightTexture.FULL_BRIGHT);
        }

        VertexConsumer ring = ctx.glow(FxTextures.RUNES);
        for (int i = 0; i < 3; i++) {
            // Up to three rune decals placed 1.05 radii apart, starting 0.45 radii up (with
            // coreRadius 1: +0.45, +1.5, +2.55). The loop stops at the first one above yEnd, so
            // short beams show fewer.
            float y = yStart + coreRadius * (0.45f + i * 1.05f);
            if (y > yEnd) break;
            // Sizes step down as 2.5, 2.0 and 1.5 radii, scaled from 55% to 100% as grow rises.
            float size = coreRadius * (2.5f - i * 0.5f) * (0.55f + 0.45f * grow);
            // Even and odd rings turn in opposite directions, and each ring index turns a little
            // faster.
            float rot = (i % 2 == 0 ? 1f : -1f) * t * (0.07f + i * 0.03f);
            int col = i == 1 ? core : glow;
            // The first ring's alpha factor is 0.6 * halfAlpha + 0.3: 0.9 on a full beam and 0.54
            // in halfTube mode.
            FxDraw.decal(ring, ctx.last(), y, size, rot, a(col, (i == 0 ? 0.6f * halfAlpha + 0.3f : 0.9f) * alpha), LightTexture.FULL_BRIGHT);
        }
        // Scrolling decals at least 2.5 apart start 4 radii above yStart. Adding (t * 1.1) %
        // spacing to the start moves them upward and wraps them every spacing.
        float spacing = Math.max(2.5f, coreRadius * 3.4f);
        float ruleYStart = yStart + coreRadius * 4f;
        for (float y = ruleYStart + (t * 1.1f) % spacing; y < yEnd - 0.6f; y += spacing) {
            // k is the fraction along the beam, with the divisor held at 1 or more. Toward the top
            // each decal widens by up to 0.35 radii and its alpha drops to 40%.
            float k = (y - yStart) / Math.max(1f, yEnd - yStart);
            FxDraw.decal(ring, ctx.last(), y, coreRadius * (1.45f + 0.35f * k), t * 0.1f + y * 0.7f, a(glow, 0.55f * alpha * (1f - 0.6f * k)), LightTexture.FULL_BRIGHT);
        }

        VertexConsumer shock = ctx.glow(FxTextures.SHOCK);
        for (int i = 0; i < 5; i++) {
            // Each of the five rings has a sawtooth position offset by i/5, so they stay evenly
            // spaced as they climb. Near the top they grow 25% wider and lose half their alpha.
            float rise = (t * 0.07f + i / 5f) % 1f;
            float y = yStart + rise * (yEnd - yStart);
            float r = coreRadius * (1.25f + 0.25f * rise);
            FxDraw.ring(shock, ctx.last(), y, r * 0.84f, r, 32, a(core, 0f), a(core, 0.65f * alpha * (1f - rise * 0.5f)), 4f, t * 0.05f, LightTexture.FULL_BRIGHT);
        }
        // The cap ring restarts every 1 / 0.18 ≈ 5.6 time units, expanding from 1.1 to 2.7 radii
        // and fading as it grows.
        float capPulse = (t * 0.18f) % 1f;
        float capR = coreRadius * (1.1f + 1.6f * capPulse);
        FxDraw.ring(shock, ctx.last(), yEnd, capR * 0.75f, capR, 32, a(core, (1f - capPulse) * 0.85f * alpha), a(glow, 0f), 4f, 0f, LightTexture.FULL_BRIGHT);

        VertexConsumer billboard = ctx.glow(FxTextures.GLOW);
        FxDraw.billboard(ctx, billboard, 0f, yStart, 0f, coreRadius * 3.6f * halfAlpha, 0f, a(glow, 0.3f * alpha));
        FxDraw.billboard(ctx, billboard, 0f, yStart, 0f, coreRadius * 1.5f * halfAlpha, 0f, a(core, 0.7f * alpha * halfAlpha));
        FxDraw.billboard(ctx, billboard, 0f, yEnd, 0f, coreRadius * 3f, 0f, a(main, 0.55f * alpha));
        FxDraw.billboard(ctx, billboard, 0f, yEnd, 0f, coreRadius * 1.2f, 0f, a(core, 0.45f * alpha));

        VertexConsumer sparks = ctx.glow(FxTextures.SPARK);
        // Spark count grows with reach and is capped at 56. Reach 10 gives 14 + 12 = 26.
        int sparkCount = Math.min(56, 14 + (int) (reach * 1.2f));
        for (int i = 0; i < sparkCount; i++) {
            // Each spark loops its life with a random phase. It climbs from yStart to yEnd, its
            // angle winds with life, its spread widens with the square root of life, and it fades
            // as life approaches 1.
            float lifeS = (t * 0.03f + FxMath.rand(seed, i)) % 1f;
            float y = yStart + lifeS * (yEnd - yStart);
            float ang = FxMath.rand(seed, i + 100) * TAU + t * 0.3f + lifeS * 7f;
            float spread = coreRadius * (1f + 1.5f * FxMath.rand(seed, i + 200) * (float) Math.sqrt(lifeS));
            float size = (0.1f + 0.14f * FxMath.rand(seed, i + 300)) * (0.6f + coreRadius * 0.25f);
            FxDraw.billboard(ctx, sparks, c(ang) * spread, y, s(ang) * spread, size,
                    t * 0.2f + i, a(i % 3 == 0 ? glow : core, (1f - lifeS) * 0.9f * alpha));
        }
    }

    /**
     * Two frustum pieces, base to mid and mid to tip, each skipped when under 0.01 tall. The
     * second piece's v offset equals the first piece's offset plus its span (vOffset + yMid /
     * vRepeat), so the texture continues across the joint. With vRepeat 3 and a split at 2.4, the
     * first piece spans 0.8 in v and the second starts at vOffset + 0.8.
     */
    private static void coneSegments(VertexConsumer vc, PoseStack.Pose last, float yBase, float yMid, float yTip,
                                     float rBase, float rMid, float rTip, int colorBase, int colorMid, int colorTip,
                                     float uRepeat, float vRepeat, float uOffset, float vOffset, int tiles) {
        if (yMid > yBase + 0.01f) {
            FxDraw.tube(vc, last, rBase, rMid, yBase, yMid, tiles, colorBase, colorMid, uRepeat,
                    (yMid - yBase) / vRepeat, uOffset, vOffset + yBase / vRepeat, LightTexture.FULL_BRIGHT);
        }
        if (yTip > yMid + 0.01f) {
            FxDraw.tube(vc, last, rMid, rTip, yMid, yTip, tiles, colorMid, colorTip, uRepeat,
                    (yTip - yMid) / vRepeat, uOffset, vOffset + yMid / vRepeat, LightTexture.FULL_BRIGHT);
        }
    }

    /**
     * Draws a translucent dome over a clock face, built from bands, rune decals, shock rings, tick
     * marks and two hands, plus floating motes. A ring bursts outward on appearance and on
     * collapse. appear ramps over 9 age units. vanish starts at duration and ends the effect 10
     * units later.
     */
    public static void stasis(FxContext ctx, FxPalette palette, float radius, float age, float duration, long seed) {
        float appear = FxMath.clamp01(age / 9f);
        float vanish = FxMath.clamp01((age - duration) / 10f);
        if (vanish >= 1f) return;

        float envelope = FxMath.easeOut(appear) * (1f - vanish);
        float t = ctx.time;

        float swell = FxMath.easeOutBack(appear);
        // The dome swells from 20% to full radius along the easeOutBack curve. While vanishing it
        // grows by up to 18% more, quadratically; vanish 0.5 gives ×1.045.
        float r = radius * (0.2f + 0.8f * swell);
        r *= 1f + 0.18f * vanish * vanish;

        int shellTint = FxMath.mix(palette.main(), 0xFFB4B6C4, 0.55f);
        int core = palette.core();
        int glow = palette.glow();

        float drift = t * 0.0015f;
        // The glow layer is 0.5% larger than the bright shell so the two surfaces do not coincide.
        // Its texture drifts the opposite way.
        dome(ctx.bright(FxTextures.WATER_GRAY), ctx.last(), r, 10, 48,
                a(shellTint, 0.34f * envelope), a(shellTint, 0.10f * envelope), 5f, 2f, drift, 0f, LightTexture.FULL_BRIGHT);
        dome(ctx.glow(FxTextures.WATER_GRAY), ctx.last(), r * 1.005f, 10, 48,
                a(glow, 0.16f * envelope), a(glow, 0.05f * envelope), 5f, 2f, -drift, 0.3f, LightTexture.FULL_BRIGHT);

        VertexConsumer bands = ctx.glow(FxTextures.GLOW);
        int bandColor = a(FxMath.mix(glow, core, 0.35f), 0.6f * envelope);
        // Band half-width grows slightly with the dome's radius and is shared by the meridians and
        // the latitude rings.
        float u = 0.035f + r * 0.006f;
        for (int meridian = 0; meridian < 12; meridian++) {
            float lon = meridian * TAU / 12f + drift * 4f;
            Vector3f prev = null;
            // Each of the 12 meridians is ten ribbon segments rising from the equator to 97% of
            // the pole latitude. Each segment faces outward along its endpoint's normalized
            // position.
            for (int step = 0; step <= 10; step++) {
                float lat = step / 10f * PI * 0.5f * 0.97f;
                Vector3f pt = new Vector3f(c(lat) * c(lon) * r, s(lat) * r, c(lat) * s(lon) * r);
                if (prev != null) {
                    FxArts.ribbon(bands, ctx.last(), prev, pt, u, bandColor, bandColor, new Vector3f(pt).normalize());
                }
                prev = pt;
            }
        }
        for (float lat : new float[]{0.3f, 0.68f, 1.08f}) {
            // Radius cos(lat) · r at height sin(lat) · r places each latitude ring on the dome's
            // surface.
            float ringR = c(lat) * r;
            float y = s(lat) * r;
            FxDraw.ring(bands, ctx.last(), y, ringR - u * 1.4f, ringR + u * 1.4f, 64, bandColor, bandColor, 0f, 0.5f, LightTexture.FULL_BRIGHT);
        }

        VertexConsumer runes = ctx.glow(FxTextures.RUNES);
        FxDraw.decal(runes, ctx.last(), 0.04f, r * 0.97f, drift * 6f, a(glow, 0.6f * envelope), LightTexture.FULL_BRIGHT);
        // The small inner rune decal turns against the outer one and faster (drift × 10 versus ×
        // 6).
        FxDraw.decal(runes, ctx.last(), 0.05f, r * 0.34f, -drift * 10f, a(core, 0.7f * envelope), LightTexture.FULL_BRIGHT);

        VertexConsumer shock = ctx.glow(FxTextures.SHOCK);
        FxDraw.ring(shock, ctx.last(), 0.06f, r * 0.95f, r * 1.04f, 72, a(core, 0f), a(core, 0.95f * envelope), 10f, drift, LightTexture.FULL_BRIGHT);
        FxDraw.ring(shock, ctx.last(), 0.06f, r * 0.6f, r * 0.65f, 64, a(glow, 0.55f * envelope), a(glow, 0.55f * envelope), 8f, 0f, LightTexture.FULL_BRIGHT);

        VertexConsumer ticks = ctx.glow(FxTextures.GLOW);
        for (int i = 0; i < 12; i++) {
            float ang = i * TAU / 12f;
            // Every third tick (0, 3, 6, 9) is major: it starts further in (0.69 r against 0.75 r)
            // and is about twice as wide. All ticks end at 0.86 r.
            boolean major = (i % 3) == 0;
            float t0 = r * (major ? 0.69f : 0.75f);
            float t1 = r * 0.86f;
            float t2 = r * (major ? 0.022f : 0.011f) + 0.02f;
            stroke(ticks, ctx.last(), ang, t0, t1, t2, 0.07f, a(core, 0.9f * envelope));
        }

        // Rises by one per 10 age units, with each step spread over the first 2.5 units of its
        // window by FxMath.smooth. The longer hand turns 2π/24 (15°) per step and the shorter one
        // 2π/288 (1.25°).
        float hourScale = (float) Math.floor(age / 10f) + FxMath.smooth(0f, 2.5f, age % 10f);
        float hourSpin = hourScale * TAU / 24f;
        float minuteSpin = hourScale * TAU / 288f;
        // During collapse both hands unwind by up to three full turns (vanish squared); the
        // shorter hand unwinds a sixth as much.
        float spinBack = vanish * vanish * TAU * 3f;
        // An angle of -π/2 points the hand along -z. The shorter hand starts 1.3 rad further
        // round.
        hand(ticks, ctx.last(), -PI * 0.5f + hourSpin - spinBack, r * 0.8f, r * 0.035f + 0.03f, a(core, envelope));
        hand(ticks, ctx.last(), -PI * 0.5f + minuteSpin + 1.3f - spinBack / 6f, r * 0.52f, r * 0.055f + 0.04f, a(core, envelope));

        // These two centre decals sit at 0.09 and 0.08, between the tick marks at 0.07 and the
        // hands at 0.1.
        FxDraw.decal(ticks, ctx.last(), 0.09f, r * 0.12f + 0.15f, 0f, a(core, 0.9f * envelope), LightTexture.FULL_BRIGHT);
        FxDraw.decal(ticks, ctx.last(), 0.08f, r * 0.45f, 0f, a(glow, 0.25f * envelope), LightTexture.FULL_BRIGHT);

        VertexConsumer motes = ctx.glow(FxTextures.SPARK);
        // Mote count grows with the dome radius; r = 3 gives 28.
        int moteCount = 16 + Math.round(r * 4f);
        for (int i = 0; i < moteCount; i++) {
            float ang = FxMath.rand(seed, i) * TAU;
            // The square root of a random value spreads motes evenly over the disc's area rather
            // than bunching them at the centre.
            float rr = r * 0.88f * (float) Math.sqrt(FxMath.rand(seed, i + 50));
            // Height ranges from 0.3 up to 0.3 plus the shell's height at that radius minus 0.4.
            // That keeps motes under the dome wherever the shell is more than 0.1 above them.
            float hh = 0.3f + ((float) Math.sqrt(Math.max(0f, r * r - rr * rr)) - 0.4f) * FxMath.rand(seed, i + 100);
            float flicker = 0.5f + 0.5f * s(t * 0.13f + i * 2.3f);
            float size = 0.06f + 0.07f * flicker;
            FxDraw.billboard(ctx, motes, c(ang) * rr, hh, s(ang) * rr, size, i, a(i % 4 == 0 ? glow : core, (0.35f + 0.65f * flicker) * envelope));
        }

        VertexConsumer burst = ctx.glow(FxTextures.SHOCK);
        // The opening burst expands from 0.3 to 1.2 radius over the first 14 age units while its
        // alpha fades to zero.
        if (age < 14f) {
            float p = age / 14f;
            float br = radius * (0.3f + 0.9f * FxMath.easeOut(p));
            FxDraw.ring(burst, ctx.last(), 0.08f, br * 0.8f, br, 64, a(core, 0f), a(core, 0.9f * (1f - p)), 8f, 0f, LightTexture.FULL_BRIGHT);
        }
        if (vanish > 0f) {
            // The closing burst expands from 1 to 1.9 radius as vanish goes from 0 to 1, together
            // with a fading central glow.
            float br = radius * (1f + vanish * 0.9f);
            FxDraw.ring(burst, ctx.last(), 0.1f, br * 0.8f, br, 64, a(core, (1f - vanish) * 0.95f), a(glow, 0f), 8f, 0f, LightTexture.FULL_BRIGHT);
            FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0f, radius * 0.4f, 0f, radius * (0.8f + vanish), 0f, a(core, 0.6f * (1f - vanish)));
        }
    }

    /**
     * Flat radial quad in the xz plane at height y, running from r0 to r1 along angle ang, with
     * halfWidth on each side. Every vertex samples uv (0.5, 0.5), so the quad takes one texel of
     * the texture.
     */
    private static void stroke(VertexConsumer vc, PoseStack.Pose last, float ang, float r0, float r1, float halfWidth, float y, int color) {
        Vector3f dir = new Vector3f(c(ang), 0f, s(ang));
        Vector3f side = new Vector3f(-dir.z, 0f, dir.x).mul(halfWidth);
        Vector3f inner = new Vector3f(dir).mul(r0).add(0f, y, 0f);
        Vector3f outer = new Vector3f(dir).mul(r1).add(0f, y, 0f);
        FxDraw.quad(vc, last, new Vector3f(inner).sub(side), new Vector3f(inner).add(side),
                new Vector3f(outer).add(side), new Vector3f(outer).sub(side), color, 0.5f, 0.5f, 0.5f, 0.5f, LightTexture.FULL_BRIGHT);
    }

    /**
     * Kite-shaped clock hand at height 0.1, above the ticks at 0.07. It runs from a tail 14% of
     * the length behind the centre, widens to halfWidth at 22% out, and ends in a point at full
     * length. Vertices go tail, one side, tip, other side, which forms a single convex quad.
     */
    private static void hand(VertexConsumer vc, PoseStack.Pose last, float ang, float length, float halfWidth, int color) {
        Vector3f dir = new Vector3f(c(ang), 0f, s(ang));
        Vector3f side = new Vector3f(-dir.z, 0f, dir.x).mul(halfWidth);
        float y = 0.1f;
        Vector3f tail = new Vector3f(dir).mul(-length * 0.14f).add(0f, y, 0f);
        Vector3f neck = new Vector3f(dir).mul(length * 0.22f).add(0f, y, 0f);
        Vector3f tip = new Vector3f(dir).mul(length).add(0f, y, 0f);
        FxDraw.quad(vc, last, tail, new Vector3f(neck).sub(side), tip, new Vector3f(neck).add(side),
                color, 0.5f, 0.5f, 0.5f, 0.5f, LightTexture.FULL_BRIGHT);
    }

    /**
     * Draws a ring of dark flames with glowing fringes, plus floor decals, dark rising motes and
     * sparks. enter ramps over 5 age units; exit's input (duration + 10 - age) / 10 reaches 0 ten
     * units after duration. With duration 30, age 35 gives 0.5.
     */
    public static void soulburn(FxContext ctx, FxPalette palette, float radius, float height, float age, float duration, long seed) {
        float enter = FxMath.clamp01(age / 5f);
        float exit = FxMath.clamp01((duration + 10f - age) / 10f);
        float envelope = Math.min(enter, exit);
        if (envelope <= 0f) return;

        float t = ctx.time;
        // Both values have floors (girth at least 0.3, amount at least 0.5), so tiny inputs still
        // give a visible ring.
        float girth = Math.max(0.3f, radius * 0.62f);
        float amount = Math.max(0.5f, height);
        int main = palette.main();
        int core = palette.core();
        int glow = palette.glow();

        int darkCore = FxMath.mix(0xFF040106, palette.dark(), 0.12f);
        int darkShade = FxMath.mix(0xFF0A0410, palette.dark(), 0.45f);

        Vector3f toward = ctx.localToward();

        // Outer flame count grows with radius (radius 1 gives 14). Seven inner flames are added on
        // top.
        int outCount = 8 + Math.round(radius * 6f);
        int inCount = 7;
        // Each record is {x, y, z, width, length, tile phase}, in the order flame takes them, so
        // all three draw passes reuse identical geometry.
        float[][] flames = new float[outCount + inCount][];
        for (int i = 0; i < outCount; i++) {
            // Outer flames are evenly spaced with up to 0.5 rad of random jitter. Even and odd
            // flames drift around in opposite directions.
            float ang = TAU * i / outCount + FxMath.rand(seed, i) * 0.5f + t * 0.012f * (i % 2 == 0 ? 1f : -1f);
            float radial = girth * (0.8f + 0.3f * FxMath.rand(seed, i + 20));
            float flen = amount * (0.55f + 0.4f * FxMath.rand(seed, i + 40) + 0.16f * s(t * 0.23f + i * 1.9f));
            // Flames keep at least 40% of their length while envelope falls, so they shrink rather
            // than disappear before the alpha fade finishes.
            flen *= 0.4f + 0.6f * envelope;
            // Outer flames start just below the ground (y -0.05), with width 42% of their length.
            flames[i] = new float[]{c(ang) * radial, -0.05f, s(ang) * radial, flen * 0.42f, flen, t * 0.55f + i * 1.37f};
        }
        for (int i = 0; i < inCount; i++) {
            float ang = TAU * i / inCount + 0.6f + t * 0.02f;
            float radial = girth * (0.5f + 0.15f * (i % 2));
            // Inner flames stack at three heights, (i % 3) / 2 giving 0.3, 0.51 and 0.72 times
            // amount. Unlike the outer ring, their length scales all the way to zero with
            // envelope.
            float lift = amount * (0.3f + 0.42f * (i % 3) / 2f);
            float fwd = amount * (0.34f + 0.12f * s(t * 0.3f + i * 2.2f));
            fwd *= envelope;
            flames[outCount + i] = new float[]{c(ang) * radial, lift, s(ang) * radial, fwd * 0.48f, fwd, t * 0.6f + i * 2.1f + 0.5f};
        }

        VertexConsumer glowVc = ctx.glow(FxTextures.GLOW);
        FxDraw.billboard(ctx, glowVc, 0f, amount * 0.5f, 0f, amount * 0.95f, 0f, a(glow, 0.2f * envelope));
        FxDraw.decal(glowVc, ctx.last(), 0.03f, girth * 2.6f, 0f, a(glow, 0.45f * envelope), LightTexture.FULL_BRIGHT);
        FxDraw.decal(ctx.bright(FxTextures.GLOW), ctx.last(), 0.035f, girth * 1.9f, 0f, a(darkCore, 0.7f * envelope), LightTexture.FULL_BRIGHT);

        VertexConsumer wide = ctx.glow(FxTextures.FLAMES_GRAY);
        for (float[] f : flames) {
            // The glow backing pass is 35% wider, 14% longer and 0.04 lower than the dark body
            // pass that follows.
            flame(wide, ctx.last(), toward, new Vector3f(f[0], f[1] - 0.04f, f[2]), UP,
                    f[3] * 1.35f, f[4] * 1.14f, f[5], a(main, 0.95f * envelope), a(core, 0.7f * envelope));
        }

        VertexConsumer body = ctx.bright(FxTextures.FLAMES_GRAY);
        for (float[] f : flames) {
            flame(body, ctx.last(), toward, new Vector3f(f[0], f[1], f[2]), UP,
                    f[3], f[4], f[5], a(darkCore, 0.95f * envelope), a(darkShade, 0.85f * envelope));
        }

        VertexConsumer thin = ctx.glow(FxTextures.FLAMES_GRAY);
        for (float[] f : flames) {
            // The thin highlight is pushed 0.02 toward the viewer so it sits in front of the body.
            // Its tile phase is offset by 3 to show a different column. Its tip color has alpha 0,
            // so it fades out at the top.
            flame(thin, ctx.last(), toward, new Vector3f(f[0], f[1], f[2]).add(new Vector3f(toward).mul(0.02f)), UP,
                    f[3] * 0.45f, f[4] * 0.45f, f[5] + 3f, a(main, 0.55f * envelope), a(main, 0f));
        }

        VertexConsumer motes = ctx.bright(FxTextures.GLOW);
        for (int i = 0; i < 9; i++) {
            float life = (t * 0.025f + FxMath.rand(seed, i + 60)) % 1f;
            float ang = FxMath.rand(seed, i + 70) * TAU + life * 2f;
            float radial = girth * 0.5f * (1f + life);
            // Alpha ramps in over the first quarter of each life and falls linearly to zero,
            // peaking at 0.75 × 0.55 × envelope when life is 0.25.
            float alpha = FxMath.clamp01(life * 4f) * (1f - life) * 0.55f * envelope;
            FxDraw.billboard(ctx, motes, c(ang) * radial, amount * (0.6f + life * 0.9f), s(ang) * radial, 0.22f + 0.4f * life, life * 3f + i, a(darkShade, alpha));
        }

        VertexConsumer spark = ctx.glow(FxTextures.SPARK);
        for (int i = 0; i < 12; i++) {
            float life = (t * 0.04f + FxMath.rand(seed, i + 80)) % 1f;
            float ang = FxMath.rand(seed, i + 90) * TAU + life * 5f + t * 0.05f;
            float radial = girth * (0.6f + 0.5f * FxMath.rand(seed, i + 95));
            FxDraw.billboard(ctx, spark, c(ang) * radial, life * amount * 1.4f, s(ang) * radial, 0.06f + 0.04f * (1f - life),
                    i, a(i % 3 == 0 ? core : main, (1f - life) * envelope));
        }
    }

    /**
     * Shows a wind column falling to the ground, an impact at age 4, then a scorch mark, growing
     * cracks, shock waves, a short wall, tumbling debris, dust and sparks. since counts age from
     * the impact. The effect ends once since passes end = max(10, duration + 4); duration 20 gives
     * end 20, so the effect ends at age 24.
     */
    public static void slam(FxContext ctx, FxPalette palette, float radius, float dropHeight, float age, float duration, long seed) {
        float t = ctx.time;
        float since = age - 4f;
        float end = Math.max(10f, duration - 4f + 8f);
        if (since > end) return;

        int main = palette.main();
        int core = palette.core();
        int glow = palette.glow();
        float fall = Math.max(3f, dropHeight);

        // The column phase runs until 5 units after impact, including everything before it.
        if (since < 5f) {
            // The column's lower end accelerates down from fall to 0 as drop goes to 1 at impact.
            // For fall 3 at age 2, drop is 0.5 and bottom is 3 × 0.75 = 2.25.
            float drop = FxMath.clamp01(age / 4f);
            float settle = FxMath.clamp01(since / 5f);
            float bottom = fall * (1f - drop * drop);
            // Before impact, settle's input since / 5 is negative, which holds the top at fall +
            // 2.65. After impact the top sinks to 0.15 over 5 units.
            float topY = (fall + 2.5f) * (1f - settle) + 0.15f;
            // The column is drawn only while it is at least 0.05 long.
            if (topY > bottom + 0.05f) {
                float width = radius * 0.82f * (1f + 0.45f * settle);
                float strength = (0.55f + 0.45f * drop) * (1f - settle);
                float length = topY - bottom;
                // Each layer's uSpan is length divided by a fixed number, so the texture's repeat
                // along the column scales with its length.
                tubeAlong(ctx.bright(FxTextures.WIND), ctx.last(), width, width, bottom, topY, 40, a(main, 0.42f * strength),
                        a(main, 0f), length / 4f, 7f, t * 0.4f, 0.2f);
                VertexConsumer wind = ctx.glow(FxTextures.WIND);
                tubeAlong(wind, ctx.last(), width * 1.02f, width * 1.02f, bottom, topY, 40, a(main, 0.8f * strength),
                        a(main, 0f), length / 3f, 6f, t * 0.55f, 0.55f);
                tubeAlong(wind, ctx.last(), width * 0.55f, width * 0.55f, bottom, topY, 24, a(core, 0.6f * strength),
                        a(core, 0f), length / 2.5f, 3f, t * 0.7f, 0.1f);
                VertexConsumer shock = ctx.glow(FxTextures.SHOCK);
                FxDraw.ring(shock, ctx.last(), bottom, width * 0.72f, width * 1.1f, 48, a(core, 0f), a(core, strength), 6f,
                        t * 0.2f, LightTexture.FULL_BRIGHT);
                FxDraw.ring(shock, ctx.last(), bottom + 0.6f, width * 0.9f, width * 1.22f, 48, a(main, 0f),
                        a(main, 0.6f * strength), 6f, -t * 0.2f, LightTexture.FULL_BRIGHT);
                VertexConsumer glowVc = ctx.glow(FxTextures.GLOW);
                FxDraw.decal(glowVc, ctx.last(), bottom + 0.02f, width * 1.35f, 0f, a(core, 0.55f * strength), LightTexture.FULL_BRIGHT);
                FxDraw.billboard(ctx, glowVc, 0f, bottom + 0.3f, 0f, width * 1.3f, 0f, a(glow, 0.35f * strength));
            }
        }
        // Everything below belongs to the impact and starts only at since ≥ 0.
        if (since < 0f) return;

        // fade falls linearly from 1 to 0 over the whole impact phase. spread eases the ring's
        // growth from 0.35 to 1.9 radius over 11 units.
        float fade = 1f - FxMath.clamp01(since / end);
        float spread = FxMath.easeOut(FxMath.clamp01(since / 11f));
        float ringR = radius * (0.35f + 1.55f * spread);
        FxDraw.decal(ctx.bright(FxTextures.GLOW), ctx.last(), 0.025f, radius * 1.5f, 0f, a(0xFF140E06, 0.65f * fade),
                LightTexture.FULL_BRIGHT);

        VertexConsumer cracks = ctx.glow(FxTextures.GLOW);
        // Raising fade to the power 1.4 makes the cracks dim faster than the scorch mark.
        float crackFade = (float) Math.pow(fade, 1.4f);
        // Crack count grows with radius; radius 3 gives 15.
        int count = 9 + Math.round(radius * 2f);
        for (int i = 0; i < count; i++) {
            // Cracks are evenly spaced with up to ±0.25 rad of signed jitter.
            float ang = i * TAU / count + FxMath.signed(seed, i) * 0.25f;
            // Cracks reach full length at since = 1.4 and start at 30% of it at impact.
            float len = radius * (0.75f + 0.45f * FxMath.rand(seed, i + 30)) * Math.min(1f, since / 2f + 0.3f);
            Vector3f dir = new Vector3f(c(ang), 0f, s(ang));
            Vector3f side = new Vector3f(-dir.z, 0f, dir.x);
            // Each crack starts 0.12 radius out from the centre and 0.045 above the ground, then
            // runs four segments.
            Vector3f prev = new Vector3f(dir).mul(radius * 0.12f).add(0f, 0.045f, 0f);
            for (int k = 1; k <= 4; k++) {
                float u = k / 4f;
                // Sideways jitter grows with u, so the cracks wander more toward their ends.
                Vector3f next = new Vector3f(dir).mul(radius * 0.12f + len * u)
                        .add(new Vector3f(side).mul(FxMath.signed(seed, i * 7 + k) * 0.25f * u * radius * 0.3f))
                        .add(0f, 0.045f, 0f);
                // Width narrows along the crack: u = 0.25 gives 0.12 and u = 1 gives 0.045. A wide
                // main ribbon and a narrower core ribbon are drawn over it.
                float w = 0.1f * (1.15f - u) + 0.03f;
                FxArts.ribbon(cracks, ctx.last(), prev, next, w * 2.2f, a(main, 0.5f * crackFade),
                        a(main, 0.3f * crackFade), UP);
                FxArts.ribbon(cracks, ctx.last(), prev, next, w * 0.7f, a(core, 0.95f * crackFade),
                        a(core, 0.7f * crackFade), UP);
                prev = next;
            }
        }

        if (since < 5f) {
            float k = since / 5f;
            FxDraw.billboard(ctx, cracks, 0f, radius * 0.3f, 0f, radius * (1.3f + k * 0.8f), 0f, a(core, 0.9f * (1f - k)));
        }

        VertexConsumer waves = ctx.glow(FxTextures.SHOCK);
        for (int j = 0; j < 3; j++) {
            // Three waves launch 2 units apart. Each later wave is 10% wider and a little higher,
            // so they do not share a plane, and only the first uses the core color.
            float waveAge = since - j * 2f;
            if (waveAge < 0f) continue;
            float k = FxMath.easeOut(FxMath.clamp01(waveAge / 11f));
            float waveR = radius * (0.35f + 1.55f * k) * (1f + j * 0.1f);
            FxDraw.ring(waves, ctx.last(), 0.06f + j * 0.01f, waveR * 0.8f, waveR, 64,
                    a(j == 0 ? core : main, 0.95f * (1f - k)), a(main, 0f), 8f, t * 0.02f, LightTexture.FULL_BRIGHT);
        }

        // A thin wall stands on the expanding ring. Its height falls from 1.5 to 0.1 and its alpha
        // from 0.75 to 0 as spread goes to 1.
        FxDraw.tube(ctx.glow(FxTextures.GLOW), ctx.last(), ringR * 0.97f, ringR, 0f, 1.4f * (1f - spread) + 0.1f, 64,
                a(main, 0.75f * (1f - spread)), a(main, 0f), 0f, 0f, 0.5f, 0.5f, LightTexture.FULL_BRIGHT);

        int debris = 10 + Math.round(radius * 2f);
        for (int i = 0; i < debris; i++) {
            float ang = FxMath.rand(seed, i + 300) * TAU;
            float dist = radius * (0.35f + 0.5f * FxMath.rand(seed, i + 310));
            float speed = (0.08f + 0.1f * FxMath.rand(seed, i + 320)) * (0.6f + radius * 0.15f);
            // Ballistic arc with gravity 0.045. A launch speed of 0.45 peaks at since = 5 with y =
            // 1.125 and lands again at since = 10. Chunks below -0.1 are skipped.
            float y = (0.3f + 0.3f * FxMath.rand(seed, i + 330)) * since - 0.045f * since * since;
            if (y < -0.1f) continue;
            // Debris moves outward linearly from its start distance while its spin angle grows at
            // 20 per age unit.
            float out = dist + speed * since;
            float size = (0.18f + 0.24f * FxMath.rand(seed, i + 340)) * Math.min(1f, 0.5f + radius * 0.15f);
            chunk(ctx, i % 3 == 0 ? FxEarth.rubble(seed, i) : FxEarth.rock(seed, i), c(ang) * out, y + 0.1f,
                    s(ang) * out, size, seed, i, since * 20f);
        }

        // Dust is drawn through the lit pass, so it takes scene light rather than full brightness.
        VertexConsumer dust = ctx.lit(FxTextures.DUST);
        int dustTint = FxMath.mix(0xFFB8A888, main, 0.25f);
        for (int i = 0; i < 14; i++) {
            float ang = i * TAU / 14f + FxMath.rand(seed, i + 400);
            float dist = ringR * (0.85f + 0.1f * FxMath.rand(seed, i + 410));
            FxDraw.billboard(ctx, dust, c(ang) * dist, 0.35f + spread * 0.6f, s(ang) * dist,
                    radius * 0.32f * (0.5f + spread), ang, a(dustTint, 0.65f * (1f - spread)));
        }

        VertexConsumer sparks = ctx.glow(FxTextures.SPARK);
        for (int i = 0; i < 14; i++) {
            // Sparks rise 3 units over 18 age units after impact, each with up to 0.2 of random
            // head start, and fade with both rise and fade.
            float rise = FxMath.clamp01(since / 18f + FxMath.rand(seed, i + 500) * 0.2f);
            float ang = FxMath.rand(seed, i + 510) * TAU;
            float dist = radius * 1.1f * (float) Math.sqrt(FxMath.rand(seed, i + 520));
            FxDraw.billboard(ctx, sparks, c(ang) * dist, rise * 3f, s(ang) * dist, 0.09f, i,
                    a(core, (1f - rise) * fade));
        }
    }

    /**
     * Draws a ring of eyes floating above a dome and circling slowly, each facing the viewer.
     * Every eye has an almond white, an iris and pupil that shift with gaze, lid outlines, and a
     * glint when open. Returning when eyeCount ≤ 0 also keeps the 2π / eyeCount spacing from
     * dividing by zero.
     */
    public static void eyes(FxContext ctx, FxPalette palette, int eyeCount, float domeRadius, float age, float duration, long seed) {
        float fade = Math.min(FxMath.clamp01(age / 6f), FxMath.clamp01((duration + 8f - age) / 8f));
        if (fade <= 0f || eyeCount <= 0) return;

        float t = ctx.time;
        // The orbit widens by 0.07 per eye from 0.72 and sits 0.45 above the dome.
        float r = 0.72f + eyeCount * 0.07f;
        float y = domeRadius + 0.45f;
        float spin = t * 0.022f;

        int main = palette.main();
        int core = palette.core();
        int glow = palette.glow();
        int whiteTint = FxMath.mix(core, 0xFFFFFFFF, 0.45f);
        int irisEdge = FxMath.mix(main, palette.dark(), 0.55f);

        // Viewer-aligned right/up/toward vectors. Each eye is a flat shape in the right/up plane,
        // facing along toward.
        Vector3f right = ctx.localRight();
        Vector3f up = ctx.localUp();
        Vector3f toward = ctx.localToward();

        // Per eye: {centre x, y, z, openness, horizontal gaze, vertical gaze}.
        float[][] eyes = new float[eyeCount][];
        for (int i = 0; i < eyeCount; i++) {
            float ang = spin + i * TAU / eyeCount;
            Vector3f center = new Vector3f(c(ang) * r, y + 0.08f * s(t * 0.06f + i * 1.3f), s(ang) * r);
            // Eye i opens between ages 1.6i and 1.6i + 5. Eyes close over the 6 units before
            // duration + 6, ahead of the overall fade at duration + 8.
            float open = FxMath.smooth(i * 1.6f, i * 1.6f + 5f, age) * FxMath.clamp01((duration + 6f - age) / 6f);
            // Each eye blinks on its own period of 46 to 96 time units with a random phase. In the
            // first 6 units of a period, openness is scaled by |blink - 3| / 3, which dips from 1
            // to 0 at the midpoint and back; blink 1.5 gives 0.5.
            float period = 46f + 50f * FxMath.rand(seed, i);
            float blink = (t + FxMath.rand(seed, i + 10) * period) % period;
            if (blink < 6f) open *= Math.abs(blink - 3f) / 3f;

            Vector3f outward = new Vector3f(c(ang), -0.25f, s(ang));
            // shift steps once every 14 time units, staggered per eye. Casting it to int picks a
            // new signed random jitter, so gaze jumps to a new target at each step.
            float shift = (float) Math.floor(t / 14f + FxMath.rand(seed, i + 20) * 3f);
            // Gaze is 60% the outward direction (tilted down by 0.25) projected onto the viewer's
            // axes, plus the jittered offset.
            float rx = outward.dot(right) * 0.6f + FxMath.signed(seed, i * 31 + (int) shift) * 0.4f;
            float ry = outward.dot(up) * 0.6f + FxMath.signed(seed, i * 37 + (int) shift) * 0.25f;
            eyes[i] = new float[]{center.x, center.y, center.z, open, rx, ry};
        }

        float lens = 0.2f;
        float squint = 0.12f;
        FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), y, r * 0.9f, r * 1.1f, 48,
                a(glow, 0f), a(glow, 0.45f * fade), 6f, -t * 0.01f, LightTexture.FULL_BRIGHT);

        VertexConsumer aura = ctx.glow(FxTextures.GLOW);
        for (float[] eye : eyes) {
            FxDraw.billboard(ctx, aura, eye[0], eye[1], eye[2], 0.42f, 0f, a(glow, (0.25f + 0.45f * eye[3]) * fade));
        }

        VertexConsumer white = ctx.bright(FxTextures.GLOW);
        for (float[] eye : eyes) {
            float open = eye[3];
            // Nearly closed eyes skip the white, iris and pupil, but the lid outline below is
            // still drawn.
            if (open <= 0.02f) continue;
            Vector3f center = new Vector3f(eye[0], eye[1], eye[2]);
            almond(white, ctx.last(), center, right, up, lens, squint * open, a(whiteTint, 0.95f * fade), toward);

            float irisSize = 0.085f;
            // The iris's vertical radius is clipped to 92% of the lid opening. At open 0.5 the
            // opening is 0.06, giving 0.0552 instead of 0.085.
            float yStretch = Math.min(irisSize, squint * open * 0.92f);
            // The iris moves with gaze, its vertical shift shrinks as the eye closes, and it sits
            // 0.01 toward the viewer in front of the white. The pupil adds another 0.01.
            Vector3f at = new Vector3f(center)
                    .add(new Vector3f(right).mul(eye[4] * 0.06f))
                    .add(new Vector3f(up).mul(eye[5] * 0.03f * open))
                    .add(new Vector3f(toward).mul(0.01f));
            disc(white, ctx.last(), at, right, up, irisSize, yStretch, 16, a(main, fade), a(irisEdge, fade), 0f, toward);

            Vector3f pupilAt = new Vector3f(at).add(new Vector3f(toward).mul(0.01f));
            disc(white, ctx.last(), pupilAt, right, up, 0.022f, Math.min(0.068f, squint * open * 0.85f), 12,
                    a(0xFF050302, fade), a(0xFF050302, fade), 0f, toward);
        }

        VertexConsumer rim = ctx.glow(FxTextures.GLOW);
        for (float[] eye : eyes) {
            float open = eye[3];
            Vector3f center = new Vector3f(eye[0], eye[1], eye[2]).add(new Vector3f(toward).mul(0.03f));
            Vector3f prevUp = null;
            Vector3f prevLow = null;
            for (int k = 0; k <= 10; k++) {
                float u = -1f + 2f * k / 10f;
                // Lids follow the parabola 1 - u², closing to points at u = ±1. The lower lid is
                // 78% of the upper, as in almond.
                float crease = 1f - u * u;
                Vector3f base = new Vector3f(right).mul(u * lens * 1.08f).add(center);
                // Openness is held at 0.08 or more here, so a closed eye still shows a thin lid
                // line.
                Vector3f upperPoint = new Vector3f(up).mul((squint * Math.max(0.08f, open)) * crease * 1.05f).add(base);
                Vector3f lowerPoint = new Vector3f(up).mul(-(squint * Math.max(0.08f, open)) * 0.78f * crease * 1.05f).add(base);
                if (prevUp != null) {
                    FxArts.ribbon(rim, ctx.last(), prevUp, upperPoint, 0.022f, a(core, fade), a(core, fade), toward);
                    FxArts.ribbon(rim, ctx.last(), prevLow, lowerPoint, 0.016f, a(main, 0.8f * fade), a(main, 0.8f * fade), toward);
                }
                prevUp = upperPoint;
                prevLow = lowerPoint;
            }
            if (open > 0.3f) {
                // The glint follows horizontal gaze, offset 0.035 to the left, and is drawn only
                // when the eye is more than 30% open.
                Vector3f glint = new Vector3f(center).add(new Vector3f(right).mul(eye[4] * 0.06f - 0.035f))
                        .add(new Vector3f(up).mul(0.03f * open));
                FxDraw.billboard(ctx, rim, glint.x, glint.y, glint.z, 0.03f, 0f, a(0xFFFFFFFF, open * fade));
            }
        }
    }

    /**
     * Filled almond shape made of 10 vertical strips across u from -1 to 1. The top edge is halfH
     * · (1 - u²) and the bottom edge is 78% of that below the centre, so both ends pinch to
     * points. Every vertex samples uv (0.5, 0.5).
     */
    private static void almond(VertexConsumer vc, PoseStack.Pose last, Vector3f center, Vector3f right, Vector3f up,
                               float halfW, float halfH, int color, Vector3f normal) {
        int segments = 10;
        for (int i = 0; i < segments; i++) {
            float u0 = -1f + 2f * i / segments;
            float u1 = -1f + 2f * (i + 1) / segments;
            float c0 = 1f - u0 * u0;
            float c1 = 1f - u1 * u1;
            Vector3f offset0 = new Vector3f(right).mul(u0 * halfW).add(center);
            Vector3f offset1 = new Vector3f(right).mul(u1 * halfW).add(center);
            p(vc, last, new Vector3f(up).mul(-halfH * 0.78f * c0).add(offset0), color, 0.5f, 0.5f, normal, LightTexture.FULL_BRIGHT);
            p(vc, last, new Vector3f(up).mul(-halfH * 0.78f * c1).add(offset1), color, 0.5f, 0.5f, normal, LightTexture.FULL_BRIGHT);
            p(vc, last, new Vector3f(up).mul(halfH * c1).add(offset1), color, 0.5f, 0.5f, normal, LightTexture.FULL_BRIGHT);
            p(vc, last, new Vector3f(up).mul(halfH * c0).add(offset0), color, 0.5f, 0.5f, normal, LightTexture.FULL_BRIGHT);
        }
    }

    /**
     * Draws two mirrored wings of flame feathers over a fan-shaped membrane, with a glowing bone
     * and drifting motes. The wings flap with age and open wider as the flap dies down.
     */
    public static void wings(FxContext ctx, FxPalette palette, float plume, float plumeHeight, float age, float duration, long seed) {
        float fade = Math.min(FxMath.clamp01(age / 2f), FxMath.clamp01((duration + 10f - age) / 10f));
        if (fade <= 0f) return;

        float t = ctx.time;
        // The eased opening is held at 0.05 or more. Membrane UVs below divide positions by span.
        float span = plume * 0.5f * Math.max(0.05f, FxMath.easeOutBack(FxMath.clamp01(age / 6f)));
        // collapse stays at 1 until age 9, then falls to 0 by age 14. Over that time the flap
        // amplitude drops from 34 to 8 degrees while the yaw spread widens from 16 to 50 degrees.
        float collapse = FxMath.clamp01(1f - (age - 9f) / 5f);
        float beat = 8f + 26f * collapse;
        float beatSpread = 16f + 34f * (1f - collapse);
        // Flapping follows age, not ctx.time, so every wing starts at the same point in its
        // stroke: 6 degrees at age 0.
        float flap = s(age * 0.6f) * beat + 6f;

        int main = palette.main();
        int core = palette.core();
        int pale = FxMath.mix(core, 0xFFFFFFFF, 0.6f);
        int shade = FxMath.mix(main, palette.dark(), 0.25f);

        PoseStack pose = ctx.pose;
        float pin = plumeHeight;

        VertexConsumer glowBody = ctx.glow(FxTextures.GLOW);
        FxDraw.billboard(ctx, glowBody, 0f, pin, -0.25f, span * 1.15f, 0f, a(main, 0.32f * fade));
        FxDraw.billboard(ctx, glowBody, 0f, pin, -0.25f, span * 0.45f, 0f, a(pale, 0.55f * fade));

        // side takes -1 and then 1. Each translate and rotation is multiplied by side to mirror
        // the wing.
        for (int side = -1; side <= 1; side += 2) {
            pose.pushPose();
            pose.translate(side * 0.1f, pin, -0.2f);
            pose.mulPose(Axis.YP.rotationDegrees(side * beatSpread));
            pose.mulPose(Axis.ZP.rotationDegrees(side * flap));
            Vector3f toward = ctx.localToward();

            // Joint where the feathers meet, up and out from the shoulder in span units.
            Vector3f root = new Vector3f(side * 0.44f * span, 0.36f * span, -0.05f * span);
            int n = 13;
            Vector3f[] phantomOrigin = new Vector3f[n];
            Vector3f[] phantomDir = new Vector3f[n];
            float[] phantomLen = new float[n];
            // Slots 0 to 4 hold the secondary feathers, spread along the arm at 18% to 98% of root
            // and angled down near -100 degrees. For u = 0.18 and flap 6, the angle is -100 + 5.76
            // - 1.8 = -96.04 degrees.
            for (int i = 0; i < 5; i++) {
                float u = 0.18f + 0.8f * i / 4f;
                phantomOrigin[i] = new Vector3f(root).mul(u);
                float angle = (float) Math.toRadians(-100f + u * 32f - flap * 0.3f);
                phantomDir[i] = new Vector3f(side * c(angle), s(angle), -0.25f).normalize();
                phantomLen[i] = span * (0.3f + 0.24f * u);
            }
            // Slots 5 to 12 hold the primaries, all from root, fanning from 38 degrees downward in
            // 17-degree steps. The second primary gets 0.04 span of extra length.
            for (int i = 0; i < 8; i++) {
                int slot = 5 + i;
                phantomOrigin[slot] = new Vector3f(root);
                float angle = (float) Math.toRadians(38f - i * 17f - flap * 0.25f);
                phantomDir[slot] = new Vector3f(side * c(angle), s(angle), -0.12f - 0.03f * i).normalize();
                phantomLen[slot] = span * (0.66f - 0.035f * i + (i == 1 ? 0.04f : 0f));
            }

            // The membrane outline has 15 points: origin, root, the eight primary tips, then the
            // five secondary tips in reverse order (slot 4 down to 0), so the loop walks around
            // the wing edge without crossing.
            Vector3f[] membrane = new Vector3f[n + 2];
            membrane[0] = new Vector3f(0f, 0f, 0f);
            membrane[1] = new Vector3f(root);
            for (int i = 0; i < 8; i++) {
                membrane[2 + i] = new Vector3f(phantomDir[5 + i]).mul(phantomLen[5 + i] * 0.82f).add(phantomOrigin[5 + i]);
            }
            for (int i = 4; i >= 0; i--) {
                membrane[10 + (4 - i)] = new Vector3f(phantomDir[i]).mul(phantomLen[i] * 0.82f).add(phantomOrigin[i]);
            }

            // The fan centre lies partway along the arm and drops 0.2 span, so the membrane sags
            // below the bone.
            Vector3f shoulder = new Vector3f(root).mul(0.55f).add(0f, -0.2f * span, 0f);
            VertexConsumer membraneVc = ctx.glow(FxTextures.FIRE_GRAY);
            // Each edge is a triangle written as shoulder, from, to, to, and the modulo closes the
            // loop from the last point back to the origin. Texture coordinates come from position
            // divided by span, scrolling with time.
            for (int i = 0; i < membrane.length; i++) {
                Vector3f from = membrane[i];
                Vector3f to = membrane[(i + 1) % membrane.length];
                p(membraneVc, ctx.last(), shoulder, a(main, 0.55f * fade), 0.5f - t * 0.03f, 0.5f, toward, LightTexture.FULL_BRIGHT);
                p(membraneVc, ctx.last(), from, a(shade, 0.18f * fade), from.x / span - t * 0.03f, from.y / span, toward, LightTexture.FULL_BRIGHT);
                p(membraneVc, ctx.last(), to, a(shade, 0.18f * fade), to.x / span - t * 0.03f, to.y / span, toward, LightTexture.FULL_BRIGHT);
                p(membraneVc, ctx.last(), to, a(shade, 0.18f * fade), to.x / span - t * 0.03f, to.y / span, toward, LightTexture.FULL_BRIGHT);
            }

            VertexConsumer flames = ctx.glow(FxTextures.FLAMES_GRAY);
            for (int i = 0; i < n; i++) {
                // Feather length flickers within ±8%. The second pass draws a thinner, paler core
                // at 80% length with an offset tile phase.
                float len = phantomLen[i] * (0.92f + 0.08f * s(t * 0.35f + i * 1.3f));
                flame(flames, ctx.last(), toward, phantomOrigin[i], phantomDir[i],
                        len * 0.34f, len * 1.08f, t * 0.7f + i * 1.7f,
                        a(main, 0.95f * fade), a(shade, 0.75f * fade));
            }
            for (int i = 0; i < n; i++) {
                float len = phantomLen[i] * 0.8f;
                flame(flames, ctx.last(), toward, phantomOrigin[i], phantomDir[i],
                        len * 0.16f, len, t * 0.8f + i * 2.3f + 3f,
                        a(pale, 0.95f * fade), a(core, 0.6f * fade));
            }

            VertexConsumer spine = ctx.glow(FxTextures.GLOW);
            // boneTip runs along the first primary, whose origin equals root.
            Vector3f boneTip = new Vector3f(phantomDir[5]).mul(phantomLen[5]).add(root);
            FxArts.ribbon(spine, ctx.last(), new Vector3f(0f, 0f, 0f), root,
                    0.09f, a(pale, 0.9f * fade), a(pale, 0.9f * fade), toward);
            FxArts.ribbon(spine, ctx.last(), root, boneTip,
                    0.07f, a(pale, 0.9f * fade), a(core, 0.2f * fade), toward);
            FxDraw.billboard(ctx, spine, root.x, root.y, root.z, 0.22f, 0f, a(pale, 0.7f * fade));

            VertexConsumer motes = ctx.glow(FxTextures.SPARK);
            for (int i = 0; i < n; i++) {
                // Indices offset by side × 40 give each wing its own mote phases. Motes drift down
                // and back from the feather tips.
                float life = (t * 0.07f + FxMath.rand(seed, i + side * 40)) % 1f;
                Vector3f at = new Vector3f(phantomDir[i]).mul(phantomLen[i]).add(phantomOrigin[i])
                        .add(0f, -life * 0.7f, -life * 0.9f);
                FxDraw.billboard(ctx, motes, at.x, at.y, at.z, 0.06f + 0.05f * (1f - life), t * 0.2f + i,
                        a((i % 2 == 0) ? pale : main, (1f - life) * fade));
            }

            pose.popPose();
        }
    }

    // Per box: x, y, z, width, height, depth, block kind, z-roll in degrees.
    private static final float[][] BOXES = {
            {0.00f, 0.12f, -0.02f, 0.74f, 1.56f, 0.64f, 0, 0f},
            {0.00f, 0.86f, -0.02f, 0.84f, 0.18f, 0.74f, 2, 0f},
            {0.00f, 1.38f, -0.06f, 1.00f, 0.86f, 0.72f, 0, 0f},
            {-0.375f, 1.85f, 0.00f, 0.235f, 0.24f, 0.74f, 1, 0f},
            {-0.125f, 1.88f, 0.00f, 0.235f, 0.24f, 0.74f, 1, 0f},
            {0.125f, 1.86f, 0.00f, 0.235f, 0.24f, 0.74f, 1, 0f},
            {0.375f, 1.82f, 0.00f, 0.235f, 0.24f, 0.74f, 1, 0f},
            {-0.375f, 1.58f, 0.40f, 0.235f, 0.58f, 0.26f, 1, 0f},
            {-0.125f, 1.60f, 0.40f, 0.235f, 0.60f, 0.26f, 1, 0f},
            {0.125f, 1.59f, 0.40f, 0.235f, 0.60f, 0.26f, 1, 0f},
            {0.375f, 1.56f, 0.38f, 0.235f, 0.54f, 0.26f, 1, 0f},
            {-0.440f, 1.16f, 0.20f, 0.260f, 0.42f, 0.44f, 0, 0f},
            {-0.140f, 1.20f, 0.56f, 0.620f, 0.22f, 0.24f, 1, -9f}
    };

    /**
     * Maps the box kind column of BOXES to a block: 1 is cut sandstone, 2 is chiseled sandstone,
     * and any other value is plain sandstone.
     */
    private static BlockState fistBlock(int tex) {
        return switch (tex) {
            case 1 -> Blocks.CUT_SANDSTONE.defaultBlockState();
            case 2 -> Blocks.CHISELED_SANDSTONE.defaultBlockState();
            default -> Blocks.SANDSTONE.defaultBlockState();
        };
    }

    /**
     * Draws a sandstone fist that rises from the ground through a ring of tilted shards, glows at
     * its core, then breaks into falling pieces as exit advances, with dust chunks, dirt puffs and
     * a shock ring. exit starts at max(8, duration - 12) and completes 12 units later; with
     * duration 30 that is ages 18 to 30.
     */
    public static void fist(FxContext ctx, FxPalette palette, float plume, float yaw, float age, float duration, long seed) {
        float enter = FxMath.clamp01(age / 5f);
        float pop = FxMath.easeOutBack(enter);
        float exit = FxMath.clamp01((age - Math.max(8f, duration - 12f)) / 12f);
        if (exit >= 1f) return;

        float scale = plume * 0.95f;
        float t = ctx.time;
        int main = palette.main();
        int core = palette.core();

        PoseStack pose = ctx.pose;

        // The shards tilt outward and rise over the first 3 age units and sink back to 20% of that
        // as exit completes.
        float surge = FxMath.easeOutBack(FxMath.clamp01(age / 3f)) * (1f - exit * 0.8f);
        int shards = 9;
        for (int i = 0; i < shards; i++) {
            float ang = TAU * i / shards + FxMath.rand(seed, i) * 0.4f;
            float dist = scale * (0.62f + 0.25f * FxMath.rand(seed, i + 10));
            pose.pushPose();
            // Each of the nine shards sits on a jittered ring. The yaw turns it to face outward
            // and the roll tilts it 25 to 50 degrees, scaled by surge.
            pose.translate(c(ang) * dist, -0.25f + 0.3f * surge, s(ang) * dist);
            pose.mulPose(Axis.YP.rotation(-ang));
            pose.mulPose(Axis.ZP.rotationDegrees(-(25f + 25f * FxMath.rand(seed, i + 20)) * surge));
            FxDraw.block(ctx, (i % 2 == 0) ? Blocks.SANDSTONE.defaultBlockState() : FxEarth.rubble(seed, i),
                    scale * 0.24f, scale * (0.55f + 0.3f * FxMath.rand(seed, i + 30)), scale * 0.6f, ctx.light);
            pose.popPose();
        }

        // The fist's own frame applies yaw, a rise and a pitch. It is popped before the dust and
        // rings, so those stay unrotated.
        pose.pushPose();
        pose.mulPose(Axis.YP.rotation(yaw));

        // Sway is applied only once the entrance is done and before breaking starts.
        float sway = age > 5f && exit <= 0f ? 0.015f * scale * s(t * 3.1f) : 0f;
        // The fist starts 2.1 · scale + 0.5 below the ground when pop is 0 and reaches 0 at pop 1.
        // During exit it sinks by up to 0.7 scale, quadratically.
        float rise = -(2.1f * scale + 0.5f) * (1f - pop) - exit * exit * 0.7f * scale;
        pose.translate(sway, rise, 0f);
        // Pitch starts at 15 degrees and settles to 5 as enter reaches 1.
        pose.mulPose(Axis.XP.rotationDegrees(5f + 10f * (1f - enter)));

        for (int i = 0; i < BOXES.length; i++) {
            float[] b = BOXES[i];
            BlockState state = fistBlock((int) b[6]);
            // Before exit each box is one block. Afterward each box becomes eight half-size
            // pieces.
            if (exit <= 0f) {
                pose.pushPose();
                pose.translate(b[0] * scale, b[1] * scale, b[2] * scale);
                if (b[7] != 0f) pose.mulPose(Axis.ZP.rotationDegrees(b[7]));
                FxDraw.block(ctx, state, b[3] * scale, b[4] * scale, b[5] * scale, ctx.light);
                pose.popPose();
            } else {
                for (int k = 0; k < 8; k++) {
                    // Bits 0, 1 and 2 of k choose the x, y and z half, and ±0.25 of each size is
                    // an octant centre. k = 5 (binary 101) gives +x, -y, +z.
                    float ox = (k & 1) == 0 ? -0.25f : 0.25f;
                    float oy = (k & 2) == 0 ? -0.25f : 0.25f;
                    float oz = (k & 4) == 0 ? -0.25f : 0.25f;
                    float wx = (b[0] + ox * b[3]) * scale;
                    float wy = (b[1] + oy * b[4]) * scale;
                    float wz = (b[2] + oz * b[5]) * scale;
                    int id = i * 8 + k;

                    // Each piece waits for exit to pass a random start between 0 and 0.3. breakK
                    // then remaps the rest of exit to 0..1; start 0.2 and exit 0.6 give 0.5.
                    float start = FxMath.rand(seed, id + 600) * 0.3f;
                    float breakK = FxMath.clamp01((exit - start) / (1f - start));
                    // Pieces fly out horizontally away from the fist's vertical axis. A piece
                    // almost on the axis gets a signed random direction instead of a division by
                    // near zero.
                    float nx0 = (float) Math.sqrt(wx * wx + wz * wz);
                    float ox0 = nx0 < 0.001f ? FxMath.signed(seed, id) : wx / nx0;
                    float oz0 = nx0 < 0.001f ? FxMath.signed(seed, id + 1) : wz / nx0;
                    float out = breakK * (0.4f + 0.6f * FxMath.rand(seed, id + 610)) * scale * 0.6f;
                    // Pieces fall quadratically by their own height plus one, so each one ends at
                    // y = -1 when breakK reaches 1.
                    float fall = breakK * breakK * (wy + 1f);
                    float shrink = 1f - 0.55f * breakK;

                    pose.pushPose();
                    pose.translate(wx + ox0 * out, wy - fall, wz + oz0 * out);
                    pose.mulPose(Axis.YP.rotationDegrees(FxMath.signed(seed, id + 620) * 90f * breakK));
                    pose.mulPose(Axis.XP.rotationDegrees(FxMath.signed(seed, id + 630) * 120f * breakK));
                    // Each piece is 2% over half the box, so at breakK 0 the eight pieces overlap
                    // a little rather than just touching. They shrink to 45% as they break.
                    FxDraw.block(ctx, state, b[3] * scale * 0.5f * shrink * 1.02f, b[4] * scale * 0.5f * shrink * 1.02f, b[5] * scale * 0.5f * shrink * 1.02f, ctx.light);
                    pose.popPose();
                }
            }
        }

        // A pulsing core glow (0.65 to 1) that ramps in over 4 age units and dies with exit.
        float coreGlow = (0.65f + 0.35f * s(t * 0.2f)) * FxMath.clamp01(age / 4f) * (1f - exit);
        if (coreGlow > 0.01f) {
            pose.pushPose();
            pose.translate(0f, 1.38f * scale, -0.42000002f * scale - 0.02f);
            // Rotating 90 degrees about X turns the decal's local y axis to point along z for this
            // draw.
            pose.mulPose(Axis.XP.rotationDegrees(90f));
            FxDraw.decal(ctx.glow(FxTextures.RUNES), ctx.last(), 0f, scale * 0.42f, t * 0.02f,
                    a(main, 0.95f * coreGlow), LightTexture.FULL_BRIGHT);
            pose.popPose();

            VertexConsumer fx = ctx.glow(FxTextures.GLOW);
            FxDraw.tube(fx, ctx.last(), scale * 0.6f, scale * 0.6f, 0.8f * scale, 0.92f * scale, 24,
                    a(core, 0.85f * coreGlow), a(core, 0.85f * coreGlow), 0f, 0f, 0.5f, 0.5f, LightTexture.FULL_BRIGHT);
            FxDraw.billboard(ctx, fx, 0f, 1.9f * scale, 0.2f * scale, scale * 0.9f, 0f, a(main, 0.18f * coreGlow));
        }
        pose.popPose();

        if (age < 18f) {
            int dust = 14;
            for (int i = 0; i < dust; i++) {
                float ang = FxMath.rand(seed, i + 700) * TAU;
                float rad = scale * (0.45f + 0.2f * FxMath.rand(seed, i + 710));
                float speed = 0.06f + 0.07f * FxMath.rand(seed, i + 720);
                float up = 0.35f + 0.35f * FxMath.rand(seed, i + 730);
                float grav = 0.045f;
                // Ballistic arc with gravity 0.045. A launch speed of 0.5 peaks near age 5.6 at
                // about 1.39. Chunks below -0.1 are skipped, and none are drawn after age 18.
                float y = up * age - grav * age * age;
                if (y < -0.1f) continue;
                float rr = rad + speed * age * (0.6f + scale * 0.3f);
                BlockState st = (i % 2 == 0) ? Blocks.SANDSTONE.defaultBlockState() : FxEarth.rubble(seed, i);
                float sz = (0.16f + 0.18f * FxMath.rand(seed, i + 740)) * Math.min(1.4f, 0.6f + scale * 0.2f);
                chunk(ctx, st, c(ang) * rr, y, s(ang) * rr, sz, seed, i, age * 18f);
            }
        }

        VertexConsumer dirt = ctx.lit(FxTextures.DUST);
        int dirtTint = FxMath.mix(0xFFD6C49A, main, 0.3f);
        float spread = FxMath.clamp01(age / 16f);
        // The first term fades the settling dust over 16 units. The second peaks at exit 0.5 at
        // 0.36, raising a second puff while the fist crumbles.
        float dissolve = Math.max((1f - spread) * 0.7f, exit * (1f - exit) * 2.4f * 0.6f);
        for (int i = 0; i < 12; i++) {
            float ang = TAU * i / 12f + FxMath.rand(seed, i + 800);
            float dist = scale * (0.7f + 0.6f * spread + 0.3f * exit);
            FxDraw.billboard(ctx, dirt, c(ang) * dist, 0.35f + 0.5f * spread + exit * scale * 0.6f, s(ang) * dist,
                    scale * (0.4f + 0.35f * spread), ang, a(dirtTint, dissolve));
        }

        if (age < 10f) {
            float p = age / 10f;
            float br = scale * (0.6f + 1.4f * FxMath.easeOut(p));
            FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0.06f, br * 0.8f, br, 48,
                    a(core, 0.9f * (1f - p)), a(main, 0f), 6f, 0f, LightTexture.FULL_BRIGHT);
        }
    }

    /**
     * Texture path under the default namespace for a block texture name.
     */
    private static ResourceLocation flo(String name) {
        return ResourceLocation.withDefaultNamespace("textures/block/" + name + ".png");
    }

    /**
     * Plant textures by variety index 0 to 11. VARIETY_SIZE uses the same index for {base height,
     * extra height times the plant's random}.
     */
    private static final ResourceLocation[] VARIETIES = {
            flo("short_grass"), flo("fern"), flo("poppy"), flo("dandelion"),
            flo("cornflower"), flo("allium"), flo("blue_orchid"), flo("pink_tulip"),
            flo("lily_of_the_valley"), flo("oak_sapling"), flo("birch_sapling"), flo("cherry_sapling")
    };
    private static final float[][] VARIETY_SIZE = {
            {0.50f, 0.35f}, {0.55f, 0.35f}, {0.55f, 0.20f}, {0.50f, 0.15f},
            {0.55f, 0.20f}, {0.60f, 0.25f}, {0.55f, 0.20f}, {0.55f, 0.15f},
            {0.50f, 0.15f}, {0.90f, 0.40f}, {0.90f, 0.40f}, {0.90f, 0.40f}
    };
    /**
     * One past the last texture index; marks plants drawn as azalea blocks rather than crossed
     * quads.
     */
    private static final int AZALEA_BUSH = VARIETIES.length;

    /**
     * Chances per plant: 42% variety 0, 10% variety 1, 32% one of 2 to 8, 10% one of 9 to 11, and
     * the remaining 6% a bush. The % 7 and % 3 keep the pick in range even if the product reaches
     * the upper bound.
     */
    private static int grovePick(long seed, int i) {
        float r = FxMath.rand(seed, i * 7 + 1);
        if (r < 0.42f) return 0;
        if (r < 0.52f) return 1;
        if (r < 0.84f) return 2 + (int) (FxMath.rand(seed, i * 7 + 2) * 7f) % 7;
        if (r < 0.94f) return 9 + (int) (FxMath.rand(seed, i * 7 + 3) * 3f) % 3;
        return AZALEA_BUSH;
    }

    /**
     * Draws a round meadow that grows outward from the centre, with a glowing floor, a rim ring, a
     * low light wall, crossed-quad plants, azalea bushes and floating petals. Plants wilt at
     * random times after duration, and the whole effect ends 12 units after duration.
     */
    public static void grove(FxContext ctx, FxPalette palette, float radius, float age, float duration, Ground ground, long seed) {
        float vanish = FxMath.clamp01((age - duration) / 12f);
        if (vanish >= 1f) return;

        float t = ctx.time;
        // The grown area reaches 1.05 radius over 22 age units, the same time the outermost plants
        // start to bloom.
        float reach = radius * 1.05f * FxMath.easeOut(FxMath.clamp01(age / 22f));
        float stay = FxMath.clamp01(age / 6f) * (1f - vanish);

        int earth = FxMath.mix(palette.main(), 0xFF3F9A35, 0.35f);
        int blossom = palette.core();
        int blossomAlt = palette.glow();

        // Plant count scales with area, clamped to 40 to 280. Radius 6 gives 122.
        int count = Math.max(40, Math.min(280, Math.round(radius * radius * 3.4f)));

        FxDraw.decal(ctx.bright(FxTextures.GLOW), ctx.last(), 0.03f, reach * 1.4f + 0.1f, 0f, a(earth, 0.32f * stay), LightTexture.FULL_BRIGHT);

        VertexConsumer rail = ctx.glow(FxTextures.SHOCK);
        // During growth the rim ring is at full strength. After age 22 it breathes between 0.35
        // and 0.85.
        float riseK = age < 22f ? 1f : 0.6f + 0.25f * s(t * 0.08f);
        FxDraw.ring(rail, ctx.last(), 0.07f, reach * 0.94f, reach * 1.03f + 0.12f, 72,
                a(blossom, 0f), a(blossomAlt, 0.7f * stay * riseK), radius * 1.5f, t * 0.004f, LightTexture.FULL_BRIGHT);
        VertexConsumer gate = ctx.glow(FxTextures.GLOW);
        FxDraw.tube(gate, ctx.last(), reach, reach, 0f, 1.4f, 72, a(blossomAlt, 0.22f * stay * riseK), a(blossomAlt, 0f), 0f, 0f, 0.5f, 0.5f, LightTexture.FULL_BRIGHT);

        // One slot per candidate. A slot stays null when the ground rejects the spot or the plant
        // has not grown yet. Each plant uses random indices i·7+1 to i·7+6, so plants never share
        // draws.
        float[][] plants = new float[count][];
        for (int i = 0; i < count; i++) {
            int v = grovePick(seed, i);
            float ang = FxMath.rand(seed, i * 7 + 4) * TAU;
            // The square root of a random value places plants evenly over the disc's area.
            float rr = radius * (float) Math.sqrt(FxMath.rand(seed, i * 7 + 5));
            float px = c(ang) * rr;
            float pz = s(ang) * rr;
            float gy = ground == null ? 0f : ground.at(px, pz);
            if (Float.isNaN(gy)) continue;

            // Bloom delay rises from 0 at the centre to 22 at 1.05 radius, so plants sprout as the
            // grown area reaches them. At rr = 0.5 radius the delay is about 6.1, plus up to 4
            // units of random delay.
            float bloom = 22f * (1f - (float) Math.sqrt(Math.max(0f, 1f - rr / (radius * 1.05f))));
            float grow = FxMath.easeOutBack(FxMath.clamp01((age - (bloom + FxMath.rand(seed, i * 7 + 6) * 4f)) / 7f));
            // After duration each plant shrinks over 6 units after a random delay of 0 to 5.
            grow *= 1f - FxMath.clamp01((age - duration - FxMath.rand(seed, i * 7 + 6) * 5f) / 6f);
            if (grow <= 0.01f) continue;
            // Record: {variety, x, ground y, z, growth, random}.
            plants[i] = new float[]{v, px, gy, pz, grow, FxMath.rand(seed, i * 7 + 2)};
        }

        // Plants are drawn one variety at a time, so each texture's consumer is fetched once. It
        // is fetched only when that variety has a plant to draw.
        for (int v = 0; v < VARIETIES.length; v++) {
            VertexConsumer vc = null;
            for (int i = 0; i < count; i++) {
                float[] p = plants[i];
                if (p == null || (int) p[0] != v) continue;
                if (vc == null) vc = ctx.lit(VARIETIES[v]);
                float height = (VARIETY_SIZE[v][0] + VARIETY_SIZE[v][1] * p[5]) * p[4];
                float sway = s(t * 0.07f + p[1] * 0.5f + p[3] * 0.3f) * 0.07f * height;
                float swayZ = c(t * 0.06f + p[1] * 0.3f) * 0.05f * height;
                // Grass and fern (varieties 0 and 1) take the earth tint with ±15% brightness;
                // flower and sapling textures keep white.
                int tint = v <= 1 ? FxMath.scale(earth, 0.85f + 0.3f * p[5]) : 0xFFFFFFFF;
                cross(vc, ctx.last(), p[1], p[2], p[3], height * 0.5f, height, p[5] * TAU, sway, swayZ, tint, ctx.light);
            }
        }

        PoseStack pose = ctx.pose;
        for (int i = 0; i < count; i++) {
            float[] p = plants[i];
            if (p == null || (int) p[0] != AZALEA_BUSH) continue;
            // Bushes are half a block at full growth, lifted by 42% of their size, with a random
            // yaw. The plant's random also picks flowering or plain leaves.
            float size = 0.5f * p[4];
            pose.pushPose();
            pose.translate(p[1], p[2] + size * 0.42f, p[3]);
            pose.mulPose(Axis.YP.rotation(p[5] * TAU));
            FxDraw.block(ctx, p[5] < 0.5f ? Blocks.FLOWERING_AZALEA_LEAVES.defaultBlockState()
                    : Blocks.AZALEA_LEAVES.defaultBlockState(), size, size * 0.85f, size, ctx.light);
            pose.popPose();
        }

        VertexConsumer petals = ctx.glow(FxTextures.SPARK);
        int fall = FxMath.mix(blossom, 0xFFFFF2A0, 0.4f);
        for (int i = 0; i < 22; i++) {
            // Petals rise from 0.2 to 2.8 over each life. Their alpha follows sin(π·life), so they
            // fade in and out.
            float life = (t * 0.01f + FxMath.rand(seed, i + 900)) % 1f;
            float ang = FxMath.rand(seed, i + 910) * TAU + life * 1.5f;
            float rr = Math.min(reach, radius) * (float) Math.sqrt(FxMath.rand(seed, i + 920));
            float alpha = s(PI * life) * stay;
            FxDraw.billboard(ctx, petals, c(ang) * rr, 0.2f + life * 2.6f, s(ang) * rr,
                    0.06f + 0.03f * s(t * 0.3f + i), i, a(i % 2 == 0 ? fall : blossomAlt, alpha));
        }
    }

    /**
     * Draws two or three wooden spikes leaning out from one point, the main one carrying a leaf
     * tuft, plus dirt chunks, dust and a ring over the first 10 age units. grow controls how far
     * the spikes have risen.
     */
    public static void woodSpear(FxContext ctx, FxPalette palette, float length, float grow, float age, long seed) {
        if (grow <= 0f) return;

        PoseStack pose = ctx.pose;
        int spikes = FxMath.rand(seed, 1) < 0.5f ? 3 : 2;
        for (int i = 0; i < spikes; i++) {
            // The main spike is full length, 0.5 wide, centred and tilted 6 to 12 degrees. The
            // others are 42% to 67% of the length, 0.3 wide, set 0.28 out and tilted 20 to 34
            // degrees.
            float len = length * (i == 0 ? 1f : 0.42f + 0.25f * FxMath.rand(seed, 10 + i));
            float width = i == 0 ? 0.5f : 0.3f;
            float ang = FxMath.rand(seed, 20 + i) * TAU;
            float offset = i == 0 ? 0f : 0.28f;
            // Side spikes lag the main one: they start at grow ≈ 0.17 and still finish at grow 1.
            // Grow 0.5 gives 0.4.
            float rise = i == 0 ? grow : FxMath.clamp01(grow * 1.2f - 0.2f);
            float tilt = i == 0 ? 6f + 6f * FxMath.rand(seed, 30) : 20f + 14f * FxMath.rand(seed, 31 + i);
            pose.pushPose();
            pose.translate(c(ang) * offset, 0f, s(ang) * offset);
            pose.mulPose(Axis.YP.rotation(-ang));
            pose.mulPose(Axis.ZP.rotationDegrees(-tilt));
            // Each spike gets its own seed, which drives its yaw and its log type.
            woodSpike(ctx, len, width, seed * 13L + i, rise);
            if (i == 0 && rise > 0.3f) {
                pose.pushPose();
                // -len · (1 - rise) matches the sink woodSpike applies, so the tuft rides up with
                // the main spike at 42% of its length.
                pose.translate(0.2f, -len * (1f - rise) + len * 0.42f, 0.05f);
                FxEarth.tumble(pose, seed, 40, 0f);
                FxDraw.block(ctx, FxMath.rand(seed, 41) < 0.5f ? Blocks.AZALEA_LEAVES.defaultBlockState()
                        : Blocks.FLOWERING_AZALEA_LEAVES.defaultBlockState(), 0.26f * rise, ctx.light);
                pose.popPose();
            }
            pose.popPose();
        }

        if (age < 10f) {
            float k = age / 10f;
            for (int i = 0; i < 5; i++) {
                float ang = FxMath.rand(seed, i + 50) * TAU;
                float dist = 0.3f + age * (0.05f + 0.04f * FxMath.rand(seed, i + 60));
                // Ballistic dirt with gravity 0.05. Chunks below -0.05 are skipped, and none are
                // drawn after age 10.
                float y = (0.25f + 0.2f * FxMath.rand(seed, i + 70)) * age - 0.05f * age * age;
                if (y < -0.05f) continue;
                BlockState state = switch (i % 3) {
                    case 0 -> Blocks.DIRT.defaultBlockState();
                    case 1 -> Blocks.COARSE_DIRT.defaultBlockState();
                    default -> Blocks.ROOTED_DIRT.defaultBlockState();
                };
                chunk(ctx, state, c(ang) * dist, y + 0.05f, s(ang) * dist, 0.16f * (1f - k * 0.5f), seed, i, age * 25f);
            }
            VertexConsumer dust = ctx.lit(FxTextures.DUST);
            for (int i = 0; i < 3; i++) {
                float ang = FxMath.rand(seed, i + 80) * TAU;
                float dist = 0.35f + age * 0.07f;
                FxDraw.billboard(ctx, dust, c(ang) * dist, 0.2f + age * 0.03f, s(ang) * dist, 0.4f + age * 0.05f,
                        ang, a(0xFF6B5034, 0.65f * (1f - k)));
            }
            FxDraw.ring(ctx.glow(FxTextures.SHOCK), ctx.last(), 0.05f, 0.2f + k * 0.6f, 0.6f + k * 0.9f, 24,
                    a(palette.core(), 0.85f * (1f - k)), a(palette.glow(), 0f), 3f, 0f, LightTexture.FULL_BRIGHT);
        }
        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0f, 0.15f, 0f, 0.7f, 0f, a(palette.glow(), 0.3f * grow));
    }

    /**
     * Stacks five blocks that taper from width to 20% of it. The height fractions add up to 1.0,
     * so the stack is exactly length tall. The stack starts sunk by length · (1 - rise) and
     * emerges from the ground as rise grows; length 4 at rise 0.25 starts at -3 with its top at 1.
     */
    private static void woodSpike(FxContext ctx, float length, float width, long seed, float rise) {
        if (rise <= 0f) return;

        PoseStack pose = ctx.pose;
        pose.pushPose();
        pose.translate(0f, -length * (1f - rise), 0f);
        pose.mulPose(Axis.YP.rotationDegrees(FxMath.rand(seed, 1) * 90f));
        float[] widths = {1f, 0.9f, 0.66f, 0.42f, 0.2f};
        float[] heights = {0.36f, 0.26f, 0.16f, 0.13f, 0.09f};
        BlockState log = FxMath.rand(seed, 2) < 0.65f ? Blocks.DARK_OAK_LOG.defaultBlockState()
                : Blocks.SPRUCE_LOG.defaultBlockState();
        BlockState stripped = Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState();
        BlockState[] states = {log, log, stripped, stripped, Blocks.STRIPPED_SPRUCE_LOG.defaultBlockState()};
        float y = 0f;
        for (int i = 0; i < widths.length; i++) {
            float h = length * heights[i];
            pose.pushPose();
            // Each block is centred in its slot and is 4% taller than it, so adjacent blocks
            // overlap. The lower two are turned 0 and 9 degrees, the upper three 63, 72 and 81.
            pose.translate(0f, y + h / 2f, 0f);
            pose.mulPose(Axis.YP.rotationDegrees(i < 2 ? i * 9f : 45f + i * 9f));
            FxDraw.block(ctx, states[i], width * widths[i], h * 1.04f, width * widths[i], ctx.light);
            pose.popPose();
            y += h;
        }
        pose.popPose();
    }

    // Cross-section profiles of the wave as (z, y) pairs.
    private static final float[][] WAVE_BACK = {{-1.7f, 0f}, {-1.25f, 0.14f}, {-0.85f, 0.36f}, {-0.5f, 0.62f},
            {-0.2f, 0.85f}, {0.1f, 0.98f}, {0.42f, 1.03f}, {0.74f, 0.97f}, {0.98f, 0.82f}, {1.1f, 0.62f},
            {1.06f, 0.45f}, {0.92f, 0.36f}};
    /**
     * Profile of the inner face under the curl, from the foot up toward the lip. It is scaled and
     * stretched the same way as WAVE_BACK.
     */
    private static final float[][] WAVE_FACE = {{0.7f, 0f}, {0.48f, 0.12f}, {0.34f, 0.3f}, {0.28f, 0.52f},
            {0.32f, 0.72f}, {0.45f, 0.88f}, {0.62f, 0.97f}};

    /**
     * Draws a breaking wave running across x: back and front sheets built from the profiles, glow
     * and foam layers, sheets on the ground ahead and behind, mist and falling drops along the
     * crest, and a crest line. spawn eases in over 5. decay starts at duration - 4 and finishes 14
     * later.
     */
    public static void wave(FxContext ctx, FxPalette palette, float width, float age, float duration, long seed) {
        float spawn = FxMath.easeOut(FxMath.clamp01(age / 5f));
        float decay = FxMath.clamp01((age - (duration - 4f)) / 14f);
        if (decay >= 1f || width <= 0.1f) return;

        float t = ctx.time;
        // Height grows with width up to 3.6, so width 10 hits the cap exactly. It shrinks to 25%
        // as decay completes.
        float height = Math.min(3.6f, 2.3f + width * 0.13f) * spawn * (1f - 0.75f * decay);
        float span = width * 0.5f;
        float fade = 1f - decay;

        int deep = FxMath.mix(palette.dark(), 0xFF041826, 0.35f);
        int crest = palette.main();
        int spray = FxMath.mix(palette.core(), 0xFFFFFFFF, 0.55f);

        // Cross-sections along x, at least 8 and 2.5 per unit of width. Width 10 gives 25 gaps, so
        // 26 rows.
        int depths = Math.max(8, Math.round(width * 2.5f));
        // As the wave decays its profile stretches by up to 60% in z, and the wave spills forward.
        float curl = 1f + decay * 0.6f;
        Vector3f[][] backGrid = waveGrid(WAVE_BACK, depths, span, height, t, curl);
        Vector3f[][] frontGrid = waveGrid(WAVE_FACE, depths, span, height, t, curl);

        VertexConsumer body = ctx.bright(FxTextures.WATER_GRAY);
        waveSheetVertices(body, ctx.last(), backGrid, height, deep, crest, 0.92f * fade, 0.75f * fade, span, t, 0f, 0, backGrid[0].length - 1);
        waveSheetVertices(body, ctx.last(), frontGrid, height, deep, FxMath.mix(deep, crest, 0.6f), 0.8f * fade, 0.60f * fade, span, t, 0.4f, 0, frontGrid[0].length - 1);

        // The glow overlay starts at profile index 2. The back foam covers index 5 upward, the
        // crest region, while the front foam covers indices 0 to 2 at the foot of the face.
        waveSheetVertices(ctx.glow(FxTextures.WATER_GRAY), ctx.last(), backGrid, height, crest, palette.core(), 0.10f * fade, 0.35f * fade, span, -t * 0.7f, 0.3f, 2, backGrid[0].length - 1);

        VertexConsumer foam = ctx.bright(FxTextures.FOAM);
        waveSheetVertices(foam, ctx.last(), backGrid, height, spray, spray, 0f, 0.95f * fade, span, t * 1.6f, 0.1f, 5, backGrid[0].length - 1);
        waveSheetVertices(foam, ctx.last(), frontGrid, height, spray, spray, 0.9f * fade, 0f, span, t * 1.4f, 0.6f, 0, 2);
        // Foam on the ground ahead runs from half height to a far edge that moves further out as
        // decay rises.
        groundSheet(foam, ctx.last(), span * 1.05f, height * 0.5f, height * 0.7f + (height * 0.5f + 0.4f + decay * 2.5f),
                a(spray, 0.85f * fade), a(spray, 0f), t * 0.05f);

        VertexConsumer water = ctx.bright(FxTextures.WATER_GRAY);
        // -1.7 matches the first WAVE_BACK z, so the trailing water sheets begin under the back
        // edge of the wave.
        float back = -1.7f * height;
        groundSheet(water, ctx.last(), span * 0.95f, back + 0.2f, back - 4.5f,
                a(crest, 0.6f * fade), a(crest, 0f), t * 0.02f);
        groundSheet(ctx.bright(FxTextures.FOAM), ctx.last(), span * 0.85f, back + 0.3f, back - 3f,
                a(spray, 0.45f * fade), a(spray, 0f), -t * 0.03f);

        VertexConsumer mist = ctx.bright(FxTextures.GLOW);
        int sprayCount = 6 + Math.round(width * 1.5f);
        for (int i = 0; i < sprayCount; i++) {
            // Mist drifts up and backward over each life. It is scaled by waveEdge, so puffs near
            // the ends of the wave are lower and fainter.
            float life = (t * 0.06f + FxMath.rand(seed, i)) % 1f;
            float x = (FxMath.rand(seed, i + 20) * 2f - 1f) * span * 0.85f;
            float edge = waveEdge(x / span);
            FxDraw.billboard(ctx, mist, x, height * edge * (1f + 0.45f * life),
                    (0.5f - life * 1.3f) * height * (0.5f + 0.5f * edge),
                    (0.35f + 0.70f * life) * (0.6f + 0.4f * height / 3f), 0f, a(spray, 0.4f * (1f - life) * fade * edge));
        }
        int dropCount = sprayCount * 3;
        for (int i = 0; i < dropCount; i++) {
            float life = (t * 0.08f + FxMath.rand(seed, i + 40)) % 1f;
            float x = (FxMath.rand(seed, i + 50) * 2f - 1f) * span * 0.9f;
            float edge = waveEdge(x / span);
            // Drops fall quadratically and move backward at a random rate per drop.
            FxDraw.billboard(ctx, mist, x, height * edge * (0.9f + 0.5f * life) - life * life * 1.4f,
                    (1f - life * (0.6f + 0.8f * FxMath.rand(seed, i + 55))) * height * edge, 0.05f + 0.04f * FxMath.rand(seed, i + 60),
                    0f, a(spray, (1f - life) * 0.95f * fade * edge));
        }

        Vector3f toward = ctx.localToward();
        VertexConsumer crestLine = ctx.glow(FxTextures.GLOW);
        // Profile index 6, (0.42, 1.03), is the highest point of WAVE_BACK, so the crest line
        // follows the top of the wave.
        int mid = 6;
        for (int i = 0; i < backGrid.length - 1; i++) {
            float edge = waveEdge((backGrid[i][mid].x + backGrid[i + 1][mid].x) / (2f * span));
            FxArts.ribbon(crestLine, ctx.last(), backGrid[i][mid], backGrid[i + 1][mid], 0.12f,
                    a(palette.core(), 0.45f * fade * edge), a(palette.core(), 0.45f * fade * edge), toward);
        }
    }

    // Fades toward 0 as |x| approaches 1 (the sides of the wave).
    private static float waveEdge(float x) {
        // Stays near 1 across the middle and drops sharply near the sides. x = 0.5 gives about
        // 0.993, x = 0.9 gives about 0.71, and |x| ≥ 1 gives 0.
        return (float) Math.pow(Math.max(0f, 1f - (float) Math.pow(Math.min(1f, Math.abs(x)), 6.0)), 0.45);
    }

    /**
     * Builds a (depths + 1) × profile-length grid. Row d sits at one x from -span to span; column
     * j is that profile point with z stretched by curl and then scaled by height, and y scaled by
     * height. y is also multiplied by waveEdge and by a crest factor that wobbles by up to ±13%
     * with x and time. z keeps 80% to 100% of its scale depending on the edge factor. Only points
     * above y 0.5 and ahead of z 0.2 get the lip noise.
     */
    private static Vector3f[][] waveGrid(float[][] profile, int depths, float span, float height, float t, float curl) {
        Vector3f[][] grid = new Vector3f[depths + 1][profile.length];
        for (int d = 0; d <= depths; d++) {
            float x = -span + 2f * span * d / depths;
            float edge = waveEdge(x / span);
            float crest = 1f + 0.08f * s(x * 0.9f + t * 0.3f) + 0.05f * s(x * 2.1f - t * 0.2f);
            float yNoise = 0.1f * s(x * 0.6f - t * 0.25f);
            for (int j = 0; j < profile.length; j++) {
                float dz = profile[j][0] * curl;
                float y = profile[j][1];
                float lip = y > 0.5f && dz > 0.2f ? yNoise * height * edge : 0f;
                grid[d][j] = new Vector3f(x, y * height * edge * crest, dz * height * (0.8f + 0.2f * edge) + lip);
            }
        }
        return grid;
    }

    /**
     * Emits one quad per pair of adjacent rows and columns from jLo to jHi - 1. Color and alpha
     * blend from the back values to the crest values by j / (profile length - 1); with 12 points,
     * j = 5 gives about 0.45. v scrolls with time and u follows x. Every vertex uses a fixed +z
     * normal.
     */
    private static void waveSheetVertices(VertexConsumer vc, PoseStack.Pose last, Vector3f[][] grid, float height,
                                          int deepColor, int crestColor, float alphaBack, float alphaCrest, float span, float t,
                                          float uvPhase, int jLo, int jHi) {
        float vScale = 0.28f;
        Vector3f normal = new Vector3f(0f, 0f, 1f);
        for (int d = 0; d < grid.length - 1; d++) {
            for (int j = jLo; j < jHi; j++) {
                Vector3f p00 = grid[d][j];
                Vector3f p10 = grid[d + 1][j];
                Vector3f p11 = grid[d + 1][j + 1];
                Vector3f p01 = grid[d][j + 1];
                float v0 = j * vScale - t * 0.06f + uvPhase;
                float v1 = (j + 1) * vScale - t * 0.06f + uvPhase;
                float u0 = p00.x * 0.3f;
                float u1 = p10.x * 0.3f;
                float tBack = (float) j / (grid[d].length - 1);
                float tFwd = (float) (j + 1) / (grid[d].length - 1);
                int colorBack = a(FxMath.mix(deepColor, crestColor, tBack), alphaBack + (alphaCrest - alphaBack) * tBack);
                int colorFwd = a(FxMath.mix(deepColor, crestColor, tFwd), alphaBack + (alphaCrest - alphaBack) * tFwd);
                p(vc, last, p00, colorBack, u0, v0, normal, LightTexture.FULL_BRIGHT);
                p(vc, last, p10, colorBack, u1, v0, normal, LightTexture.FULL_BRIGHT);
                p(vc, last, p11, colorFwd, u1, v1, normal, LightTexture.FULL_BRIGHT);
                p(vc, last, p01, colorFwd, u0, v1, normal, LightTexture.FULL_BRIGHT);
            }
        }
    }

    private static void groundSheet(VertexConsumer vc, PoseStack.Pose last, float span, float zBack, float zAhead,
                                    int backColor, int aheadColor, float vPhase) {
        // About two segments per unit of half-width, and at least two. Span 5 gives 10.
        int segments = Math.max(2, Math.round(span * 2f));
        for (int i = 0; i < segments; i++) {
            float x0 = -span + 2f * span * i / segments;
            float x1 = -span + 2f * span * (i + 1) / segments;
            float a0 = waveEdge(x0 / span);
            float a1 = waveEdge(x1 / span);
            // A flat strip at y 0.04 between zBack and zAhead. Each column's alpha is scaled by
            // waveEdge so the ends fade to match the wave's sides.
            FxDraw.vertex(vc, last, x0, 0.04f, zBack, a(backColor, a0), x0 * 0.3f, zBack * 0.3f + vPhase, LightTexture.FULL_BRIGHT, 0f, 1f, 0f);
            FxDraw.vertex(vc, last, x1, 0.04f, zBack, a(backColor, a1), x1 * 0.3f, zBack * 0.3f + vPhase, LightTexture.FULL_BRIGHT, 0f, 1f, 0f);
            FxDraw.vertex(vc, last, x1, 0.04f, zAhead, a(aheadColor, a1), x1 * 0.3f, zAhead * 0.3f + vPhase, LightTexture.FULL_BRIGHT, 0f, 1f, 0f);
            FxDraw.vertex(vc, last, x0, 0.04f, zAhead, a(aheadColor, a0), x0 * 0.3f, zAhead * 0.3f + vPhase, LightTexture.FULL_BRIGHT, 0f, 1f, 0f);
        }
    }

    /**
     * Draws a water bubble floating at half height: a turning floor ring, three nested spheres
     * inside a squash frame, two tilted helix bands, a viewer-facing rim and glint, and rising
     * motes. It bursts over the 10 units after duration with an expanding ring and outward spray.
     */
    public static void bubble(FxContext ctx, FxPalette palette, float r, float height, float age, float duration, long seed) {
        float fade = FxMath.clamp01((age - duration) / 10f);
        if (fade >= 1f) return;

        float spawn = FxMath.easeOutBack(FxMath.clamp01(age / 7f));
        float alpha = FxMath.clamp01(age / 4f) * (1f - fade);
        float t = ctx.time;

        // Radius is the largest of 0.75, 1.1·r and 0.6·height, plus 0.25, eased in and growing 35%
        // while bursting. r 2 with height 3 gives 2.45.
        float radius = (Math.max(0.75f, Math.max(r * 1.1f, height * 0.6f)) + 0.25f) * spawn * (1f + 0.35f * fade);

        float y = height * 0.5f;

        int deep = FxMath.mix(palette.dark(), 0xFF020A14, 0.45f);
        int shell = palette.main();
        int shine = palette.core();

        PoseStack pose = ctx.pose;
        // x and z grow while y shrinks by the same amount, for a slow squash and stretch.
        float wobble = 0.035f * s(t * 0.21f);

        VertexConsumer water = ctx.bright(FxTextures.WATER_GRAY);
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(-t * 4f));
        FxDraw.ring(water, ctx.last(), 0.04f, radius * 0.2f, radius * 1.15f, 40,
                a(shell, 0.7f * alpha), a(shell, 0f), 3f, 0f, LightTexture.FULL_BRIGHT);
        pose.popPose();

        // The spheres and bands share this translated, squashed frame.
        pose.pushPose();
        pose.translate(0f, y, 0f);
        pose.scale(1f + wobble, 1f - wobble, 1f + wobble);

        VertexConsumer skin = ctx.bright(FxTextures.WATER_GRAY);
        // Nested spheres at 0.96, 1.0 and 1.01 radius scroll their textures in different
        // directions.
        FxDraw.sphere(skin, ctx.last(), radius * 0.96f, 12, 20, a(deep, 0.32f * alpha), 3f, 2f, t * 0.004f, -t * 0.006f, LightTexture.FULL_BRIGHT);
        FxDraw.sphere(skin, ctx.last(), radius, 12, 20, a(shell, 0.34f * alpha), 3f, 2f, -t * 0.006f, t * 0.008f, LightTexture.FULL_BRIGHT);
        FxDraw.sphere(ctx.glow(FxTextures.WATER_GRAY), ctx.last(), radius * 1.01f, 12, 20, a(shine, 0.2f * alpha), 2f, 1.5f, t * 0.01f, t * 0.012f, LightTexture.FULL_BRIGHT);

        VertexConsumer bands = ctx.bright(FxTextures.WATER_GRAY);
        for (int k = 0; k < 2; k++) {
            pose.pushPose();
            pose.mulPose(Axis.XP.rotationDegrees(25f + k * 50f));
            FxDraw.helix(bands, ctx.last(), radius * 0.75f, radius * 0.75f, -radius * 0.05f, radius * 0.05f, 1f, radius * 0.25f,
                    t * 0.08f + k * 2f, 28, a(deep, 0.5f * alpha), a(shell, 0.5f * alpha), 3f, t * 0.02f, LightTexture.FULL_BRIGHT);
            pose.popPose();
        }
        // Popped before the viewer-facing pieces so the rim and glint are not squashed.
        pose.popPose();

        Vector3f right = ctx.localRight();
        Vector3f up = ctx.localUp();
        Vector3f toward = ctx.localToward();
        Vector3f center = new Vector3f(0f, y, 0f);

        VertexConsumer rim = ctx.glow(FxTextures.SHOCK);
        float rimLen = radius * 0.86f;
        // The rim sits in the viewer's plane at 0.86 to 1.03 radius. Its alpha goes from 0 inside
        // to 0.55 at the edge.
        annulus(rim, ctx.last(), center, right, up, rimLen, radius * 1.03f, 40, a(shine, 0f), a(shine, 0.55f * alpha), 6f, t * 0.01f, toward);

        VertexConsumer glint = ctx.glow(FxTextures.GLOW);
        // The highlight is set up and left of centre, 0.8 radius toward the viewer, so it sits in
        // front of the sphere.
        Vector3f gc = new Vector3f(right).mul(-0.38f * radius).add(new Vector3f(up).mul(0.42f * radius)).add(new Vector3f(toward).mul(0.8f * radius)).add(center);
        disc(glint, ctx.last(), gc, right, up, radius * 0.2f, radius * 0.13f, 14, a(0xFFFFFFFF, 0.6f * alpha), a(0xFFFFFFFF, 0f), 0.5f, toward);

        VertexConsumer motes = ctx.glow(FxTextures.SHOCK);
        for (int i = 0; i < 16; i++) {
            // Each mote has its own speed and phase. It rises from 0.85 radius below the centre to
            // 0.85 above over one life.
            float life = (t * (0.02f + 0.015f * FxMath.rand(seed, i)) + FxMath.rand(seed, i + 10)) % 1f;
            float ang = FxMath.rand(seed, i + 20) * TAU + s(t * 0.2f + i) * 0.3f;
            // sqrt(1 - (2·life - 1)²) is 1 at mid-life and 0 at both ends. It shrinks the mote's
            // distance from the axis near the top and bottom so motes stay inside the sphere's
            // circular outline.
            float inset = radius * 0.7f * (float) Math.sqrt(FxMath.rand(seed, i + 30))
                    * (float) Math.sqrt(Math.max(0f, 1f - (2f * life - 1f) * (2f * life - 1f)));
            Vector3f at = new Vector3f(c(ang) * inset, y - radius * 0.85f + life * radius * 1.7f, s(ang) * inset);
            float size = 0.035f + 0.05f * FxMath.rand(seed, i + 40);
            annulus(motes, ctx.last(), at, right, up, size * 0.55f, size, 10, a(shine, 0f), a(shine, 0.9f * alpha * s(PI * life)), 1f, 0f, toward);
        }

        if (fade > 0f) {
            FxDraw.ring(ctx.bright(FxTextures.FOAM), ctx.last(), 0.06f, radius * (0.6f + fade), radius * (1f + fade * 1.4f), 40,
                    a(shine, 0.9f * (1f - fade)), a(shine, 0f), 4f, 0f, LightTexture.FULL_BRIGHT);
            VertexConsumer sprays = ctx.bright(FxTextures.WATER_GRAY);
            for (int i = 0; i < 14; i++) {
                float ang = FxMath.rand(seed, i + 60) * TAU;
                // Spray leaves at tilts from -0.2 to 1.0 rad, flies out to three radii, and falls
                // by fade² × 1.5.
                float tilt = FxMath.rand(seed, i + 70) * 1.2f - 0.2f;
                float rr = radius * (1f + fade * 2f);
                FxDraw.billboard(ctx, sprays, c(ang) * c(tilt) * rr, y + s(tilt) * rr - fade * fade * 1.5f,
                        s(ang) * c(tilt) * rr, 0.12f, 0f, a(shell, 0.8f * (1f - fade)));
            }
        }
    }

    /**
     * Draws an updraft: up to three expanding ground rings launched 2.5 units apart, a wall and
     * dust on the first ring, four helix strands and a core tube rising to 11, rising wind
     * streaks, and an opening flash. fade's input (duration + 4 - age) / 14 falls from 1 at
     * duration - 10 to 0 at duration + 4.
     */
    public static void gust(FxContext ctx, FxPalette palette, float radius, float age, float duration, long seed) {
        float fade = FxMath.clamp01((duration + 4f - age) / 14f);
        if (fade <= 0f) return;

        float t = ctx.time;
        float sky = 11f;
        float top = sky * FxMath.easeOut(FxMath.clamp01(age / 6f));

        int breath = palette.core();
        int quiet = palette.main();

        for (int k = 0; k < 3; k++) {
            float local = age - k * 2.5f;
            if (local < 0f) continue;
            float ease = FxMath.easeOut(FxMath.clamp01(local / 12f));
            // Each ring grows from 0.3 to radius · (1 + 0.08k) + 0.3 over 12 age units. slip fades
            // it as it grows.
            float spread = radius * ease * (1f + k * 0.08f) + 0.3f;
            float slip = (1f - ease) * fade;

            // The color is a separate local because lambdas may capture only effectively final
            // locals. The same holds for strong, weak and spin below.
            int shell = a(breath, 0.9f * slip);
            ctx.dual(FxTextures.SHOCK, vc -> FxDraw.ring(vc, ctx.last(), 0.08f, spread * 0.8f, spread, 56, shell,
                    a(quiet, 0f), 8f, local * 0.03f, LightTexture.FULL_BRIGHT));

            if (k == 0) {
                // The first ring's wall starts 1.45 tall and drops to 0.15 as the ring expands.
                float edge = 1.3f * (1f - ease) + 0.15f;
                ctx.dual(FxTextures.WIND, vc -> FxDraw.tube(vc, ctx.last(), spread * 0.95f, spread * 1.02f, 0.05f, edge, 56,
                        a(breath, 0.85f * slip), a(quiet, 0f), spread * 1.2f, 1f, -t * 0.05f, 0f, LightTexture.FULL_BRIGHT));
                FxDraw.ring(ctx.lit(FxTextures.DUST), ctx.last(), 0.1f, spread * 0.6f, spread * 1.1f, 48,
                        a(0xFFB8A888, 0f), a(0xFFB8A888, 0.55f * slip), 6f, -t * 0.03f, ctx.light);
            }
        }

        for (int i = 0; i < 4; i++) {
            float spin = -t * 0.7f + i * TAU / 4f;
            int strong = a(breath, 0.9f * fade);
            int weak = a(quiet, 0.25f * fade);
            // Four strands a quarter turn apart spin with time and rise to top.
            ctx.dual(FxTextures.WIND, vc -> FxDraw.helix(vc, ctx.last(), 0.55f, 1.7f, 0.1f, top, 3.0f, 0.5f, spin, 48,
                    strong, weak, 5f, t * 0.15f, LightTexture.FULL_BRIGHT));
        }
        ctx.dual(FxTextures.WIND, vc -> FxDraw.tube(vc, ctx.last(), 0.35f, 0.875f, 0f, top, 20,
                a(breath, 0.55f * fade), a(quiet, 0f), 3f, top / 2.5f, t * 0.02f, -t * 0.25f, LightTexture.FULL_BRIGHT));

        VertexConsumer trail = ctx.glow(FxTextures.GLOW);
        Vector3f toward = ctx.localToward();
        int strands = 18;
        for (int i = 0; i < strands; i++) {
            float play = (t * 0.09f + FxMath.rand(seed, i)) % 1f;
            float ang = FxMath.rand(seed, i + 10) * TAU + play * 2f;
            // Streaks spread further from the axis as they rise, and their alpha follows
            // sin(π·play) to fade at both ends of the climb.
            float rad = 0.4f + 1.4f * FxMath.rand(seed, i + 20) * (0.4f + 0.6f * play);
            float y = play * top;
            float length = 0.9f + 1.4f * FxMath.rand(seed, i + 30);
            Vector3f base = new Vector3f(c(ang) * rad, y, s(ang) * rad);
            Vector3f end = new Vector3f(c(ang + 0.3f) * rad, y + length, s(ang + 0.3f) * rad);
            FxArts.ribbon(trail, ctx.last(), base, end, 0.05f, a(quiet, 0f), a(breath, 0.8f * fade * s(PI * play)), toward);
        }

        if (age < 8f) {
            float p = age / 8f;
            FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), 0f, 0.6f, 0f, 1.6f + p * 1.4f, 0f, a(breath, 0.7f * (1f - p)));
        }
    }

    /**
     * Draws a tornado around a swaying 19-point spine: two funnel layers, five spiral bands,
     * rotating ground smoke, debris climbing the funnel, and a glow partway up. arrive ramps over
     * 8 units; vanish's input (duration + 10 - age) / 12 falls from 1 at duration - 2 to 0 at
     * duration + 10.
     */
    public static void cyclone(FxContext ctx, FxPalette palette, float r, float age, float duration, long seed) {
        float arrive = FxMath.clamp01(age / 8f);
        float vanish = FxMath.clamp01((duration + 10f - age) / 12f);
        float fade = Math.min(arrive, vanish);
        if (fade <= 0f) return;

        float t = ctx.time;
        int breath = palette.core();
        int quiet = palette.main();
        // Height scales with r and eases from 35% to full over 10 age units.
        float top = (r * 2.2f + 2.5f) * (0.35f + 0.65f * FxMath.easeOut(FxMath.clamp01(age / 10f)));

        // Per axis point: x, y, z, funnel radius.
        float[][] axis = new float[19][];
        float phase = FxMath.rand(seed, 0) * TAU;
        for (int i = 0; i <= 18; i++) {
            float t01 = i / 18f;
            // Sway grows toward the top as t01^1.5, up to 0.4 r. Girth grows from 0.16 r at the
            // base to 1.11 r at the top, and shrinks to 60% as fade drops.
            float sway = r * 0.4f * (float) Math.pow(t01, 1.5);
            float dxx = s(t * 0.06f + t01 * 2.5f + phase) * sway;
            float dzz = c(t * 0.045f + t01 * 2.0f + phase) * sway * 0.8f;
            float girth = r * (0.16f + 0.95f * (float) Math.pow(t01, 1.35)) * (0.6f + 0.4f * fade);
            axis[i] = new float[]{dxx, t01 * top, dzz, girth};
        }

        for (int pass = 0; pass < 2; pass++) {
            // The second pass is a 72% inner funnel that spins faster and is more transparent.
            float drag = pass == 0 ? 1f : 0.72f;
            float spin = -t * (pass == 0 ? 0.06f : 0.09f);
            float alpha = (pass == 0 ? 0.6f : 0.45f) * fade;
            ctx.dual(FxTextures.WIND, vc -> funnel(vc, ctx.last(), axis, drag, 28, a(breath, alpha), a(quiet, alpha * 0.4f),
                    3f, 6f, spin));
        }

        for (int i = 0; i < 5; i++) {
            float spin = -t * 0.55f + i * TAU / 5f;
            int strong = a(breath, 0.9f * fade);
            int weak = a(quiet, 0.35f * fade);
            // Five spirals a fifth of a turn apart, wrapped 3.5 times at 1.08 × the funnel radius
            // so they sit just outside it.
            ctx.dual(FxTextures.WIND, vc -> spiral(vc, ctx.last(), axis, 1.08f, 3.5f, r * 0.22f, spin, 72, strong, weak,
                    6f, t * 0.1f));
        }

        PoseStack pose = ctx.pose;
        int smokeTint = FxMath.mix(0xFFB8A888, quiet, 0.25f);
        // Only the smoke ring and puffs rotate; the frame is popped before the debris.
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(-t * 6f));
        VertexConsumer smoke = ctx.lit(FxTextures.DUST);
        FxDraw.ring(smoke, ctx.last(), 0.08f, r * 0.25f, r * 1.6f, 40, a(smokeTint, 0.6f * fade), a(smokeTint, 0f), 4f, 0f, ctx.light);
        for (int i = 0; i < 10; i++) {
            float ang = i * TAU / 10f + FxMath.rand(seed, i + 30);
            float rr = r * (0.8f + 0.4f * FxMath.rand(seed, i + 40));
            FxDraw.billboard(ctx, smoke, c(ang) * rr, 0.35f + 0.3f * FxMath.rand(seed, i + 50), s(ang) * rr,
                    r * 0.35f, ang, a(smokeTint, 0.5f * fade));
        }
        pose.popPose();

        for (int i = 0; i < 12; i++) {
            float life = (t * 0.012f + FxMath.rand(seed, i + 60)) % 1f;
            // Debris climbs the spine to 92% of its height over each life. Its orbit slows as it
            // rises (factor 1.6 - life), and its radius follows the local girth.
            float[] ring = axisAt(axis, life * 0.92f);
            float ang = -t * 0.3f * (1.6f - life) + FxMath.rand(seed, i + 70) * TAU;
            float rr = ring[3] * (0.75f + 0.2f * FxMath.rand(seed, i + 80));
            float size = (0.18f + 0.18f * FxMath.rand(seed, i + 90)) * fade;
            BlockState debris = (i % 4 == 0) ? Blocks.OAK_LEAVES.defaultBlockState() : FxEarth.rubble(seed, i);
            chunk(ctx, debris, ring[0] + c(ang) * rr, ring[1], ring[2] + s(ang) * rr, size, seed, i, t * 15f);
        }

        float[] eye = axisAt(axis, 0.4f);
        FxDraw.billboard(ctx, ctx.glow(FxTextures.GLOW), eye[0], eye[1], eye[2], r * 1.3f, 0f, a(palette.glow(), 0.22f * fade));
    }

    /**
     * Linear interpolation along the axis points by a clamped fraction. Capping the index at
     * length - 2 keeps axis[i + 1] in bounds. With 19 points, frac 0.5 gives f 9, i 9, u 0 (point
     * 9), and frac 1 gives i 17, u 1 (point 18). The axis needs at least two points.
     */
    private static float[] axisAt(float[][] axis, float frac) {
        float f = FxMath.clamp01(frac) * (axis.length - 1);
        int i = Math.min(axis.length - 2, (int) f);
        float u = f - i;
        float[] p0 = axis[i];
        float[] p1 = axis[i + 1];
        return new float[]{
                p0[0] + (p1[0] - p0[0]) * u,
                p0[1] + (p1[1] - p0[1]) * u,
                p0[2] + (p1[2] - p0[2]) * u,
                p0[3] + (p1[3] - p0[3]) * u
        };
    }

    /**
     * Stacks rings along the spine. Each band between points j and j + 1 is a loop of quads
     * centred on the spine, with radius girth · scale and horizontal radial normals. Alpha ramps
     * in over the bottom sixth and eases to 0.2 at the top: v 0 gives 0, v 0.5 gives 1, v 1 gives
     * 0.2. uOffset is multiplied by 1 + v, so upper rings scroll faster than lower ones.
     */
    private static void funnel(VertexConsumer vc, PoseStack.Pose last, float[][] axis, float scale, int segments,
                               int colorBottom, int colorTop, float uRepeat, float vRepeat, float uOffset) {
        for (int j = 0; j < axis.length - 1; j++) {
            float v0 = (float) j / (axis.length - 1);
            float v1 = (float) (j + 1) / (axis.length - 1);
            int color0 = a(FxMath.mix(colorBottom, colorTop, v0), FxMath.clamp01(v0 * 6f) * FxMath.clamp01((1f - v0) * 4f + 0.2f));
            int color1 = a(FxMath.mix(colorBottom, colorTop, v1), FxMath.clamp01(v1 * 6f) * FxMath.clamp01((1f - v1) * 4f + 0.2f));
            float[] lo = axis[j];
            float[] hi = axis[j + 1];
            for (int k = 0; k < segments; k++) {
                float u0 = (float) k / segments;
                float u1 = (float) (k + 1) / segments;
                float cos0 = c(u0 * TAU);
                float sin0 = s(u0 * TAU);
                float cos1 = c(u1 * TAU);
                float sin1 = s(u1 * TAU);
                float ua = u0 * uRepeat + uOffset * (1f + v0);
                float ub = u1 * uRepeat + uOffset * (1f + v0);
                float uc = u1 * uRepeat + uOffset * (1f + v1);
                float ud = u0 * uRepeat + uOffset * (1f + v1);
                FxDraw.vertex(vc, last, lo[0] + cos0 * lo[3] * scale, lo[1], lo[2] + sin0 * lo[3] * scale, color0, ua,
                        v0 * vRepeat, LightTexture.FULL_BRIGHT, cos0, 0f, sin0);
                FxDraw.vertex(vc, last, lo[0] + cos1 * lo[3] * scale, lo[1], lo[2] + sin1 * lo[3] * scale, color0, ub,
                        v0 * vRepeat, LightTexture.FULL_BRIGHT, cos1, 0f, sin1);
                FxDraw.vertex(vc, last, hi[0] + cos1 * hi[3] * scale, hi[1], hi[2] + sin1 * hi[3] * scale, color1, uc,
                        v1 * vRepeat, LightTexture.FULL_BRIGHT, cos1, 0f, sin1);
                FxDraw.vertex(vc, last, hi[0] + cos0 * hi[3] * scale, hi[1], hi[2] + sin0 * hi[3] * scale, color1, ud,
                        v1 * vRepeat, LightTexture.FULL_BRIGHT, cos0, 0f, sin0);
            }
        }
    }

    /**
     * Ribbon wound around the spine. At fraction u it sits on the spine point at angle phase + u ·
     * turns · 2π and radius girth · scale. Its vertical width grows from 0.5 to 1.5 times width.
     * Alpha runs from 0.25 at both ends to 1 halfway.
     */
    private static void spiral(VertexConsumer vc, PoseStack.Pose last, float[][] axis, float scale, float turns, float width,
                               float phase, int segments, int colorStart, int colorEnd, float uRepeat, float uOffset) {
        for (int k = 0; k < segments; k++) {
            float u0 = (float) k / segments;
            float u1 = (float) (k + 1) / segments;
            float[] p0 = axisAt(axis, u0);
            float[] p1 = axisAt(axis, u1);
            float ang0 = phase + u0 * turns * TAU;
            float ang1 = phase + u1 * turns * TAU;
            float x0 = p0[0] + c(ang0) * p0[3] * scale;
            float z0 = p0[2] + s(ang0) * p0[3] * scale;
            float x1 = p1[0] + c(ang1) * p1[3] * scale;
            float z1 = p1[2] + s(ang1) * p1[3] * scale;
            int color0 = a(FxMath.mix(colorStart, colorEnd, u0), 0.25f + 0.75f * s(PI * u0));
            int color1 = a(FxMath.mix(colorStart, colorEnd, u1), 0.25f + 0.75f * s(PI * u1));
            float w0 = width * (0.5f + u0);
            float w1 = width * (0.5f + u1);
            FxDraw.vertex(vc, last, x0, p0[1] - w0 / 2f, z0, color0, u0 * uRepeat + uOffset, 1f, LightTexture.FULL_BRIGHT, x0, 0f, z0);
            FxDraw.vertex(vc, last, x1, p1[1] - w1 / 2f, z1, color1, u1 * uRepeat + uOffset, 1f, LightTexture.FULL_BRIGHT, x1, 0f, z1);
            FxDraw.vertex(vc, last, x1, p1[1] + w1 / 2f, z1, color1, u1 * uRepeat + uOffset, 0f, LightTexture.FULL_BRIGHT, x1, 0f, z1);
            FxDraw.vertex(vc, last, x0, p0[1] + w0 / 2f, z0, color0, u0 * uRepeat + uOffset, 0f, LightTexture.FULL_BRIGHT, x0, 0f, z0);
        }
    }

    /**
     * Blocks instantiation; all members are used through the class.
     */
    private FxAsura() {
    }
}
