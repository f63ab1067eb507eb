/*
 * Paints spell effects out of ribbons, billboards, rings, decals and block models, all colored
 * from an FxPalette and drawn through an FxContext's pose stack and vertex consumers. The private
 * helpers build geometry for the painters: basis builds a frame perpendicular to a direction, jag
 * uses it to bend a straight segment into a jagged polyline, and ribbon turns each polyline
 * segment into a quad facing the viewer. Arc, tether and ward use ribbon, and strike reuses arc
 * under a translated pose. Each public painter derives a fade from age and its lifetime and
 * returns before drawing once that fade reaches zero. Random shapes come from FxMath calls keyed
 * by a seed plus fixed index offsets, so the same seed and age give the same shape on every frame.
 */
package net.selnelix.tbatec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3f;

/**
 * Element-tinted spell effects: lightning arcs, ground fissures, tethers,
 * orbiting wards, sigils, storm clouds and strikes. All painters draw in
 * the anchor-relative space of the given {@link FxContext}.
 */
public final class FxArts {
    /**
     * Reference up axis for basis. It is only read as a cross-product argument and is never
     * changed in this class.
     */
    private static final Vector3f Y = new Vector3f(0, 1, 0);

    /**
     * Emits a flat ribbon quad from a to b, widened perpendicular to both the
     * segment and the given facing direction.
     */
    static void ribbon(VertexConsumer builder, PoseStack.Pose pose, Vector3f a, Vector3f b, float width,
                       int colorA, int colorB, Vector3f toward) {
        // The cross product is perpendicular to both the segment and the facing direction, so the
        // quad lies flat toward the viewer. Example: a segment along +z, so b - a = (0,0,1), with
        // toward = (1,0,0) gives perp = (0,1,0), and the ribbon widens vertically.
        Vector3f perp = new Vector3f(b).sub(a).cross(toward);
        // Segment parallel to the facing direction: fall back to a fixed axis.
        if (perp.lengthSquared() < 1.0e-10f) perp.set(0, 1, 0);
        // After this step perp has length width, and the vertices sit at plus and minus perp, so
        // the quad is 2 × width across. Callers therefore pass half-widths.
        perp.normalize().mul(width);
        // The vertices go a−, a+, b+, b− in winding order. The u coordinate runs 0 to 1 across the
        // ribbon while v stays at 0.5, so only the middle row of the texture is sampled. Color
        // interpolates from colorA at a to colorB at b, and the normal is the facing direction.
        FxDraw.vertex(builder, pose, a.x - perp.x, a.y - perp.y, a.z - perp.z, colorA, 0, 0.5f, LightTexture.FULL_BRIGHT, toward.x, toward.y, toward.z);
        FxDraw.vertex(builder, pose, a.x + perp.x, a.y + perp.y, a.z + perp.z, colorA, 1, 0.5f, LightTexture.FULL_BRIGHT, toward.x, toward.y, toward.z);
        FxDraw.vertex(builder, pose, b.x + perp.x, b.y + perp.y, b.z + perp.z, colorB, 1, 0.5f, LightTexture.FULL_BRIGHT, toward.x, toward.y, toward.z);
        FxDraw.vertex(builder, pose, b.x - perp.x, b.y - perp.y, b.z - perp.z, colorB, 0, 0.5f, LightTexture.FULL_BRIGHT, toward.x, toward.y, toward.z);
    }

    private static Vector3f[] basis(Vector3f n) {
        // Two unit vectors perpendicular to n; falls back to +x when n is vertical.
        Vector3f t = new Vector3f(n).cross(Y);
        // This is only zero when n is parallel to Y. The callers pass unit vectors, and the
        // squared-length threshold catches the near-vertical case before normalize.
        if (t.lengthSquared() < 1.0e-6f) t.set(1, 0, 0);
        t.normalize();
        // For a unit n, the vectors t and u together with n form an orthogonal frame. Normalizing
        // u again keeps its length at 1 despite float error.
        Vector3f u = new Vector3f(n).cross(t).normalize();
        return new Vector3f[] { t, u };
    }

    /** Jagged polyline from the origin to end: seeded sideways offsets in a sine envelope (zero at both tips). */
    private static Vector3f[] jag(Vector3f end, long phase, float amp, int segs) {
        // Both callers keep end away from zero length first: arc returns on short lengths, and the
        // branch direction is given a nonzero length. Normalizing needs a nonzero vector.
        Vector3f[] uv = basis(new Vector3f(end).normalize());
        Vector3f[] pts = new Vector3f[segs + 1];
        for (int k = 0; k <= segs; k++) {
            // Example with segs = 4: t = 0.5 gives env = 1 and the full sideways amplitude, t =
            // 0.25 gives about 0.71, and t = 0 and t = 1 give no offset. The first point is
            // therefore the origin and the last is end.
            float t = (float) k / segs;
            float env = (float) Math.sin(Math.PI * t);
            // The second axis uses index k + 97, so the two perpendicular offsets draw different
            // values from the same phase instead of moving in lockstep.
            pts[k] = new Vector3f(end).mul(t)
                    .add(new Vector3f(uv[0]).mul(FxMath.signed(phase, k) * amp * env))
                    .add(new Vector3f(uv[1]).mul(FxMath.signed(phase, k + 97) * amp * env));
        }
        // The array holds segs + 1 points, which form segs segments. Callers loop from 0 to segs -
        // 1 and read pts[i + 1].
        return pts;
    }

    /**
     * Lightning arc from the origin to end: layered glow and core ribbons
     * along a jagged path, two short branches, and glow bursts at both ends.
     */
    public static void arc(FxContext cx, FxPalette pal, Vector3f end, float age,
                           float totalSeconds, long seed, float width, float flicker) {
        // Very short arcs are skipped entirely, which also keeps jag and the branch basis from
        // normalizing a near-zero vector.
        float len = end.length();
        if (len < 0.05f) return;
        // The argument is 1 at age = totalSeconds - 2 and 0 at age = totalSeconds + 3. Example
        // with totalSeconds = 10: age 10.5 gives 2.5 / 5 = 0.5, so the arc is at half strength.
        float trace = FxMath.clamp01((totalSeconds + 3 - age) / 5f);
        if (trace <= 0) return;
        long s = seed * 31 + (long) (age / 1.5f); // stepped seed: the shape re-rolls every 1.5 age units
        // The arc gets about 2.2 segments per unit of length, with at least 4. Example: len 10
        // gives 22 segments, while len 1 gives round(2.2) = 2, which is raised to 4.
        int n = Math.max(4, Math.round(len * 2.2f));
        // The jag amplitude grows with length and is capped at 0.5 before flicker scales it.
        // Example: len 4 gives 0.12 + 0.14 = 0.26, and strike's flicker of 1.5 turns that into
        // 0.39. Lengths of about 11 or more hit the cap.
        float rib = Math.min(0.5f, 0.12f + len * 0.035f) * flicker;
        Vector3f[] pts = jag(end, s, rib, n);
        Vector3f toward = cx.localToward();
        VertexConsumer add = cx.glow(FxTextures.GLOW);
        PoseStack.Pose pose = cx.last();
        // layered trace ribbons (wide skirt -> narrow core)
        int skirt = FxMath.alpha(pal.glow(), 0.5f * trace);
        int head  = FxMath.alpha(pal.core(), trace);
        // The wide skirt pass uses a half-width of 0.30 × width, and the core pass that follows
        // uses 0.075 × width. Both follow the same points, so the core is drawn over the skirt.
        for (int i = 0; i < n; i++) ribbon(add, pose, pts[i], pts[i + 1], width * 0.30f, skirt, skirt, toward);
        for (int i = 0; i < n; i++) ribbon(add, pose, pts[i], pts[i + 1], width * 0.075f, head, head, toward);
        // flare branches off two interior nodes
        Vector3f pole = new Vector3f(end).normalize();
        Vector3f[] uv = basis(pole);
        for (int b = 0; b < 2; b++) {
            // Integer division puts the branches near one third and two thirds of the nodes. The
            // clamp to the range 1 to n - 1 keeps them off both tips. Example: n = 4 gives nodes 1
            // and 2, and n = 22 gives nodes 7 and 14.
            int nd = Math.max(1, Math.min(n - 1, n * (b + 1) / 3));
            // The index ranges 300, 310 and 320 keep the branch direction and length rolls apart
            // from each other.
            Vector3f bd = new Vector3f(uv[0]).mul(FxMath.signed(s, 300 + b))
                    .add(new Vector3f(uv[1]).mul(FxMath.signed(s, 310 + b)));
            // When both signed rolls are near zero, the branch falls back to the first basis axis
            // so the normalize below has a length to work with.
            if (bd.lengthSquared() < 1.0e-4f) bd.set(uv[0]);
            // The sideways length is 0.5 + 0.5 × rand. Adding 0.4 along the arc direction makes
            // the branches lean toward the end point.
            bd.normalize().mul(0.5f + 0.5f * FxMath.rand(s, 320 + b)).add(new Vector3f(pole).mul(0.4f));
            // Offsetting the seed by b × 7 gives the two branches different shapes. Each branch
            // has 3 segments and 60% of the main amplitude.
            Vector3f[] fk = jag(bd, s + b * 7L, rib * 0.6f, 3);
            int bc = FxMath.alpha(pal.glow(), 0.6f * trace);
            for (int i = 0; i < 3; i++) {
                // The branch points are built around the origin, so each one is shifted onto its
                // node. Alpha fades from bc at the node to zero at the branch tip.
                ribbon(add, pose, new Vector3f(fk[i]).add(pts[nd]), new Vector3f(fk[i + 1]).add(pts[nd]),
                        width * 0.05f, bc, FxMath.alpha(pal.glow(), 0.0f), toward);
            }
        }
        // glow bursts at the end point and at the origin
        FxDraw.billboard(cx, add, end.x, end.y, end.z, 0.45f * width * trace, age * 0.4f,
                FxMath.alpha(pal.glow(), 0.8f * trace));
        FxDraw.billboard(cx, add, end.x, end.y, end.z, 0.18f * width * trace, 0,
                FxMath.alpha(pal.core(), trace));
        FxDraw.billboard(cx, add, 0, 0, 0, 0.25f * width * trace, 0,
                FxMath.alpha(pal.glow(), 0.7f * trace));
    }

    /**
     * Ground fissure running along +z toward the horizontal direction of
     * originLocal: a dark crust strip following sheetHeights, a glowing keel,
     * tumbling debris blocks and an element-specific effect at the growing tip.
     */
    public static void fissure(FxContext cx, FxPalette pal, Vector3f originLocal, float length,
                               float reach, float width, float speed, float age,
                               float lifetime, float[] sheetHeights, long seed) {
        // The argument is 1 at age = lifetime - 10 and 0 at age = lifetime, so the fissure fades
        // over its last 10 age units.
        float shut = FxMath.clamp01((lifetime - age) / 10f);
        // This return comes before pushPose, so no pop is needed here. Any return added after the
        // push must pop the pose first.
        if (shut <= 0 || reach <= 0.05f) return;
        PoseStack pose = cx.pose;
        pose.pushPose();
        // Zeroing y makes the alignment horizontal. Everything drawn from here to the final
        // popPose uses this frame, where +z runs along the fissure.
        FxDraw.alignZ(pose, new Vector3f(originLocal.x, 0, originLocal.z));
        // Segments are 0.5 units long and number ceil(reach / 0.5), limited so that sheetHeights[i
        // + 1] stays in range. Example: reach 2.2 gives 5, but with 4 height samples only 3
        // segments are drawn.
        int segs = Math.min(sheetHeights.length - 1, (int) Math.ceil(reach / 0.5f));
        VertexConsumer base = cx.bright(FxTextures.FIRE_GRAY);
        // The crust color is a near-black base moved 25% toward the palette's dark color, at 0.92
        // × shut alpha.
        int shade = FxMath.alpha(FxMath.mix(0xFF120C0A, pal.dark(), 0.25f), 0.92f * shut);
        for (int i = 0; i < segs; i++) {
            float z0 = i * 0.5f;
            // The last segment is clipped at reach so the strip ends exactly at the growing tip.
            float z1 = Math.min(reach, z0 + 0.5f);
            // The lateral wobble is ±0.2 × width. Keying it by i and i + 1 makes each segment's
            // far edge match the next segment's near edge, so the joints line up.
            float wL0 = FxMath.signed(seed, i) * 0.2f * width;
            float wL1 = FxMath.signed(seed, i + 1) * 0.2f * width;
            // The random index i + 50 here equals the next segment's i + 51 for w1, so widths also
            // meet at the joints. The min term tapers only the near end: 0.3 for segment 0, 0.8
            // for segment 1, and 1 from segment 2 on.
            float w0 = width * 0.5f * (0.6f + 0.4f * FxMath.rand(seed, i + 50)) * Math.min(1f, i * 0.5f + 0.3f);
            float w1 = width * 0.5f * (0.6f + 0.4f * FxMath.rand(seed, i + 51));
            // The v coordinate advances 0.2 per segment, so the crust texture runs continuously
            // along the strip.
            float t0 = i * 0.2f, t1 = t0 + 0.2f;
            // The crust sits 0.03 above the sheet, the keel 0.05 above it and the keel core 0.06
            // above it, so the layers stack instead of sharing a plane.
            float y0 = sheetHeights[i] + 0.03f, y1 = sheetHeights[i + 1] + 0.03f;
            FxDraw.quad(base, cx.last(), new Vector3f(wL0 + w0, y0, z0), new Vector3f(wL0 - w0, y0, z0),
                    new Vector3f(wL1 - w1, y1, z1), new Vector3f(wL1 + w1, y1, z1),
                    shade, 0, t0, 1, t1, LightTexture.FULL_BRIGHT);
        }
        VertexConsumer add = cx.glow(FxTextures.GLOW);
        for (int i = 0; i < segs; i++) { // additive glowing keel, dimming behind the tip
            float z0 = i * 0.5f, z1 = Math.min(reach, z0 + 0.5f);
            // (reach - z0) / speed is how many age units the segment start lies behind the tip.
            // Over 30 such units the keel dims to 35%. Example: reach 5, z0 2 and speed 0.5 give 6
            // / 30 = 0.2, so fall = 0.87.
            float fall = 1f - 0.65f * FxMath.clamp01((reach - z0) / Math.max(0.05f, speed) / 30f);
            float wL0 = FxMath.signed(seed, i) * 0.2f * width;
            float wL1 = FxMath.signed(seed, i + 1) * 0.2f * width;
            // The keel's half-width is 0.2 × width, and the brighter core strip drawn next uses
            // 30% of that.
            float cw = width * 0.2f;
            float y0 = sheetHeights[i] + 0.05f, y1 = sheetHeights[i + 1] + 0.05f;
            int c0 = FxMath.alpha(pal.glow(), 0.95f * shut * fall);
            FxDraw.quad(add, cx.last(), new Vector3f(wL0 + cw, y0, z0), new Vector3f(wL0 - cw, y0, z0),
                    new Vector3f(wL1 - cw, y1, z1), new Vector3f(wL1 + cw, y1, z1),
                    c0, 0, 0.5f, 1, 0.5f, LightTexture.FULL_BRIGHT);
            FxDraw.quad(add, cx.last(), new Vector3f(wL0 + cw * 0.3f, y0 + 0.01f, z0),
                    new Vector3f(wL0 - cw * 0.3f, y0 + 0.01f, z0),
                    new Vector3f(wL1 - cw * 0.3f, y1 + 0.01f, z1),
                    new Vector3f(wL1 + cw * 0.3f, y1 + 0.01f, z1),
                    FxMath.alpha(pal.core(), shut * fall), 0, 0.5f, 1, 0.5f, LightTexture.FULL_BRIGHT);
        }
        // debris blocks thrown up on both sides as the front passes each segment
        for (int i = 0; i < segs; i++) {
            float z = i * 0.5f + 0.25f;
            // k is age minus the time the front needs to reach z at this speed. The debris shows
            // for 14 age units from that point, and hk rises and falls over that window. Example:
            // speed 0.5 and z = 1.25 give 2.5, so at age 9.5, k = 7 and hk peaks at 1.
            float k = age - z / Math.max(0.05f, speed);
            if (k < 0 || k > 14) continue;
            float hk = (float) Math.sin(Math.PI * k / 14.0);
            for (int side = -1; side <= 1; side += 2) {
                // The random threshold skips about 35% of the side pieces if rand is uniform.
                if (FxMath.rand(seed, i * 2 + side + 400) < 0.35f) continue;
                pose.pushPose();
                // Each block sits 0.45 to 0.65 widths out to the side and starts 0.1 below the
                // sheet, lifting by up to 0.45 as hk peaks.
                pose.translate(side * width * (0.45f + 0.20f * FxMath.rand(seed, i + 500)),
                        sheetHeights[i] + hk * 0.45f - 0.1f, z);
                // The tumble angle advances 6 per age unit after the front passes.
                FxEarth.tumble(pose, seed, i * 2 + side, k * 6f);
                // With a fire palette, every third segment throws magma instead of rock. Block
                // size is 0.26 scaled by 0.7 to 1 through hk, then by shut.
                FxDraw.block(cx, pal.element() == SpellData.Element.FIRE && i % 3 == 0
                        ? Blocks.MAGMA_BLOCK.defaultBlockState()
                        : FxEarth.rock(seed, i + side), 0.26f * (0.7f + 0.3f * hk) * shut, cx.light);
                pose.popPose();
            }
        }
        // element effect at the growing tip, while the fissure is still extending
        if (reach < length + 0.01f && age < length / Math.max(0.05f, speed) + 3.0f) {
            // The index of the height sample under the tip is clamped to the array's last entry.
            int hier = Math.min(sheetHeights.length - 1, (int) (reach / 0.5f));
            float h = sheetHeights[hier];
            float wL = FxMath.signed(seed, hier) * 0.2f * width;
            Vector3f up = new Vector3f(0, 1, 0);
            switch (pal.element()) {
                case WATER -> {
                    VertexConsumer portalMin = cx.bright(FxTextures.GLOW);
                    for (int d = 0; d < 6; d++) { // droplet column rising from the tip
                        // dd cycles from 0 to 1 as time advances 0.08 per unit, and the d / 6
                        // offset staggers the six droplets evenly. Each droplet rises 1.5, drifts
                        // back 0.3, grows and fades as dd grows.
                        float dd = (cx.time * 0.08f + d / 6f) % 1f;
                        FxDraw.billboard(cx, portalMin, wL + FxMath.signed(seed, d + 700) * 0.25f * width,
                                h + dd * 1.5f, reach - dd * 0.3f,
                                (0.25f + 0.35f * dd) * width, 0,
                                FxMath.alpha(FxMath.mix(pal.main(), 0xFFFFFFFF, 0.3f), 0.75f * (1 - dd) * shut));
                    }
                }
                case FIRE -> {
                    for (int j = 0; j < 3; j++) {
                        // Three flames sit at lateral offsets of -0.25, 0 and +0.25 widths, each
                        // 0.2 further behind the tip and 0.2 shorter than the one before.
                        FxDraw.flame(cx, pal, wL + (j - 1) * 0.25f * width, h, reach - j * 0.2f,
                                0.6f * width, 1.2f - j * 0.2f, cx.time * 0.7f + j * 2.3f, 0.85f * shut);
                    }
                }
                case WIND -> {
                    // cx.pose is the same stack held in pose, so this push and pop must stay
                    // balanced within the enclosing frame.
                    cx.pose.pushPose();
                    cx.pose.translate(wL, h, reach);
                    float fl = cx.time * 0.3f;
                    cx.dual(FxTextures.WIND, b -> FxDraw.helix(b, cx.last(), 0.25f * width, 0.6f * width,
                            0.0f, 1.5f, 1.2f, 0.3f, fl, 24,
                            FxMath.alpha(pal.main(), 0.8f * shut), FxMath.alpha(pal.main(), 0.0f),
                            2.0f, cx.time * 0.06f, LightTexture.FULL_BRIGHT));
                    cx.pose.popPose();
                }
                case EARTH -> {
                    pose.pushPose();
                    pose.translate(wL, h + 0.2f, reach);
                    // The fixed index 999 keeps the tip rock's shape and spin apart from the
                    // debris indexes, which start at -1.
                    FxEarth.tumble(pose, seed, 999, age * 12f);
                    FxDraw.block(cx, FxEarth.rock(seed, 999), 0.38f * shut, cx.light);
                    pose.popPose();
                }
                default -> {}
            }
            // upright glow at the tip
            FxDraw.upright(cx, cx.glow(FxTextures.GLOW), wL, h - 0.2f, reach, up, 1.0f * width,
                    1.5f, FxMath.alpha(pal.glow(), 0.55f * shut), 0, 0, 1, 1, LightTexture.FULL_BRIGHT);
        }
        // This pops the frame pushed before alignZ and restores the caller's pose.
        pose.popPose();
    }

    /**
     * Tether from anchorLocal toward toyLocal: extends over the first ages,
     * a faint base ribbon with two twisting strands, sparks sliding along it
     * and glows at both ends.
     */
    public static void tether(FxContext cx, FxPalette pal, Vector3f anchorLocal, Vector3f toyLocal,
                              float age, float totalSeconds, long seed) {
        // The argument is 1 at age = totalSeconds - 2 and 0 at age = totalSeconds + 4.
        float fade = FxMath.clamp01((totalSeconds + 4 - age) / 6f);
        if (fade <= 0) return;
        // The tether extends over the first 3 age units with easing. At age 0 reach is 0, so the
        // length check below skips that frame.
        float reach = FxMath.easeOut(FxMath.clamp01(age / 3f));
        // end is an offset from the anchor, not a position. Every point below is anchorLocal plus
        // a fraction of it.
        Vector3f end = new Vector3f(toyLocal).sub(anchorLocal).mul(reach);
        float len = end.length();
        if (len < 0.05f) return;
        Vector3f[] uv = basis(new Vector3f(end).normalize());
        Vector3f toward = cx.localToward();
        VertexConsumer add = cx.glow(FxTextures.GLOW);
        PoseStack.Pose pose = cx.last();
        // The tether gets about 3 segments per unit of length, with at least 6. The strands and
        // sparks share this count.
        int segs = Math.max(6, Math.round(len * 3f));
        float spin = cx.time;
        int core = FxMath.alpha(pal.glow(), 0.3f * fade);
        ribbon(add, pose, anchorLocal, new Vector3f(anchorLocal).add(end),
                0.16f, core, core, toward);
        for (int strand = 0; strand < 2; strand++) {
            Vector3f prev = null;
            for (int k = 0; k <= segs; k++) {
                float t = (float) k / segs;
                // The phase steps 0.9 radians per node and drifts with time. The second strand is
                // offset by π, so the two strands sit opposite each other and twist around the
                // line.
                float ph = k * 0.9f + spin * 0.45f + strand * (float) Math.PI;
                // The strand radius is 0.02 at both ends and 0.08 at the middle.
                float r = 0.06f * (float) Math.sin(Math.PI * t) + 0.02f;
                Vector3f v = new Vector3f(anchorLocal).add(new Vector3f(end).mul(t))
                        .add(new Vector3f(uv[0]).mul((float) Math.cos(ph) * r))
                        .add(new Vector3f(uv[1]).mul((float) Math.sin(ph) * r));
                // The first node only seeds prev, so each strand draws segs ribbons.
                if (prev != null) {
                    int c = FxMath.alpha(pal.core(), fade);
                    ribbon(add, pose, prev, v, 0.035f, c, c, toward);
                }
                prev = v;
            }
        }
        VertexConsumer sp = cx.glow(FxTextures.SPARK);
        for (int k = 1; k < segs; k += 3) {
            // Sparks start at every third node from node 1 and slide toward the far end by 0.02
            // per time unit, wrapping past the end. Example: segs 6 starts them at t = 1/6 and
            // 4/6.
            float t = ((float) k / segs + spin * 0.02f) % 1f;
            Vector3f v = new Vector3f(anchorLocal).add(new Vector3f(end).mul(t));
            FxDraw.billboard(cx, sp, v.x, v.y, v.z, 0.07f, spin * 0.2f + k,
                    FxMath.alpha(pal.core(), 0.9f * fade));
        }
        VertexConsumer gm = cx.glow(FxTextures.GLOW);
        // The far-end glow is twice the size of the anchor glow, and both shrink with fade.
        FxDraw.billboard(cx, gm, anchorLocal.x + end.x, anchorLocal.y + end.y, anchorLocal.z + end.z,
                0.32f * fade, 0, FxMath.alpha(pal.glow(), 0.8f * fade));
        FxDraw.billboard(cx, gm, anchorLocal.x, anchorLocal.y, anchorLocal.z,
                0.16f * fade, 0, FxMath.alpha(pal.glow(), 0.7f * fade));
    }

    /**
     * Ward: a ground ring plus count hexagonal panes orbiting at chest height,
     * each with glowing edges, a passing shine and a corner spark.
     */
    public static void ward(FxContext cx, FxPalette pal, float radius, int count, float age,
                            float totalSeconds, long seed) {
        float fade = FxMath.envelope(age, totalSeconds, 6f, 8f);
        if (fade <= 0) return;
        float t = cx.time;
        PoseStack pose = cx.pose;
        // orbit radius springs out from 70% during the first ages
        float ringRadius = radius * (0.7f + 0.3f * FxMath.easeOutBack(FxMath.clamp01(age / 8f)));
        // The ring band runs from 0.85 to 1.02 of the orbit radius. Its alpha goes from 0 on the
        // inner edge to 0.45 × fade on the outer edge.
        FxDraw.ring(cx.glow(FxTextures.SHOCK), cx.last(), 0.05f, ringRadius * 0.85f, ringRadius * 1.02f, 40,
                FxMath.alpha(pal.glow(), 0.0f), FxMath.alpha(pal.glow(), 0.45f * fade), 6f, t * 0.01f,
                LightTexture.FULL_BRIGHT);
        // At least one pane is drawn, which also keeps the angle step TAU / panes finite when
        // count is 0 or less.
        int panes = Math.max(1, count);
        float hex = 0.42f;
        Vector3f[] corners = new Vector3f[6];
        // The corners lie at 30°, 90° and so on, so corner 1 is the top point. Heights are
        // stretched 1.25 times. The corners are built once in pane-local coordinates and shared by
        // every pane.
        for (int c = 0; c < 6; c++) {
            double a = Math.toRadians(c * 60.0 + 30.0);
            corners[c] = new Vector3f((float) Math.cos(a) * hex, (float) Math.sin(a) * hex * 1.25f, 0);
        }
        for (int p = 0; p < panes; p++) {
            float ang = t * 0.045f + p * FxMath.TAU / panes;
            float bob = 0.08f * (float) Math.sin(t * 0.07f + p * 1.7f);
            pose.pushPose();
            pose.translate((float) Math.cos(ang) * ringRadius, 1.05f + bob, (float) Math.sin(ang) * ringRadius);
            // A rotation of π/2 - ang about Y maps local +z to (cos ang, 0, sin ang), so each
            // pane's front faces straight out from the centre before the 8° tilt.
            pose.mulPose(Axis.YP.rotation(Mth.HALF_PI - ang));
            pose.mulPose(Axis.XP.rotationDegrees(-8f));
            float pulse = 0.5f + 0.5f * (float) Math.sin(t * 0.12f + p * 2.1f);
            int fill = FxMath.alpha(FxMath.mix(pal.main(), 0xFFFFFFFF, 0.35f), (0.3f + 0.12f * pulse) * fade);
            VertexConsumer pane = cx.bright(FxTextures.GLOW);
            // The hexagon is split into two quads, corners 0 to 3 and corners 3, 4, 5, 0. The UVs
            // are inset to 0.15 to 0.85.
            FxDraw.quad(pane, cx.last(), corners[0], corners[1], corners[2], corners[3], fill,
                    0.15f, 0.15f, 0.85f, 0.85f, LightTexture.FULL_BRIGHT);
            FxDraw.quad(pane, cx.last(), corners[3], corners[4], corners[5], corners[0], fill,
                    0.15f, 0.15f, 0.85f, 0.85f, LightTexture.FULL_BRIGHT);
            VertexConsumer add = cx.glow(FxTextures.GLOW);
            // Local +z is the pane normal, so the edge ribbons widen within the pane's plane.
            Vector3f facing = new Vector3f(0, 0, 1);
            int edge = FxMath.alpha(FxMath.mix(pal.core(), pal.glow(), 0.45f), (0.75f + 0.25f * pulse) * fade);
            for (int e = 0; e < 6; e++) {
                ribbon(add, cx.last(), corners[e], corners[(e + 1) % 6], 0.035f, edge, edge, facing);
            }
            // diagonal shine sweeping across the pane
            float sweep = (t * 0.02f + FxMath.rand(seed, p)) % 1f * 2f - 1f;
            if (Math.abs(sweep) < 0.8f) {
                float sx = sweep * hex;
                ribbon(add, cx.last(), new Vector3f(sx - 0.12f, -hex, 0.01f),
                        new Vector3f(sx + 0.12f, hex, 0.01f), 0.04f, FxMath.alpha(0xFFFFFFFF, 0.0f),
                        FxMath.alpha(0xFFFFFFFF, 0.55f * fade * (1 - Math.abs(sweep))), facing);
            }
            // The spark sits on the top corner, 0.02 in front of the pane, pulsing with the pane.
            FxDraw.billboard(cx, cx.glow(FxTextures.SPARK), corners[1].x, corners[1].y, 0.02f, 0.08f,
                    t * 0.1f, FxMath.alpha(pal.core(), fade * pulse));
            pose.popPose();
        }
    }

    /**
     * Sigil: two turning rune decals on the ground, a tilted ring that
     * contracts over the lifetime, a rune glow above at height, and circling
     * sparks near the end of the lifetime.
     */
    public static void sigil(FxContext cx, FxPalette pal, float size, float height,
                             float age, float totalSeconds, long seed) {
        float fade = FxMath.envelope(age, totalSeconds, 5f, 3f);
        if (fade <= 0) return;
        // life is the fraction of the lifetime elapsed. The max keeps the division finite for
        // lifetimes below 1.
        float life = FxMath.clamp01(age / Math.max(1f, totalSeconds));
        // The flicker rate rises from 0.25 at the start to 1.55 at the end of the lifetime, and
        // the flicker swings between 0.2 and 1.
        float flick = 0.6f + 0.4f * (float) Math.sin(age * (0.25f + life * 1.3f));
        PoseStack pose = cx.pose;
        // The outer decal shrinks from 1.5 × size to 1.1 × size while turning. The inner decal
        // stays at 0.8 × size and turns the other way, faster.
        FxDraw.decal(cx.glow(FxTextures.RUNES), cx.last(), 0.05f,
                size * (1.5f - 0.4f * life), age * 0.06f,
                FxMath.alpha(pal.glow(), 0.85f * fade * flick), LightTexture.FULL_BRIGHT);
        FxDraw.decal(cx.glow(FxTextures.RUNES), cx.last(), 0.06f, size * 0.8f,
                -age * 0.09f, FxMath.alpha(pal.core(), 0.55f * fade), LightTexture.FULL_BRIGHT);
        pose.pushPose();
        pose.translate(0, height * 0.5f, 0);
        pose.mulPose(Axis.XP.rotationDegrees(12f));
        // The radius is 1.9 × size at life 0, minus 1.15 × size times the eased life.
        float ringR = size * (1.9f - 1.15f * FxMath.easeOut(life));
        FxDraw.ring(cx.glow(FxTextures.SHOCK), cx.last(), 0, ringR * 0.82f, ringR, 36,
                FxMath.alpha(pal.core(), 0.0f), FxMath.alpha(pal.core(), 0.9f * fade), 4f, age * 0.05f,
                LightTexture.FULL_BRIGHT);
        pose.popPose();
        float top = height + 0.45f;
        FxDraw.billboard(cx, cx.glow(FxTextures.RUNES), 0, top, 0, 0.34f + 0.08f * flick, age * 0.08f,
                FxMath.alpha(pal.glow(), fade * (0.6f + 0.4f * flick)));
        FxDraw.billboard(cx, cx.glow(FxTextures.GLOW), 0, top, 0, 0.2f + 0.1f * life, 0,
                FxMath.alpha(pal.core(), fade));
        if (life > 0.7f) {
            VertexConsumer sparks = cx.glow(FxTextures.SPARK);
            for (int s = 0; s < 6; s++) {
                float ang = s * FxMath.TAU / 6f + age * 0.3f;
                // The (int) age term re-rolls each spark's radius once per whole age unit, so the
                // sparks jump between radii.
                float r = size * (0.5f + 0.4f * FxMath.rand(seed, s + (int) age));
                // The alpha ramps from 0 at life 0.7 to the full fade at life 1.
                FxDraw.billboard(cx, sparks, (float) Math.cos(ang) * r, height * FxMath.rand(seed, s + 40),
                        (float) Math.sin(ang) * r, 0.07f, ang,
                        FxMath.alpha(pal.core(), fade * (life - 0.7f) / 0.3f));
            }
        }
    }

    /**
     * Storm: perimeter ring, swirling dark cloud band at height with random
     * flashes, and falling element-specific precipitation beneath it.
     */
    public static void storm(FxContext cx, FxPalette pal, float radius, float height,
                             float age, float totalSeconds, long seed) {
        float fade = FxMath.envelope(age, totalSeconds, 14f, 14f);
        if (fade <= 0) return;
        float t = cx.time;
        // The swirl radius grows from 40% of radius toward the full radius over the first 14 age
        // units.
        float swirl = radius * (0.4f + 0.6f * FxMath.easeOut(FxMath.clamp01(age / 14f)));
        // perimeter ring and faint glow under the cloud layer
        FxDraw.ring(cx.glow(FxTextures.SHOCK), cx.last(), 0.05f, radius * 0.93f, radius,
                48, FxMath.alpha(pal.glow(), 0), FxMath.alpha(pal.glow(), 0.35f * fade),
                8f, t * 0.004f, LightTexture.FULL_BRIGHT);
        FxDraw.decal(cx.glow(FxTextures.GLOW), cx.last(), height - 0.5f, swirl * 1.15f, 0,
                FxMath.alpha(pal.glow(), 0.22f * fade), LightTexture.FULL_BRIGHT);
        // cloud band: dark puffs swirling at height, lit by occasional flashes
        int puffs = 10 + Math.round(radius * 3f);
        int dark = FxMath.mix(0xFF1A1C24, pal.dark(), 0.3f);
        VertexConsumer drk = cx.bright(FxTextures.GLOW);
        for (int p = 0; p < puffs; p++) {
            float ang = FxMath.rand(seed, p) * FxMath.TAU
                    + t * 0.004f * (1f + FxMath.rand(seed, p + 20));
            // Taking the square root pushes the samples outward, spreading puffs over the disc's
            // area instead of crowding its centre.
            float rr = swirl * (float) Math.sqrt(FxMath.rand(seed, p + 40));
            float y = height + FxMath.signed(seed, p + 60) * 0.45f;
            // Puffs shrink to 60% of their size as fade drops.
            float pr = (1.1f + FxMath.rand(seed, p + 80) * 1.3f) * (0.6f + 0.4f * fade);
            FxDraw.billboard(cx, drk, (float) Math.cos(ang) * rr, y,
                    (float) Math.sin(ang) * rr, pr, FxMath.rand(seed, p + 90) * 6f,
                    FxMath.alpha(FxMath.scale(dark, 0.8f + 0.4f * FxMath.rand(seed, p + 100)), 0.8f * fade));
        }
        VertexConsumer lit = cx.glow(FxTextures.GLOW);
        // Only even puffs can flash. The angle and radius use the same indices as the puff loop,
        // so each flash sits on its puff. Raising the sine to the 14th power makes short, sharp
        // peaks, and near-zero values are skipped.
        for (int p = 0; p < puffs; p += 2) {
            float flash = (float) Math.pow(Math.max(0, Math.sin(t * 0.9f + FxMath.rand(seed, p + 120) * 40f)), 14);
            if (flash < 0.02f) continue;
            float ang = FxMath.rand(seed, p) * FxMath.TAU
                    + t * 0.004f * (1f + FxMath.rand(seed, p + 20));
            float rr = swirl * (float) Math.sqrt(FxMath.rand(seed, p + 40));
            FxDraw.billboard(cx, lit, (float) Math.cos(ang) * rr, height - 0.2f,
                    (float) Math.sin(ang) * rr, 1.4f, 0, FxMath.alpha(pal.glow(), 0.8f * flash * fade));
        }
        // precipitation falling from the cloud band, faded in and out along the fall
        Vector3f dir = new Vector3f(0, 1, 0);
        int trails = 14 + Math.round(radius * 2f);
        for (int q = 0; q < trails; q++) {
            // Each trail has its own fall speed and start phase, and k cycles from 0 to 1 along
            // the fall.
            float k = (t * (0.045f + 0.02f * FxMath.rand(seed, q + 200)) + FxMath.rand(seed, q + 210)) % 1f;
            float ang = FxMath.rand(seed, q + 220) * FxMath.TAU;
            float rr = swirl * 0.95f * (float) Math.sqrt(FxMath.rand(seed, q + 230));
            float tx = (float) Math.cos(ang) * rr, tz = (float) Math.sin(ang) * rr;
            // Trails fall from 0.6 below the band down to ground level as k goes from 0 to 1.
            float y = (height - 0.6f) * (1f - k);
            // Trails fade in over the first sixth of the fall and out over the last sixth.
            float a = fade * FxMath.clamp01(k * 6f) * FxMath.clamp01((1f - k) * 6f);
            // Fire draws embers and earth draws short streaks lit by cx.light. Every other element
            // draws long full-bright streaks.
            switch (pal.element()) {
                case FIRE -> FxDraw.billboard(cx, lit, tx, y, tz,
                        0.07f, 0, FxMath.alpha(pal.core(), a));
                case EARTH -> FxDraw.upright(cx, cx.lit(FxTextures.GLOW), tx, y, tz, dir,
                        0.06f, 0.25f, FxMath.alpha(pal.main(), 0.8f * a), 0, 0, 1, 1, cx.light);
                default -> FxDraw.upright(cx, lit, tx, y, tz, dir,
                        0.035f, 0.6f, FxMath.alpha(pal.main(), 0.7f * a), 0, 0, 1, 1, LightTexture.FULL_BRIGHT);
            }
        }
    }

    /** Lightning strike: bolt from above + expanding impact ring. */
    public static void strike(FxContext cx, FxPalette pal, float height, float age,
                              float totalSeconds, long seed) {
        PoseStack pose = cx.pose;
        // The pose is raised to height and arc is drawn down to (0, -height, 0), so the bolt ends
        // at the impact point.
        pose.pushPose(); // bolt from height above the impact point
        pose.translate(0, height, 0);
        arc(cx, pal, new Vector3f(0, -height, 0), age, totalSeconds, seed, 1.7f, 1.5f);
        pose.popPose();
        // The ring expands over 8 age units. The bolt above is already drawn, so it keeps showing
        // until its own trace ends after the ring has gone.
        float expand = FxMath.clamp01(age / 8f);
        float fade = 1f - expand;
        if (fade <= 0) return;
        // The inner radius is 1.08 × expand and the outer is 1.8 × expand + 0.3. Example: age 4
        // gives 0.54 and 1.2. Color fades from core at the inner edge to transparent glow at the
        // outer edge.
        FxDraw.ring(cx.glow(FxTextures.SHOCK), cx.last(), 0.06f,
                1.8f * expand * 0.6f, 1.8f * expand + 0.3f, 32, FxMath.alpha(pal.core(), 0.9f * fade),
                FxMath.alpha(pal.glow(), 0), 3f, 0, LightTexture.FULL_BRIGHT);
        FxDraw.billboard(cx, cx.glow(FxTextures.GLOW), 0, 0.3f, 0, 1.3f * fade, 0,
                FxMath.alpha(pal.core(), 0.8f * fade));
    }

    /**
     * The private constructor blocks instances, since the class only has static painters.
     */
    private FxArts() {}
}
