/*
 * Hooks into client-side renderer registration and gives each kin entity type a PersonRenderer,
 * with types differing only in shadow radius. Six types named in ModKin get their own radius. Each
 * holder from ModKin.extra() is resolved and handed to a helper that registers it with a radius of
 * 0.5.
 */
package net.selnelix.tbatec.kin.client;

import net.selnelix.tbatec.kin.ModKin;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Subscribed on the mod bus and only on the client distribution, so the renderer classes are not
 * loaded on a dedicated server.
 */
@EventBusSubscriber(modid = "tbatec", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class KinClientSetup {

    private KinClientSetup() {
    }

    @SubscribeEvent
    public static void onRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Radii are in blocks: elves and the quest master use 0.4, the dwarf villager and knight
        // 0.45, and the dwarf guard 0.5.
        event.registerEntityRenderer(ModKin.ELF_VILLAGER.get(), c -> new PersonRenderer<>(c, 0.4F));
        event.registerEntityRenderer(ModKin.ELF_GUARD.get(), c -> new PersonRenderer<>(c, 0.4F));
        event.registerEntityRenderer(ModKin.DWARF_VILLAGER.get(), c -> new PersonRenderer<>(c, 0.45F));
        event.registerEntityRenderer(ModKin.DWARF_GUARD.get(), c -> new PersonRenderer<>(c, 0.5F));
        event.registerEntityRenderer(ModKin.SAPIN_KNIGHT.get(), c -> new PersonRenderer<>(c, 0.45F));
        event.registerEntityRenderer(ModKin.SAPIN_QUEST_MASTER.get(), c -> new PersonRenderer<>(c, 0.4F));
        // Every other person type gets the shared renderer with the default shadow radius.
        for (var holder : ModKin.extra()) {
            register(event, holder.get());
        }
    }

    /**
     * Registers the shared person renderer for an entity type only known by wildcard.
     */
    private static void register(EntityRenderersEvent.RegisterRenderers event, EntityType<?> type) {
        // The raw cast lets a wildcard entity type fit the generic registration signature.
        event.registerEntityRenderer((EntityType) type, c -> new PersonRenderer<>(c, 0.5F));
    }
}
