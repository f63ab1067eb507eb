/*
 * Renders a circle particle that grows to five times its starting size and fades out over a 12 to
 * 17 tick life. The nested Provider holds the sprite set of its particle type and hands it to each
 * new particle. The particle uses that set at construction and again on every tick to show the
 * frame matching its age. It moves with the speed it was spawned with, damped by friction, with no
 * gravity or collision.
 */
package net.selnelix.tbatec.particle.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/** A circle rune of a shockwave: it swells outward from where it was placed and fades. */
public class CustomCircleParticle extends TextureSheetParticle {
    /**
     * Kept so that tick() can re-pick the frame as the age advances.
     */
    private final SpriteSet sprites;
    /**
     * Fixed baseline for growth: quadSize is overwritten every tick, so scaling from this value
     * keeps the growth from compounding.
     */
    private final float startSize;

    protected CustomCircleParticle(ClientLevel level, double x, double y, double z,
                                   double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        // Velocity is multiplied by 0.8 each tick, so after five ticks about a third of the
        // starting speed remains (0.8^5 ≈ 0.33).
        this.friction = 0.8F;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        // nextInt(6) yields 0 to 5, so the life is 12 to 17 ticks.
        this.lifetime = 12 + random.nextInt(6);
        this.quadSize = 0.3F;
        this.startSize = quadSize;
        setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // The base tick removes the particle once its age reaches its lifetime; returning here
        // skips resizing a particle that is already gone.
        if (removed) return;
        // Example: at age 6 of lifetime 12, life is 0.5, size becomes 0.3 × 3 = 0.9 and alpha 1 −
        // 0.25 = 0.75; the squared term keeps the ring mostly opaque early and fades it quickly
        // near the end.
        float life = (float) age / lifetime;
        quadSize = startSize * (1.0F + life * 4.0F);
        alpha = 1.0F - life * life;
        setSpriteFromAge(sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        // A translucent sheet is needed for the alpha set in tick() to show.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /** Makes circle runes with the type's sprites. */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new CustomCircleParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
