/*
 * Attaches a mana core and a spell list, each built around its player, to every player entity when
 * NeoForge's mod bus collects capability registrations.
 */
package net.selnelix.tbatec.event;

import net.selnelix.tbatec.capabilities.ModCapabilities;
import net.selnelix.tbatec.capabilities.manacore.ManaCore;
import net.selnelix.tbatec.capabilities.spells.Spells;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

@EventBusSubscriber(modid = "tbatec", bus = EventBusSubscriber.Bus.MOD)
public class ModBusEvents {

    @SubscribeEvent
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // Each provider ignores the context and returns a new object tied to the player it is
        // asked about.
        event.registerEntity(
                ModCapabilities.MANA_CORE,
                EntityType.PLAYER,
                (player, context) -> new ManaCore(player)
        );
        event.registerEntity(
                ModCapabilities.SPELLS,
                EntityType.PLAYER,
                (player, context) -> new Spells(player)
        );
    }
}
