/*
 * Syncs a player's mana core state to the client: current and max mana, color and stage,
 * refinement progress and one mastery value per spell element. The codec writes the enums as
 * ordinals and the mastery list with no length. It relies on the canonical constructor to ensure
 * the list holds exactly one value per SpellData.Element. The shorter constructors fill in zero
 * refinement and zero mastery.
 */
package net.selnelix.tbatec.network.packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record ManaCoreSyncPayload(
        float currentMana,
        float maxMana,
        ManaCoreData.ManaCoreColor color,
        ManaCoreData.ManaCoreStage stage,
        double refinement,
        double refinementRequired,
        List<Double> mastery
) implements CustomPacketPayload {

    public static final Type<ManaCoreSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("tbatec", "sync_mana_core"));

    public static final StreamCodec<FriendlyByteBuf, ManaCoreSyncPayload> STREAM_CODEC =
            new StreamCodec<>() {

                @Override
                public void encode(FriendlyByteBuf buf, ManaCoreSyncPayload data) {
                    buf.writeFloat(data.currentMana());
                    buf.writeFloat(data.maxMana());
                    // Ordinals tie the wire format to the declaration order of ManaCoreColor and
                    // ManaCoreStage. Reordering or inserting constants changes what a peer built
                    // from the other order decodes.
                    buf.writeVarInt(data.color().ordinal());
                    buf.writeVarInt(data.stage().ordinal());
                    buf.writeDouble(data.refinement());
                    buf.writeDouble(data.refinementRequired());
                    // No count is written. The decoder reads one double per Element value, so both
                    // sides must agree on the element count; with four elements this adds 32
                    // bytes.
                    data.mastery().forEach(buf::writeDouble);
                }

                @Override
                public @NotNull ManaCoreSyncPayload decode(FriendlyByteBuf buf) {
                    float currentMana = buf.readFloat();
                    float maxMana = buf.readFloat();

                    // An index outside values() throws ArrayIndexOutOfBoundsException, and the
                    // packet fails to decode.
                    ManaCoreData.ManaCoreColor color =
                            ManaCoreData.ManaCoreColor.values()[buf.readVarInt()];

                    ManaCoreData.ManaCoreStage stage =
                            ManaCoreData.ManaCoreStage.values()[buf.readVarInt()];

                    double refinement = buf.readDouble();
                    double refinementRequired = buf.readDouble();

                    List<Double> mastery = new ArrayList<>();
                    // The loop variable is unused; iterating Element.values() only fixes how many
                    // doubles are read.
                    for (SpellData.Element __ : SpellData.Element.values()) mastery.add(buf.readDouble());

                    return new ManaCoreSyncPayload(
                            currentMana,
                            maxMana,
                            color,
                            stage,
                            refinement,
                            refinementRequired,
                            mastery
                    );
                }
            };

    /**
     * Every construction path, decode included, passes through this check, so a list of the wrong
     * size throws IllegalArgumentException before any field is set.
     */
    public ManaCoreSyncPayload(float currentMana, float maxMana, ManaCoreData.ManaCoreColor color, ManaCoreData.ManaCoreStage stage, double refinement, double refinementRequired, List<Double> mastery) {
        if (mastery.size() != SpellData.Element.values().length) throw new IllegalArgumentException("Invalid mastery count");
        // Each value goes through ManaCoreData.normalizeMastery, so decoding on the client
        // normalizes the values again. Stream.toList also makes the stored list unmodifiable.
        List<Double> sanitizedMastery = mastery.stream().map(ManaCoreData::normalizeMastery).toList();
        this.currentMana = currentMana;
        this.maxMana = maxMana;
        this.color = color;
        this.stage = stage;
        this.refinement = refinement;
        this.refinementRequired = refinementRequired;
        this.mastery = sanitizedMastery;
    }

    /**
     * Supplies four zeros for mastery, which passes the size check only while Element has exactly
     * four constants.
     */
    public ManaCoreSyncPayload(float currentMana, float maxMana, ManaCoreData.ManaCoreColor color, ManaCoreData.ManaCoreStage stage, double refinement, double refinementRequired) {
        this(currentMana, maxMana, color, stage, refinement, refinementRequired, Collections.nCopies(4, 0.0));
    }

    /**
     * This shortest form sets refinement and required refinement to zero and gets four zero
     * mastery values from the constructor above.
     */
    public ManaCoreSyncPayload(float currentMana, float maxMana, ManaCoreData.ManaCoreColor color, ManaCoreData.ManaCoreStage stage) {
        this(currentMana, maxMana, color, stage, 0, 0);
    }

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
