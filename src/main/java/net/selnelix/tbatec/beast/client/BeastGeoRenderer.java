package net.selnelix.tbatec.beast.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.selnelix.tbatec.beast.ManaBeast;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.util.Color;

/**
 * Renders every growth beast: the GeckoLib body first, then (segmented
 * beasts) a chain of re-posed body-ring instances for the crawling body
 * segments.
 */
public class BeastGeoRenderer extends GeoEntityRenderer<ManaBeast> {
    /** Packed light value for full brightness. */
    private static final int FULL_BRIGHT = 0xF000F0;

    private final BeastGeoModel beastModel;
    private final BeastRig rig;

    /** Per-bone rotation offsets added on top of the animation, rebuilt
     *  each frame from the look and tail layers. */
    private final Map<String, float[]> extras = new HashMap<>();
    /** True while re-rendering the body-ring instances. */
    private boolean ringPass;

    public BeastGeoRenderer(EntityRendererProvider.Context ctx, BeastGeoModel model, float shadow) {
        super(ctx, model);
        this.beastModel = model;
        this.rig = model.rig;
        this.shadowRadius = shadow;
        this.addRenderLayer(new BeastHarnessLayer(this));
        this.addRenderLayer(new BeastGlowLayer(this));
    }

    public BeastGeoModel beastModel() {
        return beastModel;
    }

    public float modelScale(ManaBeast beast) {
        return rig.scale * beast.bodyScale();
    }

    @Override
    public void render(ManaBeast beast, float yaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        // While disguised, render the disguise dummy instead of the beast.
        if (beast.disguise() > 0 && beast.disguiseDummy != null) {
            Minecraft.getInstance().getEntityRenderDispatcher()
                    .getRenderer(beast.disguiseDummy)
                    .render(beast.disguiseDummy, yaw, partialTick, poseStack, bufferSource, packedLight);
            return;
        }
        super.render(beast, yaw, partialTick, poseStack, bufferSource, packedLight);
        // The aura is skipped for GUI renders.
        if (!BeastGeoRenderer.inGui) BeastAura.render(beast, partialTick, poseStack, bufferSource);
    }

    /** Fliers pitch and roll the model around its center by their
     *  smoothed flight attitude. */
    @Override
    protected void applyRotations(ManaBeast beast, PoseStack poseStack, float ageInTicks,
                                  float rotationYaw, float partialTick, float scale) {
        super.applyRotations(beast, poseStack, ageInTicks, rotationYaw, partialTick, scale);
        if (!beast.spec().flier() || inGui) return;
        BeastRenderState st = BeastRenderState.of(beast);
        st.updateAttitude(beast, ageInTicks, partialTick);
        // Attitudes under 0.05 degrees on both axes leave the pose untouched.
        if (Math.abs(st.flightPitch) < 0.05f && Math.abs(st.flightRoll) < 0.05f) return;

        // Pivot at half the hitbox height divided by the model scale; the 0.05 floor keeps a zero
        // or tiny scale from blowing up the offset.
        float cy = beast.getBbHeight() * 0.5f / Math.max(0.05f, modelScale(beast));
        poseStack.translate(0f, cy, 0f);
        poseStack.mulPose(Axis.XP.rotationDegrees(st.flightPitch));
        poseStack.mulPose(Axis.ZP.rotationDegrees(st.flightRoll));
        poseStack.translate(0f, -cy, 0f);
    }

    @Override
    public void preRender(PoseStack poseStack, ManaBeast animatable, BakedGeoModel model,
                          @Nullable MultiBufferSource bufferSource, @Nullable VertexConsumer buffer,
                          boolean isReRender, float partialTick, int packedLight, int packedOverlay, int color) {
        super.preRender(poseStack, animatable, model, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, color);
        // Re-renders, such as the glow layer's, reuse the main pass's scale and extras; scaling
        // again here would compound it.
        if (isReRender) return;
        float s = modelScale(animatable);
        poseStack.scale(s, s, s);
        prepare(animatable, model, partialTick);
    }

    private void prepare(ManaBeast beast, BakedGeoModel model, float partialTick) {
        // add() accumulates, so the map must start empty each frame or offsets would grow frame
        // over frame.
        extras.clear();

        // State-driven bone visibility (children follow their parent).
        for (var e : rig.show.entrySet()) {
            GeoBone bone = model.getBone(e.getKey()).orElse(null);
            if (bone == null) continue;
            boolean vis = visible(beast, e.getValue());
            bone.setHidden(!vis);
            bone.setChildrenHidden(!vis);
        }

        // Dead beasts keep their visibility state but get no look or tail offsets; extras stays
        // empty.
        if (!beast.isAlive()) return;

        // Layer 1 — look track: live head/body angle delta (render interp),
        // weighted by lookWeight.
        float body = Mth.rotLerp(partialTick, beast.yBodyRotO, beast.yBodyRot);
        float head = Mth.rotLerp(partialTick, beast.yHeadRotO, beast.yHeadRot);
        // Head yaw relative to the body, wrapped to -180..180, then limited to 75 degrees either
        // way.
        float yaw = Mth.clamp(Mth.wrapDegrees(head - body), -75f, 75f);
        float pitch = Mth.lerp(partialTick, beast.xRotO, beast.getXRot());
        float lw = beast.lookWeight(partialTick);
        for (var e : rig.look.entrySet()) {
            float[] wts = e.getValue();
            // wts[0] weights yaw and wts[1] weights pitch; both are negated and converted to
            // radians.
            add(e.getKey(), -pitch * lw * Mth.DEG_TO_RAD * wts[1],
                    -yaw * lw * Mth.DEG_TO_RAD * wts[0], 0f);
        }

        // Layer 2 — tail chains: per-bone pitch/yaw from the render state,
        // spread over the chain length.
        if (!rig.tails.isEmpty()) {
            BeastRenderState st = BeastRenderState.of(beast);
            st.update(beast, rig.tails, beast.tickCount + partialTick);
            for (int c = 0; c < rig.tails.size(); c++) {
                List<String> chain = rig.tails.get(c);
                // The chain as a whole gets 1.6 times the sample, split evenly: a 4-bone chain
                // gives each bone 0.4.
                float scale = 1.6f / chain.size();
                for (int i = 0; i < chain.size(); i++)
                    add(chain.get(i), st.pitch(c, i) * scale, st.yaw(c, i) * scale, 0f);
            }
        }
    }

    private void add(String bone, float pitch, float yaw, float roll) {
        float[] r = extras.computeIfAbsent(bone, b -> new float[3]);
        r[0] += pitch;
        r[1] += yaw;
        r[2] += roll;
    }

    static boolean visible(ManaBeast beast, String state) {
        return switch (state) {
            case "saddled" -> beast.isSaddled();
            case "harness" -> false; // harness renders in BeastHarnessLayer
            case "chest" -> beast.hasChest();
            case "armored" -> beast.hasArmor();
            case "cocoon" -> beast.has(ManaBeast.COCOON);
            case "not_cocoon" -> !beast.has(ManaBeast.COCOON);
            case "evolved" -> beast.has(ManaBeast.EVOLVED);
            case "corrupted" -> beast.corrupted();
            case "normal" -> !beast.corrupted();
            case "adult" -> !beast.isBaby();
            // "headsN" shows when heads() >= N; any other unknown state shows. A "heads" state
            // without a number after it throws NumberFormatException.
            default -> state.startsWith("heads")
                    ? beast.heads() >= Integer.parseInt(state.substring(5))
                    : true;
        };
    }

    @Override
    public void renderRecursively(PoseStack poseStack, ManaBeast animatable, GeoBone bone,
                                  RenderType renderType, MultiBufferSource bufferSource,
                                  VertexConsumer buffer, boolean isReRender, float partialTick,
                                  int packedLight, int packedOverlay, int color) {
        // Main pass skips the body segments when this model has rings
        // (they are rendered along the spine instead).
        if (!ringPass && rig.segmented()
                && (bone.getName().equals(rig.segmentPart) || bone.getName().equals(rig.tailPart)))
            return;

        float[] r = extras.get(bone.getName());
        if (r == null) {
            super.renderRecursively(poseStack, animatable, bone, renderType,
                    bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, color);
            return;
        }
        // Layer the look/tail rotation on top of the animation without
        // clobbering it: swap the rotations (one vector write each, no
        // allocation) and let super bake them into this frame's matrix.
        float px = bone.getRotX(), py = bone.getRotY(), pz = bone.getRotZ();
        bone.setRotX(px + r[0]);
        bone.setRotY(py + r[1]);
        bone.setRotZ(pz + r[2]);
        super.renderRecursively(poseStack, animatable, bone, renderType,
                bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, color);
        bone.setRotX(px);
        bone.setRotY(py);
        bone.setRotZ(pz);
        bone.resetStateChanges(); // drop the matrices baked from swapped rotations
    }

    @Override
    public void actuallyRender(PoseStack poseStack, ManaBeast animatable, BakedGeoModel model,
                               @Nullable RenderType renderType, MultiBufferSource bufferSource,
                               @Nullable VertexConsumer buffer, boolean isReRender, float partialTick,
                               int packedLight, int packedOverlay, int color) {
        super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, color);
        // Anchors come only from the main pass, not from layer re-renders.
        if (!isReRender) captureAnchors(animatable, model);
        // Rings need a concrete buffer and are not drawn for invisible beasts.
        if (buffer != null && rig.segmented() && !animatable.isInvisible())
            renderRings(poseStack, animatable, model, renderType, bufferSource,
                    buffer, isReRender, partialTick, packedLight, packedOverlay, color);
    }

    /** Death dissolve: 0 until 20 ticks into death, then rising to 1 over
     *  the next 20 ticks. */
    public static float dissolve(ManaBeast beast, float partialTick) {
        if (beast.deathTime <= 0) return 0f;
        float ticks = 20f;
        // Example: deathTime 30 at partialTick 0 gives (30 - 20) / 20 = 0.5.
        return Mth.clamp((beast.deathTime + partialTick - ticks) / ticks, 0f, 1f);
    }

    /** Ghost fade alpha; above zero the beast renders translucent and
     *  tinted, without a name tag. */
    public static float ghost = 0f;
    /** True while rendering in a GUI; skips the aura and the flight
     *  attitude. */
    public static boolean inGui = false;

    /** Ghosted beasts render translucent and emissive; dying ones use the
     *  dissolve type. */
    @Override
    @Nullable
    public RenderType getRenderType(ManaBeast animatable, ResourceLocation texture,
                                    @Nullable MultiBufferSource bufferSource, float partialTick) {
        // Ghosting takes precedence over the dissolve.
        if (ghost > 0f) return RenderType.entityTranslucentEmissive(texture);
        if (dissolve(animatable, partialTick) > 0f && !animatable.isInvisible())
            return BeastRenderTypes.dissolve(texture);
        return super.getRenderType(animatable, texture, bufferSource, partialTick);
    }

    @Override
    public Color getRenderColor(ManaBeast animatable, float partialTick, int packedLight) {
        // Ghosted beasts take a pale blue tint at the ghost alpha; dying
        // ones fade out with the dissolve.
        if (ghost > 0f)
            return Color.ofARGB(Mth.clamp(Math.round(ghost * 255), 1, 255), 0xBE, 0xD6, 0xFF);
        Color c = super.getRenderColor(animatable, partialTick, packedLight);
        float fade = dissolve(animatable, partialTick);
        if (fade > 0f) {
            // Alpha never drops below 1, even at a full dissolve.
            int a = Mth.clamp(Math.round((1f - fade) * 255f), 1, 255);
            return Color.ofARGB(a, c.getRed(), c.getGreen(), c.getBlue());
        }
        return c;
    }

    /** No name tag over a ghosted beast. */
    @Override
    public boolean shouldShowName(ManaBeast entity) {
        return ghost <= 0f && super.shouldShowName(entity);
    }

    /** Beasts never tip over when they die — the dissolve takes them. */
    @Override
    protected float getDeathMaxRotation(ManaBeast entity) {
        return 0f;
    }

    /** Record the world and entity-relative position of every anchor
     *  bone. */
    private void captureAnchors(ManaBeast beast, BakedGeoModel model) {
        if (rig.anchors.isEmpty()) return;
        BeastRenderState st = BeastRenderState.of(beast);
        for (var e : rig.anchors.entrySet()) {
            BeastRig.Anchor a = e.getValue();
            GeoBone bone = model.getBone(a.bone()).orElse(null);
            if (bone == null) continue;
            if (!bone.isTrackingMatrices()) { // matrices are available from the next frame
                bone.setTrackingMatrices(true);
                continue;
            }
            Vector4f p = bone.getWorldSpaceMatrix().transform(new Vector4f(
                    -a.x() / 16f, a.y() / 16f, a.z() / 16f, 1f));
            st.setAnchor(e.getKey(), new Vec3(p.x(), p.y(), p.z()), beast.level().getGameTime());
            st.setLocalAnchor(e.getKey(), new Vec3(p.x(), p.y(), p.z()).subtract(beast.position()));
        }
    }

    // ---- Segmented body rings -----------------------------------------

    private void renderRings(PoseStack poseStack, ManaBeast beast, BakedGeoModel model,
                             @Nullable RenderType renderType, MultiBufferSource bufferSource,
                             VertexConsumer buffer, boolean isReRender, float partialTick,
                             int packedLight, int packedOverlay, int color) {
        GeoBone ring = model.getBone(rig.segmentPart).orElse(null);
        GeoBone tail = rig.tailPart != null ? model.getBone(rig.tailPart).orElse(null) : null;
        if (ring == null) return;

        float scale = modelScale(beast);
        double spacing = rig.segmentSpacing * scale;
        // The tail bone, when present, takes one extra slot at the end of the chain.
        int count = rig.segmentCount + (tail != null ? 1 : 0);
        // centers has count + 2 entries, so every drawn ring from 1 to count has a neighbour on
        // both sides.
        Vec3[] centers = bodyCurve(beast, partialTick, spacing, count);
        double phaseDist = Mth.lerp(partialTick, beast.travelO, beast.travel);
        float time = beast.tickCount + partialTick;

        // The finally block resets ringPass even if a ring throws, so the next main pass still
        // skips the segment bones.
        ringPass = true;
        try {
            // centers[0] is the head end and gets no ring.
            for (int i = 1; i <= count; i++) {
                GeoBone bone = (tail != null && i == count) ? tail : ring;
                Vec3 c = centers[i];
                // Direction runs from the next center toward the previous one, that is, toward the
                // head.
                Vec3 dir = centers[i - 1].subtract(centers[i + 1]);
                // If both neighbours coincide, fall back to the head-side neighbour; if that also
                // coincides, the ring is skipped.
                if (dir.lengthSqr() < 1e-8) dir = centers[i - 1].subtract(c);
                if (dir.lengthSqr() < 1e-8) continue;
                dir = dir.normalize();

                poseStack.pushPose();
                // Centers are in world units while the stack is already scaled by the model scale,
                // so they are divided back.
                poseStack.translate(c.x / scale, c.y / scale, c.z / scale);
                float yaw = (float) (Mth.atan2(-dir.x, dir.z) * Mth.RAD_TO_DEG);
                poseStack.mulPose(Axis.YP.rotationDegrees(180f - yaw));
                // Pitch comes from the vertical part of the unit direction; the clamp keeps
                // rounding past 1 from producing NaN.
                poseStack.mulPose(Axis.XP.rotation((float) Math.asin(Mth.clamp(dir.y, -1.0, 1.0))));

                // Re-pose the whole ring chain for this segment: rotation
                // samples + additive breathe scale, phased per segment.
                List<Saved> undo = poseRing(bone, tail != null && i == count, i * rig.phaseStep, time);

                // Pulse: a travel-driven sine swells the ring's X/Y scale
                // and shrinks Z by 60% as much.
                if (rig.pulse > 0f) {
                    float w = (float) Math.sin(2 * Math.PI
                            * (phaseDist * 1.5 - i * spacing) / (spacing * 5.0) + beast.tickCount * 0.04);
                    // Saved after poseRing changed the bone, so this entry holds the posed values.
                    undo.add(new Saved(bone, bone.getRotX(), bone.getRotY(), bone.getRotZ(),
                            bone.getScaleX(), bone.getScaleY(), bone.getScaleZ()));
                    bone.setScaleX(bone.getScaleX() * (1f + rig.pulse * w));
                    bone.setScaleY(bone.getScaleY() * (1f + rig.pulse * w));
                    bone.setScaleZ(bone.getScaleZ() * (1f - rig.pulse * 0.6f * w));
                }
                super.renderRecursively(poseStack, beast, bone, renderType,
                        bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, color);
                // Restores run in reverse so a bone saved twice ends at its first saved, unposed
                // values.
                for (int j = undo.size() - 1; j >= 0; j--) undo.get(j).restore();
                poseStack.popPose();
            }
        } finally {
            ringPass = false;
        }
    }

    /** Saved rotation and scale of a bone, restored after a ring is
     *  drawn. */
    private record Saved(GeoBone bone, float rx, float ry, float rz, float sx, float sy, float sz) {
        void restore() {
            bone.setRotX(rx); bone.setRotY(ry); bone.setRotZ(rz);
            bone.setScaleX(sx); bone.setScaleY(sy); bone.setScaleZ(sz);
            bone.resetStateChanges();
        }
    }

    /**
     * Apply the rig's segment procedures to a ring's bone chain for the
     * given phase and time; returns the saved poses to restore afterwards.
     */
    private List<Saved> poseRing(GeoBone ring, boolean isTail, float phase, float time) {
        java.util.ArrayList<Saved> out = new java.util.ArrayList<>();
        // Depth-first walk over the ring and all its children.
        List<GeoBone> queue = new java.util.ArrayList<>();
        queue.add(ring);
        while (!queue.isEmpty()) {
            // Popping from the end makes this a depth-first walk; children are queued before this
            // bone is posed.
            GeoBone b = queue.remove(queue.size() - 1);
            queue.addAll(b.getChildBones());
            List<BeastRig.Proc> procs = rig.segmentAnims.get(b.getName());
            // Bones without procedures are neither saved nor changed.
            if (procs == null) continue;
            out.add(new Saved(b, b.getRotX(), b.getRotY(), b.getRotZ(),
                    b.getScaleX(), b.getScaleY(), b.getScaleZ()));
            for (BeastRig.Proc p : procs) {
                float ph = p.phase() + phase;
                switch (p.type()) {
                    // Rotation: X and Y subtract the sine and Z adds it; any other axis value
                    // leaves the rotation alone.
                    case "idle", "wag" -> {
                        float v = Mth.sin(time * p.speed() + ph) * p.amp();
                        switch (p.axis()) {
                            case 0 -> b.setRotX(b.getRotX() - v);
                            case 1 -> b.setRotY(b.getRotY() - v);
                            case 2 -> b.setRotZ(b.getRotZ() + v);
                        }
                    }
                    case "breathe" -> {
                        float v = Mth.sin(time * p.speed() + ph) * p.amp();
                        switch (p.axis()) {
                            case 0 -> b.setScaleX(b.getScaleX() + v);
                            case 1 -> b.setScaleY(b.getScaleY() + v);
                            // For breathe, any axis other than 0 or 1 scales Z.
                            default -> b.setScaleZ(b.getScaleZ() + v);
                        }
                    }
                }
            }
        }
        return out;
    }

    /**
     * Body-ring centers relative to the render position, from the head
     * back along the beast's trail at segment spacing, smoothed and
     * optionally waved.
     */
    private Vec3[] bodyCurve(ManaBeast beast, float partialTick, double spacing, int count) {
        Vec3 root = beast.getPosition(partialTick);
        Vec3 now = beast.position();
        // Straight behind the interpolated body yaw; used only when the trail gives no direction.
        Vec3 back = Vec3.directionFromRotation(0, Mth.rotLerp(partialTick, beast.yBodyRotO, beast.yBodyRot)).scale(-1);
        int need = count + 2;
        // Collecting one spacing past the needed length leaves room for resampling and smoothing.
        double reach = spacing * (need + 1);
        // Trail points back from the current position, up to one spacing
        // past the body length.
        java.util.ArrayList<Vec3> trailSnap = new java.util.ArrayList<>();
        trailSnap.add(root);
        double accLen = 0;
        boolean first = true;
        for (Vec3 t : beast.trail) {
            if (first) {
                first = false;
                // A first trail point at the current position is covered by the interpolated root,
                // except at the very end of the tick.
                if (t.distanceToSqr(now) < 1.0e-6 && partialTick < 0.999f) continue; // age < 1 tick: root covers it
            }
            // Skip near-zero-length steps.
            double segLen = t.distanceTo(trailSnap.get(trailSnap.size() - 1));
            // Every kept step is at least 1e-4 long, so the lerp below never divides by zero.
            if (segLen < 1.0e-4) continue;
            trailSnap.add(t);
            accLen += segLen;
            if (accLen > reach) {
                break;
            }
        }
        // Resample the trail at a quarter spacing, extrapolating past its
        // end along the last direction (or straight back).
        int sub = 4;
        // Example: count 6 gives need 8, W 33 samples at spacing / 4 apart.
        int W = need * sub + 1;
        double h = spacing / sub;
        Vec3[] s = new Vec3[W];
        int seg = 0;
        double segStart = 0;
        Vec3 sample = trailSnap.get(0);
        for (int k = 0; k < W; k++) {
            double tk = k * h;
            // seg and segStart carry over between samples because tk only grows.
            for (; seg < trailSnap.size() - 1; seg++) {
                Vec3 a = trailSnap.get(seg);
                Vec3 b = trailSnap.get(seg + 1);
                double len = b.distanceTo(a);
                if (tk <= segStart + len) {
                    sample = a.lerp(b, (tk - segStart) / len);
                    break;
                }
                segStart += len;
            }
            // Past the trail's end, extrapolate along its last step, or straight back when the
            // trail is only the root.
            if (seg >= trailSnap.size() - 1) {
                Vec3 last = trailSnap.get(trailSnap.size() - 1);
                Vec3 dir = trailSnap.size() > 1
                        ? last.subtract(trailSnap.get(trailSnap.size() - 2)).normalize() : back;
                sample = last.add(dir.scale(tk - segStart));
            }
            // Samples are stored relative to the interpolated root, matching the render origin.
            s[k] = sample.subtract(root);
        }
        // Three smoothing passes with a 1-2-1 kernel; the ends stay fixed.
        for (int u = 0; u < 3; u++) {
            // prev holds the unsmoothed neighbour, so each pass reads the values from before that
            // pass.
            Vec3 prev = s[0];
            for (int k = 1; k < W - 1; k++) {
                Vec3 cur = s[k];
                s[k] = prev.add(cur.scale(2.0)).add(s[k + 1]).scale(0.25);
                prev = cur;
            }
        }
        Vec3[] c = new Vec3[need];
        // Every fourth sample is one spacing apart, giving one center per segment.
        for (int i = 0; i < need; i++) c[i] = s[i * sub];
        // Optional body wave; "none" or a zero amplitude leaves the curve as is.
        if ("none".equals(rig.wave) || rig.waveAmp <= 0) return c;
        {
        double dist = Mth.lerp(partialTick, beast.travelO, beast.travel);
        double lambda = rig.waveLength * spacing;
        double speed2 = net.minecraft.util.Mth.clamp(beast.walkAnimation.speed(partialTick) * 2.0f, 0.0f, 1.0f);
        // Amplitude runs from 40% at rest to full at half walk speed and above.
        double amp = rig.waveAmp * spacing * (0.4 + 0.6 * speed2);
        double spatial = (beast.tickCount + partialTick) * 0.025;
        boolean lateral = "lateral".equals(rig.wave);
        Vec3[] o = new Vec3[c.length];
        o[0] = c[0]; // the head stays in place
        for (int i = 1; i < o.length; i++) {
            double d = i * spacing;
            // Ramp the wave in over the first segments.
            double ramp = Mth.clamp((i - 0.5) / 2.5, 0.0, 1.0);
            // The last rings wave at 60%.
            double damp = i >= count ? 0.6 : 1.0;
            double off = Math.sin(2 * Math.PI * (dist - d) / lambda + spatial) * amp * ramp * damp;
            if (lateral) {
                // The horizontal normal of the chord through the
                // neighbouring centers is the lateral-wave direction.
                Vec3 tan = c[i - 1].subtract(c[Math.min(c.length - 1, i + 1)]);
                // A 90-degree turn of the chord in the horizontal plane; scaling by off / len
                // gives a displacement of exactly off.
                Vec3 lat = new Vec3(tan.z, 0, -tan.x);
                double len = lat.length();
                o[i] = len > 1.0e-6 ? c[i].add(lat.scale(off / len)) : c[i];
            } else {
                // Vertical wave: the arc rises only, never below the belly.
                o[i] = c[i].add(0, Math.max(0.0, off) * 0.8, 0);
            }
        }
        return o;
        }
    }

}
