/*
 * Registers the mod's custom payloads with NeoForge's network layer and offers one helper for
 * sending to the server. When the mod bus fires RegisterPayloadHandlersEvent, onRegister first
 * passes the shared registrar to the companion and wraith payload groups. It then binds each
 * remaining payload type to its stream codec and handler. Server-bound payloads are handled by
 * static methods on their own records. Client-bound ones go to ClientPayloadHandler, except
 * FxEventPayload.
 */
package net.selnelix.tbatec.network;

import net.selnelix.tbatec.beast.companion.CompanionPayloads;
import net.selnelix.tbatec.fx.FxEventPayload;
import net.selnelix.tbatec.network.client.ClientPayloadHandler;
import net.selnelix.tbatec.network.packet.ChooseRacePayload;
import net.selnelix.tbatec.network.packet.GateChoosePayload;
import net.selnelix.tbatec.network.packet.GateMenuPayload;
import net.selnelix.tbatec.network.packet.ManaCoreSyncPayload;
import net.selnelix.tbatec.network.packet.ManaFlightPayload;
import net.selnelix.tbatec.network.packet.OriginSyncPayload;
import net.selnelix.tbatec.network.packet.RaceInfoPayload;
import net.selnelix.tbatec.network.packet.SaveSpellPayload;
import net.selnelix.tbatec.network.packet.ScreenFadePayload;
import net.selnelix.tbatec.network.packet.ShieldBreakPayload;
import net.selnelix.tbatec.network.packet.SpellActionPayload;
import net.selnelix.tbatec.network.packet.SpellLibraryPayload;
import net.selnelix.tbatec.network.packet.SpellLoadoutPayload;
import net.selnelix.tbatec.network.packet.SpellPresetPayload;
import net.selnelix.tbatec.wraith.WraithPayloads;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Set to the MOD bus because RegisterPayloadHandlersEvent is fired there; subscribed on the game
 * bus, onRegister would never receive it.
 */
@EventBusSubscriber(
        modid = "tbatec",
        bus = EventBusSubscriber.Bus.MOD
)
public class ModNetworking {
    @SubscribeEvent
    public static void onRegister(RegisterPayloadHandlersEvent event) {
        // This string is the protocol version for every payload registered through this registrar,
        // the companion and wraith groups included. Client and server must carry the same value
        // for these payloads to be accepted on a connection.
        PayloadRegistrar registrar = event.registrar("18");
        // Both groups add their own types to this same registrar, so their type ids share one
        // space with the ones below and must not collide with them.
        CompanionPayloads.register(registrar);
        WraithPayloads.register(registrar);

        // playToServer entries are decoded on the server from client packets, and each handler
        // here checks that the sender resolves to a ServerPlayer before acting.
        registrar.playToServer(
                SpellLoadoutPayload.TYPE,
                SpellLoadoutPayload.STREAM_CODEC,
                SpellLoadoutPayload::handle
        );

        registrar.playToServer(
                SpellPresetPayload.TYPE,
                SpellPresetPayload.STREAM_CODEC,
                SpellPresetPayload::handle
        );

        // CLIENT is read on each call, not at registration
        registrar.playToClient(
                FxEventPayload.TYPE,
                FxEventPayload.STREAM_CODEC,
                (payload, context) -> FxEventPayload.CLIENT.accept(payload, context)
        );

        // playToClient entries travel from server to client and end in ClientPayloadHandler, which
        // queues each update as work on the client's main thread.
        registrar.playToClient(
                ShieldBreakPayload.TYPE,
                ShieldBreakPayload.STREAM_CODEC,
                ClientPayloadHandler::handleShieldBreak
        );

        registrar.playToClient(
                SpellLibraryPayload.TYPE,
                SpellLibraryPayload.STREAM_CODEC,
                ClientPayloadHandler::handleSpellLibrary
        );

        registrar.playToServer(SpellActionPayload.TYPE,
                SpellActionPayload.STREAM_CODEC,
                SpellActionPayload::handle);

        registrar.playToClient(
                ManaCoreSyncPayload.TYPE,
                ManaCoreSyncPayload.STREAM_CODEC,
                ClientPayloadHandler::handleManaCore
        );

        registrar.playToServer(
                SaveSpellPayload.TYPE,
                SaveSpellPayload.STREAM_CODEC,
                SaveSpellPayload::handleSaveSpell
        );

        registrar.playToServer(
                ManaFlightPayload.TYPE,
                ManaFlightPayload.STREAM_CODEC,
                ManaFlightPayload::handle
        );

        registrar.playToClient(
                OriginSyncPayload.TYPE,
                OriginSyncPayload.STREAM_CODEC,
                ClientPayloadHandler::handleOrigin
        );

        registrar.playToClient(
                RaceInfoPayload.TYPE,
                RaceInfoPayload.STREAM_CODEC,
                ClientPayloadHandler::handleRaceInfo
        );

        registrar.playToServer(
                ChooseRacePayload.TYPE,
                ChooseRacePayload.STREAM_CODEC,
                ChooseRacePayload::handle
        );

        registrar.playToClient(
                GateMenuPayload.TYPE,
                GateMenuPayload.STREAM_CODEC,
                ClientPayloadHandler::handleGateMenu
        );

        registrar.playToServer(
                GateChoosePayload.TYPE,
                GateChoosePayload.STREAM_CODEC,
                GateChoosePayload::handle
        );

        registrar.playToClient(
                ScreenFadePayload.TYPE,
                ScreenFadePayload.STREAM_CODEC,
                ClientPayloadHandler::handleScreenFade
        );
    }

    /**
     * Gives client code a single call for server-bound sends. The payload's type must be
     * registered as server-bound, either here or in the companion or wraith groups, or the server
     * has no handler for it.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }
}
