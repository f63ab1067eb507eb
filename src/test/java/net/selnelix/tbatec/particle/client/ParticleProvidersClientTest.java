package net.selnelix.tbatec.particle.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.particle.ModParticles;
import org.junit.jupiter.api.Test;

/** Each of the twelve element particles is made by the provider the client's start registers for it. */
class ParticleProvidersClientTest {

    @Test
    void everyElementParticleIsMadeByItsProvider() {
        Minecraft mc = Game.launcher().minecraft();
        // Three particle classes with four elements each, twelve types in all.
        Map<Class<? extends Particle>, List<DeferredHolder<ParticleType<?>, SimpleParticleType>>> kinds = Map.of(
                SpellTrailParticle.class, List.of(ModParticles.TRAIL_FIRE, ModParticles.TRAIL_WATER, ModParticles.TRAIL_EARTH, ModParticles.TRAIL_WIND),
                CustomElementParticle.class, List.of(ModParticles.ELEMENT_FIRE, ModParticles.ELEMENT_WATER, ModParticles.ELEMENT_EARTH, ModParticles.ELEMENT_WIND),
                CustomCircleParticle.class, List.of(ModParticles.CIRCLE_FIRE, ModParticles.CIRCLE_WATER, ModParticles.CIRCLE_EARTH, ModParticles.CIRCLE_WIND));
        // createParticle returns null for a type with no provider, which fails assertInstanceOf.
        // The type id names the failing type.
        kinds.forEach((kind, types) -> types.forEach(type -> assertInstanceOf(kind,
                mc.particleEngine.createParticle(type.get(), 0, 70, 0, 0.1, 0, 0), type.getId().toString())));
        mc.particleEngine.clearParticles();   // none left behind for the tests after
    }
}
