package net.selnelix.tbatec.particle.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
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

/** Each of the twelve element particles is made by its own provider, registered at the client's start, and fades out. */
class ParticleProvidersClientTest {

    @Test
    void everyElementParticleHasItsProviderAndFades() {
        Minecraft mc = Game.launcher().minecraft();
        Map<Class<? extends Particle>, List<DeferredHolder<ParticleType<?>, SimpleParticleType>>> kinds = Map.of(
                SpellTrailParticle.class, List.of(ModParticles.TRAIL_FIRE, ModParticles.TRAIL_WATER, ModParticles.TRAIL_EARTH, ModParticles.TRAIL_WIND),
                CustomElementParticle.class, List.of(ModParticles.ELEMENT_FIRE, ModParticles.ELEMENT_WATER, ModParticles.ELEMENT_EARTH, ModParticles.ELEMENT_WIND),
                CustomCircleParticle.class, List.of(ModParticles.CIRCLE_FIRE, ModParticles.CIRCLE_WATER, ModParticles.CIRCLE_EARTH, ModParticles.CIRCLE_WIND));
        List<Particle> made = new ArrayList<>();
        kinds.forEach((kind, types) -> types.forEach(type -> {
            Particle particle = mc.particleEngine.createParticle(type.get(), 0, 70, 0, 0.1, 0, 0);
            made.add(assertInstanceOf(kind, particle, type.getId().toString()));
        }));
        assertTrue(mc.particleEngine.particles().containsAll(made));
        Game.run("tick 45");
        assertFalse(made.stream().anyMatch(Particle::isAlive), "all faded within their lifetimes");
    }
}
