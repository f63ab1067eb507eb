/*
 * Tracks one spell's cooldown, and update marks the moment a positive remaining cooldown drops to
 * zero. frame then turns the time since that moment into one of 14 frames at 50 ms each, giving 0
 * when idle or after 700 ms.
 */
package net.selnelix.tbatec.data.client;

import java.util.concurrent.TimeUnit;

public final class SpellCooldownAnimation {
    public static final int FRAME_COUNT = 14;
    public static final long FRAME_NANOS = TimeUnit.MILLISECONDS.toNanos(50);

    private boolean onCooldown;
    private boolean completing;
    private long completedAtNanos;

    public void update(long remainingCooldown, long nanos) {
        var active = remainingCooldown > 0;
        if (onCooldown && !active) {
            completing = true;
            completedAtNanos = nanos;
        } else if (active) {
            completing = false;
        }
        onCooldown = active;
    }

    public int frame(long nanos) {
        if (!completing) return 0;
        var frame = Math.max(0, nanos - completedAtNanos) / FRAME_NANOS;
        return frame < FRAME_COUNT ? (int) frame : 0;
    }
}
