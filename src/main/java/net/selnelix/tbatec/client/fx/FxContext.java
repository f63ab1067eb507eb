package net.selnelix.tbatec.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The canvas the FX engine draws onto. Bundles a {@link PoseStack} with whatever {@link
 * MultiBufferSource} to write vertices to, plus the view basis the primitives need to build
 * camera-facing quads.
 *
 * <p>The camera basis is captured <em>once</em> from the entity render dispatcher's
 * {@code cameraOrientation()} and re-expressed in the local frame of the active pose matrix each
 * time it is queried, so the same primitives work regardless of the pose they are drawn under.
 */
public final class FxContext {
    /**
     * pose and buffers are shared, not copied; at() hands the same instances to the new context.
     */
    public final PoseStack pose;
    public final MultiBufferSource buffers;
    /** Packed light coords for world geometry. */
    public final int light;
    /** True when drawing for the GUI. */
    public final boolean gui;
    /** True when spell FX are routed to the deferred buffer. */
    private final boolean deferred;
    /** Animation time. */
    public final float time;

    /**
     * The basis is in camera-orientation space and fixed at construction. toLocal only reads these
     * vectors and never mutates them.
     */
    private final Vector3f viewRight;
    private final Vector3f viewUp;
    private final Vector3f viewToward;

    private FxContext(PoseStack pose, MultiBufferSource buffers, int light, boolean gui,
            boolean deferred, float time, Vector3f viewRight, Vector3f viewUp, Vector3f viewToward) {
        this.pose = pose;
        this.buffers = buffers;
        this.light = light;
        this.gui = gui;
        this.deferred = deferred;
        this.time = time;
        this.viewRight = viewRight;
        this.viewUp = viewUp;
        this.viewToward = viewToward;
    }

    /** World-space context for entity/world FX. */
    public static FxContext world(PoseStack pose, MultiBufferSource buffers, int light, float time) {
        return world(pose, buffers, light, false, time);
    }

    /**
     * Spell FX: when the in-level deferred layer is active, route every spell primitive through the
     * deferred source; otherwise fall back to the caller's own source.
     */
    public static FxContext spell(PoseStack pose, MultiBufferSource buffers, int light, float time) {
        boolean def = FxDeferred.active();
        // When deferred, the caller's buffers are replaced outright, so every primitive drawn
        // through this context writes into the deferred source.
        return world(pose, def ? FxDeferred.source() : buffers, light, def, time);
    }

    private static FxContext world(PoseStack pose, MultiBufferSource buffers, int light, boolean deferred, float time) {
        // The camera orientation is read only here. A context kept across frames keeps a stale
        // basis, and at() copies it unchanged.
        Quaternionf orientation = Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation();
        // Each axis is transformed into a fresh destination, so the unit input vectors are left
        // untouched.
        Vector3f right = orientation.transform(new Vector3f(1f, 0f, 0f), new Vector3f());
        Vector3f up = orientation.transform(new Vector3f(0f, 1f, 0f), new Vector3f());
        Vector3f toward = orientation.transform(new Vector3f(0f, 0f, 1f), new Vector3f());
        // World contexts always have gui set to false.
        return new FxContext(pose, buffers, light, false, deferred, time, right, up, toward);
    }

    /** Screen-space context for the GUI, always full-bright. */
    public static FxContext gui(PoseStack pose, MultiBufferSource buffers, float time) {
        // deferred is always false here, so GUI FX never reach the deferred layer, even while in a
        // level.
        return new FxContext(pose, buffers, LightTexture.FULL_BRIGHT, true, false, time,
                new Vector3f(1f, 0f, 0f),   // screen-right
                new Vector3f(0f, -1f, 0f),  // screen-down
                new Vector3f(0f, 0f, 1f));  // out toward the viewer
    }

    /** A copy of this context with a different animation time. */
    public FxContext at(float time) {
        return new FxContext(pose, buffers, light, gui, deferred, time, viewRight, viewUp, viewToward);
    }

    public PoseStack.Pose last() {
        return pose.last();
    }

    /**
     * Additive "glow" accumulator. A <em>fire</em> texture instead routes through the
     * {@link #pixel} pass.
     */
    public VertexConsumer glow(ResourceLocation tex) {
        // Fire textures skip the plain glow type and go through pixel, which is sealed. All other
        // glow textures are never mirrored into a seal buffer.
        if (fire(tex)) return pixel(tex);
        return buffers.getBuffer(FxRenderTypes.glow(tex));
    }

    /** Pixel spell accumulator, routed via {@link #sealed}. */
    public VertexConsumer pixel(ResourceLocation tex) {
        return sealed(FxRenderTypes.pixel(tex), tex);
    }

    /** Bright spell accumulator, routed via {@link #sealed}. */
    public VertexConsumer bright(ResourceLocation tex) {
        return sealed(FxRenderTypes.bright(tex), tex);
    }

    /** World-lit spell accumulator, routed via {@link #sealed}. */
    public VertexConsumer lit(ResourceLocation tex) {
        return sealed(FxRenderTypes.lit(tex), tex);
    }

    /**
     * Buffer for the given render type; when deferred, every vertex is also mirrored into the
     * texture's seal render type.
     */
    private VertexConsumer sealed(RenderType raw, ResourceLocation tex) {
        VertexConsumer buffer = buffers.getBuffer(raw);
        // Outside the deferred layer this is just the plain buffer. Inside it, every vertex also
        // lands in the seal type's buffer of the deferred source.
        return deferred ? FxDeferred.sealed(buffer, FxRenderTypes.seal(tex)) : buffer;
    }

    private static boolean fire(ResourceLocation tex) {
        return FxTextures.FIRE.equals(tex) || FxTextures.FIRE_GRAY.equals(tex)
                || FxTextures.FLAMES.equals(tex) || FxTextures.FLAMES_GRAY.equals(tex);
    }

    /**
     * Layers a strand: a bright pass plus a faded glow pass with the same texture.
     */
    public void dual(ResourceLocation tex, Consumer<VertexConsumer> strand) {
        // strand is invoked twice, so it must not do anything beyond drawing.
        strand.accept(bright(tex));
        // The glow pass keeps the strand's colors, scaled to 0.55 alpha.
        strand.accept(new Faded(glow(tex), 0.55f));
    }

    /** Scales a delegate's alpha. */
    private record Faded(VertexConsumer inner, float factor) implements VertexConsumer {
        /**
         * Each method returns this, not the inner consumer's result, so a chained vertex call
         * keeps passing through the fade.
         */
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            inner.addVertex(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            // Only alpha is scaled: 255 becomes round(140.25) = 140.
            inner.setColor(r, g, b, Math.round(a * factor));
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            inner.setUv(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            inner.setUv1(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            inner.setUv2(u, v);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            inner.setNormal(x, y, z);
            return this;
        }
    }

    /** Camera-right expressed in the current pose's local space. */
    public Vector3f localRight() {
        return toLocal(viewRight);
    }

    /** Camera-up expressed in the current pose's local space. */
    public Vector3f localUp() {
        return toLocal(viewUp);
    }

    /** Camera-forward (toward the camera) expressed in the current pose's local space. */
    public Vector3f localToward() {
        return toLocal(viewToward);
    }

    /**
     * Re-expresses a camera-space direction in the current pose's local space by multiplying with
     * the inverse of the pose's 3x3 part, then normalizing.
     *
     * <p>Falls back to the raw direction when the matrix is (nearly) singular or the result is
     * (nearly) zero-length.
     */
    private Vector3f toLocal(Vector3f worldSpace) {
        Matrix3f rotation = new Matrix3f();
        // Only the 3x3 part is used because directions ignore translation. Its inverse undoes both
        // rotation and scale.
        pose.last().pose().get3x3(rotation);
        // A uniform scale s gives a determinant of s cubed, so this fallback only triggers below
        // roughly s = 1e-4.
        if (Math.abs(rotation.determinant()) < 1e-12f) {
            return new Vector3f(worldSpace);
        }
        rotation.invert();
        Vector3f local = rotation.transform(new Vector3f(worldSpace));
        float l = local.length();
        // Normalizing strips the pose's scale from the result. Every branch returns a fresh
        // vector, so callers may modify it.
        return l < 1e-6f ? new Vector3f(worldSpace) : local.div(l);
    }
}
