/*
 * Carries one entity's shield and buff visuals to clients as a custom payload, encoded and decoded
 * by its stream codec. The encoder writes the entity id, the tick, a presence flag followed by the
 * shield, then a varint count and each buff. The decoder reads these in the same order, so the two
 * lambdas must change together. Decoding throws on a buff count or a defense state whose numbers
 * are out of range.
 */
package net.selnelix.tbatec.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.selnelix.tbatec.spell.DefenseVisual;
import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Shield and buff status of an entity, sent to clients for visuals. */
public record SpellDefensePayload(UUID entity, long tick, DefenseVisual shield, List<DefenseVisual> buffs)
        implements CustomPacketPayload {
    public static final Type<SpellDefensePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tbatec", "spell_defense"));
    public static final StreamCodec<FriendlyByteBuf, SpellDefensePayload> STREAM_CODEC = StreamCodec.of((buf, v) -> {
        buf.writeUUID(v.entity());
        buf.writeLong(v.tick());
        // A flag precedes the shield so that a null shield writes nothing more and decodes back to
        // null.
        buf.writeBoolean(v.shield() != null);
        if (v.shield() != null) write(buf, v.shield());
        buf.writeVarInt(v.buffs().size());
        v.buffs().forEach(s -> write(buf, s));
    }, buf -> {
        UUID id = buf.readUUID();
        long tick = buf.readLong();
        DefenseVisual shield = buf.readBoolean() ? read(buf) : null;
        int size = buf.readVarInt();
        // The count is capped at one entry per element value, so a bad count throws before any
        // list is allocated.
        if (size < 0 || size > SpellData.Element.values().length) throw new IllegalArgumentException("Invalid buff count");
        ArrayList<DefenseVisual> buffs = new ArrayList<>(size);
        for (int i = 0; i < size; i++) buffs.add(read(buf));
        return new SpellDefensePayload(id, tick, shield, buffs);
    });

    public SpellDefensePayload(UUID entity, long tick, DefenseVisual shield, List<DefenseVisual> buffs) {
        // List.copyOf makes the stored list immutable and throws on a null list or null entries.
        buffs = List.copyOf(buffs);
        this.entity = entity; this.tick = tick; this.shield = shield; this.buffs = buffs;
    }
    /**
     * The field order here must match the reads in read.
     */
    private static void write(FriendlyByteBuf b, DefenseVisual s) { b.writeEnum(s.element()); b.writeFloat(s.power()); b.writeFloat(s.remaining()); b.writeFloat(s.capacity()); b.writeLong(s.started()); b.writeLong(s.expires()); }
    private static DefenseVisual read(FriendlyByteBuf b) {
        SpellData.Element e = b.readEnum(SpellData.Element.class); float p = b.readFloat(); float r = b.readFloat(); float c = b.readFloat();
        long s = b.readLong(); long x = b.readLong();
        // Rejects non-finite floats, power outside 0 to 1000, negative remaining, remaining above
        // capacity, and expiry before start.
        if (!Float.isFinite(p) || !Float.isFinite(r) || !Float.isFinite(c) || p < 0 || p > 1000 || r < 0 || c < r || x < s)
            throw new IllegalArgumentException("Invalid defense state");
        return new DefenseVisual(e, p, r, c, s, x);
    }
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
