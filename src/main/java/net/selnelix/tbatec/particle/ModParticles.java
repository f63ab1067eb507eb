/*
 * Registers twelve particle types under the "tbatec" namespace: a trail, a loose mote and a circle
 * for each of fire, water, earth and wind. Each holder is filled only after register(bus) has
 * hooked PARTICLES to the mod event bus. All twelve are plain SimpleParticleType entries made by
 * simple(), so they carry no extra data when spawned.
 */
package net.selnelix.tbatec.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The element particles: a trail, a loose element mote and a circle rune for each element. */
public final class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "tbatec");

    /**
     * Trail particles, one per element. The id is tbatec: followed by the name given here, for
     * example tbatec:trail_fire.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TRAIL_FIRE = simple("trail_fire");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TRAIL_WATER = simple("trail_water");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TRAIL_EARTH = simple("trail_earth");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TRAIL_WIND = simple("trail_wind");
    /**
     * Loose element motes, one per element.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ELEMENT_FIRE = simple("element_fire");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ELEMENT_WATER = simple("element_water");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ELEMENT_EARTH = simple("element_earth");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ELEMENT_WIND = simple("element_wind");
    /**
     * Circle rune particles, one per element.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CIRCLE_FIRE = simple("circle_fire");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CIRCLE_WATER = simple("circle_water");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CIRCLE_EARTH = simple("circle_earth");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CIRCLE_WIND = simple("circle_wind");

    private ModParticles() {
    }

    /**
     * Passing false as overrideLimiter means these particles obey the client's particle setting
     * and may be dropped when it is lowered. The name becomes the registry path.
     */
    private static DeferredHolder<ParticleType<?>, SimpleParticleType> simple(String name) {
        return PARTICLES.register(name, () -> new SimpleParticleType(false));
    }

    /**
     * Call this once with the mod event bus, before registration starts, or every particle holder
     * above stays empty.
     */
    public static void register(IEventBus bus) {
        PARTICLES.register(bus);
    }
}
