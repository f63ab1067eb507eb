/*
 * Casts a water dome on a conjurer, hurts the player twice with a cow's attack and checks the
 * dome's capacity, what it absorbs and the break packet. The first hit is smaller than the
 * capacity and the second is larger than what is left, so the dome must shatter on the second and
 * pass only the excess through.
 */
package net.selnelix.tbatec.spell;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Cow;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.network.packet.ShieldBreakPayload;
import net.selnelix.tbatec.spell.SpellData.Element;
import net.selnelix.tbatec.spell.SpellData.Shape;
import org.junit.jupiter.api.Test;

/** Dome shields: they soak hits from their capacity and shatter when a hit is more than is left. */
class SpellDefenseTest {

    @Test
    void aDomeAbsorbsHitsThenShattersAndTellsItsOwner() {
        ServerPlayer p = Mage.of("white", "conjurer", "water");
        Mage.site(250000);
        Cow cow = Mage.cow(250001.5, 0.5);
        SpellData dome = new SpellData("", Element.WATER, Shape.DOME, 4, 0, 0, 200, 0, 200);
        Mage.equip(dome);
        Mage.cast(dome.getId());
        SpellDefense.Dome shield = SpellDefense.dome(p);
        float capacity = SpellDefense.domeCapacity(Element.WATER, 4);
        // The live dome starts at exactly what domeCapacity gives for water at power 4.
        assertEquals(capacity, shield.capacity());

        // A 5-point hit leaves health full and lowers the remaining capacity by 5.
        p.hurt(p.damageSources().mobAttack(cow), 5);
        assertEquals(p.getMaxHealth(), p.getHealth());
        assertEquals(capacity - 5, shield.remaining());
        Game.run("tick 20");
        // Packets received so far are read off here, before the second hit, so the list read below
        // holds one break.
        Game.received();

        // Worked: capacity - 5 is left, so a hit of the full capacity passes through at most the 5
        // over, which the health check allows.
        p.hurt(p.damageSources().mobAttack(cow), capacity);   // five more than is left
        assertNull(SpellDefense.dome(p));
        assertTrue(p.getHealth() < p.getMaxHealth() && p.getHealth() >= p.getMaxHealth() - 5, "" + p.getHealth());
        List<ShieldBreakPayload> breaks = Game.received().stream()
                .filter(ShieldBreakPayload.class::isInstance).map(ShieldBreakPayload.class::cast).toList();
        assertEquals(1, breaks.size());
        assertEquals(Element.WATER, breaks.get(0).element());
        assertEquals(SpellDefense.domeRadius(4), breaks.get(0).height());
        assertEquals(p.getX(), breaks.get(0).x());
    }
}
