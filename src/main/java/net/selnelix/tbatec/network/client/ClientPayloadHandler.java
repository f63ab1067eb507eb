/*
 * Receives the client-bound payloads bound in ModNetworking and hands their contents to
 * client-side state, particles and screens. Every method wraps its work in ctx.enqueueWork, so the
 * update runs as a task on the client's main thread and no payload field is read outside that
 * task.
 */
package net.selnelix.tbatec.network.client;

import net.selnelix.tbatec.client.origin.ClientOrigin;
import net.selnelix.tbatec.client.origin.ClientRaces;
import net.selnelix.tbatec.client.screen.GateScreen;
import net.selnelix.tbatec.client.ui.GateFade;
import net.selnelix.tbatec.data.client.ClientData;
import net.selnelix.tbatec.data.client.ClientSpellData;
import net.selnelix.tbatec.network.packet.GateMenuPayload;
import net.selnelix.tbatec.network.packet.ManaCoreSyncPayload;
import net.selnelix.tbatec.network.packet.OriginSyncPayload;
import net.selnelix.tbatec.network.packet.RaceInfoPayload;
import net.selnelix.tbatec.network.packet.ScreenFadePayload;
import net.selnelix.tbatec.network.packet.ShieldBreakPayload;
import net.selnelix.tbatec.network.packet.SpellLibraryPayload;
import net.selnelix.tbatec.particle.client.ShieldBreakParticles;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ClientPayloadHandler {

    /**
     * Passes all seven fields in the order ClientData.update takes them. The mastery list arrives
     * already normalized and sized by the payload's canonical constructor.
     */
    public static void handleManaCore(ManaCoreSyncPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() ->
                ClientData.update(
                        payload.currentMana(),
                        payload.maxMana(),
                        payload.color(),
                        payload.stage(),
                        payload.refinement(),
                        payload.refinementRequired(),
                        payload.mastery()
                )
        );
    }

    /**
     * The library data and the result are handed over together in one call, so both are applied by
     * the same queued task.
     */
    public static void handleSpellLibrary(SpellLibraryPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() ->
                ClientSpellData.update(
                        payload.data(),
                        payload.result()
                )
        );
    }

    /**
     * The origin tag and the reveal flag are forwarded together, exactly as decoded.
     */
    public static void handleOrigin(OriginSyncPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientOrigin.receive(payload.origin(), payload.reveal()));
    }

    /**
     * Forwards the entity id and the numeric race exactly as they were decoded from their two
     * VarInts.
     */
    public static void handleRaceInfo(RaceInfoPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientRaces.set(payload.entityId(), payload.race()));
    }

    public static void handleShieldBreak(ShieldBreakPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ShieldBreakParticles.spawn(payload));
    }

    /**
     * Opening a screen has to happen on the client's main thread, so the whole payload is passed
     * into the queued task rather than used directly.
     */
    public static void handleGateMenu(GateMenuPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> GateScreen.open(payload));
    }

    /**
     * Forwards the three fade values in the order out, hold, in.
     */
    public static void handleScreenFade(ScreenFadePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> GateFade.start(payload.out(), payload.hold(), payload.in()));
    }

}
