/*
 * Spawns a compressed-air burst at the payload position: the constructor fires particles once, and
 * the render and light callbacks draw age-driven geometry and light each frame. Outward-flying
 * pale motes, spreading steam, a flash decal and two expanding shock rings with wind bands are
 * shown to everyone. When the payload entity is the local player, the screen distortion pulse, the
 * rising sparks and the rising column are left out, and the wind band only fades in once the ring
 * has grown past the camera. Every curve runs on age plus partial tick and is finished by tick 12.
 */
package net.selnelix.tbatec.client.fx.world;

import net.selnelix.tbatec.client.fx.FxContext;
import net.selnelix.tbatec.client.fx.FxDraw;
import net.selnelix.tbatec.client.fx.FxMath;
import net.selnelix.tbatec.client.fx.FxTextures;
import net.selnelix.tbatec.fx.FxEventPayload;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.world.phys.Vec3;

/** Compressed-air burst: an expanding shock ring, rising steam and pale pressure motes. */
final class PressureBurst extends LiveFx {

    private static final int WHITE = 0xFFF4F2FF;
    private final float radius;
    private final boolean self;

    PressureBurst(FxEventPayload payload) {
        super(payload, 30);
        // Radius never drops below 2 blocks: a payload scale of 1.5 still gives a radius of 2.0.
        this.radius = Math.max(2.0F, payload.scale());
        final Minecraft client = Minecraft.getInstance();
        // Marks the burst as the viewer's own when the payload entity id equals the local player's
        // id; with no local player it counts as an onlooker's view.
        this.self = client.player != null && payload.entity() == client.player.getId();
        final Vec3 at = new Vec3(payload.x(), payload.y(), payload.z());
        // Onlookers get a screen lens one block above the burst, 1.2 times wider than the burst
        // (radius 2 gives 2.4), with strength 1.30, no twist, fading over 14 ticks.
        if (!this.self) ScreenFx.distortPulse(at.add(0.0D, 1.0D, 0.0D), this.radius * 1.2F, 1.30F, 0.0F, 14);

        final int motes = FxParticles.count(70);
        for (int i = 0; i < motes; i++) {
            // Each particle property draws from its own index offset (0, 300, 600, 900, 1200 here;
            // the 2000s and 3000s below), so the draws for angle, speed, height and life come from
            // separate indices.
            final double angle = FxMath.rand(this.seed, i) * FxMath.TAU;
            final Vec3 outward = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
            // Outward speed falls between 0.45 and 1.0; the lifetime below falls between 12 and 21
            // ticks.
            final double speed = 0.45D + FxMath.rand(this.seed, i + 300) * 0.55D;
            FxParticles.spawn(FxParticles.Tex.MOTE, true,
                    at.add(outward.scale(0.4D)).add(0.0D, 0.10D + FxMath.rand(this.seed, i + 600) * 0.5D, 0.0D),
                    outward.scale(speed).add(0.0D, 0.02D + FxMath.rand(this.seed, i + 900) * 0.06D, 0.0D),
                    0.12F, 0.02F, 12 + (int) (FxMath.rand(this.seed, i + 1200) * 10.0F), WHITE, 0.0F, 0.86F);
        }
        final int steam = FxParticles.count(28);
        for (int i = 0; i < steam; i++) {
            // Steam starts on a 0.6-block ring and drifts outward at 0.35 to 0.65, slower and
            // longer lived (16 to 23 ticks) than the motes.
            final double angle = FxMath.rand(this.seed, i + 2000) * FxMath.TAU;
            final Vec3 outward = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
            FxParticles.spawn(FxParticles.Tex.SMOKE, false,
                    at.add(outward.scale(0.6D)).add(0.0D, 0.2D, 0.0D),
                    outward.scale(0.35D + FxMath.rand(this.seed, i + 2100) * 0.3D).add(0.0D, 0.03D, 0.0D),
                    0.5F, 2.2F, 16 + (int) (FxMath.rand(this.seed, i + 2200) * 8.0F),
                    0x60FFFFFF, 0.0F, 0.84F);
        }
        if (!this.self) {
            final int sparks = FxParticles.count(30);
            for (int i = 0; i < sparks; i++) {
                final double angle = FxMath.rand(this.seed, i + 3000) * FxMath.TAU;
                // Sparks start within 0.3 to 0.7 blocks of the centre.
                final double reach = 0.3D + FxMath.rand(this.seed, i + 3100) * 0.4D;
                // The velocity (-sin, up, cos) is perpendicular to the outward direction (cos, 0,
                // sin), so sparks circle around the centre while they climb.
                FxParticles.spawn(FxParticles.Tex.MOTE, true,
                        at.add(Math.cos(angle) * reach, FxMath.rand(this.seed, i + 3200) * 0.6D, Math.sin(angle) * reach),
                        new Vec3(-Math.sin(angle) * 0.12D, 0.45D + FxMath.rand(this.seed, i + 3300) * 0.5D, Math.cos(angle) * 0.12D),
                        0.10F, 0.02F, 14 + (int) (FxMath.rand(this.seed, i + 3400) * 8.0F), WHITE, 0.012F, 0.92F);
            }
        }
    }

    @Override
    public void light(FxWorld.Pools pools, float partialTick) {
        final float age = this.age + partialTick;
        // Light strength falls linearly from 0.9 to zero over 12 ticks: at age 6 it is 0.9 × 0.5 =
        // 0.45.
        pools.add(this.position(partialTick), this.radius * 0.9F, WHITE, 0.9F * (1.0F - FxMath.clamp01(age / 12.0F)));
    }

    @Override
    public void render(FxContext context, float partialTick) {
        final float age = this.age + partialTick;
        this.wave(context, age, this.radius, 1.0F);
        if (age > 3.0F) {
            // A second, smaller ring trails 3 ticks behind, at 70% of the radius and 60% of the
            // strength.
            this.wave(context, age - 3.0F, this.radius * 0.7F, 0.6F);
        }

        // The flash fades over 7 ticks while its decal widens from 1.2 to 1.2 + 0.4 × radius.
        final float flash = 1.0F - FxMath.clamp01(age / 7.0F);
        if (flash > 0.0F) {
            FxDraw.decal(context.glow(FxTextures.GLOW), context.last(), 0.05F, 1.2F + this.radius * 0.4F * (1.0F
                    - flash), 0.0F, FxMath.alpha(WHITE, 0.8F * flash), LightTexture.FULL_BRIGHT);
        }

        // Rising column for onlookers, narrowing and fading as it climbs.
        if (!this.self && age < 12.0F) {
            final float rise = FxMath.clamp01(age / 12.0F);
            // Squared fade: halfway up (rise 0.5) the column keeps a quarter of its opacity.
            final float fade = (1.0F - rise) * (1.0F - rise);
            final float height = 1.5F + 6.0F * FxMath.easeOut(rise);
            FxDraw.tube(context.glow(FxTextures.GLOW), context.last(), 0.55F + rise * 0.6F, 0.25F + rise * 0.4F,
                    0.0F, height, 24, FxMath.alpha(WHITE, 0.7F * fade), FxMath.alpha(WHITE, 0.0F), 1.0F, 1.0F, 0.0F,
                    0.0F, LightTexture.FULL_BRIGHT);
        }
    }

    /**
     * Eases the ring out from 0.4 blocks to maxRadius over 12 ticks, while alpha falls linearly;
     * after that nothing is drawn.
     */
    private void wave(final FxContext context, final float age, final float maxRadius, final float strength) {
        final float progress = FxMath.clamp01(age / 12.0F);
        final float ring = 0.4F + (maxRadius - 0.4F) * FxMath.easeOut(progress);
        final float alpha = 1.0F - progress;
        if (alpha <= 0.0F) return;

        // For the local player the wind band only fades in once the ring has grown past the camera.
        final float wave = this.self ? FxMath.clamp01((ring - 1.4F) / 1.2F) : 1.0F;
        final int tint = FxMath.alpha(WHITE, alpha * strength);
        // The ring band is 0.9 blocks wide, clamped so the inner edge never goes below zero.
        FxDraw.ring(context.glow(FxEffects.RING), context.last(), 0.08F, Math.max(0.0F, ring - 0.9F), ring, 48,
                FxMath.alpha(tint, 0.0F), tint, 1.0F, 0.0F, LightTexture.FULL_BRIGHT);

        // For the viewer's own burst, a ring of 1.4 gives no band and a ring of 2.0 gives half
        // (0.6 / 1.2); a ring of 2.6 or more gives the full band.
        final int distort = FxMath.alpha(tint, 0.75F * wave);
        // The band's height shrinks from 2.1 to 0.3 as alpha falls, and its texture scrolls with
        // age.
        FxDraw.tube(context.glow(FxTextures.WIND), context.last(), ring, ring * 1.04F, 0.05F, 0.30F + 1.8F * alpha,
                48, distort, FxMath.alpha(distort, 0.0F), 3.0F, 1.0F, age * 0.06F, 0.0F, LightTexture.FULL_BRIGHT);
    }
}
