/*
 * Client-only mod-bus listener that, during client setup, registers the custom sky effects under
 * the epheotus effects id and binds the holo-map block entity type to its hologram renderer.
 */
package net.selnelix.tbatec.realm.client;

import net.selnelix.tbatec.realm.ModRealm;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;

@EventBusSubscriber(modid = "tbatec", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class RealmClientSetup {

    @SubscribeEvent
    public static void onSkies(RegisterDimensionSpecialEffectsEvent event) {
        // Used by any dimension type that names this id as its effects.
        event.register(ResourceLocation.fromNamespaceAndPath("tbatec", "epheotus"), new EpheotusSky());
    }

    @SubscribeEvent
    public static void onRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModRealm.HOLO_MAP_ENTITY.get(), HoloMapRenderer::new);
    }

    private RealmClientSetup() {
    }
}
