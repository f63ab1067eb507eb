/*
 * Draws the wraith look in three variants: the full body, a translucent ghost, and the
 * first-person arm. Each variant builds one AsuraMesh, emits its pieces and flushes to the buffers
 * once at the end. The pieces are a near-body shadow shell, a veil shell animated through four
 * textures, glowing eye slits, a cloth-like mantle behind the back and an optional grey aura of
 * spiral ribbons and a ring. Pieces drawn in a model part's space go through enter, which pushes a
 * pose the caller must pop. Shell holds pre-baked inflated copies of the player cuboids and copies
 * the live model's offsets and rotations onto them each draw. Motion comes from time in ticks plus
 * a per-player seed.
 */
package net.selnelix.tbatec.client.origin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.selnelix.tbatec.origin.Race;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

public final class WraithFeatures {

    private WraithFeatures() {
    }

    /**
     * Resolves a name to a PNG under textures/entity/wraith in the tbatec namespace.
     */
    private static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath("tbatec",
                "textures/entity/wraith/" + name + ".png");
    }

    private static final ResourceLocation SHADOW = tex("shadow");

    // вуаль — 4 кадра, листаются по времени
    private static final ResourceLocation[] VEIL = {
            tex("veil_0"), tex("veil_1"), tex("veil_2"), tex("veil_3")};
    private static final ResourceLocation MANTLE = tex("mantle");   // рваная тень-мантия, клетка 32×64
    private static final ResourceLocation EYES = tex("eyes");
    private static final ResourceLocation AURA = tex("aura");       // спирали и кольцо ауры

    /**
     * Head inflation for the veil; the rest of the veil shell inflates by 0.5.
     */
    private static final float VEIL_HEAD = 0.55f;           // раздувание вуали на голове

    /**
     * Inflated by 0.02 on every part, so the shadow sits just outside the model's own cubes.
     */
    private static final Shell BODY = new Shell(0.02f, 0.02f);      // тень: почти по телу
    private static final Shell VEIL_SHELL = new Shell(VEIL_HEAD, 0.5f);

    /**
     * eyes is the eye glow alpha, limbAmount drives mantle sway, seed offsets the veil frame and
     * mantle wave, and aura is the aura alpha; the five-argument form sets aura to 0, which render
     * skips.
     */
    public record Look(boolean slim, float eyes, float limbAmount, boolean crouching, int seed, float aura) {
        public Look(boolean slim, float eyes, float limbAmount, boolean crouching, int seed) {
            this(slim, eyes, limbAmount, crouching, seed, 0f);
        }
    }

    /** Тень, вуаль, глаза, мантия и, если aura больше нуля, аура. */
    public static void render(HumanoidModel<?> model, PoseStack pose, MultiBufferSource buffers,
                              int light, int overlay, float time, Look look) {
        // One mesh per call; everything added below goes out in the single flush at the end.
        AsuraMesh mesh = new AsuraMesh(pose, light, overlay);
        BODY.render(mesh, model, look.slim(), RenderType.entityCutoutNoCull(SHADOW),
                light, overlay, 0xFFFFFFFF);
        // кадр вуали меняется каждые 3 тика, со сдвигом по seed
        int cycle = (int) (time / 3f) + look.seed();
        // floorMod keeps the frame in 0..3 even for a negative seed, e.g. time 10 and seed 5 give
        // cycle 3+5=8 and frame 0, and time 0 with seed -1 gives frame 3.
        int frame = Math.floorMod(cycle, VEIL.length);
        VEIL_SHELL.render(mesh, model, look.slim(), RenderType.entityTranslucent(VEIL[frame]),
                light, overlay, 0xFFFFFFFF);
        // enter pushes only when the part is visible, so the pop sits inside the branch.
        if (enter(mesh, model.head)) {
            eyes(mesh, look.eyes(), time, look.seed());
            mesh.pose.popPose();
        }
        if (enter(mesh, model.body)) {
            mantle(mesh, time, look);
            mesh.pose.popPose();
        }
        // Alphas at or below 0.01 skip the aura entirely.
        if (look.aura() > 0.01f) {
            aura(mesh, time, look.aura());
        }
        mesh.flush(buffers);
    }

    /**
     * Works in pixel units after a 1/16 scale: three ribbons 120° apart, each with 16 segments
     * from 17 sample points, plus a 20-segment ring.
     */
    private static void aura(AsuraMesh mesh, float time, float alpha) {
        // три спиральные ленты вокруг тела и кольцо; всё в сером
        mesh.pose.pushPose();
        mesh.pose.scale(1 / 16f, 1 / 16f, 1 / 16f);
        mesh.glow(RenderType.eyes(AURA), 32f, 32f);
        mesh.normal(new Vector3f(0, -1, 0));
        final int segments = 16;
        for (int i = 0; i < 3; i++) {
            float phase = i * Mth.TWO_PI / 3f;
            Vector3f[] l = new Vector3f[segments + 1];
            Vector3f[] r = new Vector3f[segments + 1];
            float[] a = new float[segments + 1];
            for (int s = 0; s <= segments; s++) {
                float t = s / (float) segments;
                // спираль вдоль тела, радиус к концу ленты уменьшается
                float y = 24.5f - t * 42f;
                float ang = phase + t * 2.3f * Mth.PI - time * 0.21f;
                float rad = 10.5f - t * 4.5f + 1.3f * Mth.sin(time * 0.13f + i * 2.1f + t * 5f);
                float section = 6f * (1f - 0.55f * t);
                float cx = Mth.cos(ang) * rad;
                float cz = Mth.sin(ang) * rad;
                l[s] = AsuraMesh.v(cx, y, cz);
                r[s] = AsuraMesh.v(cx, y - section, cz);
                // яркость по ленте: синусом, к концу тусклее
                a[s] = Mth.sin(Mth.PI * Math.min(1f, t * 1.15f + 0.04f));
                a[s] = (float) Math.pow(a[s], 0.8) * (1f - 0.5f * t);
            }
            // Slides the texture along the ribbon over time, wrapped into a 32-unit span; each
            // segment covers 4 U units.
            float scroll = (time * 0.9f) % 32f;
            for (int s = 0; s < segments; s++) {
                // 0.8 × alpha × the mean of both endpoints; segments at or below 0.01 are not
                // emitted.
                float bright = 0.4f * alpha * (a[s] + a[s + 1]);
                if (bright <= 0.01f) continue;
                mesh.color(grey(bright));
                float x0 = s * 4f - scroll;
                float x1 = x0 + 4f;
                // The same band is emitted twice with opposite vertex order, one quad per facing.
                mesh.quad(l[s], l[s + 1], r[s + 1], r[s], x0, 32f, x1, 32f, x1, 0f, x0, 0f, null);
                mesh.quad(r[s], r[s + 1], l[s + 1], l[s], x0, 0f, x1, 0f, x1, 32f, x0, 32f, null);
            }
        }
        // кольцо ауры, радиус пульсирует
        mesh.color(grey(0.5f * alpha));
        // A flat 3-pixel-wide band at y 23.8 whose outer radius pulses between 9.5 and 14.5, split
        // into 18° segments.
        float ringRadius = 12f + 2.5f * Mth.sin(time * 0.3f);
        int ringSegments = 20;
        for (int s = 0; s < ringSegments; s++) {
            float start = s / (float) ringSegments * Mth.TWO_PI;
            float end = (s + 1) / (float) ringSegments * Mth.TWO_PI;
            Vector3f outerStart = AsuraMesh.v(Mth.cos(start) * ringRadius, 23.8f, Mth.sin(start) * ringRadius);
            Vector3f outerEnd = AsuraMesh.v(Mth.cos(end) * ringRadius, 23.8f, Mth.sin(end) * ringRadius);
            Vector3f innerEnd = AsuraMesh.v(Mth.cos(end) * (ringRadius - 3f), 23.8f, Mth.sin(end) * (ringRadius - 3f));
            Vector3f innerStart = AsuraMesh.v(Mth.cos(start) * (ringRadius - 3f), 23.8f, Mth.sin(start) * (ringRadius - 3f));
            mesh.quad(outerStart, outerEnd, innerEnd, innerStart, 0f, 0f, 32f, 0f, 32f, 32f, 0f, 32f, null);
            mesh.quad(innerStart, innerEnd, outerEnd, outerStart, 0f, 32f, 32f, 32f, 32f, 0f, 0f, 0f, null);
        }
        mesh.pose.popPose();
    }

    /** Полупрозрачный призрак: тень, черты расы и глаза с общей альфой. */
    public static void renderGhost(HumanoidModel<?> model, PoseStack pose, MultiBufferSource buffers,
                                   int light, float time, boolean slim, float alpha) {
        AsuraMesh mesh = new AsuraMesh(pose, light, OverlayTexture.NO_OVERLAY);
        // Packs the clamped alpha into the top byte over white, e.g. 0.5 gives 127 and 0x7FFFFFFF.
        int argb = (Mth.clamp((int) (alpha * 255f), 0, 255) << 24) | 0xFFFFFF;
        // A translucent type, not the cutout used in render, so the packed alpha takes effect.
        BODY.render(mesh, model, slim, RenderType.entityTranslucent(SHADOW),
                light, OverlayTexture.NO_OVERLAY, argb);
        // черты расы с той же альфой
        RaceFeatures.render(Race.WRAITH, model, pose, buffers, light, OverlayTexture.NO_OVERLAY,
                new RaceFeatures.Look(null, slim, false, false, time), argb);
        if (enter(mesh, model.head)) {
            // The ghost alpha also serves as the eye brightness.
            eyes(mesh, alpha, time, 0);
            mesh.pose.popPose();
        }
        mesh.flush(buffers);
    }

    /** Тень и вуаль на руке от первого лица. */
    public static void renderArm(ModelPart arm, boolean right, boolean slim, PoseStack pose,
                                 MultiBufferSource buffers, int light, float time) {
        AsuraMesh mesh = new AsuraMesh(pose, light, OverlayTexture.NO_OVERLAY);
        BODY.arm(mesh, arm, right, slim, RenderType.entityCutoutNoCull(SHADOW),
                light, 0xFFFFFFFF);
        // No seed here, so the arm's veil frame depends only on time.
        int cycle = (int) (time / 3f);
        VEIL_SHELL.arm(mesh, arm, right, slim, RenderType.entityTranslucent(VEIL[
                Math.floorMod(cycle, VEIL.length)]), light, 0xFFFFFFFF);
        mesh.flush(buffers);
    }

    // глаза — две скошенные светящиеся прорези на лице

    private static void eyes(AsuraMesh mesh, float alpha, float time, int seed) {
        // Near-zero alpha draws nothing; larger values are clamped to 1.
        if (alpha <= 0.02f) return;
        alpha = Mth.clamp(alpha, 0f, 1f);
        // 0.65 pixels in front of the head's front face at z -4.
        final float z = -4.65f;
        mesh.glow(RenderType.eyes(EYES), 32f, 16f).doubleSided();
        mesh.normal(new Vector3f(0, -1, 0));
        for (int side : new int[]{-1, 1}) {
            // Inner ends sit at x ±1 and y -4.2, outer ends at ±3.3 and -4.75; smaller model y is
            // higher, so each slit tilts up toward the outside.
            float xi = side * 1.0f, xo = side * 3.3f;
            float east = -4.2f, west = -4.75f;
            // Ordering by x keeps the quad's vertices left to right on both sides, e.g. side -1
            // gives xl=-3.3 with the outer height.
            float xl = Math.min(xi, xo), xr = Math.max(xi, xo);
            float yl = xl == xi ? east : west;
            float yr = xr == xi ? east : west;
            // прорезь глаза
            mesh.color(grey(alpha));
            // A slit 1.05 pixels tall mapped to UVs 0..8 by 0..4 of the 32×16 glow texture.
            mesh.quad(
                    AsuraMesh.v(xl, yl - 0.55f, z), AsuraMesh.v(xr, yr - 0.55f, z),
                    AsuraMesh.v(xr, yr + 0.5f, z), AsuraMesh.v(xl, yl + 0.5f, z),
                    0, 0, 8, 4);
            // ореол вокруг прорези, вдвое тусклее
            mesh.color(grey(alpha * 0.5f));
            // The halo is 4.8 by 3 pixels, centred halfway between the slit's ends, using the
            // right half of the texture.
            float cx = (xi + xo) / 2f, cy = (east + west) / 2f;
            float cz = z + 0.02f;    // сдвиг по z против z-fighting
            mesh.quad(
                    AsuraMesh.v(cx - 2.4f, cy - 1.5f, cz), AsuraMesh.v(cx + 2.4f, cy - 1.5f, cz),
                    AsuraMesh.v(cx + 2.4f, cy + 1.5f, cz), AsuraMesh.v(cx - 2.4f, cy + 1.5f, cz),
                    16, 0, 32, 16);
        }
    }

    /** Непрозрачный серый заданной яркости. */
    private static int grey(float v) {
        // e.g. 0.5 gives 127 and 0xFF7F7F7F; out-of-range inputs clamp to black or white.
        int l = Mth.clamp((int) (v * 255f), 0, 255);
        return 0xFF000000 | l << 16 | l << 8 | l;
    }

    // мантия — плащ тени за спиной, сетка 4×5

    private static void mantle(AsuraMesh mesh, float time, Look look) {
        // A 4×5 grid of quads over 5×6 points, from y -0.4 to 21 and widening from half-width 4.9
        // to 6.2.
        mesh.lit(RenderType.entityTranslucent(MANTLE), 32f, 64f);
        int nx = 4, ny = 5;
        float yTop = -0.4f, yBottom = 21f;
        float sway = Mth.clamp(look.limbAmount() * 1.6f, 0f, 1f);
        Vector3f[][] p = new Vector3f[ny + 1][nx + 1];
        for (int iy = 0; iy <= ny; iy++) {
            float v = iy / (float) ny;
            float y = Mth.lerp(v, yTop, yBottom);
            for (int ix = 0; ix <= nx; ix++) {
                float u = ix / (float) nx;
                float halfW = Mth.lerp(v, 4.9f, 6.2f);
                float x = Mth.lerp(u, -halfW, halfW);
                // вверху вплотную к спине; внизу отходит от хода и колышется
                float z = 2.5f + v * v * (1.2f + 5.5f * sway)
                        + Mth.sin(time * 0.09f + u * 3.1f + iy * 0.7f + look.seed()) * 0.35f * v;
                if (look.crouching()) z += v * 2.0f;     // при приседании низ отводится сильнее
                if (iy == 0 && (ix == 0 || ix == nx)) z -= 0.9f;   // плечи вплотную к спине
                p[iy][ix] = AsuraMesh.v(x, y, z);
            }
        }
        for (int iy = 0; iy < ny; iy++) {
            for (int ix = 0; ix < nx; ix++) {
                // Each cell maps to an 8×12.8 patch of the 32×64 texture.
                float u0 = 32f * ix / nx, u1 = 32f * (ix + 1) / nx;
                float v0 = 64f * iy / ny, v1 = 64f * (iy + 1) / ny;
                mesh.quad(p[iy][ix], p[iy][ix + 1], p[iy + 1][ix + 1], p[iy + 1][ix],
                        u0, v0, u1, v0, u1, v1, u0, v1, null);
            }
        }
    }

    /**
     * Returns false without pushing for a hidden part; on true the caller must pop. Scaling after
     * translateAndRotate lets the callers use pixel coordinates.
     */
    private static boolean enter(AsuraMesh mesh, ModelPart part) {
        if (!part.visible) return false;
        mesh.pose.pushPose();
        part.translateAndRotate(mesh.pose);
        mesh.pose.scale(1 / 16f, 1 / 16f, 1 / 16f);
        return true;
    }

    /** Пара кадров геометрии: широкая и slim. {@code copyFrom} берёт ТОЛЬКО смещения и повороты,
     * а размер куба остаётся своим — именно поэтому оболочка идёт отдельными моделями на каждый скин. */
    private static final class Shell {
        /**
         * Both arrays hold head, body, right arm, left arm, right leg, left leg in that order; arm
         * and render index by it.
         */
        private final ModelPart[] wide;
        private final ModelPart[] slim;

        Shell(float head, float body) {
            this.wide = bake(head, body, false);
            this.slim = bake(head, body, true);
        }

        /**
         * The head takes the head inflation, and the body, arms and legs all take the body
         * inflation. Slim arms are 3 wide, and the right arm starts at -2 so its inner edge stays
         * at x 1.
         */
        private static ModelPart[] bake(float head, float body, boolean slim) {
            MeshDefinition def = new MeshDefinition();
            PartDefinition root = def.getRoot();
            CubeDeformation h = new CubeDeformation(head);
            CubeDeformation b = new CubeDeformation(body);
            float armDepth = slim ? 3f : 4f;
            root.addOrReplaceChild("head", CubeListBuilder.create()
                    .texOffs(0, 0).addBox(-4, -8, -4, 8, 8, 8, h), PartPose.ZERO);
            root.addOrReplaceChild("body", CubeListBuilder.create()
                    .texOffs(16, 16).addBox(-4, 0, -2, 8, 12, 4, b), PartPose.ZERO);
            root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                    .texOffs(40, 16).addBox(slim ? -2 : -3, -2, -2, armDepth, 12, 4, b), PartPose.ZERO);
            root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                    .texOffs(32, 48).addBox(-1, -2, -2, armDepth, 12, 4, b), PartPose.ZERO);
            root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                    .texOffs(0, 16).addBox(-2, 0, -2, 4, 12, 4, b), PartPose.ZERO);
            root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                    .texOffs(16, 48).addBox(-2, 0, -2, 4, 12, 4, b), PartPose.ZERO);
            // A 64×64 texture size, matching the player skin layout used by the texOffs above.
            ModelPart bakedRoot = LayerDefinition.create(def, 64, 64).bakeRoot();
            return new ModelPart[]{bakedRoot.getChild("head"), bakedRoot.getChild("body"),
                    bakedRoot.getChild("right_arm"), bakedRoot.getChild("left_arm"),
                    bakedRoot.getChild("right_leg"), bakedRoot.getChild("left_leg")};
        }

        /** Часть оболочки под руку текущего скина. */
        void arm(AsuraMesh mesh, ModelPart arm, boolean right, boolean slimNow,
                 RenderType type, int light, int color) {
            // Index 2 is the right arm, 3 the left, chosen from the current skin's set.
            ModelPart shellPart = (slimNow ? slim : wide)[right ? 2 : 3];
            shellPart.copyFrom(arm);
            shellPart.render(mesh.pose, mesh.buffer(type), light, OverlayTexture.NO_OVERLAY, color);
        }

        void render(AsuraMesh mesh, HumanoidModel<?> model, boolean slimNow, RenderType type,
                    int light, int overlay, int color) {
            ModelPart[] set = slimNow ? slim : wide;
            ModelPart[] original = {model.head, model.body, model.rightArm, model.leftArm,
                    model.rightLeg, model.leftLeg};
            // Hidden model parts keep their shell part undrawn as well.
            for (int i = 0; i < 6; i++) {
                if (!original[i].visible) continue;
                set[i].copyFrom(original[i]);
                set[i].render(mesh.pose, mesh.buffer(type), light, overlay, color);
            }
        }
    }
}
