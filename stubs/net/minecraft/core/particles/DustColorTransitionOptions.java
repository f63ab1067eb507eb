// Stand-in for Minecraft's DustColorTransitionOptions (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.util.Mth;
import org.joml.Vector3f;

public class DustColorTransitionOptions implements ParticleOptions {
    private final Vector3f fromColor;
    private final Vector3f toColor;
    private final float scale;

    public DustColorTransitionOptions(Vector3f fromColor, Vector3f toColor, float scale) {
        this.fromColor = new Vector3f(fromColor);
        this.toColor = new Vector3f(toColor);
        this.scale = Mth.clamp(scale, 0.01F, 4.0F);
    }

    @Override
    public ParticleType<DustColorTransitionOptions> getType() {
        return ParticleTypes.DUST_COLOR_TRANSITION;
    }
}
