package net.selnelix.tbatec.spell;

import java.util.function.ToDoubleFunction;

import net.selnelix.tbatec.particle.ModParticles;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;

/**
 * The particles of a mana flight trail, chosen by the flyer's dominant
 * element.
 */
public final class FlightTrail {

    /** The dominant element: highest mastery, earlier element on ties; null when none is above zero. */
    public static SpellData.Element dominant(ToDoubleFunction<SpellData.Element> mastery) {
        SpellData.Element best = null;
        // The best value starts at 0, so zero or negative mastery never wins; if every element is
        // at zero or below, the result is null.
        double bestV = 0;
        for (SpellData.Element e : SpellData.Element.values()) {
            double v = mastery.applyAsDouble(e);
            if (v > bestV) { bestV = v; best = e; }   // strictly greater: enum order wins ties
        }
        return best;
    }

    /** One trail particle for the element; END_ROD when there is none. */
    public static ParticleOptions particle(
            SpellData.Element element, RandomSource rng) {
        if (element == null) return ParticleTypes.END_ROD;
        // The switch has no default, so a new Element constant must be handled here before this
        // compiles.
        return switch (element) {
            // CLOUD one time in three, otherwise the wind trail.
            case WIND  -> rng.nextInt(3) == 0
                    ? ParticleTypes.CLOUD
                    : ModParticles.TRAIL_WIND.get();
            // Splash and falling water a quarter each, the water trail half the time.
            case WATER -> switch (rng.nextInt(4)) {
                case 0 -> ParticleTypes.SPLASH;
                case 1 -> ParticleTypes.FALLING_WATER;
                default -> ModParticles.TRAIL_WATER.get();
            };
            // Smoke 1 in 5, flame 2 in 5, the fire trail 2 in 5.
            case FIRE  -> switch (rng.nextInt(5)) {
                case 0 -> ParticleTypes.SMOKE;
                case 1, 2 -> ParticleTypes.FLAME;
                default -> ModParticles.TRAIL_FIRE.get();
            };
            case EARTH -> switch (rng.nextInt(4)) {
                case 0 -> new BlockParticleOption(
                        ParticleTypes.BLOCK,
                        Blocks.COBBLESTONE.defaultBlockState());
                case 1 -> new BlockParticleOption(
                        ParticleTypes.BLOCK,
                        Blocks.DIRT.defaultBlockState());
                default -> ModParticles.TRAIL_EARTH.get();
            };
        };
    }

    private FlightTrail() {}
}
