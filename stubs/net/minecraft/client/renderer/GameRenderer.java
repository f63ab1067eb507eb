// Stand-in for Minecraft's GameRenderer (TBATEC build, stubs/): the main camera, the vanilla core shaders (built in, nothing
// compiled) and one frame after each client tick: the level (camera angles, field of view, fog, the level stages with the
// entities and block entities near the camera between them), then the HUD and the open screen. Nothing is drawn;
// the listeners and renderers run.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.FogType;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent.Stage;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;

/**
 * Runs a frame as one pass that posts the NeoForge viewport and level-stage events and calls the
 * entity and block entity dispatchers itself; in Minecraft the level is drawn by LevelRenderer and
 * the camera pose also takes view bobbing and hurt tilt, neither of which this stub does.
 */
public class GameRenderer {
    /**
     * Core shaders are made on first request by core() and kept per name, so every getter here
     * returns an instance; in Minecraft they are loaded with resources, and a getter can return
     * null before that.
     */
    private static final Map<String, ShaderInstance> SHADERS = new HashMap<>();
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    /**
     * Fixed at 192 in this stub, giving a fog end of 192 and a far plane of 768; Minecraft
     * recomputes it each frame from the render distance option.
     */
    private float renderDistance = 192.0F;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    private static ShaderInstance core(String name, VertexFormat format) {
        return SHADERS.computeIfAbsent(name, n -> new ShaderInstance(n, format));
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** One frame: the level, then the GUI; returns the GUI's graphics, which keep what the frame drew. */
    public GuiGraphics render(float partialTick) {
        if (minecraft.level != null && minecraft.getCameraEntity() != null) renderLevel(partialTick);
        return minecraft.renderGui(partialTick);
    }

    private void renderLevel(float partialTick) {
        Entity viewer = minecraft.getCameraEntity();
        CameraType view = minecraft.options.getCameraType();
        mainCamera.setup(minecraft.level, viewer, !view.isFirstPerson(), view.isMirrored(), partialTick);
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(this,
                mainCamera, partialTick, mainCamera.getYRot(), mainCamera.getXRot(), mainCamera.getRoll()));
        mainCamera.setAnglesInternal(angles.getYaw(), angles.getPitch(), angles.getRoll());
        // The FOV event starts from a constant 70, not from the FOV option and the player's FOV
        // modifier as in Minecraft.
        double fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(this, mainCamera, partialTick, 70.0, true)).getFOV();
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(fov),
                (float) minecraft.getWindow().getWidth() / minecraft.getWindow().getHeight(), 0.05F, renderDistance * 4.0F);
        RenderSystem.setProjectionMatrix(projection, VertexSorting.DISTANCE_TO_ORIGIN);
        Matrix4f modelView = new Matrix4f().rotationZ(mainCamera.getRoll() * Mth.DEG_TO_RAD)
                .rotateX(mainCamera.getXRot() * Mth.DEG_TO_RAD).rotateY((mainCamera.getYRot() + 180.0F) * Mth.DEG_TO_RAD);
        RenderSystem.getModelViewStack().set(modelView);
        RenderSystem.applyModelViewMatrix();
        // Fog is always posted with FogType.NONE, start 0 and a fixed colour, whereas Minecraft
        // takes these from the fluid at the camera, the biome and the sky.
        NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(FogType.NONE, mainCamera, partialTick, 0.0F, renderDistance));
        NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(mainCamera, partialTick, 0.5F, 0.7F, 1.0F));
        minecraft.getEntityRenderDispatcher().prepare(minecraft.level, mainCamera, minecraft.crosshairPickEntity);
        PoseStack poseStack = new PoseStack();
        for (Stage stage : List.of(Stage.AFTER_SKY, Stage.AFTER_SOLID_BLOCKS, Stage.AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS,
                Stage.AFTER_CUTOUT_BLOCKS, Stage.AFTER_ENTITIES, Stage.AFTER_BLOCK_ENTITIES, Stage.AFTER_TRANSLUCENT_BLOCKS,
                Stage.AFTER_TRIPWIRE_BLOCKS, Stage.AFTER_PARTICLES, Stage.AFTER_WEATHER, Stage.AFTER_LEVEL)) {
            if (stage == Stage.AFTER_ENTITIES) renderEntities(poseStack, projection, modelView, partialTick);
            if (stage == Stage.AFTER_BLOCK_ENTITIES) renderBlockEntities(poseStack, projection, modelView, partialTick);
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, minecraft.levelRenderer, poseStack, modelView,
                    projection, minecraft.levelRenderer.getTicks(), minecraft.getTimer(), mainCamera));
        }
    }

    /** The entities in view, each through its renderer at its place relative to the camera (not the viewer in first person). */
    private void renderEntities(PoseStack poseStack, Matrix4f projection, Matrix4f modelView, float partialTick) {
        double camX = mainCamera.getPosition().x, camY = mainCamera.getPosition().y, camZ = mainCamera.getPosition().z;
        Frustum frustum = new Frustum(modelView, projection);
        frustum.prepare(camX, camY, camZ);
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity == mainCamera.getEntity() && !mainCamera.isDetached()) continue;
            if (!minecraft.getEntityRenderDispatcher().shouldRender(entity, frustum, camX, camY, camZ)) continue;
            double x = Mth.lerp(partialTick, entity.xOld, entity.getX());
            double y = Mth.lerp(partialTick, entity.yOld, entity.getY());
            double z = Mth.lerp(partialTick, entity.zOld, entity.getZ());
            minecraft.getEntityRenderDispatcher().render(entity, x - camX, y - camY, z - camZ,
                    Mth.lerp(partialTick, entity.yRotO, entity.getYRot()), partialTick, poseStack, buffers,
                    minecraft.getEntityRenderDispatcher().getRenderer(entity).getPackedLightCoords(entity, partialTick));
        }
        buffers.endBatch();
    }

    /** The block entities in view, each through its renderer with the pose at its block relative to the camera. */
    private void renderBlockEntities(PoseStack poseStack, Matrix4f projection, Matrix4f modelView, float partialTick) {
        double camX = mainCamera.getPosition().x, camY = mainCamera.getPosition().y, camZ = mainCamera.getPosition().z;
        Frustum frustum = new Frustum(modelView, projection);
        frustum.prepare(camX, camY, camZ);
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        BlockEntityRenderDispatcher dispatcher = minecraft.getBlockEntityRenderDispatcher();
        for (BlockEntity blockEntity : minecraft.level.blockEntities()) {
            BlockEntityRenderer<BlockEntity> renderer = dispatcher.getRenderer(blockEntity);
            if (renderer == null || !frustum.isVisible(renderer.getRenderBoundingBox(blockEntity))) continue;
            BlockPos pos = blockEntity.getBlockPos();
            poseStack.pushPose();
            poseStack.translate(pos.getX() - camX, pos.getY() - camY, pos.getZ() - camZ);
            dispatcher.render(blockEntity, partialTick, poseStack, buffers);
            poseStack.popPose();
        }
        buffers.endBatch();
    }

    public static ShaderInstance getPositionTexColorShader() {
        return core("position_tex_color", DefaultVertexFormat.POSITION_TEX_COLOR);
    }

    public static ShaderInstance getRendertypeEntityCutoutShader() {
        return core("rendertype_entity_cutout", DefaultVertexFormat.NEW_ENTITY);
    }

    public static ShaderInstance getRendertypeEntityCutoutNoCullShader() {
        return core("rendertype_entity_cutout_no_cull", DefaultVertexFormat.NEW_ENTITY);
    }

    public static ShaderInstance getRendertypeEntityTranslucentShader() {
        return core("rendertype_entity_translucent", DefaultVertexFormat.NEW_ENTITY);
    }

    public static ShaderInstance getRendertypeEntityTranslucentEmissiveShader() {
        return core("rendertype_entity_translucent_emissive", DefaultVertexFormat.NEW_ENTITY);
    }

    public static ShaderInstance getRendertypeEyesShader() {
        return core("rendertype_eyes", DefaultVertexFormat.NEW_ENTITY);
    }

    public static ShaderInstance getRendertypeLightningShader() {
        return core("rendertype_lightning", DefaultVertexFormat.POSITION_COLOR);
    }

    public static ShaderInstance getRendertypeGuiOverlayShader() {
        return core("rendertype_gui_overlay", DefaultVertexFormat.POSITION_COLOR);
    }
}
