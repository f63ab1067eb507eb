package net.selnelix.tbatec.beast.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.selnelix.tbatec.beast.ManaBeast;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Per-entity render-only state: the secondary-motion spring simulation for the rig's chains, the smoothed
 *  flight attitude and the posers' anchor positions. Stored on {@link ManaBeast#renderState}. */
public final class BeastRenderState {
    // Spring tuning: stiffness toward the parent segment and per-step damping.
    private static final float STIFFNESS = 0.32f;
    private static final float DAMPING = 0.62f;

    private float[][] yaw = new float[0][];
    private float[][] yawVel = new float[0][];
    private float[][] pitch = new float[0][];
    private float[][] pitchVel = new float[0][];
    private float lastAge = Float.NaN;

    private final Map<String, Vec3> anchors = new HashMap<>();
    private long anchorTick;

    // Flight attitude in degrees, smoothed toward a clamped target on the render clock.
    float flightPitch;
    float flightRoll;
    private float attitudeAge = Float.NaN;

    /** Slew the posed attitude toward the target derived from the beast's motion. {@code age} is the render
     *  clock the springs run on. */
    void updateAttitude(ManaBeast beast, float age, float pt) {
        // The first call counts as one step. The clamp caps a long pause at 3 and turns a
        // backwards clock into no movement.
        float dt = Float.isNaN(attitudeAge) ? 1f : Mth.clamp(age - attitudeAge, 0f, 3f);
        attitudeAge = age;
        float targetPitch = 0f, targetRoll = 0f;
        if (beast.spec().flier() && !beast.onGround() && beast.isAlive()) {
            var mv = beast.getDeltaMovement();
            double speed = Math.sqrt(mv.x * mv.x + mv.z * mv.z);
            // pitch follows the flight vector; a near-still beast stays level.
            if (speed > 0.03 || Math.abs(mv.y) > 0.03) {
                // The 0.05 floor on horizontal speed keeps a pure climb from reading as vertical:
                // mv.y 0.1 at speed 0 gives atan2(0.1, 0.05) ≈ 63°, then ×0.6 = 38, clamped to 30.
                float rawPitch = (float) (Math.atan2(mv.y, Math.max(0.05, speed))
                        * Mth.RAD_TO_DEG);
                targetPitch = Mth.clamp(rawPitch * 0.6f, -30f, 30f);
            }
            // roll on the yaw rate: turning right rolls the body left. Wrapped so the -180/180 seam can't spike it.
            float turn = Mth.wrapDegrees(beast.getYRot() - beast.yRotO);
            targetRoll = Mth.clamp(-turn * 2.2f, -28f, 28f);
        }
        // exponential approach, scaled by elapsed time.
        float k = 1f - (float) Math.pow(0.82, dt);
        flightPitch += (targetPitch - flightPitch) * k;
        flightRoll += (targetRoll - flightRoll) * k;
    }


    /**
     * Creates the state on first use and replaces any renderState that is not a BeastRenderState.
     */
    public static BeastRenderState of(ManaBeast beast) {
        if (beast.renderState instanceof BeastRenderState s) return s;
        var s = new BeastRenderState();
        beast.renderState = s;
        return s;
    }

    /** Step every spring chain toward its parent. */
    void update(ManaBeast beast, List<List<String>> chains, float age) {
        // Reallocates only when the chain count changes, and this resets every spring to rest.
        // yaw()/pitch() bounds-check segment indices, so a chain whose length no longer matches
        // reads 0.
        if (yaw.length != chains.size()) {
            yaw = new float[chains.size()][];
            yawVel = new float[chains.size()][];
            pitch = new float[chains.size()][];
            pitchVel = new float[chains.size()][];
            for (int i = 0; i < chains.size(); i++) {
                int n = chains.get(i).size();
                yaw[i] = new float[n];
                yawVel[i] = new float[n];
                pitch[i] = new float[n];
                pitchVel[i] = new float[n];
            }
        }

        // The first call only seeds lastAge. dt 0 then returns before any step, so springs never
        // move on zero or negative elapsed time.
        float dt = Float.isNaN(lastAge) ? 0f : Mth.clamp(age - lastAge, 0f, 3f);
        lastAge = age;
        if (dt <= 0f) return; // no elapsed time → nothing to step

        // Yaw springs follow the body's turn rate.
        float dyaw = Mth.wrapDegrees(beast.yBodyRot - beast.yBodyRotO) * Mth.DEG_TO_RAD;
        float yawTarget = Mth.clamp(dyaw * 2.4f, -0.9f, 0.9f);
        // Pitch springs follow vertical velocity.
        float pitchTarget = Mth.clamp((float) beast.getDeltaMovement().y * 3f, -0.6f, 0.6f);
        // Damping per unit of time: dt 2 gives 0.62² ≈ 0.384.
        float damp = (float) Math.pow(DAMPING, dt);
        for (int i = 0; i < yaw.length; i++) {
            step(yaw[i], yawVel[i], yawTarget, dt, damp);
            step(pitch[i], pitchVel[i], pitchTarget, dt, damp);
        }
    }

    /** Each segment chases the one before it (the first chases the target). {@code dt}-scaled so the motion is
     *  framerate-independent. */
    private static void step(float[] angle, float[] velocity, float target, float dt, float damp) {
        for (int s = 0; s < angle.length; s++) {
            float parent = s == 0 ? target : angle[s - 1];
            // Velocity is updated first and the new velocity moves the angle. Each segment lags
            // the one before it, so motion travels down the chain.
            velocity[s] = (velocity[s] + (parent - angle[s]) * STIFFNESS * dt) * damp;
            // hard cap on the segment angle
            angle[s] = Mth.clamp(angle[s] + velocity[s] * dt, -1.2f, 1.2f);
        }
    }

    float yaw(int chain, int segment) {
        // Out-of-range chain or segment reads as 0, the rest angle.
        return chain < yaw.length && segment < yaw[chain].length ? yaw[chain][segment] : 0f;
    }

    float pitch(int chain, int segment) {
        return chain < pitch.length && segment < pitch[chain].length ? pitch[chain][segment] : 0f;
    }

    void setAnchor(String name, Vec3 pos, long tick) {
        anchors.put(name, pos);
        // One timestamp shared by all anchors; setLocalAnchor does not refresh it.
        anchorTick = tick;
    }

    private final Map<String, Vec3> localAnchors = new HashMap<>();

    void setLocalAnchor(String name, Vec3 local) {
        localAnchors.put(name, local);
    }

    /** An anchor's local-space position, if anchors were published within the last few ticks. */
    public static @Nullable Vec3 localAnchor(
            ManaBeast beast, String name) {
        // Local anchors count as fresh only while the last setAnchor call is under 4 game ticks
        // old.
        if (!(beast.renderState instanceof BeastRenderState s)
                || beast.level().getGameTime() - s.anchorTick >= 4) {
            return null;
        }
        return s.localAnchors.get(name);
    }

    /** An anchor's world position, if a poser published it within the last few ticks. */
    public static @Nullable Vec3 anchor(ManaBeast beast, String name) {
        if (!(beast.renderState instanceof BeastRenderState s)
                || beast.level().getGameTime() - s.anchorTick >= 4) {
            return null;
        }
        return s.anchors.get(name);
    }
}
