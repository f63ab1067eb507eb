/*
 * Carries a player's race choice from client to server and applies it there. The payload is one
 * UTF-8 string. The handler runs on the main thread and ignores senders that are not server
 * players. It maps two reserved words to special actions and treats any other string as a race
 * name.
 */
package net.selnelix.tbatec.network.packet;

import io.netty.buffer.ByteBuf;

import net.selnelix.tbatec.origin.Origins;
import net.selnelix.tbatec.origin.Race;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ChooseRacePayload(String race) implements CustomPacketPayload {

    public static final Type<ChooseRacePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tbatec", "choose_race"));

    public static final StreamCodec<ByteBuf, ChooseRacePayload> STREAM_CODEC =
            ByteBufCodecs.STRING_UTF8.map(ChooseRacePayload::new, ChooseRacePayload::race);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(ChooseRacePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // These are exact, case-sensitive matches. "RANDOM" picks a race at random, and
            // "BEGIN" calls Origins.arrive instead of choosing. Lower-case "random" falls through
            // to Race.byName like any other name.
            if ("RANDOM".equals(payload.race())) {
                Origins.chooseRandom(player);
            } else if ("BEGIN".equals(payload.race())) {
                Origins.arrive(player);
            } else {
                Origins.choose(player, Race.byName(payload.race()));
            }
        });
    }
}
