/*
 * Renders a trail particle that keeps the velocity it is spawned with, slowed by friction. Over a
 * 10 to 17 tick life it shrinks to a fifth of its starting size and fades linearly. The Provider
 * gives each particle the sprite set of its type, and the particle re-picks its frame from its age
 * on every tick. It has no gravity and no collision.
 */
package net.selnelix.tbatec.particle.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/** A short trail mote left behind a spell: drifts with what it was given, slows, shrinks and fades. */
public class SpellTrailParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float startSize;

    protected SpellTrailParticle(ClientLevel level, double x, double y, double z,
                                 double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        // After five ticks about half the starting speed remains (0.86^5 ≈ 0.47).
        this.friction = 0.86F;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        // nextInt(8) yields 0 to 7, so the life is 10 to 17 ticks.
        this.lifetime = 10 + random.nextInt(8);
        // Scales whatever default size the base constructor gave rather than setting an absolute
        // size.
        this.quadSize *= 1.2F;
        // Fixed baseline so the per-tick shrink is computed from the start, not compounded.
        this.startSize = quadSize;
        setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // Skips updating once the base tick has removed the particle at the end of its life.
        if (removed) return;
        // Example: at half its life the size is 0.6 of the start and alpha is 0.5; near the end
        // the size approaches 0.2 of the start.
        float life = (float) age / lifetime;
        quadSize = startSize * (1.0F - life * 0.8F);
        alpha = 1.0F - life;
        setSpriteFromAge(sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /** Makes trail motes with the type's sprites. */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new SpellTrailParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
