package net.selnelix.tbatec.beast.client;

import net.selnelix.tbatec.beast.BeastSeat;
import net.selnelix.tbatec.beast.BeastSpecies;
import net.selnelix.tbatec.beast.ManaBeast;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CalculateDetachedCameraDistanceEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

/**
 * Mount camera framing plus rider posing on beasts.
 *
 * Framing: while riding a beast, the detached camera pulls back by a clamped
 * amount derived from the beast's size, eased per frame.
 *
 * Riders: the rider is moved onto the beast's live "seat" anchor with one
 * pose-stack translate before rendering, undone after rendering.
 */
@EventBusSubscriber(modid = "tbatec", value = Dist.CLIENT)
public final class MountClient {

    /**
     * This is shared static state. applied holds only one delta, so each rider's Pre must be
     * followed by its own Post before the next rider's Pre.
     */
    private static float extra;       // current eased distance boost
    private static long lastFrame;
    private static Vec3 applied;

    private MountClient() {}

    // ---- mount camera -------------------------------------------------------

    /** Extra camera distance for a beast: its largest framing dimension
     * (scaled by body size) minus one block, clamped to 0..14. */
    static float framing(ManaBeast beast) {
        BeastSpecies s = beast.spec();
        // Example: visualLength 5, visualHeight 2, width 1.5, height 2, bodyScale 1 gives max(3,
        // 1.8, 2) - 1 = 2 blocks.
        float demand = Math.max(s.visualLength * 0.6f,
                Math.max(s.visualHeight * 0.9f, Math.max(s.width, s.height)))
                * beast.bodyScale() - 1.0f;
        return Mth.clamp(demand, 0f, 14f);
    }

    @SubscribeEvent
    public static void onCameraDistance(CalculateDetachedCameraDistanceEvent event) {
        Entity camera = event.getCamera().getEntity();
        float target = camera != null && camera.getVehicle() instanceof ManaBeast beast
                ? framing(beast) : 0f;
        // Frame-rate independent easing toward the target; the boost is
        // divided by the entity scaling factor.
        long now = System.nanoTime();
        // The first frame assumes 0.05 s. Gaps are capped at 0.25 s so a stall does not jump the
        // camera.
        float dt = lastFrame == 0L
                ? 0.05f : Mth.clamp((now - lastFrame) / 1_000_000_000f, 0f, 0.25f);
        lastFrame = now;
        // The rate is 6 per second, so a 0.05 s frame closes 30% of the gap. The clamp to 1
        // prevents overshoot.
        extra += (target - extra) * Mth.clamp(dt * 6f, 0f, 1f);
        // After dismounting, the boost eases back to 0 and stops applying below 0.01.
        if (extra <= 0.01f) return;
        // The 0.05 floor prevents division by zero for tiny scaling factors.
        float scale = Math.max(0.05f, event.getEntityScalingFactor());
        event.setDistance(event.getDistance() + extra / scale);
    }

    // ---- rider seating ------------------------------------------------------

    /** Pose delta from the species' fixed seat position to the beast's live
     * seat anchor, rotated by the interpolated body yaw. Null when either is
     * missing or the two diverge by more than 1.5 blocks. */
    static Vec3 seatDelta(LivingEntity rider, float partialTick) {
        if (!(rider.getVehicle() instanceof ManaBeast beast) || !beast.isAlive()) return null;
        Vec3 car = BeastSeat.of(beast.spec());
        Vec3 live = BeastRenderState.localAnchor(beast, "seat");
        if (car == null || live == null) return null;
        float scale = beast.bodyScale();
        float bodyYaw = Mth.rotLerp(partialTick, beast.yBodyRotO, beast.yBodyRot);
        // Only the seat's y and z are used, scaled by body size. x is taken as 0.
        Vec3 base = new Vec3(0, car.y * scale, car.z * scale);
        Vec3 delta = live.subtract(base.yRot(-bodyYaw * Mth.DEG_TO_RAD)); // body-local → model-local
        // Past 1.5 blocks, leave the rider where vanilla puts it.
        return delta.lengthSqr() > 2.25 ? null : delta;
    }

    @SubscribeEvent
    public static void onRiderPre(RenderLivingEvent.Pre<?, ?> event) {
        // This is cleared on every Pre so a stale delta from an earlier entity is never undone.
        applied = null;
        if (!(event.getEntity().getVehicle() instanceof ManaBeast)) return;
        if (Minecraft.getInstance().getCameraEntity() == null) return;
        Vec3 delta = seatDelta(event.getEntity(), event.getPartialTick());
        if (delta == null) return;
        event.getPoseStack().translate(delta.x, delta.y, delta.z);
        applied = delta;
    }

    @SubscribeEvent
    public static void onRiderPost(RenderLivingEvent.Post<?, ?> event) {
        // Only a translate actually applied in Pre is reversed, leaving the pose stack balanced.
        if (applied != null && event.getEntity().getVehicle() instanceof ManaBeast) {
            event.getPoseStack().translate(-applied.x, -applied.y, -applied.z);
        }
        applied = null;
    }
}
