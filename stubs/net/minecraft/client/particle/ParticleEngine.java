// Stand-in for Minecraft's ParticleEngine (TBATEC build, stubs/): the providers registered per particle type and the live
// particles, ticked by tick(). createParticle uses the type's provider (a plain particle when none is registered); every
// particle option added is also recorded (added()) so jobs can be checked.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private static final int MAX_PARTICLES = 16384;
    private static final int HISTORY = 4096;
    private ClientLevel level;
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<ParticleOptions> added = new ArrayList<>();

    public ParticleEngine(ClientLevel level) {
        this.level = level;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        providers.put(type, registration.create(sprites));
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        if (added.size() >= HISTORY) added.remove(0);
        added.add(options);
        if (level == null) return null;
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        // With no provider registered, Minecraft's engine creates no particle and gives null; this
        // stub makes a Plain particle that moves but draws nothing.
        Particle particle = provider != null ? provider.createParticle(options, level, x, y, z, xSpeed, ySpeed, zSpeed)
                : new Plain(level, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) add(particle);
        return particle;
    }

    public void add(Particle particle) {
        // The 16384 cap here is shared by all particles, oldest dropped first; Minecraft caps each
        // render type's queue separately.
        if (particles.size() >= MAX_PARTICLES) particles.remove(0);
        particles.add(particle);
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) {
            particle.tick();
            if (!particle.isAlive()) particles.remove(particle);
        }
    }

    public void clearParticles() {
        particles.clear();
    }

    public List<Particle> particles() { return List.copyOf(particles); }

    public List<ParticleOptions> added() { return List.copyOf(added); }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    // Sprites are filled from the particle atlas when one is loaded; none is, so the set starts empty.
    static final class MutableSpriteSet implements SpriteSet {
        private final List<TextureAtlasSprite> sprites = new ArrayList<>();

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            return sprites.isEmpty() ? null : sprites.get(age * (sprites.size() - 1) / Math.max(1, lifetime));
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return sprites.isEmpty() ? null : sprites.get(random.nextInt(sprites.size()));
        }
    }

    private static final class Plain extends Particle {
        Plain(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            super(level, x, y, z);
            this.xd = xSpeed;
            this.yd = ySpeed;
            this.zd = zSpeed;
        }

        @Override
        public ParticleRenderType getRenderType() { return ParticleRenderType.NO_RENDER; }
    }
}
