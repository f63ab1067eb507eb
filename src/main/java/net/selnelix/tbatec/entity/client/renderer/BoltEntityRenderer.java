/*
 * Renders spell projectiles whose shape depends on their style. render builds the colour and time
 * context, lifts the pose to the middle of the bounding box, and points local Z along the
 * velocity, or along the entity's facing when it is nearly still. The static draw then picks the
 * body for the style, and the static helpers turn power into sizes. Only BOLT and METEOR cast a
 * shadow.
 */
package net.selnelix.tbatec.entity.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.selnelix.tbatec.client.fx.FxContext;
import net.selnelix.tbatec.client.fx.FxDraw;
import net.selnelix.tbatec.client.fx.FxLore;
import net.selnelix.tbatec.client.fx.FxPalette;
import net.selnelix.tbatec.client.fx.FxProjectiles;
import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.entity.custom.BoltEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3f;

public class BoltEntityRenderer extends EntityRenderer<BoltEntity> {

    /**
     * A squared speed below this is treated as standing still, so the direction falls back to the
     * entity's rotation.
     */
    private static final double DIRECTION_EPSILON_SQUARED = 1.0e-8;

    public BoltEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.25f;
    }

    @Override
    @NotNull
    public ResourceLocation getTextureLocation(@NotNull BoltEntity entity) {
        return TextureAtlas.LOCATION_BLOCKS;
    }

    @Override
    protected float getShadowRadius(BoltEntity entity) {
        // Shadow is 0.6 of the bounding width for BOLT and METEOR; every other style casts none.
        return entity.style() == BoltEntity.Style.BOLT || entity.style() == BoltEntity.Style.METEOR
                ? entity.getBbWidth() * 0.6f : 0.0f;
    }

    @Override
    public boolean shouldRender(BoltEntity entity, Frustum frustum, double x, double y, double z) {
        // Render within 160 blocks, regardless of the frustum.
        return entity.distanceToSqr(x, y, z) < 256.0 * 100.0;
    }

    @Override
    public void render(@NotNull BoltEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
                       @NotNull MultiBufferSource buffer, int packedLight) {
        // Time follows the entity's own tick count, so the animation starts at the projectile's
        // spawn.
        FxContext ctx = FxContext.spell(poseStack, buffer, packedLight, entity.tickCount + partialTicks);
        FxPalette palette = FxPalette.of(entity.getElement(), entity.getTint());

        poseStack.pushPose();

        // The entity's position is at the base of its box, so this centres the body on it.
        poseStack.translate(0, entity.getBbHeight() / 2, 0);

        Vec3 velocity = entity.getDeltaMovement();
        if (velocity.lengthSqr() > DIRECTION_EPSILON_SQUARED) {
            FxDraw.alignZ(poseStack, new Vector3f((float) velocity.x, (float) velocity.y, (float) velocity.z));
        } else {
            Vec3 facing = Vec3.directionFromRotation(entity.getXRot(), entity.getYRot());
            FxDraw.alignZ(poseStack, new Vector3f((float) facing.x, (float) facing.y, (float) facing.z));
        }
        draw(ctx, palette, entity.style(), entity.getBoltPower(), entity.getBlastRadius(), entity.getId());

        poseStack.popPose();

        // Lets the base renderer add its own output, such as a name tag.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /** Draws one projectile body of the given style at the current pose. */
    public static void draw(FxContext ctx, FxPalette palette, BoltEntity.Style style,
                            float power, float blastRadius, long shapeSeed) {
        switch (style) {
            case BOLT -> FxProjectiles.orb(ctx, palette, orbRadius(power), shapeSeed);
            case ARROW -> FxProjectiles.arrow(ctx, palette, 1.2f, shapeSeed);
            case LANCE -> FxProjectiles.lance(ctx, palette, 2.6f, lanceRadius(power), shapeSeed);
            case SPEAR -> FxProjectiles.lance(ctx, palette, 1.7f, lanceRadius(power) * 0.5f, shapeSeed);
            // Meteor size is 0.32 of the blast radius, kept between 0.7 and 2.6; a blast of 5
            // gives 1.6, and a blast of 1 gives 0.32, raised to 0.7.
            case METEOR -> FxProjectiles.meteor(ctx, palette, Mth.clamp(blastRadius * 0.32f, 0.7f, 2.6f), shapeSeed);
            // Crescent size is 1.5 + 0.015 * power, capped at 2.6; power 40 gives 2.1.
            case CRESCENT -> FxLore.crescent(ctx, palette, Mth.clamp(1.5f + power * 0.015f, 1.5f, 2.6f), shapeSeed);
        }
    }

    /** Size multiplier for a projectile of the given power, growing logarithmically and clamped to 1..20. */
    public static float visualScale(float projectilePower) {
        // With v as the visual power, the result is 1 + 0.8 * ln(1 + max(0, v - 1)). So v of 1 or
        // less gives 1, and v = 8 gives 1 + 0.8 * ln 8 ≈ 2.66.
        return Mth.clamp(1.0f + (float) (Math.log1p(Math.max(0.0f, ManaProgressionConfig.visualPower(projectilePower) - 1.0f)) * 0.8f), 1.0f, 20.0f);
    }

    public static float orbRadius(float projectilePower) {
        // Ranges from 0.17 to 3.4, since the scale is kept between 1 and 20.
        return visualScale(projectilePower) * 0.17f;
    }

    public static float lanceRadius(float projectilePower) {
        // Negative power counts as zero; the added width is capped at 0.12 from power 30 on, so
        // the radius runs from 0.11 to 0.23, and a spear gets half of that.
        return 0.11f + Math.min(0.12f, Math.max(0.0f, projectilePower) * 0.004f);
    }

    /** Preview orb radius. */
    public static float previewRadius(float projectilePower) {
        return orbRadius(projectilePower) * 3.0f;
    }
}
