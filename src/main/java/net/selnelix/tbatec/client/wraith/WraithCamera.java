package net.selnelix.tbatec.client.wraith;

import net.selnelix.tbatec.client.fx.world.ScreenFx;
import net.selnelix.tbatec.network.ModNetworking;
import net.selnelix.tbatec.wraith.WraithPayloads;
import net.selnelix.tbatec.wraith.WraithProjection;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * A detached camera eye for the wraith: while active, the movement keys fly
 * the eye instead of the player, its position is sent to the server, and the
 * hand, crosshair and block outline are hidden. When it stops, the view eases
 * back to the player's eyes.
 */
@EventBusSubscriber(modid = "tbatec", value = Dist.CLIENT)
public final class WraithCamera {
    private WraithCamera() {}

    /**
     * An edged stop starts the countdown at 3 instead.
     */
    private static final int RETURN_TICKS = 6;

    // The look accumulates raw mouse motion rather than reading the player's
    // rotation, so the player keeps its own yaw.
    private static boolean active;
    private static Vec3 pos = Vec3.ZERO;
    private static Vec3 prev = Vec3.ZERO;
    private static Vec3 velocity = Vec3.ZERO;
    private static float yaw;
    private static float pitch;
    /**
     * -1 means not easing back; otherwise input updates left in the return.
     */
    private static int returning = -1;
    private static Vec3 returnFrom = Vec3.ZERO;
    private static float returnYaw;
    private static float returnPitch;

    /**
     * The level at start; tick() drops the eye if the player changes level.
     */
    private static Level level;
    /**
     * Input updates since the last Gaze packet.
     */
    private static int sent;
    /** Whether the server has confirmed the current detach; cleared on start. */
    static boolean confirmed;

    /** Set on the first {@link #turn} call; from then on the camera's own yaw and pitch are used. */
    public static boolean mouseHooked;

    public static boolean active() {
        return active;
    }

    /** True while the eye is out or still easing back to the body. */
    public static boolean detached() {
        return active || returning >= 0;
    }

    public static Vec3 position() {
        return pos;
    }

    static void start(LocalPlayer player) {
        active = true;
        returning = -1;
        // Both start at the eyes so the first interpolated frame has no streak.
        pos = prev = player.getEyePosition();
        velocity = Vec3.ZERO;
        yaw = player.getYRot();
        pitch = player.getXRot();
        level = player.level();
        sent = 0;
        confirmed = false;
        ModNetworking.sendToServer(new WraithPayloads.Key(1));
    }

    static void stop(boolean edged, boolean requestRelease) {
        if (!active) {
            return;
        }
        active = false;
        // The ease still divides by RETURN_TICKS, so an edged return begins halfway back.
        returning = edged ? 3 : RETURN_TICKS;
        returnFrom = pos;
        returnYaw = yaw;
        returnPitch = pitch;
        if (edged) {
            // Brief screen pulse when the eye is snapped back.
            ScreenFx.pulse(0f, 0f, 1f, 8);
        }
        if (requestRelease) {
            ModNetworking.sendToServer(new WraithPayloads.Key(2));
        }
    }

    /** Forgets the camera state without telling the server. */
    static void reset() {
        active = false;
        returning = -1;
        level = null;
    }

    /** Mouse motion rotates the eye. Returns false while the eye is not
        active, so the player turns as usual. */
    public static boolean turn(double dx, double dy) {
        mouseHooked = true;
        if (!active) {
            return false;
        }
        yaw += (float) dx * 0.15f;
        // Pitch stays within straight up and straight down.
        pitch = Mth.clamp(pitch + (float) dy * 0.15f, -90f, 90f);
        return true;
    }

    /** The eye's position while detached: out on its flight, or easing back
        to the body. Null while the camera stays on the player. */
    public static Vec3 cameraPosition(Entity entity, float partialTick) {
        if (entity != Minecraft.getInstance().player || !detached()) {
            return null;
        }
        if (active) {
            return prev.lerp(pos, partialTick);
        }
        float s = Mth.clamp(1f - (returning - partialTick) / RETURN_TICKS, 0f, 1f);
        // Smoothstep: returning 4 at partial tick 0 gives s=1/3, eased to about 0.26.
        s = s * s * (3f - 2f * s);
        return returnFrom.lerp(entity.getEyePosition(partialTick), s);
    }

    public static float cameraYaw(Entity entity, float partialTick) {
        // Rotation eases back linearly while position uses smoothstep; rotLerp turns the short way
        // round.
        if (!active && mouseHooked) {
            float s = Mth.clamp(1f - (returning - partialTick) / RETURN_TICKS, 0f, 1f);
            return Mth.rotLerp(s, returnYaw, entity.getViewYRot(partialTick));
        }
        return active && mouseHooked ? yaw : entity.getViewYRot(partialTick);
    }

    public static float cameraPitch(Entity entity, float partialTick) {
        if (!active && mouseHooked) {
            float s = Mth.clamp(1f - (returning - partialTick) / RETURN_TICKS, 0f, 1f);
            return Mth.lerp(s, returnPitch, entity.getViewXRot(partialTick));
        }
        return active && mouseHooked ? pitch : entity.getViewXRot(partialTick);
    }

    @SubscribeEvent
    public static void onInput(MovementInputUpdateEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (event.getEntity() != minecraft.player) {
            return;
        }
        // The countdown runs on every local input update, even after the eye is gone.
        if (returning >= 0) {
            returning--;
        }
        if (!active) {
            return;
        }
        LocalPlayer player = minecraft.player;
        Input input = event.getInput();
        // The movement keys steer the eye instead of the player; jump and
        // sneak move it up and down.
        float forward = input.forwardImpulse;
        float side = input.leftImpulse;
        float vertical = (input.jumping ? 1f : 0f) - (input.shiftKeyDown ? 1f : 0f);
        // Cleared so the body stands still while the eye moves.
        input.forwardImpulse = 0f;
        input.leftImpulse = 0f;
        input.jumping = false;
        input.shiftKeyDown = false;
        input.right = false;
        input.left = false;
        input.down = false;
        input.up = false;
        player.setSprinting(false);

        float camYaw = mouseHooked ? yaw : player.getYRot();
        // Includes pitch, so forward thrust follows the look up and down.
        Vec3 horizontal = Vec3.directionFromRotation(
                mouseHooked ? pitch : player.getXRot(), camYaw);
        double r = Math.toRadians(camYaw);
        // Points left of the yaw (yaw 0 faces +z, this gives +x), matching leftImpulse, which is
        // positive for the left key.
        Vec3 right = new Vec3(Math.cos(r), 0.0, Math.sin(r));
        Vec3 thrust = horizontal.scale(forward).add(right.scale(side)).add(0.0, vertical, 0.0);
        // Only over-long input is shortened, so diagonals aren't faster and partial impulses keep
        // their size.
        if (thrust.lengthSqr() > 1.0) {
            thrust = thrust.normalize();
        }

        double target = minecraft.options.keySprint.isDown() ? 1.10 : 0.5;
        // Steady speed is 0.45·target/(1−0.55) = target: 0.5 blocks per tick, or 1.1 with sprint
        // held.
        velocity = velocity.scale(0.55).add(thrust.scale(target * 0.45));
        // prev is the pre-step spot so cameraPosition can interpolate the step.
        prev = pos;
        pos = pos.add(velocity);

        // Keep the eye within 48 blocks of the player's eyes.
        Vec3 anchor = player.getEyePosition();
        Vec3 leash = pos.subtract(anchor);
        if (leash.lengthSqr() > WraithProjection.RANGE * WraithProjection.RANGE) {
            // Pulled back onto the edge of the range along the same direction.
            pos = anchor.add(leash.normalize().scale(WraithProjection.RANGE));
        }

        // At most every second update, and only after moving over 0.01 blocks; every 20th update
        // sends anyway.
        if (++sent >= 2 && (pos.distanceToSqr(prev) > 0.000_1 || sent >= 20)) {
            sent = 0;
            ModNetworking.sendToServer(new WraithPayloads.Gaze(pos.x, pos.y, pos.z));
        }
    }

    static void tick(Minecraft minecraft) {
        if (!active) {
            return;
        }
        LocalPlayer player = minecraft.player;
        // Drop the eye when the player is gone or dead, changed level or is no
        // longer a wraith; the server is only told while a player still exists.
        if (player == null || !player.isAlive() || player.level() != level
                || !WraithClient.isWraith(player)) {
            stop(false, player != null);
        }
    }

    // No using or attacking while the eye is out.
    @SubscribeEvent
    public static void onInteract(InputEvent.InteractionKeyMappingTriggered event) {
        if (active) {
            event.setCanceled(true);
            // No arm swing either.
            event.setSwingHand(false);
        }
    }

    @SubscribeEvent
    public static void onHand(RenderHandEvent event) {
        // Hand and outline stay hidden through the return ease; the crosshair only while the eye
        // is active.
        if (detached()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onHighlight(RenderHighlightEvent.Block event) {
        if (detached()) {
            event.setCanceled(true);
        }
    }

    // Hide the crosshair while the eye is out.
    @SubscribeEvent
    public static void onLayer(RenderGuiLayerEvent.Pre event) {
        if (active && event.getName().equals(VanillaGuiLayers.CROSSHAIR)) {
            event.setCanceled(true);
        }
    }
}
