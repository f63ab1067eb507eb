// Stand-in for Minecraft's ParticleType (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {

    protected ParticleType(boolean overrideLimiter) {
    }
}
