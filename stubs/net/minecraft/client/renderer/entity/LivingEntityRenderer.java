// Stand-in for Minecraft's LivingEntityRenderer (TBATEC build, stubs/): poses the model from the entity (body/head rotation,
// limb swing, death tilt), renders it and its layers into the buffer source, with RenderLivingEvent Pre/Post around it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, poseStack, buffer, packedLight)).isCanceled()) return;
        poseStack.pushPose();
        model.attackTime = getAttackAnim(entity, partialTick);
        model.riding = entity.isPassenger();
        model.young = entity.isBaby();
        // No head-yaw clamp against a living vehicle is applied here, unlike Minecraft, which
        // limits the head turn of a rider relative to its mount.
        float bodyRot = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        float headRot = Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot);
        float netHeadYaw = Mth.wrapDegrees(headRot - bodyRot);
        float headPitch = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        float ageInTicks = getBob(entity, partialTick);
        float scale = entity.getScale();
        poseStack.scale(scale, scale, scale);
        // This stub's setupRotations covers only freezing shake and the death tilt; Minecraft's
        // also handles sleeping, spin attacks and upside-down named entities.
        setupRotations(entity, poseStack, ageInTicks, bodyRot, partialTick, scale);
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        scale(entity, poseStack, partialTick);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        float limbSpeed = 0.0F;
        float limbPos = 0.0F;
        if (!entity.isPassenger() && entity.isAlive()) {
            limbSpeed = Math.min(1.0F, entity.walkAnimation.speed(partialTick));
            limbPos = entity.walkAnimation.position(partialTick);
            if (entity.isBaby()) limbPos *= 3.0F;
        }
        // Minecraft calls prepareMobModel with the same limb values just before setupAnim; this
        // stub skips that call.
        model.setupAnim(entity, limbPos, limbSpeed, ageInTicks, netHeadYaw, headPitch);
        Minecraft minecraft = Minecraft.getInstance();
        boolean bodyVisible = isBodyVisible(entity);
        boolean translucent = !bodyVisible && minecraft != null && minecraft.player != null && !entity.isInvisibleTo(minecraft.player);
        boolean glowing = entity.isCurrentlyGlowing();
        RenderType renderType = getRenderType(entity, bodyVisible, translucent, glowing);
        if (renderType != null) {
            VertexConsumer consumer = buffer.getBuffer(renderType);
            int overlay = getOverlayCoords(entity, getWhiteOverlayProgress(entity, partialTick));
            model.renderToBuffer(poseStack, consumer, packedLight, overlay, translucent ? 0x26FFFFFF : -1);
        }
        if (!entity.isSpectator()) {
            for (RenderLayer<T, M> layer : layers) {
                layer.render(poseStack, buffer, packedLight, entity, limbPos, limbSpeed, partialTick, ageInTicks, netHeadYaw, headPitch);
            }
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, poseStack, buffer, packedLight));
    }

    @Nullable
    protected RenderType getRenderType(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        ResourceLocation texture = getTextureLocation(entity);
        if (translucent) return RenderType.entityTranslucent(texture);
        if (bodyVisible) return model.renderType(texture);
        // The glowing flag is ignored, so an invisible, non-translucent glowing entity gets no
        // render type here, where Minecraft returns an outline render type.
        return null;
    }

    public static int getOverlayCoords(LivingEntity entity, float whiteOverlayProgress) {
        return OverlayTexture.pack(OverlayTexture.u(whiteOverlayProgress), OverlayTexture.v(entity.hurtTime > 0 || entity.deathTime > 0));
    }

    protected boolean isBodyVisible(T entity) {
        return !entity.isInvisible();
    }

    protected boolean isShaking(T entity) {
        return entity.isFullyFrozen();
    }

    protected void setupRotations(T entity, PoseStack poseStack, float bob, float yBodyRot, float partialTick, float scale) {
        if (isShaking(entity)) yBodyRot += (float) (Math.cos(entity.tickCount * 3.25) * Math.PI * 0.4F);
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - yBodyRot));
        if (entity.deathTime > 0) {
            float progress = Mth.sqrt(Math.min(1.0F, (entity.deathTime + partialTick - 1.0F) / 20.0F * 1.6F));
            poseStack.mulPose(Axis.ZP.rotationDegrees(progress * getFlipDegrees(entity)));
        }
    }

    protected float getFlipDegrees(T entity) {
        return 90.0F;
    }

    protected float getAttackAnim(T entity, float partialTick) {
        return entity.getAttackAnim(partialTick);
    }

    protected float getBob(T entity, float partialTick) {
        return entity.tickCount + partialTick;
    }

    protected float getWhiteOverlayProgress(T entity, float partialTick) {
        return 0.0F;
    }

    protected void scale(T entity, PoseStack poseStack, float partialTick) {
    }

    @Override
    protected boolean shouldShowName(T entity) {
        return super.shouldShowName(entity) && entity.isAlive();
    }
}
