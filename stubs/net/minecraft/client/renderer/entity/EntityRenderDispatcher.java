// Stand-in for Minecraft's EntityRenderDispatcher (TBATEC build, stubs/): the renderer per entity type (and per player skin model),
// set by the launcher from the registered providers; render() places the pose at the entity and calls its renderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers = new HashMap<>();
    private final ItemRenderer itemRenderer;
    private final BlockRenderDispatcher blockRenderDispatcher;
    private final ItemInHandRenderer itemInHandRenderer;
    private final Font font;
    private final EntityModelSet entityModels;
    public Camera camera;
    private Quaternionf cameraOrientation = new Quaternionf();

    public EntityRenderDispatcher(ItemRenderer itemRenderer, BlockRenderDispatcher blockRenderDispatcher,
                                  ItemInHandRenderer itemInHandRenderer, Font font, EntityModelSet entityModels) {
        this.itemRenderer = itemRenderer;
        this.blockRenderDispatcher = blockRenderDispatcher;
        this.itemInHandRenderer = itemInHandRenderer;
        this.font = font;
        this.entityModels = entityModels;
    }

    // The launcher's reload: set the renderers it built from the registered providers.
    public void setRenderers(Map<EntityType<?>, EntityRenderer<?>> renderers, Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers) {
        this.renderers = new HashMap<>(renderers);
        this.playerRenderers = new HashMap<>(playerRenderers);
    }

    public Map<EntityType<?>, EntityRenderer<?>> getRenderers() {
        return renderers;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            EntityRenderer<? extends Player> renderer = playerRenderers.get(player.getSkin().model());
            return (EntityRenderer<? super T>) (renderer != null ? renderer : playerRenderers.get(PlayerSkin.Model.WIDE));
        }
        EntityRenderer<?> renderer = renderers.get(entity.getType());
        if (renderer == null) {
            // Types without a registered provider (vanilla ones here) get a renderer that draws nothing.
            renderer = new NoopRenderer<>(new EntityRendererProvider.Context(this, itemRenderer, blockRenderDispatcher,
                    itemInHandRenderer, net.minecraft.client.Minecraft.getInstance().getResourceManager(), entityModels, font));
            renderers.put(entity.getType(), renderer);
        }
        return (EntityRenderer<? super T>) renderer;
    }

    /**
     * Level and crosshairPickEntity are ignored here; Minecraft's dispatcher stores both.
     */
    public void prepare(Level level, Camera camera, @Nullable Entity crosshairPickEntity) {
        this.camera = camera;
        this.cameraOrientation = new Quaternionf(camera.rotation());
    }

    public Quaternionf cameraOrientation() {
        return cameraOrientation;
    }

    public <E extends Entity> boolean shouldRender(E entity, Frustum frustum, double camX, double camY, double camZ) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        return renderer != null && renderer.shouldRender(entity, frustum, camX, camY, camZ);
    }

    /**
     * Only the offset translate and the renderer's own render happen here; Minecraft's dispatcher
     * also draws shadows, fire and debug hitboxes around that call.
     */
    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return;
        Vec3 offset = renderer.getRenderOffset(entity, partialTick);
        poseStack.pushPose();
        poseStack.translate(x + offset.x, y + offset.y, z + offset.z);
        renderer.render(entity, rotationYaw, partialTick, poseStack, buffer, packedLight);
        poseStack.popPose();
    }

    public double distanceToSqr(Entity entity) {
        return distanceToSqr(entity.getX(), entity.getY(), entity.getZ());
    }

    public double distanceToSqr(double x, double y, double z) {
        // With no camera set yet this gives 0.0, where Minecraft's dispatcher would fail on the
        // null camera.
        if (camera == null) return 0.0;
        return camera.getPosition().distanceToSqr(x, y, z);
    }

    public ItemInHandRenderer getItemInHandRenderer() {
        return itemInHandRenderer;
    }
}
