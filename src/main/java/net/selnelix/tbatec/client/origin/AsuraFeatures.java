/*
 * Draws extra procedural geometry for Asuran races on top of a humanoid model. For the leviathan
 * race it draws either a naga lower body or a swimming tail with a fluke and hip fins. render
 * wraps the caller's pose stack in one AsuraMesh, dispatches on the race and the Look flags, then
 * flushes once. Head and body pieces are drawn between enter and leave, which apply the model
 * part's transform and a 1/16 scale. The naga coil is placed in the model's root space, using the
 * body part's rotation and pivot directly. Motion comes from sines of the tick shifted by the Look
 * seed, so entities with different seeds sway out of step.
 */
package net.selnelix.tbatec.client.origin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.selnelix.tbatec.origin.Race;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class AsuraFeatures {

    /**
     * Per-render appearance inputs: seed shifts every animation phase, helmet hides the hair bun,
     * backCovered hides the back hair, and tail, naga, wet and crouching choose and blend the
     * lower-body shapes.
     */
    public record Look(ResourceLocation skin, boolean slim, boolean helmet, boolean backCovered, int seed,
                       boolean tail, float swim, boolean naga, boolean wet, boolean crouching) {
        /**
         * Leaves tail and naga false, so leviathan draws nothing for this look.
         */
        public Look(ResourceLocation skin, boolean slim, boolean helmet, boolean backCovered, int seed) {
            this(skin, slim, helmet, backCovered, seed, false, 0f, false, false, false);
        }

        /**
         * Keeps naga false, so a true tail gives the fish tail rather than the naga body.
         */
        public Look(ResourceLocation skin, boolean slim, boolean helmet, boolean backCovered, int seed,
                    boolean tail, float swim) {
            this(skin, slim, helmet, backCovered, seed, tail, swim, false, false, false);
        }
    }

    private AsuraFeatures() {}

    private static final ResourceLocation LEVIATHAN = tex("leviathan");
    private static final ResourceLocation LEVIATHAN_TAIL = tex("leviathan_tail");
    private static final ResourceLocation NAGA = tex("leviathan_naga");

    private static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath("tbatec", "textures/entity/asura/" + name + ".png");
    }

    public static void render(Race race, HumanoidModel<?> model, PoseStack poseStack, MultiBufferSource bufferSource,
                              int packedLight, int packedOverlay, float tick, Look look) {
        // A null or non-Asuran race returns before any mesh is made; an Asuran race other than
        // LEVIATHAN still creates and flushes a mesh with nothing added here.
        if (race == null || !race.isAsuran()) return;
        AsuraMesh mesh = new AsuraMesh(poseStack, packedLight, packedOverlay);
        if (race == Race.LEVIATHAN) leviathan(mesh, model, tick, look);
        mesh.flush(bufferSource);
    }

    /**
     * Fin outline in fin-local units: points 0 to 3 run along the root edge, 4 to 7 along the
     * outer edge, and 8 to 10 lie between them; fin runs a bone from each root point i to outer
     * point i + 4.
     */
    private static final float[][] FIN = {
            {0f, -4.6f}, {0.5f, -3.3f}, {1.0f, -2.0f}, {1.4f, -0.8f}, {5.4f, -9.4f},
            {7.6f, -6.4f}, {7.8f, -3.2f}, {5.8f, -0.2f}, {5.4f, -6.6f}, {6.3f, -4.4f}, {5.6f, -2.0f},
    };

    /**
     * naga wins when both naga and tail are set.
     */
    private static void leviathan(AsuraMesh mesh, HumanoidModel<?> model, float tick, Look look) {
        if (look.naga()) naga(mesh, model, tick, look);
        else if (look.tail()) leviathanTail(mesh, model, tick, look);
    }

    private static final int TAIL_POINTS = 9;
    private static final float TAIL_LENGTH = 15f;

    /**
     * The +x half of the fluke outline, as (across, forward) offsets from the tail tip; the last
     * point has x 0, so it lies on the axis and is shared with the mirrored half.
     */
    private static final float[][] FLUKE = {
            {1.6f, 0.6f}, {4.2f, 2.2f}, {7.0f, 4.6f}, {9.0f, 7.6f},
            {6.6f, 7.0f}, {4.4f, 6.6f}, {2.2f, 6.1f}, {0.0f, 4.8f},
    };

    /**
     * Builds the tail as a swept tube along a sine-driven curve in body space, fans a mirrored
     * fluke off the tip, then adds a small fin on each side of the hips.
     */
    private static void leviathanTail(AsuraMesh mesh, HumanoidModel<?> model, float tick, Look look) {
        if (!enter(mesh, model.body)) return;

        float swim = Mth.clamp(look.swim(), 0f, 1f);
        // As swim goes from 0 to 1, the wave speeds up from 0.14 to 0.44 radians per tick and
        // widens from 0.8 to 3.2 pixels.
        float speed = 0.14f + 0.30f * swim;
        float amplitude = 0.8f + 2.4f * swim;
        float phase = tick * speed + look.seed();

        Vector3f[] curve = new Vector3f[TAIL_POINTS];
        float[] width = new float[TAIL_POINTS];
        float[] height = new float[TAIL_POINTS];
        for (int i = 0; i < TAIL_POINTS; i++) {
            float u = i / (float) (TAIL_POINTS - 1);
            // With 9 samples, u steps by 1/8 and y runs from 11 to 26 pixels below the body
            // origin.
            float y = 11f + u * TAIL_LENGTH;
            // The sway scales with u^1.4, so the root barely moves, and the -3.2u phase lag makes
            // the wave travel toward the tip; the (1.4 - swim)u² term bends the tip back 1.4
            // pixels when still and 0.4 at full swim.
            float z = amplitude * (float) Math.pow(u, 1.4) * Mth.sin(phase - u * 3.2f) + (1.4f - swim) * u * u;
            curve[i] = AsuraMesh.v(0f, y, z);
            // Width tapers from 4.3 to 1.0 and height from 2.25 to 0.8, plus a 0.3 sine bulge; at
            // u 0.5, keep is about 0.40, giving a width of about 2.99 and a height of about 1.97.
            float keep = smooth(0.12f, 1.0f, u);
            width[i] = 4.3f - 3.3f * keep;
            height[i] = 2.25f - 1.45f * keep + 0.3f * Mth.sin(u * (float) Math.PI);
        }
        mesh.lit(RenderType.entityCutoutNoCull(LEVIATHAN_TAIL), 64f, 64f);
        mesh.sweep(curve, width, height, 8, 0f, 0f, 32f, 40f);

        // Fluke: a fan of triangles from the tail tip, outline mirrored across the tail axis
        Vector3f tip = curve[TAIL_POINTS - 1];
        // cos is the derivative of the tip's sin(phase - 3.2), so the fluke tilt leads the tip's
        // swing by a quarter cycle; the tilt reaches 0.15 when still and 0.5 at full swim.
        float kick = (0.15f + 0.35f * swim) * Mth.cos(phase - 3.2f);
        Vector3f forward = new Vector3f(tip).sub(curve[TAIL_POINTS - 2]).normalize().add(0f, 0f, kick).normalize();
        Vector3f across = AsuraMesh.v(1f, 0f, 0f);
        // The outline has 15 points: the 8 FLUKE points, then FLUKE[6] down to FLUKE[0] with x
        // negated, which skips the on-axis point so it is not doubled.
        Vector3f[] outline = new Vector3f[FLUKE.length * 2 - 1];
        float[][] uv = new float[outline.length][];
        for (int i = 0; i < FLUKE.length; i++) {
            outline[i] = flukePoint(tip, across, forward, FLUKE[i][0], FLUKE[i][1]);
            uv[i] = flukeUv(FLUKE[i][0], FLUKE[i][1]);
        }
        for (int i = 0; i < FLUKE.length - 1; i++) {
            float[] mirror = FLUKE[FLUKE.length - 2 - i];
            outline[FLUKE.length + i] = flukePoint(tip, across, forward, -mirror[0], mirror[1]);
            uv[FLUKE.length + i] = flukeUv(-mirror[0], mirror[1]);
        }
        // Fluke offsets map to texture pixels as (48 + 1.6x, 1 + 2.6y); for example, the corner
        // (9.0, 7.6) maps to (62.4, 20.76) and its mirror to (33.6, 20.76).
        float[] throat = flukeUv(0f, 0f);
        float[] root = flukeUv(-FLUKE[0][0], FLUKE[0][1]);
        Vector3f rootPoint = flukePoint(tip, across, forward, -FLUKE[0][0], FLUKE[0][1]);
        // Fans triangles from the tip through consecutive outline points; the last triangle uses
        // the mirrored root point as its far corner.
        for (int i = 0; i < outline.length; i++) {
            Vector3f a = outline[i];
            Vector3f b = i + 1 < outline.length ? outline[i + 1] : rootPoint;
            float[] ua = uv[i];
            float[] ub = i + 1 < outline.length ? uv[i + 1] : root;
            mesh.tri(tip, a, b, throat[0], throat[1], ua[0], ua[1], ub[0], ub[1]);
        }

        // Each fin sits 3.6 pixels to its side and 16.5 down, yawed 22 degrees either way from
        // -90, rolled -135 and scaled to 0.45, all inside its own push and pop.
        for (int side = -1; side <= 1; side += 2) {
            mesh.pose.pushPose();
            mesh.pose.translate(side * 3.6f, 16.5f, 0.8f);
            mesh.pose.mulPose(Axis.YP.rotationDegrees(-90f + side * 22f));
            mesh.pose.mulPose(Axis.ZP.rotationDegrees(-135f));
            mesh.pose.scale(0.45f, 0.45f, 0.45f);
            fin(mesh, FIN, 8f, 0f, 0.32f);
            mesh.pose.popPose();
        }
        leave(mesh);
    }

    /**
     * Texture rectangles given as {u0, v0, u1, v1} in pixels of the 128 by 64 NAGA texture.
     */
    private static final float[] N_DORSAL = {0f, 0f, 16f, 16f};
    private static final float[] N_VENTRAL = {16f, 0f, 32f, 16f};
    private static final float[] N_FLANK = {32f, 0f, 48f, 16f};
    private static final float[] N_JOINT = {48f, 0f, 64f, 16f};
    private static final float[] N_FIN = {64f, 0f, 80f, 32f};
    private static final float[] N_RAY = {80f, 0f, 84f, 16f};
    private static final float[] N_EAR = {84f, 0f, 92f, 8f};
    private static final float[] N_HAIR = {0f, 16f, 16f, 32f};
    private static final float[] N_BUN = {16f, 16f, 24f, 24f};
    private static final float[] N_PEAR = {92f, 0f, 96f, 4f};
    /**
     * Swaps u0 and u1 of N_PEAR, so the right-side pear frond shows the texture mirrored.
     */
    private static final float[] N_PEAR_FLIPPED = {96f, 0f, 92f, 4f};
    private static final int NAGA_POINTS = 12;
    /**
     * UP_M points to -y, which this code treats as up; segment blends it with BACK_M to build each
     * box's frame.
     */
    private static final Vector3f UP_M = new Vector3f(0f, -1f, 0f);
    private static final Vector3f BACK_M = new Vector3f(0f, 0f, 1f);
    private static final Vector3f FROND_N = new Vector3f(0f, -1f, 0f);

    /**
     * Draws the head bun and fronds, then the body hair and hip fronds, each in its part's
     * transform; only when tail is set does it add a coiled serpent body from the waist, with fins
     * at its end.
     */
    private static void naga(AsuraMesh mesh, HumanoidModel<?> model, float tick, Look look) {
        mesh.lit(RenderType.entityCutoutNoCull(NAGA), 128f, 64f);

        // A hidden head skips only the head pieces; the body is still drawn.
        if (enter(mesh, model.head)) {
            if (!look.helmet()) {
                mesh.boxFlat(-2f, -10f, -0.5f, 2f, -8f, 3f, N_BUN[0], N_BUN[1], N_BUN[2], N_BUN[3]);
            }
            mesh.normal(FROND_N);
            for (int side = -1; side <= 1; side += 2) {
                for (int row = 0; row < 2; row++) {
                    // Each ear frond sways by up to ±4 degrees, out of step by side and row; row 1
                    // is shorter (4 against 5) and narrower (2.6 against 3.2).
                    float psi = Mth.sin(tick * 0.15f + row + side + look.seed()) * 4f;
                    frond(mesh, AsuraMesh.v(side * 4.05f, -4.6f + row * 1.3f, 0.4f),
                            AsuraMesh.v(side * 0.55f, -0.83f + 0.3f * row, 0.1f).normalize(), new Vector3f(0f, 0f, 1f),
                            psi, 5f - row, 3.2f - 0.6f * row, N_EAR);
                }
                frond(mesh, AsuraMesh.v(side * 4.4f, -2.4f, -1.2f), AsuraMesh.v(side * 0.85f, -0.25f, 0.45f).normalize(),
                        new Vector3f(0f, 0f, 1f), 0f, 3f, 2.4f, side > 0 ? N_PEAR_FLIPPED : N_PEAR);
            }

            mesh.normal(null);
            leave(mesh);
        }

        if (!enter(mesh, model.body)) return;

        if (!look.backCovered()) {
            mesh.boxFlat(-4.2f, -0.5f, 2.05f, 4.2f, 10.5f, 3.1f, N_HAIR[0], N_HAIR[1], N_HAIR[2], N_HAIR[3]);
        }
        // Two front strands, 1.5 pixels wide, span x -4.3 to -2.8 and 2.8 to 4.3, and use only the
        // left 4 pixels of the hair rectangle.
        for (int side = -1; side <= 1; side += 2) {
            float x0 = side < 0 ? -4.3f : 2.8f;
            mesh.boxFlat(x0, -1.0f, -2.95f, x0 + 1.5f, 8.5f, -2.05f,
                    N_HAIR[0], N_HAIR[1], N_HAIR[0] + 4f, N_HAIR[3]);
        }

        // Without a tail the naga ends at the hair, and the body transform is popped before
        // returning.
        if (!look.tail()) {
            leave(mesh);
            return;
        }

        mesh.normal(FROND_N);
        for (int side = -1; side <= 1; side += 2) {
            for (int row = 0; row < 5; row++) {
                // The five fronds on each side fan from -40 to +40 degrees plus a ±5 sway; the
                // middle row is longest at 7, and rows 0 and 4 are shortest at 5.4.
                float psi = Mth.sin(tick * 0.13f + row * 0.7f + side + look.seed()) * 5f;
                frond(mesh, AsuraMesh.v(side * 4.6f, 11f, 0.2f + 0.1f * row),
                        AsuraMesh.v(side * 0.82f, 0.57f, 0f).normalize(), new Vector3f(0f, 0f, 1f),
                        (row - 2) * 20f + psi, 7f - java.lang.Math.abs(row - 2) * 0.8f, 2.4f, N_RAY);
            }
        }

        mesh.normal(null);
        // The coil is built in root space, so the body transform is popped here and reapplied by
        // hand through bodyRot and bodyAt.
        leave(mesh);

        ModelPart body = model.body;
        Quaternionf bodyRot = new Quaternionf().rotationZYX(body.zRot, body.yRot, body.xRot);
        Vector3f bodyAt = AsuraMesh.v(body.x, body.y, body.z);
        // wet is all or nothing: upright 1 forces swim and crouch to 0, and the final lerp then
        // replaces the whole spine with the upright pose.
        float upright = look.wet() ? 1f : 0f;
        // swim reaches full blend at look.swim 0.625, while drift keeps the plain clamped value.
        float swim = Mth.clamp(look.swim() * 1.6f, 0f, 1f) * (1f - upright);
        float crouch = look.crouching() ? (1f - upright) : 0f;
        float drift = Mth.clamp(look.swim(), 0f, 1f);
        float wave = tick * (0.12f + 0.22f * java.lang.Math.max(drift, swim)) + look.seed();
        // Ground height of the coil in pixels, raised by 2 when crouching.
        float base = look.crouching() ? 22f : 24f;

        // The waist point lies 10.5 pixels down the rotated body and starts the spine in every
        // pose; overz is the depth 12 pixels down, so the coil follows the body's lean.
        Vector3f shoulder0 = bodyRot.transform(AsuraMesh.v(0f, 10.5f, 0f)).add(bodyAt);
        float overz = bodyRot.transform(AsuraMesh.v(0f, 12f, 0f)).add(bodyAt).z;
        float radius = 13f;
        Vector3f bow = AsuraMesh.v(radius * 0.8f, 0f, radius * 0.6f + overz);
        // cos(start) is -0.8 and sin(start) is -0.6, so the arc begins at bow + 13(-0.8, -0.6) =
        // (0, overz), directly under the body.
        float start = (float) java.lang.Math.atan2(-0.60, -0.80);
        float turn = crouch > 0f ? -1f : 1f;
        // The arc spans 1.38π, about 248 degrees, and runs the opposite way round when crouching.
        float end = start + turn * 1.38f * (float) Math.PI;

        // Each spine point blends a coiled ground pose, a swimming pose and an upright wet pose
        Vector3f[] spine = new Vector3f[NAGA_POINTS];
        float[] uw = new float[NAGA_POINTS];
        float[] uh = new float[NAGA_POINTS];
        for (int i = 0; i < NAGA_POINTS; i++) {
            float u = i / (float) (NAGA_POINTS - 1);
            float keep = smooth(0f, 1f, u);
            // Points 0 and 1 have fixed sizes near the waist; from point 2 on, width tapers toward
            // 3.6 and height toward 3.1 at the tip.
            uw[i] = i == 0 ? 4.4f : i == 1 ? 5.0f : 5.2f - 1.6f * keep;
            uh[i] = i == 0 ? 2.6f : i == 1 ? 3.8f : 4.3f - 1.2f * keep;
            // Raising each point by its half-height keeps a flat segment's underside at about base
            // + 0.3.
            float yy = base - uh[i] + 0.3f;
            Vector3f poseA;
            Vector3f poseB;
            if (i == 0) {
                poseA = new Vector3f(shoulder0);
                poseB = new Vector3f(shoulder0);
            } else if (i == 1) {
                poseA = AsuraMesh.v(0.6f, base - 7.5f, 0.4f + overz);
                poseB = new Vector3f(poseA);
            } else {
                // Points 2 to 9 walk the arc in 7 equal steps from start to end, with a wobble of
                // up to 0.04 radians.
                if (i <= 9) {
                    float a = start + turn * (i - 2) / 7f * 1.38f * (float) Math.PI + 0.04f * Mth.sin(wave + i);
                    poseA = AsuraMesh.v(bow.x + radius * Mth.cos(a), yy, bow.z + radius * Mth.sin(a));
                } else {
                    // Points 10 and 11 (t 1 and 2) leave the arc's end: crouching sends them 6.5
                    // per step along the outward radius, tilted 0.4 toward the direction of
                    // travel; otherwise each step moves -2.2 in x and +3 in z and rises 4, then 7.
                    float t = i - 9f;
                    Vector3f exit = AsuraMesh.v(bow.x + radius * Mth.cos(end), yy, bow.z + radius * Mth.sin(end));
                    if (crouch > 0f) {
                        Vector3f heading = AsuraMesh.v(-Mth.sin(end) * turn * 0.4f + Mth.cos(end), 0f,
                                Mth.cos(end) * turn * 0.4f + Mth.sin(end)).normalize();
                        poseA = exit.add(new Vector3f(heading).mul(6.5f * t)).add(Mth.sin(wave * 0.8f) * 0.5f * t, 0f, 0f);
                    } else {
                        float dive = t < 1.5f ? 4f : 7f;
                        poseA = exit.add(-2.2f * t + Mth.sin(wave * 0.8f) * 0.6f * t, -dive, 3f * t);
                    }
                }
                // Swimming pose: a straight line trailing 7.5 per point behind the waist, reaching
                // overz + 78 at point 11, with a side wave of up to 1.6 that grows toward the tip.
                poseB = AsuraMesh.v(1.6f * (float) Math.pow(u, 1.2) * Mth.sin(wave * 2.2f - u * 5f),
                        yy, overz + 3f + (i - 1) * 7.5f);
            }
            // Upright pose: hangs 88 pixels along the rotated body axis from the waist; the wave
            // grows with drift, and the 2u curl back fades as drift rises.
            Vector3f rest = bodyRot.transform(AsuraMesh.v(0f, 10.5f + u * (12f + 76f), (1f + 2.6f * drift)
                    * (float) Math.pow(u, 1.3) * Mth.sin(wave - u * 3.6f) + 2f * u * (1f - drift))).add(bodyAt);
            // lerp changes poseA in place; every path creates poseA fresh, so shoulder0 is left
            // unchanged.
            spine[i] = poseA.lerp(poseB, swim).lerp(rest, upright);
        }

        // Spine coordinates are in pixels, so only a 1/16 scale is pushed, with no part transform.
        mesh.pose.pushPose();
        mesh.pose.scale(0.0625f, 0.0625f, 0.0625f);

        for (int i = 0; i < NAGA_POINTS - 1; i++) {
            segment(mesh, spine[i], spine[i + 1], (uw[i] + uw[i + 1]) * 0.5f, (uh[i] + uh[i + 1]) * 0.5f);
        }

        Vector3f tip = spine[NAGA_POINTS - 1];
        Vector3f heading = new Vector3f(tip).sub(spine[NAGA_POINTS - 2]).normalize();
        Vector3f across = AsuraMesh.v(heading.x, 0f, heading.z);
        // A vertical end segment has no horizontal direction, so +z is used instead to keep the
        // fin frame defined.
        if (across.lengthSquared() < 1e-4f) across.set(0f, 0f, 1f);
        across.normalize();
        Vector3f skySpine = new Vector3f(across).cross(UP_M).normalize();
        // Only on the ground with no swim, wet or crouch is the tip direction pulled 85% toward
        // up; each of those three cancels the pull.
        heading.lerp(UP_M, 0.85f * (1f - swim) * (1f - upright) * (1f - crouch)).normalize();
        // Crouching flattens the tip direction onto its horizontal projection.
        if (crouch > 0f) heading.lerp(across, crouch).normalize();
        Vector3f broad = new Vector3f(heading).cross(skySpine);
        if (broad.lengthSquared() < 1e-4f) broad.set(0f, 0f, 1f);
        broad.normalize();
        float psi = Mth.sin(tick * 0.09f + look.seed()) * 4f;
        Vector3f side = new Vector3f(heading).cross(broad).normalize();
        Vector3f drop = AsuraMesh.v(0f, -0.6f * crouch, 0f);
        mesh.normal(FROND_N);
        for (int s = -1; s <= 1; s += 2) {
            frond(mesh, new Vector3f(tip).add(drop).add(new Vector3f(side).mul(s * 2.6f)).add(new Vector3f(broad).mul(s * 0.12f)),
                    heading, broad, s * 20f + psi, 21f, 10.5f, N_FIN);
        }
        // Six rays given as {curl degrees, length}, mirrored in angle, each placed 0.25 plus 0.08
        // per index along -broad.
        float[][] feathers = {{-100f, 15f}, {-70f, 12f}, {-46f, 10f}, {46f, 10f}, {70f, 12f}, {100f, 15f}};
        for (int i = 0; i < feathers.length; i++) {
            float flex = Mth.sin(tick * 0.12f + i * 1.1f + look.seed()) * 6f;
            frond(mesh, new Vector3f(tip).add(drop).add(new Vector3f(broad).mul(-0.25f - 0.08f * i)),
                    heading, broad, feathers[i][0] + flex, feathers[i][1], 2.8f, N_RAY);
        }
        mesh.normal(null);
        mesh.pose.popPose();
    }

    /**
     * Draws the span from a to b as a box of six textured faces, with half-extents w across and h
     * up.
     */
    private static void segment(AsuraMesh mesh, Vector3f a, Vector3f b, float w, float h) {
        Vector3f heading = new Vector3f(b).sub(a);
        float length = heading.length();
        // Skips near-zero lengths, which would otherwise divide by zero.
        if (length < 1e-4f) return;
        heading.div(length);
        // spring is 1 for a horizontal segment and 0 for a vertical one, so the reference
        // direction moves from up to back; this keeps side defined in both plain cases, and the
        // 1e-5 check covers any other alignment.
        float spring = Mth.sqrt(heading.x * heading.x + heading.z * heading.z);
        Vector3f guide = new Vector3f(UP_M).mul(spring).add(new Vector3f(BACK_M).mul(1f - spring)).normalize();
        Vector3f side = new Vector3f(heading).cross(guide);
        if (side.lengthSquared() < 1e-5f) side.set(1f, 0f, 0f);
        side.normalize();
        Vector3f up = new Vector3f(side).cross(heading).normalize();
        Vector3f at = new Vector3f(a).add(b).mul(0.5f);
        // Half the length plus 0.5, so each box overhangs both ends by 0.5 and neighbouring boxes
        // overlap at bends.
        Vector3f axis = new Vector3f(heading).mul(length * 0.5f + 0.5f);
        Vector3f sx = new Vector3f(side).mul(w);
        Vector3f sy = new Vector3f(up).mul(h);
        // Each sign triple picks ± side, ± axis and ± up for one corner: dorsal and ventral are
        // the ±up faces, the flanks are ±side, and N_JOINT caps both ends along the axis.
        face(mesh, at, sx, axis, sy, N_DORSAL, new int[][]{{-1, -1, 1}, {1, -1, 1}, {1, 1, 1}, {-1, 1, 1}}, up);
        face(mesh, at, sx, axis, sy, N_VENTRAL, new int[][]{{-1, -1, -1}, {1, -1, -1}, {1, 1, -1}, {-1, 1, -1}}, new Vector3f(up).negate());
        face(mesh, at, sx, axis, sy, N_FLANK, new int[][]{{1, -1, 1}, {1, -1, -1}, {1, 1, -1}, {1, 1, 1}}, side);
        face(mesh, at, sx, axis, sy, N_FLANK, new int[][]{{-1, -1, 1}, {-1, -1, -1}, {-1, 1, -1}, {-1, 1, 1}}, new Vector3f(side).negate());
        face(mesh, at, sx, axis, sy, N_JOINT, new int[][]{{-1, 1, 1}, {1, 1, 1}, {1, 1, -1}, {-1, 1, -1}}, heading);
        face(mesh, at, sx, axis, sy, N_JOINT, new int[][]{{-1, -1, 1}, {1, -1, 1}, {1, -1, -1}, {-1, -1, -1}}, new Vector3f(heading).negate());
    }

    /**
     * Corners 0 to 3 get UVs (u0, v0), (u1, v0), (u1, v1) and (u0, v1) from the rectangle.
     */
    private static void face(AsuraMesh mesh, Vector3f at, Vector3f sx, Vector3f axis, Vector3f sy, float[] uv, int[][] signs, Vector3f normal) {
        Vector3f[] c = new Vector3f[4];
        for (int i = 0; i < 4; i++) {
            c[i] = new Vector3f(at).add(new Vector3f(sx).mul(signs[i][0]))
                    .add(new Vector3f(axis).mul(signs[i][1]))
                    .add(new Vector3f(sy).mul(signs[i][2]));
        }
        mesh.quad(c[0], c[1], c[2], c[3], uv[0], uv[1], uv[2], uv[1], uv[2], uv[3], uv[0], uv[3], normal);
    }

    /**
     * Rotates out by curl degrees about across, then spans a quad of the given length along it and
     * the given width along reach × across; +x is the fallback when the two are parallel.
     */
    private static void frond(AsuraMesh mesh, Vector3f root, Vector3f out, Vector3f across, float curl, float length, float width, float[] uv) {
        Vector3f reach = new Vector3f(out).rotateAxis(curl * (float) (java.lang.Math.PI / 180.0), across.x, across.y, across.z).normalize();
        Vector3f side = new Vector3f(reach).cross(across);
        if (side.lengthSquared() < 1e-5f) side.set(1f, 0f, 0f);
        side.normalize().mul(width * 0.5f);
        Vector3f tip = new Vector3f(root).add(new Vector3f(reach).mul(length));
        Vector3f a = new Vector3f(root).sub(side);
        Vector3f b = new Vector3f(root).add(side);
        Vector3f c = new Vector3f(tip).add(side);
        Vector3f d = new Vector3f(tip).sub(side);
        mesh.quad(a, b, c, d, uv[0], uv[1], uv[2], uv[3]);
    }

    /**
     * Cubic smoothstep: clamps to the 0 to 1 range, then returns 3t² - 2t³; for example,
     * smooth(0.12, 1, 0.56) has t 0.5 and returns 0.5.
     */
    private static float smooth(float edge0, float edge1, float x) {
        float t = Mth.clamp((x - edge0) / (edge1 - edge0), 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    private static Vector3f flukePoint(Vector3f tip, Vector3f across, Vector3f forward, float flukeX, float flukeY) {
        return new Vector3f(tip).add(new Vector3f(across).mul(flukeX)).add(new Vector3f(forward).mul(flukeY));
    }

    private static float[] flukeUv(float flukeX, float flukeY) {
        return new float[]{48f + flukeX * 1.6f, 1f + flukeY * 2.6f};
    }

    /**
     * Six quads cover the fin outline with the LEVIATHAN texture, then four bones run from root to
     * outer points with radii bone, 0.75 × bone and 0.04.
     */
    private static void fin(AsuraMesh mesh, float[][] p, float u, float v, float bone) {
        Vector3f[] a = new Vector3f[p.length];
        for (int i = 0; i < p.length; i++) a[i] = AsuraMesh.v(p[i][0], p[i][1], 0f);
        mesh.lit(RenderType.entityCutoutNoCull(LEVIATHAN), 64f, 64f);
        // Quads that repeat their first index last, such as {1, 8, 5, 1}, collapse to triangles;
        // together they fill the strip between the root and outer edges.
        int[][] quads = {
                {0, 4, 8, 1}, {1, 8, 5, 1}, {1, 5, 9, 2}, {2, 9, 6, 2}, {2, 6, 10, 3}, {3, 10, 7, 3},
        };
        for (int[] q : quads) {
            mesh.quad(a[q[0]], a[q[1]], a[q[2]], a[q[3]],
                    fu(p, q[0], u), fv(p, q[0], v), fu(p, q[1], u), fv(p, q[1], v),
                    fu(p, q[2], u), fv(p, q[2], v), fu(p, q[3], u), fv(p, q[3], v), null);
        }
        for (int i = 0; i < 4; i++) {
            Vector3f mid = new Vector3f(a[i]).lerp(a[i + 4], 0.55f);
            mesh.tube(new Vector3f[]{a[i], mid, a[i + 4]}, new float[]{bone, bone * 0.75f, 0.04f}, 0f, 0f, 4f, 16f);
        }
    }

    /**
     * The fin UV is the outline point shifted by (u + 1, v + 10); for example, point 4 (5.4, -9.4)
     * with u 8 and v 0 gives (14.4, 0.6).
     */
    private static float fu(float[][] p, int i, float u) {
        return u + p[i][0] + 1f;
    }

    private static float fv(float[][] p, int i, float v) {
        return v + p[i][1] + 10f;
    }

    /**
     * A hidden part returns false without pushing, so leave may follow only a true result;
     * otherwise the part's transform and a 1/16 scale are pushed, so callers work in model pixels.
     */
    private static boolean enter(AsuraMesh mesh, net.minecraft.client.model.geom.ModelPart part) {
        if (!part.visible) return false;
        mesh.pose.pushPose();
        part.translateAndRotate(mesh.pose);
        mesh.pose.scale(0.0625f, 0.0625f, 0.0625f);
        return true;
    }

    private static void leave(AsuraMesh mesh) {
        mesh.pose.popPose();
    }
}
