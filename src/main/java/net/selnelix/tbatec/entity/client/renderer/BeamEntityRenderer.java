/*
 * Draws a beam entity as a ribbon along a path traced from its caster each frame, not from the
 * entity's own stored endpoints. render traces the path, converts both ends to coordinates
 * relative to the entity's interpolated position, and passes them to the static draw. draw moves
 * and turns the pose onto that line, and FxBeam draws a ribbon whose thickness comes from radius.
 */
package net.selnelix.tbatec.entity.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.selnelix.tbatec.client.fx.FxBeam;
import net.selnelix.tbatec.client.fx.FxContext;
import net.selnelix.tbatec.client.fx.FxDraw;
import net.selnelix.tbatec.client.fx.FxPalette;
import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.entity.custom.BeamEntity;
import net.selnelix.tbatec.spell.BeamPath;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class BeamEntityRenderer extends EntityRenderer<BeamEntity> {
    public BeamEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(BeamEntity entity) {
        return TextureAtlas.LOCATION_BLOCKS;
    }

    @Override
    public boolean shouldRender(BeamEntity entity, Frustum frustum, double x, double y, double z) {
        // Frustum culling is skipped, so the beam is drawn whether or not the entity's own box is
        // in view.
        return true;
    }

    @Override
    public void render(BeamEntity entity, float entityYaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight) {
        LivingEntity caster = entity.caster();
        // With no caster or a dead one there is no path to trace, so nothing is drawn.
        if (caster == null || !caster.isAlive()) return;

        // Tracing again at partialTick lets the beam follow the caster's aim between ticks.
        BeamPath path = BeamPath.trace(caster, entity.range(), partialTick);
        Vec3 pos = entity.getPosition(partialTick);
        // The pose sits at the entity's interpolated position, so both endpoints are made relative
        // to it. The game time is reduced modulo 100000 before partialTick is added, which keeps
        // the float time small enough to stay smooth.
        draw(FxContext.spell(pose, buffers, packedLight,
                        entity.level().getGameTime() % 100000L + partialTick),
                FxPalette.of(entity.element(), entity.tint()),
                path.start().subtract(pos), path.end().subtract(pos), entity.power(), entity.getId());
    }

    /** The ribbon radius a beam of {@code power} draws. */
    public static float radius(float power) {
        // Grows with the square root of the visual power; for example, a visual power of 4 gives
        // 0.045 + 0.015 * 2 = 0.075.
        return 0.045f + 0.015f * (float) Math.sqrt(ManaProgressionConfig.visualPower(power));
    }

    /** Draws one spell beam from {@code from} to {@code to}, relative to the current pose. */
    public static void draw(FxContext ctx, FxPalette palette, Vec3 from, Vec3 to, float power, long shapeSeed) {
        Vec3 line = to.subtract(from);
        float length = (float) line.length();
        // A line under 0.001 long is not drawn, which also avoids aligning to a zero vector.
        if (length < 1.0e-3f) return;

        PoseStack pose = ctx.pose;
        // Push and pop keep the translation and rotation from leaking into later drawing on the
        // same stack.
        pose.pushPose();
        pose.translate(from.x, from.y, from.z);
        // Turns the pose so its local Y axis points along the line; length and radius are then
        // given in that frame.
        FxDraw.alignY(pose, new Vector3f((float) line.x, (float) line.y, (float) line.z));
        FxBeam.draw(ctx, palette, length, radius(power), shapeSeed);
        pose.popPose();
    }
}
