package net.selnelix.tbatec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Low-level draw toolkit: coloured/UV'd vertices (always {@code NO_OVERLAY}), camera-facing
 * billboards, world-space uprights, parametric meshes ({@link #sphere}/{@link #ring}/
 * {@link #tube}/{@link #helix}), crossed streaks, flat decals/panels, and block primitives.
 * These are palette-agnostic — feed the right texture into the right {@link FxContext} sink.
 *
 * <h3>Orientation model</h3>
 * {@link #billboard} paints camera-facing quads in the context's local right/up plane;
 * {@link #upright} builds a camera-facing quad standing along an arbitrary direction; the
 * parametric meshes and {@link #decal}/{@link #panel} work in the pose's local XZ/XY planes.
 */
public final class FxDraw {

    /** Fullbright packed light. */
    public static final int FULL = 0xF000F0;

    /**
     * Float nearest to 2π, so the angle maths in the loops stays in float.
     */
    private static final float TWO_PI = 6.2831855f;

    /** When set, block primitives hand their pose and state to this sink instead of the block renderer. */
    public static BiConsumer<PoseStack.Pose, BlockState> debugBlockSink = null;

    /**
     * The single fully-coloured vertex with every field explicit. {@code rgb} is ARGB;
     * {@code nx,ny,nz} is the normal.
     */
    public static void vertex(VertexConsumer vc, PoseStack.Pose pose,
                              float x, float y, float z, int rgb,
                              float u, float v, int light, float nx, float ny, float nz) {
        // Every vertex gets NO_OVERLAY. The normal is passed with the pose, so it turns with the
        // pose just as the position does.
        vc.addVertex(pose, x, y, z)
                .setColor(rgb)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, nx, ny, nz);
    }

    // ------------------------------------------------------------------ quads

    /**
     * A coloured, UV-mapped quad; the normal is (b - a) x (d - a), or straight up when the quad
     * is degenerate.
     */
    public static void quad(VertexConsumer vc, PoseStack.Pose pose,
                            Vector3f a, Vector3f b, Vector3f c, Vector3f d,
                            int rgb, float u0, float v0, float u1, float v1, int light) {
        // Normal is (b - a) x (d - a), so a→b→c→d runs counter-clockwise as seen from the side the
        // normal points to. Reordering the corners flips the normal.
        Vector3f n = new Vector3f(b).sub(a).cross(new Vector3f(d).sub(a));
        // Zero-area quads (coincident or collinear corners) would normalize to NaN; they get +Y
        // instead.
        if (n.lengthSquared() < 1e-12f) {
            n.set(0f, 1f, 0f);
        } else {
            n.normalize();
        }
        // a and b take v1 and c and d take v0, so the a-b edge is the bottom of the texture.
        // upright relies on this to keep the image's foot at the base.
        vertex(vc, pose, a.x, a.y, a.z, rgb, u0, v1, light, n.x, n.y, n.z);
        vertex(vc, pose, b.x, b.y, b.z, rgb, u1, v1, light, n.x, n.y, n.z);
        vertex(vc, pose, c.x, c.y, c.z, rgb, u1, v0, light, n.x, n.y, n.z);
        vertex(vc, pose, d.x, d.y, d.z, rgb, u0, v0, light, n.x, n.y, n.z);
    }

    /**
     * Camera-facing quad (billboard) of half-size {@code size}, spun by {@code angle} in the
     * context's right/up plane.
     */
    public static void billboard(FxContext ctx, VertexConsumer vc,
                                 float wx, float wy, float wz, float size, float angle,
                                 int rgb, float u0, float v0, float u1, float v1) {
        Vector3f right = ctx.localRight();
        Vector3f up = ctx.localUp();
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // h and v are right/up turned by angle. At angle 0, h = right*size and v = up*size, so the
        // quad is 2*size across.
        Vector3f h = new Vector3f(right).mul(cos).add(new Vector3f(up).mul(sin)).mul(size);
        Vector3f v = new Vector3f(up).mul(cos).sub(new Vector3f(right).mul(sin)).mul(size);
        Vector3f p = new Vector3f(wx, wy, wz);
        // Billboards are always fullbright; this method takes no light argument.
        quad(vc, ctx.last(),
                new Vector3f(p).sub(h).sub(v),
                new Vector3f(p).add(h).sub(v),
                new Vector3f(p).add(h).add(v),
                new Vector3f(p).sub(h).add(v),
                rgb, u0, v0, u1, v1, FULL);
    }

    /** {@link #billboard} with the full texture rect — the common case. */
    public static void billboard(FxContext ctx, VertexConsumer vc,
                                 float wx, float wy, float wz, float size, float angle, int rgb) {
        billboard(ctx, vc, wx, wy, wz, size, angle, rgb, 0f, 0f, 1f, 1f);
    }

    /** A fullbright flame standing straight up, using one of 8 animation frames picked by {@code phase}. */
    public static void flame(FxContext ctx, FxPalette palette,
                             float wx, float wy, float wz, float width, float height,
                             float phase, float dim) {
        // floorMod keeps negative phases in range: phase -0.5 floors to -1 and picks frame 7, not
        // -1.
        int frame = Math.floorMod((int) Math.floor(phase), 8);
        // The texture is a horizontal strip of 8 frames; frame 3 samples u 0.375..0.5.
        upright(ctx, ctx.glow(palette.flames()), wx, wy, wz,
                new Vector3f(0f, 1f, 0f), width, height,
                FxMath.alpha(palette.texColor(), dim),
                frame / 8f, 0f, (frame + 1) / 8f, 1f,
                FULL);
    }

    /** Like {@link #flame} but standing along an arbitrary world direction (surface flames). */
    public static void flameAlong(FxContext ctx, FxPalette palette, Vector3f foot, Vector3f axis,
                                  float width, float height, float phase, float dim) {
        int frame = Math.floorMod((int) Math.floor(phase), 8);
        upright(ctx, ctx.glow(palette.flames()), foot.x, foot.y, foot.z, axis, width, height,
                FxMath.alpha(palette.texColor(), dim),
                frame / 8f, 0f,
                (frame + 1) / 8f, 1f,
                FULL);
    }

    /**
     * A camera-facing quad standing on the point {@code (wx,wy,wz)} and extending
     * {@code height} along {@code axis}, {@code width} wide across it.
     */
    public static void upright(FxContext ctx, VertexConsumer vc,
                               float wx, float wy, float wz, Vector3f axisIn,
                               float width, float height, int rgb,
                               float u0, float v0, float u1, float v1, int light) {
        Vector3f axis = new Vector3f(axisIn).normalize();
        // side is perpendicular to both the axis and the view direction, so the quad turns toward
        // the camera while staying on its axis.
        Vector3f side = new Vector3f(axis).cross(ctx.localToward());
        // When the axis lines up with the view, the cross product collapses toward zero and cannot
        // be normalized.
        if (side.lengthSquared() < 1e-6f) {
            side = ctx.localRight();      // axis parallel to view — use any stable side
        }
        // width/2 on each side of the axis gives the full width.
        side.normalize().mul(width / 2f);
        Vector3f base = new Vector3f(wx, wy, wz);
        Vector3f top = new Vector3f(base).add(new Vector3f(axis).mul(height));
        quad(vc, ctx.last(),
                new Vector3f(base).sub(side), new Vector3f(base).add(side),
                new Vector3f(top).add(side), new Vector3f(top).sub(side),
                rgb, u0, v0, u1, v1, light);
    }

    // ------------------------------------------------------------ parametric

    /**
     * UV sphere of {@code radius} about the pose origin, {@code stacks} pole-to-pole by
     * {@code slices} around. UVs are scaled by {@code uScale}/{@code vScale} and offset.
     * Normals point radially outward.
     */
    public static void sphere(VertexConsumer vc, PoseStack.Pose pose, float radius,
                              int stacks, int slices, int rgb,
                              float uScale, float vScale, float uOffset, float vOffset,
                              int light) {
        // Emits 4*stacks*slices vertices, for example 8 stacks by 16 slices gives 512. Zero or
        // negative counts emit nothing.
        for (int i = 0; i < stacks; i++) {
            float v0 = (float) i / stacks;
            float v1 = (float) (i + 1) / stacks;
            // phi runs from 0 at the +Y pole to π at the -Y pole.
            float phi0 = (float) Math.PI * v0;
            float phi1 = (float) Math.PI * v1;
            for (int j = 0; j < slices; j++) {
                // The last slice ends at u = 1, which is the same position as u = 0. The seam
                // keeps separate UVs, so the texture wraps exactly once.
                float u0 = (float) j / slices;
                float u1 = (float) (j + 1) / slices;
                float th0 = TWO_PI * u0;
                float th1 = TWO_PI * u1;
                // Corner order is lower-left, lower-right, upper-right, upper-left, keeping the
                // same winding in every cell.
                spherePoint(vc, pose, radius, phi1, th0, rgb,
                        u0 * uScale + uOffset, v1 * vScale + vOffset, light);
                spherePoint(vc, pose, radius, phi1, th1, rgb,
                        u1 * uScale + uOffset, v1 * vScale + vOffset, light);
                spherePoint(vc, pose, radius, phi0, th1, rgb,
                        u1 * uScale + uOffset, v0 * vScale + vOffset, light);
                spherePoint(vc, pose, radius, phi0, th0, rgb,
                        u0 * uScale + uOffset, v0 * vScale + vOffset, light);
            }
        }
    }

    private static void spherePoint(VertexConsumer vc, PoseStack.Pose pose, float r,
                                    float phi, float th, int rgb, float u, float v, int light) {
        // For a unit sphere the surface point is its own outward normal, so one vector serves
        // both.
        float nx = (float) (Math.sin(phi) * Math.cos(th));
        float ny = (float) Math.cos(phi);
        float nz = (float) (Math.sin(phi) * Math.sin(th));
        vertex(vc, pose, nx * r, ny * r, nz * r, rgb, u, v, light, nx, ny, nz);
    }

    /**
     * Flat radial ring in the local XZ plane: inner radius {@code rInner} → outer {@code rOuter}
     * at height {@code y}. UV: u = around (scaled), v = 0 inner → 1 outer.
     */
    public static void ring(VertexConsumer vc, PoseStack.Pose pose, float y,
                            float rInner, float rOuter, int segments,
                            int rgbInner, int rgbOuter, float uScale, float uOffset, int light) {
        // With rInner = 0 the two inner vertices meet at the centre and the ring becomes a filled
        // disc.
        for (int j = 0; j < segments; j++) {
            float a0 = (float) j / segments;
            float a1 = (float) (j + 1) / segments;
            float c0 = (float) Math.cos(a0 * TWO_PI);
            float s0 = (float) Math.sin(a0 * TWO_PI);
            float c1 = (float) Math.cos(a1 * TWO_PI);
            float s1 = (float) Math.sin(a1 * TWO_PI);
            // Inner edge at v = 0, outer edge at v = 1. Both colours are interpolated across each
            // segment.
            vertex(vc, pose, c0 * rInner, y, s0 * rInner, rgbInner, a0 * uScale + uOffset, 0f,
                    light, 0f, 1f, 0f);
            vertex(vc, pose, c1 * rInner, y, s1 * rInner, rgbInner, a1 * uScale + uOffset, 0f,
                    light, 0f, 1f, 0f);
            vertex(vc, pose, c1 * rOuter, y, s1 * rOuter, rgbOuter, a1 * uScale + uOffset, 1f,
                    light, 0f, 1f, 0f);
            vertex(vc, pose, c0 * rOuter, y, s0 * rOuter, rgbOuter, a0 * uScale + uOffset, 1f,
                    light, 0f, 1f, 0f);
        }
    }

    /**
     * Side band of an upright cone/cylinder about the local Y axis from {@code yBottom} to
     * {@code yTop} with radii {@code rBottom} → {@code rTop}. UV: u = around (scaled),
     * v along height from {@code vOffset} to {@code vOffset + vTile}.
     */
    public static void tube(VertexConsumer vc, PoseStack.Pose pose,
                            float rBottom, float rTop, float yBottom, float yTop,
                            int segments, int rgbBottom, int rgbTop,
                            float uScale, float vTile, float uOffset, float vOffset, int light) {
        // With rTop = 0 the top vertices meet on the axis and the band becomes a cone.
        for (int j = 0; j < segments; j++) {
            float a0 = (float) j / segments;
            float a1 = (float) (j + 1) / segments;
            float c0 = (float) Math.cos(a0 * TWO_PI);
            float s0 = (float) Math.sin(a0 * TWO_PI);
            float c1 = (float) Math.cos(a1 * TWO_PI);
            float s1 = (float) Math.sin(a1 * TWO_PI);
            // Horizontal radial normals.
            vertex(vc, pose, c0 * rBottom, yBottom, s0 * rBottom, rgbBottom,
                    a0 * uScale + uOffset, vOffset, light, c0, 0f, s0);
            vertex(vc, pose, c1 * rBottom, yBottom, s1 * rBottom, rgbBottom,
                    a1 * uScale + uOffset, vOffset, light, c1, 0f, s1);
            vertex(vc, pose, c1 * rTop, yTop, s1 * rTop, rgbTop,
                    a1 * uScale + uOffset, vOffset + vTile, light, c1, 0f, s1);
            vertex(vc, pose, c0 * rTop, yTop, s0 * rTop, rgbTop,
                    a0 * uScale + uOffset, vOffset + vTile, light, c0, 0f, s0);
        }
    }

    /**
     * Helix ribbon: centreline from radius {@code r0} and height {@code y0} to {@code r1}/{@code y1}
     * over {@code turns} full turns (offset by {@code phase}), drawn as vertical quads
     * {@code thickness} tall. UV: u = along the run (scaled and offset), v across the ribbon.
     * Colour blends from {@code rgbStart} to {@code rgbEnd}; alpha peaks mid-run.
     */
    public static void helix(VertexConsumer vc, PoseStack.Pose pose,
                             float r0, float r1, float y0, float y1, float turns,
                             float thickness, float phase,
                             int segments, int rgbStart, int rgbEnd, float uScale, float uOffset,
                             int light) {
        for (int j = 0; j < segments; j++) {
            float t0 = (float) j / segments;
            float t1 = (float) (j + 1) / segments;
            helixQuad(vc, pose, r0, r1, y0, y1, turns, thickness, phase, t0, t1, rgbStart, rgbEnd,
                    uScale, uOffset, light);
        }
    }

    private static void helixQuad(VertexConsumer vc, PoseStack.Pose pose,
                                  float r0, float r1, float y0, float y1, float turns,
                                  float thickness, float phase,
                                  float t0, float t1, int rgbStart, int rgbEnd,
                                  float uScale, float uOffset, int light) {
        // Angle grows linearly with t. With turns = 2 the run ends at phase + 4π, two full turns
        // past the start.
        float ang0 = phase + t0 * turns * TWO_PI;
        float ang1 = phase + t1 * turns * TWO_PI;
        float r0i = r0 + (r1 - r0) * t0;
        float r1i = r0 + (r1 - r0) * t1;
        float y0i = y0 + (y1 - y0) * t0;
        float y1i = y0 + (y1 - y0) * t1;
        int rgb0 = FxMath.mix(rgbStart, rgbEnd, t0);
        int rgb1 = FxMath.mix(rgbStart, rgbEnd, t1);
        // Alpha bulges toward the middle of the run.
        float pulse0 = (float) Math.sin(Math.PI * t0);
        float pulse1 = (float) Math.sin(Math.PI * t1);
        rgb0 = FxMath.alpha(rgb0, 0.25f + 0.75f * pulse0);
        rgb1 = FxMath.alpha(rgb1, 0.25f + 0.75f * pulse1);
        float x0 = (float) Math.cos(ang0) * r0i;
        float z0 = (float) Math.sin(ang0) * r0i;
        float x1 = (float) Math.cos(ang1) * r1i;
        float z1 = (float) Math.sin(ang1) * r1i;
        // The ribbon is centred on the centreline: half below and half above.
        float half = thickness / 2f;
        // Vertical ribbon quad between the two centreline points.
        vertex(vc, pose, x0, y0i - half, z0, rgb0, t0 * uScale + uOffset, 1f, light, x0, 0f, z0);
        vertex(vc, pose, x1, y1i - half, z1, rgb1, t1 * uScale + uOffset, 1f, light, x1, 0f, z1);
        vertex(vc, pose, x1, y1i + half, z1, rgb1, t1 * uScale + uOffset, 0f, light, x1, 0f, z1);
        vertex(vc, pose, x0, y0i + half, z0, rgb0, t0 * uScale + uOffset, 0f, light, x0, 0f, z0);
    }

    // --------------------------------------------------------------- streaks

    /**
     * A streak along local Z from {@code zHead} to {@code zTail}, built as two crossed planes of
     * half-width {@code half}. UV: u runs {@code uHead} → {@code uTail} along the streak,
     * v = 0..1 across the width.
     */
    public static void streak(VertexConsumer vc, PoseStack.Pose pose,
                              float zHead, float zTail, float half, int rgb,
                              float uHead, float uTail, int light) {
        // Plane 1: horizontal (X across, Z along streak).
        vertex(vc, pose, -half, 0f, zHead, rgb, uHead, 0f, light, 0f, 1f, 0f);
        // Two crossed planes keep the streak from thinning to a line when one plane is seen
        // edge-on. Each plane has one fixed normal.
        vertex(vc, pose, half, 0f, zHead, rgb, uHead, 1f, light, 0f, 1f, 0f);
        vertex(vc, pose, half, 0f, zTail, rgb, uTail, 1f, light, 0f, 1f, 0f);
        vertex(vc, pose, -half, 0f, zTail, rgb, uTail, 0f, light, 0f, 1f, 0f);
        // Plane 2: vertical (Y across, Z along streak) — crossed volume from any angle.
        vertex(vc, pose, 0f, -half, zHead, rgb, uHead, 0f, light, 1f, 0f, 0f);
        vertex(vc, pose, 0f, half, zHead, rgb, uHead, 1f, light, 1f, 0f, 0f);
        vertex(vc, pose, 0f, half, zTail, rgb, uTail, 1f, light, 1f, 0f, 0f);
        vertex(vc, pose, 0f, -half, zTail, rgb, uTail, 0f, light, 1f, 0f, 0f);
    }

    // --------------------------------------------------------------- surface

    /**
     * Flat square decal in the local XZ plane at height {@code y} with half-size {@code size},
     * rotated by {@code angle}. UV 0..1 across its extent. Faces up (+Y).
     */
    public static void decal(VertexConsumer vc, PoseStack.Pose pose, float y, float size,
                             float angle, int rgb, int light) {
        float c = (float) Math.cos(angle) * size;
        float s = (float) Math.sin(angle) * size;
        // The corners are (±size, ±size) rotated by angle. At angle 0 the first corner is (-size,
        // y, -size) with UV (0,0), and the third is (size, y, size) with UV (1,1).
        vertex(vc, pose, -c + s, y, -s - c, rgb, 0f, 0f, light, 0f, 1f, 0f);
        vertex(vc, pose, -c - s, y, -s + c, rgb, 0f, 1f, light, 0f, 1f, 0f);
        vertex(vc, pose, c - s, y, s + c, rgb, 1f, 1f, light, 0f, 1f, 0f);
        vertex(vc, pose, c + s, y, s - c, rgb, 1f, 0f, light, 0f, 1f, 0f);
    }

    /**
     * Flat panel in the local XY plane at depth {@code z} spanning
     * {@code x∈[-halfW,halfW]}, {@code y∈[yLo,yHi]}, facing +Z. {@code v1} maps to {@code yLo}
     * and {@code v0} to {@code yHi}.
     */
    public static void panel(VertexConsumer vc, PoseStack.Pose pose, float halfW,
                             float yLo, float yHi, float z, int rgb, float u0, float v0,
                             float u1, float v1, int light) {
        // v1 goes on the yLo edge and v0 on the yHi edge, the same bottom/top mapping as quad.
        vertex(vc, pose, -halfW, yLo, z, rgb, u0, v1, light, 0f, 0f, 1f);
        vertex(vc, pose, halfW, yLo, z, rgb, u1, v1, light, 0f, 0f, 1f);
        vertex(vc, pose, halfW, yHi, z, rgb, u1, v0, light, 0f, 0f, 1f);
        vertex(vc, pose, -halfW, yHi, z, rgb, u0, v0, light, 0f, 0f, 1f);
    }

    // ---------------------------------------------------------- block prims

    /** A full block of world size {@code scale}, centred at the pose origin. */
    public static void block(FxContext ctx, BlockState state,
                             float scale, int light) {
        PoseStack pose = ctx.pose;
        pose.pushPose();
        // Scale comes before the translate, so the -0.5 offset is in scaled units. With scale 2
        // the unit block spans -1..1, centred on the origin.
        pose.scale(scale, scale, scale);
        pose.translate(-0.5f, -0.5f, -0.5f);
        renderBlock(ctx, state, light);
        pose.popPose();
    }

    /** A block scaled non-uniformly by {@code sx}/{@code sy}/{@code sz}, centred at the pose origin. */
    public static void block(FxContext ctx, BlockState state,
                             float sx, float sy, float sz, int light) {
        PoseStack pose = ctx.pose;
        pose.pushPose();
        pose.scale(sx, sy, sz);
        pose.translate(-0.5f, -0.5f, -0.5f);
        renderBlock(ctx, state, light);
        pose.popPose();
    }

    /** Blocks through the block renderer into the context's buffers, or through the debug sink when set. */
    private static void renderBlock(FxContext ctx, BlockState state,
                                    int light) {
        // The sink receives the pose already scaled and centred, and no block is drawn.
        if (debugBlockSink != null) {
            debugBlockSink.accept(ctx.pose.last(), state);
            return;
        }
        // Draws into the context's buffers at the caller's light, with no overlay.
        Minecraft.getInstance().getBlockRenderer().renderSingleBlock(
                state, ctx.pose, ctx.buffers,
                light, OverlayTexture.NO_OVERLAY);
    }

    /**
     * Rotate the pose so local +Y points along {@code dir}. Call inside pushPose/popPose.
     * No-op for a near-zero direction.
     */
    public static void alignY(PoseStack pose, Vector3f dir) {
        Vector3f d = new Vector3f(dir);
        // 1e-8 on the squared length means any direction shorter than 1e-4 leaves the pose
        // unchanged.
        if (d.lengthSquared() < 1e-8f) {
            return;
        }
        d.normalize();
        // rotationTo gives the shortest-arc rotation from +Y to d. Any twist about the new axis
        // stays as the pose had it.
        pose.mulPose(new Quaternionf().rotationTo(0f, 1f, 0f, d.x, d.y, d.z));
    }

    /** Same, but local +Z points along {@code dir}. */
    public static void alignZ(PoseStack pose, Vector3f dir) {
        Vector3f d = new Vector3f(dir);
        if (d.lengthSquared() < 1e-8f) {
            return;
        }
        d.normalize();
        pose.mulPose(new Quaternionf().rotationTo(0f, 0f, 1f, d.x, d.y, d.z));
    }

    /** Spin the pose around its up axis by {@code degrees}. */
    public static void spin(PoseStack pose, float degrees) {
        // Turns about the pose's local +Y, not world up, once alignY or tumble has run.
        pose.mulPose(Axis.YP.rotationDegrees(degrees));
    }

    private FxDraw() {
    }
}
