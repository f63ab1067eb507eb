/*
 * Registers client-only content on the mod event bus during startup. It installs the wraith and
 * rebirth client hooks and gives two items a shared client extension. It also adds resource-reload
 * listeners, shaders, renderers for three spell entities, and particle providers for twelve
 * particle types, four elements for each of three particle kinds. It then attaches extra render
 * layers to each player skin renderer and hands key-mapping registration to ModKeybinds.
 */
package net.selnelix.tbatec.event.client;

import java.io.IOException;

import net.selnelix.tbatec.client.ModKeybinds;
import net.selnelix.tbatec.client.ona.OnaClient;
import net.selnelix.tbatec.client.origin.RaceFeatures;
import net.selnelix.tbatec.client.origin.RaceFeaturesLayer;
import net.selnelix.tbatec.client.origin.WraithLayer;
import net.selnelix.tbatec.client.renderer.LuminousRenderer;
import net.selnelix.tbatec.client.ui.ManaOverlay;
import net.selnelix.tbatec.client.ui.RebirthFx;
import net.selnelix.tbatec.client.wraith.WraithClient;
import net.selnelix.tbatec.entity.ModEntities;
import net.selnelix.tbatec.entity.client.renderer.BeamEntityRenderer;
import net.selnelix.tbatec.entity.client.renderer.BoltEntityRenderer;
import net.selnelix.tbatec.entity.client.renderer.ShieldShellRenderer;
import net.selnelix.tbatec.entity.client.renderer.SpellFxRenderer;
import net.selnelix.tbatec.items.ModItems;
import net.selnelix.tbatec.particle.ModParticles;
import net.selnelix.tbatec.particle.client.CustomCircleParticle;
import net.selnelix.tbatec.particle.client.CustomElementParticle;
import net.selnelix.tbatec.particle.client.SpellTrailParticle;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = "tbatec", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModBusEvents {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        WraithClient.install();
    }

    @SubscribeEvent
    public static void onClientExtensions(RegisterClientExtensionsEvent event) {
        // Both items share the single RebirthFx.HAND extension, and RebirthFx.install runs right
        // after that registration.
        event.registerItem(RebirthFx.HAND, ModItems.REBIRTH_CRYSTAL.get(), ModItems.ASURA_SIGIL.get());
        RebirthFx.install();
    }

    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // The cast picks the single-method reload-listener form; the resource manager argument is
        // unused, and OnaClient reloads on every resource reload.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> OnaClient.reload());
        // Cached race features are dropped on each resource reload.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> RaceFeatures.clear());
    }

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        LuminousRenderer.registerShaders(event);
        ManaOverlay.registerShader(event);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Constructor references act as factories, so the game builds each renderer itself from
        // its renderer context.
        event.registerEntityRenderer(ModEntities.BOLT.get(), BoltEntityRenderer::new);
        event.registerEntityRenderer(ModEntities.BEAM.get(), BeamEntityRenderer::new);
        event.registerEntityRenderer(ModEntities.SPELL_FX.get(), SpellFxRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterParticleFactories(RegisterParticleProvidersEvent event) {
        // All four trail elements use the same provider class, each registered with the sprite set
        // of its own particle type; the element and circle families below follow the same pattern.
        event.registerSpriteSet(ModParticles.TRAIL_FIRE.get(), SpellTrailParticle.Provider::new);
        event.registerSpriteSet(ModParticles.TRAIL_WATER.get(), SpellTrailParticle.Provider::new);
        event.registerSpriteSet(ModParticles.TRAIL_EARTH.get(), SpellTrailParticle.Provider::new);
        event.registerSpriteSet(ModParticles.TRAIL_WIND.get(), SpellTrailParticle.Provider::new);
        event.registerSpriteSet(ModParticles.ELEMENT_FIRE.get(), CustomElementParticle.Provider::new);
        event.registerSpriteSet(ModParticles.ELEMENT_WATER.get(), CustomElementParticle.Provider::new);
        event.registerSpriteSet(ModParticles.ELEMENT_EARTH.get(), CustomElementParticle.Provider::new);
        event.registerSpriteSet(ModParticles.ELEMENT_WIND.get(), CustomElementParticle.Provider::new);
        event.registerSpriteSet(ModParticles.CIRCLE_FIRE.get(), CustomCircleParticle.Provider::new);
        event.registerSpriteSet(ModParticles.CIRCLE_WATER.get(), CustomCircleParticle.Provider::new);
        event.registerSpriteSet(ModParticles.CIRCLE_EARTH.get(), CustomCircleParticle.Provider::new);
        event.registerSpriteSet(ModParticles.CIRCLE_WIND.get(), CustomCircleParticle.Provider::new);
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Each player skin model has its own renderer, so the layers are added once per model.
        for (PlayerSkin.Model skin : event.getSkins()) {
            if (event.getSkin(skin) instanceof LivingEntityRenderer<?, ?> living) {
                // The raw type lets the generic layer be built for a renderer whose type arguments
                // are wildcards.
                @SuppressWarnings({"rawtypes", "unchecked"})
                LivingEntityRenderer raw = living;
                raw.addLayer(new ShieldShellRenderer.Layer<>(raw));
            }
            // A PlayerRenderer is also a LivingEntityRenderer, so player renderers get the shield
            // layer from the check above as well as these two.
            if (event.getSkin(skin) instanceof PlayerRenderer player) {
                player.addLayer(new RaceFeaturesLayer(player));
                player.addLayer(new WraithLayer(player));
            }
        }
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // Key mappings are registered here, so the ModKeybinds fields read by ClientEvents are set
        // only after this event has run.
        ModKeybinds.registerKeyMappings(event);
    }
}
