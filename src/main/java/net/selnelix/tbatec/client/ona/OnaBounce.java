package net.selnelix.tbatec.client.ona;

import org.joml.Vector3f;

/**
 * A plain spring-damper harness: the tip is pulled toward a target and nudged by incoming force,
 * with reflection at optional box limits.
 */
final class OnaBounce {

    /** Restitution at the reflecting boxes. */
    float bounciness = .1f;

    /** Spring rate and damping coefficient, in the integrator's per-tick units. */
    float stiffness, dampening;

    /** Lower and upper box limits the tip reflects off; null sides are unbounded. */
    Vector3f min, max;

    /** The mass force is divided by; unit mass is the default. */
    float mass;

    /** The point the tip is pulled toward each tick, unless a tick names another. */
    final Vector3f target = new Vector3f();

    final Vector3f velocity = new Vector3f();

    /** The tip; {@link #oldPos} is the same state one tick back, for render interpolation. */
    final Vector3f pos = new Vector3f(), oldPos = new Vector3f();

    OnaBounce(float dampening, float stiffness, Vector3f min, Vector3f max, float mass) {
        this.dampening = dampening;
        this.stiffness = stiffness;
        this.min = min;
        this.max = max;
        this.mass = mass;
    }

    OnaBounce(float dampening, float stiffness) {
        this(dampening, stiffness, null, null, 1);
    }

    OnaBounce target(Vector3f to) {
        target.set(to);
        return this;
    }

    /**
     * Target and oldPos are left as they are; oldPos catches up on the next tick.
     */
    void reset() {
        velocity.zero();
        pos.zero();
    }

    /** One tick, springing toward {@link #target}. */
    OnaBounce tick(Vector3f force) {
        return tick(force, target);
    }

    /**
     * One tick: spring, damp and integrate the tip, then reflect it off the box limits.
     *
     * @param goal the target this tick, or null for {@link #target}
     */
    OnaBounce tick(Vector3f force, Vector3f goal) {
        // Saved before integrating so render() lerps from last tick's tip to this one.
        oldPos.set(pos);
        final var eff = goal != null ? goal : target;

        // Copied into arrays so one loop can handle all three axes by index.
        final var p = new float[]{pos.x, pos.y, pos.z};
        final var v = new float[]{velocity.x, velocity.y, velocity.z};
        final var t = new float[]{eff.x, eff.y, eff.z};
        final var f = force == null ? new float[3] : new float[]{force.x, force.y, force.z};

        final var mi = min == null ? null : new float[]{min.x, min.y, min.z};
        final var ma = max == null ? null : new float[]{max.x, max.y, max.z};

        for (int a = 0; a < 3; a++) {
            // Spring toward the goal, damping against velocity, plus the outside force, over mass.
            // With stiffness .2, tip 1 past the goal, at rest, unit mass and no force: acc = -.2.
            final var acc = (-stiffness * (p[a] - t[a]) - v[a] * dampening + f[a]) / mass;
            // Uses the old velocity plus half the acceleration, so it must run before v is
            // updated. In the example above the tip moves -.1 and v becomes -.2.
            p[a] = p[a] + v[a] + .5f * acc;
            v[a] += acc;

            // Max is checked before min, so if min exceeds max on an axis, min wins.
            if (ma != null && p[a] > ma[a]) {
                p[a] = ma[a];
                // Reverses the velocity and keeps only the bounciness share: .1 keeps a tenth.
                v[a] = -v[a] * bounciness;
            }
            if (mi != null && p[a] < mi[a]) {
                p[a] = mi[a];
                v[a] = -v[a] * bounciness;
            }
        }
        pos.set(p[0], p[1], p[2]);
        velocity.set(v[0], v[1], v[2]);
        return this;
    }

    /** The tip {@code partial} of the way from last tick, for a smooth read on a render frame. */
    Vector3f render(float partial) {
        return new Vector3f(oldPos).lerp(pos, partial);
    }
}
