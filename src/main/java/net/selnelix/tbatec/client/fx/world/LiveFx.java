package net.selnelix.tbatec.client.fx.world;

import javax.annotation.Nullable;

import net.selnelix.tbatec.client.fx.FxContext;
import net.selnelix.tbatec.fx.FxEventPayload;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * A live client-side effect: ticks until its life runs out, optionally anchored to the
 * entity named in its payload, and renders at its position each frame.
 */
public abstract class LiveFx {

    protected double x, y, z;
    protected int age, life;
    @Nullable
    protected Entity anchor;
    protected final long seed;

    protected LiveFx(FxEventPayload payload, int life) {
        this.x = payload.x();
        this.y = payload.y();
        this.z = payload.z();
        // Life is at least 1, so progress() never divides by zero.
        this.life = Math.max(1, life);
        // Mixing in nanoTime gives effects spawned at the same spot different seeds.
        this.seed = Double.doubleToLongBits(payload.x() * 31D + payload.z() * 17D + payload.y()) ^ System.nanoTime();
        // The anchor is resolved once, here. A negative id means none, and an entity the client
        // doesn't have gives null.
        if (payload.entity() >= 0 && Minecraft.getInstance().level != null) {
            this.anchor = Minecraft.getInstance().level.getEntity(payload.entity());
        }
    }

    public boolean tick() {
        age++;
        // Returns false on the tick age reaches life; with life 20, the effect is removed on its
        // 20th tick.
        return age < life;
    }

    /** world position at the given partial tick */
    public Vec3 position(float partialTick) {
        // The base position is fixed. It ignores both the partial tick and the anchor.
        return new Vec3(x, y, z);
    }

    /** adds this effect's ground light pools for the current frame */
    public void light(FxWorld.Pools pools, float partialTick) {
    }

    /** render at the parent pose origin (the system already translated to {@link #position}) */
    public abstract void render(FxContext ctx, float partialTick);

    public double distanceSqr(Vec3 camera) {
        // Distance is measured at partial tick 0; FxWorld uses it for the nearest-first ordering.
        return position(0F).distanceToSqr(camera);
    }

    /** 0 at spawn, 1 at death */
    protected float progress(float partialTick) {
        // Clamped, so a partial tick past the last age still gives 1.
        return Math.min(1F, (age + partialTick) / life);
    }
}
