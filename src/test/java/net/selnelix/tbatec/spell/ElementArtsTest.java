/*
 * Casts each element-art shape from a saved and equipped loadout at cows, each set to 200 health
 * and unable to walk. The game is then ticked and health, effects, position or active-shape count
 * are checked. Each test uses its own site along +x. cast() first resets the player through
 * Mage.of as a white conjurer with only the one element plus the lightning and sound arts. It then
 * builds the spell, aims, equips and fires it.
 */
package net.selnelix.tbatec.spell;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.entity.animal.Cow;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.effect.ModEffects;
import net.selnelix.tbatec.spell.SpellData.Element;
import net.selnelix.tbatec.spell.SpellData.Shape;
import org.junit.jupiter.api.Test;

/** The second half of the element arts, cast from the loadout at cows. */
class ElementArtsTest {

    /** Equips the spell on a white conjurer at a fresh site, aims at the cow and casts; returns what that printed. */
    private static String cast(int x, Cow aim, Element element, Shape shape, float power, float range, float speed, int duration) {
        Mage.of("white", "conjurer", element.name());
        Game.run("/tbatec origin @s deviant add lightning", "/tbatec origin @s deviant add sound");
        // Uses the lowest cooldown the shape's ranges allow. equip throws if the library does not
        // answer "saved".
        SpellData spell = new SpellData("", element, shape, power, range, speed, duration, 0,
                SpellData.SpellRanges.RANGES.get(shape).minCd());
        // With aim null, the player keeps the facing set by site, which is +z.
        if (aim != null) Game.lookAt(aim);
        Mage.equip(spell);
        return Mage.cast(spell.getId());
    }

    @Test
    void aChainLeapsFromFoeToFoeWeakeningAndParalysing() {
        Mage.site(240000);
        Cow first = Mage.cow(240000.5, 6.5), second = Mage.cow(240002.5, 6.5), third = Mage.cow(240004.5, 6.5);
        // The cows stand at x offsets 0, 2 and 4, all at z 6.5. After 13 ticks the first has lost
        // more than the second, and the third is hurt and paralysed, so the chain reached all
        // three.
        cast(240000, first, Element.FIRE, Shape.CHAIN, 4, 12, 0, 0);
        Game.run("tick 13");
        assertTrue(200 - first.getHealth() > 200 - second.getHealth(), "each leap loses strength");
        assertTrue(third.getHealth() < 200 && third.hasEffect(ModEffects.PARALYZED));
    }

    @Test
    void aFissureRunsAlongTheGroundAndNeedsGround() {
        Mage.site(240100);
        Cow cow = Mage.cow(240100.5, 8.5);
        cast(240100, null, Element.EARTH, Shape.FISSURE, 6, 12, 1, 0);
        Game.run("tick 12");
        assertTrue(cow.getHealth() < 200 && cow.getY() > 64.5, "struck and thrown up");
        // The player is moved to y 120 with no floor built, so the fissure finds no target and the
        // unchanged full mana shows that the failed cast cost nothing.
        Game.run("/tp 240200 120 0");
        assertEquals("Nothing there to target.\n", cast(240200, null, Element.EARTH, Shape.FISSURE, 6, 12, 1, 0));
        assertEquals(Mage.core().getMaxMana(), Mage.core().getCurrentMana());
    }

    @Test
    void aTetherDragsItsTargetToTheCaster() {
        Mage.site(240300);
        Cow cow = Mage.cow(240300.5, 12.5);
        cast(240300, cow, Element.FIRE, Shape.TETHER, 4, 16, 0, 0);
        Game.run("tick 30");
        assertTrue(cow.getHealth() < 200 && cow.distanceTo(Game.player()) < 4, "dragged in");
    }

    @Test
    void aMarkBurstsOnItsBearerAndAroundWhenItRunsOut() {
        Mage.site(240400);
        Cow bearer = Mage.cow(240400.5, 8.5), near = Mage.cow(240401.5, 9.5);
        // The mark lasts 40 ticks. At 38 ticks the bearer is untouched, and by 41 both the bearer
        // and the cow one block off are hurt.
        cast(240400, bearer, Element.FIRE, Shape.MARK, 10, 12, 0, 40);
        Game.run("tick 38");
        assertEquals(200, bearer.getHealth());
        Game.run("tick 3");
        assertTrue(bearer.getHealth() < 200 && near.getHealth() < 200);
    }

    @Test
    void aTempestStrikesAndParalysesWhatStandsBeneathIt() {
        Mage.site(240500);
        Cow cow = Mage.cow(240500.5, 8.5);
        cast(240500, cow, Element.FIRE, Shape.TEMPEST, 6, 12, 0, 80);
        Game.run("tick 11");
        assertTrue(cow.getHealth() < 200 && cow.hasEffect(ModEffects.PARALYZED));
    }

    @Test
    void aMirrorWardThrowsBackWhatPressesInUntilItsPanesAreSpent() {
        Mage.site(240600);
        cast(240600, null, Element.WIND, Shape.MIRROR_WARD, 1, 0, 0, 200);
        assertEquals(1, SpellShapes.activeCount(Game.player()));
        // For each pane from wardPanels(1), a cow spawned one block to +x is hurt within 6 ticks
        // and then removed. Once all panes are spent, no shape stays active.
        for (int pane = 0; pane < ElementArts.wardPanels(1); pane++) {
            Cow cow = Mage.cow(240601.5, 0.5);
            Game.run("tick 6");
            assertTrue(cow.getHealth() < 200);
            cow.discard();
        }
        assertEquals(0, SpellShapes.activeCount(Game.player()));
    }
}
