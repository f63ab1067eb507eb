// Stand-in for Minecraft's ColorParticleOption (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core.particles;

public class ColorParticleOption implements ParticleOptions {
    private final ParticleType<ColorParticleOption> type;

    private ColorParticleOption(ParticleType<ColorParticleOption> type, int color) {
        this.type = type;
    }

    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, int argb) {
        return new ColorParticleOption(type, argb);
    }

    @Override
    public ParticleType<ColorParticleOption> getType() {
        return type;
    }
}
