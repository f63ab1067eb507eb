/*
 * Draws a glowing outline around caller-supplied geometry, using two shaders registered at
 * resource load and three offscreen targets sized to the main framebuffer. Each submit captures
 * the current projection, model-view and sorting. A submission is either drawn at once, after
 * flushing the caller's buffer source, or queued in PENDING until endWorldFrame drains it. Each
 * drawn submission renders an unexpanded body mask and then two expanded masks, each composited
 * onto the main target through a fullscreen quad. draw saves and restores the GL state it touches,
 * and close frees the targets.
 */
package net.selnelix.tbatec.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.opengl.GL11;

public final class LuminousRenderer {
    /**
     * Set by the registerShaders callbacks; submit ignores every call until both are non-null.
     */
    private static ShaderInstance maskShader;
    private static ShaderInstance compositeShader;
    /**
     * Created lazily by resize on the first draw and resized to the main target on each draw:
     * bodyTarget holds the unexpanded mask, maskTarget the current expanded mask, and sceneTarget
     * only a copy of the main depth.
     */
    private static TextureTarget bodyTarget;
    private static TextureTarget maskTarget;
    private static TextureTarget sceneTarget;
    /**
     * Deferred submissions, drawn as one batch by endWorldFrame and emptied by it or by close.
     */
    private static final List<Submission> PENDING = new ArrayList<>();

    /**
     * The mask shader uses the entity vertex format to match the quads Geometry writes in mask,
     * and the composite shader uses POSITION_TEX for the fullscreen quad; each callback stores the
     * loaded instance in its field.
     */
    public static void registerShaders(RegisterShadersEvent event) throws IOException {
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("tbatec", "silhouette_mask"),
                DefaultVertexFormat.NEW_ENTITY
            ),
            shader -> maskShader = shader
        );
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("tbatec", "silhouette_composite"),
                DefaultVertexFormat.POSITION_TEX
            ),
            shader -> compositeShader = shader
        );
    }

    /**
     * Overload that submits at full opacity.
     */
    public static void submit(
        ResourceLocation texture,
        Geometry geometry,
        float width,
        MultiBufferSource buffers,
        boolean after
    ) {
        submit(texture, geometry, width, buffers, after, 1.0F);
    }

    /**
     * The matrices are copied now, because a deferred submission is drawn later, when the
     * RenderSystem matrices may differ; opacity is clamped to 0..1, so 1.5 becomes 1.0 and -0.2
     * becomes 0.
     */
    public static void submit(
        ResourceLocation texture,
        Geometry geometry,
        float width,
        MultiBufferSource buffers,
        boolean after,
        float opacity
    ) {
        if (maskShader == null || compositeShader == null) {
            return;
        }
        Submission submission = new Submission(
            texture,
            geometry,
            new Matrix4f(RenderSystem.getProjectionMatrix()),
            new Matrix4f(RenderSystem.getModelViewMatrix()),
            RenderSystem.getVertexSorting(),
            width,
            Math.max(0.0F, Math.min(1.0F, opacity))
        );
        // When after is false the outline is drawn now; ending the batch first pushes the caller's
        // already buffered geometry into the main target, so the outline composites over it.
        if (after) {
            PENDING.add(submission);
        } else {
            if (buffers instanceof MultiBufferSource.BufferSource source) {
                source.endBatch();
            }
            draw(List.of(submission));
        }
    }

    /**
     * Draws every queued submission in one draw call, so state is saved and restored once; the
     * finally empties the list even if drawing throws, so the same submissions are not redrawn
     * next frame.
     */
    public static void endWorldFrame() {
        if (PENDING.isEmpty()) {
            return;
        }
        try {
            draw(PENDING);
        } finally {
            PENDING.clear();
        }
    }

    /**
     * Nulling the targets after freeing their buffers makes the next draw recreate them through
     * resize.
     */
    public static void close() {
        PENDING.clear();
        if (bodyTarget != null) {
            bodyTarget.destroyBuffers();
        }
        if (maskTarget != null) {
            maskTarget.destroyBuffers();
        }
        if (sceneTarget != null) {
            sceneTarget.destroyBuffers();
        }
        sceneTarget = null;
        maskTarget = null;
        bodyTarget = null;
    }

    /**
     * Saves scissor, depth, cull, blend, depth function, shader color, projection, sorting and
     * shader before any pass changes them, and pushes the model-view stack, so the finally block
     * can put them back even if a pass throws.
     */
    private static void draw(List<Submission> submissions) {
        RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
        boolean wasScissorEnabled = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        int[] previousScissor = new int[4];
        GL11.glGetIntegerv(GL11.GL_SCISSOR_BOX, previousScissor);
        boolean depthTestWasEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean faceCullingWasEnabled = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean blendingWasEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean depthWasWritable = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        int depthFunction = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
        float[] primaryColor = RenderSystem.getShaderColor().clone();
        Matrix4f projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting sorting = RenderSystem.getVertexSorting();
        ShaderInstance previousShader = RenderSystem.getShader();
        Matrix4fStack modelViewStack = RenderSystem.getModelViewStack();
        modelViewStack.pushMatrix();
        try {
            // Scissor stays off so the depth copy and the mask passes cover the whole framebuffer
            // instead of the caller's scissor box.
            RenderSystem.disableScissor();
            bodyTarget = resize(bodyTarget);
            maskTarget = resize(maskTarget);
            sceneTarget = resize(sceneTarget);
            // sceneTarget holds the world depth as it is at this point; composite passes it as
            // SceneDepthSampler.
            sceneTarget.copyDepthFrom(main);
            for (Submission submission : submissions) {
                // Each submission is drawn with the matrices captured when it was submitted, not
                // the current ones.
                RenderSystem.setProjectionMatrix(submission.projection(), submission.sorting());
                modelViewStack.set(submission.view());
                RenderSystem.applyModelViewMatrix();
                // White shader color keeps the mask output driven by the texture and vertex colors
                // alone.
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                // A faint wide glow first, then a stronger narrow outline.
                mask(bodyTarget, submission, 0.0F);
                // The wide pass expands by 2.2 times width, so a width of 0.05 gives 0.11, and it
                // is composited at 0.22 before maskTarget is redrawn at plain width for the 0.90
                // pass.
                mask(maskTarget, submission, submission.width() * 2.2F);
                composite(submission, 0.22F, wasScissorEnabled, previousScissor);
                // maskTarget is cleared and reused, so the wide mask has to be composited before
                // this overwrites it.
                mask(maskTarget, submission, submission.width());
                composite(submission, 0.90F, wasScissorEnabled, previousScissor);
            }
        } finally {
            // Rebinding the main target covers the case where a mask pass threw before composite
            // could bind it back.
            main.bindWrite(true);
            modelViewStack.popMatrix();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(projection, sorting);
            RenderSystem.setShader(() -> previousShader);
            RenderSystem.setShaderColor(primaryColor[0], primaryColor[1], primaryColor[2], primaryColor[3]);
            RenderSystem.depthMask(depthWasWritable);
            RenderSystem.depthFunc(depthFunction);
            if (depthTestWasEnabled) {
                RenderSystem.enableDepthTest();
            } else {
                RenderSystem.disableDepthTest();
            }
            if (faceCullingWasEnabled) {
                RenderSystem.enableCull();
            } else {
                RenderSystem.disableCull();
            }
            if (blendingWasEnabled) {
                RenderSystem.enableBlend();
            } else {
                RenderSystem.disableBlend();
            }
            // Only the blend enable flag was saved, so the blend function is set back to the
            // default.
            RenderSystem.defaultBlendFunc();
            if (wasScissorEnabled) {
                RenderSystem.enableScissor(
                    previousScissor[0],
                    previousScissor[1],
                    previousScissor[2],
                    previousScissor[3]
                );
            } else {
                RenderSystem.disableScissor();
            }
        }
    }

    /**
     * Clears the target, then draws the geometry grown by expansion with depth test LEQUAL, no
     * culling and no blending, so the target's color holds the silhouette and its depth holds the
     * nearest surface.
     */
    private static void mask(TextureTarget source, Submission submission, float expansion) {
        RenderSystem.disableScissor();
        // Depth writes must be on before the clear, or the target's depth buffer would keep the
        // previous pass's values.
        RenderSystem.depthMask(true);
        source.clear(Minecraft.ON_OSX);
        source.bindWrite(true);
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();
        RenderSystem.setShader(() -> maskShader);
        RenderSystem.setShaderTexture(0, submission.texture());
        maskShader.safeGetUniform("BackFacesOnly").set(0);
        maskShader.safeGetUniform("UseVertexColor").set(1);
        maskShader.safeGetUniform("GradientCount").set(0);
        maskShader.safeGetUniform("AlphaCutoff").set(0.01F);
        BufferBuilder buffer = Tesselator.getInstance().begin(
            VertexFormat.Mode.QUADS,
            DefaultVertexFormat.NEW_ENTITY
        );
        // The geometry receives the expansion and writes quads in the NEW_ENTITY format that the
        // mask shader was registered with.
        submission.geometry().draw(buffer, expansion);
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    /**
     * Binds the main target, restores the caller's scissor box if one was active, and blends a
     * fullscreen quad through the composite shader; depth test and depth writes are off, so world
     * depth neither hides the quad nor is overwritten by it.
     */
    private static void composite(
        Submission submission,
        float opacity,
        boolean wasScissorEnabled,
        int[] previousScissor
    ) {
        Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
        if (wasScissorEnabled) {
            RenderSystem.enableScissor(
                previousScissor[0],
                previousScissor[1],
                previousScissor[2],
                previousScissor[3]
            );
        }
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        compositeShader.setSampler("BodySampler", bodyTarget.getColorTextureId());
        compositeShader.setSampler("BodyDepthSampler", bodyTarget.getDepthTextureId());
        compositeShader.setSampler("MaskSampler", maskTarget.getColorTextureId());
        compositeShader.setSampler("MaskDepthSampler", maskTarget.getDepthTextureId());
        compositeShader.setSampler("PreviousSampler", bodyTarget.getColorTextureId());
        compositeShader.setSampler("PreviousDepthSampler", bodyTarget.getDepthTextureId());
        compositeShader.setSampler("SceneDepthSampler", sceneTarget.getDepthTextureId());
        // One pixel in UV units, for example 1/1920 by 1/1080 on a 1920x1080 framebuffer.
        compositeShader.safeGetUniform("TexelSize").set(1.0F / maskTarget.width, 1.0F / maskTarget.height);
        compositeShader.safeGetUniform("InverseProjection").set(new Matrix4f(submission.projection()).invert());
        compositeShader.safeGetUniform("ExpandedMask").set(2);
        compositeShader.safeGetUniform("MaskProgress").set(1.0F);
        compositeShader.safeGetUniform("SeeThrough").set(0);
        compositeShader.safeGetUniform("PartDepth").set(0);
        compositeShader.safeGetUniform("FeetVisible").set(0);
        compositeShader.safeGetUniform("FillPass").set(0);
        compositeShader.safeGetUniform("Radius").set(submission.width());
        // Alpha is the pass opacity times the submission's clamped opacity, for example 0.90 * 0.5
        // = 0.45 for the narrow pass of a half-opacity submission.
        compositeShader.safeGetUniform("OutlineColor").set(1.0F, 1.0F, 1.0F, opacity * submission.opacity());
        RenderSystem.setShader(() -> compositeShader);
        BufferBuilder quad = Tesselator.getInstance().begin(
            VertexFormat.Mode.QUADS,
            DefaultVertexFormat.POSITION_TEX
        );
        // The corners run from -1 to 1, with UVs from 0 to 1 across the whole texture.
        quad.addVertex(-1.0F, -1.0F, 0.0F).setUv(0.0F, 0.0F);
        quad.addVertex(1.0F, -1.0F, 0.0F).setUv(1.0F, 0.0F);
        quad.addVertex(1.0F, 1.0F, 0.0F).setUv(1.0F, 1.0F);
        quad.addVertex(-1.0F, 1.0F, 0.0F).setUv(0.0F, 1.0F);
        BufferUploader.drawWithShader(quad.buildOrThrow());
    }

    /**
     * On first use this creates the target with a depth buffer and a transparent clear color;
     * after that it resizes only when the main target's size differs. Stencil is turned on when
     * the main target has it, so the depth-stencil layout matches for the depth copy.
     */
    private static TextureTarget resize(TextureTarget source) {
        RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
        if (source == null) {
            source = new TextureTarget(main.width, main.height, true, Minecraft.ON_OSX);
            source.setClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        } else if (source.width != main.width || source.height != main.height) {
            source.resize(main.width, main.height, Minecraft.ON_OSX);
        }
        if (main.isStencilEnabled() && !source.isStencilEnabled()) {
            source.enableStencil();
        }
        return source;
    }

    /**
     * One outline request; projection and view are copies taken at submission time.
     */
    private record Submission(
        ResourceLocation texture,
        Geometry geometry,
        Matrix4f projection,
        Matrix4f view,
        VertexSorting sorting,
        float width,
        float opacity
    ) {
    }

    /**
     * Writes the shape's quads, grown by the given expansion; mask calls it three times for each
     * drawn submission.
     */
    @FunctionalInterface
    public interface Geometry {
        void draw(VertexConsumer buffer, float expansion);
    }
}
