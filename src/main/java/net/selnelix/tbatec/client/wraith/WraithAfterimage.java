package net.selnelix.tbatec.client.wraith;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.selnelix.tbatec.client.origin.WraithFeatures;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Short-lived ghost images of a player: {@link #leave} records a pose at a
 * spot, and {@link #onRender} draws it with the player's own model through
 * {@link WraithFeatures#renderGhost}, rising slowly and fading out over
 * {@link #LIFE} ticks, with a few fainter copies smeared along its heading.
 */
@EventBusSubscriber(modid = "tbatec", value = Dist.CLIENT)
public final class WraithAfterimage {
    private WraithAfterimage() {}

    /** Ticks a ghost stays visible. */
    private static final float LIFE = 5f;

    private record Ghost(int entity, Vec3 at, Vec3 toward, float bodyYaw, float headYaw, float pitch,
                         float limbPos, float limbSpeed, boolean crouch, float age, int born) {}

    private static final List<Ghost> GHOSTS = new ArrayList<>();
    /**
     * Counts tick() calls; ghost ages are measured against this, not level time.
     */
    private static int now;

    /** Leaves a ghost of the player's current pose at {@code at}, smeared towards {@code to}. */
    static void leave(Player player, Vec3 at, Vec3 to) {
        Vec3 d = to.subtract(at);
        // A negligible offset gives no smear direction.
        Vec3 toward = d.lengthSqr() < 1.0E-4 ? Vec3.ZERO : d.normalize();
        GHOSTS.add(new Ghost(player.getId(), at, toward, player.yBodyRot, player.yHeadRot, player.getXRot(),
                player.walkAnimation.position(), player.walkAnimation.speed(),
                player.isCrouching(), player.tickCount, now));
    }

    static void tick() {
        now++;
        // Ghosts stay one tick past LIFE so an interpolated age near LIFE still finds them; alpha
        // is already zero by then. With LIFE 5, a ghost born at tick 10 is removed when now
        // reaches 17.
        GHOSTS.removeIf(g -> now - g.born > LIFE + 1);
    }

    static void clear() {
        GHOSTS.clear();
    }

    /** Opacity at {@code t} ticks lived: solid at first, then faint, then a
        last fade that reaches zero at {@link #LIFE}. */
    static float alpha(float t) {
        if (t < 0 || t >= LIFE) {
            return 0;
        }
        if (t < 1f) {
            return 0.9f;
        }
        if (t < 1.6f) {
            return 0.3f;
        }
        // Quadratic fade from 0.7 to zero: t=1.6 gives 0.7, t=3.3 gives s=0.5 and 0.175, t=5 gives
        // 0.
        float s = 1f - (t - 1.6f) / (LIFE - 1.6f);
        return 0.7f * s * s;
    }

    /** Strength of the smear copies, falling linearly to zero over 2.5 ticks. */
    static float smear(float t) {
        // For example, t=1 gives 0.6.
        return t < 0 || t >= 2.5f ? 0f : 1f - t / 2.5f;
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || GHOSTS.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        Level level = minecraft.level;
        if (level == null) {
            return;
        }
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 camera = event.getCamera().getPosition();
        PoseStack stack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();

        for (Ghost g : GHOSTS) {
            // Includes the partial tick so fade, rise and smear move smoothly between ticks.
            float age = now - g.born + pt;
            float a = alpha(age);
            // Skips near-invisible ghosts and ones whose player is no longer loaded or not drawn
            // by a PlayerRenderer.
            if (a <= 0.02f || !(level.getEntity(g.entity) instanceof AbstractClientPlayer p)
                    || !(minecraft.getEntityRenderDispatcher().getRenderer(p)
                    instanceof PlayerRenderer renderer)) {
                continue;
            }
            // The renderer's model is shared, so reset its state before posing
            // it as the ghost.
            PlayerModel<AbstractClientPlayer> model = renderer.getModel();
            model.attackTime = 0f;
            model.riding = false;
            model.young = false;
            model.crouching = g.crouch;
            model.swimAmount = 0f;
            // Head yaw is passed relative to the body, since draw() rotates the whole model by the
            // body yaw.
            model.setupAnim(p, g.limbPos, g.limbSpeed, g.age, g.headYaw - g.bodyYaw, g.pitch);

            // Light is sampled at the block one above the feet.
            int light = LevelRenderer.getLightColor(level, BlockPos.containing(g.at.add(0, 1, 0)));
            boolean slim = p.getSkin().model() == PlayerSkin.Model.SLIM;
            // Rises 0.03 blocks per tick, about 0.15 blocks by the end of LIFE.
            draw(stack, camera, g, g.at.add(0, 0.03 * age, 0), model, buffers, light, slim, a);

            // Up to three fainter copies trailing along the heading, spreading as the ghost ages.
            float sm = smear(age);
            for (int i = 1; i <= 3 && sm > 0; i++) {
                // Spacing grows with age: at age 1 the copies sit 0.9, 1.8 and 2.7 blocks out, at
                // 0.4, 0.2 and 0.13 of the smear-scaled alpha.
                draw(stack, camera, g, g.at.add(g.toward.scale(0.45 * i * (1.0 + age))), model,
                        buffers, light, slim, a * sm * 0.4f / i);
            }
        }
        // One flush after the loop draws every buffered ghost this frame.
        buffers.endBatch();
    }

    // Draws one ghost copy of the posed model at the given spot.
    private static void draw(PoseStack stack, Vec3 camera, Ghost g, Vec3 at,
                             PlayerModel<AbstractClientPlayer> model, MultiBufferSource bufferSource,
                             int light, boolean slim, float a) {
        if (a <= 0.02f) {
            return;
        }
        stack.pushPose();
        // Camera-relative, as the pose stack at this stage is in camera space.
        stack.translate(at.x - camera.x, at.y - camera.y, at.z - camera.z);
        // Same turn, flip and scale the player renderer applies, so the copy lines up with a real
        // player; the offset puts the model's feet at the given spot.
        stack.mulPose(Axis.YP.rotationDegrees(180f - g.bodyYaw));
        stack.scale(-1f, -1f, 1f);
        stack.scale(0.9375f, 0.9375f, 0.9375f);
        stack.translate(0f, -1.501f, 0f);
        WraithFeatures.renderGhost(model, stack, bufferSource, light, g.age, slim, a);
        stack.popPose();
    }
}
