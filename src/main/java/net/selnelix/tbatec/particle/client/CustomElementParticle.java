/*
 * Drives one mote particle shared by several element particle types. The constructor compares the
 * requested type with the registered fire, water and earth types to choose gravity. Any other type
 * drifts weightless with lighter damping. The Provider passes along the type it was asked for
 * together with its sprite set. Each mote picks one random sprite once and keeps it, while its
 * opacity falls linearly from full to zero across a 20 to 39 tick life.
 */
package net.selnelix.tbatec.particle.client;

import net.selnelix.tbatec.particle.ModParticles;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A loose element mote: embers rise, droplets and grit fall, wind motes drift; each fades out
 * over its life.
 */
public class CustomElementParticle extends TextureSheetParticle {

    protected CustomElementParticle(ClientLevel level, double x, double y, double z,
                                    double xSpeed, double ySpeed, double zSpeed, SimpleParticleType type, SpriteSet sprites) {
        super(level, x, y, z);
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        this.friction = 0.94F;
        // nextInt(20) yields 0 to 19, giving a life of 20 to 39 ticks.
        this.lifetime = 20 + random.nextInt(20);
        // Types are matched by identity against the registered instances, so a type served by this
        // provider but not among these three falls to the weightless branch.
        if (type == ModParticles.ELEMENT_FIRE.get()) {
            // Negative gravity lifts the mote; water at 0.6 and earth at 0.9 pull downward, with
            // earth falling faster.
            this.gravity = -0.15F;
        } else if (type == ModParticles.ELEMENT_WATER.get()) {
            this.gravity = 0.6F;
        } else if (type == ModParticles.ELEMENT_EARTH.get()) {
            this.gravity = 0.9F;
        } else {
            this.gravity = 0.0F;
            // Weaker damping keeps wind motes drifting longer: after ten ticks about 0.82 of the
            // speed remains, against about 0.54 with 0.94.
            this.friction = 0.98F;
        }
        // The sprite is chosen at random once, with no per-tick frame update, unlike the circle
        // and trail particles.
        pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // Linear fade: at age 10 of lifetime 40, alpha is 0.75.
        alpha = 1.0F - (float) age / lifetime;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /** Makes element motes with the type's sprites. */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new CustomElementParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, type, sprites);
        }
    }
}
