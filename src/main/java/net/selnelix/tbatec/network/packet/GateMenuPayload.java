/*
 * Describes the gate menu the server sends to a client: the source gate's position and names, the
 * reachable destinations, and the player's mana, crest charges and creative flag. write and read
 * lay this out as a header, then a VarInt count followed by that many entries, then the trailing
 * player values. Both methods must stay in step field by field.
 */
package net.selnelix.tbatec.network.packet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record GateMenuPayload(BlockPos source, String site, String gate, List<GateMenuPayload.Entry> entries,
                              float mana, int crestCharges, boolean creative) implements CustomPacketPayload {

    public static final Type<GateMenuPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tbatec", "gate_menu"));
    public static final StreamCodec<FriendlyByteBuf, GateMenuPayload> STREAM_CODEC =
            StreamCodec.of(GateMenuPayload::write, GateMenuPayload::read);

    /**
     * Only read checks this limit. The client rejects any count above 256, so the sender must keep
     * the list within this size.
     */
    public static final int MAX_ENTRIES = 256;

    public record Entry(String key, String site, String gate, int x, int z, int cost, int distance, boolean local) {}

    private static void write(FriendlyByteBuf buf, GateMenuPayload msg) {
        buf.writeBlockPos(msg.source);
        buf.writeUtf(msg.site);
        buf.writeUtf(msg.gate);
        buf.writeVarInt(msg.entries.size());
        for (Entry entry : msg.entries) {
            buf.writeUtf(entry.key);
            buf.writeUtf(entry.site);
            buf.writeUtf(entry.gate);
            // VarInts keep small values short. Negative coordinates still round-trip, but each one
            // takes five bytes.
            buf.writeVarInt(entry.x);
            buf.writeVarInt(entry.z);
            buf.writeVarInt(entry.cost);
            buf.writeVarInt(entry.distance);
            buf.writeBoolean(entry.local);
        }

        buf.writeFloat(msg.mana);
        buf.writeVarInt(msg.crestCharges);
        buf.writeBoolean(msg.creative);
    }

    private static GateMenuPayload read(FriendlyByteBuf buf) {
        BlockPos source = buf.readBlockPos();
        String site = buf.readUtf();
        String gate = buf.readUtf();
        int count = buf.readVarInt();

        // Rejecting a negative or oversized count before the list is allocated stops a bad length
        // from sizing the ArrayList. For example, a count of 300 throws here.
        if (count < 0 || count > MAX_ENTRIES) throw new IllegalArgumentException("Too many gates: " + count);

        List<Entry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Java evaluates constructor arguments left to right, so these reads follow write's
            // order: key, site, gate, x, z, cost, distance, local.
            entries.add(new Entry(
                    buf.readUtf(),
                    buf.readUtf(),
                    buf.readUtf(),
                    buf.readVarInt(),
                    buf.readVarInt(),
                    buf.readVarInt(),
                    buf.readVarInt(),
                    buf.readBoolean()
            ));
        }
        // The same left-to-right rule reads mana, crest charges and creative after the entries,
        // matching the trailing writes.
        return new GateMenuPayload(
                source,
                site,
                gate,
                entries,
                buf.readFloat(),
                buf.readVarInt(),
                buf.readBoolean()
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

}
