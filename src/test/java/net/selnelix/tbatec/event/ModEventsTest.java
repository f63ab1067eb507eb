/*
 * Checks the server's per-tick mana regeneration and the debug staffs. Regeneration is measured
 * from an empty core over one second, and then shown to stop while the core is sealed and after
 * the core is removed. The staff test casts each debug staff at a cow from out of melee reach,
 * with cobblestone in the off-hand. It then raises the shield staff, checks that no mana was
 * spent, and checks the message when the off-hand is empty.
 */
package net.selnelix.tbatec.event;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.animal.Cow;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.effect.ModEffects;
import net.selnelix.tbatec.spell.Mage;
import net.selnelix.tbatec.spell.SpellDefense;
import org.junit.jupiter.api.Test;

/** The server's per-tick mana regeneration and the debug staffs. */
class ModEventsTest {

    @Test
    void manaRegeneratesEachTickOnlyWithACoreAndNotWhileSealed() {
        ServerPlayer p = Mage.of("black", "conjurer");
        // The core is emptied and twenty ticks run, one second of regeneration.
        Game.run("/tbatec manacore @s empty", "tick 20");
        // The expected gain is one second's share of the maximum for a black core at the DARK
        // stage.
        float perSecond = Mage.core().getMaxMana() * ManaCoreData.getRegenPercent(
                ManaCoreData.ManaCoreColor.BLACK, ManaCoreData.ManaCoreStage.DARK);
        assertEquals(perSecond, Mage.core().getCurrentMana(), 1e-3);

        Game.run("/tbatec manacore @s setMana 10");
        p.addEffect(new MobEffectInstance(ModEffects.MANA_SEALED, 19, 0));
        Game.run("tick 10");
        // While the nineteen-tick seal lasts, ten ticks leave the mana at exactly 10.
        assertEquals(10, Mage.core().getCurrentMana());

        // With the core turned off, a second passes and the mana stays at 10.
        Game.run("/tbatec origin @s core false", "tick 20");
        assertEquals(10, Mage.core().getCurrentMana());
    }

    @Test
    void aDebugStaffCastsItsShapeInTheOffhandElement() {
        ServerPlayer p = Mage.of("black", "conjurer");
        p.getInventory().clearContent();
        int x = 270000;
        // Each staff is tried at a fresh site a hundred blocks further on, so earlier casts do not
        // reach this cow.
        for (String staff : List.of("bolt", "beam", "cone", "circle", "wall", "volley")) {
            Mage.site(x += 100);
            // The cow is six blocks away, beyond melee reach, so `use` fires the staff instead of
            // hitting the cow.
            Cow cow = Mage.cow(x + 0.5, 6.5);   // out of reach, so `use` uses the staff
            // Pitch 9 tilts the view slightly down toward the cow, and cobblestone in the off-hand
            // picks the element.
            Game.run("/tp " + x + ".5 64 0.5 0 9", "/item replace entity Dev weapon.mainhand with tbatec:debug_" + staff,
                    "/item replace entity Dev weapon.offhand with minecraft:cobblestone", "use", "tick 40");
            // The cow's health started at 200.
            assertTrue(cow.getHealth() < 200, staff + " struck nothing");
        }
        // Pitch -90 looks straight up, so the shield staff is used with no cow in view.
        Game.run("/item replace entity Dev weapon.mainhand with tbatec:debug_shield", "/tp " + x + ".5 64 0.5 0 -90", "use");
        assertNotNull(SpellDefense.dome(p));   // at the sky, so `use` reached no cow
        assertEquals(Mage.core().getMaxMana(), Mage.core().getCurrentMana());   // staffs cost nothing
        Game.run("/item replace entity Dev weapon.offhand with minecraft:air");
        // With an empty off-hand the staff refuses with this message.
        assertEquals("Hold a valid element item in your off-hand!\n", Game.run("use"));
    }
}
