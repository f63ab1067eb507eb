/*
 * Holds the client's copy of the player's mana core: current and maximum mana, core color and
 * stage, refinement progress and four mastery values, all in static fields read by getters. Every
 * update overload passes on to the seven-argument one, which uses zero refinement and four zero
 * mastery values when those are left out. clear resets through the same path. When the color or
 * stage changes while the spell builder screen is open, that screen is told through onCoreChanged.
 */
package net.selnelix.tbatec.data.client;

import java.util.Collections;
import java.util.List;

import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.client.screen.SpellBuilderScreen;
import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.client.Minecraft;

public class ClientData {

    private static float currentMana;
    private static float maxMana;
    private static ManaCoreData.ManaCoreColor color;
    private static ManaCoreData.ManaCoreStage stage;
    private static double refinement;
    private static double refinementRequired;
    /**
     * Indexed by element ordinal in getMastery, so an ordinal of four or more throws; update
     * always stores exactly four entries.
     */
    private static List<Double> mastery = Collections.nCopies(4, 0D);

    static {
        currentMana = 0f;
        maxMana = 0f;
        color = ManaCoreData.ManaCoreColor.BLACK;
        stage = ManaCoreData.ManaCoreStage.DARK;
    }

    public static double getMastery(SpellData.Element element) {
        return mastery.get(element.ordinal());
    }
    public static void update(float current, float max, ManaCoreData.ManaCoreColor color, ManaCoreData.ManaCoreStage stage) {
        update(current, max, color, stage, 0d, 0d);
    }

    public static void update(float current, float max, ManaCoreData.ManaCoreColor color, ManaCoreData.ManaCoreStage stage, double refinement, double refinementRequired) {
        update(current, max, color, stage, refinement, refinementRequired, Collections.nCopies(4, 0d));
    }

    public static void update(float current, float max, ManaCoreData.ManaCoreColor color, ManaCoreData.ManaCoreStage stage, double refinement, double refinementRequired, List<Double> mastery) {
        // Checked before any field is written, so a rejected call leaves all state unchanged.
        if (mastery.size() != 4) throw new IllegalArgumentException("Invalid mastery count");
        ClientData.mastery = mastery.stream().map(ManaCoreData::normalizeMastery).toList();
        // Compared against the old values before they are overwritten below; checking after the
        // assignments would never see a change.
        var changed = ClientData.color != color || ClientData.stage != stage;
        ClientData.refinement = refinement;
        ClientData.refinementRequired = refinementRequired;
        currentMana = current;
        maxMana = max;
        ClientData.color = color;
        ClientData.stage = stage;
        if (changed && Minecraft.getInstance().screen instanceof SpellBuilderScreen screen) {
            screen.onCoreChanged();
        }
    }

    public static double getRefinement() {
        return refinement;
    }

    public static double getRefinementRequired() {
        return refinementRequired;
    }

    public static void clear() {
        update(0f, 0f, ManaCoreData.ManaCoreColor.BLACK, ManaCoreData.ManaCoreStage.DARK);
    }

    public static float getCurrentMana() {
        return currentMana;
    }

    public static float getMaxMana() {
        return maxMana;
    }

    public static ManaCoreData.ManaCoreColor getColor() {
        return color;
    }

    public static ManaCoreData.ManaCoreStage getStage() {
        return stage;
    }
}
