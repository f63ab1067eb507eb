/*
 * Checks the pure mana core tables with no game world: next walks the rank ladder stage by stage
 * and colour by colour up to WHITE PURE, normalizeStage maps a stage onto the given colour, and
 * trainMastery adds spent mana to each element's mastery while keeping the result within 0 to 100.
 */
package net.selnelix.tbatec.capabilities.manacore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.EnumMap;
import java.util.Map;

import net.selnelix.tbatec.capabilities.manacore.ManaCoreData.ManaCoreColor;
import net.selnelix.tbatec.capabilities.manacore.ManaCoreData.ManaCoreStage;
import net.selnelix.tbatec.capabilities.manacore.ManaCoreData.Rank;
import net.selnelix.tbatec.spell.SpellData;
import org.junit.jupiter.api.Test;

/** The mana core tables: the upgrade ladder, stage normalisation and mastery training. */
class ManaCoreDataTest {

    @Test
    void theLadderClimbsThroughEachColourToWhite() {
        // Within a colour, next moves one stage up; from a colour's last stage it moves to the
        // next colour's first stage, as BLACK LIGHT goes to RED DARK and YELLOW LIGHT to SILVER
        // INITIAL.
        assertEquals(new Rank(ManaCoreColor.BLACK, ManaCoreStage.SOLID), ManaCoreData.next(ManaCoreColor.BLACK, ManaCoreStage.DARK));
        assertEquals(new Rank(ManaCoreColor.RED, ManaCoreStage.DARK), ManaCoreData.next(ManaCoreColor.BLACK, ManaCoreStage.LIGHT));
        assertEquals(new Rank(ManaCoreColor.SILVER, ManaCoreStage.INITIAL), ManaCoreData.next(ManaCoreColor.YELLOW, ManaCoreStage.LIGHT));
        assertEquals(new Rank(ManaCoreColor.WHITE, ManaCoreStage.PURE), ManaCoreData.next(ManaCoreColor.SILVER, ManaCoreStage.HIGH));
        // WHITE PURE is the top of the ladder, so next returns null there.
        assertNull(ManaCoreData.next(ManaCoreColor.WHITE, ManaCoreStage.PURE));
        // A stage that does not belong to the colour counts as its first one.
        assertEquals(ManaCoreStage.INITIAL, ManaCoreData.normalizeStage(ManaCoreColor.SILVER, ManaCoreStage.LIGHT));
        // Red's first stage is DARK and white's is PURE, so the stages that do not belong to them
        // fall back to those.
        assertEquals(ManaCoreStage.DARK, ManaCoreData.normalizeStage(ManaCoreColor.RED, ManaCoreStage.HIGH));
        assertEquals(ManaCoreStage.PURE, ManaCoreData.normalizeStage(ManaCoreColor.WHITE, ManaCoreStage.DARK));
        // SILVER HIGH is expected at index 14, written here as 3 * 4 + 2.
        assertEquals(3 * 4 + 2, ManaCoreData.progressionIndex(ManaCoreColor.SILVER, ManaCoreStage.HIGH));
    }

    @Test
    void masteryTrainsTheSpentElementAndStaysWithinBounds() {
        Map<SpellData.Element, Double> current = new EnumMap<>(SpellData.Element.class);
        current.put(SpellData.Element.FIRE, 99.99);
        current.put(SpellData.Element.WATER, Double.NaN);
        Map<SpellData.Element, Double> spent = Map.of(SpellData.Element.FIRE, 1_000_000.0, SpellData.Element.EARTH, -5.0);
        // FIRE at 99.99 plus a million spent is capped at 100, the NaN WATER value becomes 0, and
        // EARTH, missing from current and given a negative spend, comes out as 0.
        Map<SpellData.Element, Double> trained = ManaCoreData.trainMastery(current, spent);
        assertEquals(100.0, trained.get(SpellData.Element.FIRE));
        assertEquals(0.0, trained.get(SpellData.Element.WATER));
        assertEquals(0.0, trained.get(SpellData.Element.EARTH));
    }
}
