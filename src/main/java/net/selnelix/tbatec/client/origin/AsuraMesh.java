package net.selnelix.tbatec.client.origin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.joml.Vector3f;

/**
 * Low-poly mesh builder for the Asura models: flat-shaded boxes, quads, tubes and sweeps, all emitted
 * through one {@link PoseStack}. Vertices are recorded per {@link RenderType} and replayed into the real
 * buffers at {@link #flush}, one buffer per RenderType.
 */
final class AsuraMesh {

    /** Full-bright packed light. */
    static final int FULL_BRIGHT = 0xF000F0;

    /**
     * Shared with the caller; every quad reads its current top entry at the moment it is emitted.
     */
    final PoseStack pose;
    /** Default light/overlay for {@link #lit}. */
    final int light;
    final int overlay;

    /** The batch — one recorder per RenderType, in request order. */
    private final Map<RenderType, Recorder> recorders = new LinkedHashMap<>();
    /** The recorder that following quads are written to. */
    private VertexConsumer out;
    private float texW = 64, texH = 64;
    private int color = 0xFFFFFFFF;
    private int curLight, curOverlay;
    private Vector3f fixedNormal;
    private boolean doubleSided;

    AsuraMesh(PoseStack pose, int light, int overlay) {
        this.pose = pose;
        this.light = light;
        this.overlay = overlay;
    }

    /** The recorder for a RenderType, created on first ask; it is replayed once at {@link #flush}. */
    VertexConsumer buffer(RenderType type) {
        return recorders.computeIfAbsent(type, t -> new Recorder());
    }

    /** Lit face with the mesh's default light and overlay; UVs are given in texels of a texW×texH texture. */
    AsuraMesh lit(RenderType type, float texW, float texH) {
        return use(type, texW, texH, light, overlay);
    }

    /** Glow layer: full bright, no overlay. */
    AsuraMesh glow(RenderType type, float texW, float texH) {
        return use(type, texW, texH, FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
    }

    /** Switch to a RenderType with explicit light and overlay; resets color, pinned normal and double-siding. */
    AsuraMesh use(RenderType type, float texW, float texH, int light, int overlay) {
        this.out = buffer(type);
        this.texW = texW;
        this.texH = texH;
        this.curLight = light;
        this.curOverlay = overlay;
        this.color = 0xFFFFFFFF;
        this.fixedNormal = null;
        this.doubleSided = false;
        return this;
    }

    /** Emit every quad a second time with reversed winding so it shows from both sides. The back face gets
     * the negated normal, unless one is pinned with {@link #normal}. */
    AsuraMesh doubleSided() {
        doubleSided = true;
        return this;
    }

    /** ARGB vertex color for the following quads, until the next {@link #use}. */
    AsuraMesh color(int argb) {
        this.color = argb;
        return this;
    }

    /** Pin one normal for every following quad/tri until the next {@link #use}. */
    AsuraMesh normal(Vector3f n) {
        this.fixedNormal = n;
        return this;
    }

    /** Replay the batch into {@code source} (one buffer per RenderType) and reset. */
    void flush(MultiBufferSource source) {
        for (Map.Entry<RenderType, Recorder> e : recorders.entrySet()) {
            Recorder r = e.getValue();
            // Empty recorders are skipped, so no real buffer is requested for a type that received
            // nothing.
            if (r.count > 0) {
                r.replay(source.getBuffer(e.getKey()));
            }
        }
        recorders.clear();
        // After a flush, lit, glow or use must be called again before emitting any geometry.
        out = null;
    }

    private void vtx(PoseStack.Pose last, Vector3f p, float u, float v, Vector3f n) {
        // The default pose-taking overloads transform the position and normal before the Recorder
        // stores them, so later PoseStack changes do not move quads already emitted.
        out.addVertex(last, p.x, p.y, p.z)
                .setColor(color)
                .setUv(u / texW, v / texH)
                .setOverlay(curOverlay)
                .setLight(curLight)
                .setNormal(last, n.x, n.y, n.z);
    }

    /** Quad a→b→c→d with an explicit UV rectangle (u0,v0)-(u1,v1). */
    AsuraMesh quad(Vector3f a, Vector3f b, Vector3f c, Vector3f d, float u0, float v0, float u1, float v1) {
        return quad(a, b, c, d, u0, v0, u1, v0, u1, v1, u0, v1, null);
    }

    /** Quad with per-corner UVs (uv for a, b, c, d respectively). The normal is pinned or computed; a computed
     * normal is flipped when it points against {@code centroidOut}. */
    AsuraMesh quad(Vector3f a, Vector3f b, Vector3f c, Vector3f d,
                   float ua, float va, float ub, float vb, float uc, float vc, float ud, float vd,
                   Vector3f centroidOut) {
        Vector3f n = fixedNormal != null ? fixedNormal : normal(a, b, c, d);
        // Only a computed normal is flipped. A pinned normal is the caller's own vector, held by
        // reference, and is never negated here.
        if (fixedNormal == null && centroidOut != null && n.dot(centroidOut) < 0) {
            n.negate();
        }
        PoseStack.Pose p = pose.last();
        vtx(p, a, ua, va, n);
        vtx(p, b, ub, vb, n);
        vtx(p, c, uc, vc, n);
        vtx(p, d, ud, vd, n);
        if (doubleSided) {
            // Same corners in reversed winding for the back face.
            Vector3f bn = fixedNormal != null ? n : new Vector3f(n).negate();
            vtx(p, a, ua, va, bn);
            vtx(p, d, ud, vd, bn);
            vtx(p, c, uc, vc, bn);
            vtx(p, b, ub, vb, bn);
        }
        return this;
    }

    /** Triangle a→b→c, emitted as a quad with c repeated as the fourth vertex. */
    AsuraMesh tri(Vector3f a, Vector3f b, Vector3f c, float ua, float va, float ub, float vb, float uc, float vc) {
        return quad(a, b, c, c, ua, va, ub, vb, uc, vc, uc, vc, null);
    }

    /** Axis-aligned box with a cube-style UV unwrap anchored at (texU, texV). */
    AsuraMesh box(float x0, float y0, float z0, float x1, float y1, float z1, float texU, float texV) {
        float sx = x1 - x0, sy = y1 - y0, sz = z1 - z0;
        Vector3f c = new Vector3f((x0 + x1) / 2, (y0 + y1) / 2, (z0 + z1) / 2);
        // Cube unwrap: the top and bottom sit in a row sz tall above the sides. For a 4×6×2 box at
        // (0,0): bottom (2,0)-(6,2), top (6,2)-(10,0) with V reversed, then the sides at v 2..8
        // are west 0..2, north 2..6, east 6..8 and south 8..12.
        float u = texU + sz, v = texV + sz;
        face(c, v(x0, y0, z1), v(x1, y0, z1), v(x1, y0, z0), v(x0, y0, z0), u, v - sz, u + sx, v);        // -Y bottom
        face(c, v(x0, y1, z0), v(x1, y1, z0), v(x1, y1, z1), v(x0, y1, z1), u + sx, v, u + 2 * sx, v - sz); // +Y top
        face(c, v(x0, y0, z1), v(x0, y0, z0), v(x0, y1, z0), v(x0, y1, z1), texU, v, u, v + sy);           // -X west
        face(c, v(x0, y0, z0), v(x1, y0, z0), v(x1, y1, z0), v(x0, y1, z0), u, v, u + sx, v + sy);         // -Z north
        face(c, v(x1, y0, z0), v(x1, y0, z1), v(x1, y1, z1), v(x1, y1, z0), u + sx, v, u + sx + sz, v + sy); // +X east
        face(c, v(x1, y0, z1), v(x0, y0, z1), v(x0, y1, z1), v(x1, y1, z1), u + sx + sz, v, u + sx + sz + sx, v + sy); // +Z south
        return this;
    }

    /** Flat-shaded axis-aligned box with the same UV rectangle (u0,v0)-(u1,v1) mapped onto every face. */
    AsuraMesh boxFlat(float x0, float y0, float z0, float x1, float y1, float z1, float u0, float v0, float u1, float v1) {
        Vector3f c = new Vector3f((x0 + x1) / 2, (y0 + y1) / 2, (z0 + z1) / 2);
        face(c, v(x0, y0, z1), v(x1, y0, z1), v(x1, y0, z0), v(x0, y0, z0), u0, v0, u1, v1);     // -Y bottom
        face(c, v(x0, y1, z0), v(x1, y1, z0), v(x1, y1, z1), v(x0, y1, z1), u0, v0, u1, v1);     // +Y top
        face(c, v(x0, y0, z1), v(x0, y0, z0), v(x0, y1, z0), v(x0, y1, z1), u0, v0, u1, v1);     // -X west
        face(c, v(x0, y0, z0), v(x1, y0, z0), v(x1, y1, z0), v(x0, y1, z0), u0, v0, u1, v1);     // -Z north
        face(c, v(x1, y0, z0), v(x1, y0, z1), v(x1, y1, z1), v(x1, y1, z0), u0, v0, u1, v1);     // +X east
        face(c, v(x1, y0, z1), v(x0, y0, z1), v(x0, y1, z1), v(x1, y1, z1), u0, v0, u1, v1);     // +Z south
        return this;
    }

    /** One flat-shaded box face oriented away from {@code c}, carrying the full u0,v0→u1,v1 rectangle. */
    private void face(Vector3f c, Vector3f p0, Vector3f p1, Vector3f p2, Vector3f p3, float u0, float v0, float u1, float v1) {
        // The offset from the box centre to the face centre is passed as the outward hint, so the
        // normal points outward whatever the corner order.
        quad(p0, p1, p2, p3, u0, v0, u1, v0, u1, v1, u0, v1,
                new Vector3f(p0).add(p1).add(p2).add(p3).mul(0.25f).sub(c));
    }

    /**
     * Four-sided tube along a polyline with a radius per point. Ring frames are parallel-transported from
     * the first ring so consecutive rings don't twist against each other. {@code uSpan} is the texture width
     * around the tube, {@code vSpan} the texture length along it. Ends with a non-zero radius are capped.
     */
    AsuraMesh tube(Vector3f[] pts, float[] rad, float u0, float v0, float uSpan, float vSpan) {
        final int SIDES = 4;
        // pts needs at least one point and rad at least as many entries; with one point no sides
        // are built and only the caps are drawn.
        int n = pts.length;
        float[] cum = new float[n];
        for (int i = 1; i < n; i++) {
            cum[i] = cum[i - 1] + pts[i].distance(pts[i - 1]);
        }
        // Clamped so coincident points do not divide by zero when mapping arc length to V.
        float total = Math.max(0.0001f, cum[n - 1]);
        Vector3f[] tan = new Vector3f[n]; // central-difference tangents
        for (int i = 0; i < n; i++) {
            // The end points fall back to one-sided differences because the indices are clamped.
            Vector3f prev = pts[Math.max(0, i - 1)], next = pts[Math.min(n - 1, i + 1)];
            tan[i] = new Vector3f(next).sub(prev).normalize();
        }
        // Uses +X instead of +Z when the first tangent lies close to Z, so the projection below
        // never shrinks to nearly zero.
        Vector3f wref = Math.abs(tan[0].z) < 0.9f ? new Vector3f(0, 0, 1) : new Vector3f(1, 0, 0);
        Vector3f r0 = new Vector3f(wref).sub(new Vector3f(tan[0]).mul(wref.dot(tan[0]))).normalize();
        Vector3f[][] ring = new Vector3f[n][SIDES];
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                // parallel transport: project the running ring direction onto the new plane
                r0.sub(new Vector3f(tan[i]).mul(r0.dot(tan[i])));
                if (r0.lengthSquared() < 1.0e-6f) {
                    r0.set(wref); // tangent collapsed onto the ring direction: re-seed
                }
                r0.normalize();
            }
            Vector3f r1 = new Vector3f(tan[i]).cross(r0).normalize();
            float r = rad[i];
            // The four corners sit at ±r along both ring axes, giving a square whose corners are
            // r·√2 from the centre.
            ring[i][0] = new Vector3f(pts[i]).add(new Vector3f(r0).mul(r)).add(new Vector3f(r1).mul(r));
            ring[i][1] = new Vector3f(pts[i]).add(new Vector3f(r0).mul(-r)).add(new Vector3f(r1).mul(r));
            ring[i][2] = new Vector3f(pts[i]).add(new Vector3f(r0).mul(-r)).add(new Vector3f(r1).mul(-r));
            ring[i][3] = new Vector3f(pts[i]).add(new Vector3f(r0).mul(r)).add(new Vector3f(r1).mul(-r));
        }
        // Each of the four sides gets a quarter of uSpan, e.g. uSpan 8 gives 2 texels per side.
        float dv = uSpan / 4f;
        for (int i = 0; i < n - 1; i++) {
            // V follows arc length: segment lengths 3 and 1 with vSpan 8 put the rings at v0, v0+6
            // and v0+8.
            float vLo = v0 + vSpan * cum[i] / total, vHi = v0 + vSpan * cum[i + 1] / total;
            Vector3f ref = new Vector3f(pts[i]).add(pts[i + 1]).mul(0.5f);
            for (int f = 0; f < SIDES; f++) {
                int f2 = (f + 1) % SIDES;
                Vector3f a = ring[i][f], b = ring[i][f2], c = ring[i + 1][f2], d = ring[i + 1][f];
                // orient each side away from the segment midpoint
                Vector3f n0 = new Vector3f(a).add(b).add(c).add(d).mul(0.25f).sub(ref);
                float av0 = u0 + dv * f, av1 = av0 + dv;
                quad(a, b, c, d, av0, vLo, av1, vLo, av1, vHi, av0, vHi, n0);
            }
        }
        // The start cap is wound in reverse and hinted along -tangent so it faces backward; a zero
        // or negative radius leaves that end open.
        if (rad[0] > 0) { // start cap
            quad(ring[0][0], ring[0][3], ring[0][2], ring[0][1], u0, v0, u0, v0 + dv, u0 + dv, v0 + dv, u0 + dv, v0,
                    new Vector3f(tan[0]).negate());
        }
        // The end cap reuses a dv×dv square at the far end of the V range.
        if (rad[n - 1] > 0) { // end cap
            int last = n - 1;
            quad(ring[last][0], ring[last][1], ring[last][2], ring[last][3],
                    u0, v0 + vSpan - dv, u0 + dv, v0 + vSpan - dv, u0 + dv, v0 + vSpan, u0, v0 + vSpan, tan[last]);
        }
        return this;
    }

    /**
     * Multi-sided tube along a polyline with separate radii per point: {@code rx} along the ring's first
     * axis, {@code ry} along the second. Ring frames are parallel-transported as in {@link #tube}.
     * {@code uSpan} is the texture width around the tube, {@code vSpan} the texture length along it.
     */
    AsuraMesh sweep(Vector3f[] pts, float[] ry, float[] rx, int sides, float u0, float v0, float uSpan, float vSpan) {
        int n = pts.length;
        float[] cum = new float[n];
        for (int i = 1; i < n; i++) {
            cum[i] = cum[i - 1] + pts[i].distance(pts[i - 1]);
        }
        float total = Math.max(0.0001f, cum[n - 1]);
        Vector3f[] tan = new Vector3f[n]; // central-difference tangents
        for (int i = 0; i < n; i++) {
            tan[i] = new Vector3f(pts[Math.min(n - 1, i + 1)]).sub(pts[Math.max(0, i - 1)]).normalize();
        }
        Vector3f wref = Math.abs(tan[0].z) < 0.9f ? new Vector3f(0, 0, 1) : new Vector3f(1, 0, 0);
        Vector3f r0 = new Vector3f(wref).sub(new Vector3f(tan[0]).mul(wref.dot(tan[0]))).normalize();
        Vector3f[][] ring = new Vector3f[n][sides];
        for (int i = 0; i < n; i++) {
            if (i > 0) { // parallel transport, as in tube()
                r0.sub(new Vector3f(tan[i]).mul(r0.dot(tan[i])));
                if (r0.lengthSquared() < 1.0e-6f) {
                    r0.set(wref);
                }
                r0.normalize();
            }
            Vector3f r1 = new Vector3f(tan[i]).cross(r0).normalize();
            for (int s = 0; s < sides; s++) {
                double ang = Math.PI * 2 * s / sides;
                ring[i][s] = new Vector3f(pts[i]).add(new Vector3f(r0).mul((float) Math.cos(ang) * rx[i]))
                        .add(new Vector3f(r1).mul((float) Math.sin(ang) * ry[i]));
            }
        }
        float dv = uSpan / sides;
        for (int i = 0; i < n - 1; i++) {
            float vLo = v0 + vSpan * cum[i] / total, vHi = v0 + vSpan * cum[i + 1] / total;
            Vector3f ref = new Vector3f(pts[i]).add(pts[i + 1]).mul(0.5f);
            for (int f = 0; f < sides; f++) {
                int f2 = (f + 1) % sides;
                Vector3f a = ring[i][f], b = ring[i][f2], c = ring[i + 1][f2], d = ring[i + 1][f];
                Vector3f n0 = new Vector3f(a).add(b).add(c).add(d).mul(0.25f).sub(ref);
                float av0 = u0 + dv * f, av1 = av0 + dv;
                quad(a, b, c, d, av0, vLo, av1, vLo, av1, vHi, av0, vHi, n0);
            }
        }
        return this;
    }

    /** Interpolate along a polyline by fraction {@code t} of its length. */
    static Vector3f along(Vector3f[] pts, float t) {
        float total = 0;
        for (int i = 1; i < pts.length; i++) {
            total += pts[i].distance(pts[i - 1]);
        }
        float want = t * total;
        for (int i = 1; i < pts.length; i++) {
            float seg = pts[i].distance(pts[i - 1]);
            // The last segment takes any remainder, and min(1, …) clamps t above 1 to the end
            // point. A t below 0 gives a negative factor, which extrapolates before the first
            // point.
            if (want <= seg || i == pts.length - 1) {
                // A zero-length segment yields its start point.
                return new Vector3f(pts[i - 1]).lerp(pts[i], seg <= 0 ? 0 : Math.min(1, want / seg));
            }
            want -= seg;
        }
        // Reached only with fewer than two points: one point gives a copy of it.
        return new Vector3f(pts[pts.length - 1]);
    }

    /** Radius profile sampled at the same fraction. */
    static float radiusAlong(Vector3f[] pts, float[] rad, float t) {
        float total = 0;
        for (int i = 1; i < pts.length; i++) {
            total += pts[i].distance(pts[i - 1]);
        }
        float want = t * total;
        for (int i = 1; i < pts.length; i++) {
            float seg = pts[i].distance(pts[i - 1]);
            if (want <= seg || i == pts.length - 1) {
                float f = seg <= 0 ? 0 : Math.min(1, want / seg);
                return rad[i - 1] + (rad[i] - rad[i - 1]) * f;
            }
            want -= seg;
        }
        return rad[rad.length - 1];
    }

    /** Normal from the quad's diagonals; falls back to an edge cross product, then to straight down, when
     * degenerate. */
    static Vector3f normal(Vector3f a, Vector3f b, Vector3f c, Vector3f d) {
        // The cross product of the diagonals also gives a usable normal for slightly non-planar
        // quads and for a triangle whose fourth corner repeats c.
        Vector3f n = new Vector3f(c).sub(a).cross(new Vector3f(d).sub(b));
        if (n.lengthSquared() < 1.0e-10f) {
            n = new Vector3f(b).sub(a).cross(new Vector3f(c).sub(a));
        }
        return n.lengthSquared() < 1.0e-10f ? new Vector3f(0, -1, 0) : n.normalize();
    }

    static Vector3f v(float x, float y, float z) {
        return new Vector3f(x, y, z);
    }

    /** One recorded vertex stream (position, color, UV, UV1/UV2, normal), replayed verbatim later. */
    private static final class Recorder implements VertexConsumer {
        private static final int FLOATS = 8; // x,y,z, u,v, nx,ny,nz
        private static final int INTS = 3;   // color, overlay, light

        private float[] floats = new float[512];
        private int[] ints = new int[192];
        private int count;

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            // Both arrays start at 64 vertices (512 / 8 floats, 192 / 3 ints) and always double
            // together, so checking the float array alone covers the int array too.
            if ((count + 1) * FLOATS > floats.length) {
                floats = Arrays.copyOf(floats, floats.length * 2);
                ints = Arrays.copyOf(ints, ints.length * 2);
            }
            int f = count * FLOATS;
            floats[f] = x;
            floats[f + 1] = y;
            floats[f + 2] = z;
            int i = count * INTS;
            // A new vertex starts opaque white with zero overlay and light; the setters below then
            // overwrite the vertex just added.
            ints[i] = 0xFFFFFFFF;
            ints[i + 1] = 0;
            ints[i + 2] = 0;
            count++;
            return this;
        }

        /**
         * Every setter writes into vertex count - 1, so it is only valid after addVertex.
         */
        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            ints[(count - 1) * INTS] = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            int f = (count - 1) * FLOATS;
            floats[f + 3] = u;
            floats[f + 4] = v;
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            // Packs u into the low 16 bits and v into the high 16; replay splits them the same
            // way.
            ints[(count - 1) * INTS + 1] = (u & 0xFFFF) | (v << 16);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            ints[(count - 1) * INTS + 2] = (u & 0xFFFF) | (v << 16);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            int f = (count - 1) * FLOATS;
            floats[f + 5] = x;
            floats[f + 6] = y;
            floats[f + 7] = z;
            return this;
        }

        void replay(VertexConsumer buffer) {
            for (int k = 0; k < count; k++) {
                int f = k * FLOATS;
                int i = k * INTS;
                int c = ints[i];
                int ov = ints[i + 1];
                int lt = ints[i + 2];
                // Positions and normals were stored after the pose transform, so they are written
                // back unchanged; alpha uses >>> so a full 0xFF alpha stays positive.
                buffer.addVertex(floats[f], floats[f + 1], floats[f + 2])
                        .setColor((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF, c >>> 24)
                        .setUv(floats[f + 3], floats[f + 4])
                        .setUv1(ov & 0xFFFF, ov >>> 16)
                        .setUv2(lt & 0xFFFF, lt >>> 16)
                        .setNormal(floats[f + 5], floats[f + 6], floats[f + 7]);
            }
        }
    }
}
