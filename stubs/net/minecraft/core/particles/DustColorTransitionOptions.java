// Stand-in for Minecraft's DustColorTransitionOptions (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustColorTransitionOptions implements ParticleOptions {

    public DustColorTransitionOptions(Vector3f fromColor, Vector3f toColor, float scale) {
    }

    @Override
    public ParticleType<DustColorTransitionOptions> getType() {
        return ParticleTypes.DUST_COLOR_TRANSITION;
    }
}
