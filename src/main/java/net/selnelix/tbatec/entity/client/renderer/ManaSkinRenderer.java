package net.selnelix.tbatec.entity.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.selnelix.tbatec.client.fx.FxDeferred;
import net.selnelix.tbatec.client.fx.FxRenderTypes;
import net.selnelix.tbatec.entity.custom.SpellFxEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderArmEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector4f;

/**
 * Mana Skin visuals: a glowing mana shell drawn over a model ({@link #draw}) and over the
 * first-person arm ({@link #drawArm}). Both use a nearby {@link SpellFxEntity.Kind#AURA}
 * entity targeting the wearer as the on/off switch.
 */
public final class ManaSkinRenderer {
    public static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("tbatec", "textures/fx/mana_skin.png");

    private ManaSkinRenderer() {
    }

    /** The active skin aura on {@code living}, if any. */
    @Nullable
    public static SpellFxEntity skin(LivingEntity living) {
        // Matches an AURA within 4 blocks whose extra rounds to 1 (0.5 up to just under 1.5) and
        // whose target is this same entity. The first match is returned.
        for (SpellFxEntity candidate : living.level().getEntitiesOfClass(SpellFxEntity.class,
                living.getBoundingBox().inflate(4.0D),
                fx -> fx.kind() == SpellFxEntity.Kind.AURA
                        && Math.round(fx.extra()) == Math.round(1.0F)
                        && fx.target() == living)) {
            return candidate;
        }
        // Null means no skin is active, and both draw paths skip.
        return null;
    }

    /**
     * Visual fade envelope: fades in over 5 ticks, then fades out over 12 ticks once the
     * skin's duration has passed.
     */
    public static float strength(SpellFxEntity skin, float partialTick) {
        // At age 2.5 fade-in is 0.5. With duration 100, fade-out is 0.5 at age 106 and 0 from age
        // 112.
        float age = skin.tickCount + partialTick;
        float fadeIn = Mth.clamp(age / 5.0F, 0.0F, 1.0F);
        float fadeOut = 1.0F - Mth.clamp((age - (float) skin.duration()) / 12.0F, 0.0F, 1.0F);
        return fadeIn * fadeOut;
    }

    /** Flare: bright when the aura appears, gone within 15 ticks. */
    public static float flare(SpellFxEntity skin, float partialTick) {
        // At age 7.5 the flare is 0.5.
        return 1.0F - Mth.clamp((skin.tickCount + partialTick) / 15.0F, 0.0F, 1.0F);
    }

    /**
     * Captures the model's rendered vertices and emits an inflated glow copy over them.
     * {@code mirrored} parts are drawn straight into {@code buffers}; all others go through
     * the deferred buffers.
     */
    public static void draw(EntityModel<?> model, PoseStack poseStack, MultiBufferSource buffers,
                            float strength, float flare, float time, boolean mirrored) {
        // Below this the shell is too faint to show, so the model capture is skipped.
        if (strength <= 0.01F) {
            return;
        }
        ShieldShellRenderer.Capture capture = new ShieldShellRenderer.Capture();
        // The model renders into a capture, not a real buffer, and light, overlay and colour are
        // replaced later in emit.
        model.renderToBuffer(poseStack, capture, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, -1);
        layer(capture, poseStack, mirrored ? buffers : FxDeferred.buffers(buffers), strength, flare, time, mirrored);
    }

    private static void layer(ShieldShellRenderer.Capture capture, PoseStack poseStack,
                              MultiBufferSource buffers, float strength, float flare, float time,
                              boolean mirrored) {
        // The pose stack bakes in the render scale; divide it out so the shell keeps the
        // same thickness and texture density at any model scale.
        float scale = Math.max(1.0E-4F,
                poseStack.last().pose().getColumn(0, new org.joml.Vector4f()).length());
        // Pulse swings between 0.6 and 1.0 with a period of about 52 ticks (2π / 0.12).
        float pulse = 0.8F + 0.2F * Mth.sin(time * 0.12F);
        VertexConsumer consumer = buffers.getBuffer(FxRenderTypes.glow(TEXTURE));
        // A tight inner layer and a fainter, wider outer haze.
        float innerOffset = 0.012F * scale;
        // At full strength, pulse 1 and no flare, the inner layer alpha is 0.55 and the outer is
        // 0.16. Both layers share one consumer.
        emit(capture, consumer, innerOffset, 0xA8DCFF,
                Math.min(1.0F, (0.55F * pulse + 0.6F * flare) * strength), 1.6F / scale, time * 0.004F, mirrored);
        float outerOffset = 0.035F * scale;
        // The outer haze scrolls its texture the opposite way to the inner layer.
        emit(capture, consumer, outerOffset, 0xA8DCFF,
                Math.min(1.0F, (0.16F * pulse + 0.35F * flare) * strength), 1.1F / scale, -time * 0.003F, mirrored);
    }

    private static void emit(ShieldShellRenderer.Capture capture, VertexConsumer consumer,
                             float offset, int rgb, float alpha, float uvScale, float uvShift, boolean slim) {
        // Alpha 0.55 becomes byte 140. Out-of-range alpha is clamped first.
        int alphaByte = Math.round(Mth.clamp(alpha, 0.0F, 1.0F) * 0xFF);
        // The colour is read as 0xRRGGBB, and any bits above 24 are ignored.
        int red = (rgb >> 16) & 0xFF;
        int green = (rgb >> 8) & 0xFF;
        int blue = rgb & 0xFF;
        for (ShieldShellRenderer.Vertex vertex : capture.vertices) {
            // Each vertex is pushed outward along its captured normal, so the shell only inflates
            // as well as those normals point outward.
            float x = vertex.x + vertex.nx * offset;
            float y = vertex.y + vertex.ny * offset;
            float z = vertex.z + vertex.nz * offset;
            // Planar UV from the lifted position; flipped Y for mirrored parts keeps the
            // flow running the same way. Normals stay unflipped.
            float sampleY = slim ? -y : y;
            // U comes from x + z and V from height. uvShift scrolls V over time.
            consumer.addVertex(x, y, z)
                    .setColor(red, green, blue, alphaByte)
                    .setUv((x + z) * uvScale, -sampleY * uvScale + uvShift)
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    // Full-bright light.
                    .setLight(LightTexture.FULL_BRIGHT)
                    .setNormal(vertex.nx, vertex.ny, vertex.nz);
        }
    }

    /**
     * First-person path: re-captures the player's arm from the player model and emits the
     * mana shell over it.
     */
    public static void drawArm(RenderArmEvent event) {
        AbstractClientPlayer player = event.getPlayer();
        SpellFxEntity skin = skin(player);
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing is drawn without an active skin or when the player's renderer is not a
        // PlayerRenderer.
        if (skin == null || !(minecraft.getEntityRenderDispatcher().getRenderer(player)
                instanceof PlayerRenderer renderer)) {
            return;
        }
        float partialTick = minecraft.getTimer().getGameTimeDeltaPartialTick(true);
        float strength = strength(skin, partialTick);
        if (strength <= 0.01F) {
            return;
        }

        PlayerModel model = renderer.getModel();
        // Clears swing, crouch and swim state so the arm is captured in a neutral pose.
        model.attackTime = 0.0F;
        model.crouching = false;
        model.swimAmount = 0.0F;
        model.setupAnim(player, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        ModelPart arm = event.getArm() == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
        // Zeroed after setupAnim, which would otherwise leave its own rotation on the captured
        // arm.
        arm.xRot = 0.0F;

        ShieldShellRenderer.Capture capture = new ShieldShellRenderer.Capture();
        boolean previouslyVisible = arm.visible;
        // The arm may be hidden on the model, so it is forced visible just for the capture and
        // then restored.
        arm.visible = true;
        arm.render(event.getPoseStack(), capture, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, -1);
        arm.visible = previouslyVisible;

        // The render scale is divided out here as in layer, so thickness and texture density match
        // at any scale.
        float modelScale = Math.max(1.0E-4F, event.getPoseStack().last().pose()
                .getColumn(0, new org.joml.Vector4f()).length());
        VertexConsumer consumer = event.getMultiBufferSource().getBuffer(FxRenderTypes.glow(TEXTURE));
        float time = player.tickCount + partialTick;
        // A single layer, with an offset between the body's inner and outer layers. It goes
        // straight into the event buffer, not the deferred buffers.
        emit(capture, consumer, 0.03F * modelScale, 0xA8DCFF,
                Math.min(1.0F, (0.45F * (0.8F + 0.2F * Mth.sin(time * 0.12F))
                        + 0.6F * flare(skin, partialTick)) * strength), 1.6F / modelScale, time * 0.004F, false);
    }
}
