package net.selnelix.tbatec.client.ona;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4d;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;

/**
 * One player's Ona avatar: plays the model's animations by the state the input shows, runs
 * the tail chain ({@link OnaTail}) and the hair spring ({@link OnaBounce}) each tick, fires the
 * animation events (fan sounds, sparks) and draws the posed bones, the tail, the fan and the
 * held items.
 *
 * <p>Bones are in pixels, y up, the front toward +Z. Channels: 0 rotation (degrees), 1 offset
 * (pixels), 2 scale. A face is 24 floats: texture index, then four corners of x, y, z, u, v,
 * then the normal.
 */
final class OnaAvatar {

    /** Seconds per game tick, the animation clock's step. */
    private static final float TICK = 1f / 20f;

    /** Ticks a change of the base animation takes to blend in. */
    private static final float BLEND_TICKS = 4f;

    /** The player renderer's model scale, which the tail in world space keeps too. */
    private static final float SCALE = 15f / 16f;

    static final String HEAD = "body.head", ARM_RIGHT = "body.arm_right", ARM_LEFT = "body.arm_left",
            HAND_RIGHT = "body.arm_right.hand", HAND_LEFT = "body.arm_left.hand", HAIR = "body.head.hair";

    /** A running animation and its clock, in seconds. */
    private static final class Play {
        final OnaModel.Anim anim;
        float time, prev;

        Play(OnaModel.Anim anim) {
            this.anim = anim;
        }

        /** The clock after {@code dt} seconds: wrapped when looping, held at the end otherwise. */
        boolean advance(float dt) {
            prev = time;
            time += dt;
            if (time > anim.length) {
                if (anim.loop == OnaModel.Loop.LOOP) {
                    time -= anim.length;
                } else {
                    time = anim.length;
                    return anim.loop == OnaModel.Loop.HOLD;
                }
            }
            return true;
        }

        /** Event names whose time was crossed by the last advance. */
        List<String> crossed() {
            List<String> out = new ArrayList<>();
            for (int i = 0; i < anim.eventTimes.length; i++) {
                float at = anim.eventTimes[i];
                boolean hit = time >= prev ? at > prev && at <= time : at > prev || at <= time;
                if (hit || (prev == 0f && at == 0f)) out.add(anim.events[i]);
            }
            return out;
        }
    }

    private final OnaModel model, fan;
    private final OnaTail tail;
    private final OnaBounce hair = new OnaBounce(.35f, .25f, new Vector3f(-4, -4, -4), new Vector3f(4, 4, 4), 1);
    private final int head, armRight, armLeft, handRight, handLeft, hairBone;

    private Play base, previous, overlay, fanPlay;
    private String state = "";
    private float blend = 1f;
    private int ticks;
    private boolean wasSwinging;

    /** What the last tick saw, for the render frames until the next. */
    private ItemStack main = ItemStack.EMPTY, off = ItemStack.EMPTY;
    private boolean leftHanded;
    private Vec3 position = Vec3.ZERO;

    OnaAvatar(OnaModel model, OnaModel fan) {
        this.model = model;
        this.fan = fan;
        this.head = model.find(HEAD);
        this.armRight = model.find(ARM_RIGHT);
        this.armLeft = model.find(ARM_LEFT);
        this.handRight = model.find(HAND_RIGHT);
        this.handLeft = model.find(HAND_LEFT);
        this.hairBone = model.find(HAIR);
        List<Integer> chain = new ArrayList<>();
        for (OnaModel.Bone b : model.bones) {
            if ("tail".equals(b.parentType)) chain.add(b.index);
        }
        this.tail = new OnaTail(chain.stream().mapToInt(Integer::intValue).toArray());
        this.base = new Play(anim(model, "idle"));
    }

    /** The texture of a model texture name. */
    static ResourceLocation tex(String path) {
        return ResourceLocation.fromNamespaceAndPath("tbatec", "textures/ona/" + path + ".png");
    }

    private static OnaModel.Anim anim(OnaModel model, String name) {
        OnaModel.Anim a = model.anims.get(name);
        return a != null ? a : model.anims.get("idle");
    }

    /** The base animation the input calls for. */
    private static String state(OnaInput in, OnaEnv env) {
        if (in.dead) return "idle";
        if (in.sitting) return "sit";
        if (in.underWater || in.inWater) return "swim";
        if (in.fallFlying || (!in.onGround && !in.climbable && !env.solidBelow())) return "fall";
        double speed = in.velocity().horizontalDistance();
        if (in.crouching || in.pose == Pose.CROUCHING) return speed > .01 ? "crawl" : "crouch";
        if (speed > .01) return env.icy() ? "slide" : "move";
        return env.targetsEntity() || env.targetsBlock() ? "alert" : "idle";
    }

    void tick(OnaInput in, OnaEnv env) {
        ticks++;
        main = in.main;
        off = in.off;
        leftHanded = in.leftHanded;
        position = new Vec3(in.x, in.y, in.z);

        String want = state(in, env);
        if (!want.equals(state)) {
            state = want;
            previous = base;
            base = new Play(anim(model, want));
            blend = 0f;
        }
        blend = Math.min(1f, blend + 1f / BLEND_TICKS);
        if (blend >= 1f) previous = null;

        // A fresh swing with an empty main hand opens the fan and strokes with it.
        boolean swingStart = in.swinging && (!wasSwinging || in.swingTime == 0);
        wasSwinging = in.swinging;
        if (swingStart && in.swingArm == InteractionHand.MAIN_HAND && in.main.isEmpty() && overlay == null) {
            overlay = new Play(anim(model, "swing"));
            fanPlay = new Play(anim(fan, "swing"));
        }

        base.advance(TICK);
        fire(base, env);
        if (previous != null) previous.advance(TICK);
        if (overlay != null) {
            boolean on = overlay.advance(TICK);
            fire(overlay, env);
            if (!on) overlay = null;
        }
        if (fanPlay != null) {
            boolean on = fanPlay.advance(TICK);
            fire(fanPlay, env);
            if (!on) fanPlay = null;
        }

        // The hair lags behind the body: its motion pushes the hair the other way, and open
        // surroundings let the wind tug at it.
        Vec3 v = in.velocity();
        double yaw = Math.toRadians(in.bodyYaw);
        float side = (float) (v.x * Math.cos(yaw) + v.z * Math.sin(yaw));
        float ahead = (float) (-v.x * Math.sin(yaw) + v.z * Math.cos(yaw));
        float gust = env.windflow() * .3f * (float) Math.sin(ticks * .2f);
        hair.tick(new Vector3f(-side * 6f + gust, -(float) v.y * 6f, -ahead * 6f));

        // The tail hangs from the hips, back and down from the body.
        OnaModel.Bone root = tail.nodes.length > 1 ? model.bones[tail.nodes[0].bone] : null;
        double hip = root != null ? root.pivot[1] / 16.0 * SCALE : .6;
        Matrix4d anchor = new Matrix4d().translation(in.x, in.y + hip, in.z)
                .rotateY(Math.PI - yaw).rotateX(.6);
        tail.setAnchor(anchor);
        tail.tick(env, new Vector3d(in.x, in.y + hip, in.z), v.horizontalDistance(), ticks * .3);
    }

    /** Hands an animation's crossed events to the game. */
    private void fire(Play play, OnaEnv env) {
        for (String event : play.crossed()) {
            switch (event) {
                case "fan_swing" -> env.fanSwing();
                case "fan_pull" -> env.fanPull();
                case "fan_open" -> env.fanOpen();
                case "spark" -> env.spark(position.add(0, 1.2, 0), .55f, .85f, 1f);
                default -> { }
            }
        }
    }

    // ------------------------------------------------------------------ pose

    /** Rotation (degrees), offset (pixels) and scale of every bone of a model at this frame. */
    private static float[][] pose(OnaModel m, Play main, Play prev, float mix, Play over, float partial) {
        float[][] out = new float[m.bones.length][];
        float[] sample = new float[3];
        for (OnaModel.Bone b : m.bones) {
            out[b.index] = rest(b);
        }
        if (main != null) apply(m, out, main, mix, partial, sample, false);
        if (prev != null && mix < 1f) apply(m, out, prev, 1f - mix, partial, sample, false);
        if (over != null) apply(m, out, over, 1f, partial, sample, over.anim.override);
        return out;
    }

    private static float[] rest(OnaModel.Bone b) {
        return new float[] {b.rot[0], b.rot[1], b.rot[2], 0, 0, 0, 1, 1, 1};
    }

    /**
     * Adds an animation's sample to the pose at a weight; an overriding one first puts each
     * channel it animates back to rest.
     */
    private static void apply(OnaModel m, float[][] out, Play play, float weight, float partial, float[] sample,
                              boolean replace) {
        float t = Math.min(play.anim.length, play.time + partial * TICK);
        for (OnaModel.Track track : play.anim.tracks) {
            OnaModel.sample(track.keys, t, sample);
            float[] o = out[track.bone];
            int at = track.channel * 3;
            if (replace) System.arraycopy(rest(m.bones[track.bone]), at, o, at, 3);
            for (int c = 0; c < 3; c++) {
                o[at + c] = track.channel == 2 ? o[at + c] * (1f + (sample[c] - 1f) * weight) : o[at + c] + sample[c] * weight;
            }
        }
    }

    /** Moves the stack into a bone's frame: offset, pivot, rotation (Z, Y, X), scale. */
    private static void transform(PoseStack stack, OnaModel.Bone b, float[] p) {
        stack.translate((b.pivot[0] + p[3]) / 16f, (b.pivot[1] + p[4]) / 16f, (b.pivot[2] + p[5]) / 16f);
        stack.mulPose(new Quaternionf().rotationZYX((float) Math.toRadians(p[2]), (float) Math.toRadians(p[1]),
                (float) Math.toRadians(p[0])));
        stack.scale(p[6], p[7], p[8]);
        stack.translate(-b.pivot[0] / 16f, -b.pivot[1] / 16f, -b.pivot[2] / 16f);
    }

    // ---------------------------------------------------------------- render

    void render(HumanoidModel<?> humanoid, PoseStack stack, MultiBufferSource buffers, int light, int overlayCoords,
                float partial, float time, Vec3 camera, OnaEnv env) {
        float[][] pose = pose(model, base, previous, Math.min(1f, blend + partial / BLEND_TICKS), overlay, partial);
        // The head and arms follow the vanilla model's look and swing.
        if (head >= 0) {
            pose[head][0] -= (float) Math.toDegrees(humanoid.head.xRot);
            pose[head][1] -= (float) Math.toDegrees(humanoid.head.yRot);
        }
        if (armRight >= 0) pose[armRight][0] -= (float) Math.toDegrees(humanoid.rightArm.xRot);
        if (armLeft >= 0) pose[armLeft][0] -= (float) Math.toDegrees(humanoid.leftArm.xRot);
        if (hairBone >= 0) {
            Vector3f sway = hair.render(partial);
            pose[hairBone][0] += sway.z * 6f;
            pose[hairBone][2] += sway.x * 6f;
        }

        // The emissive markings breathe slowly.
        int glow = Math.round(255 * (.75f + .25f * (float) Math.sin(time * .1f))) << 24 | 0xFFFFFF;

        stack.pushPose();
        // From the flipped model space to the feet, y up and the front toward +Z.
        stack.translate(0f, 1.501f, 0f);
        stack.mulPose(Axis.XP.rotationDegrees(180f));
        for (OnaModel.Bone b : model.bones) {
            if (b.parent < 0) bone(model, b, pose, stack, buffers, light, overlayCoords, glow, true, env);
        }
        stack.popPose();

        tail(stack, buffers, light, overlayCoords, glow, partial, camera);
    }

    /** Draws a bone and its children, the fan and held items at the hands. */
    /**
     * Draws a bone and its children, and the fan or held items at the hands when {@code env}
     * is given. Tail bones are drawn by {@link #tail} instead.
     */
    private void bone(OnaModel m, OnaModel.Bone b, float[][] pose, PoseStack stack, MultiBufferSource buffers, int light,
                      int overlayCoords, int glow, boolean opaque, OnaEnv env) {
        if ("tail".equals(b.parentType)) return;
        stack.pushPose();
        transform(stack, b, pose[b.index]);
        if (b.visible) faces(m, b, stack.last(), buffers, light, overlayCoords, glow, opaque);
        if (env != null && m == model && (b.index == handRight || b.index == handLeft)) {
            hand(b, b.index == handRight, stack, buffers, light, overlayCoords, glow, env);
        }
        for (OnaModel.Bone child : b.children) bone(m, child, pose, stack, buffers, light, overlayCoords, glow, opaque, env);
        stack.popPose();
    }

    /** The held item, or the open fan in the main hand while it strokes. */
    private void hand(OnaModel.Bone b, boolean right, PoseStack stack, MultiBufferSource buffers, int light, int overlayCoords,
                      int glow, OnaEnv env) {
        boolean mainHand = right != leftHanded;
        stack.pushPose();
        stack.translate(b.pivot[0] / 16f, b.pivot[1] / 16f, b.pivot[2] / 16f);
        if (mainHand && fanPlay != null) {
            float[][] fanPose = pose(fan, fanPlay, null, 1f, null, 0f);
            for (OnaModel.Bone f : fan.bones) {
                if (f.parent < 0) bone(fan, f, fanPose, stack, buffers, light, overlayCoords, glow, false, null);
            }
        } else {
            ItemStack held = mainHand ? main : off;
            if (!held.isEmpty()) {
                // Back to the vanilla model frame (y down, the front toward -Z), then the turn
                // the item-in-hand layer gives a held item.
                stack.mulPose(Axis.XP.rotationDegrees(180f));
                stack.mulPose(Axis.XP.rotationDegrees(-90f));
                stack.mulPose(Axis.YP.rotationDegrees(180f));
                env.renderItem(held, right, stack, buffers, light);
            }
        }
        stack.popPose();
    }

    /** Writes a bone's faces: the primary pass and the emissive markings. */
    private static void faces(OnaModel m, OnaModel.Bone b, PoseStack.Pose last, MultiBufferSource buffers, int light,
                              int overlayCoords, int glow, boolean opaque) {
        float[] f = b.faces;
        for (int i = 0; i + 24 <= f.length; i += 24) {
            String path = m.textures[(int) f[i]];
            quad(buffers.getBuffer(OnaClient.primary(path, opaque)), last, f, i, -1, light, overlayCoords);
            quad(buffers.getBuffer(OnaClient.emissive(path)), last, f, i, glow, OnaClient.FULL_BRIGHT, overlayCoords);
        }
    }

    private static void quad(VertexConsumer vc, PoseStack.Pose last, float[] f, int at, int color, int light,
                             int overlayCoords) {
        float nx = f[at + 21], ny = f[at + 22], nz = f[at + 23];
        for (int c = 0; c < 4; c++) {
            int v = at + 1 + c * 5;
            vc.addVertex(last, f[v] / 16f, f[v + 1] / 16f, f[v + 2] / 16f)
                    .setColor(color)
                    .setUv(f[v + 3], f[v + 4])
                    .setOverlay(overlayCoords)
                    .setLight(light)
                    .setNormal(last, nx, ny, nz);
        }
    }

    /**
     * The tail, in world space: each segment's bone drawn at its node, turned along the node's
     * direction and stretched to the node's length, lit by the light sampled at the node.
     */
    private void tail(PoseStack stack, MultiBufferSource buffers, int light, int overlayCoords, int glow, float partial,
                      Vec3 camera) {
        Vector3d[] dirs = new Vector3d[tail.nodes.length];
        if (!tail.layout(partial, dirs)) return;
        stack.pushPose();
        // Undo the entity's transform, then shift by the camera: world coordinates.
        stack.mulPose(new Matrix4f(stack.last().pose()).invert());
        stack.translate(-camera.x, -camera.y, -camera.z);
        for (OnaTail.Node node : tail.nodes) {
            if (node.bone < 0 || dirs[node.index - 1] == null) continue;
            OnaModel.Bone b = model.bones[node.bone];
            stack.pushPose();
            stack.translate(node.renderPos.x, node.renderPos.y, node.renderPos.z);
            Vector3d d = dirs[node.index - 1];
            stack.mulPose(new Quaternionf().rotationYXZ((float) Math.atan2(d.x, d.z),
                    (float) -Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)), 0f));
            float stretch = (float) (node.renderLength / (node.length * tail.scaleMulti));
            stack.scale(SCALE, SCALE, SCALE * stretch);
            stack.translate(-b.pivot[0] / 16f, -b.pivot[1] / 16f, -b.pivot[2] / 16f);
            if (b.visible) faces(model, b, stack.last(), buffers, node.light < 0 ? light : node.light, overlayCoords, glow, true);
            stack.popPose();
        }
        stack.popPose();
    }

    /**
     * The first-person arm: the arm bone and its children drawn in the vanilla arm's frame.
     */
    void renderArm(PoseStack stack, MultiBufferSource buffers, int light, ModelPart arm, boolean right) {
        int index = right ? armRight : armLeft;
        if (index < 0) return;
        OnaModel.Bone b = model.bones[index];
        float[][] pose = pose(model, base, null, 1f, null, 0f);
        pose[index][0] = 0;
        pose[index][1] = 0;
        pose[index][2] = 0;
        stack.pushPose();
        arm.translateAndRotate(stack);
        stack.mulPose(Axis.XP.rotationDegrees(180f));
        stack.translate(-b.pivot[0] / 16f, -b.pivot[1] / 16f, -b.pivot[2] / 16f);
        bone(model, b, pose, stack, buffers, light, OverlayTexture.NO_OVERLAY, -1, true, null);
        stack.popPose();
    }
}
