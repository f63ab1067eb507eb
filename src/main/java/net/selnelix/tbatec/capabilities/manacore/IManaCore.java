/*
 * Contract for a player's mana core: color and stage progression, current and maximum mana,
 * mastery per spell element, refinement toward the next stage, and NBT persistence. Methods that
 * change mana or refinement take the acting ServerPlayer. spendOnSpells reports whether a batch of
 * payments was accepted, and the single-payment spendOnSpell returns nothing.
 */
package net.selnelix.tbatec.capabilities.manacore;

import java.util.Arrays;
import java.util.List;

import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public interface IManaCore {

    ManaCoreData.ManaCoreColor getColor();

    ManaCoreData.ManaCoreStage getStage();

    float getMaxMana();

    float getCurrentMana();

    void setCurrentMana(ServerPlayer sender, float mana);

    void consumeMana(ServerPlayer sender, float mana);

    void spendOnSpell(ServerPlayer sender, float mana, float refinementMultiplier);

    boolean spendOnSpells(ServerPlayer sender, List<ManaCoreData.SpellPayment> payments);

    double getMastery(SpellData.Element element);

    void setMastery(SpellData.Element element, double mastery);

    /**
     * Builds one entry per element, in SpellData.Element.values() order, from getMastery, so
     * implementations need only define the single-element lookup.
     */
    default List<Double> getMasteries() {
        return Arrays.stream(SpellData.Element.values()).map(this::getMastery).toList();
    }

    void regenerateMana(ServerPlayer sender, float amount);

    double getRefinement();

    double getRefinementRequired();

    void refineFromSpell(ServerPlayer sender, float mana);

    float getCapabilityModifier();

    boolean canUseSpell(ResourceLocation spellId);

    void setColor(ManaCoreData.ManaCoreColor color);

    void setStage(ManaCoreData.ManaCoreStage stage);

    void advanceStage();

    void advanceColor();

    void saveNBT(CompoundTag nbt);

    void loadNBT(CompoundTag nbt);
}
