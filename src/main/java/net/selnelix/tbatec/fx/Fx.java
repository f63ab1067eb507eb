package net.selnelix.tbatec.fx;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server side entry point: deliver an {@link FxEventPayload} to the players near an effect.
 *
 * <p>The recipients are the players within {@link #RANGE} of the effect's origin.
 */
public final class Fx {
    /** Players farther than this from the effect's origin get no event. */
    public static final double RANGE = 64.0;

    /**
     * -1 matches no game time, so the first send starts a fresh count. The one count is shared by
     * every level that sends.
     */
    private static long budgetTick = -1;
    private static int budgetUsed;

    private Fx() {
    }

    // ----------------------------------------------------------------------------------------------------
    // Presets: the handful of shapes the mob spells actually want.
    // ----------------------------------------------------------------------------------------------------

    /** Impact particles at a point, with the travel direction passed along. */
    public static void impact(Entity source, Vec3 point, Vec3 travel, FxKind kind, int color) {
        // Entity -1 makes this a purely positional event; the travel direction rides in the
        // direction fields.
        send(source, point, new FxEventPayload(kind, -1,
                point.x, point.y, point.z,
                (float) travel.x, (float) travel.y, (float) travel.z,
                1f, color, 8));
    }

    /** A ribbon anchored to {@code source} for {@code ticks}, at least one tick. */
    public static void trail(Entity source, FxKind kind, int ticks) {
        Vec3 at = source.position();
        // The entity id lets the ribbon follow the source; the position is only where it starts.
        // The duration is clamped to at least one tick.
        send(source, at, new FxEventPayload(kind, source.getId(),
                at.x, at.y, at.z,
                0f, 0f, 0f,
                source.getBbWidth(), 0, Math.max(1, ticks)));
    }

    /** A gather-and-burst on {@code source}, at least one block wide. */
    public static void charge(Entity source, FxKind kind, int ticks) {
        Vec3 at = source.position();
        send(source, at, new FxEventPayload(kind, source.getId(),
                at.x, at.y, at.z,
                0f, 1f, 0f,
                Math.max(1f, source.getBbWidth()), 0, ticks));
    }

    /**
     * A ring that expands along the ground. {@code radius} is the event's scale.
     *
     * <p>Also sends a screen shake event at the same point, scaled to 1.6 times the radius.
     */
    public static void shockwave(Entity source, Vec3 point, float radius, FxKind kind) {
        // The ring points up (0, 1, 0) and lasts 14 ticks whatever the radius.
        send(source, point, new FxEventPayload(kind, -1,
                point.x, point.y, point.z,
                0f, 1f, 0f,
                radius, 0, 14));
        // Screen shake travels as its own event.
        send(source, point, new FxEventPayload(FxKind.SCREEN_SHAKE, -1,
                point.x, point.y, point.z,
                0f, 0f, 0f,
                radius * 1.6f, 0, 10));
    }

    /** A burst of the given kind at a point, anchored to {@code source}. */
    public static void burst(Entity source, Vec3 point, FxKind kind, float radius) {
        send(source, point, new FxEventPayload(kind, source.getId(),
                point.x, point.y, point.z,
                0f, 0f, 0f,
                radius, 0, 20));
    }

    /** A frozen pose of {@code source} left behind at a point, facing its current yaw. */
    public static void afterimage(Entity source, Vec3 at) {
        // The direction slots carry the yaw in dx rather than a vector.
        send(source, at, new FxEventPayload(FxKind.AFTERIMAGE, source.getId(),
                at.x, at.y, at.z,
                source.getYRot(), 0f, 0f,
                1f, 0, 12));
    }

    /**
     * A breath stream leaving {@code at} along {@code dir}. {@code scale} is the kind's tuning input,
     * and {@code hold} is how long it plays in ticks.
     */
    public static void breath(Entity source, Vec3 at, Vec3 dir, float scale, FxKind kind, int hold) {
        send(source, at, new FxEventPayload(kind, source.getId(),
                at.x, at.y, at.z,
                (float) dir.x, (float) dir.y, (float) dir.z,
                scale, 0, hold));
    }

    /** A beam down out of the sky onto {@code groundPoint}. */
    public static void skyBeam(Entity source, Vec3 groundPoint, float radius, int duration) {
        send(source, groundPoint, new FxEventPayload(FxKind.SKY_BEAM, -1,
                groundPoint.x, groundPoint.y, groundPoint.z,
                0f, 1f, 0f,
                radius, 0, duration));
    }

    // ----------------------------------------------------------------------------------------------------
    // Delivery
    // ----------------------------------------------------------------------------------------------------

    /**
     * Sends {@code payload} to the players within {@link #RANGE} of {@code origin}, rate limited by the
     * server's {@code effects.eventsPerTick}.
     */
    public static void send(Entity source, Vec3 origin, FxEventPayload payload) {
        // Client-side levels emit nothing; only the server sends.
        if (!(source.level() instanceof ServerLevel level)) return;
        // The budget is charged once per event, before any recipient is found. An event with no
        // one in range still uses a slot, and a refused event reaches no one.
        if (!spend(level)) return;
        // Compare squared distances so no square root is needed: 64 * 64 = 4096.
        double rangeSqr = RANGE * RANGE;
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(origin) <= rangeSqr) {
                PacketDistributor.sendToPlayer(player, payload);
            }
        }
    }

    private static boolean spend(ServerLevel level) {
        long tick = level.getGameTime();
        if (tick != budgetTick) {
            budgetTick = tick;
            budgetUsed = 0;
        }
        // The pre-increment counts this event, so with the limit at 96 the 97th event in a tick is
        // refused. A limit of 0 refuses every event.
        return ++budgetUsed <= FxConfig.serverEventsPerTick();
    }
}
